/*
 * Lists the served search keywords as tappable categories in the shared song-list screen, with
 * pull-to-refresh and the load-more view turned off.
 */
package ringtone.player.app.ui.fragment.songs;

import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.data.model.Category;
import com.ritonbes.malayalamtone.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.CategoryAdapter;
import app.ui.songs.BaseSongFragment;

/**
 * The drawer's "More" screen: the search keywords of the served search config. A tap opens the
 * online search for that keyword.
 */
public class MoreFragment extends BaseSongFragment {

    public MoreFragment() {
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        setTitle(getString(R.string.nav_more));
        binding.swipeRefresh.setEnabled(false);
        binding.loadMoreView.setVisibility(android.view.View.GONE);
        List<Category> keywords = new ArrayList<>();
        // Each keyword becomes a Category carrying only a name, which is the one field the tap
        // handler reads.
        for (String keyword : ((App) activity.getApplication()).getSearchKeywords()) {
            Category category = new Category();
            category.setName(keyword);
            keywords.add(category);
        }
        // Sections are cleared first so a repeated setup does not stack a second keyword list.
        adapter.removeAllSections();
        // With no keywords the empty state shows and no section is added.
        if (keywords.isEmpty()) {
            showEmpty();
            return;
        }
        hideLoading();
        adapter.addSection(new CategoryAdapter(activity, R.layout.item_category_header_empty_layout, keywords,
                new CategoryAdapter.CategoryClickListener() {
                    @Override
                    public void onCategoryClick(Category category) {
                        // The keyword goes to the activity's online search as the query text.
                        activity.searchSongs(category.getName());
                    }
                }));
        adapter.notifyDataSetChanged();
    }
}
