/*
 * Fills one section of grid cells from a list of Category, where an entry is either a real
 * category or a wrapper around a DudeModel. Binding takes the icon and name from the model when
 * one is present and from the category otherwise. A tap sends model entries to AppUtils.openModel
 * and real categories to the CategoryClickListener.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevio.freeringtone.data.model.Category;
import com.obmevio.freeringtone.ui.activity.MainActivity;
import com.ritonbes.malayalamtone.R;

import java.util.List;

import app.util.AppUtils;
import app.util.MediaUtils;
import creactivetoolsever.bananaone.data.model.DudeModel;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

/**
 * The category grid: a header, then one cell per category. A promo entry (a Category holding a
 * DudeModel) shows the promoted app and opens it instead of a category.
 */
public class CategoryAdapter extends Section {
    private MainActivity activity;
    private List<Category> categories;
    /**
     * May be null; taps on real categories then do nothing.
     */
    private CategoryClickListener listener;

    public CategoryAdapter(MainActivity activity, int headerLayout, List<Category> categories, CategoryClickListener listener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_category)
                .headerResourceId(headerLayout)
                .build());
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CategoryHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryHolder holder = (CategoryHolder) viewHolder;
        final Category category = categories.get(position);
        // A non-null model decides the icon, the text and the tap target for this cell.
        final DudeModel model = category.getDudeModel();
        // A promo cell shows the model's icon and name; a category with no model shows its own
        // thumb and name.
        String thumb = model != null ? model.getIcon() : category.getThumb();
        holder.title.setText(model != null ? model.getName() : category.getName());
        MediaUtils.loadArtwork(holder.thumb, thumb);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    // Model taps never reach the listener, even when one is set.
                    AppUtils.openModel(activity, model);
                } else if (listener != null) {
                    listener.onCategoryClick(category);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // A plain holder for the header; nothing is bound into it.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public interface CategoryClickListener {
        void onCategoryClick(Category category);
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        View root;
        TextView title;
        ImageView thumb;

        CategoryHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            title = view.findViewById(R.id.myTextViewTitle);
            thumb = view.findViewById(R.id.myImageViewIcon);
        }
    }
}
