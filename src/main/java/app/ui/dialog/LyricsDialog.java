/*
 * Shows a song's lyrics in a MaterialDialog titled with the song's title. newInstance copies only
 * the title and lyrics text into the arguments, so the dialog keeps no reference to the SongLyrics
 * object.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.lyrics.SongLyrics;

import com.afollestad.materialdialogs.MaterialDialog;

public class LyricsDialog extends DialogFragment {

    public static LyricsDialog newInstance(SongLyrics songLyrics) {
        LyricsDialog dialog = new LyricsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", songLyrics.song.getTitle());
        bundle.putString("lyrics", songLyrics.getLyrics());
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String lyrics = getArguments().getString("lyrics");
        // Null or empty lyrics show the failed-to-load message instead of a blank body.
        if (lyrics == null || lyrics.isEmpty()) {
            lyrics = getString(R.string.failed_to_load_lyric);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getArguments().getString("title"));
        builder.content(lyrics);
        // Only a negative button is offered, and it closes the dialog.
        builder.negativeText(getString(R.string.cancel_str));
        return builder.build();
    }
}
