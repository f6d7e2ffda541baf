/*
 * Asks the user to confirm deleting one or more songs. On the positive button it deletes them
 * through MediaUtils and notifies an optional DeleteListener. Both factory methods store a list
 * under "songs", and the single-song form wraps its song in a one-item list.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import androidx.fragment.app.DialogFragment;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;

import com.afollestad.materialdialogs.MaterialDialog;
import app.listener.DeleteListener;
import app.util.MediaUtils;

import java.util.ArrayList;

public class DeleteSongsDialog extends DialogFragment {
    private DeleteListener listener;

    public static DeleteSongsDialog newInstance(Song song) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        return newInstance(songs);
    }

    public static DeleteSongsDialog newInstance(ArrayList<Song> songs) {
        DeleteSongsDialog dialog = new DeleteSongsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("songs", songs);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        final ArrayList<Song> songs = getArguments().getParcelableArrayList("songs");
        int title;
        Spanned message;
        // Two or more songs get plural wording with a count; otherwise the first song's title is
        // shown, so the list must hold at least one song for get(0).
        if (songs.size() > 1) {
            title = R.string.delete_songs_title;
            message = Html.fromHtml(getString(R.string.delete_x_songs, songs.size()));
        } else {
            title = R.string.delete_song_title;
            message = Html.fromHtml(getString(R.string.delete_song_x, songs.get(0).getTitle()));
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(title);
        builder.content(message);
        builder.positiveText(R.string.delete_action);
        builder.negativeText(android.R.string.cancel);
        builder.onPositive((dialog, which) -> {
            // Deletion is skipped when the fragment is no longer attached, because MediaUtils
            // needs the activity.
            if (getActivity() == null) {
                return;
            }
            MediaUtils.deleteSongs(getActivity(), songs);
            // The listener is optional and lives only in a field set through setListener, not in
            // the arguments.
            if (listener != null) {
                listener.onDeleted();
            }
        });
        return builder.build();
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
