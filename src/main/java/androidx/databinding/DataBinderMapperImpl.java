/*
 * Maps layout ids to the hand-written binding classes, so data binding's inflate and bind calls
 * get a binding for each listed layout. It also maps binding variable ids back to their names.
 * Every lookup is a chain of id comparisons, and an id outside the chain yields null. The
 * view-array lookup always returns null and the tag lookup always returns 0.
 */
package androidx.databinding;

import android.view.View;

import com.ritonbes.malayalamtone.BR;
import com.ritonbes.malayalamtone.R;

import app.databinding.AfterSaveBinding;
import app.databinding.HomeBinding;
import app.databinding.LiveSongBinding;
import app.databinding.SaveFileBinding;
import app.music.core.databinding.ActivityPlayerBinding;
import app.ringtone.player.databinding.FragmentRecycleviewBinding;
import e.ringtone.app.databinding.ActivitySplashBinding;
import ringtone.player.app.databinding.ActivityQueueBinding;

/**
 * DataBindingUtil's static initializer does {@code new androidx.databinding.DataBinderMapperImpl()};
 * the data binding compiler normally generates this class. Hand-written here: one binding class
 * per layout, the layouts themselves are plain.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each branch pairs one layout with its binding, and activity_home is bound by
        // ActivityPlayerBinding. A new layout needs both a branch here and a binding class whose
        // constructor finds its views.
        if (layoutId == R.layout.activity_home) {
            return new ActivityPlayerBinding(component, view);
        } else if (layoutId == R.layout.activity_splash) {
            return new ActivitySplashBinding(component, view);
        } else if (layoutId == R.layout.activity_queue) {
            return new ActivityQueueBinding(component, view);
        } else if (layoutId == R.layout.fragment_home) {
            return new HomeBinding(component, view);
        } else if (layoutId == R.layout.fragment_live_song) {
            return new LiveSongBinding(component, view);
        } else if (layoutId == R.layout.fragment_recycleview) {
            return new FragmentRecycleviewBinding(component, view);
        } else if (layoutId == R.layout.dialog_after_save_action) {
            return new AfterSaveBinding(component, view);
        } else if (layoutId == R.layout.dialog_file_save) {
            return new SaveFileBinding(component, view);
        }
        // Null tells the data binding library that this mapper has no binding for the id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // only needed for layouts whose root is <merge>
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // only DataBindingUtil.bind(View) on a "layout/<name>_0" tag asks; no layout carries one
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only these three variable ids have names here; every other BR id comes back null.
        if (localId == BR.buffering) {
            return "buffering";
        } else if (localId == BR.empty) {
            return "empty";
        } else if (localId == BR.loading) {
            return "loading";
        }
        return null;
    }
}
