/*
 * Gives the file-save dialog its name field and its save and cancel buttons, found once from the
 * dialog's root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;

import com.ritonbes.malayalamtone.R;

/** Hand-written binding of R.layout.dialog_file_save (the layout is plain XML, without variables). */
public class SaveFileBinding extends PlainBinding {
    public final EditText fileNameInput;
    public final Button saveButton;
    public final Button cancelButton;

    public SaveFileBinding(DataBindingComponent component, View root) {
        super(component, root);
        fileNameInput = root.findViewById(R.id.fileNameInput);
        saveButton = root.findViewById(R.id.myButtonSave);
        // The after-save dialog's cancel button has the same id, but each binding searches only
        // its own root.
        cancelButton = root.findViewById(R.id.myButtonCancel);
    }
}
