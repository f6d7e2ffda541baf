package com.obmevio.freeringtone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;

import androidx.media.MediaBrowserServiceCompat;

import com.google.gson.Gson;
import com.obmevio.freeringtone.data.model.DownloadModel;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;
import com.ritonbes.malayalamtone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.repository.AppConfigRepository;
import app.repository.SongRepository;
import app.ui.dialog.TimerDialog;
import app.ui.task.SongSaveTask;
import app.util.ApiConfig;
import app.util.PreferenceStore;
import device.MediaStoreProvider;
import e.ringtone.app.media.MediaClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.CatalogueServer;

// The service bound as build-recipe/NOTES.md shows and driven through a MediaClient, as PlayerBaseActivity does.
@RunWith(RobolectricTestRunner.class)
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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        preferences = PreferenceStore.getInstance(app);
        preferences.setRepeatMode(0);
        preferences.setShuffle(false);
        client = new MediaClient(app, MusicService.class);
        client.connect();
        await(() -> client.getMediaController() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    // Stores the queue, then subscribes as PlayerBaseActivity does before each transport call.
    private void queue(Song... songs) {
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new SongRepository(app).replaceAllSongs(new ArrayList<>(Arrays.asList(songs)), () -> done.set(true));
        await(done::get);
        done.set(false);
        client.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                done.set(children.size() == songs.length);
            }
        });
        await(done::get);
    }

    private void send(String action, String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        if (value instanceof ArrayList) bundle.putStringArrayList(key, (ArrayList<String>) value);
        if (value instanceof DownloadModel) bundle.putSerializable(key, (DownloadModel) value);
        client.getTransportControls().sendCustomAction(action, bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlaybackStateCompat state() {
        return client.getMediaController().getPlaybackState();
    }

    private String title() {
        return client.getMediaController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    private int queueSize() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> SongRoomDataBase.getDatabase(app).songDao().getAll().size()).get();
    }

    private String dataOf(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void itemClickPlaysQueueIsEditedAndRestored() throws Exception {
        queue(song("a", "/music/a.mp3", true), song("b", "/music/b.mp3", true), song("c", "/music/c.mp3", true));
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 1);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        assertEquals("Song b", title());
        assertEquals(1, preferences.getCurSong());
        assertEquals("b", preferences.getItemId());
        client.getTransportControls().pause();
        await(() -> state().getState() == PlaybackStateCompat.STATE_PAUSED);
        client.getTransportControls().play();
        await(() -> state().getState() == PlaybackStateCompat.STATE_PLAYING);

        // removing a song before the current one moves the current index with it
        send(MusicService.ACTION_REMOVE_QUEUE, "ITEM_ID", new ArrayList<>(Arrays.asList("a")));
        await(() -> preferences.getCurSong() == 0);
        assertEquals(2, queueSize());

        // a cold start: the stored song at the stored position, paused
        preferences.setCurSong(1);
        preferences.setTimePosition(3000);
        send(MusicService.ACTION_INIT_QUEUE, null, null);
        assertEquals("Song c", title());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
        assertEquals(3000, state().getPosition());
    }

    @Test
    public void completionMovesOnPerRepeatMode() {
        queue(song("a", "/music/a.mp3", true), song("b", "/music/b.mp3", true));
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Song b", title());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state().getState());
        preferences.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
        client.getTransportControls().play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Song a", title());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
    }

    @Test
    public void downloadLandsInRingtoneDirAndBecomesAlarm() {
        new File(ApiConfig.RINGTONE_DIR).mkdirs();
        DownloadModel model = new DownloadModel(server.baseUrl() + "audio/s4.wav", "Chenda Melam", 1);
        File file = new File(ApiConfig.RINGTONE_DIR, "Chenda Melam.wav");
        send(MusicService.ACTION_START_DOWNLOAD, "KEY_DOWNLOAD_MODEL", model);
        await(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) != null);
        assertTrue(file.length() > 44);
        assertEquals(file.getAbsolutePath(), dataOf(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)));

        // a file already on the device is set without a download
        AtomicReference<String> result = new AtomicReference<>("");
        new SongSaveTask(app, song("b", file.getPath(), true), file, 2, new SongSaveTask.SaveCallback() {
            public void start() { result.set("started"); }
            public void onSuccess() { result.set(result.get() + " saved"); }
            public void onFailure() { result.set("failed"); }
        }).execute();
        await(() -> result.get().equals("started saved"));
        assertEquals(file.getAbsolutePath(), dataOf(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION)));
    }

    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        queue(song("a", "/music/a.mp3", true));
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 0);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        TimerDialog dialog = new TimerDialog(app);
        ((SeekBar) dialog.findViewById(R.id.mSeekbar)).setProgress(1);
        dialog.findViewById(R.id.myTextViewSetTimer).performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        await(() -> state().getState() == PlaybackStateCompat.STATE_PAUSED);
    }

    @Test
    public void sessionIdIsBroadcast() {
        AtomicReference<Integer> id = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                id.set(intent.getExtras().getInt("ID"));
            }
        }, new IntentFilter(MusicService.ACTION_GET_MEDIASESSIONID));
        queue(song("a", "/music/a.mp3", true));
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 0);
        client.getTransportControls().sendCustomAction(MusicService.ACTION_GET_MEDIASESSIONID, null);
        await(() -> id.get() != null);
        assertTrue(id.get() != android.media.audiofx.AudioEffect.ERROR_BAD_VALUE);
    }

    @Test
    public void playingServerSongRaisesItsPlayCount() {
        AtomicReference<Object> config = new AtomicReference<>();
        new AppConfigRepository(app).fetchConfig(new Callback<Object>() {
            public void onResponse(Call<Object> call, Response<Object> response) { config.set(response.body()); }
            public void onFailure(Call<Object> call, Throwable t) { config.set(t); }
        });
        await(() -> config.get() != null);
        preferences.setLocConfig(new Gson().toJson(config.get()));
        queue(song("s4", server.baseUrl() + "audio/s4.wav", false));
        send(MusicService.ACTION_ITEM_CLICK, "INDEX", 0);
        await(() -> server.count("s4", "playback_count") == 1);
    }
}
