/*
 * Drives MainActivity's player screens in Robolectric against a local CatalogueServer and an
 * in-test media store. Songs are played from the top list or the Library and controlled from the
 * mini player, full player, player and song menus, the queue screen and the set-as sheet. setUp
 * pauses the Choreographer, routes every AsyncTask through a counter and gives each media player a
 * fixed length, so settle() can tell when background work and the main looper are both quiet. Each
 * test then checks files written, media-store defaults, preferences, alarms, toasts and started
 * intents.
 */
package com.obmevio.freeringtone.ui.activity;

import static android.Manifest.permission.*;
import static android.media.RingtoneManager.*;
import static android.media.audiofx.AudioEffect.*;
import static android.support.v4.media.session.PlaybackStateCompat.*;
import static com.obmevio.freeringtone.ui.activity.Screens.nav;
import static com.obmevio.freeringtone.ui.activity.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.*;

import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;
import com.obmevio.freeringtone.services.MediaSessionLink;
import com.ritonbes.malayalamtone.R;

import org.jaudiotagger.audio.*;
import org.jaudiotagger.tag.FieldKey;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.util.ApiConfig;
import device.MediaStoreProvider;
import ringtone.player.app.ui.adapter.queue.QueueAdapter;
import server.CatalogueServer;

// The player screens from MainActivity: playback, queue, set as default, download, details, lyrics,
// sleep timer, equalizer
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class PlayerScreensTest {
    // Number of AsyncTasks handed to the pool and not yet finished; settle() waits for it to reach
    // 0.
    private final AtomicInteger tasks = new AtomicInteger();
    private CatalogueServer server;
    // Built in setUp from the splash intent pointing at the server; every helper works on it.
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // endless animators (the turning cover) would otherwise move the clock on every frame
        ShadowChoreographer.setPaused(true);
        // AsyncTasks are counted, for settle()
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counted before the task is queued, so settle() cannot see 0 while a task still waits
            // for a pool thread.
            tasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                task.run();
                tasks.decrementAndGet();
            });
        });
        server = CatalogueServer.start(0);
        prepare();
        MediaStoreProvider.install();
        // Every data source is reported as 300000 ms (5 min) long with no preparation delay, so
        // playback starts at once and seeking to 30 s is in range.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        // Storage is granted up front, so the Library shows media-store songs without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class, splash(server.baseUrl())).setup().get();
        // The tests rely on mediaController for playback state, so setUp waits until it is set.
        await(() -> main.mediaController != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // the last shown view under root with this text
    private static View find(Supplier<View> root, String text) throws Exception {
        // findViewsWithText matches any text containing the string, ignoring case, so several
        // views can match; the list stays empty until one appears.
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            root.get().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    private View row(String title) throws Exception {
        // A title's text view sits two levels below its row, so the grandparent is the clickable
        // row.
        return (View) find(() -> content(main), title).getParent().getParent();
    }

    // opens the song menu of the row, or with no title the player menu, and taps the item
    private void menu(String title, String item) throws Exception {
        (title == null ? main.playingFragment.getView() : row(title)).findViewById(R.id.option_img).performClick();
        settle();
        // The popup is the newest window, read from WindowManagerGlobal's private view list; its
        // ListView is found by searching that window's tree.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getCount(); i++) {
            // The item is matched by the adapter item's string value; if none matches, nothing is
            // clicked.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, 0);
        }
        settle();
    }

    // First ListView met depth-first under view, or null when the tree has none.
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    // until no AsyncTask runs and the main looper has nothing due, three looks in a row (a binder call takes one)
    private void settle() throws Exception {
        int[] calm = {0};
        // Each check adds one calm look, or resets to 0 when a task runs or the looper has work
        // due; settling needs three calm looks in a row.
        await(() -> (tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? ++calm[0] : (calm[0] = 0)) > 2);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String title() {
        // The title shown in the player panel of the activity's root layout, which follows the
        // playing song.
        return text(main.binding.getRoot(), R.id.titleText);
    }

    private static void check(BooleanSupplier done) throws Exception {
        // The condition is asserted after waiting, so the test fails if it is still false.
        await(done);
        assertTrue(done.getAsBoolean());
    }

    private void assertToast(int message) {
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void play(String title) throws Exception {
        nav(main, R.id.nav_top);
        // The row is clicked once the top list shows it; check then requires playback to have
        // started.
        row(title).performClick();
        check(main::isPlaying);
    }

    // a media store song: 40 silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz), with the lyrics if any
    private File mp3(String title, String lyrics) throws Exception {
        File file = new File(main.getExternalFilesDir(null), title + ".mp3");
        // 417 bytes per frame (144 × 128000 / 44100, rounded down); 40 frames last 40 × 1152 /
        // 44100 ≈ 1.04 s, which Details shows as 0:01.
        ByteBuffer frames = ByteBuffer.allocate(40 * 417);
        for (int i = 0; i < 40; i++) frames.putInt(i * 417, 0xfffb9000);
        Files.write(file.toPath(), frames.array());
        if (lyrics != null) {
            // jaudiotagger writes a tag carrying the lyrics into the file before its media-store
            // row is added.
            AudioFile audio = AudioFileIO.read(file);
            audio.getTagOrCreateAndSetDefault().setField(FieldKey.LYRICS, lyrics);
            audio.commit();
        }
        // Added with artist Band, album Album and genre Pop; the delete test relies on the album
        // name.
        MediaStoreProvider.addAudio(main, file, title, "Band", "Album", "Pop", 1);
        return file;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private List<String> dialogTexts() throws Exception {
        // Settles first, so the dialog is shown and filled before its texts are read.
        settle();
        return texts(dialog().getWindow().getDecorView());
    }

    @Test
    public void tappedSongPlaysAndIsControlled() throws Exception {
        play("Chenda Melam");
        View mini = main.binding.playerLayout.panel.dragView;
        assertEquals("Chenda Melam", title());
        // The same mini-player button toggles playback: the first tap pauses, the second resumes.
        mini.findViewById(R.id.myImageButtonPlaying).performClick();
        check(() -> !main.isPlaying());
        mini.findViewById(R.id.myImageButtonPlaying).performClick();
        check(main::isPlaying);

        // Queued after the playing song, so Next below moves to it.
        menu("Flute Morning", "Add to playing queue");
        mini.performClick();
        View playing = main.playingFragment.getView();
        SeekBar seek = playing.findViewById(R.id.mSeekbar);
        SeekBar.OnSeekBarChangeListener touch = shadowOf(seek).getOnSeekBarChangeListener();
        // The seek is delivered as a drag would be: start tracking, move to 30000 ms, stop
        // tracking.
        touch.onStartTrackingTouch(seek);
        seek.setProgress(30000);
        touch.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        // 30000 ms reaches the controller's playback state and shows as 00:30.
        assertEquals(30000, main.mediaController.getPlaybackState().getPosition());
        assertEquals("00:30", text(playing, R.id.myTextViewPosition));
        playing.findViewById(R.id.myButtonNext).performClick();
        check(() -> title().equals("Flute Morning"));
        assertEquals("Flute Morning", text(playing, R.id.myTextViewTitle));

        // repeat: all, then one; shuffle on; as MusicService reads them
        playing.findViewById(R.id.myImageButtonRepeat).performClick();
        playing.findViewById(R.id.myImageButtonRepeat).performClick();
        playing.findViewById(R.id.myImageButtonShuffle).performClick();
        // Two repeat taps end in REPEAT_MODE_ONE, stored in preferences together with shuffle.
        assertEquals(REPEAT_MODE_ONE, main.preferences.getRepeatMode());
        assertTrue(main.preferences.isShuffle());
    }

    @Test
    public void queueScreenPlaysAndRemoves() throws Exception {
        nav(main, R.id.nav_top);
        // Called only to wait until the top list shows the song before the play button starts
        // playback.
        row("Chenda Melam");
        content(main).findViewById(R.id.myButtonPlay).performClick();
        check(main::isPlaying);
        main.findViewById(R.id.myImageButtonQueue).performClick();
        // The queue button starts an activity; the test builds QueueActivity from that started
        // intent.
        QueueActivity queue = Robolectric.buildActivity(QueueActivity.class, next(main)).setup().get();
        RecyclerView list = queue.binding.recyclerView;
        await(() -> queue.mediaController != null);
        settle();
        ((View) find(() -> list, "Title Theme").getParent().getParent()).performClick();
        // Rows show title then artist; Title Theme is the third song in the queue.
        assertEquals(Arrays.asList("Chenda Melam", "Mohan", "Flute Morning", "Anu", "Title Theme"), texts(list).subList(0, 5));
        check(() -> title().equals("Title Theme"));

        // Swiping row 0 removes Chenda Melam, which moves the playing Title Theme to position 1;
        // swiping that row is refused with a toast.
        swipe(list, 0);
        settle();
        swipe(list, 1);
        assertToast(R.string.can_not_remove_item);
        settle();
        // Room refuses queries on the main thread by default, so the queue table is read on
        // another thread: 19 rows remain, led by Flute Morning.
        List<Song> queued = Executors.newSingleThreadExecutor().submit(() -> SongRoomDataBase.getDatabase(main).songDao().getAll()).get();
        assertEquals(19, queued.size());
        assertEquals("Flute Morning", queued.get(0).getTitle());
    }

    // a swipe as ItemTouchHelper makes it: only rows with movement flags go
    private static void swipe(RecyclerView list, int position) {
        // ItemTouchHelper keeps its callback in a private field, read here by reflection.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(((QueueAdapter) list.getAdapter()).getTouchHelper(), "mCallback");
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A row whose movement flags are 0 cannot be swiped, so onSwiped is not called for it.
        if (swipe.getMovementFlags(list, row) != 0) swipe.onSwiped(row, ItemTouchHelper.RIGHT);
    }

    // song menu "Set as ringtone", then the option in the sheet
    private void setAs(String title, String option) throws Exception {
        // The song menu opens the set-as sheet; the option's text sits inside the clickable view,
        // hence the parent.
        menu(title, "Set as ringtone");
        ((View) find(() -> main.getWindow().getDecorView(), option).getParent()).performClick();
        // Robolectric draws nothing, so the sheet's closing animation never ends: its end removes it
        View sheet = main.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
        ((ViewGroup) sheet.getParent()).removeView(sheet);
        settle();
    }

    private String defaultFile(int type) {
        // Resolves the default URI of that type to the file path of its media-store row.
        try (Cursor c = main.getContentResolver().query(getActualDefaultRingtoneUri(main, type), new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void setAsDefaultDownloadsOrSaves() throws Exception {
        File local = mp3("Local Tune", null);
        nav(main, R.id.nav_top);
        // A server song set as alarm is first downloaded into the ringtone directory as its title
        // plus ".wav", and the alarm points at that file.
        setAs("Chenda Melam", "Set as alarm");
        check(() -> getActualDefaultRingtoneUri(main, TYPE_ALARM) != null);
        String file = new File(ApiConfig.RINGTONE_DIR, "Chenda Melam.wav").getPath();
        assertEquals(file, defaultFile(TYPE_ALARM));
        // downloaded before: set from the downloaded file
        setAs("Chenda Melam", "Set as ringtone");
        assertEquals(file, defaultFile(TYPE_RINGTONE));
        nav(main, R.id.nav_library);
        // A local song is set from its own file, without a copy.
        setAs("Local Tune", "Set as notification");
        assertEquals(local.getPath(), defaultFile(TYPE_NOTIFICATION));
    }

    @Test
    public void downloadSavesOnceThenSaysItExists() throws Exception {
        play("Chenda Melam");
        menu(null, "Download");
        File file = new File(ApiConfig.RINGTONE_DIR, "Chenda Melam.wav");
        // The first Download writes the file; the second finds it and only shows a toast.
        check(file::exists);
        menu(null, "Download");
        assertToast(R.string.ringtone_is_existing);
    }

    @Test
    public void detailsOfLocalFileAndOfServerSong() throws Exception {
        File tune = mp3("Local Tune", null);
        nav(main, R.id.nav_library);
        menu("Local Tune", "Details");
        // The local MP3's 40 × 417 = 16680 bytes round to 0 MB; length, bit rate and sample rate
        // come from its frames.
        assertEquals(Arrays.asList("File name: Local Tune.mp3", "Path: " + tune.getPath(), "Size: 0 MB", "Format: Mp3",
                "Length: 0:01", "Bit rate: 128 kb/s", "Sampling rate: 44100 Hz"), dialogTexts().subList(1, 8));
        dialog().dismiss();
        nav(main, R.id.nav_top);
        menu("Chenda Melam", "Details");
        // A server song has no local file, so path, size and format show dashes and the length
        // 0:00.
        assertEquals(Arrays.asList("File name: Chenda Melam", "Path: -", "Size: -", "Format: -", "Length: 0:00"), dialogTexts().subList(1, 6));
    }

    @Test
    public void lyricsOfPlayingLocalFile() throws Exception {
        mp3("Sung", "La la la");
        mp3("Hummed", null);
        nav(main, R.id.nav_library);
        row("Sung").performClick();
        check(main::isPlaying);
        menu(null, "Lyrics");
        // The lyrics from the playing file's tag appear in the dialog; a file without them shows
        // the failure text instead.
        assertTrue(dialogTexts().contains("La la la"));
        row("Hummed").performClick();
        check(() -> title().equals("Hummed"));
        menu(null, "Lyrics");
        assertTrue(dialogTexts().contains(main.getString(R.string.failed_to_load_lyric)));
    }

    @Test
    public void sleepTimerPausesAndCancels() throws Exception {
        play("Chenda Melam");
        menu(null, "Sleep timer");
        // Setting the timer with the bar at 0 is refused with a toast.
        dialog().findViewById(R.id.myTextViewSetTimer).performClick();
        assertToast(R.string.msg_check_time);
        ((SeekBar) dialog().findViewById(R.id.mSeekbar)).setProgress(1);
        dialog().findViewById(R.id.myTextViewSetTimer).performClick();
        // set by the wall clock, which Robolectric doesn't move: fired by hand
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // One bar step is 60000 ms; the trigger time is compared with 1 s tolerance, since both
        // sides read the wall clock.
        assertEquals(System.currentTimeMillis() + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        check(() -> !main.isPlaying());

        menu(null, "Sleep timer");
        ((SeekBar) dialog().findViewById(R.id.mSeekbar)).setProgress(5);
        dialog().findViewById(R.id.myTextViewSetTimer).performClick();
        menu(null, "Sleep timer");
        dialog().findViewById(R.id.myTextViewCancel).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void equalizerAsksForThePlayersSession() throws Exception {
        play("Chenda Melam");
        menu(null, "Equalizer");
        Intent panel = next(main);
        assertEquals(ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.getAction());
        // The intent carries the audio session id that the playback state's extras hold under
        // "ID".
        assertEquals(main.mediaController.getPlaybackState().getExtras().getInt("ID"), panel.getIntExtra(EXTRA_AUDIO_SESSION, 0));
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // second tap shows the no-equalizer toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(null, "Equalizer");
        assertToast(R.string.no_equalizer);
    }

    // Liking the playing server song lists it in Favorites and raises its love count; unliking or the
    // favourite's menu removes it
    @Test
    public void likedSongIsAFavoriteUntilUnliked() throws Exception {
        play("Chenda Melam");
        com.like.LikeButton like = main.binding.playerLayout.panel.controls.likeButton;
        // a favourite check still running (as after a metadata change) must not unlike it afterwards
        main.songViewModel.checkFavorite("s4");
        like.performClick();
        // Liking a server song raises its love_count on the server by one.
        check(() -> server.count("s4", "love_count") == 1);
        nav(main, R.id.nav_favorite);
        // Waits until the favourites list shows the liked song.
        row("Chenda Melam");
        like.performClick();
        settle();
        nav(main, R.id.nav_favorite);
        check(() -> !texts(content(main)).contains("Chenda Melam"));
        // liked again, the favourite's own menu takes it out
        like.performClick();
        settle();
        menu("Chenda Melam", "Remove from favorites");
        check(() -> !texts(content(main)).contains("Chenda Melam") && !like.isLiked());
    }

    // Deleting a song from its menu removes its file and media-store row, the Library no longer lists it;
    // deleting an album removes its songs
    @Test
    public void deleteFromDeviceRemovesFileAndRow() throws Exception {
        File gone = mp3("Gone Tune", null);
        File kept = mp3("Kept Tune", null);
        nav(main, R.id.nav_library);
        row("Gone Tune").performClick();
        check(main::isPlaying);
        menu("Gone Tune", "Delete from device");
        confirm();
        assertFalse(gone.exists());
        // the player menu of the deleted, playing song opens no menu
        main.playingFragment.getView().findViewById(R.id.option_img).performClick();
        settle();
        check(() -> !texts(content(main)).contains("Gone Tune") && texts(content(main)).contains("Kept Tune"));
        int albumId;
        try (Cursor rows = main.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "album_id"}, null, null, null)) {
            // Only Kept Tune's row is left; its album id opens that album's detail screen.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            albumId = rows.getInt(1);
        }
        // deleting the album from its screen removes its songs
        main.showAlbumDetail(albumId, -1);
        check(() -> "Album".equals(((Toolbar) content(main).findViewById(R.id.toolbar)).getTitle())
                && texts(content(main)).contains("Kept Tune"));
        // The fragment's delete action is invoked directly, with a RoboMenuItem of that id.
        main.getSupportFragmentManager().findFragmentById(R.id.content)
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete_from_device));
        confirm();
        assertFalse(kept.exists());
    }

    private void confirm() throws Exception {
        // Settles so the confirmation dialog exists, presses its positive button, then settles
        // again so the deletion has run before the caller checks files.
        settle();
        ((com.afollestad.materialdialogs.MaterialDialog) dialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        settle();
    }
}
