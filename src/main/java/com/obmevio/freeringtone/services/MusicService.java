package com.obmevio.freeringtone.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.obmevio.freeringtone.data.helper.image.SongImageLoader;
import com.obmevio.freeringtone.data.model.DownloadModel;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;

import app.dao.SongDao;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue stored in SongDao. The browse root's children are that queue, read again on
 * every subscription. PreferenceStore keeps the current index, song key and position; its repeat
 * mode uses PlaybackStateCompat's values (0 none, 1 one, 2 all).
 */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String ACTION_GET_MEDIASESSIONID = "com.obmevio.freeringtone.services.ACTION_GET_MEDIASESSIONID";
    public static final String ACTION_ITEM_CLICK = "com.obmevio.freeringtone.services.ACTION_ITEM_CLICK";
    public static final String ACTION_REMOVE_QUEUE = "com.obmevio.freeringtone.services.ACTION_REMOVE_QUEUE";
    public static final String ACTION_START_DOWNLOAD = "com.obmevio.freeringtone.services.ACTION_START_DOWNLOAD";
    public static final String ACTION_INIT_QUEUE = "com.obmevio.freeringtone.services.ACTION_INIT_QUEUE";
    private static final String ROOT = "root";
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO;

    private MediaSessionCompat session;
    private MediaPlayer player;
    private boolean prepared;
    private SongDao songDao;
    private PreferenceStore preferences;
    private List<Song> queue = new ArrayList<>();
    private int current = -1;
    private Song song;
    private Bitmap art;
    // Where the current song starts once prepared (a restored position).
    private long startPosition;

    // The sleep timer's alarm.
    private final BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        songDao = SongRoomDataBase.getDatabase(this).songDao();
        preferences = PreferenceStore.getInstance(this);
        session = new MediaSessionCompat(this, "MusicService");
        session.setCallback(new SessionCallback());
        setSessionToken(session.getSessionToken());
        registerReceiver(pauseReceiver, new IntentFilter(PlaybackReporter.pauseAction));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(pauseReceiver);
        if (player != null) {
            if (prepared) {
                preferences.setTimePosition(player.getCurrentPosition());
            }
            player.release();
        }
        session.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot(ROOT, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.detach();
        new QueueTask(result, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setQueue(List<Song> songs) {
        queue = songs;
        // Removing or moving songs before the current one shifts its index.
        if (song != null) {
            for (int i = 0; i < queue.size(); i++) {
                if (TextUtils.equals(queue.get(i).getItemId(), song.getItemId())) {
                    current = i;
                    preferences.setCurSong(i);
                    break;
                }
            }
        }
    }

    private void playSong(int index, long position) {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        current = index;
        song = queue.get(index);
        startPosition = position;
        preferences.setCurSong(index);
        preferences.setItemId(song.getItemId());
        preferences.setTimePosition(position);
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        player.reset();
        prepared = false;
        setMetadata(null, song.getDuration());
        loadArt(song);
        setState(PlaybackStateCompat.STATE_BUFFERING, position);
        session.setActive(true);
        try {
            player.setDataSource(song.getPath());
            player.prepareAsync();
        } catch (IOException e) {
            setState(PlaybackStateCompat.STATE_ERROR, 0);
            return;
        }
        if (!song.isLocal()) {
            PlaybackReporter.reportPlayback(this, song.getItemId(), "play");
        }
    }

    // The stored song at the stored position, paused; play() prepares it.
    private void restore() {
        int index = preferences.getCurSong();
        if (index < 0 || index >= queue.size()) {
            return;
        }
        if (player != null) {
            player.reset();
        }
        prepared = false;
        current = index;
        song = queue.get(index);
        startPosition = preferences.getTimePosition();
        setMetadata(null, song.getDuration());
        loadArt(song);
        setState(PlaybackStateCompat.STATE_PAUSED, startPosition);
    }

    private void play() {
        if (prepared) {
            player.start();
            setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition());
        } else if (!queue.isEmpty()) {
            playSong(Math.max(current, 0), startPosition);
        }
    }

    private void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            preferences.setTimePosition(player.getCurrentPosition());
            setState(PlaybackStateCompat.STATE_PAUSED, player.getCurrentPosition());
        }
    }

    private int nextIndex() {
        if (preferences.isShuffle()) {
            return AppUtils.randomInRange(0, queue.size() - 1);
        }
        return (current + 1) % queue.size();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startPosition > 0) {
            player.seekTo((int) startPosition);
        }
        setMetadata(art, player.getDuration());
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int repeat = preferences.getRepeatMode();
        if (repeat == PlaybackStateCompat.REPEAT_MODE_ONE) {
            playSong(current, 0);
        } else if (preferences.isShuffle() || current + 1 < queue.size() || repeat == PlaybackStateCompat.REPEAT_MODE_ALL) {
            playSong(nextIndex(), 0);
        } else {
            // The end of the queue without repeat.
            preferences.setTimePosition(0);
            setState(PlaybackStateCompat.STATE_STOPPED, 0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        setState(PlaybackStateCompat.STATE_ERROR, 0);
        return true;
    }

    private void setState(int state, long position) {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f)
                .build());
    }

    private void setMetadata(Bitmap bitmap, long duration) {
        art = bitmap;
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.getItemId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, song.getTrackNumber())
                .build());
    }

    private void loadArt(final Song loading) {
        SongImageLoader.LoadParams.of(Glide.with(this), loading).asBitmap().build().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // A late cover of a song no longer current is dropped.
                if (loading == song) {
                    setMetadata(bitmap, prepared ? player.getDuration() : song.getDuration());
                }
            }
        });
    }

    // Downloads into the ringtone directory; index 0, 1 or 2 then sets the file as ringtone, alarm or notification.
    private void download(final DownloadModel model) {
        PRDownloader.download(model.getUrl(), ApiConfig.RINGTONE_DIR, model.getFileName()).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (model.getIndex() >= 0) {
                    AppUtils.saveRingtone(model.getTitle(), MusicService.this, new File(ApiConfig.RINGTONE_DIR, model.getFileName()), model.getIndex(), true);
                }
            }

            @Override
            public void onError(Error error) {
            }
        });
    }

    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            play();
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onSkipToNext() {
            if (!queue.isEmpty()) {
                playSong(nextIndex(), 0);
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (!queue.isEmpty()) {
                playSong((current - 1 + queue.size()) % queue.size(), 0);
            }
        }

        @Override
        public void onSeekTo(long pos) {
            if (prepared) {
                player.seekTo((int) pos);
                setState(player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, pos);
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            switch (action) {
                case ACTION_ITEM_CLICK:
                    playSong(extras.getInt("INDEX"), 0);
                    break;
                case ACTION_INIT_QUEUE:
                    restore();
                    break;
                case ACTION_REMOVE_QUEUE:
                    new QueueTask(null, extras.getStringArrayList("ITEM_ID")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case ACTION_START_DOWNLOAD:
                    download((DownloadModel) extras.getSerializable("KEY_DOWNLOAD_MODEL"));
                    break;
                case ACTION_GET_MEDIASESSIONID:
                    Intent intent = new Intent(ACTION_GET_MEDIASESSIONID);
                    intent.putExtra("ID", player != null ? player.getAudioSessionId() : AudioEffect.ERROR_BAD_VALUE);
                    sendBroadcast(intent);
                    break;
            }
        }
    }

    /**
     * Deletes the given song keys (if any) from the stored queue, then reads it back as the
     * service's queue. With a result, the queue is also the answer to a subscription.
     */
    private class QueueTask extends AsyncTask<Void, Void, List<Song>> {
        private final Result<List<MediaBrowserCompat.MediaItem>> result;
        private final List<String> removed;

        QueueTask(Result<List<MediaBrowserCompat.MediaItem>> result, List<String> removed) {
            this.result = result;
            this.removed = removed;
        }

        @Override
        protected List<Song> doInBackground(Void... voids) {
            if (removed != null) {
                for (String itemId : removed) {
                    songDao.deleteSongById(itemId);
                }
            }
            return songDao.getAll();
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            setQueue(songs);
            if (result != null) {
                List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
                for (Song s : songs) {
                    items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                            .setMediaId(String.valueOf(s.getId()))
                            .setTitle(s.getTitle())
                            .setSubtitle(s.getArtist())
                            .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                }
                result.sendResult(items);
            }
        }
    }
}
