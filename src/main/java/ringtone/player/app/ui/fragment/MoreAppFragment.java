package ringtone.player.app.ui.fragment;

import android.view.View;

import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.data.model.Category;
import com.ritonbes.malayalamtone.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.CategoryAdapter;
import app.ui.songs.BaseSongFragment;
import creactivetoolsever.bananaone.data.model.DudeModel;

/**
 * The promoted apps (App.getDudeModels()); a tap opens the app, or its link when it is not
 * installed. Without promo models the empty state shows.
 */
public class MoreAppFragment extends BaseSongFragment {

    public MoreAppFragment() {
    }

    protected int getTitleRes() {
        return R.string.nav_more_app;
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        setTitle(getString(getTitleRes()));
        binding.swipeRefresh.setEnabled(false);
        binding.loadMoreView.setVisibility(View.GONE);
        List<Category> promos = new ArrayList<>();
        List<DudeModel> models = ((App) activity.getApplication()).getDudeModels();
        if (models != null) {
            for (DudeModel model : models) {
                Category category = new Category();
                category.setDudeModel(model);
                promos.add(category);
            }
        }
        adapter.removeAllSections();
        if (promos.isEmpty()) {
            showEmpty();
            return;
        }
        hideLoading();
        // promo rows open through AppUtils.openModel, so no category listener is needed
        adapter.addSection(new CategoryAdapter(activity, R.layout.item_category_header_empty_layout, promos, null));
        adapter.notifyDataSetChanged();
    }
}
