package com.obmevio.freeringtone.ui.activity;

import static com.obmevio.freeringtone.ui.activity.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;
import com.obmevio.freeringtone.services.MediaSessionLink;
import com.ritonbes.malayalamtone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import app.util.ApiConfig;
import app.util.PreferenceStore;
import device.MediaStoreProvider;
import ringtone.player.app.ui.adapter.queue.QueueAdapter;
import server.CatalogueServer;

// J8 and the player menus, from MainActivity's lists and player
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class PlayerScreensTest {
    private CatalogueServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // endless animators (the turning cover) would otherwise move the clock on every frame
        ShadowChoreographer.setPaused(true);
        server = CatalogueServer.start(0);
        prepare();
        MediaStoreProvider.install();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class, splash(server.baseUrl())).setup().get();
        await(() -> main.mediaController != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // the shown view under root with this text
    static View find(Supplier<View> root, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            found.clear();
            root.get().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    // the row of the listed song
    private View row(String title) throws InterruptedException {
        return (View) find(() -> content(main), title).getParent().getParent();
    }

    // taps the item of the popup menu on screen
    static void menu(String title) throws InterruptedException {
        ListView[] list = new ListView[1];
        await(() -> {
            List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
            return (list[0] = list(roots.get(roots.size() - 1))) != null;
        });
        for (int i = 0; i < list[0].getCount(); i++) {
            if (list[0].getItemAtPosition(i).toString().equals(title)) list[0].performItemClick(null, i, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    // until no AsyncTask runs and the main looper has nothing due, three looks in a row
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] calm = {0};
        await(() -> (pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? ++calm[0] : (calm[0] = 0)) > 2);
    }

    private int state() {
        PlaybackStateCompat state = main.mediaController.getPlaybackState();
        return state == null ? -1 : state.getState();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // plays the song tapped in the Top list
    private void play(String title) throws InterruptedException {
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_top, 0);
        row(title).performClick();
        await(() -> state() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void tappedSongPlaysAndIsControlled() throws Exception {
        play("Chenda Melam");
        View mini = main.binding.playerLayout.panel.dragView;
        assertEquals("Chenda Melam", text(mini, R.id.titleText));
        mini.findViewById(R.id.myImageButtonPlaying).performClick();
        await(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        mini.findViewById(R.id.myImageButtonPlaying).performClick();
        await(() -> state() == PlaybackStateCompat.STATE_PLAYING);

        row("Flute Morning").findViewById(R.id.option_img).performClick();
        menu("Add to playing queue");
        settle();
        mini.performClick();
        View playing = main.playingFragment.getView();
        assertEquals("Chenda Melam", text(playing, R.id.myTextViewTitle));
        SeekBar seek = playing.findViewById(R.id.mSeekbar);
        SeekBar.OnSeekBarChangeListener touch = shadowOf(seek).getOnSeekBarChangeListener();
        touch.onStartTrackingTouch(seek);
        seek.setProgress(30000);
        touch.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, main.mediaController.getPlaybackState().getPosition());
        assertEquals("00:30", text(playing, R.id.myTextViewPosition));
        playing.findViewById(R.id.myButtonNext).performClick();
        await(() -> text(playing, R.id.myTextViewTitle).equals("Flute Morning"));
        assertEquals("Flute Morning", text(mini, R.id.titleText));
        assertEquals(View.VISIBLE, ((ViewGroup) playing.findViewById(R.id.myLayoutVisualizer)).getChildAt(0).getVisibility());

        // repeat cycles through the modes MusicService reads
        playing.findViewById(R.id.myImageButtonRepeat).performClick();
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ALL, PreferenceStore.getInstance(main).getRepeatMode());
        playing.findViewById(R.id.myImageButtonRepeat).performClick();
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, PreferenceStore.getInstance(main).getRepeatMode());
        playing.findViewById(R.id.myImageButtonShuffle).performClick();
        assertTrue(PreferenceStore.getInstance(main).isShuffle());
    }

    @Test
    public void queueScreenPlaysAndRemoves() throws Exception {
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_top, 0);
        row("Chenda Melam");
        content(main).findViewById(R.id.myButtonPlay).performClick();
        await(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        main.findViewById(R.id.myImageButtonQueue).performClick();
        QueueActivity queue = Robolectric.buildActivity(QueueActivity.class, next(main)).setup().get();
        RecyclerView list = queue.binding.recyclerView;
        await(() -> queue.mediaController != null);
        settle();
        find(() -> list, "Title Theme");
        assertEquals(Arrays.asList("Chenda Melam", "Mohan", "Flute Morning", "Anu", "Title Theme"), texts(list).subList(0, 5));

        ((View) find(() -> list, "Title Theme").getParent().getParent()).performClick();
        await(() -> "Title Theme".equals(text(main.binding.getRoot(), R.id.titleText)));
        assertEquals(2, PreferenceStore.getInstance(main).getCurSong());
        swipe(list, 0);
        settle();
        swipe(list, 1);
        settle();
        assertEquals(queue.getString(R.string.can_not_remove_item), ShadowToast.getTextOfLatestToast());
        List<Song> stored = Executors.newSingleThreadExecutor().submit(() -> SongRoomDataBase.getDatabase(main).songDao().getAll()).get();
        assertEquals(Arrays.asList("Flute Morning", "Title Theme"), Arrays.asList(stored.get(0).getTitle(), stored.get(1).getTitle()));
        assertEquals(stored.size(), list.getAdapter().getItemCount());
    }

    // a swipe as ItemTouchHelper makes it: only a row with movement flags goes
    private static void swipe(RecyclerView list, int position) {
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(((QueueAdapter) list.getAdapter()).getTouchHelper(), "mCallback");
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (swipe.getMovementFlags(list, row) != 0) swipe.onSwiped(row, ItemTouchHelper.RIGHT);
    }

    // opens the row's song menu, or with a null title the player's, and taps the item
    private void menu(String title, String item) throws InterruptedException {
        (title == null ? main.playingFragment.getView() : row(title)).findViewById(R.id.option_img).performClick();
        menu(item);
    }

    private void setAs(String title, String option) throws InterruptedException {
        menu(title, "Set as ringtone");
        ((View) find(() -> main.getWindow().getDecorView(), option).getParent()).performClick();
        // Robolectric draws no frames, so the sheet's closing animation never ends: take it away as its end would
        View sheet = main.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
        ((ViewGroup) sheet.getParent()).removeView(sheet);
    }

    private String defaultFile(int type) {
        try (Cursor c = main.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(main, type), null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex("_data"));
        }
    }

    // a song of the media store: 40 silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz), and the lyrics if any
    private static File mp3(String title, String lyrics) throws Exception {
        File file = new File(ApiConfig.RINGTONE_DIR, "../Music/" + title + ".mp3").getCanonicalFile();
        file.getParentFile().mkdirs();
        ByteBuffer frames = ByteBuffer.allocate(40 * 417);
        for (int i = 0; i < 40; i++) frames.putInt(i * 417, 0xfffb9000);
        Files.write(file.toPath(), frames.array());
        if (lyrics != null) {
            AudioFile audio = AudioFileIO.read(file);
            audio.getTagOrCreateAndSetDefault().setField(FieldKey.LYRICS, lyrics);
            audio.commit();
        }
        MediaStoreProvider.addAudio(RuntimeEnvironment.getApplication(), file, title, "Band", "Album", "Pop", 1);
        return file;
    }

    private List<String> dialogTexts() throws InterruptedException {
        settle();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void setAsDefaultDownloadsOrSaves() throws Exception {
        File local = mp3("Local Tune", null);
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_top, 0);
        setAs("Chenda Melam", "Set as alarm");
        await(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM) != null);
        File file = new File(ApiConfig.RINGTONE_DIR, "Chenda Melam.wav");
        assertEquals(file.getPath(), defaultFile(RingtoneManager.TYPE_ALARM));
        // downloaded before: saved from that file
        setAs("Chenda Melam", "Set as ringtone");
        settle();
        assertEquals(file.getPath(), defaultFile(RingtoneManager.TYPE_RINGTONE));

        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_library, 0);
        setAs("Local Tune", "Set as notification");
        settle();

        assertEquals(local.getPath(), defaultFile(RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void downloadSavesOnceThenSaysItExists() throws Exception {
        play("Chenda Melam");
        menu(null, "Download");
        File file = new File(ApiConfig.RINGTONE_DIR, "Chenda Melam.wav");
        await(file::exists);
        assertTrue(file.length() > 44);
        menu(null, "Download");
        assertEquals(main.getString(R.string.ringtone_is_existing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsOfLocalFileAndOfMissingOne() throws Exception {
        File tune = mp3("Local Tune", null);
        mp3("Gone", null).delete();
        ContentValues stored = new ContentValues();
        stored.put(MediaStore.Audio.Media.DURATION, 125000);
        main.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, stored, "title = ?", new String[]{"Gone"});
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_library, 0);
        menu("Local Tune", "Details");
        assertEquals(Arrays.asList("File name: Local Tune.mp3", "Path: " + tune.getPath(), "Size: 0 MB", "Format: Mp3",
                "Length: 0:01", "Bit rate: 128 kb/s", "Sampling rate: 44100 Hz"), dialogTexts().subList(1, 8));
        menu("Gone", "Details");
        assertEquals(Arrays.asList("File name: Gone", "Path: -", "Size: -", "Format: -", "Length: 2:05"), dialogTexts().subList(1, 6));
    }

    @Test
    public void lyricsOfPlayingLocalFile() throws Exception {
        mp3("Sung", "La la la");
        mp3("Hummed", null);
        main.binding.navView.getMenu().performIdentifierAction(R.id.nav_library, 0);
        row("Sung").performClick();
        await(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        menu(null, "Lyrics");
        assertTrue(dialogTexts().contains("La la la"));
        row("Hummed").performClick();
        await(() -> "Hummed".equals(text(main.binding.getRoot(), R.id.titleText)));
        menu(null, "Lyrics");
        assertTrue(dialogTexts().contains(main.getString(R.string.failed_to_load_lyric)));
    }

    @Test
    public void sleepTimerPausesAndCancels() throws Exception {
        play("Chenda Melam");
        menu(null, "Sleep timer");
        Dialog timer = ShadowDialog.getLatestDialog();
        timer.findViewById(R.id.myTextViewSetTimer).performClick();
        assertEquals(main.getString(R.string.msg_check_time), ShadowToast.getTextOfLatestToast());
        ((SeekBar) timer.findViewById(R.id.mSeekbar)).setProgress(1);
        timer.findViewById(R.id.myTextViewSetTimer).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        assertEquals(System.currentTimeMillis() + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        await(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

        menu(null, "Sleep timer");
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mSeekbar)).setProgress(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.myTextViewSetTimer).performClick();
        menu(null, "Sleep timer");
        ShadowDialog.getLatestDialog().findViewById(R.id.myTextViewCancel).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void equalizerAsksForThePlayersSession() throws Exception {
        play("Chenda Melam");
        menu(null, "Equalizer");
        Intent panel = next(main);
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.getAction());
        assertEquals(main.mediaController.getPlaybackState().getExtras().getInt("ID"), panel.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(null, "Equalizer");
        settle();
        assertEquals(main.getString(R.string.no_equalizer), ShadowToast.getTextOfLatestToast());
    }
}
