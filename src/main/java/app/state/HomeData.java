/*
 * Immutable holder for the songs, artists and albums found by one query, as AppRepository.search
 * builds it. The three lists are stored exactly as passed in.
 */
package app.state;

import com.obmevio.freeringtone.data.model.Album;
import com.obmevio.freeringtone.data.model.Artist;
import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

public class HomeData {
    public final List<Song> songs;
    public final List<Artist> artists;
    public final List<Album> albums;


    private HomeData(List<Song> songs, List<Artist> artists, List<Album> albums) {
        this.songs = songs;
        this.artists = artists;
        this.albums = albums;
    }

    public static HomeData of(List<Song> songs, List<Artist> artists, List<Album> albums) {
        return new HomeData(songs, artists, albums);
    }
}
