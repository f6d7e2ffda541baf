/*
 * Drives the search screen: the options menu inflates and expands a SearchView, and each text
 * change is trimmed and sent to both the activity and the inherited view model's search.
 * setupViews observes the view model's results, and showSearchResults rebuilds the inherited
 * itemAdapter as up to three sections (songs, albums, artists). Each section gets a new adapter
 * whose click handlers index into the lists of that result. Submitting a query only hides the
 * keyboard, and collapsing the search item clears focus and goes back.
 */
package ui.search;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;

import app.state.HomeData;
import app.ringtone.player.listener.click.ClickListener;
import app.ringtone.player.ui.adapter.category.AlbumAdapter;
import app.ringtone.player.ui.adapter.category.ArtistAdapter;
import app.ringtone.player.ui.adapter.song.SongAdapter;
import app.util.AppUtils;

import com.ritonbes.malayalamtone.R;

/**
 * A simple {@link BaseSearchFragment} subclass.
 */

public class SearchFragment extends BaseSearchFragment implements SearchView.OnQueryTextListener {

    /**
     * Assigned in onCreateOptionsMenu and null until then, which is why clearSearchFocus checks
     * it.
     */
    private SearchView searchView;

    public SearchFragment() {
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home/up item navigates back through the activity; other items go to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                activity.navigateBack();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Results already follow every text change, so submitting only hides the keyboard;
        // returning false leaves the SearchView's default handling in place.
        clearSearchFocus();
        return false;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again with the next view.
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), new Observer<HomeData>() {
            @Override
            public void onChanged(HomeData homeData) {
                showSearchResults(homeData);
            }
        });
    }

    public void clearSearchFocus() {
        if (searchView != null) {
            AppUtils.hideKeyboard(activity, searchView);
            searchView.clearFocus();
        }
    }

    private void showSearchResults(final HomeData homeData) {
        // The sections are removed before every rebuild; they are added in a fixed order (songs,
        // albums, artists), each only when it has entries.
        itemAdapter.removeAllSections();
        // A null result, or all three lists empty, shows the empty state and leaves no sections.
        if (homeData == null || (homeData.songs.isEmpty() && homeData.albums.isEmpty() && homeData.artists.isEmpty())) {
            binding.setEmpty(true);
        } else {
            if (homeData.songs != null && !homeData.songs.isEmpty()) {
                // Each rebuild creates a new adapter whose listener captures this homeData, so
                // positions index into the same list that is on screen.
                SongAdapter songAdapter = new SongAdapter(activity, false, R.layout.item_search_header, homeData.songs, new ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (view.getId()) {
                            case R.id.option_img:
                                activity.showSongMenu(view, homeData.songs.get(position));
                                break;
                            case R.id.root:
                                activity.playFromIndex(position, homeData.songs);
                                // Rebinds all sections after starting playback from the tapped
                                // song.
                                itemAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });
                itemAdapter.addSection(songAdapter);
            }

            if (homeData.albums != null && !homeData.albums.isEmpty()) {
                AlbumAdapter albumAdapter = new AlbumAdapter(activity, R.layout.item_category_lanscapse_layout,
                        R.layout.item_search_header, homeData.albums, new ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Passes -1 as the second argument, as the library album grid does.
                        activity.showAlbumDetail(homeData.albums.get(position).getId(), -1);
                    }
                });
                itemAdapter.addSection(albumAdapter);
            }

            if (homeData.artists != null && !homeData.artists.isEmpty()) {
                ArtistAdapter artistAdapter = new ArtistAdapter(activity, R.layout.item_category_lanscapse_layout,
                        R.layout.item_search_header, homeData.artists, new ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        activity.showArtistDetail(homeData.artists.get(position).getId());
                    }
                });
                itemAdapter.addSection(artistAdapter);
            }
            // Reached only after at least one section was added.
            binding.setEmpty(false);
        }
        // Notifies after any outcome, including the empty case, so old sections stop showing.
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContentReady() {

    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // For example, "  rock " becomes "rock" for both calls; a null text sends an empty query.
        if (newText != null) {
            activity.setQuery(newText.trim());
            viewModel.search(newText.trim());
        } else {
            activity.setQuery("");
            viewModel.search("");
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Removes items added by the host before inflating, so only the search menu appears.
        menu.clear();
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        // Lifts the default width cap so the field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Opens the search field as soon as the menu is built.
        menuItem.expandActionView();
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                clearSearchFocus();
                activity.onBackPressed();

                // Returning false blocks the collapse itself, since the back navigation above
                // already leaves the screen.
                return false;
            }
        });
        // Posting the assignment delays it until the view's queue runs it after this setup, so
        // text events raised while expanding and building the menu do not reach onQueryTextChange.
        searchView.post(() -> searchView.setOnQueryTextListener(this));
    }
}
