/*
 * Loads the path given as the "data" extra into an AudioCutter, then lets two seek bars, both in
 * milliseconds from 0 to the file's duration, pick a range that onProgressChanged keeps in order.
 * Play previews that range with a fresh MediaPlayer and a delayed stop posted on the same
 * main-thread handler that receives the save dialog's reply. Saving cuts the range into the
 * ringtone directory and hands a Song describing the new file to AfterSaveDialog. Playback is
 * released when the screen pauses or a new preview begins.
 */
package com.obmevio.freeringtone.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obmevio.freeringtone.data.model.Song;
import com.ritonbes.malayalamtone.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.ui.dialog.AfterSaveDialog;
import app.ui.dialog.SaveFileDialog;
import app.util.ApiConfig;

/**
 * The ringtone maker: choose a start and an end in the file given as "data", play that part, and
 * save it under the ringtone directory with the name SaveFileDialog returns.
 */
public class EditRingtoneActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * The file name without its last extension, offered as the default in the save dialog.
     */
    private String name;
    private AudioCutter cutter;
    private SeekBar startBar;
    private SeekBar endBar;
    private MediaPlayer player;

    // SaveFileDialog answers with the entered name (an Editable) in Message.obj
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main looper, so save can read the seek bars directly.
            save(msg.obj.toString());
            return true;
        }
    });

    /**
     * Posted by play to end the preview; release also removes it, so a pending stop never outlives
     * its player.
     */
    private final Runnable stopPlaying = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ringtone);
        File file = new File(getIntent().getStringExtra("data"));
        try {
            // All parsing happens here; an unreadable file or one without audio closes the screen
            // with a toast.
            cutter = new AudioCutter(file);
        } catch (IOException e) {
            Toast.makeText(this, R.string.editor_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Drops only the last dot suffix: "my.song.mp3" becomes "my.song".
        name = file.getName().replaceFirst("\\.[^.]*$", "");
        ((TextView) findViewById(R.id.editorName)).setText(name);
        ((TextView) findViewById(R.id.editorLength)).setText(getString(R.string.editor_length, format(cutter.getDuration())));
        startBar = findViewById(R.id.editorStart);
        endBar = findViewById(R.id.editorEnd);
        // One progress step is one millisecond. The end bar starts at its maximum, so the first
        // selection is the whole file.
        startBar.setMax((int) cutter.getDuration());
        endBar.setMax((int) cutter.getDuration());
        endBar.setProgress(endBar.getMax());
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        showTimes();
        findViewById(R.id.editorPlay).setOnClickListener(v -> play());
        findViewById(R.id.editorSave).setOnClickListener(v -> {
            SaveFileDialog dialog = SaveFileDialog.newInstance(name);
            dialog.setReplyMessage(Message.obtain(handler));
            dialog.show(getSupportFragmentManager(), "save");
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the preview instead of letting it play on.
        release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // the start never passes the end
        if (seekBar == startBar && progress > endBar.getProgress()) {
            // setProgress fires this listener again for the other bar, which then finds the pair
            // in order and only refreshes the labels.
            endBar.setProgress(progress);
        } else if (seekBar == endBar && progress < startBar.getProgress()) {
            startBar.setProgress(progress);
        }
        showTimes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void showTimes() {
        ((TextView) findViewById(R.id.editorStartTime)).setText(getString(R.string.editor_start, format(startBar.getProgress())));
        ((TextView) findViewById(R.id.editorEndTime)).setText(getString(R.string.editor_end, format(endBar.getProgress())));
    }

    private static String format(long ms) {
        // Minutes, seconds and tenths: 75300 ms becomes "1:15.3"; Locale.US keeps the digits
        // Western.
        return String.format(Locale.US, "%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }

    /** Plays from the start and stops at the end. */
    private void play() {
        // Stops any earlier preview and its pending stop first.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(getIntent().getStringExtra("data"));
            // prepare is synchronous, so the seek and start below act on a ready player.
            player.prepare();
        } catch (IOException e) {
            release();
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            return;
        }
        player.seekTo(startBar.getProgress());
        player.start();
        // The stop fires after the selection length in ms; with start equal to end it is posted
        // with no delay.
        handler.postDelayed(stopPlaying, endBar.getProgress() - startBar.getProgress());
    }

    private void release() {
        handler.removeCallbacks(stopPlaying);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The extension follows the source format because the cut keeps its encoding.
     */
    private void save(String fileName) {
        File dir = new File(ApiConfig.RINGTONE_DIR);
        // If the directory cannot be made, opening the output inside cut throws and the toast
        // below reports it.
        dir.mkdirs();
        File out = new File(dir, fileName + cutter.getExtension());
        try {
            cutter.cut(startBar.getProgress(), endBar.getProgress(), out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.editor_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The Song carries the selected length (end minus start, in ms) and the new file's path;
        // the other arguments are fixed values.
        Song song = new Song(0, fileName, 0, 0, endBar.getProgress() - startBar.getProgress(), out.getPath(),
                out.lastModified(), 0, null, 0, null, null, null, 0, 0, true, false, null);
        AfterSaveDialog.newInstance(song).show(getSupportFragmentManager(), "after_save");
    }
}
