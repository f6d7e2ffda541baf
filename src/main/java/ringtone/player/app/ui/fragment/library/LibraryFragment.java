/*
 * Hosts the device library as tabs over a child container and swaps in a new album, artist, genre
 * or song fragment whenever a tab is picked or the songs must reload. onCreateView builds the tabs
 * from the visible stored categories, then either shows the selected tab or asks the activity for
 * storage permission, and the permissionGranted flag gates every showTab. A pause or resume of the
 * player only redraws an existing songs tab instead of replacing it.
 */
package ringtone.player.app.ui.fragment.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.obmevio.freeringtone.data.model.CategoryInfo;
import com.obmevio.freeringtone.ui.activity.MainActivity;
import com.ritonbes.malayalamtone.R;

import java.util.ArrayList;
import java.util.List;

import app.listener.DeleteListener;
import app.util.PreferenceStore;
import ui.library.AlbumFragment;
import ui.library.ArtistFragment;
import ui.library.GenreFragment;
import ui.library.SongFragment;

/**
 * The device's library: one tab per shown category of PreferenceStore.getLibraryCategories(), in
 * that order. The tabs load only while the storage permission is held; without it the permission
 * is asked for, and MainActivity reports the answer through setPermissionGranted / reloadSongs.
 */
public class LibraryFragment extends Fragment implements DeleteListener {
    /**
     * Set by a cast in onCreate, so this fragment can only be hosted by MainActivity.
     */
    private MainActivity activity;
    /**
     * Categories in tab order; index i matches tab i because both are added together in one loop.
     */
    private List<CategoryInfo.Category> tabs;
    private TabLayout tabLayout;
    private View permissionView;
    /**
     * The fragment last put in the container, kept so that redrawSongs can reach a songs tab.
     */
    private Fragment current;
    /**
     * Gates showTab; written only by setPermissionGranted.
     */
    private boolean permissionGranted;

    public LibraryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(activity));
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setTitle(R.string.library);
        activity.setToolbar(toolbar);

        tabLayout = view.findViewById(R.id.tabs);
        permissionView = view.findViewById(R.id.permission_layout);
        view.findViewById(R.id.myButtonRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestStoragePermission();
            }
        });
        tabs = new ArrayList<>();
        // Hidden categories get neither a tab nor an entry in tabs, which keeps the two in step.
        for (CategoryInfo info : PreferenceStore.getInstance(activity).getLibraryCategories()) {
            if (info.visible) {
                tabs.add(info.category);
                tabLayout.addTab(tabLayout.newTab().setText(getTitle(info.category)));
            }
        }
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not call showTab before the permission check below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        setPermissionGranted(activity.hasStoragePermission());
        if (permissionGranted) {
            showTab();
        } else {
            // Nothing loads until the answer arrives; the retry button asks again.
            activity.requestStoragePermission();
        }
        return view;
    }

    /**
     * SONGS and any category not listed get the songs title, which matches showTab's default.
     */
    private int getTitle(CategoryInfo.Category category) {
        switch (category) {
            case ALBUMS:
                return R.string.albums;
            case ARTISTS:
                return R.string.artists;
            case GENRES:
                return R.string.genres;
            default:
                return R.string.songs;
        }
    }

    /** Puts a fresh fragment of the selected tab in the container, so it loads anew. */
    private void showTab() {
        // With no visible category there is no tab to show, and the container keeps whatever it
        // held.
        if (!permissionGranted || tabs.isEmpty()) {
            return;
        }
        // getSelectedTabPosition returns -1 when no tab is selected, so max clamps it to 0 and the
        // first category is shown.
        switch (tabs.get(Math.max(tabLayout.getSelectedTabPosition(), 0))) {
            case ALBUMS:
                current = new AlbumFragment();
                break;
            case ARTISTS:
                current = new ArtistFragment();
                break;
            case GENRES:
                current = new GenreFragment();
                break;
            default:
                current = new SongFragment();
                break;
        }
        // commitAllowingStateLoss lets the swap run even after the state has been saved, at the
        // cost that the change may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.library_content, current).commitAllowingStateLoss();
    }

    public void setPermissionGranted(boolean granted) {
        permissionGranted = granted;
        // The permission may be reported before the view exists; the flag is stored anyway, and
        // onCreateView sets the view from the activity's own answer.
        if (permissionView != null) {
            permissionView.setVisibility(granted ? View.GONE : View.VISIBLE);
        }
    }

    public void reloadSongs() {
        // Without a view there are no tabs or container yet, and onCreateView will show the tab
        // itself.
        if (getView() != null) {
            showTab();
        }
    }

    @Override
    public void onDeleted() {
        // After a delete the current tab is rebuilt so the removed songs disappear.
        reloadSongs();
    }

    public void notifyPlayerResumed() {
        redrawSongs();
    }

    public void notifyPlayerPaused() {
        redrawSongs();
    }

    // the songs tab marks the playing song
    private void redrawSongs() {
        // Only a songs tab with a live view is refreshed; other tabs ignore player changes.
        if (current instanceof SongFragment && current.getView() != null) {
            ((SongFragment) current).refreshAdapter();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu leaves this screen's search item as the only entry, whatever was added
        // before.
        menu.clear();
        menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.search_hint)
                .setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // opens the local search over this screen
            activity.showLocalSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
