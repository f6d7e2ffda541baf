/*
 * Shows a song's file name, path, size, format, length, bit rate and sample rate in a
 * MaterialDialog. onCreateDialog first fills every row with "-". If the song's file exists, it
 * then writes the name, path and size at once and starts HeaderLoadTask on the thread pool, whose
 * onPostExecute fills the remaining rows from the JAudioTagger audio header. When the file is
 * missing it shows the song's title and stored duration instead. The activity and row views are
 * kept in fields so the background result can reach them after onCreateDialog returns.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;

import com.afollestad.materialdialogs.MaterialDialog;
import app.util.MediaUtils;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

public class FileDetailsDialog extends DialogFragment {
    private Activity activity;
    private TextView bitRateView;
    private Song song;
    private TextView fileFormatView;
    private TextView samplingRateView;
    private TextView trackLengthView;

    // Reads the audio header off the UI thread and fills in the remaining fields.
    private class HeaderLoadTask extends AsyncTask<File, Void, AudioHeader> {

        @Override
        protected AudioHeader doInBackground(File... files) {
            File file = files[0];
            // A null file yields a null header, which onPostExecute handles the same way as a read
            // error.
            if (file == null) {
                return null;
            }
            try {
                return AudioFileIO.read(file).getAudioHeader();
            } catch (CannotReadException | IOException | TagException | ReadOnlyFileException | InvalidAudioFrameException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(AudioHeader audioHeader) {
            super.onPostExecute(audioHeader);
            if (audioHeader != null) {
                fileFormatView.setText(formatDetail(activity, R.string.label_file_format, audioHeader.getFormat()));
                // The header's track length in seconds is multiplied by 1000 before formatting;
                // for example, 215 seconds becomes 215000.
                trackLengthView.setText(formatDetail(activity, R.string.label_track_length, MediaUtils.formatDuration(audioHeader.getTrackLength() * 1000)));
                bitRateView.setText(formatDetail(activity, R.string.label_bit_rate, audioHeader.getBitRate() + " kb/s"));
                samplingRateView.setText(formatDetail(activity, R.string.label_sampling_rate, audioHeader.getSampleRate() + " Hz"));
                return;
            }
            // Without a header only the track length is filled, from the song's own duration;
            // format, bit rate and sample rate keep "-".
            trackLengthView.setText(formatDetail(activity, R.string.label_track_length, MediaUtils.formatDuration(song.getDuration())));
        }
    }

    private static Spanned formatDetail(Context context, int labelId, String value) {
        // Bolds the label and appends ": " before the value, as in "<b>Label: </b>value", then
        // parses the result as HTML.
        return Html.fromHtml("<b>" + context.getResources().getString(labelId) + ": </b>" + value);
    }

    private static String formatSize(long size) {
        // Integer division twice truncates to whole mebibytes: 5,767,168 bytes gives 5 MB, and
        // anything under 1,048,576 bytes shows 0 MB.
        return (size / 1024) / 1024 + " MB";
    }

    public static FileDetailsDialog newInstance(Song song) {
        FileDetailsDialog fileDetailsDialog = new FileDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("song", song);
        fileDetailsDialog.setArguments(bundle);
        return fileDetailsDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        this.activity = getActivity();
        this.song = getArguments().getParcelable("song");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        // Passing true wraps the custom layout in a scroll view.
        builder.customView(R.layout.dialog_file_details, true);
        builder.title(this.activity.getResources().getString(R.string.label_details));
        builder.positiveText(android.R.string.ok);
        MaterialDialog dialog = builder.build();
        View contentView = dialog.getCustomView();
        TextView fileNameView = contentView.findViewById(R.id.file_name);
        TextView filePathView = contentView.findViewById(R.id.file_path);
        TextView fileSizeView = contentView.findViewById(R.id.file_size);
        this.fileFormatView = contentView.findViewById(R.id.file_format);
        this.trackLengthView = contentView.findViewById(R.id.track_length);
        this.bitRateView = contentView.findViewById(R.id.bitrate);
        this.samplingRateView = contentView.findViewById(R.id.sampling_rate);
        // Every row starts as "-", so any row the later steps skip still shows a placeholder.
        fileNameView.setText(formatDetail(this.activity, R.string.label_file_name, "-"));
        filePathView.setText(formatDetail(this.activity, R.string.label_file_path, "-"));
        fileSizeView.setText(formatDetail(this.activity, R.string.label_file_size, "-"));
        this.fileFormatView.setText(formatDetail(this.activity, R.string.label_file_format, "-"));
        this.trackLengthView.setText(formatDetail(this.activity, R.string.label_track_length, "-"));
        this.bitRateView.setText(formatDetail(this.activity, R.string.label_bit_rate, "-"));
        this.samplingRateView.setText(formatDetail(this.activity, R.string.label_sampling_rate, "-"));
        // Without a song every row keeps its placeholder.
        if (this.song != null) {
            File file = new File(this.song.getPath());
            if (file.exists()) {
                fileNameView.setText(formatDetail(this.activity, R.string.label_file_name, file.getName()));
                filePathView.setText(formatDetail(this.activity, R.string.label_file_path, file.getAbsolutePath()));
                fileSizeView.setText(formatDetail(this.activity, R.string.label_file_size, formatSize(file.length())));
                new HeaderLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
            } else {
                fileNameView.setText(formatDetail(this.activity, R.string.label_file_name, this.song.getTitle()));
                this.trackLengthView.setText(formatDetail(this.activity, R.string.label_track_length, MediaUtils.formatDuration(this.song.getDuration())));
            }
        }
        return dialog;
    }
}
