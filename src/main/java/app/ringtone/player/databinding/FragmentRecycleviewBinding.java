package app.ringtone.player.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ritonbes.malayalamtone.BR;
import com.ritonbes.malayalamtone.R;

/**
 * Hand-written binding of R.layout.fragment_recycleview. Variable empty: the empty text shows in
 * place of the list.
 */
public class FragmentRecycleviewBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    private final View emptyText;
    private boolean empty;
    private long dirtyFlags;

    public FragmentRecycleviewBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyText = root.findViewById(R.id.emptyText);
        setRootTag(root);
        invalidateAll();
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.empty);
        // applied at once; the generated code would wait for the next frame
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        if ((dirty & 0x1L) != 0) {
            emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR.empty) {
            setEmpty((Boolean) value);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
