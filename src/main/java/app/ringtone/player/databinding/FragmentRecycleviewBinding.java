/*
 * Holds the list and empty-text views found in the recycler layout's root, and setEmpty switches
 * which of the two is visible.
 */
package app.ringtone.player.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ritonbes.malayalamtone.R;

/**
 * Hand-written binding of R.layout.fragment_recycleview. Variable empty: the empty text shows in
 * place of the list.
 */
public class FragmentRecycleviewBinding extends PlainBinding {
    public final RecyclerView recyclerView;
    private final View emptyText;

    public FragmentRecycleviewBinding(DataBindingComponent component, View root) {
        super(component, root);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyText = root.findViewById(R.id.emptyText);
    }

    /**
     * After each call exactly one of the two views is visible: true shows the empty text and hides
     * the list, false does the reverse.
     */
    public void setEmpty(boolean empty) {
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
