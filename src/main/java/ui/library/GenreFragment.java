/*
 * Displays genres in a grid, using a GenreAdapter as the single section of the inherited
 * concatAdapter. setupViews builds the adapter over a local list and observes the fragment-scoped
 * HomeViewModel's genres. Each emission refills that list in place and toggles the empty state.
 * Reloads are requested on resume and through onContentReady, which also follows a deletion. A tap
 * passes the genre's id and name to the activity's playlist-detail screen.
 */
package ui.library;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.ringtone.player.listener.click.ClickListener;
import app.ringtone.player.ui.adapter.category.GenreAdapter;
import app.ringtone.player.viewmodel.HomeViewModel;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Genre;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link GridFragment} subclass.
 */
public class GenreFragment extends GridFragment {

    /**
     * The adapter and click listener share this list, so it is refilled in place and never
     * reassigned.
     */
    private List<Genre> genres;
    private GenreAdapter genreAdapter;

    public GenreFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests fresh genres on every resume; viewModel was already set in setupViews during
        // onCreateView.
        viewModel.refreshGenres();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        viewModel.refreshGenres();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        genres = new ArrayList<>();
        genreAdapter = new GenreAdapter(activity, R.layout.item_category_header_empty_layout,
                genres, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the id and name fields directly, using the click position as an index into
                // genres.
                activity.showPlaylistDetail(genres.get(position).id, genres.get(position).name);
            }
        });
        // concatAdapter outlives the view: a recreated view adds its section anew
        concatAdapter.removeAllSections();
        concatAdapter.addSection(genreAdapter);
        binding.recyclerView.setAdapter(concatAdapter);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // Scoped to this fragment, so a recreated view gets the same instance.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // The observer is removed when the view is destroyed, which prevents stale observers after
        // view recreation.
        viewModel.getGenres().observe(getViewLifecycleOwner(), new Observer<List<Genre>>() {
            @Override
            public void onChanged(List<Genre> list) {
                genres.clear();
                // Null or an empty list leaves genres empty and shows the empty state.
                if (list != null && list.size() > 0) {
                    genres.addAll(list);
                    binding.setEmpty(false);
                } else {
                    binding.setEmpty(true);
                }
                // Notifies the whole sectioned adapter because the section's contents were
                // replaced.
                concatAdapter.notifyDataSetChanged();
            }
        });
    }
}
