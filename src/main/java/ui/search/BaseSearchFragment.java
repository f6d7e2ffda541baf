package ui.search;

import android.os.Bundle;
import android.util.TypedValue;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ritonbes.malayalamtone.R;

import app.ringtone.player.viewmodel.HomeViewModel;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import ui.library.BaseFragment;

/**
 * Base of the local search screen: a sectioned list over the search view model, with an options
 * menu; rows are redrawn when the player starts or pauses.
 */
public class BaseSearchFragment extends BaseFragment {
    protected SectionedRecyclerViewAdapter itemAdapter;
    protected HomeViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Added over the current screen: its toolbar stays visible above and holds the search
        // field, the rest is covered.
        TypedValue actionBarSize = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true);
        binding.getRoot().setPadding(0, getResources().getDimensionPixelSize(actionBarSize.resourceId), 0, 0);
        binding.getRoot().setBackgroundResource(R.color.windowBackground);
        binding.getRoot().setClickable(true);
        itemAdapter = new SectionedRecyclerViewAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(itemAdapter);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    }

    public void notifyPlayerResumed() {
        itemAdapter.notifyDataSetChanged();
    }

    public void notifyPlayerPaused() {
        itemAdapter.notifyDataSetChanged();
    }
}
