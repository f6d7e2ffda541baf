/*
 * Offers, once a song is saved, to set it as the default ringtone, alarm or notification sound, or
 * to cancel and close the hosting activity. The song travels in the fragment arguments under
 * "Data" from newInstance to onCreateDialog, which wires the buttons in the bound layout to
 * onClick. Each of the three set choices hands the song, its file and a type code to SongSaveTask
 * on the thread pool. The task's callbacks drive the shared progress dialog and then either finish
 * the activity or show a failure toast.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;

import com.afollestad.materialdialogs.MaterialDialog;
import app.databinding.AfterSaveBinding;
import app.ui.task.SongSaveTask;
import app.util.ToastHelper;

import java.io.File;

public class AfterSaveDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Created in onCreateDialog as a non-cancelable, indeterminate spinner, so it must exist
     * before any SongSaveTask callback reaches it.
     */
    protected ProgressDialog progressDialog;
    private AfterSaveBinding binding;
    private Song song;

    public static AfterSaveDialog newInstance(Song song) {
        AfterSaveDialog dialog = new AfterSaveDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Data", song);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the data binding created in onCreateDialog once the view is gone.
        this.binding.unbind();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Inflated with a null parent and not attached, because MaterialDialog takes the root as
        // its custom view below.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.dialog_after_save_action, null, false);
        this.song = getArguments().getParcelable("Data");
        this.binding.ringtoneButton.setOnClickListener(this);
        this.binding.alarmButton.setOnClickListener(this);
        this.binding.notificationButton.setOnClickListener(this);
        this.binding.cancelButton.setOnClickListener(this);
        this.progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.customView(this.binding.getRoot(), false);
        // A transparent background lets the layout's own styling show instead of the dialog's
        // panel.
        dialogBuilder.backgroundColor(getResources().getColor(R.color.transparent));
        return dialogBuilder.build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myButtonSetAsDefaultAlarm:
                setAsDefault(this.song, new File(this.song.getPath()), 1);
                return;
            case R.id.myButtonSetAsDefaultNotification:
                setAsDefault(this.song, new File(this.song.getPath()), 2);
                return;
            case R.id.myButtonSetAsDefaultRingtone:
                setAsDefault(this.song, new File(this.song.getPath()), 0);
                return;
            case R.id.myButtonCancel:
                dismiss();
                // Cancel closes both this dialog and the activity that hosts it.
                getActivity().finish();
                return;
            default:
                return;
        }
    }

    // type: 0 = ringtone, 1 = alarm, 2 = notification
    private void setAsDefault(Song song, File file, int type) {
        // The callbacks reach the fragment through AfterSaveDialog.this, so they rely on it still
        // being attached when the task reports back.
        new SongSaveTask(getContext(), song, file, type, new SongSaveTask.SaveCallback() {

            @Override
            public void onSuccess() {
                // On success the hosting activity is finished before the progress spinner is
                // dismissed.
                AfterSaveDialog.this.getActivity().finish();
                AfterSaveDialog.this.progressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                ToastHelper.getInstance(AfterSaveDialog.this.getContext()).showToast(AfterSaveDialog.this.getString(R.string.failed));
                AfterSaveDialog.this.progressDialog.dismiss();
            }

            @Override
            public void start() {
                // The guard makes repeated start calls reuse one visible progress dialog and only
                // refresh its message.
                if (!AfterSaveDialog.this.progressDialog.isShowing()) {
                    AfterSaveDialog.this.progressDialog.show();
                }
                AfterSaveDialog.this.progressDialog.setMessage(getString(R.string.loading));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
