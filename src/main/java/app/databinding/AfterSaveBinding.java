package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ritonbes.malayalamtone.R;

/** Hand-written binding of R.layout.dialog_after_save_action (the layout is plain XML, without variables). */
public class AfterSaveBinding extends ViewDataBinding {
    public final Button ringtoneButton;
    public final Button alarmButton;
    public final Button notificationButton;
    public final Button cancelButton;

    public AfterSaveBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        ringtoneButton = root.findViewById(R.id.myButtonSetAsDefaultRingtone);
        alarmButton = root.findViewById(R.id.myButtonSetAsDefaultAlarm);
        notificationButton = root.findViewById(R.id.myButtonSetAsDefaultNotification);
        cancelButton = root.findViewById(R.id.myButtonCancel);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
