package ringtone.player.app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ritonbes.malayalamtone.BR;
import com.ritonbes.malayalamtone.R;

/**
 * Hand-written binding of R.layout.activity_queue. Variables: empty shows the empty text in place
 * of the list; buffering shows the progress line under the toolbar.
 */
public class ActivityQueueBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    private final View emptyText;
    private final View bufferingProgress;
    private boolean empty;
    private boolean buffering;
    private long dirtyFlags;

    public ActivityQueueBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        toolbar = root.findViewById(R.id.toolbar);
        emptyText = root.findViewById(R.id.emptyText);
        bufferingProgress = root.findViewById(R.id.bufferingProgress);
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

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.buffering);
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
        if ((dirty & 0x2L) != 0) {
            bufferingProgress.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x3L;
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
        } else if (variableId == BR.buffering) {
            setBuffering((Boolean) value);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
