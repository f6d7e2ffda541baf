/*
 * Base for song-list screens. onCreate builds the song list, layout manager and sectioned adapter
 * once per fragment instance. onCreateView inflates the layout and calls setupRecyclerView, which
 * themes the toolbar, attaches the adapter and layout manager, and fetches the view model.
 * Subclasses override setupRecyclerView and call super first, so binding and viewModel are set
 * before they add scroll paging and observers. The scroll counters, threshold and loading flag
 * live here so each subclass's listener and observer share one paging state.
 */
package app.ui.songs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.kabouzeid.appthemehelper.ThemeStore;
import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.ui.activity.MainActivity;

import app.databinding.LiveSongBinding;

import e.ringtone.app.viewmodel.SongListViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSongFragment extends Fragment {
    protected MainActivity activity;
    protected SectionedRecyclerViewAdapter adapter;
    protected LiveSongBinding binding;
    protected LinearLayoutManager layoutManager;
    protected SongListViewModel viewModel;
    /**
     * Rewritten by the subclass scroll listeners on every onScrolled call; they carry nothing from
     * one call to the next.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    /**
     * The next page is requested once total minus visible is at most first visible plus this
     * threshold. For example, 20 items with 5 visible trigger when the first visible position
     * reaches 14, since 15 <= 14 + 1.
     */
    int visibleThreshold = 1;
    /**
     * True from the moment a request reports a loading state until a result or error arrives, so
     * further scrolling does not start duplicate page loads.
     */
    protected boolean loading = false;
    protected List<Song> songs;


    private void setupToolbar() {
        int primaryColor = ThemeStore.primaryColor(getActivity());
        binding.toolbar.setBackgroundColor(primaryColor);
        binding.toolbar.setNavigationIcon(R.drawable.menu);
        setHasOptionsMenu(true);
        // setHasOptionsMenu lets this fragment's menu callbacks run once the activity adopts the
        // toolbar.
        activity.setToolbar(binding.toolbar);
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_song, container, false);
        // Runs after inflation because setupRecyclerView and its overrides read binding.
        setupRecyclerView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the layout manager outlives the view; a recreated view attaches it again
        binding.recyclerView.setLayoutManager(null);
        binding.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires MainActivity as host; any other activity throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        // Created here rather than in onCreateView, so the list, adapter and layout manager
        // outlive a destroyed and recreated view.
        songs = new ArrayList<>();
        layoutManager = new LinearLayoutManager(activity);
        adapter = new SectionedRecyclerViewAdapter();
    }

    protected void setTitle(String title) {
        binding.toolbar.setTitle(title);
    }

    protected void hideLoading() {
        if (binding.loadingLayout != null)
            binding.loadingLayout.hideLoading();
    }

    protected void setupRecyclerView() {
        setupToolbar();
        setHasOptionsMenu(true);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Scoped to this fragment, so a recreated view gets the same view model instance and its
        // state.
        viewModel = ViewModelProviders.of(this).get(SongListViewModel.class);
    }

    protected void showLoading() {
        if (binding.loadingLayout != null)
            binding.loadingLayout.showLoading();
    }

    protected void showEmpty() {
        if (binding.loadingLayout != null)
            binding.loadingLayout.setEmpty(false);
    }
}
