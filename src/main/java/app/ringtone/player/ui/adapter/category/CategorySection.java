/*
 * Base of the album, artist and genre sections built on the sectioned RecyclerView library. The
 * constructor gives the library the item and header layouts, and subclasses supply the row count
 * plus a title and subtitle per position. onBindItemViewHolder fills the row from those two
 * methods and wires its tap to the listener.
 */
package app.ringtone.player.ui.adapter.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevio.freeringtone.ui.activity.MainActivity;
import com.ritonbes.malayalamtone.R;

import app.ringtone.player.listener.click.ClickListener;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

/**
 * Shared row binding of the album, artist and genre sections: a title, a subtitle and the default
 * cover; a tap on the row reports its index in the list.
 */
abstract class CategorySection extends Section {
    protected MainActivity activity;
    private ClickListener listener;

    CategorySection(MainActivity activity, int itemLayout, int headerLayout, ClickListener listener) {
        super(SectionParameters.builder()
                .itemResourceId(itemLayout)
                .headerResourceId(headerLayout)
                .build());
        this.activity = activity;
        this.listener = listener;
    }

    abstract String getTitle(int position);

    abstract String getSubtitle(int position);

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // A plain holder: the row's views are looked up by id on every bind rather than cached.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.myTextViewTitle)).setText(getTitle(position));
        ((TextView) view.findViewById(R.id.myTextViewDes)).setText(getSubtitle(position));
        ((ImageView) view.findViewById(R.id.myImageViewIcon)).setImageResource(R.drawable.ic_default_album);
        view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and is relative to this section, so it
                // indexes the subclass's own list directly.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // A plain holder for the header; nothing binds data into it, so it shows the header layout
        // as inflated.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
