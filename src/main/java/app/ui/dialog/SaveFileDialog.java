/*
 * Asks for a file name, prefilled with the name given to newInstance plus " Cutter", and returns
 * the entered text through an android.os.Message. The caller must call setReplyMessage before the
 * save button can be pressed. onClick writes the text into that message's obj field and sends the
 * message to its target Handler.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.ritonbes.malayalamtone.R;
import com.afollestad.materialdialogs.MaterialDialog;
import app.databinding.SaveFileBinding;

public class SaveFileDialog extends DialogFragment implements View.OnClickListener {
    private SaveFileBinding binding;
    private String fileName;
    private Message replyMessage;

    public SaveFileDialog() {
    }

    public static SaveFileDialog newInstance(String fileName) {
        SaveFileDialog saveFileDialog = new SaveFileDialog();
        Bundle bundle = new Bundle();
        bundle.putString("Data", fileName);
        saveFileDialog.setArguments(bundle);
        return saveFileDialog;
    }

    private void prefillFileName() {
        // For example, the name "Song" becomes "Song Cutter".
        this.binding.fileNameInput.setText(this.fileName + " Cutter");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding created in onCreateDialog.
        this.binding.unbind();
    }

    /**
     * The message's target Handler is the one that receives the entered name when save is pressed.
     */
    public void setReplyMessage(Message message) {
        this.replyMessage = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.dialog_file_save, null, false);
        this.fileName = getArguments().getString("Data");
        this.binding.saveButton.setOnClickListener(this);
        this.binding.cancelButton.setOnClickListener(this);
        // Runs after fileName is read from the arguments, since prefillFileName uses it.
        prefillFileName();
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.customView(this.binding.getRoot(), false);
        dialogBuilder.backgroundColor(getResources().getColor(R.color.transparent));
        return dialogBuilder.build();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.myButtonCancel) {
            dismiss();
        } else if (id == R.id.myButtonSave) {
            // hand the entered name back to the caller's handler
            this.replyMessage.obj = this.binding.fileNameInput.getText();
            // The message goes to the Handler set as its target, and the dialog is dismissed only
            // after it has been sent.
            this.replyMessage.sendToTarget();
            dismiss();
        }
    }
}
