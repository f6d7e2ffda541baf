/*
 * Checks that the Room-backed play queue of SongRepository inserts songs relative to the stored
 * current index, appends saved songs and deletes by id, and that favourites can be added by id or
 * by song, read back and removed. Every repository call runs as a background task, so settle from
 * the base class follows each one before the next read. A new repository is built per test over
 * the singletons the base class resets.
 */
package app.repository;

import android.app.Application;

import com.obmevio.freeringtone.data.model.FavoriteSong;
import com.obmevio.freeringtone.data.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The play queue in Room and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class QueueFavoritesTest extends RepoTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private SongRepository repository;
    private final Object[] got = new Object[1];
    private int completions;

    private static Song song(String title) {
        // The title is also passed as the twelfth argument, the value that deleteSong and the
        // favourite calls below match on.
        return new Song(-1L, title, 0, 0, 0L, "http://host/" + title, 0L, 0, "", 0, "", title, "", 0L, 0L, false, false, "");
    }

    @Before
    public void newRepository() {
        repository = new SongRepository(app);
    }

    /**
     * Reads the whole queue back in stored order and reduces it to titles.
     */
    private List<String> queue() throws InterruptedException {
        repository.loadAllSongs(songs -> got[0] = songs);
        settle();
        return titles((List<Song>) got[0]);
    }

    @Test
    public void queueKeepsItsOrder() throws Exception {
        repository.replaceAllSongs(Arrays.asList(song("a"), song("b"), song("c")), null);
        settle();
        assertEquals(Arrays.asList("a", "b", "c"), queue());

        // With current index 0, queueSong inserts x right after a, giving a, x, b, c.
        PreferenceStore.getInstance(app).setCurSong(0);
        repository.queueSong(song("x"), () -> completions++);
        settle();
        assertEquals(1, completions);
        assertEquals(Arrays.asList("a", "x", "b", "c"), queue());
        // With current index 3 (c, the last), queueSongs inserts y and z after it in their list
        // order.
        PreferenceStore.getInstance(app).setCurSong(3);
        repository.queueSongs(Arrays.asList(song("y"), song("z")), () -> completions++);
        settle();
        assertEquals(2, completions);
        assertEquals(Arrays.asList("a", "x", "b", "c", "y", "z"), queue());
        // two queue changes close together both stay; a null callback is allowed
        repository.queueSong(song("v"), null);
        repository.queueSong(song("w"), null);
        settle();
        // Both v and w were queued while the index was still 3, so each went right after c; w ran
        // second and pushed v back, giving w, v before y.
        assertEquals(Arrays.asList("a", "x", "b", "c", "w", "v", "y", "z"), queue());

        // Unlike queueSong, saveSong and saveSongs append at the end of the queue.
        repository.saveSong(song("s"), null);
        settle();
        repository.saveSongs(Arrays.asList(song("t"), song("u")), null);
        settle();
        // deleteSong matches the id x and removes only that song.
        repository.deleteSong("x", null);
        settle();
        assertEquals(Arrays.asList("a", "b", "c", "w", "v", "y", "z", "s", "t", "u"), queue());
    }

    @Test
    public void favoritesAreAddedListedAndRemoved() throws Exception {
        AppRepository appRepository = new AppRepository(app);
        repository.replaceAllSongs(Arrays.asList(song("a"), song("b")), null);
        settle();
        // addFavoriteById takes a song already in the queue, addFavorite one that is not.
        repository.addFavoriteById("b", null);
        settle();
        repository.addFavorite(song("c"), null);
        settle();
        repository.getFavorite("b", favorite -> got[0] = favorite);
        settle();
        assertEquals("b", ((FavoriteSong) got[0]).song.getTitle());
        // With 0, loadSongs returns the favourites, most recently added first: c before b.
        appRepository.loadSongs(0, songs -> got[0] = songs);
        settle();
        assertEquals(Arrays.asList("c", "b"), titles((List<Song>) got[0]));

        repository.removeFavorite("b", null);
        settle();
        repository.getFavorite("b", favorite -> got[0] = favorite);
        settle();
        // got[0] still held the earlier favourite, so null here means the callback ran and passed
        // null, not that it never ran.
        assertNull(got[0]);
        appRepository.loadSongs(0, songs -> got[0] = songs);
        settle();
        assertEquals(Arrays.asList("c"), titles((List<Song>) got[0]));
    }
}
