// Written in place of a class missing from the first commit, from how FinanceAdapter uses it.
package com.bratetix.udio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter made of sections. Each section is one header row followed by its item
 * rows, so the flat list reads header 0, items of section 0, header 1, items of section 1, and so
 * on. Subclasses work with (section, position in section) and never with flat positions, except
 * that absolutePosition hands on the flat one.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int VIEW_TYPE_HEADER = -2;
    private static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    /**
     * header is true for a section header row and false for an item row.
     */
    public abstract VH onCreateViewHolder(ViewGroup parent, boolean header);

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCount(section);
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        return getSectionAndRelativePosition(position)[1] == -1 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType == VIEW_TYPE_HEADER);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int[] sectionAndRelativePosition = getSectionAndRelativePosition(position);
        if (sectionAndRelativePosition[1] == -1) {
            onBindHeaderViewHolder(holder, sectionAndRelativePosition[0]);
        } else {
            onBindViewHolder(holder, sectionAndRelativePosition[0], sectionAndRelativePosition[1], position);
        }
    }

    /**
     * The section of a flat position and the position inside that section, -1 for its header.
     */
    private int[] getSectionAndRelativePosition(int position) {
        int remaining = position;
        for (int section = 0; section < getSectionCount(); section++) {
            if (remaining == 0) {
                return new int[]{section, -1};
            }
            remaining--;
            int itemCount = getItemCount(section);
            if (remaining < itemCount) {
                return new int[]{section, remaining};
            }
            remaining -= itemCount;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }
}
