package com.obmevio.freeringtone.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ritonbes.malayalamtone.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The main screen's lists as the J3-J6 tests read and tap them; any media source plays a minute. */
class Screens {
    // before anything reads the preferences (the splash too)
    static void prepareMain() throws Exception {
        StartTest.prepare();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void nav(MainActivity main, int id) {
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown texts of the list on the current screen. */
    static List<String> rows(MainActivity main) {
        return StartTest.texts(StartTest.content(main).findViewById(R.id.recyclerView));
    }

    /** The row showing text. */
    static View row(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        StartTest.content(main).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != R.id.root) row = (View) row.getParent();
        return row;
    }

    static void tap(MainActivity main, String text) {
        row(main, text).performClick();
    }

    /** Opens the menu of the row showing text and chooses the item id. */
    static void menu(MainActivity main, String text, int id) {
        row(main, text).findViewById(R.id.option_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View popup = windows.get(windows.size() - 1);
        while (!(popup instanceof ListView)) popup = ((ViewGroup) popup).getChildAt(0);
        ListView list = (ListView) popup;
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) list.performItemClick(null, i, 0);
        }
    }

    /** Pulls the list down as a swipe does. */
    static void refresh(MainActivity main) {
        View swipe = StartTest.content(main).findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    static String playing(MainActivity main) {
        MediaMetadataCompat metadata = main.mediaClient.getMediaController().getMetadata();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }
}
