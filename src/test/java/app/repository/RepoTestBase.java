package app.repository;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.room.RoomDatabase;

import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.PreferenceStore;

import static org.robolectric.Shadows.shadowOf;

/** Fresh singletons per test, and a wait until every AsyncTask and its callback has run. */
abstract class RepoTestBase {
    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SongRoomDataBase.class, PreferenceStore.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            if (field.get(null) instanceof RoomDatabase) ((RoomDatabase) field.get(null)).close();
            field.set(null, null);
        }
    }

    static void settle() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 3 && i < 2000; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = executor.getCompletedTaskCount() == executor.getTaskCount() ? quiet + 1 : 0;
        }
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }
}
