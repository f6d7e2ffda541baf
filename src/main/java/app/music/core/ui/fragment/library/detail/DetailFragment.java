/*
 * Runs the load cycle shared by the detail screens. setupRecyclerView wires refresh and retry,
 * creates the repository and starts the first load. Each subclass's load ends in showSongs, which
 * rebuilds the list's single section from scratch. The row adapter, the row clicks and the Play
 * and Shuffle actions all use the same songs list, so they all see the same order.
 */
package app.music.core.ui.fragment.library.detail;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obmevio.freeringtone.data.model.Song;
import com.ritonbes.malayalamtone.R;

import java.util.List;

import app.listener.DeleteListener;
import app.repository.AppRepository;
import app.ringtone.player.listener.click.ClickListener;
import app.ringtone.player.ui.adapter.song.SongAdapter;
import app.ui.songs.BaseSongFragment;

/**
 * Shared body of the album, artist, genre and favourites screens: a list of songs with Play and
 * Shuffle in the header.
 */
public abstract class DetailFragment extends BaseSongFragment implements SongAdapter.OnSongActionListener, DeleteListener {
    /**
     * Created in setupRecyclerView just before the first load, so load must not run earlier.
     */
    protected AppRepository repository;

    /** Loads the entry and hands its songs to showSongs. */
    protected abstract void load();

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Detail lists arrive whole, so the load-more footer stays hidden.
        binding.loadMoreView.setVisibility(View.GONE);
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner stops at once, and the list is reloaded in place.
                binding.swipeRefresh.setRefreshing(false);
                load();
            }
        });
        binding.loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        repository = new AppRepository(activity.getApplication());
        showLoading();
        load();
    }

    /** The row menu; the favourites screen shows its own. */
    protected void showMenu(View view, Song song) {
        activity.showSongMenu(view, song);
    }

    protected void showSongs(List<Song> list) {
        hideLoading();
        // Clearing the list and all sections first makes a reload replace the previous contents
        // instead of appending to them.
        songs.clear();
        adapter.removeAllSections();
        if (list != null && list.size() > 0) {
            songs.addAll(list);
            // The row adapter is handed this same songs list, so the positions it reports index
            // straight into songs.
            SongAdapter songAdapter = new SongAdapter(activity, true, R.layout.item_song_header, songs, new ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (view.getId()) {
                        case R.id.option_img:
                            showMenu(view, songs.get(position));
                            break;
                        case R.id.root:
                            activity.playFromIndex(position, songs);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
            songAdapter.setOnSongActionListener(this);
            adapter.addSection(songAdapter);
        } else {
            // A null or empty list shows the empty state and adds no section.
            showEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleted() {
        // After a delete the entry loads again, so removed songs drop out of the list.
        load();
    }

    @Override
    public void onActionClick(int id) {
        switch (id) {
            case R.id.myButtonPlay:
                // Play starts at the first song; Shuffle hands the whole list to the activity.
                activity.playFromIndex(0, songs);
                break;
            case R.id.myButtonShuffle:
                activity.playRandomFrom(songs);
                break;
        }
    }
}
