/*
 * Shows one category's songs with paging. onCreate reads the top flag, category id and title from
 * the arguments and starts at page 1. setupRecyclerView adds scroll, retry, library and swipe
 * listeners, observes the view model's category song state and makes the first LOADING request.
 * Each request reports back through the observer, which toggles the loading, load-more and refresh
 * views, stores page and pageCount from the result and rebuilds the adapter section from the
 * shared songs list. The loading flag the observer keeps gates the scroll listener, so at most one
 * page request is started at a time.
 */
package app.ui.songs;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;

import app.state.LoadStatus;
import app.state.SongsState;

import app.util.ApiConfig;

import app.ringtone.player.listener.click.ClickListener;

import app.ringtone.player.ui.adapter.song.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseSongFragment implements SongAdapter.OnSongActionListener {


    private String categoryId;
    private Observer<SongsState> songsObserver;
    private boolean top = false;
    private String title;
    /**
     * page is the value sent with the next request and is overwritten with state.page on each
     * success; totalPages comes from state.pageCount and bounds scroll paging.
     */
    private int page, totalPages;

    private ClickListener itemClickListener = new ClickListener() {
        public void onItemClick(View v, int position) {
            switch (v.getId()) {
                case R.id.option_img:
                    activity.showSongMenu(v, songs.get(position));
                    return;
                case R.id.root:
                    // A row tap plays a one-song list holding only that song, so playback starts
                    // at index 0 rather than at the tapped position.
                    List<Song> tapped = new ArrayList<>();
                    tapped.add(songs.get(position));
                    activity.playFromIndex(0, tapped);
                    adapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    };


    /**
     * Wraps the shared songs list in one SongAdapter section; the observer removes all sections
     * first, so the adapter never holds two song sections.
     */
    private void setupAdapter() {
        SongAdapter songAdapter = new SongAdapter(activity, false, R.layout.item_song_header, songs, itemClickListener);
        songAdapter.setOnSongActionListener(this);
        adapter.addSection(songAdapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onActionClick(int id) {
        switch (id) {
            // Header buttons pass the whole loaded list: play starts it at index 0, shuffle hands
            // it to playRandomFrom.
            case R.id.myButtonPlay:
                activity.playFromIndex(0, songs);
                break;
            case R.id.myButtonShuffle:
                activity.playRandomFrom(songs);
                break;
        }
    }

    protected void setupRecyclerView() {
        super.setupRecyclerView();

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    // More pages load only when the list holds at least ApiConfig.PAGE_SIZE songs,
                    // so a short first result never asks for more, and while page has not passed
                    // totalPages.
                    if (songs.size() >= ApiConfig.PAGE_SIZE && page <= totalPages) {
                        if (!loading) {
                            // page is not incremented here; the request uses whatever page the
                            // last SUCCESS or SUCCESS_MORE stored.
                            viewModel.loadCategorySongs(page, LoadStatus.LOADING_MORE, top, categoryId);
                        }
                    }
                }


            }
        });

        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.loadingLayout.setOnRetryClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Retry starts paging over at page 1 of 1 before the full-screen load.
                page = 1;
                totalPages = 1;
                viewModel.loadCategorySongs(page, LoadStatus.LOADING, top, categoryId);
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
                    page = 1;
                    totalPages = 1;
                    // Like retry, a refresh resets paging to page 1 so the result replaces the
                    // list rather than appending.
                    viewModel.loadCategorySongs(page, LoadStatus.REFRESH, top, categoryId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the request throws, the empty view is shown instead of a
                    // spinner.
                    showEmpty();
                }
            }
        });
        binding.swipeRefresh.setEnabled(true);
        binding.swipeRefresh.setRefreshing(false);


        songsObserver = new Observer<SongsState>() {
            public void onChanged(SongsState state) {

                // A first or retried load shows the full-screen loading view and hides the
                // load-more footer.
                if (state.status == LoadStatus.LOADING) {
                    loading = true;
                    binding.loadMoreView.setVisibility(View.GONE);
                    showLoading();
                    binding.swipeRefresh.setRefreshing(false);
                } else if (state.status == LoadStatus.REFRESH) {
                    loading = true;
                    binding.loadMoreView.setVisibility(View.GONE);
                    hideLoading();
                } else if (state.status == LoadStatus.LOADING_MORE) {
                    loading = true;
                    hideLoading();
                    binding.swipeRefresh.setRefreshing(false);
                    binding.loadMoreView.setVisibility(View.VISIBLE);
                } else if (state.status == LoadStatus.SUCCESS) {
                    binding.loadMoreView.setVisibility(View.GONE);
                    hideLoading();
                    binding.swipeRefresh.setRefreshing(false);
                    page = state.page;
                    totalPages = state.pageCount;
                    // SUCCESS replaces the list: songs is cleared before the new result is added,
                    // and an empty result shows the empty view with no section.
                    songs.clear();
                    if (state.songs != null && state.songs.size() > 0) {
                        // Existing sections are removed before setupAdapter adds a fresh one;
                        // without this each result would stack another song section.
                        adapter.removeAllSections();
                        songs.addAll(state.songs);
                        setupAdapter();
                    } else {
                        showEmpty();
                    }
                    loading = false;

                } else if (state.status == LoadStatus.SUCCESS_MORE) {
                    binding.loadMoreView.setVisibility(View.GONE);
                    hideLoading();
                    page = state.page;
                    totalPages = state.pageCount;
                    // SUCCESS_MORE appends to songs; an empty page leaves the list and sections as
                    // they were but still clears loading so paging can continue.
                    if (state.songs != null && state.songs.size() > 0) {
                        adapter.removeAllSections();
                        songs.addAll(state.songs);
                        setupAdapter();
                    }
                    loading = false;

                } else if (state.status == LoadStatus.ERROR) {
                    binding.loadMoreView.setVisibility(View.GONE);
                    binding.swipeRefresh.setRefreshing(false);
                    // An error keeps songs already on screen and shows the empty view only when
                    // nothing has loaded yet.
                    if (songs.size() == 0) {
                        showEmpty();
                    } else {
                        hideLoading();
                    }
                    loading = false;
                }

            }

        };
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and a
        // recreated view registers a new one without doubling callbacks.
        viewModel.getCategorySongs().observe(getViewLifecycleOwner(), songsObserver);
        binding.loadMoreView.setVisibility(View.GONE);
        showLoading();
        // Uses page 1 from onCreate on first creation; after view recreation it uses the page
        // stored by the last success.
        viewModel.loadCategorySongs(page, LoadStatus.LOADING, top, categoryId);
        setTitle(title);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must have been set, as newInstance does; without them getArguments()
        // returns null and this line throws.
        top = arguments.getBoolean("top");
        categoryId = arguments.getString("cateId");
        title = arguments.getString("Title");
        // A missing id becomes an empty string so every request receives a non-null category id.
        if (categoryId == null) {
            categoryId = "";
        }
        page = 1;
        totalPages = 1;


    }

    /**
     * The keys written here must match the ones read back in onCreate.
     */
    public static CategoryFragment newInstance(boolean top, String categoryId, String title) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("top", top);
        args.putString("cateId", categoryId);
        args.putString("Title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(getActivity() == null)
            return;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_to_current_playing:
                // Each handled menu action passes the whole loaded list to the activity; unmatched
                // ids fall through to the superclass.
                activity.addListToQueue(songs);
                return true;
            case R.id.action_message:
                activity.openMessages();
                return true;
            case R.id.action_play_next:
                activity.playList(songs);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu leaves the toolbar without option items on this screen.
        menu.clear();
    }
}
