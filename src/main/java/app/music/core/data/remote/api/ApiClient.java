/*
 * Builds a Retrofit ApiService over an OkHttp client and hands it out through one lazily created,
 * process-wide instance. getInstance compares the current ApiConfig.BASE_URL with the URL the
 * cached instance was made for and rebuilds on a mismatch. init then sets the timeouts, a logging
 * interceptor and a lenient Gson converter before it creates the service.
 */
package app.music.core.data.remote.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import app.util.ApiConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    protected OkHttpClient httpClient;
    private ApiService service;
    /**
     * The cached instance and the URL it was built for, both read and written only under
     * getInstance's class lock.
     */
    private static ApiClient instance;
    private static String instanceUrl;

    // built again when ApiConfig.BASE_URL has changed since (tests point it at their server)
    public static synchronized ApiClient getInstance() {
        if (instance == null || !ApiConfig.BASE_URL.equals(instanceUrl)) {
            instanceUrl = ApiConfig.BASE_URL;
            instance = new ApiClient(instanceUrl);
        }
        return instance;
    }

    public ApiClient(String baseUrl) {
        init(baseUrl);
    }

    // The base URL is always taken from ApiConfig
    protected void init(String baseUrl) {
        //Timeouts of 10 seconds
        int connectTimeout = 10000;
        int readTimeout = 10000;

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // With level NONE the interceptor stays in the chain but logs no request or response data.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.addInterceptor(httpLoggingInterceptor);

        httpClient = clientBuilder.build();
        //Custom Gson
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConfig.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(httpClient);
        Retrofit retrofit = builder.build();
        // Retrofit generates the ApiService implementation here, and getService returns this same
        // object until a new ApiClient is built.
        service = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
