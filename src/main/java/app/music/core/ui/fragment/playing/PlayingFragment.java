package app.music.core.ui.fragment.playing;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obmevio.freeringtone.ui.activity.PlayerActivity;
import com.obmevio.freeringtone.ui.widget.materialplaypausedrawable.MaterialPlayPauseDrawable;
import com.obmevio.freeringtone.ui.widget.PlayPauseButton;
import com.ritonbes.malayalamtone.R;

import app.util.AppUtils;

/**
 * The expanded player inside the sliding panel: title, artist, a seek bar with times, and
 * play/pause, next and previous. PlayerActivity forwards the controller's state and metadata.
 */
public class PlayingFragment extends Fragment {
    private PlayerActivity activity;
    private TextView titleText;
    private TextView artistText;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private PlayPauseButton playPauseButton;
    private boolean seeking;
    private boolean panelExpanded;
    // kept for a view created after the first callbacks
    private PlaybackStateCompat lastState;
    private MediaMetadataCompat lastMetadata;

    public PlayingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (PlayerActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_playing, container, false);
        titleText = view.findViewById(R.id.myTextViewTitle);
        artistText = view.findViewById(R.id.myTextViewDes);
        positionText = view.findViewById(R.id.myTextViewPosition);
        durationText = view.findViewById(R.id.myTextViewDuration);
        seekBar = view.findViewById(R.id.mSeekbar);
        playPauseButton = view.findViewById(R.id.myButtonPlayPause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controls() == null) {
                    return;
                }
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
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (controls() != null) controls().seekTo(bar.getProgress());
            }
        });
        // issue 7: shuffle, repeat and the visualizer
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onMetadataChanged(lastMetadata);
        onPlaybackStateChanged(lastState);
    }

    private MediaControllerCompat.TransportControls controls() {
        return activity.mediaClient.getTransportControls();
    }

    private void showTimes() {
        long total = seekBar.getMax() / 1000;
        positionText.setText(AppUtils.formatDuration(total, seekBar.getProgress() / 1000));
        durationText.setText(AppUtils.formatDuration(total, total));
    }

    public void hideVisualizer() {
        // issue 7
    }

    public void onPanelExpanded() {
        // issue 7
    }

    public void setPanelExpanded(boolean expanded) {
        panelExpanded = expanded;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setProgress(int progress) {
        if (seekBar != null && !seeking) {
            seekBar.setProgress(progress);
        }
    }

    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        lastState = state;
        if (getView() == null) {
            return;
        }
        boolean playing = state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        playPauseButton.setState(playing ? MaterialPlayPauseDrawable.State.PAUSE : MaterialPlayPauseDrawable.State.PLAY);
        if (state != null) {
            setProgress((int) state.getPosition());
        }
    }

    public void onMetadataChanged(MediaMetadataCompat metadata) {
        lastMetadata = metadata;
        if (getView() == null || metadata == null) {
            return;
        }
        titleText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        artistText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        seekBar.setMax((int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        showTimes();
    }
}
