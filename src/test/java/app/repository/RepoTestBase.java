/*
 * Shared setup for repository tests: before each test it routes Robolectric's paused AsyncTasks to
 * one single-thread executor and clears the Room database and PreferenceStore singletons so each
 * test starts empty. settle then waits for queued background work and the main-looper callbacks it
 * posts.
 */
package app.repository;

import android.os.Looper;

import androidx.room.RoomDatabase;

import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.PreferenceStore;

import static org.robolectric.Shadows.shadowOf;

/** Fresh singletons per test, and a wait until every AsyncTask and its callback has run. */
abstract class RepoTestBase {
    @Before
    public void resetSingletons() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        for (Class<?> type : new Class<?>[]{SongRoomDataBase.class, PreferenceStore.class}) {
            // Each singleton is reached through a private static field named instance, so renaming
            // that field breaks this reset.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // An open database is closed before its reference is dropped, so the next access
            // builds a new one.
            if (field.get(null) instanceof RoomDatabase) ((RoomDatabase) field.get(null)).close();
            field.set(null, null);
        }
    }

    /** AsyncTasks run in order on one thread, so a marker task ends after every earlier one. */
    private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();

    static void settle() throws InterruptedException {
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        // Five rounds cover callbacks that queue further tasks: each round waits for every task so
        // far, then runs main-looper work, which may queue more; a chain deeper than five rounds
        // is not waited for.
        for (int i = 0; i < 5; i++) {
            try {
                // The empty task runs after every task submitted before it on the single thread,
                // and get blocks until it has.
                TASKS.submit(() -> { }).get();
            } catch (ExecutionException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Maps songs to titles in list order so assertions compare plain strings.
     */
    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }
}
