/*
 * Seeds three audio files into a test media store, then checks that the song, album, artist and
 * genre loaders and the text search of the two repositories read them back sorted and grouped.
 * Each loader answers through a callback that writes the single slot got, and result() runs settle
 * before reading it, so every load must be followed by result() before the next load overwrites
 * the slot. The test ends by checking that a stored sort preference reorders songs and that
 * deleting a song removes both its file and its store row.
 */
package app.repository;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.obmevio.freeringtone.data.model.Album;
import com.obmevio.freeringtone.data.model.Artist;
import com.obmevio.freeringtone.data.model.Genre;
import com.obmevio.freeringtone.data.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.state.HomeData;
import app.util.MediaUtils;
import app.util.PreferenceStore;
import device.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The library and the local search read the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest extends RepoTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-element holder so the lambdas given to the loaders can hand a value to the test thread;
     * each new load overwrites it.
     */
    private final Object[] got = new Object[1];

    /**
     * Unchecked cast: the caller picks T, so a wrong type only shows up as a ClassCastException
     * where the value is used.
     */
    private <T> T result() throws InterruptedException {
        settle();
        return (T) got[0];
    }

    @Test
    public void libraryAndSearchReadTheMediaStore() throws Exception {
        // The provider is installed before any row is added and before either repository queries
        // the store.
        MediaStoreProvider.install();
        File dir = app.getExternalFilesDir(null);
        // Each row is title, artist, album, genre and an int for the last addAudio argument; two
        // songs share artist Ann and album Xray, which the grouping checks below rely on.
        String[][] rows = {{"Bravo", "Ann", "Xray", "Pop", "1"}, {"alpha", "Ann", "Xray", "Pop", "2"}, {"Charlie", "Bob", "Yankee", "Rock", "1"}};
        List<Uri> uris = new ArrayList<>();
        for (String[] row : rows) {
            // The file is really created on disk because the deletion check at the end looks for
            // it there.
            File file = new File(dir, row[0] + ".wav");
            file.createNewFile();
            uris.add(MediaStoreProvider.addAudio(app, file, row[0], row[1], row[2], row[3], Integer.parseInt(row[4])));
        }
        AppRepository repository = new AppRepository(app);
        SongRepository songRepository = new SongRepository(app);

        songRepository.loadLocalSongs(songs -> got[0] = songs);
        List<Song> songs = result();
        // alpha, Bravo, Charlie shows the default order ignores case; a case-sensitive order would
        // put both capitalised titles before alpha.
        assertEquals(Arrays.asList("alpha", "Bravo", "Charlie"), titles(songs));
        assertTrue(songs.get(0).isLocal());
        // For a local song the item id is the file's path.
        assertEquals(new File(dir, "alpha.wav").getPath(), songs.get(0).getItemId());

        repository.loadAlbums(albums -> got[0] = albums);
        List<Album> albums = result();
        assertEquals("Xray", albums.get(0).getTitle());
        // Inside album Xray the songs come Bravo then alpha, following their last row values 1 and
        // 2 rather than their titles.
        assertEquals(Arrays.asList("Bravo", "alpha"), titles(albums.get(0).songs));
        // Album index 1 is Yankee, whose only song is Charlie.
        repository.loadAlbum(-1, albums.get(1).getId(), album -> got[0] = album);
        assertEquals(Arrays.asList("Charlie"), titles(this.<Album>result().songs));

        repository.loadArtists(artists -> got[0] = artists);
        List<Artist> artists = result();
        assertEquals("Ann", artists.get(0).getName());
        assertEquals(2, artists.get(0).getSongCount());
        repository.loadArtist(artists.get(1).getId(), artist -> got[0] = artist);
        assertEquals("Yankee", this.<Artist>result().albums.get(0).getTitle());

        repository.loadGenres(genres -> got[0] = genres);
        List<Genre> genres = result();
        // Genres come Pop then Rock; Pop holds the two Ann songs, hence a count of 2.
        assertEquals("Rock", genres.get(1).name);
        assertEquals(2, genres.get(0).songCount);
        repository.loadSongsByGenre(genres.get(1).id, list -> got[0] = list);
        assertEquals(Arrays.asList("Charlie"), titles(result()));

        // The query an matches no song title but matches artist Ann and album Yankee regardless of
        // case, so each result kind is filtered on its own field.
        repository.search("an", homeData -> got[0] = homeData);
        HomeData home = result();
        assertTrue(home.songs.isEmpty());
        assertEquals("Ann", home.artists.get(0).getName());
        assertEquals("Yankee", home.albums.get(0).getTitle());

        // the user's sort order is honoured
        PreferenceStore.getInstance(app).setString("key_order_config", "title_key DESC");
        songRepository.loadLocalSongs(list -> got[0] = list);
        // title_key DESC reverses the order and still ignores case, so alpha comes last.
        assertEquals(Arrays.asList("Charlie", "Bravo", "alpha"), titles(result()));

        // an opened file resolves to its song; a deleted one leaves the file system and the store
        assertEquals(Arrays.asList("Charlie"), titles(MediaUtils.getSongsFromUri(app, uris.get(2))));
        // songs still holds the first load's order, so subList(0, 1) is alpha; it is copied into a
        // new ArrayList before being passed on.
        MediaUtils.deleteSongs(Robolectric.buildActivity(Activity.class).get(), new ArrayList<>(songs.subList(0, 1)));
        assertFalse(new File(dir, "alpha.wav").exists());
        songRepository.loadLocalSongs(list -> got[0] = list);
        // After the delete the DESC preference still applies, leaving Charlie then Bravo.
        assertEquals(Arrays.asList("Charlie", "Bravo"), titles(result()));
    }
}
