/*
 * Drives the expanded player view. onCreateView binds the widgets and wires taps to the transport
 * controls of the activity's media client, while the activity pushes state, metadata and progress
 * in through onPlaybackStateChanged, onMetadataChanged and setProgress. Both callbacks store their
 * argument before checking for a view, so values that arrive before the view exists are replayed
 * from onViewCreated. The shuffle and repeat buttons only change PreferenceStore and redraw
 * through showModes. A Visualizer on the session id taken from the state's extras feeds the
 * waveform; it captures only while the panel is expanded and is released in onDestroyView.
 */
package app.music.core.ui.fragment.playing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obmevio.freeringtone.ui.activity.PlayerActivity;
import com.obmevio.freeringtone.ui.widget.materialplaypausedrawable.MaterialPlayPauseDrawable;
import com.obmevio.freeringtone.ui.widget.PlayPauseButton;
import com.obmevio.freeringtone.ui.widget.WaveformView;
import com.ritonbes.malayalamtone.R;

import app.util.AppUtils;
import app.util.PreferenceStore;

/**
 * The expanded player inside the sliding panel: art, title, artist, a seek bar with times,
 * play/pause, next and previous, shuffle and repeat (kept in PreferenceStore, where MusicService
 * reads them) and a waveform of the player's audio session. PlayerActivity forwards the
 * controller's state and metadata.
 */
public class PlayingFragment extends Fragment {
    private PlayerActivity activity;
    private TextView titleText;
    private TextView artistText;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private PlayPauseButton playPauseButton;
    private ImageView artView;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    private WaveformView waveformView;
    private Visualizer visualizer;
    private PreferenceStore preferences;
    /**
     * True from touch start to touch release on the seek bar. While it is set, setProgress ignores
     * playback updates so the thumb stays under the finger.
     */
    private boolean seeking;
    /**
     * Set through setPanelExpanded; showVisualizer uses it to decide whether the visualizer
     * captures.
     */
    private boolean panelExpanded;
    // kept for a view created after the first callbacks
    private PlaybackStateCompat lastState;
    private MediaMetadataCompat lastMetadata;

    public PlayingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be PlayerActivity; any other host throws
        // ClassCastException here.
        activity = (PlayerActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_playing, container, false);
        titleText = view.findViewById(R.id.myTextViewTitle);
        artistText = view.findViewById(R.id.myTextViewDes);
        positionText = view.findViewById(R.id.myTextViewPosition);
        durationText = view.findViewById(R.id.myTextViewDuration);
        seekBar = view.findViewById(R.id.mSeekbar);
        playPauseButton = view.findViewById(R.id.myButtonPlayPause);
        artView = view.findViewById(R.id.myImageViewIcon);
        shuffleButton = view.findViewById(R.id.myImageButtonShuffle);
        repeatButton = view.findViewById(R.id.myImageButtonRepeat);
        preferences = PreferenceStore.getInstance(activity);
        // The waveform view is created in code and added to the visualizer container, hidden until
        // showVisualizer attaches to a session.
        waveformView = new WaveformView(activity);
        waveformView.setVisibility(View.GONE);
        ((ViewGroup) view.findViewById(R.id.myLayoutVisualizer)).addView(waveformView);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no transport controls available, the tap does nothing.
                if (controls() == null) {
                    return;
                }
                // Play or pause is chosen from the activity's isPlaying, not from the state the
                // button currently draws.
                if (activity.isPlaying()) {
                    controls().pause();
                } else {
                    controls().play();
                }
            }
        });
        view.findViewById(R.id.myButtonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controls() != null) controls().skipToNext();
            }
        });
        view.findViewById(R.id.myButtonPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controls() != null) controls().skipToPrevious();
            }
        });
        view.findViewById(R.id.option_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showMorePlay(v);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls alike, so the position text
                // follows both.
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                // The seek is sent once, on release. Progress is in milliseconds, the same unit as
                // the metadata duration used for max and the state position passed to setProgress.
                if (controls() != null) controls().seekTo(bar.getProgress());
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored flag changes; nothing here calls the controller.
                preferences.setShuffle(!preferences.isShuffle());
                showModes();
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // none, all, one, none again
                int mode = preferences.getRepeatMode();
                // Any value other than ALL or ONE, including NONE, moves to ALL.
                preferences.setRepeatMode(mode == PlaybackStateCompat.REPEAT_MODE_ALL ? PlaybackStateCompat.REPEAT_MODE_ONE
                        : mode == PlaybackStateCompat.REPEAT_MODE_ONE ? PlaybackStateCompat.REPEAT_MODE_NONE : PlaybackStateCompat.REPEAT_MODE_ALL);
                showModes();
            }
        });
        // Draws the stored modes once at creation, so the buttons are correct before any tap.
        showModes();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Metadata is replayed first because it sets the seek bar's max. Setting progress before
        // that would clamp the position to the default max. Both methods accept null.
        onMetadataChanged(lastMetadata);
        onPlaybackStateChanged(lastState);
    }

    private MediaControllerCompat.TransportControls controls() {
        // Looked up on every call, so each tap uses whatever controller the activity holds at that
        // moment.
        return activity.mediaClient.getTransportControls();
    }

    private void showTimes() {
        // Converts milliseconds to whole seconds: a max of 215000 gives 215, and a progress of
        // 61500 gives 61. Both texts pass the total seconds as the first argument of
        // formatDuration.
        long total = seekBar.getMax() / 1000;
        positionText.setText(AppUtils.formatDuration(total, seekBar.getProgress() / 1000));
        durationText.setText(AppUtils.formatDuration(total, total));
    }

    private void showModes() {
        // An active mode is drawn at full alpha, an inactive one at 0.4.
        shuffleButton.setAlpha(preferences.isShuffle() ? 1f : 0.4f);
        int mode = preferences.getRepeatMode();
        repeatButton.setAlpha(mode == PlaybackStateCompat.REPEAT_MODE_ALL || mode == PlaybackStateCompat.REPEAT_MODE_ONE ? 1f : 0.4f);
        // Only ONE changes the icon; ALL and NONE share ic_repeat and differ only by alpha.
        repeatButton.setImageResource(mode == PlaybackStateCompat.REPEAT_MODE_ONE ? R.drawable.ic_repeat_one : R.drawable.ic_repeat);
    }

    private boolean canRecord() {
        // The Visualizer API requires RECORD_AUDIO, so every attach is gated on this check.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    // The waveform of the session MusicService puts in its state's extras ("ID").
    private void showVisualizer(PlaybackStateCompat state) {
        // A missing state or missing extras gives 0. A session of 0 or below, a missing view or a
        // missing permission leaves the waveform as it is.
        int session = state == null || state.getExtras() == null ? 0 : state.getExtras().getInt("ID");
        if (getView() == null || session <= 0 || !canRecord()) {
            return;
        }
        try {
            // Created only on the first successful call; later calls reuse it and only change
            // whether it is enabled.
            if (visualizer == null) {
                visualizer = new Visualizer(session);
                // 256 samples per capture.
                visualizer.setCaptureSize(256);
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                        waveformView.setWaveform(waveform);
                    }

                    @Override
                    public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
            }
            // When the panel is collapsed, capture stops while the view stays visible with its
            // last waveform.
            visualizer.setEnabled(panelExpanded);
            waveformView.setVisibility(View.VISIBLE);
        } catch (RuntimeException e) {
            // a device without the effect: no waveform
        }
    }

    // Without RECORD_AUDIO there is no waveform to show.
    public void hideVisualizer() {
        // Hides the waveform only when the permission is missing; with the permission granted the
        // view is left unchanged.
        if (waveformView != null && !canRecord()) {
            waveformView.setVisibility(View.GONE);
        }
    }

    public void onPanelExpanded() {
        // Re-reads shuffle and repeat from the preferences each time the panel expands.
        showModes();
    }

    public void setPanelExpanded(boolean expanded) {
        panelExpanded = expanded;
        // Re-runs showVisualizer with the last state so the new flag enables or disables capture
        // at once.
        showVisualizer(lastState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released together with the view. A later view creates a new visualizer on its first
        // state that carries a valid session.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setProgress(int progress) {
        // The seek bar is null before onCreateView, and updates are dropped while the user is
        // dragging.
        if (seekBar != null && !seeking) {
            seekBar.setProgress(progress);
        }
    }

    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Stored before the view check so that onViewCreated can replay it.
        lastState = state;
        if (getView() == null) {
            return;
        }
        // Buffering counts as playing, so the button offers pause. A null state shows play.
        boolean playing = state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        playPauseButton.setState(playing ? MaterialPlayPauseDrawable.State.PAUSE : MaterialPlayPauseDrawable.State.PLAY);
        if (state != null) {
            // The position is a long in milliseconds, narrowed to int for the seek bar.
            setProgress((int) state.getPosition());
        }
        showVisualizer(state);
    }

    public void onMetadataChanged(MediaMetadataCompat metadata) {
        lastMetadata = metadata;
        // A null value leaves the previous title, artist, art and duration on screen.
        if (getView() == null || metadata == null) {
            return;
        }
        titleText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        artistText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        Bitmap art = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        if (art != null) {
            artView.setImageBitmap(art);
        } else {
            artView.setImageResource(R.drawable.ic_default_album);
        }
        // The duration in milliseconds becomes the seek bar max; showTimes then redraws both texts
        // with the new total.
        seekBar.setMax((int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        showTimes();
    }
}
