/*
 * Lists songs vertically in a sectioned adapter that is rebuilt with each view. setupViews creates
 * a SongAdapter over a songs list that lives for the fragment instance. It then observes
 * SongListViewModel, and each emission removes all sections, refills the list and re-adds the
 * section only when songs exist. Tapping a row plays from that index, the option icon opens the
 * song menu, and the header's buttons play from the start or shuffle. Refreshes are requested on
 * resume and through onContentReady, which also runs after deletions.
 */
package ui.library;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.player.listener.click.ClickListener;
import app.ringtone.player.ui.adapter.song.SongAdapter;
import e.ringtone.app.viewmodel.SongListViewModel;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class SongFragment extends BaseFragment {

    /**
     * Created anew in each setupViews.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rebuilt with each view, so unlike GridFragment's shared adapter it carries no sections left
     * from an earlier view.
     */
    protected SectionedRecyclerViewAdapter adapter;

    /**
     * Created once in onCreate and shared with every SongAdapter built for later views; the
     * observer clears and refills it in place.
     */
    private List<Song> songs;
    private SongListViewModel viewModel;

    public SongFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songs = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on viewModel having been set in setupViews, which runs from onCreateView before
        // onResume.
        viewModel.refreshSongs();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        viewModel.refreshSongs();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        adapter = new SectionedRecyclerViewAdapter();
        final SongAdapter songAdapter = new SongAdapter(activity, true, R.layout.item_song_header, songs, new ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Dispatches on the clicked view's id; any id other than the two handled
                        // is ignored.
                        switch (view.getId()) {
                            case R.id.option_img:
                                activity.showSongMenu(view, songs.get(position));
                                break;
                            case R.id.root:
                                activity.playFromIndex(position, songs);
                                // Rebinds every row after playback starts from the tapped
                                // position.
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });
        songAdapter.setOnSongActionListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onActionClick(int actionId) {
                switch (actionId) {
                    case R.id.myButtonPlay:
                        // Play always starts from index 0 of the full current list.
                        activity.playFromIndex(0, songs);
                        break;
                    case R.id.myButtonShuffle:
                        activity.playRandomFrom(songs);
                        break;
                }
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        // Added here for the first layout; the observer later removes and re-adds it on each
        // update.
        adapter.addSection(songAdapter);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);

        viewModel = ViewModelProviders.of(this).get(SongListViewModel.class);
        // Bound to the view lifecycle, so each recreated view registers exactly one live observer.
        viewModel.getSongs().observe(getViewLifecycleOwner(), new Observer<List<Song>>() {
            @Override
            public void onChanged(List<Song> list) {
                songs.clear();
                // The sections are removed before each refill, and songAdapter is added back
                // only when there are songs; null or empty input shows just the empty state.
                adapter.removeAllSections();
                if (list != null && list.size() > 0) {
                    songs.addAll(list);
                    adapter.addSection(songAdapter);
                    binding.setEmpty(false);
                } else {
                    binding.setEmpty(true);
                }
                // Required after the section changes; for example, going from five songs to none
                // removes the section and shows the empty state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void refreshAdapter() {
        // adapter is only assigned in setupViews, so calling this before a view exists throws
        // NullPointerException.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
