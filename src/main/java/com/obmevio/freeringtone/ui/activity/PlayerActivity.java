/*
 * Base activity for screens that carry a sliding player panel. onCreate only binds the
 * activity_home layout; setupListeners then wires the panel buttons, the like button, the header
 * cross-fade and the favorite observer, loads the current song into the header and installs a
 * PlayingFragment. Playback callbacks (onPlaybackStateChanged, onMetadataChanged) update the
 * collapsed controls, drive a linear ValueAnimator that moves the progress bar, and forward each
 * update to the PlayingFragment. Most actions look the current song up again through songViewModel
 * by the item id in preferences, and that song decides the like button, the overflow menu and
 * lyrics loading. Library detail screens are added over R.id.content once a permission request
 * completes, and popup menus route song actions to inherited helpers.
 */
package com.obmevio.freeringtone.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ritonbes.malayalamtone.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.obmevio.freeringtone.data.helper.image.ColorTintTarget;
import com.obmevio.freeringtone.data.helper.image.SongImageLoader;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteBitmap;
import com.obmevio.freeringtone.data.model.Album;
import com.obmevio.freeringtone.data.model.Category;
import com.obmevio.freeringtone.data.model.FavoriteSong;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.model.lyrics.SongLyrics;
import com.obmevio.freeringtone.ui.widget.materialplaypausedrawable.MaterialPlayPauseDrawable;

import app.listener.DeleteListener;
import app.callback.ResultCallback;
import app.callback.SongCallback;
import app.music.core.databinding.ActivityPlayerBinding;
import app.ui.dialog.DeleteSongsDialog;
import app.ui.dialog.FileDetailsDialog;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.LyricsDialog;
import app.ui.dialog.TimerDialog;
import app.ui.songs.CategoryFragment;
import app.ui.songs.SearchFragment;
import app.music.core.ui.fragment.library.detail.AlbumFragment;
import app.music.core.ui.fragment.library.detail.ArtistFragment;
import app.music.core.ui.fragment.library.detail.PlaylistFragment;
import app.music.core.ui.fragment.playing.PlayingFragment;
import app.util.MediaUtils;

import creactivetoolsever.bananaone.ui.screen.PermissionHelper;

import toolkit.core.ui.dialog.ShareDialog;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener for the panel buttons, AnimatorUpdateListener so
 * progressAnimator can feed the progress bar, and DeleteListener so album deletes come back
 * through onDeleted.
 */
public abstract class PlayerActivity extends PlayerBaseActivity implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener, DeleteListener {

    /**
     * Assigned in onCreate. Every method that touches a view reads it, so none of them may run
     * before onCreate.
     */
    protected ActivityPlayerBinding binding;
    /**
     * Created in setupListeners and reused by LyricLoadTask for each lyrics load. It is null until
     * setupListeners has run.
     */
    private LoadingDialog loadingDialog;
    /**
     * showPlayingFragment replaces this with a new instance on each call. Callers null-check it
     * because it stays unset until that first call.
     */
    protected PlayingFragment playingFragment;
    /**
     * Rebuilt on each playback state change. Any old animator is cancelled and nulled before a new
     * one starts, and onDestroy cancels it as well.
     */
    private ValueAnimator progressAnimator;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the runnable touches views safely from there.
     */
    private Handler loveReportHandler = new Handler();
    // Reports the like of the current song to the server shortly after it was liked
    private Runnable loveReportRunnable = new Runnable() {
        // The item id is read when the runnable fires, not when the like happened. If the track
        // changes within the 500 ms delay, the newer song is the one looked up and reported.
        public void run() {
            songViewModel.getSong(preferences.getItemId(), new SongCallback() {
                @Override
                public void onSongLoaded(Song song) {
                    // The love count is only reported for songs that are not local and whose likes are not
                    // disabled. A null song or a local song is left alone.
                    if (song != null && !song.isLocal() && !song.isLikeDisabled()) {
                        songViewModel.reportPlayOrLove(false, song.getItemId());
                    }
                }
            });
            // The runnable has already fired here. Removing it drops any further queued copy, so
            // each like leads to at most one report.
            loveReportHandler.removeCallbacks(this);
        }
    };
    /**
     * Expands the panel on the main thread. scheduleExpandPanel restarts its delay on each call.
     */
    private Handler expandHandler = new Handler();
    private Runnable expandRunnable = new Runnable() {
        public void run() {
            binding.playerLayout.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            expandHandler.removeCallbacks(this);
        }
    };

    /**
     * Holds one permission, RECORD_AUDIO. Because the array is static, every instance shares it.
     */
    protected static String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Removing before posting makes rapid calls collapse into a single expand, 200 ms after the
     * last call. onMetadataChanged calls this when pendingExpand is set.
     */
    private void scheduleExpandPanel() {
        expandHandler.removeCallbacks(expandRunnable);
        expandHandler.postDelayed(expandRunnable, 200);
    }

    /**
     * Builds a fresh PlayingFragment and replaces whatever sits in R.id.myContentPlaying. Plain
     * commit() is used here, so this must run before the activity state is saved; the detail
     * screens use commitAllowingStateLoss instead.
     */
    private void showPlayingFragment() {
        playingFragment = new PlayingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.myContentPlaying, playingFragment);
        transaction.commit();
    }

    /**
     * Uses THREAD_POOL_EXECUTOR, so the lyrics read does not queue behind other AsyncTasks on the
     * default serial executor.
     */
    private void loadLyrics(Song song) {
        new LyricLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song);
    }

    /**
     * Fills the collapsed header from a Song: title, artist, artwork and like-button visibility.
     * Local songs load art through SongImageLoader with Glide and the media store, and always show
     * the like button. Remote songs load artworkUrl with Picasso and hide the like button when
     * likes are disabled. A null song shows the app name, the artist string and the default art,
     * and leaves the like button as it was.
     */
    private void bindSongInfo(Song song) {
        if (song != null) {
            binding.playerLayout.panel.controls.titleText.setText(song.getTitle());
            binding.playerLayout.panel.controls.artistText.setText(song.getArtist());
            if (song.isLocal()) {

                SongImageLoader.LoadParams params = SongImageLoader.LoadParams.of(Glide.with(this), song);
                params.useMediaStore(this);

                BitmapRequestBuilder<?, PaletteBitmap> request = params.asDrawable(this).build();
                request.placeholder(R.drawable.ic_default_album);
                request.error(R.drawable.ic_default_album);

                // setColor is left empty, so the palette colour is dropped and only the image
                // reaches albumArt.
                request.into(new ColorTintTarget(binding.playerLayout.panel.controls.albumArt) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void setColor(int color) {
                    }
                });

                binding.playerLayout.panel.controls.likeButton.setVisibility(View.VISIBLE);
            } else {
                // A null URL and an empty URL both skip Picasso and set the default album art
                // directly.
                if (song.getArtworkUrl() != null && !song.getArtworkUrl().isEmpty()) {
                    Picasso.get()
                            .load(song.getArtworkUrl())
                            .error(R.drawable.ic_default_album)
                            .placeholder(R.drawable.ic_default_album)
                            .into(binding.playerLayout.panel.controls.albumArt);
                } else {
                    binding.playerLayout.panel.controls.albumArt.setImageResource(R.drawable.ic_default_album);
                }
                if (song.isLikeDisabled()) {
                    binding.playerLayout.panel.controls.likeButton.setVisibility(View.GONE);
                } else {
                    binding.playerLayout.panel.controls.likeButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            binding.playerLayout.panel.controls.titleText.setText(getString(R.string.app_name));
            binding.playerLayout.panel.controls.artistText.setText(getString(R.string.artist));
            binding.playerLayout.panel.controls.albumArt.setImageResource(R.drawable.ic_default_album);
        }
    }

    /**
     * Called when the panel expands. It hides the inherited visualizer and the one inside
     * PlayingFragment, if that fragment exists.
     */
    @Override
    protected void hideVisualizer() {
        super.hideVisualizer();
        if (playingFragment != null) {
            playingFragment.hideVisualizer();
        }
    }

    @Override
    protected void onPlayerResume() {
        super.onPlayerResume();
    }

    /**
     * Collapse the {@link SlidingUpPanelLayout} that hosts the
     * {@link PlayingFragment}
     */
    public void collapsePanel() {
        // A HIDDEN panel is left hidden, because setting COLLAPSED would bring it back on screen.
        // An already collapsed panel needs no change.
        if (binding.playerLayout.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            return;
        }
        if (binding.playerLayout.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            return;
        }
        binding.playerLayout.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Starts MessageActivity on top of this activity.
     */
    public void openMessages() {
        startActivity(new Intent(PlayerActivity.this, MessageActivity.class));
    }

    /**
     * Only EXPANDED returns early, so a HIDDEN or COLLAPSED panel is shown and expanded.
     */
    protected void expandPanel() {
        if (binding.playerLayout.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            return;
        }
        binding.playerLayout.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Reads binding, so it must run after onCreate. It also creates loadingDialog and the
     * PlayingFragment, so lyrics loading and the panel callbacks that reach the fragment depend on
     * this having run.
     */
    protected void setupListeners() {
        binding.playerLayout.panel.controls.playPauseButton.setOnClickListener(this);

        binding.playerLayout.panel.controls.queueButton.setOnClickListener(this);

        binding.playerLayout.panel.dragView.setOnClickListener(this);

        binding.playerLayout.panel.controls.downButton.setOnClickListener(this);

        // liked fetches the current song, adds it to favorites, and then schedules one love report
        // 500 ms later. unLiked removes the favorite by id without fetching the song first.
        binding.playerLayout.panel.controls.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                songViewModel.getSong(preferences.getItemId(), new SongCallback() {
                    @Override
                    public void onSongLoaded(Song song) {
                        if (song != null) {
                            songViewModel.addFavorite(song, new ResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    refreshLikeState();
                                    // a check still running from before the like would show it unliked
                                    songViewModel.checkFavorite(preferences.getItemId());
                                }
                            });
                        }
                    }
                });

                // Removing before posting restarts the delay. For example, likes at 0 ms and 300
                // ms give a single report at 800 ms.
                loveReportHandler.removeCallbacks(loveReportRunnable);
                loveReportHandler.postDelayed(loveReportRunnable, 500);

            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Removal uses the stored item id directly. The callback then refreshes the like
                // state but, unlike liked, does not re-check the favorite.
                songViewModel.removeFavorite(preferences.getItemId(), new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        refreshLikeState();
                    }
                });

            }
        });

        // Only dragView starts a drag. The headers begin in the collapsed look: the expanded
        // header is hidden and transparent, and the collapsed header is opaque.
        binding.playerLayout.slidingLayout.setDragView(binding.playerLayout.panel.dragView);
        binding.playerLayout.panel.controls.expandedHeader.setAlpha(0f);
        binding.playerLayout.panel.controls.collapsedHeader.setAlpha(1f);
        binding.playerLayout.panel.controls.expandedHeader.setVisibility(View.GONE);
        binding.playerLayout.slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Cross-fade the collapsed and expanded headers while the panel slides
                binding.playerLayout.panel.controls.expandedHeader.setAlpha(slideOffset);
                // For example, at slideOffset 0.25 the expanded header has alpha 0.25 and the
                // collapsed header 0.75. Whether each one is actually drawn still depends on the
                // visibility set in onPanelStateChanged.
                binding.playerLayout.panel.controls.collapsedHeader.setAlpha(1f - slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // EXPANDED and COLLAPSED snap both headers to full or zero alpha and show only one
                // of them. Any other state, such as dragging, anchored or hidden, shows both, so
                // the cross-fade from onPanelSlide can be seen.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    binding.playerLayout.panel.controls.expandedHeader.setVisibility(View.VISIBLE);
                    binding.playerLayout.panel.controls.collapsedHeader.setVisibility(View.GONE);
                    binding.playerLayout.panel.controls.expandedHeader.setAlpha(1f);
                    binding.playerLayout.panel.controls.collapsedHeader.setAlpha(0f);
                    if (playingFragment != null) {
                        playingFragment.onPanelExpanded();
                        playingFragment.setPanelExpanded(true);
                    }
                    hideVisualizer();
                    // A TextView only runs its marquee while it is selected. The title scrolls in
                    // the collapsed header and stops while the panel is expanded.
                    binding.playerLayout.panel.controls.titleText.setSelected(false);
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    binding.playerLayout.panel.controls.expandedHeader.setVisibility(View.GONE);
                    binding.playerLayout.panel.controls.collapsedHeader.setVisibility(View.VISIBLE);
                    binding.playerLayout.panel.controls.expandedHeader.setAlpha(0f);
                    binding.playerLayout.panel.controls.collapsedHeader.setAlpha(1f);
                    if (playingFragment != null) {
                        playingFragment.setPanelExpanded(false);
                    }
                    binding.playerLayout.panel.controls.titleText.setSelected(true);

                } else {
                    binding.playerLayout.panel.controls.expandedHeader.setVisibility(View.VISIBLE);
                    binding.playerLayout.panel.controls.collapsedHeader.setVisibility(View.VISIBLE);
                    if (playingFragment != null) {
                        playingFragment.setPanelExpanded(false);
                    }
                    binding.playerLayout.panel.controls.titleText.setSelected(true);
                }
            }
        });

        loadCurrentSong();

        // Any non-null FavoriteSong marks the button as liked, and null unmarks it. Only the
        // presence of a value matters, not its contents.
        songViewModel.getFavoriteSong().observe(this, new Observer<FavoriteSong>() {
            @Override
            public void onChanged(FavoriteSong favoriteSong) {
                if (favoriteSong == null) {
                    binding.playerLayout.panel.controls.likeButton.setLiked(false);
                } else {
                    binding.playerLayout.panel.controls.likeButton.setLiked(true);
                }
            }
        });

        showPlayingFragment();

        loadingDialog = LoadingDialog.newInstance();

        // Starts the title marquee for the collapsed state the panel begins in.
        binding.playerLayout.panel.controls.titleText.setSelected(true);

    }

    /**
     * An empty stored id binds the placeholder header without any lookup. Otherwise the song is
     * fetched and bound, and a null result also gets the placeholder.
     */
    protected void loadCurrentSong() {
        if (!preferences.getItemId().isEmpty()) {
            songViewModel.getSong(preferences.getItemId(), new SongCallback() {
                @Override
                public void onSongLoaded(Song song) {
                    bindSongInfo(song);
                }
            });
        } else {
            bindSongInfo(null);
        }
    }

    /**
     * Empty hook. It is called after each favorite add or remove made here, so a subclass can
     * override it to refresh its own views.
     */
    protected void refreshLikeState() {
    }

    /**
     * Empty hook, called after deletions from onDeleted and from confirmDeleteSong.
     */
    protected void refreshSongs() {
    }

    /**
     * True only when the panel is neither HIDDEN nor COLLAPSED, so EXPANDED, ANCHORED and DRAGGING
     * all count as visible.
     */
    public boolean isPanelVisible() {
        return binding.playerLayout.slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN && binding.playerLayout.slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED;
    }

    private void setArtwork(Bitmap bmp) {
    }

    /**
     * Fetches the current song by its stored id and shows its details. A null result shows
     * nothing.
     */
    public void showCurrentSongDetail() {
        songViewModel.getSong(preferences.getItemId(), new SongCallback() {
            @Override
            public void onSongLoaded(Song song) {
                if (song != null) {
                    FileDetailsDialog.newInstance(song).show(getSupportFragmentManager(), "Show_Detail_song");
                }
            }
        });

    }

    /**
     * The granted flag is not read. The queue opens once the request completes, and no_animation
     * is used for both the enter and the exit transition.
     */
    protected void openQueue() {
        permissionHelper.request(new PermissionHelper.Callback() {
            @Override
            public void onResult(boolean allPermissionsGranted) {
                startActivity(new Intent(PlayerActivity.this.context, QueueActivity.class));
                overridePendingTransition(R.anim.no_animation, R.anim.no_animation);

            }
        });

    }

    @Override
    protected void onPlayerCleared() {
    }

    /**
     * Pushes each animated value to the collapsed bar and to PlayingFragment. While the fragment
     * reports a seek in progress, the animator is cancelled so it does not overwrite the user's
     * drag; only a later playback state change builds a new one.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (playingFragment != null && playingFragment.isSeeking()) {
            animation.cancel();
            return;
        }
        // ValueAnimator.ofInt produces Integer values, so this cast holds.
        int progress = (Integer) animation.getAnimatedValue();
        binding.playerLayout.panel.controls.progressBar.setProgress(progress);
        if (playingFragment != null) {
            playingFragment.setProgress(progress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The drag view expands the panel after the
        // permission request, the down button collapses it, the play button toggles playback, and
        // the queue button opens the queue.
        switch (view.getId()) {

            case R.id.dragView:
                permissionHelper.request(new PermissionHelper.Callback() {
                    @Override
                    public void onResult(boolean allPermissionsGranted) {
                        expandPanel();
                    }
                });

                break;
            case R.id.myImageButtonDown:
                collapsePanel();
                break;
            case R.id.myImageButtonPlaying:
                try {
                    // The icon is flipped at once, before the player confirms the change.
                    // onPlaybackStateChanged later sets it again from isPlaying. Before the
                    // controller connects, the transport controls are null and the icon is
                    // set back.
                    if (isPlayingState) {

                        if (binding.playerLayout.panel.controls.playPauseButton.getState() == MaterialPlayPauseDrawable.State.PAUSE) {
                            binding.playerLayout.panel.controls.playPauseButton.setState(MaterialPlayPauseDrawable.State.PLAY);

                        }
                        mediaClient.getTransportControls().pause();

                    } else {
                        if (binding.playerLayout.panel.controls.playPauseButton.getState() == MaterialPlayPauseDrawable.State.PLAY) {
                            binding.playerLayout.panel.controls.playPauseButton.setState(MaterialPlayPauseDrawable.State.PAUSE);

                        }
                        mediaClient.getTransportControls().play();
                    }
                } catch (NullPointerException e) {
                    // not connected yet: the icon goes back to the actual state
                    binding.playerLayout.panel.controls.playPauseButton.setState(isPlayingState ? MaterialPlayPauseDrawable.State.PAUSE : MaterialPlayPauseDrawable.State.PLAY);
                }
                break;
            case R.id.myImageButtonQueue:

                openQueue();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the binding is created here. Panel wiring is left to setupListeners, which depends
        // on it.
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);


    }

    @Override
    protected void onDestroy() {
        // Cancels the animator so no further frames reach the views, removes a pending expand, and
        // then releases the binding.
        super.onDestroy();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        expandHandler.removeCallbacks(expandRunnable);
        binding.unbind();
    }

    /**
     * Overflow menu for the playing song. Nothing happens when the stored id is empty or the
     * lookup returns null. Local songs get menu_player, and other songs get menu_player_live with
     * Share shown only when shareUrl is not empty.
     */
    public void showMorePlay(final View currentView) {
        if (!preferences.getItemId().isEmpty()) {
            {
                songViewModel.getSong(preferences.getItemId(), new SongCallback() {
                    @Override
                    public void onSongLoaded(final Song song) {
                        // e.g. the playing song was deleted and left the queue
                        if (song == null) {
                            return;
                        }
                        // Wrapping the context in PopupMenuTheme styles the popup without changing
                        // the activity theme.
                        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.PopupMenuTheme), currentView);

                        if (song.isLocal()) {
                            popupMenu.inflate(R.menu.menu_player);
                        } else {
                            popupMenu.inflate(R.menu.menu_player_live);

                            if (song.getShareUrl().isEmpty()) {
                                popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
                            } else {
                                popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
                            }
                        }

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_download:
                                        requestDownloadOrSetDefault(song, -1, true);
                                        break;
                                    case R.id.action_details:
                                        showCurrentSongDetail();
                                        break;
                                    case R.id.action_equalizer:
                                        requestMediaSession();
                                        break;
                                    case R.id.action_lyric:
                                        // The lyric item looks up the current song again at click
                                        // time instead of using the captured song. If the track
                                        // changed after the menu opened, the lyrics come from the
                                        // new track. Only local songs get lyrics; remote or
                                        // missing songs show the failure toast.
                                        songViewModel.getSong(preferences.getItemId(), new SongCallback() {
                                            @Override
                                            public void onSongLoaded(Song song) {
                                                if (song != null) {
                                                    if (song.isLocal()) {
                                                        loadLyrics(song);
                                                    } else {
                                                        showToast(getString(R.string.failed_to_load_lyric));
                                                    }
                                                } else {
                                                    showToast(getString(R.string.failed_to_load_lyric));
                                                }
                                            }

                                        });
                                        break;
                                    case R.id.action_ringtone_maker:
                                        openEditor(song.getPath());
                                        break;
                                    case R.id.action_share:
                                        shareSong(song);
                                        break;
                                    case R.id.action_sleep_timer:
                                        new TimerDialog(context).show();

                                        break;

                                }
                                // Returning false tells PopupMenu the click was not consumed, even
                                // though each handled action has already run.
                                return false;
                            }
                        });

                        popupMenu.show();
                    }
                });
            }

        }
    }

    /**
     * Removes the given song by its own id, then re-checks favorite status for the playing song,
     * which may be a different song.
     */
    private void removeFromFavorites(Song song) {
        songViewModel.removeFavorite(song.getItemId(), new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                refreshLikeState();
                songViewModel.checkFavorite(preferences.getItemId());
            }
        });
    }

    /**
     * The share dialog receives only the song's share URL, as text.
     */
    private void shareSong(Song song) {
        ShareDialog.newInstance(ShareDialog.ShareType.TEXT, song.getShareUrl()).show(getSupportFragmentManager(), "Share_Song");
    }

    public void showDetailDialog(Song song) {
        FileDetailsDialog.newInstance(song).show(getSupportFragmentManager(), "Show_Detail_song");
    }

    /**
     * The icon follows isPlayingState rather than the state argument. The one exception is
     * buffering while not playing, which shows PAUSE and hides the progress bar. After the icon,
     * the old animator is dropped, the bar is placed, a new animator starts if the track is
     * playing, and the state goes on to PlayingFragment.
     */
    @Override
    void onPlaybackStateChanged(PlaybackStateCompat state) {
        // The buffering flag is set only when state is non-null and getState() equals STATE_BUFFERING.
        binding.playerLayout.panel.controls.setBuffering(state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING);

        if (isPlayingState) {
            binding.playerLayout.panel.controls.playPauseButton.setState(MaterialPlayPauseDrawable.State.PAUSE);
            binding.playerLayout.panel.controls.progressBar.setVisibility(View.VISIBLE);
            binding.playerLayout.panel.controls.albumArt.resumeAnimation();
        } else {
            if (state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                binding.playerLayout.panel.controls.progressBar.setVisibility(View.GONE);
                binding.playerLayout.panel.controls.playPauseButton.setState(MaterialPlayPauseDrawable.State.PAUSE);
            } else {
                binding.playerLayout.panel.controls.playPauseButton.setState(MaterialPlayPauseDrawable.State.PLAY);
                binding.playerLayout.panel.controls.progressBar.setVisibility(View.VISIBLE);
            }
            binding.playerLayout.panel.controls.albumArt.pauseAnimation();
        }

        // The running animator is dropped before the new position is computed, so the old and new
        // animators never both write to the bar.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        final int currentPosition = state != null ? (int) state.getPosition() : 0;

        final int position;
        // The position from getPosition() wins when it is above 0. Otherwise the stored position
        // (preferences.getTimePosition()) is used, provided it is positive. For example, if
        // getPosition() gives 0 while the stored position is 45000, the bar shows 45000. If both
        // are 0 or below, the bar shows the value from getPosition(), or 0 when state is null.
        if (currentPosition > 0 || preferences.getTimePosition() <= 0L) {
            position = currentPosition;
        } else {
            position = (int) preferences.getTimePosition();
        }

        binding.playerLayout.panel.controls.progressBar.setProgress(position);

        // The animator only runs in STATE_PLAYING. The time left is divided by playback speed. For
        // example, max 180000 and position 60000 give 120000 ms at speed 1.0 and 60000 ms at speed
        // 2.0, so the bar reaches max when the track would end.
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            final int timeToEnd = (int) ((binding.playerLayout.panel.controls.progressBar.getMax() - position) / state.getPlaybackSpeed());

            // timeToEnd > 0 skips the animator when the position is already at or past max, such
            // as position 180000 with max 180000.
            if (state != null && state.getPosition() >= 0 && timeToEnd > 0) {
                progressAnimator = ValueAnimator.ofInt(position, binding.playerLayout.panel.controls.progressBar.getMax()).setDuration(timeToEnd);
                progressAnimator.setInterpolator(new LinearInterpolator());
                // Each frame arrives in onAnimationUpdate on this activity.
                progressAnimator.addUpdateListener(this);
                progressAnimator.start();
            }
        }

        if (playingFragment != null) {
            playingFragment.onPlaybackStateChanged(state);
        }
    }

    /**
     * Metadata reaches PlayingFragment first, null included. Null metadata then only disables the
     * like button and leaves the header and progress bar as they were.
     */
    @Override
    void onMetadataChanged(MediaMetadataCompat metadata) {
        if (playingFragment != null) {
            playingFragment.onMetadataChanged(metadata);
        }

        if (metadata == null) {
            binding.playerLayout.panel.controls.likeButton.setEnabled(false);
            return;
        }

        binding.playerLayout.panel.controls.likeButton.setEnabled(true);

        binding.playerLayout.panel.controls.titleText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        binding.playerLayout.panel.controls.artistText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

        Bitmap bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);

        if (bitmap != null) {
            binding.playerLayout.panel.controls.albumArt.setImageBitmap(bitmap);
        } else {
            binding.playerLayout.panel.controls.albumArt.setImageResource(R.drawable.ic_default_album);
        }
        setArtwork(bitmap);

        // New metadata brings a hidden panel back in its collapsed form. Any other panel state is
        // left as it is.
        if (binding.playerLayout.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            binding.playerLayout.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        final int duration = metadata != null ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;

        // The bar's progress is set from the stored position here, not from the playback state. The
        // max is then set to the metadata duration in milliseconds, cast to int.
        binding.playerLayout.panel.controls.progressBar.setProgress((int) preferences.getTimePosition());

        binding.playerLayout.panel.controls.progressBar.setMax(duration);

        // Re-checks favorite status for the stored id whenever the metadata changes.
        songViewModel.checkFavorite(preferences.getItemId());

        // Applies the same visibility rules as bindSongInfo, except that a null song hides the
        // like button here.
        songViewModel.getSong(preferences.getItemId(), new SongCallback() {
            @Override
            public void onSongLoaded(Song song) {
                if (song != null) {
                    if (song.isLocal()) {
                        binding.playerLayout.panel.controls.likeButton.setVisibility(View.VISIBLE);
                    } else {
                        if (song.isLikeDisabled()) {
                            binding.playerLayout.panel.controls.likeButton.setVisibility(View.GONE);
                        } else {
                            binding.playerLayout.panel.controls.likeButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    binding.playerLayout.panel.controls.likeButton.setVisibility(View.GONE);
                }

            }
        });

        // pendingExpand is a one-shot flag. It is cleared before scheduling, so a later metadata
        // update does not expand the panel again.
        if (pendingExpand) {
            pendingExpand = false;
            scheduleExpandPanel();
        }
    }

    /**
     * Row menu for any song passed in, not only the playing one. Local songs use menu_item_song,
     * and other songs use the live menu with Share hidden when the share URL is empty. Unmatched
     * items, including the tag editor, fall through to showComingSoon.
     */
    public void showSongMenu(final View currentView, final Song song) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenuTheme), currentView);

        if (song.isLocal()) {
            popupMenu.inflate(R.menu.menu_item_song);
        } else {
            popupMenu.inflate(R.menu.menu_item_song_live);

            if (song.getShareUrl().isEmpty()) {
                popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_set_as_ringtone:
                        requestDownloadOrSetDefault(song, -1, false);
                        break;
                    case R.id.action_go_to_artist:
                        showArtistDetail(song.getArtistId());
                        break;
                    case R.id.action_go_to_album:
                        // -1 is passed as the artist id, so the album screen is opened from the
                        // album id alone.
                        showAlbumDetail(song.getAlbumId(), -1);
                        break;
                    case R.id.action_play_next:
                        playSong(song);
                        break;
                    case R.id.action_add_to_current_playing:
                        addToQueue(song);
                        break;
                    case R.id.action_details:
                        showDetailDialog(song);
                        break;
                    case R.id.action_share:
                        shareSong(song);
                        break;
                    case R.id.action_ringtone_maker:
                        openEditor(song.getPath());
                        break;
                    case R.id.action_delete_from_device:
                        confirmDeleteSong(song);
                        break;
                    case R.id.action_tag_editor:
                        showComingSoon();
                        break;
                    default:
                        showComingSoon();
                }

                return false;
            }
        });

        popupMenu.show();

    }

    /**
     * Once the dialog reports a deletion, the lists are refreshed and the song's id is passed to
     * removeFromQueue as a one-element list.
     */
    public void confirmDeleteSong(Song song) {
        DeleteSongsDialog songsDialog = DeleteSongsDialog.newInstance(song);
        songsDialog.setListener(new DeleteListener() {
            @Override
            public void onDeleted() {
                refreshSongs();
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(song.getItemId());
                removeFromQueue(ids);
            }
        });
        songsDialog.show(getSupportFragmentManager(), "Delete_song");

    }

    /**
     * This activity is the listener here, so onDeleted only refreshes the lists and, unlike
     * confirmDeleteSong, does not touch the queue.
     */
    public void confirmDeleteAlbum(Album album) {
        DeleteSongsDialog songsDialog = DeleteSongsDialog.newInstance(album.songs);
        songsDialog.setListener(this);
        songsDialog.show(getSupportFragmentManager(), "Delete_list_song");

    }

    @Override
    public void onDeleted() {
        refreshSongs();
    }

    /**
     * Detail screens are added on top of R.id.content and pushed onto the back stack under the
     * fragment's simple class name, so Back pops them one at a time. commitAllowingStateLoss lets
     * the add go through after the state is saved, but such a commit can be lost on restore. The
     * granted flag is not read.
     */
    public void searchSongs(final String query) {
        permissionHelper.request(new PermissionHelper.Callback() {
            @Override
            public void onResult(boolean allPermissionsGranted) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content, SearchFragment.newInstance(query));
                transaction.addToBackStack(SearchFragment.class.getSimpleName());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Opens the artist screen over the content, in the same way as searchSongs.
     */
    public void showArtistDetail(final int artistId) {
        permissionHelper.request(new PermissionHelper.Callback() {
            @Override
            public void onResult(boolean allPermissionsGranted) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content, ArtistFragment.newInstance(artistId));
                transaction.addToBackStack(ArtistFragment.class.getSimpleName());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Opens the playlist screen with its id and display name, in the same way as searchSongs.
     */
    public void showPlaylistDetail(final int playlistId, final String playlistName) {
        permissionHelper.request(new PermissionHelper.Callback() {
            @Override
            public void onResult(boolean allPermissionsGranted) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content, PlaylistFragment.newInstance(playlistId, playlistName));
                transaction.addToBackStack(PlaylistFragment.class.getSimpleName());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * CategoryFragment receives false as its first argument, together with the category's id and
     * name.
     */
    public void openCategory(final Category category) {
        permissionHelper.request(new PermissionHelper.Callback() {
            @Override
            public void onResult(boolean allPermissionsGranted) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content, CategoryFragment.newInstance(false, category.getCatId(), category.getName()));
                transaction.addToBackStack(CategoryFragment.class.getSimpleName());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Passes both ids through; the song menus call this with -1 as the artist id.
     */
    public void showAlbumDetail(final int albumId, final int artistId) {
        permissionHelper.request(new PermissionHelper.Callback() {
            @Override
            public void onResult(boolean allPermissionsGranted) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content, AlbumFragment.newInstance(albumId, artistId));
                transaction.addToBackStack(AlbumFragment.class.getSimpleName());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Same routing as showSongMenu, with favorite menu layouts and one extra item that removes the
     * song from favorites.
     */
    public void showFavoriteSongMenu(final View currentView, final Song song) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenuTheme), currentView);

        if (song.isLocal()) {
            popupMenu.inflate(R.menu.menu_item_favorite_song);
        } else {
            popupMenu.inflate(R.menu.menu_item_favorite_song_live);

            if (song.getShareUrl().isEmpty()) {
                popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_set_as_ringtone:
                        requestDownloadOrSetDefault(song, -1, false);
                        break;
                    case R.id.action_go_to_artist:
                        showArtistDetail(song.getArtistId());
                        break;
                    case R.id.action_go_to_album:
                        showAlbumDetail(song.getAlbumId(), -1);
                        break;
                    case R.id.action_play_next:
                        playSong(song);
                        break;
                    case R.id.action_add_to_current_playing:
                        addToQueue(song);
                        break;
                    case R.id.action_details:
                        showDetailDialog(song);
                        break;
                    case R.id.action_share:
                        shareSong(song);
                        break;
                    case R.id.action_ringtone_maker:
                        openEditor(song.getPath());
                        break;
                    case R.id.action_delete_from_device:
                        confirmDeleteSong(song);
                        break;
                    case R.id.action_remove_from_favorite:
                        removeFromFavorites(song);
                        break;
                    case R.id.action_tag_editor:
                        showComingSoon();
                        break;
                    default:
                        showComingSoon();
                }

                return false;
            }
        });

        popupMenu.show();

    }

    /**
     * A non-static inner AsyncTask, so it holds a reference to the activity. The lyrics are read
     * in doInBackground off the main thread, while onPreExecute and onPostExecute run on the main
     * thread to show and dismiss loadingDialog.
     */
    private class LyricLoadTask extends AsyncTask<Song, Void, SongLyrics> {
        @Override
        protected SongLyrics doInBackground(Song... params) {
            // Only the first argument is used. A null song returns null and leads to no dialog.
            Song song = params[0];
            if (song != null) {
                return SongLyrics.create(song, MediaUtils.getLyrics(song));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadingDialog is created in setupListeners, which must have run before any lyrics
            // load.
            PlayerActivity.this.loadingDialog.show(getSupportFragmentManager(), "Loading_lyrics");

        }

        @Override
        protected void onPostExecute(SongLyrics lyrics) {
            super.onPostExecute(lyrics);

            // The loading dialog is dismissed whether or not lyrics came back. A null result shows
            // no lyrics dialog and no message.
            PlayerActivity.this.loadingDialog.dismiss();
            if (lyrics != null) {
                LyricsDialog.newInstance(lyrics).show(getSupportFragmentManager(), "Show_lyric");
            }
        }
    }

}
