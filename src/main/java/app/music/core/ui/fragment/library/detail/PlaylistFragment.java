/*
 * Shows the songs of one genre. newInstance stores the id and display name in the fragment's
 * arguments, and load reads them back to set the title and to ask the repository for that genre's
 * songs, which then go to showSongs.
 */
package app.music.core.ui.fragment.library.detail;

import android.os.Bundle;

import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

import app.music.core.listener.SongsCallback;

/**
 * The songs of one genre, opened as a "playlist" under the genre's name.
 */
public class PlaylistFragment extends DetailFragment {

    public static PlaylistFragment newInstance(int playlistId, String name) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putInt("playlistId", playlistId);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load() {
        setTitle(getArguments().getString("name"));
        // The value stored under "playlistId" is passed as a genre id. The list reaches showSongs
        // only when the repository invokes onLoaded, so nothing is shown until that callback runs.
        repository.loadSongsByGenre(getArguments().getInt("playlistId"), new SongsCallback() {
            @Override
            public void onLoaded(List<Song> list) {
                showSongs(list);
            }
        });
    }
}
