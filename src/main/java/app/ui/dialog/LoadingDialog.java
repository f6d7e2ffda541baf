/*
 * Shows a titled loading dialog with a custom progress layout that the user cannot cancel;
 * newInstance takes no arguments, so every instance looks the same.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ritonbes.malayalamtone.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class LoadingDialog extends DialogFragment {
    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.title(getString(R.string.loading));
        dialogBuilder.customView(R.layout.dialog_loading, false);
        // Back presses and outside taps do not close it, so whoever shows it has to dismiss it.
        dialogBuilder.cancelable(false);
        return dialogBuilder.build();
    }
}
