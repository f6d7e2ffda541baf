/*
 * Inflates the shared recycler layout with data binding and hands it to setupViews, the hook where
 * subclasses attach adapters and observers. onCreate caches the hosting MainActivity and App
 * before any view is built. A deletion reported through onDeleted is forwarded to onContentReady,
 * which subclasses override to reload their data.
 */
package ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.ringtone.player.databinding.FragmentRecycleviewBinding;
import app.listener.DeleteListener;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.ui.activity.MainActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class BaseFragment extends Fragment implements DeleteListener {
    protected MainActivity activity;
    protected FragmentRecycleviewBinding binding;
    protected App app;

    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycleview,
                container, false);
        // Runs before the root is returned, so subclasses configure a fresh binding; they depend
        // on activity having been set in onCreate.
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a layout manager kept by a subclass is attached again to a recreated view
        binding.recyclerView.setLayoutManager(null);
        binding.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        activity = (MainActivity) getActivity();
        app = (App) activity.getApplication();
    }

    @Override
    public void onDeleted() {
        onContentReady();
    }

    protected void setupViews() {
        // The default is non-empty; subclass observers switch it once data arrives.
        binding.setEmpty(false);
    }

    /**
     * No-op by default; subclasses override it to request a reload.
     */
    protected void onContentReady() {

    }


}
