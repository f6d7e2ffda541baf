package app.music.core.data.remote.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The catalogue server's one endpoint: q carries the encrypted parameters (their act names the
 * request) and time the md5 of the epoch seconds.
 */
public interface ApiService {
    @GET("api")
    Call<Object> getConfig(@Query("q") String config, @Query("time") String time);

    @GET("api")
    Call<Object> request(@Query("q") String params, @Query("time") String time);

    @GET("api")
    Call<Object> sendPlayback(@Query("q") String count, @Query("time") String time);
}
