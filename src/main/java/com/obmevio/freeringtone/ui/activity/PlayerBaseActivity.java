/*
 * Base activity for screens that drive the music service: it connects a MediaClient in onStart,
 * disconnects it in onStop, and forwards the controller's playback and metadata callbacks to
 * subclass hooks such as onPlaybackStateChanged, onMetadataChanged, refreshAdapter and
 * onPlayerResume/Pause/Cleared. Queue operations first update the queue through SongListViewModel,
 * then subscribe to the browser, then send play or a custom action to the service. Setting a
 * ringtone is a chain: requestDownloadOrSetDefault saves the request in the pending fields and
 * asks for storage access, then write-settings access. The result callbacks resume from those
 * fields into the option dialog, a download action or a SongSaveTask. Subclasses implement
 * onLaunchIntent, which runs after each connection, and the two state callbacks.
 */
package com.obmevio.freeringtone.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.image.ColorTintTarget;
import com.obmevio.freeringtone.data.helper.image.SongImageLoader.LoadParams;
import com.obmevio.freeringtone.data.model.DownloadModel;
import com.obmevio.freeringtone.data.model.OptionItem;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.services.MusicService;

import common.base.util.AdManager;
import common.base.util.PermissionUtils;

import creactivetoolsever.bananaone.ui.screen.BaseActivity;

import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ListHolder;

import app.callback.CompletionCallback;
import app.callback.DeleteListener;
import app.callback.SongCallback;
import app.ringtone.player.listener.click.ClickListener;
import e.ringtone.app.media.MediaClient;
import e.ringtone.app.ui.adapter.OptionsAdapter;
import ui.search.SearchFragment;
import app.ui.task.SongSaveTask;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.ToastHelper;
import e.ringtone.app.viewmodel.SongListViewModel;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PlayerBaseActivity extends BaseActivity {
    /**
     * Mirrors whether the last playback state was STATE_PLAYING; it is written only by
     * ControllerCallback and read through isPlaying().
     */
    protected boolean isPlayingState;
    protected PreferenceStore preferences;
    /**
     * Track number from the latest non-null metadata, updated just before refreshAdapter() runs.
     */
    protected long trackNumber;
    protected SongListViewModel songViewModel;
    /**
     * Assigned in MusicServiceClient.onConnected and stays null until the first connection.
     */
    protected MediaControllerCompat mediaController;
    public MediaClient mediaClient;
    /**
     * Set to true after playFromIndex sends its item click; this class only ever sets it, so any
     * reset happens in subclasses.
     */
    protected boolean pendingExpand = false;
    /**
     * Raw TypedValue data for the theme's colorAccent, resolved once in onCreate.
     */
    public int accentColor;
    /**
     * The pending fields keep the last requestDownloadOrSetDefault() request across the permission and write-settings
     * round trips. They are read back in onRequestPermissionsResult and onActivityResult.
     */
    protected int pendingIndex = -1;
    /**
     * True for a download-only request; the permission callback then skips the write-settings step
     * and the option dialog.
     */
    protected boolean pendingDownloadOnly = false;
    /**
     * When null, the flow falls back to the item id stored in preferences (see
     * setStoredSongAsDefault).
     */
    protected Song pendingSong = null;
    /**
     * Requested together under request code 10101; the same array is passed to
     * hasStoragePermission().
     */
    protected String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    protected String query;
    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the activity is
     * in the foreground; it reads the int extra ID from the broadcast and passes it to
     * AppUtils.showEqualizer.
     */
    private BroadcastReceiver sessionIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtils.showEqualizer(PlayerBaseActivity.this, intent.getExtras().getInt("ID"));
        }

    };
    /**
     * Shared non-cancelable, indeterminate dialog shown while a SongSaveTask runs.
     */
    protected ProgressDialog progressDialog;
    /**
     * Holds the most recent save task; each setAsDefault call replaces it.
     */
    protected SongSaveTask saveTask;
    /**
     * Most recent option dialog, kept in a field so the item click listener can dismiss it.
     */
    private DialogPlus dialog;

    /**
     * Fallback used when there is no pending Song. It looks up the item id saved in preferences
     * through the view model and applies it with pendingIndex and download=false. An empty id or a
     * null lookup result shows the does-not-exist warning instead.
     */
    private void setStoredSongAsDefault() {
        if (!preferences.getItemId().isEmpty()) {
            songViewModel.getSong(preferences.getItemId(), new SongCallback() {
                @Override
                public void onSongLoaded(Song song) {
                    if (song != null) {
                        downloadOrSetDefault(song, pendingIndex, false);
                    } else {
                        Toasty.warning(context, R.string.this_ringtone_file_does_not_exist, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else Toasty.warning(context, R.string.this_ringtone_file_does_not_exist, Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs at the end of every service connection, after onConnected has decided whether to
     * re-initialise the queue.
     */
    protected abstract void onLaunchIntent();

    public boolean hasStoragePermission() {
        return AppUtils.hasPermissions(context, storagePermissions);
    }

    public String getQuery() {
        return query;
    }

    public SongListViewModel getSongViewModel() {
        return songViewModel;
    }

    /**
     * The search fragment is added in onFinished whether or not the ad was shown.
     * commitAllowingStateLoss lets the commit go through even if the ad callback arrives after the
     * activity state was saved.
     */
    public void showLocalSearch() {
        adManager.showInterstitial(new AdManager.AdCallback() {
            @Override
            public void onFinished(boolean shown) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content, SearchFragment.newInstance());
                transaction.addToBackStack(SearchFragment.class.getSimpleName());
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Does nothing below API 23 or when the app may already write system settings. Otherwise it
     * opens the system settings screen for this package, and the result returns to
     * onActivityResult under request code 23234.
     */
    protected void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, 23234);
        }
    }

    public boolean isPlaying() {
        return isPlayingState;
    }

    /**
     * Asks the service for its media session id; sessionIdReceiver listens on the same action name
     * and opens the equalizer with the id that arrives.
     */
    public void requestMediaSession() {
        if (mediaClient != null) {
            mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_GET_MEDIASESSIONID, null);
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult under request code 10101.
     */
    public void requestPermissions() {
        ActivityCompat.requestPermissions(this, storagePermissions, 10101);
    }

    public void showComingSoon() {
        ToastHelper.getInstance(context).showToast("Coming Soon");
    }

    /**
     * Pauses playback before the interstitial, then opens the editor with the file path under
     * "data" and was_get_content_intent set to false.
     */
    public void openEditor(String path) {
        if (mediaClient != null) {
            mediaClient.getTransportControls().pause();
        }
        adManager.showInterstitial(new AdManager.AdCallback() {
            @Override
            public void onFinished(boolean shown) {
                Intent intent = new Intent(context, EditRingtoneActivity.class);
                intent.putExtra("was_get_content_intent", false);
                intent.putExtra("data", path);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the service to play the queue item at this position, sent under the key INDEX.
     */
    public void sendItemClick(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", index);
        mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_ITEM_CLICK, bundle);
    }

    /**
     * Receives every metadata change, including null, before trackNumber is updated.
     */
    abstract void onMetadataChanged(MediaMetadataCompat mediaMetadata);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23234) {
            if (PermissionUtils.canWriteSettings(this)) {
                if (pendingSong != null) {
                    showSetDefaultDialog(pendingSong);
                } else {
                    setStoredSongAsDefault();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10101) {
            if (hasStoragePermission()) {
                if (pendingDownloadOnly) {
                    if (pendingSong != null) {
                        downloadOrSetDefault(pendingSong, -1, true);
                    }
                } else {
                    if (!PermissionUtils.canWriteSettings(this)) {
                        requestWriteSettings();
                    } else {
                        if (pendingSong != null) {
                            showSetDefaultDialog(pendingSong);
                        } else {
                            setStoredSongAsDefault();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives every playback state, including null, after isPlayingState is updated and before
     * refreshAdapter and the resume/pause/clear hooks run.
     */
    abstract void onPlaybackStateChanged(PlaybackStateCompat state);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built and its callback registered here, before onStart calls connect().
        mediaClient = new MusicServiceClient(this);
        preferences = PreferenceStore.getInstance(this);
        songViewModel = ViewModelProviders.of(this).get(SongListViewModel.class);
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        mediaClient.registerCallback(new ControllerCallback());
        // resolveAttribute with resolveRefs=true follows attribute references down to the final
        // value, which is stored in accentColor.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        this.accentColor = typedValue.data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty default hooks; subclasses override the ones they use.
     */
    protected void onQueueStarted() {
    }

    protected void refreshAdapter() {
    }

    /**
     * Player-state hooks, called by the controller callback: PLAYING resumes, PAUSED or STOPPED
     * pauses, and no state (or NONE) clears.
     */
    protected void onPlayerResume() {
    }

    protected void onPlayerPause() {
    }

    protected void onPlayerCleared() {
    }

    protected void hideVisualizer() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(sessionIdReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(sessionIdReceiver, new IntentFilter(MusicService.ACTION_GET_MEDIASESSIONID));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The browser connection lasts from onStart to onStop, and controller callbacks arrive
        // only between the two.
        mediaClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaClient.disconnect();
    }

    /**
     * Queues one song through the view model, then subscribes so the service's children are loaded
     * before play is sent. If the controller already reports PLAYING or BUFFERING, play is not
     * sent; a null state counts as not playing.
     */
    public void playSong(Song song) {
        songViewModel.queueSong(song, new CompletionCallback() {
            @Override
            public void onComplete() {
                mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        super.onChildrenLoaded(parentId, children);
                        if (mediaClient.getMediaController().getPlaybackState() != null) {
                            if (mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
                                    || mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING) {
                                return;
                            }
                        }
                        mediaClient.getTransportControls().play();
                    }
                });

            }
        });
    }

    /**
     * Builds a bottom sheet with three options in a fixed order: ringtone, alarm, notification.
     * The clicked position (0, 1 or 2) becomes the index passed to downloadOrSetDefault and later
     * to DownloadModel or SongSaveTask. For example, tapping the alarm row calls
     * downloadOrSetDefault(song, 1, false).
     */
    public void showSetDefaultDialog(Song song) {
        List<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem(R.drawable.phone_in_talk, getString(R.string.set_as_default_ringtone)));
        options.add(new OptionItem(R.drawable.alarm, getString(R.string.set_as_default_alarm)));
        options.add(new OptionItem(R.drawable.bell_ring, getString(R.string.set_as_default_notification)));
        OptionsAdapter adapter = new OptionsAdapter(this, options, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                downloadOrSetDefault(song, position, false);
                dialog.dismiss();
            }
        });
        DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ListHolder());
        builder.setCancelable(true);
        builder.setExpanded(false);
        builder.setAdapter(adapter);
        builder.setHeader(R.layout.layout_dialog_header);
        builder.setFooter(R.layout.layout_dialog_footer);
        builder.setGravity(Gravity.BOTTOM);
        builder.setAdapter(adapter);
        this.dialog = builder.create();
        // The header views exist only after builder.create() has built the dialog.
        TextView title = dialog.getHeaderView().findViewById(R.id.myTextViewTitle);
        TextView des = dialog.getHeaderView().findViewById(R.id.myTextViewDes);
        RoundedImageView icon = dialog.getHeaderView().findViewById(R.id.myImageViewIcon);
        // Loads the song's artwork into the header icon, with media-store lookup enabled.
        LoadParams params = LoadParams.of(Glide.with(context), song);
        params.useMediaStore(context);
        params.asDrawable(context).build().into(new ColorTintTarget(icon) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void setColor(int color) {

            }
        });
        title.setText(song.getTitle());
        des.setText(song.getDescription());
        dialog.show();
    }

    /**
     * Sends the ids under the key ITEM_ID; the service performs the removal.
     */
    public void removeFromQueue(ArrayList<String> itemIds) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ITEM_ID", itemIds);
        mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_REMOVE_QUEUE, bundle);
    }

    /**
     * Same as playSong, but the whole list is queued through queueSongs before the play check.
     */
    public void playList(List<Song> songList) {
        songViewModel.queueSongs(songList, new CompletionCallback() {
            @Override
            public void onComplete() {
                mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        super.onChildrenLoaded(parentId, children);
                        if (mediaClient.getMediaController().getPlaybackState() != null) {
                            if (mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
                                    || mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING)
                                return;
                        }
                        mediaClient.getTransportControls().play();
                    }
                });

            }
        });
    }

    /**
     * Makes sure the ringtone directory exists, then branches on whether the song is downloaded.
     * If not, it sends ACTION_START_DOWNLOAD with a DownloadModel whose index is the chosen
     * option, or -1 for a plain download: alarm (1) with download=false gives 1, while any index
     * with download=true gives -1. If it is already downloaded, a plain download only warns that
     * the file exists; otherwise the file goes to setAsDefault.
     */
    private void downloadOrSetDefault(Song song, int index, boolean download) {
        File file = new File(ApiConfig.RINGTONE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!song.isDownloaded()) {
            if (mediaClient != null) {
                if (mediaClient.getTransportControls() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_DOWNLOAD_MODEL", new DownloadModel(song.getPath(), song.getTitle(), !download ? index : -1));
                    mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_START_DOWNLOAD, bundle);
                }
            }
        } else {
            if (download) {
                Toasty.warning(context, R.string.ringtone_is_existing, Toast.LENGTH_SHORT).show();
            } else {
                // Local songs use their own path; other songs use the file from getDownloadFile().
                File ringtoneFile = song.isLocal() ? new File(song.getPath()) : song.getDownloadFile();
                setAsDefault(song, ringtoneFile, index);
            }
        }
    }

    /**
     * Appends to the queue instead of replacing it. Play is sent only when nothing is playing or
     * buffering, so adding a song during playback leaves the current track running.
     */
    public void addToQueue(Song song) {
        songViewModel.appendSong(song, new CompletionCallback() {
            @Override
            public void onComplete() {
                mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        super.onChildrenLoaded(parentId, children);
                        if (mediaClient.getMediaController().getPlaybackState() != null) {
                            if (mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
                                    || mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING)
                                return;
                        }
                        mediaClient.getTransportControls().play();
                    }
                });
            }
        });
    }

    /**
     * List version of addToQueue; play is skipped in the same states.
     */
    public void addListToQueue(List<Song> songList) {
        songViewModel.appendSongs(songList, new CompletionCallback() {
            @Override
            public void onComplete() {
                mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        super.onChildrenLoaded(parentId, children);
                        if (mediaClient.getMediaController().getPlaybackState() != null) {
                            if (mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
                                    || mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING)
                                return;
                        }
                        mediaClient.getTransportControls().play();
                    }
                });
            }
        });
    }

    /**
     * Entry point for the ringtone flow. The request is saved in the pending fields first so the
     * permission and settings callbacks can resume it. With storage access, a download-only
     * request downloads at once (a null song is ignored). Otherwise write-settings access is
     * required, followed by the option dialog for the song or, for a null song, the stored item
     * id. Without storage access, the prompt is shown and onRequestPermissionsResult continues the
     * flow.
     */
    public void requestDownloadOrSetDefault(Song song, int index, boolean download) {
        pendingIndex = index;
        pendingDownloadOnly = download;
        pendingSong = song;

        if (hasStoragePermission()) {
            if (download) {
                if (song != null) {
                    downloadOrSetDefault(song, -1, true);
                }
            } else {
                if (!PermissionUtils.canWriteSettings(this)) {
                    requestWriteSettings();
                } else {
                    if (song != null) {
                        showSetDefaultDialog(song);
                    } else {
                        setStoredSongAsDefault();
                    }
                }
            }
        } else {
            requestPermissions();
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Runs on the thread-pool executor, not the default serial one. start() shows the shared
     * progress dialog only if it is hidden and sets the loading text; success and failure both
     * just dismiss it.
     */
    private void setAsDefault(Song song, File ringtoneFile, int index) {
        saveTask = new SongSaveTask(context, song, ringtoneFile, index, new SongSaveTask.SaveCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }

            @Override
            public void start() {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                progressDialog.setMessage(getString(R.string.loading));
            }
        });
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the queue with songList. Once the subscription loads, it clicks the item at index
     * and sets pendingExpand. A null or empty list only shows the empty-list toast, and index is
     * not checked here.
     */
    public void playFromIndex(int index, List<Song> songList) {
        if (songList != null && !songList.isEmpty()) {
            songViewModel.loadQueue(songList, new DeleteListener() {
                @Override
                public void onComplete() {
                    mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                        @Override
                        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                            super.onChildrenLoaded(parentId, children);
                            Bundle bundle = new Bundle();
                            bundle.putInt("INDEX", index);
                            mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_ITEM_CLICK, bundle);
                            pendingExpand = true;
                        }
                    });
                }
            });
        } else {
            showToast(getString(R.string.empty_list));
        }
    }

    /**
     * Turns shuffle on in preferences and loads the whole list as the queue, starting from a
     * random position. onQueueStarted runs once before loading and again after the item click is
     * sent.
     */
    public void playRandomFrom(List<Song> songList) {
        if (songList != null && !songList.isEmpty()) {
            // The range passed runs from 0 to size-1, e.g. 0 to 4 for five songs.
            int randomIndex = AppUtils.randomInRange(0, songList.size() - 1);
            preferences.setShuffle(true);
            onQueueStarted();
            songViewModel.loadQueue(songList, new DeleteListener() {
                @Override
                public void onComplete() {
                    mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                        @Override
                        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                            super.onChildrenLoaded(parentId, children);
                            Bundle bundle = new Bundle();
                            bundle.putInt("INDEX", randomIndex);
                            mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_ITEM_CLICK, bundle);
                            onQueueStarted();
                        }
                    });
                }
            });
        } else {
            showToast(getString(R.string.empty_list));
        }
    }

    public void showToast(String message) {
        ToastHelper.getInstance(context).showToast(message);
    }

    /**
     * Bridges MediaControllerCompat callbacks to the activity's fields and hooks.
     */
    private class ControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Only STATE_PLAYING counts; BUFFERING and every other state set it to false.
            isPlayingState = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
            PlayerBaseActivity.this.onPlaybackStateChanged(state);
            refreshAdapter();
            // PLAYING resumes, null or NONE clears, and PAUSED or STOPPED pauses; any other state,
            // e.g. BUFFERING or ERROR, calls none of the three hooks.
            if (isPlayingState) {
                onPlayerResume();
            } else if (state == null || state.getState() == PlaybackStateCompat.STATE_NONE) {
                onPlayerCleared();
            } else if (state.getState() == PlaybackStateCompat.STATE_PAUSED || state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                onPlayerPause();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            PlayerBaseActivity.this.onMetadataChanged(metadata);
            if (metadata != null) {
                // Read only for non-null metadata; getLong returns 0 when the key is absent.
                trackNumber = metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
                refreshAdapter();
            }
        }
    }

    /**
     * MediaClient bound to MusicService. Its onConnected stores the controller and decides whether
     * the service should rebuild its queue.
     */
    private class MusicServiceClient extends MediaClient {

        private MusicServiceClient(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
            PlayerBaseActivity.this.mediaController = mediaController;
            // First case: a current song was saved (getCurSong() >= 0) and there is no playback
            // state. ACTION_INIT_QUEUE is sent once the subscription has loaded.
            if (preferences.getCurSong() >= 0 && PlayerBaseActivity.this.mediaController.getPlaybackState() == null) {
                mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        super.onChildrenLoaded(parentId, children);
                        mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_INIT_QUEUE, null);
                    }
                });
            } else {
                // Second case: a playback state exists but is neither PLAYING nor BUFFERING, and
                // the queue is re-initialised the same way. With no saved song and no state,
                // nothing is sent.
                if (PlayerBaseActivity.this.mediaController.getPlaybackState() != null) {
                    if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING ||
                            mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING) {
                        //nothing
                    } else
                        mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                            @Override
                            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                                super.onChildrenLoaded(parentId, children);
                                mediaClient.getTransportControls().sendCustomAction(MusicService.ACTION_INIT_QUEUE, null);
                            }
                        });
                }
            }
            // Runs after either branch, without waiting for the subscription to load.
            onLaunchIntent();
        }
    }
}
