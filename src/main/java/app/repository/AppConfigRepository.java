/*
 * Wraps the config service client so a caller can request the remote configuration asynchronously
 * with its own Retrofit callback.
 */
package app.repository;

import android.app.Application;

import com.obmevio.freeringtone.data.helper.App;

import app.configapi.ConfigApiClient;

import retrofit2.Callback;

public class AppConfigRepository {


    public AppConfigRepository(Application application) {
        App app = (App) application;
    }


    /**
     * The request is enqueued, so the callback runs later with either the response or the failure
     * reported by Retrofit.
     */
    public void fetchConfig(Callback<Object> callback) {
        ConfigApiClient.getInstance()
                .getService()
                .getConfig()
                .enqueue(callback);
    }
}
