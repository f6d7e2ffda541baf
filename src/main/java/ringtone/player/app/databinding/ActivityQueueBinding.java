/*
 * Holds the queue screen's views, looked up by id once from the given root, and exposes two
 * setters that only switch visibility.
 */
package ringtone.player.app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ritonbes.malayalamtone.R;

/**
 * Hand-written binding of R.layout.activity_queue. Variables: empty shows the empty text in place
 * of the list; buffering shows the progress line under the toolbar.
 */
public class ActivityQueueBinding extends PlainBinding {
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    private final View emptyText;
    private final View bufferingProgress;

    public ActivityQueueBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Lookups run once here, so the root must already contain every id these fields and
        // setters rely on.
        recyclerView = root.findViewById(R.id.recyclerView);
        toolbar = root.findViewById(R.id.toolbar);
        emptyText = root.findViewById(R.id.emptyText);
        bufferingProgress = root.findViewById(R.id.bufferingProgress);
    }

    public void setEmpty(boolean empty) {
        // The empty text and the list are kept exclusive: after each call exactly one of them is
        // visible.
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void setBuffering(boolean buffering) {
        bufferingProgress.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }
}
