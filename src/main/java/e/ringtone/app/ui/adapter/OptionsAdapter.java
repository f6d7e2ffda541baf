/*
 * Turns a list of OptionItem rows into icon-and-title views and forwards each row tap, with its
 * position, to the given ClickListener.
 */
package e.ringtone.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevio.freeringtone.data.model.OptionItem;
import com.ritonbes.malayalamtone.R;

import java.util.List;

import app.ringtone.player.listener.click.ClickListener;

/**
 * Rows of the set-as-default sheet; a tap reports the row's position.
 */
public class OptionsAdapter extends BaseAdapter {
    private Context context;
    private List<OptionItem> items;
    private ClickListener listener;

    public OptionsAdapter(Context context, List<OptionItem> items, ClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only stable while the list keeps its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and only its icon, title and click listener are reset below,
        // so anything a row shows must be set for each row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_option, parent, false);
        }
        OptionItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.myImageViewIcon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.myTextViewTitle)).setText(item.getTitle());
        // The listener is replaced on every bind so a recycled view reports its new position, not
        // the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        return convertView;
    }
}
