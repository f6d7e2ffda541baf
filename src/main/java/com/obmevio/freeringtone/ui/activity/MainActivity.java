/*
 * Hosts the app's drawer navigation. Drawer items map to lazily created fragments that
 * showFragment swaps into R.id.content after clearing the back stack, and selectedNavId records
 * which item is current. Player callbacks, deletes and like changes are forwarded to whichever
 * content fragment can handle them, and the library fragment also gets permission results for
 * request code 10102. An incoming intent with a data URI is loaded on a background thread and
 * played from its first song. Back presses close the drawer, then the player panel, then pop the
 * stack, then return to home, and only then offer the exit dialog.
 */
package com.obmevio.freeringtone.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;

import app.listener.DeleteListener;
import app.ui.dialog.PrivacyDialog;
import ringtone.player.app.ui.fragment.FavoriteFragment;
import ringtone.player.app.ui.fragment.GameFragment;
import ringtone.player.app.ui.fragment.MoreAppFragment;
import ringtone.player.app.ui.fragment.library.LibraryFragment;
import ui.search.BaseSearchFragment;
import ui.search.SearchFragment;
import app.ui.songs.BaseSongFragment;
import app.ui.songs.CategoryFragment;
import app.ui.songs.HomeFragment;
import ringtone.player.app.ui.fragment.songs.MoreFragment;
import app.util.AppUtils;
import app.util.MediaUtils;
import app.util.PreferenceStore;
import app.util.ToastHelper;

import toolkit.core.data.remote.response.config.ApplicationConfig;
import toolkit.core.ui.dialog.ShareDialog;
import toolkit.core.util.IntentUtils;

import java.util.List;

public class MainActivity extends BaseDrawerActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Starts at -1, meaning no item, until onCreate shows home; onBackPressed and the player and
     * permission callbacks compare against it.
     */
    private int selectedNavId = -1;

    /**
     * Each fragment is created on first use and then reused, so revisiting an item replaces the
     * content with the same instance.
     */
    private HomeFragment homeFragment;
    private CategoryFragment topFragment;
    private LibraryFragment libraryFragment;
    private FavoriteFragment favoriteFragment;
    private MoreAppFragment moreAppFragment;
    private GameFragment gameFragment;
    private MoreFragment moreFragment;
    protected FragmentManager fragmentManager;

    private AlertDialog exitDialog;

    /**
     * The config is read once, here, and captured by the rate button, so a config change after
     * onCreate is not seen by this dialog.
     */
    private void buildExitDialog() {
        final ApplicationConfig config = PreferenceStore.getInstance(this).getAppConfig();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.exit_app));
        builder.setMessage(getString(R.string.rate_me));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNeutralButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A non-empty rate URL from the config wins; otherwise the store page for this
                // package opens.
                if (config != null && config.getRateUrl() != null
                        && !config.getRateUrl().isEmpty()) {
                    IntentUtils.openUrl(context, config.getRateUrl());
                } else {
                    AppUtils.openMarket(context, getPackageName());
                }
                exitDialog.dismiss();
            }
        });

        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_exit);

        exitDialog = builder.create();
    }

    /**
     * popBackStack only queues a pop, so the count does not drop while the loop runs and one pop
     * is queued per entry present at the start.
     */
    private void popAllBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
                fragmentManager.popBackStack();
        }
    }

    private void rateApp() {
        AppUtils.openMarket(this, getPackageName());
    }

    /**
     * Every content item follows the same steps: record the id, clear the back stack, create the
     * fragment if needed, then replace R.id.content with a fade. An id matching no case only
     * updates selectedNavId, and the opened transaction is never committed.
     */
    private void showFragment(int idNav) {

        selectedNavId = idNav;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (selectedNavId) {
            case R.id.nav_top:
                popAllBackStack();
                if (topFragment == null) {
                    topFragment = CategoryFragment.newInstance(true, "",
                            getString(R.string.top));
                }
                transaction.replace(R.id.content, topFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Allowing state loss lets the swap run even after the activity state is saved, in
                // which case the change may not be restored.
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nav_home:
                popAllBackStack();
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                transaction.replace(R.id.content, homeFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nav_library:
                popAllBackStack();
                if (libraryFragment == null) {
                    libraryFragment = new LibraryFragment();
                }
                transaction.replace(R.id.content, libraryFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nav_favorite:
                popAllBackStack();
                if (favoriteFragment == null) {
                    favoriteFragment = new FavoriteFragment();
                }
                transaction.replace(R.id.content, favoriteFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nav_more_app:
                popAllBackStack();
                if (moreAppFragment == null) {
                    moreAppFragment = new MoreAppFragment();
                }
                transaction.replace(R.id.content, moreAppFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nav_game:
                popAllBackStack();
                if (gameFragment == null) {
                    gameFragment = new GameFragment();
                }
                transaction.replace(R.id.content, gameFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nav_more:
                popAllBackStack();
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                }
                transaction.replace(R.id.content, moreFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * share application link
     */
    private void shareApp() {
        // The shared text is the application_url string followed directly by the package name.
        ShareDialog.newInstance(ShareDialog.ShareType.TEXT,
                this.getString(R.string.application_url) +
                        this.getPackageName()).show(getSupportFragmentManager(), "Share_app");
    }

    @Override
    protected void onLaunchIntent() {
        // Routes the launch intent through handleIntent, which may start playback or load songs
        // from a URI.
        handleIntent(getIntent());
    }

    @Override
    protected void onPlayerResume() {
        super.onPlayerResume();
        // The fragment in R.id.content decides the refresh: search fragments are told the player
        // resumed, song lists rebuild their rows.
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        if (fragment instanceof BaseSearchFragment) {
            ((BaseSearchFragment) fragment).notifyPlayerResumed();
        } else if (fragment instanceof BaseSongFragment) {
            ((BaseSongFragment) fragment).refreshAdapter();
        }

        // The library is notified separately whenever it is the selected item, even when another
        // fragment now fills the content area.
        if (selectedNavId == R.id.nav_library) {
            if (libraryFragment != null) {
                libraryFragment.notifyPlayerResumed();
            }
        }
    }

    @Override
    protected void onPlayerPause() {
        super.onPlayerPause();
        if (selectedNavId == R.id.nav_library) {
            if (libraryFragment != null) {
                libraryFragment.notifyPlayerPaused();
            }
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        if (fragment instanceof BaseSearchFragment) {
            ((BaseSearchFragment) fragment).notifyPlayerPaused();
        }
    }

    @Override
    protected void refreshSongs() {
        super.refreshSongs();
        // After a delete, every screen in the content area that lists the device's songs reloads.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof DeleteListener) {
                ((DeleteListener) fragment).onDeleted();
            }
        }
    }

    @Override
    protected void refreshLikeState() {
        super.refreshLikeState();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        if (fragment instanceof FavoriteFragment) {
            ((FavoriteFragment) fragment).reloadFavorites();
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        binding.navView.setNavigationItemSelectedListener(this);
        // Marks home as checked to match the fragment onCreate shows first.
        binding.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
    }

    /**
     * Public route to the library from elsewhere in the app; unlike showFragment, it also checks
     * the library item in the drawer.
     */
    public void showLibrary() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        popAllBackStack();
        if (libraryFragment == null) {
            libraryFragment = new LibraryFragment();
        }
        transaction.replace(R.id.content, libraryFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commitAllowingStateLoss();
        selectedNavId = R.id.nav_library;

        binding.navView.setCheckedItem(R.id.nav_library);
    }


    /**
     * The request code 10102 must match the branch in onRequestPermissionsResult that updates the
     * library.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                storagePermissions,
                10102);
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one layer: the open drawer first, then the expanded player panel,
        // then the fragment stack.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (isPanelVisible()) {
            collapsePanel();
        } else if (fragmentManager.getBackStackEntryCount() == 0) {
            if (selectedNavId != R.id.nav_home) {
                // Checks the first drawer item and shows home, so a second back press from home
                // reaches the exit dialog.
                binding.navView.getMenu().getItem(0).setChecked(true);
                showFragment(R.id.nav_home);
            } else {
                // The dialog is built in onCreate, so it exists whenever back is pressed.
                exitDialog.show();
            }
        } else {
            fragmentManager.popBackStack();
            // Popping a stacked screen also clears the search query.
            setQuery("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before showFragment, since popAllBackStack and the player callbacks read
        // fragmentManager.
        fragmentManager = getSupportFragmentManager();

        setupListeners();
        // Home is shown before initPlayer, so player callbacks find a content fragment.
        showFragment(R.id.nav_home);
        initPlayer();

        buildExitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's home button toggles the drawer instead of navigating up.
        if (id == android.R.id.home) {
            if (binding.drawerLayout.isDrawerOpen(binding.navView)) {
                binding.drawerLayout.closeDrawer(binding.navView);
            } else {
                binding.drawerLayout.openDrawer(binding.navView);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The checks run in order: when AppUtils.needsNoRationale is false the user gets a toast
        // first; when it is true but the permissions are still missing the library is marked
        // denied; only with every permission granted is the library told and reloaded.
        if (requestCode == 10102) {

            // The library may not exist yet, e.g. when the activity was recreated while asking.
            if (!AppUtils.needsNoRationale(this, storagePermissions)) {
                ToastHelper.getInstance(this).showToast(getString(R.string.grant_message));
                if (libraryFragment != null) {
                    libraryFragment.setPermissionGranted(false);
                }
            } else if (!AppUtils.hasPermissions(this, storagePermissions)) {
                if (libraryFragment != null) {
                    libraryFragment.setPermissionGranted(false);
                }
                ToastHelper.getInstance(this).showToast(getString(R.string.grant_message));
            } else {
                // After a grant the songs reload only when the library is the selected item;
                // otherwise the flag is left for when it is shown.
                if (selectedNavId == R.id.nav_library) {
                    if (libraryFragment != null) {
                        libraryFragment.setPermissionGranted(true);
                        libraryFragment.reloadSongs();
                    }
                }
            }

        } else if (requestCode == 12302) {
            if (!AppUtils.needsNoRationale(this, BaseDrawerActivity.REQUIRED_PERMISSIONS)) {
                ToastHelper.getInstance(this).showToast(getString(R.string.grant_message));
            } else if (!AppUtils.hasPermissions(this, BaseDrawerActivity.REQUIRED_PERMISSIONS)) {
                ToastHelper.getInstance(this).showToast(getString(R.string.grant_message));
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    /**
     * Loads the songs behind a URI off the main thread and plays them once the load finishes.
     */
    private class SongLoadTask extends AsyncTask<Uri, Void, List<Song>> {

        @Override
        protected List<Song> doInBackground(Uri... params) {
            // params[0] is the single URI passed by handleIntent.
            return MediaUtils.getSongsFromUri(context, params[0]);
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            if (songs != null && !songs.isEmpty()) {
                // Playback starts from the first song; a null or empty result plays nothing.
                playFromIndex(0, songs);
            }

            // Replaces the launch intent with an empty one, so a later handleIntent(getIntent())
            // finds no data and does not load the URI again.
            setIntent(new Intent());
        }
    }

    /**
     * for example when open local file
     *
     * @param intent content data
     */
    private void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        Uri inputUri = intent.getData();

        if (intent.getAction() != null) {
            // A play-from-search intent resumes the session's current playback; it needs a
            // connected media client with transport controls.
            if (MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equals(intent.getAction()) && mediaClient != null
                    && mediaClient.getTransportControls() != null) {
                mediaClient.getTransportControls().play();
            }
        }

        // A non-empty data URI, such as a local file opened from another app, is loaded on the
        // shared thread pool so several loads can run at once.
        if (inputUri != null && inputUri.toString().length() > 0) {
            new SongLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputUri);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        // Search focus is cleared before any switch, so the keyboard does not stay tied to a
        // fragment that is about to be replaced.
        if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).clearSearchFocus();
        }

        int id = item.getItemId();
        switch (id) {
            // These seven ids are the ones showFragment can swap in; share, rate and privacy open
            // dialogs or other apps without changing the content.
            case R.id.nav_more:
            case R.id.nav_home:
            case R.id.nav_library:
            case R.id.nav_favorite:
            case R.id.nav_top:
            case R.id.nav_more_app:
            case R.id.nav_game:
                showFragment(id);
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_rate:
                rateApp();
                break;
            case R.id.nav_plocicy:
                PrivacyDialog.newInstance().show(getSupportFragmentManager(), "Privacy");
                break;
            default:
                break;
        }

        // The panel collapses and the drawer closes for every item, even unknown ones, and
        // returning true marks the item as selected.
        collapsePanel();

        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

}
