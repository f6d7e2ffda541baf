/*
 * Prepares the grid state shared by the category fragments. onCreate computes a column count,
 * builds a GridLayoutManager with a span lookup, and creates the sectioned adapter. All three live
 * for the fragment instance, not for one view, so subclasses reattach them in each setupViews.
 */
package ui.library;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ringtone.player.ui.adapter.song.SongAdapter;
import app.ringtone.player.viewmodel.HomeViewModel;

import com.ritonbes.malayalamtone.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class GridFragment extends BaseFragment {
    protected GridLayoutManager gridLayoutManager;
    protected SectionedRecyclerViewAdapter concatAdapter;
    protected HomeViewModel viewModel;
    protected int spanCount;

    public GridFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Column count from the screen size in dp, at least two columns
        int gridSizeDP = (int) (getResources().getDimension(R.dimen._120sdp) / getResources().getDisplayMetrics().density);
        int screenSize = app.minScreenSize;
        int calculateSpanCount = screenSize / gridSizeDP;
        // Integer division can yield 0 or 1, for example 200 / 120 = 1, so the count is raised to
        // 2.
        if (calculateSpanCount < 2)
            spanCount = 2;
        else
            spanCount = screenSize / gridSizeDP;
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (concatAdapter.getSectionItemViewType(position) != SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER)
                    return 1;
                if (concatAdapter.getSectionForPosition(position) instanceof SongAdapter)
                    return 1;
                return spanCount;
            }
        });
        // The lookup reads concatAdapter only at layout time, so creating the adapter after the
        // lookup is set is enough.
        concatAdapter = new SectionedRecyclerViewAdapter();
    }
}
