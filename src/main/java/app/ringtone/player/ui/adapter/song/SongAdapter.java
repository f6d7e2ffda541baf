/*
 * Binds one section of song rows, each showing title, artist and artwork. The row whose item id
 * matches the one in PreferenceStore is highlighted, and both the row and its option button report
 * to the same ClickListener with the row's index. The header binding wires Play and Shuffle, when
 * the header layout has them, to an optional OnSongActionListener that receives the tapped
 * button's id.
 */
package app.ringtone.player.ui.adapter.song;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.ui.activity.MainActivity;
import com.ritonbes.malayalamtone.R;

import java.util.List;

import app.ringtone.player.listener.click.ClickListener;
import app.util.MediaUtils;
import app.util.PreferenceStore;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

/**
 * A section of song rows under a header (item_song_header with Play and Shuffle, or
 * item_search_header). Positions passed to the listener are indexes into songs.
 */
public class SongAdapter extends Section {
    private MainActivity activity;
    private List<Song> songs;
    private ClickListener listener;
    /**
     * Optional and set after construction. While it is null, header button taps do nothing.
     */
    private OnSongActionListener actionListener;

    public SongAdapter(MainActivity activity, boolean local, int headerLayout, List<Song> songs, ClickListener listener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_song)
                .headerResourceId(headerLayout)
                .build());
        this.activity = activity;
        this.songs = songs;
        this.listener = listener;
    }

    public void setOnSongActionListener(OnSongActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getContentItemsTotal() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SongHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SongHolder holder = (SongHolder) viewHolder;
        Song song = songs.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        // The playing song's title shows in the accent colour; rows are redrawn on player changes.
        boolean current = song.getItemId() != null && song.getItemId().equals(PreferenceStore.getInstance(activity).getItemId());
        // The stored default colour has to be restored here, because a recycled holder would
        // otherwise keep the accent from an earlier current song.
        holder.title.setTextColor(current ? activity.accentColor : holder.titleColor);
        MediaUtils.loadArtwork(holder.artwork, song.getArtworkUrl());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        };
        holder.root.setOnClickListener(click);
        // Both views share one listener, so the receiver can tell a row tap from an option tap
        // only by the view passed to it.
        holder.option.setOnClickListener(click);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The view id is passed on as is, for example R.id.myButtonPlay or
                    // R.id.myButtonShuffle.
                    actionListener.onActionClick(v.getId());
                }
            }
        };
        // item_search_header has no buttons
        View play = holder.itemView.findViewById(R.id.myButtonPlay);
        View shuffle = holder.itemView.findViewById(R.id.myButtonShuffle);
        if (play != null) play.setOnClickListener(click);
        if (shuffle != null) shuffle.setOnClickListener(click);
    }

    public interface OnSongActionListener {
        void onActionClick(int id);
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        View root;
        View option;
        TextView title;
        TextView artist;
        ImageView artwork;
        int titleColor;

        SongHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            option = view.findViewById(R.id.option_img);
            title = view.findViewById(R.id.myTextViewTitle);
            artist = view.findViewById(R.id.myTextViewDes);
            artwork = view.findViewById(R.id.myImageViewIcon);
            // Read when the holder is created, before any bind can set the accent, so it keeps the
            // layout's own colour.
            titleColor = title.getCurrentTextColor();
        }
    }
}
