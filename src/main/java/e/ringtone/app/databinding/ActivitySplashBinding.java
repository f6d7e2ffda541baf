package e.ringtone.app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ritonbes.malayalamtone.BR;
import com.ritonbes.malayalamtone.R;

/**
 * Hand-written binding of R.layout.activity_splash. Variable loading: the spinner shows and the
 * retry button hides while the config loads.
 */
public class ActivitySplashBinding extends ViewDataBinding {
    public final Button myButtonRetry;
    private final View progress;
    private boolean loading;
    private long dirtyFlags;

    public ActivitySplashBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        myButtonRetry = root.findViewById(R.id.myButtonRetry);
        progress = root.findViewById(R.id.splashProgress);
        setRootTag(root);
        invalidateAll();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loading);
        // applied at once; the generated code would wait for the next frame
        executePendingBindings();
    }

    public boolean getLoading() {
        return loading;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        if ((dirty & 0x1L) != 0) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            myButtonRetry.setVisibility(loading ? View.GONE : View.VISIBLE);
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
        if (variableId == BR.loading) {
            setLoading((Boolean) value);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
