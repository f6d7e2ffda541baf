package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ritonbes.malayalamtone.R;

/** Hand-written binding of R.layout.dialog_file_save (the layout is plain XML, without variables). */
public class SaveFileBinding extends ViewDataBinding {
    public final EditText fileNameInput;
    public final Button saveButton;
    public final Button cancelButton;

    public SaveFileBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        fileNameInput = root.findViewById(R.id.fileNameInput);
        saveButton = root.findViewById(R.id.myButtonSave);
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
