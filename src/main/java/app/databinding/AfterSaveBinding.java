/*
 * Holds the four buttons of the after-save dialog, looked up once from the inflated root. The
 * dialog code can then attach listeners without searching the view tree again.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;

import com.ritonbes.malayalamtone.R;

/** Hand-written binding of R.layout.dialog_after_save_action (the layout is plain XML, without variables). */
public class AfterSaveBinding extends PlainBinding {
    public final Button ringtoneButton;
    public final Button alarmButton;
    public final Button notificationButton;
    public final Button cancelButton;

    public AfterSaveBinding(DataBindingComponent component, View root) {
        super(component, root);
        // findViewById returns null when the layout lacks an id, so renaming an id in the XML
        // makes the matching field null rather than failing here.
        ringtoneButton = root.findViewById(R.id.myButtonSetAsDefaultRingtone);
        alarmButton = root.findViewById(R.id.myButtonSetAsDefaultAlarm);
        notificationButton = root.findViewById(R.id.myButtonSetAsDefaultNotification);
        cancelButton = root.findViewById(R.id.myButtonCancel);
    }
}
