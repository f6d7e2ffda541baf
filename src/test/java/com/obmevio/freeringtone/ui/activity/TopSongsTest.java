package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static com.obmevio.freeringtone.ui.activity.Screens.*;
import static com.obmevio.freeringtone.ui.activity.StartTest.*;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevio.freeringtone.services.MediaSessionLink;
import com.ritonbes.malayalamtone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ApiConfig;
import app.util.PreferenceStore;
import server.CatalogueServer;

// Drawer "Top" shows the server's most played songs (retry when it is down), loads the next page on
// scroll, refreshes page 1, plays a tapped song; Play and Shuffle play the list
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class TopSongsTest {
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        // the progress animator would otherwise run a whole song at once, and shuffle plays on
        ShadowChoreographer.setPaused(true);
        server = CatalogueServer.start(0);
        prepareMain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void topSongsPageByPageAndTapPlays() throws Exception {
        MainActivity main = Screens.main(splash(server.baseUrl()));
        // with the server down: the empty state, whose retry loads once the server is up
        server.stop();
        nav(main, R.id.nav_top);
        await(() -> content(main).findViewById(R.id.retryButton).isShown());
        server = CatalogueServer.start(0);
        ApiConfig.BASE_URL = server.baseUrl();
        content(main).findViewById(R.id.retryButton).performClick();
        await(() -> rows(main).contains("Mohan"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Chenda Melam", "Mohan", "Flute Morning", "Anu"), rows(main).subList(0, 6));
        RecyclerView list = content(main).findViewById(R.id.recyclerView);
        assertEquals(1 + 20, list.getAdapter().getItemCount());

        // the end of page 1 asks for page 2 once, however the list scrolls while it loads
        scrollWhileLoading(list, 20);
        assertEquals(1 + 22, list.getAdapter().getItemCount());

        list.scrollToPosition(22);
        await(() -> rows(main).contains("Rooster"));
        tap(main, "Rooster");
        await(() -> "Rooster".equals(playing(main)));
        assertEquals("Rooster", playing(main));

        // a swipe refresh reloads page 1
        list.scrollToPosition(0);
        await(() -> rows(main).contains("Play"));
        refresh(main);
        await(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(1 + 20, list.getAdapter().getItemCount());

        // the header's Play plays the whole list from its first song, Shuffle from a random one
        List<String> played = new ArrayList<>();
        main.mediaClient.getMediaController().registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                played.add(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            }
        });
        content(main).findViewById(R.id.myButtonPlay).performClick();
        await(() -> !played.isEmpty());
        assertEquals("Chenda Melam", played.get(0));
        played.clear();
        content(main).findViewById(R.id.myButtonShuffle).performClick();
        await(() -> !played.isEmpty());
        assertTrue(!played.isEmpty() && PreferenceStore.getInstance(main).isShuffle());
    }
}
