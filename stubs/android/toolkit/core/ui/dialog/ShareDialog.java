// Replaces the maker's SDK share dialog: shown, it hands the text to the system share chooser and goes away.
package toolkit.core.ui.dialog;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ShareDialog extends DialogFragment {

    public enum ShareType {
        TEXT
    }

    /**
     * TEXT is the only type there is.
     */
    public static ShareDialog newInstance(ShareType type, String text) {
        ShareDialog dialog = new ShareDialog();
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * The chooser is the dialog, so this fragment shows none of its own. It is not reopened when
     * the fragment is restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getArguments().getString("text"));
            startActivity(Intent.createChooser(intent, null));
        }
        dismiss();
    }
}
