/*
 * Enables vertical drag reordering and sideways swipe removal for rows of a RecyclerView and
 * reports each gesture to a SwipeListener as adapter positions. The row whose layout position
 * equals the current song index from PreferenceStore gets no movement flags and shows a toast
 * instead. Rows fade as they are swiped. Long-press dragging is off, so a drag only begins when
 * ItemTouchHelper.startDrag is called.
 */
package com.obmevio.freeringtone.data.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ritonbes.malayalamtone.R;

import app.util.PreferenceStore;
import app.util.ToastHelper;

public class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    private SwipeListener listener;

    public SwipeToDeleteCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / recyclerView.getWidth();
            // Half the list width swiped gives an alpha of 0.5, and a full width gives 0.
            viewHolder.itemView.setAlpha(alpha);
        }
        // The super call still does the actual translation of the row.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the move happened, so the listener must move
        // the item in its adapter to keep the view and the data in step.
        listener.onMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

        // The currently playing item cannot be moved or removed
        if(PreferenceStore.getInstance(recyclerView.getContext()).getCurSong() == viewHolder.getLayoutPosition()) {
            ToastHelper.getInstance(recyclerView.getContext()).showToast(recyclerView.getContext().getString(R.string.can_not_remove_item));
            return 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The swipe direction is ignored; either way counts as a removal.
        listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the gesture is over, after a drop or a finished swipe.
        listener.onDragEnded();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    public interface SwipeListener {
        void onDragEnded();
        void onSwiped(int pos);

        void onMoved(int fromPosition, int toPosition);
    }
}
