// Replaces the maker's SDK message list section: one row per push message (layout item_message), unread ones
// marked, a tap reported by position.
package toolkit.core.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ritonbes.malayalamtone.R;

import creactivetoolsever.bananaone.data.model.MessageBot;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class MessageSection extends Section {
    private final boolean highlightUnread;
    private final List<MessageBot> messages;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * With highlightUnread, unread messages get a bold title and a mark. The list is read as it
     * is at each bind, so read-state changes show after notifyDataSetChanged.
     */
    public MessageSection(Context context, boolean highlightUnread, List<MessageBot> messages,
                          OnItemClickListener listener) {
        super(SectionParameters.builder().itemResourceId(R.layout.item_message).build());
        this.highlightUnread = highlightUnread;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MessageHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageHolder messageHolder = (MessageHolder) holder;
        MessageBot messageBot = messages.get(position);
        boolean markUnread = highlightUnread && !messageBot.isRead();
        messageHolder.title.setText(messageBot.getTitle());
        messageHolder.title.setTypeface(null, markUnread ? Typeface.BOLD : Typeface.NORMAL);
        messageHolder.message.setText(messageBot.getMessage());
        messageHolder.unread.setVisibility(markUnread ? View.VISIBLE : View.INVISIBLE);
        messageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;
        final View unread;

        MessageHolder(View view) {
            super(view);
            title = view.findViewById(R.id.message_title);
            message = view.findViewById(R.id.message_text);
            unread = view.findViewById(R.id.message_unread);
        }
    }
}
