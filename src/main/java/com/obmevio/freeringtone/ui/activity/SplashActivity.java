/*
 * Splash screen that loads a config through SplashViewModel and opens MainActivity once a config
 * is available. A successful load saves the config and schedules navigation after 500 ms. An error
 * still navigates when a config from an earlier run is stored; otherwise it clears the loading
 * flag, and the retry button calls loadConfig again. Navigation shows a splash interstitial and
 * starts MainActivity and finishes only in the ad callback.
 */
package com.obmevio.freeringtone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.App;

import common.base.util.AdManager;

import creactivetoolsever.bananaone.ui.screen.BaseActivity;

import app.state.LoadStatus;
import app.state.ResultState;
import e.ringtone.app.databinding.ActivitySplashBinding;
import app.util.PreferenceStore;
import e.ringtone.app.viewmodel.SplashViewModel;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private ActivitySplashBinding binding;
    private PreferenceStore preferences;
    private SplashViewModel splashViewModel;
    /**
     * Created on the thread that builds the activity, so its posts run on that thread's looper.
     */
    private Handler handler = new Handler();

    private void scheduleNavigation() {
        handler.postDelayed(navigateRunnable, 500);
    }

    /**
     * Also removes any other pending posts of itself after running, so repeated scheduling does
     * not navigate twice.
     */
    private Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            navigateToMain();
            handler.removeCallbacks(this);
        }
    };

    /**
     * The intent is built up front, but startActivity and finish run only when the ad callback
     * fires.
     */
    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        adManager.showSplashInterstitial(new AdManager.AdCallback() {
            @Override
            public void onFinished(boolean shown) {
                startActivity(intent);
                finish();
            }
        });
        handler.removeCallbacks(navigateRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the superclass only while binding.getLoading() returns false.
        if (!binding.getLoading()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.myButtonRetry) {
            splashViewModel.loadConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        binding.myButtonRetry.setOnClickListener(this);
        preferences = PreferenceStore.getInstance(this);
        // A false isFirstLaunch() means the defaults have not been written yet; they are stored
        // once and the flag is set to true.
        if (!preferences.isFirstLaunch()) {
            preferences.setFirstLaunch(true);
            preferences.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
            preferences.setShuffle(false);
            preferences.setVisualizerType(0);
        }
        App application = (App) getApplication();
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel.class);
        // Bound to this activity's lifecycle. LOADING sets the loading flag, and null states are
        // ignored.
        splashViewModel.getConfigState().observe(this, new Observer<ResultState>() {
            @Override
            public void onChanged(ResultState configState) {
                if (configState != null) {
                    if (configState.status == LoadStatus.LOADING) {
                        binding.setLoading(true);
                    } else if (configState.status == LoadStatus.SUCCESS) {
                        preferences.setLocConfig(configState.message);
                        scheduleNavigation();
                    } else if (configState.status == LoadStatus.ERROR) {
                        // A config stored by an earlier run lets navigation go ahead despite the
                        // error; with none stored, the user stays here to retry.
                        if (!preferences.getLocConfig().isEmpty()) {
                            scheduleNavigation();
                        } else {
                            binding.setLoading(false);
                        }
                    }
                }
            }
        });
        splashViewModel.loadConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending navigation so MainActivity is not started after this activity is
        // destroyed.
        handler.removeCallbacks(navigateRunnable);
        binding.unbind();
    }
}
