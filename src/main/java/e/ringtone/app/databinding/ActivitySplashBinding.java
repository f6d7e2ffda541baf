/*
 * Looks up the retry button and the progress view in the splash root once; setLoading then shows
 * one and hides the other, and remembers the flag for getLoading.
 */
package e.ringtone.app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;

import com.ritonbes.malayalamtone.R;

/**
 * Hand-written binding of R.layout.activity_splash. Variable loading: the spinner shows and the
 * retry button hides while the config loads.
 */
public class ActivitySplashBinding extends PlainBinding {
    public final Button myButtonRetry;
    private final View progress;
    private boolean loading;

    public ActivitySplashBinding(DataBindingComponent component, View root) {
        super(component, root);
        myButtonRetry = root.findViewById(R.id.myButtonRetry);
        progress = root.findViewById(R.id.splashProgress);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        myButtonRetry.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the last value passed to setLoading, or false before any call, whatever the layout
     * first shows.
     */
    public boolean getLoading() {
        return loading;
    }
}
