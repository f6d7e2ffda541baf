// Replaces SectionedRecyclerViewAdapter of the library of that name (not served here): one RecyclerView adapter over
// a list of Sections, laid out one after another.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * The library numbers a section's views as header 0, footer 1, loaded item 2, then loading,
     * failed and empty; this stub has only headers and items, so an item is 1 here.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPES_PER_SECTION = 2;

    private final List<Section> sections = new ArrayList<>();
    /**
     * Each added section gets view types of its own, never reused, so a recycled row of a removed
     * section is not bound by the section that replaces it.
     */
    private final Map<Section, Integer> firstViewTypes = new IdentityHashMap<>();
    private int nextViewType = 0;

    /**
     * The library's addSection returns a generated tag for the section; this one returns nothing.
     */
    public void addSection(Section section) {
        sections.add(section);
        firstViewTypes.put(section, nextViewType);
        nextViewType += VIEW_TYPES_PER_SECTION;
    }

    public void removeAllSections() {
        sections.clear();
        firstViewTypes.clear();
    }

    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sections) {
            if (!section.isVisible()) {
                continue;
            }
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                return section;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("No section at position " + position);
    }

    /**
     * VIEW_TYPE_HEADER or VIEW_TYPE_ITEM for the row at position.
     */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPES_PER_SECTION;
    }

    /**
     * The item's index within its section, the header excluded.
     */
    public int getPositionInSection(int position) {
        int start = 0;
        for (Section section : sections) {
            if (!section.isVisible()) {
                continue;
            }
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                return position - start - (section.hasHeader() ? 1 : 0);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("No section at position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            if (section.isVisible()) {
                count += section.getSectionItemsTotal();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSectionForPosition(position);
        boolean header = section.hasHeader() && getPositionInSection(position) < 0;
        return firstViewTypes.get(section) + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int firstViewType = viewType - viewType % VIEW_TYPES_PER_SECTION;
        for (Map.Entry<Section, Integer> entry : firstViewTypes.entrySet()) {
            if (entry.getValue() == firstViewType) {
                Section section = entry.getKey();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                if (viewType % VIEW_TYPES_PER_SECTION == VIEW_TYPE_HEADER) {
                    View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
                    return section.getHeaderViewHolder(view);
                }
                View view = inflater.inflate(section.getItemResourceId(), parent, false);
                return section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("No section for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        int positionInSection = getPositionInSection(position);
        if (positionInSection < 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, positionInSection);
        }
    }
}
