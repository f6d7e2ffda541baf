/*
 * Keeps one shared client for the config endpoint, built on the base ApiClient. The client is
 * rebuilt whenever ApiConfig.BASE_URL differs from the address the current instance was made for.
 * Callers get the service through getService and call its no-argument getConfig.
 */
package app.configapi;

import app.music.core.data.remote.api.ApiClient;
import app.music.core.data.remote.api.ApiService;
import app.util.ApiConfig;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The splash config request, on ApiClient's http client and the same server.
 */
public class ConfigApiClient extends ApiClient {
    private static ConfigApiClient instance;
    private static String instanceUrl;
    private ConfigService configService;

    public interface ConfigService extends ApiService {
        @GET("config")
        Call<Object> getConfig();
    }

    private ConfigApiClient(String baseUrl) {
        super(baseUrl);
        configService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(ConfigService.class);
    }

    public static synchronized ConfigApiClient getInstance() {
        // Comparing against instanceUrl means a changed BASE_URL swaps in a new client on the next
        // call. Code that still holds the old instance keeps the old address.
        if (instance == null || !ApiConfig.BASE_URL.equals(instanceUrl)) {
            instanceUrl = ApiConfig.BASE_URL;
            instance = new ConfigApiClient(instanceUrl);
        }
        return instance;
    }

    @Override
    public ConfigService getService() {
        return configService;
    }
}
