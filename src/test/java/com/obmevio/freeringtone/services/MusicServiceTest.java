/*
 * Drives MusicService end to end: setUp creates the service with Robolectric, registers its binder
 * so bindService reaches it, and connects a MediaClient whose controller works through the
 * MediaSessionLink shadows. Each test stores a queue through SongRepository and subscribes so the
 * service loads it, then sends custom actions or transport calls and checks playback state,
 * metadata and stored preferences. The shadow MediaPlayer gives every source a 60 second duration,
 * so advancing the main looper 61 seconds completes a track. A local CatalogueServer serves the
 * server songs and records their play counts.
 */
package com.obmevio.freeringtone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.obmevio.freeringtone.data.model.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.Serializable;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.repository.SongRepository;
import app.util.ApiConfig;
import app.util.PreferenceStore;
import device.MediaStoreProvider;
import e.ringtone.app.media.MediaClient;
import server.CatalogueServer;

// The service, handed to bindService by hand (Robolectric binds no services), driven through a MediaClient as
// PlayerBaseActivity does.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class MusicServiceTest {
    private Application app;
    private CatalogueServer server;
    private MediaClient client;
    private PreferenceStore preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CatalogueServer.start(0);
        ApiConfig.BASE_URL = server.baseUrl();
        MediaStoreProvider.install();
        // Every data source gets a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // The binder returned by onBind for the SERVICE_INTERFACE action is registered, so the
        // client's bindService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        preferences = PreferenceStore.getInstance(app);
        // Repeat mode 0 and shuffle off make completion move strictly forward and stop after the
        // last track.
        preferences.setRepeatMode(0);
        preferences.setShuffle(false);
        client = new MediaClient(app, MusicService.class);
        client.connect();
        // connect completes asynchronously; the controller exists only once the browser connection
        // is made.
        await(() -> client.getMediaController() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Same polling as in the repository tests, but it asserts at the end so a timeout fails here.
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static Song song(String itemId, String path, boolean local) {
        return new Song(0, "Song " + itemId, 1, 0, 60000, path, 0, 0, "", 0, "Artist", itemId, "", 0, 0, local, false, "");
    }

    // Stores the queue, then subscribes as PlayerBaseActivity does before its transport calls.
    private void queue(String... ids) {
        List<Song> songs = new ArrayList<>();
        // Ids starting with s are server tracks played from the test server's audio path and
        // marked remote; other ids get a local path under /music/ and are marked local.
        for (String id : ids) songs.add(song(id, id.startsWith("s") ? server.baseUrl() + "audio/" + id + ".wav" : "/music/" + id, !id.startsWith("s")));
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new SongRepository(app).replaceAllSongs(songs, () -> done.set(true));
        await(done::get);
        done.set(false);
        client.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                // Done only when every queued song is listed, so a partial or older list does not
                // end the wait.
                done.set(children.size() == ids.length);
            }
        });
        await(done::get);
    }

    // Custom actions carry one Serializable extra; the looper is drained so the service handles
    // the action before the caller asserts.
    private void send(String action, String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        client.getTransportControls().sendCustomAction(action, bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int state() {
        return client.getMediaController().getPlaybackState().getState();
    }

    private String title() {
        return client.getMediaController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    @Test
    public void itemClickPlaysAndColdStartRestores() throws Exception {
        queue("a", "b", "c");
        // INDEX 1 picks the second queued song; the service plays it and stores its index and item
        // id.
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 1);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals("Song b", title());
        assertEquals(1, preferences.getCurSong());
        assertEquals("b", preferences.getItemId());
        // a cold start: the stored song at the stored position, paused
        preferences.setCurSong(2);
        preferences.setTimePosition(3000);
        // Reloads from the stored preferences: index 2 at 3000 ms, without starting playback.
        send(MusicService.ACTION_INIT_QUEUE, null, null);
        assertEquals("Song c", title());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        assertEquals(3000, client.getMediaController().getPlaybackState().getPosition());
    }

    @Test
    public void completionMovesOnPerRepeatMode() {
        queue("a", "b");
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 0);
        // 61 s passes the 60 s length of track a, so completion moves on to b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Song b", title());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After the last track with repeat off, playback stops instead of wrapping.
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        preferences.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
        // With REPEAT_MODE_ALL set, the next completion after play wraps from the end back to the
        // first track.
        client.getTransportControls().play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Song a", title());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void playingServerSongRaisesItsPlayCount() throws Exception {
        // the config the splash caches names the count parameters
        preferences.setLocConfig(new Scanner(new URL(server.baseUrl() + "config").openStream()).useDelimiter("\\A").next());
        // s4 is a server song, so playing it reports to the server.
        queue("s4");
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 0);
        // The count rises asynchronously after playback starts; await's assertion fails the test
        // if it never reaches 1.
        await(() -> server.count("s4", "playback_count") == 1);
    }
}
