package com.obmevio.freeringtone.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ritonbes.malayalamtone.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's lists as the list tests read and tap them; any media source plays a minute. */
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

    /** Taps the row showing text. */
    static void tap(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        StartTest.content(main).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != R.id.root) row = (View) row.getParent();
        row.performClick();
    }

    /** Pulls the list down as a swipe does. */
    static void refresh(MainActivity main) {
        View swipe = StartTest.content(main).findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Scrolls to position, then a pixel up and down while the next page loads; waits until it came and settled. */
    static void scrollWhileLoading(RecyclerView list, int position) throws InterruptedException {
        int count = list.getAdapter().getItemCount();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        StartTest.await(() -> list.getAdapter().getItemCount() > count);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String playing(MainActivity main) {
        MediaMetadataCompat metadata = main.mediaClient.getMediaController().getMetadata();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }
}
