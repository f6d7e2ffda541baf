/*
 * Shows every song of one artist in a single list, album after album, using the artist id from its
 * arguments.
 */
package app.music.core.ui.fragment.library.detail;

import android.os.Bundle;

import com.obmevio.freeringtone.data.model.Album;
import com.obmevio.freeringtone.data.model.Artist;
import com.obmevio.freeringtone.data.model.Song;

import java.util.ArrayList;
import java.util.List;

import app.music.core.listener.ArtistCallback;

/**
 * The songs of one artist, album by album.
 */
public class ArtistFragment extends DetailFragment {

    public static ArtistFragment newInstance(int artistId) {
        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        args.putInt("artistId", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load() {
        repository.loadArtist(getArguments().getInt("artistId"), new ArtistCallback() {
            @Override
            public void onLoaded(Artist artist) {
                List<Song> list = new ArrayList<>();
                if (artist != null) {
                    setTitle(artist.getName());
                    // Albums are joined in the order the repository returns them, so songs keep
                    // the artist-album order and each album's song order.
                    for (Album album : artist.albums) {
                        list.addAll(album.songs);
                    }
                }
                // A null artist still passes an empty list, which DetailFragment turns into its
                // empty state.
                showSongs(list);
            }
        });
    }
}
