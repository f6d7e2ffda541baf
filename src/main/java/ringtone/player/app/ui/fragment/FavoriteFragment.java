/*
 * Lists the favourite songs in the shared detail screen: load() asks the repository for list 0 and
 * shows the answer, and reloadFavorites lets other code run that again.
 */
package ringtone.player.app.ui.fragment;

import android.view.View;

import com.obmevio.freeringtone.data.model.Song;
import com.ritonbes.malayalamtone.R;

import java.util.List;

import app.music.core.listener.SongsCallback;
import app.music.core.ui.fragment.library.detail.DetailFragment;

/**
 * The liked songs (AppRepository.loadSongs(0)); row menus offer "remove from favourite".
 */
public class FavoriteFragment extends DetailFragment {

    public FavoriteFragment() {
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        setTitle(getString(R.string.nav_favorite));
    }

    @Override
    protected void load() {
        repository.loadSongs(0, new SongsCallback() {
            @Override
            public void onLoaded(List<Song> list) {
                showSongs(list);
            }
        });
    }

    public void reloadFavorites() {
        load();
    }

    @Override
    protected void showMenu(View view, Song song) {
        // Row menus go to the activity's favourite menu instead of the default one.
        activity.showFavoriteSongMenu(view, song);
    }
}
