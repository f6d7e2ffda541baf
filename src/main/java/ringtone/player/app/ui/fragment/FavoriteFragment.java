package ringtone.player.app.ui.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obmevio.freeringtone.data.model.Song;
import com.ritonbes.malayalamtone.R;

import java.util.List;

import app.music.core.listener.SongsCallback;
import app.repository.AppRepository;
import app.ringtone.player.listener.click.ClickListener;
import app.ringtone.player.ui.adapter.song.SongAdapter;
import app.ui.songs.BaseSongFragment;

/**
 * The liked songs (AppRepository.loadSongs(0)); row menus offer "remove from favourite".
 */
public class FavoriteFragment extends BaseSongFragment implements SongAdapter.OnSongActionListener {
    private AppRepository repository;

    public FavoriteFragment() {
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        setTitle(getString(R.string.nav_favorite));
        binding.loadMoreView.setVisibility(View.GONE);
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                binding.swipeRefresh.setRefreshing(false);
                reloadFavorites();
            }
        });
        binding.loadingLayout.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFavorites();
            }
        });
        repository = new AppRepository(activity.getApplication());
        showLoading();
        reloadFavorites();
    }

    public void reloadFavorites() {
        repository.loadSongs(0, new SongsCallback() {
            @Override
            public void onLoaded(List<Song> list) {
                hideLoading();
                songs.clear();
                adapter.removeAllSections();
                if (list != null && list.size() > 0) {
                    songs.addAll(list);
                    SongAdapter songAdapter = new SongAdapter(activity, false, R.layout.item_song_header, songs, new ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            switch (view.getId()) {
                                case R.id.option_img:
                                    activity.showFavoriteSongMenu(view, songs.get(position));
                                    break;
                                case R.id.root:
                                    activity.playFromIndex(position, songs);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
                    songAdapter.setOnSongActionListener(FavoriteFragment.this);
                    adapter.addSection(songAdapter);
                } else {
                    showEmpty();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActionClick(int id) {
        switch (id) {
            case R.id.myButtonPlay:
                activity.playFromIndex(0, songs);
                break;
            case R.id.myButtonShuffle:
                activity.playRandomFrom(songs);
                break;
        }
    }
}
