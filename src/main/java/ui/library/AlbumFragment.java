/*
 * Displays albums in a grid inside the shared sectioned adapter inherited from GridFragment.
 * setupViews creates a local list, wraps it in an AlbumAdapter and makes that adapter the only
 * section. It then observes the fragment-scoped HomeViewModel, copying each emitted list into the
 * local list and switching the empty state. Reloads are requested on resume and from
 * onContentReady, which BaseFragment also calls after a delete. Tapping an item opens that album's
 * detail by id.
 */
package ui.library;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.ringtone.player.listener.click.ClickListener;
import app.ringtone.player.ui.adapter.category.AlbumAdapter;
import app.ringtone.player.viewmodel.HomeViewModel;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link GridFragment} subclass.
 */
public class AlbumFragment extends GridFragment {

    /**
     * Shared by reference with albumAdapter and the click listener, so it is cleared and refilled
     * in place rather than reassigned.
     */
    private List<Album> albums;
    private AlbumAdapter albumAdapter;

    public AlbumFragment() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewModel is assigned in setupViews, which runs from onCreateView before onResume, so it
        // is set by the time this refresh is requested.
        viewModel.refreshAlbums();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        viewModel.refreshAlbums();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        albums = new ArrayList<>();
        albumAdapter = new AlbumAdapter(activity, R.layout.item_library_category, R.layout.item_category_header_empty_layout, albums,
                new ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Uses the click position as an index into albums, the same list the
                        // adapter renders.
                        activity.showAlbumDetail(albums.get(position).getId(), -1);
                    }
                });
        // concatAdapter outlives the view: a recreated view adds its section anew
        concatAdapter.removeAllSections();
        concatAdapter.addSection(albumAdapter);
        binding.recyclerView.setAdapter(concatAdapter);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // Scoped to this fragment, so recreating the view returns the same view model instance.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Tying the observer to the view lifecycle drops it when the view is destroyed, so a
        // recreated view never has an extra observer writing to an old binding.
        viewModel.getAlbums().observe(getViewLifecycleOwner(), new Observer<List<Album>>() {
            @Override
            public void onChanged(List<Album> list) {
                albums.clear();
                // A null or empty list leaves albums empty and shows the empty state.
                if (list != null && list.size() > 0) {
                    albums.addAll(list);
                    binding.setEmpty(false);
                } else {
                    binding.setEmpty(true);
                }
                // The whole sectioned adapter is notified because the section's contents were
                // replaced.
                concatAdapter.notifyDataSetChanged();
            }
        });

    }
}
