package app.urlapi;

import app.music.core.data.remote.api.ApiClient;
import app.music.core.data.remote.api.ApiService;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Requests a full URL (the search and its next pages). Retrofit needs a base ending in '/', so
 * the base is the URL's scheme, host and port.
 */
public class UrlApiClient extends ApiClient {
    private UrlService urlService;

    public interface UrlService extends ApiService {
        @GET
        Call<Object> request(@Url String url);
    }

    public UrlApiClient(String url) {
        super(url);
        urlService = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(UrlService.class);
    }

    @Override
    public UrlService getService() {
        return urlService;
    }
}
