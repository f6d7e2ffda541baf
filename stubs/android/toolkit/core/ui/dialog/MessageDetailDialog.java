// Replaces the maker's SDK message dialog: a push message's title, text and time, with an Open button.
package toolkit.core.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import creactivetoolsever.bananaone.data.model.MessageBot;

import java.text.DateFormat;
import java.util.Date;

public class MessageDetailDialog extends DialogFragment {
    private OnOpenListener onOpenListener;

    public interface OnOpenListener {
        void onOpen(MessageBot messageBot);
    }

    public static MessageDetailDialog newInstance(MessageBot messageBot) {
        MessageDetailDialog dialog = new MessageDetailDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("message", messageBot);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Not kept in the arguments, so a recreated dialog has none.
     */
    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MessageBot messageBot = getArguments().getParcelable("message");
        String time = DateFormat.getDateTimeInstance().format(new Date(messageBot.getTime()));
        return new AlertDialog.Builder(requireContext())
                .setTitle(messageBot.getTitle())
                .setMessage(messageBot.getMessage() + "\n\n" + time)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOpenListener != null) {
                            onOpenListener.onOpen(messageBot);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
