/*
 * Shows one album's songs through DetailFragment, loading the album by the ids kept in its
 * arguments. It also replaces the inherited menu with a single delete entry.
 */
package app.music.core.ui.fragment.library.detail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmevio.freeringtone.data.model.Album;
import com.ritonbes.malayalamtone.R;

import app.music.core.listener.AlbumCallback;

/**
 * The songs of one album; the menu deletes the whole album from the device.
 */
public class AlbumFragment extends DetailFragment {
    private Album album;

    /**
     * Takes albumId first, while the repository call in load takes artistId first. The arguments
     * are read back by key, so the order matters only at each call.
     */
    public static AlbumFragment newInstance(int albumId, int artistId) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt("albumId", albumId);
        args.putInt("artistId", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load() {
        // the artist id (-1 for all) keeps only that artist's songs of the album
        repository.loadAlbum(getArguments().getInt("artistId"), getArguments().getInt("albumId"), new AlbumCallback() {
            @Override
            public void onLoaded(Album loaded) {
                // Stored so the delete action can reach the loaded album; it stays null until a
                // load returns.
                album = loaded;
                if (album != null) {
                    setTitle(album.getTitle());
                }
                showSongs(album != null ? album.songs : null);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops every item the superclass added, so delete is the only action left.
        menu.clear();
        menu.add(Menu.NONE, R.id.action_delete_from_device, Menu.NONE, R.string.delete_action);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before an album has loaded, the item falls through to the superclass.
        if (item.getItemId() == R.id.action_delete_from_device && album != null) {
            activity.confirmDeleteAlbum(album);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
