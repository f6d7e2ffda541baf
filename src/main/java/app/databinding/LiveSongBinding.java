/*
 * Gives the live-song list screen direct references to its toolbar, loading overlay, list, refresh
 * container and load-more view, resolved once from the inflated root.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obmevio.freeringtone.ui.widget.LoadingLayout;
import com.ritonbes.malayalamtone.R;

/** Hand-written binding of R.layout.fragment_live_song (the layout is plain XML, without variables). */
public class LiveSongBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final LoadingLayout loadingLayout;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * Typed as a plain View, so callers can only change generic properties such as visibility on
     * it.
     */
    public final View loadMoreView;

    /**
     * DataBinderMapperImpl creates this for R.layout.fragment_live_song; a missing id leaves its
     * field null.
     */
    public LiveSongBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        loadMoreView = root.findViewById(R.id.loadMoreView);
    }
}
