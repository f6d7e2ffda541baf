/*
 * Runs the splash screen's config request and publishes its outcome as a ResultState: LOADING at
 * once, then either success carrying the body turned back into JSON text, or an error.
 */
package e.ringtone.app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import app.repository.AppConfigRepository;
import app.state.LoadStatus;
import app.state.ResultState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the server config for the splash. A success carries the config's JSON text, which the
 * splash caches with setLocConfig.
 */
public class SplashViewModel extends AndroidViewModel {
    private final AppConfigRepository repository;
    private final MutableLiveData<ResultState> configState = new MutableLiveData<>();

    public SplashViewModel(@NonNull Application application) {
        super(application);
        repository = new AppConfigRepository(application);
    }

    public LiveData<ResultState> getConfigState() {
        return configState;
    }

    public void loadConfig() {
        // setValue requires the main thread, so loadConfig must be called there; observers see
        // LOADING before any answer.
        configState.setValue(ResultState.withStatus(LoadStatus.LOADING));
        repository.fetchConfig(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx status or an empty body becomes an error carrying the HTTP code; a 404
                // answer, for example, gives the message "HTTP 404".
                if (response.isSuccessful() && response.body() != null) {
                    configState.postValue(ResultState.success(new Gson().toJson(response.body())));
                } else {
                    configState.postValue(ResultState.error(new Exception("HTTP " + response.code())));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Transport failures, such as having no network, pass their throwable through
                // unchanged.
                configState.postValue(ResultState.error(t));
            }
        });
    }
}
