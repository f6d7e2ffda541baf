package com.obmevio.freeringtone.ui.activity;

import androidx.appcompat.widget.Toolbar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The drawer screen's glue between the player and the screens it hosts: their toolbars, the
 * player panel's first state and the back step of pushed screens.
 */
public abstract class BaseDrawerActivity extends PlayerActivity {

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
