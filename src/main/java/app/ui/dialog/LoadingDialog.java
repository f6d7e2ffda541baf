package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import dialogs.AppDialog;

public class LoadingDialog extends DialogFragment {
    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AppDialog.DialogBuilder dialogBuilder = new AppDialog.DialogBuilder(getActivity());
        dialogBuilder.title(getString(com.ritonbes.malayalamtone.R.string.loading));
        dialogBuilder.customView(com.ritonbes.malayalamtone.R.layout.dialog_loading, false);
        // Back and outside taps can't close it, so the caller has to dismiss it when the work
        // ends.
        dialogBuilder.cancelable(false);
        return dialogBuilder.build();
    }
}
