/*
 * Inflates dialog_privacy and points its WebView at the bundled policy page before the dialog is
 * built.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.ritonbes.malayalamtone.R;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows the privacy policy page in a WebView inside a MaterialDialog with one negative button.
 */
public class PrivacyDialog extends DialogFragment {
    WebView webView;

    public static PrivacyDialog newInstance() {
        return new PrivacyDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_privacy, null);
        this.webView = view.findViewById(R.id.webview);
        this.webView.loadUrl("file:///android_asset/privacy_policy.html");
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        // Passing true wraps the WebView in a scroll view.
        dialogBuilder.customView(view, true);
        dialogBuilder.itemsCallback((dialog, itemView, position, text) -> {});
        dialogBuilder.negativeText(android.R.string.cancel);
        return dialogBuilder.build();
    }
}
