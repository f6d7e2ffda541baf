/*
 * Shows search results for the query passed through newInstance and loads more of them as the list
 * is scrolled. setupRecyclerView sets the toolbar title, adds scroll, retry, library and swipe
 * listeners, observes the view model's search state and makes the first request. No page number is
 * kept here: paging is gated on the view model's total count and next URL. The observer toggles
 * the loading views, clears the shared loading flag on results and errors, and rebuilds the
 * adapter section from the songs list, replacing it on SUCCESS and appending on SUCCESS_MORE.
 */
package app.ui.songs;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ritonbes.malayalamtone.R;

import app.state.LoadStatus;
import app.state.SongsState;

import app.ringtone.player.listener.click.ClickListener;

import app.ringtone.player.ui.adapter.song.SongAdapter;

public class SearchFragment extends BaseSongFragment implements SongAdapter.OnSongActionListener {
    private ClickListener itemClickListener = new ClickListener() {
        public void onItemClick(View v, int position) {
            switch (v.getId()) {
                case R.id.option_img:
                    activity.showSongMenu(v, songs.get(position));
                    return;
                case R.id.root:
                    // A row tap plays the whole result list starting at the tapped position.
                    activity.playFromIndex(position, songs);
                    adapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Read from the arguments in onCreate; may be null or empty until the fallback in
     * setupRecyclerView.
     */
    private String searchQuery;


    /**
     * Wraps the shared songs list in one SongAdapter section; the observer removes all sections
     * before calling this.
     */
    private void setupAdapter() {
        SongAdapter songAdapter = new SongAdapter(activity, false, R.layout.item_song_header, songs, itemClickListener);
        songAdapter.setOnSongActionListener(this);
        adapter.addSection(songAdapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The key written here must match the one read in onCreate.
     */
    public static SearchFragment newInstance(String key) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("Key_search", key);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchQuery = getArguments().getString("Key_search");
    }


    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // The title uses the query as passed; the app-name fallback further down applies only to
        // the request.
        binding.toolbar.setTitle(searchQuery);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    // More pages load only while the known total exceeds what is loaded, the
                    // view model holds a non-empty next URL and no request is pending.
                    if (viewModel.getTotalCount() > 0 && songs.size() > 0 && songs.size()
                            < viewModel.getTotalCount()
                            && viewModel.getNextUrl() != null
                            && !viewModel.getNextUrl().equals("") && !loading) {
                        // Takes no page argument, unlike the category request, so the view model
                        // decides which page comes next.
                        viewModel.loadSearchSongs(LoadStatus.LOADING_MORE, searchQuery);
                    }
                }


            }
        });

        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.loadingLayout.setOnRetryClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Retry and refresh skip the request for a null or empty query; by the time either
                // can be tapped, the fallback at the end of this method has already replaced such
                // a query.
                if (searchQuery != null && !searchQuery.isEmpty()) {
                    viewModel.loadSearchSongs(LoadStatus.LOADING, searchQuery);
                }
            }
        });
        binding.loadingLayout.setOnLibraryClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                activity.showLibrary();
            }
        });
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                try {
                    hideLoading();
                    // The swipe spinner is cleared at once, and the REFRESH branch of the observer
                    // does not set it again.
                    binding.swipeRefresh.setRefreshing(false);
                    if (searchQuery != null && !searchQuery.isEmpty()) {
                        viewModel.loadSearchSongs(LoadStatus.REFRESH, searchQuery);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmpty();
                }
            }
        });
        binding.swipeRefresh.setEnabled(true);
        binding.swipeRefresh.setRefreshing(false);


        // Bound to the view lifecycle, so a recreated view registers a fresh observer without
        // doubling callbacks.
        viewModel.getSearchSongs().observe(getViewLifecycleOwner(), new Observer<SongsState>() {
            public void onChanged(SongsState state) {
                if (state.status == LoadStatus.LOADING) {
                    loading = true;
                    binding.loadMoreView.setVisibility(View.GONE);
                    showLoading();
                    binding.swipeRefresh.setRefreshing(false);
                } else if (state.status == LoadStatus.REFRESH) {
                    loading = true;
                    binding.loadMoreView.setVisibility(View.GONE);
                    hideLoading();
                }else if (state.status == LoadStatus.LOADING_MORE) {
                    loading = true;
                    hideLoading();
                    binding.swipeRefresh.setRefreshing(false);
                    binding.loadMoreView.setVisibility(View.VISIBLE);
                } else if (state.status == LoadStatus.SUCCESS) {
                    binding.loadMoreView.setVisibility(View.GONE);
                    hideLoading();
                    binding.swipeRefresh.setRefreshing(false);
                    // SUCCESS replaces the list: songs is cleared first, and an empty result shows
                    // the empty view with no section.
                    songs.clear();
                    if (state.songs != null && state.songs.size() > 0) {
                        adapter.removeAllSections();
                        songs.addAll(state.songs);
                        setupAdapter();
                    } else {
                        showEmpty();
                    }
                    loading = false;

                }  else if (state.status == LoadStatus.SUCCESS_MORE) {
                    binding.loadMoreView.setVisibility(View.GONE);
                    hideLoading();
                    // SUCCESS_MORE appends; an empty page leaves the list unchanged but still
                    // clears loading.
                    if (state.songs != null && state.songs.size() > 0) {
                        adapter.removeAllSections();
                        songs.addAll(state.songs);
                        setupAdapter();
                    }
                    loading = false;

                } else if (state.status == LoadStatus.ERROR) {
                    binding.loadMoreView.setVisibility(View.GONE);
                    binding.swipeRefresh.setRefreshing(false);
                    // An error keeps results already on screen and shows the empty view only when
                    // nothing has loaded.
                    if (songs.size() == 0) {
                        showEmpty();
                    } else {
                        hideLoading();
                    }
                    loading = false;
                }
            }

        });
        // A null or empty query falls back to the app name string, so the first request has text
        // to search.
        if (searchQuery == null || searchQuery.isEmpty()) {
            searchQuery = getString(R.string.app_name);
        }
        viewModel.loadSearchSongs(LoadStatus.LOADING, searchQuery);
    }

    @Override
    public void onActionClick(int id) {
        switch (id) {
            case R.id.myButtonPlay:
                // Header buttons pass the whole list: play starts it at index 0, shuffle hands it
                // to playRandomFrom.
                activity.playFromIndex(0, songs);
                break;
            case R.id.myButtonShuffle:
                activity.playRandomFrom(songs);
                break;
        }
    }
}
