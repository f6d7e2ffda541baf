/*
 * Sends a fire-and-forget playback count to a remote API through Retrofit. The id is wrapped into
 * push parameters by ConfigReader, encrypted by CipherUtil, and sent together with an MD5 hash of
 * the current Unix time in seconds.
 */
package com.obmevio.freeringtone.services;

import android.content.Context;

import app.music.core.data.remote.api.ApiClient;
import app.util.AppUtils;
import app.util.CipherUtil;
import app.util.ConfigReader;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaybackReporter {

    public static String pauseAction = "com.obmevio.freeringtone.services.pause";

    public static void reportPlayback(Context context, String id, String action) {

        String count = getCountParams(context, id);

        // Whole seconds since the epoch; the hashed decimal string of this value travels with each
        // request.
        long timeInSeconds = new Date().getTime() / 1000;

        Call<Object> call = ApiClient.getInstance().getService()
                .sendPlayback(count, AppUtils.md5("" + timeInSeconds));
        // Both callbacks are empty, so the server's reply and any network failure are ignored.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }


    /**
     * Any exception from building or encrypting the parameters is printed and null is returned,
     * and reportPlayback then sends that null as the count.
     */
    private static String getCountParams(Context context, String id) {

        String params = null;
        try {
            params = CipherUtil.encrypt(ConfigReader.buildPushParams(context,
                    "push_count", "playback_count", id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
}
