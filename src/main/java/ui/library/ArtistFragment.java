/*
 * Displays artists in a grid through the concatAdapter inherited from GridFragment, with an
 * ArtistAdapter as its single section. setupViews builds the adapter over a local list and
 * observes the fragment-scoped HomeViewModel. Each emission replaces that list's contents and
 * switches between the list and the empty state. Refreshes are requested on resume and through
 * onContentReady, which also runs after a deletion. A tap opens the artist's detail screen by id.
 */
package ui.library;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.ringtone.player.listener.click.ClickListener;
import app.ringtone.player.ui.adapter.category.ArtistAdapter;
import app.ringtone.player.viewmodel.HomeViewModel;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Artist;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link GridFragment} subclass.
 */
public class ArtistFragment extends GridFragment {

    /**
     * The adapter and click listener hold this same list, so updates must mutate it rather than
     * assign a new one.
     */
    private List<Artist> artists;
    private ArtistAdapter artistAdapter;


    public ArtistFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests fresh artist data each time the fragment resumes; the result comes back through
        // the observer set up in setupViews.
        viewModel.refreshArtists();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        viewModel.refreshArtists();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        artists = new ArrayList<>();
        artistAdapter = new ArtistAdapter(activity, R.layout.item_library_category, R.layout.item_category_header_empty_layout,
                artists, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is read as an index into artists, which backs the adapter's rows.
                activity.showArtistDetail(artists.get(position).getId());
            }
        });
        // concatAdapter outlives the view: a recreated view adds its section anew
        concatAdapter.removeAllSections();
        concatAdapter.addSection(artistAdapter);
        binding.recyclerView.setAdapter(concatAdapter);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // The same HomeViewModel instance is returned for this fragment across view recreation.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Bound to the view lifecycle, so the subscription ends with the view and is added anew in
        // each setupViews.
        viewModel.getArtists().observe(getViewLifecycleOwner(), new Observer<List<Artist>>() {
            @Override
            public void onChanged(List<Artist> list) {
                artists.clear();
                // For example, an empty list clears artists and sets the empty flag, so no rows
                // remain.
                if (list != null && list.size() > 0) {
                    artists.addAll(list);
                    binding.setEmpty(false);
                } else {
                    binding.setEmpty(true);
                }
                // Notifies the outer adapter because the section's item count may have changed
                // entirely.
                concatAdapter.notifyDataSetChanged();
            }
        });

    }
}
