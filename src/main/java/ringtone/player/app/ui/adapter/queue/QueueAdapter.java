/*
 * Shows the stored play queue in a RecyclerView, highlights the song at the saved current index
 * and handles taps, swipes and drags. SwipeToDeleteCallback calls back into onSwiped, onMoved and
 * onDragEnded. A swipe removes the song from the local list and passes its id to the activity,
 * while moves only reorder the local list and set a flag. When a drag ends after a move, the whole
 * list is written back as the new queue, the current index is found again by item id and the media
 * service is asked to reload. The songs list comes from the caller and is edited in place.
 */
package ringtone.player.app.ui.adapter.queue;

import android.annotation.SuppressLint;
import android.support.v4.media.MediaBrowserCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obmevio.freeringtone.data.helper.SwipeToDeleteCallback;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.ui.activity.PlayerBaseActivity;
import com.ritonbes.malayalamtone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.DeleteListener;
import app.ringtone.player.listener.click.ClickListener;
import app.util.MediaUtils;
import app.util.PreferenceStore;

/**
 * The play queue. A swipe removes a song from the queue, a drag on the handle reorders it; the
 * current song can do neither (SwipeToDeleteCallback).
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.SongHolder> implements SwipeToDeleteCallback.SwipeListener {
    private PlayerBaseActivity activity;
    private List<Song> songs;
    private ClickListener listener;
    private ItemTouchHelper touchHelper;
    /**
     * Set by onMoved during a drag, so onDragEnded rewrites the queue once per drag rather than
     * once per step.
     */
    private boolean moved;

    public QueueAdapter(PlayerBaseActivity activity, List<Song> songs, ClickListener listener) {
        this.activity = activity;
        this.songs = songs;
        this.listener = listener;
        // The helper is built once here and must be attached to the RecyclerView through
        // getTouchHelper for swipes and drags to reach this adapter.
        touchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(this));
    }

    public ItemTouchHelper getTouchHelper() {
        return touchHelper;
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final SongHolder holder, int position) {
        Song song = songs.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        // The saved current song is an index, so the highlight follows positions; it stays correct
        // after a reorder only because onDragEnded stores the new index.
        boolean current = position == PreferenceStore.getInstance(activity).getCurSong();
        holder.title.setTextColor(current ? activity.accentColor : holder.titleColor);
        MediaUtils.loadArtwork(holder.artwork, song.getArtworkUrl());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the bound position goes stale after
                // swipes and moves.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Touching the handle starts the drag at once, without a long press; returning
                    // false lets the rest of the touch handling continue.
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onSwiped(int pos) {
        ArrayList<String> ids = new ArrayList<>();
        // The id is read before the row is removed and passed as a one-element list; the activity
        // removes the song from the stored queue.
        ids.add(songs.get(pos).getItemId());
        songs.remove(pos);
        notifyItemRemoved(pos);
        activity.removeFromQueue(ids);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Each call moves a row by one swap; a drag from 0 to 2 reported as 0→1 and then 1→2
        // leaves the row at 2, with the rows between moved up.
        Collections.swap(songs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        moved = true;
    }

    @Override
    public void onDragEnded() {
        if (!moved) {
            return;
        }
        moved = false;
        // The stored queue is rewritten in the new order, then the current song's new index is
        // kept and the service reloads the queue.
        final String currentId = PreferenceStore.getInstance(activity).getItemId();
        // A copy is handed over so later swipes or drags do not change the list being written.
        activity.getSongViewModel().loadQueue(new ArrayList<>(songs), new DeleteListener() {
            @Override
            public void onComplete() {
                // The current song is found by item id because its index may have changed; if no
                // row matches, the saved index is left as it was.
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getItemId().equals(currentId)) {
                        PreferenceStore.getInstance(activity).setCurSong(i);
                        break;
                    }
                }
                // the service reloads the queue table on a new subscription
                activity.mediaClient.subscribe(new MediaBrowserCompat.SubscriptionCallback() {
                });
            }
        });
    }

    /**
     * Caches the child views and the title's original color, which is read at creation so rows
     * that are no longer current can return to it.
     */
    static class SongHolder extends RecyclerView.ViewHolder {
        View root;
        View handle;
        TextView title;
        TextView artist;
        ImageView artwork;
        int titleColor;

        SongHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            handle = view.findViewById(R.id.myImageViewDrag);
            title = view.findViewById(R.id.myTextViewTitle);
            artist = view.findViewById(R.id.myTextViewDes);
            artwork = view.findViewById(R.id.myImageViewIcon);
            titleColor = title.getCurrentTextColor();
        }
    }
}
