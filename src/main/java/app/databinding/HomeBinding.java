/*
 * Gives the home fragment direct references to its app bar, toolbar, list, loading overlay and
 * pull-to-refresh container, all resolved from the root when the binding is made.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.obmevio.freeringtone.ui.widget.LoadingLayout;
import com.ritonbes.malayalamtone.R;

/** Hand-written binding of R.layout.fragment_home (the layout is plain XML, without variables). */
public class HomeBinding extends PlainBinding {
    public final AppBarLayout appBar;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final LoadingLayout loadingLayout;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * DataBinderMapperImpl builds this for R.layout.fragment_home. Each lookup runs once here, and
     * an id absent from the layout leaves its field null.
     */
    public HomeBinding(DataBindingComponent component, View root) {
        super(component, root);
        appBar = root.findViewById(R.id.appBar);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recyclerView);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
    }
}
