/*
 * Shows categories in a sectioned grid and opens a category when one is tapped. onCreateView
 * inflates the layout, then setupViews sizes the grid from the screen, wires retry, library and
 * swipe listeners, creates the view model and observes its category state. Each SUCCESS copies the
 * result into the list held by the App object, and populateCategories rebuilds the single adapter
 * section from that list. A request is made on view creation only when that list is empty.
 */
package app.ui.songs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kabouzeid.appthemehelper.ThemeStore;
import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.data.model.Category;
import com.obmevio.freeringtone.ui.activity.MainActivity;

import app.state.CategoriesState;
import app.state.LoadStatus;

import app.databinding.HomeBinding;

import app.ui.adapter.CategoryAdapter;

import app.ringtone.player.viewmodel.HomeViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * Category grid. Loaded categories are kept in app.getCategories() on the App object, so a recreated
 * view shows them at once without a new request.
 */
public class HomeFragment extends Fragment {

    private SectionedRecyclerViewAdapter adapter;

    private App app;
    protected MainActivity activity;
    private Observer<CategoriesState> categoriesObserver;
    private HomeBinding binding;
    private GridLayoutManager gridLayoutManager;
    /**
     * Default column count, replaced in setupViews from the screen size.
     */
    private int spanCount = 2;
    private HomeViewModel viewModel;

    private CategoryAdapter.CategoryClickListener categoryClickListener = new CategoryAdapter.CategoryClickListener() {
        @Override
        public void onCategoryClick(Category category) {
            activity.openCategory(category);
        }
    };


    private void setupViews() {
        setupToolbar();
        // getDimension returns pixels; dividing by density converts the item width to dp for
        // comparison with app.minScreenSize.
        int gridSizeDP = (int) (getResources().getDimension(R.dimen._120sdp) / getResources().getDisplayMetrics().density);
        // Columns are how many item widths fit across the smaller screen size, at least 2. With a
        // 120 dp item, 360 / 120 gives 3 columns, while 200 / 120 gives 1 and falls back to 2.
        if (app.minScreenSize / gridSizeDP < 2) {
            spanCount = 2;
        } else {
            spanCount = app.minScreenSize / gridSizeDP;
        }
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers (view type 0) fill a whole row; all others take one column.
                if (adapter.getSectionItemViewType(position) != SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) {
                    return 1;
                }
                return spanCount;
            }
        });
        // A new adapter per view, so a recreated view starts with no sections until
        // populateCategories fills it.
        adapter = new SectionedRecyclerViewAdapter();
        adapter.removeAllSections();
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setVerticalScrollBarEnabled(false);
        binding.recyclerView.setAdapter(adapter);

        binding.loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retry repeats the full-screen load.
                viewModel.loadCategories(LoadStatus.LOADING);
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
                    // The spinner is cleared here, and the observer's REFRESH branch turns it back
                    // on while the request runs.
                    binding.swipeRefresh.setRefreshing(false);
                    viewModel.loadCategories(LoadStatus.REFRESH);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the request throws, the empty view is shown.
                    showEmpty();
                }
            }
        });
        binding.swipeRefresh.setEnabled(true);
        binding.swipeRefresh.setRefreshing(false);

        // Must be fetched before the observer is registered and before any loadCategories call
        // below.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        categoriesObserver = new Observer<CategoriesState>() {
            public void onChanged(CategoriesState state) {

                if (state.status == LoadStatus.LOADING) {
                    showLoading();
                    binding.swipeRefresh.setRefreshing(false);
                } else if (state.status == LoadStatus.REFRESH) {
                    binding.swipeRefresh.setRefreshing(true);
                    hideLoading();
                } else if (state.status == LoadStatus.SUCCESS) {
                    hideLoading();
                    binding.swipeRefresh.setRefreshing(false);
                    // The App list is cleared even on an empty result, so a refresh returning
                    // nothing empties the grid; populateCategories then adds no section.
                    app.getCategories().clear();
                    if (state.categories != null && state.categories.size() > 0) {
                        app.getCategories().addAll(state.categories);
                    } else {
                        showEmpty();
                    }
                    populateCategories();
                } else if (state.status == LoadStatus.ERROR) {
                    hideLoading();
                    binding.swipeRefresh.setRefreshing(false);
                    // The empty view appears only when no categories are held.
                    if (app.getCategories() == null || app.getCategories().size() <= 0) {
                        showEmpty();
                    } else {
                        // loaded categories stay on screen
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        viewModel.getCategories().observe(getViewLifecycleOwner(), categoriesObserver);
        // Categories already held by the App object are shown at once; only an empty list makes a
        // request.
        if (app.getCategories().size() > 0) {
            hideLoading();
            populateCategories();
        } else {
            showLoading();
            viewModel.loadCategories(LoadStatus.LOADING);
        }
    }

    private void setupToolbar() {
        int primaryColor = ThemeStore.primaryColor(getActivity());
        binding.appBar.setBackgroundColor(primaryColor);
        binding.toolbar.setBackgroundColor(primaryColor);
        binding.toolbar.setNavigationIcon(R.drawable.menu);
        setHasOptionsMenu(true);
        activity.setToolbar(binding.toolbar);
        binding.toolbar.setTitle(R.string.app_name);
    }

    private void populateCategories() {
        // Removes the old section on every call so repeated results never stack sections; an empty
        // list leaves the adapter with none.
        adapter.removeAllSections();
        if (app.getCategories().size() > 0) {
            adapter.addSection(new CategoryAdapter(activity,
                    R.layout.item_category_header, app.getCategories(), categoryClickListener));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void hideLoading() {
        if (binding.loadingLayout != null)
            binding.loadingLayout.hideLoading();
    }



    public void showLoading() {
        if (binding.loadingLayout != null)
            binding.loadingLayout.showLoading();
    }

    public void showEmpty() {
        if (binding.loadingLayout != null)
            binding.loadingLayout.setEmpty(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        setupViews();
        return binding.getRoot();
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(getActivity() == null)
            return;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts require MainActivity as host and App as the application class; anything else
        // throws ClassCastException.
        activity = (MainActivity) getActivity();
        app = (App) getActivity().getApplication();


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the messages action is handled here; any other id goes to the superclass.
        if (item.getItemId() != R.id.action_message) {
            return super.onOptionsItemSelected(item);
        }
        activity.openMessages();
        return true;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing before inflating leaves only the menu_live items in the toolbar.
        menu.clear();
        inflater.inflate(R.menu.menu_live, menu);
    }
}
