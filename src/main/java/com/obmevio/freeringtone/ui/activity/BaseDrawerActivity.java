package com.obmevio.freeringtone.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ritonbes.malayalamtone.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The drawer screen's glue between the player and the screens it hosts: their toolbars, the
 * player panel's first state and the back step of pushed screens.
 */
public abstract class BaseDrawerActivity extends PlayerActivity {

    /**
     * Each screen takes the action bar once, when its view is made; after a push or a pop the
     * screen now on top takes it back. The local search has no toolbar and keeps the one beneath.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment top = getSupportFragmentManager().findFragmentById(R.id.content);
            View toolbar = top == null || top.getView() == null ? null : top.getView().findViewById(R.id.toolbar);
            if (toolbar instanceof Toolbar) {
                setToolbar((Toolbar) toolbar);
            }
        });
    }

    /**
     * A screen's toolbar becomes the action bar. Its navigation icon reaches onOptionsItemSelected
     * as android.R.id.home, which toggles the drawer.
     */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * The panel stays hidden until the first metadata lifts it to COLLAPSED.
     */
    protected void initPlayer() {
        binding.playerLayout.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    /**
     * Pops the pushed screen and clears the search query, like Back on a pushed screen.
     */
    public void navigateBack() {
        getSupportFragmentManager().popBackStack();
        setQuery("");
    }
}
