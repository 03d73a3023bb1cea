/*
 * Rebuilds its tag views from the adapter whenever data changes, and keeps a set of selected
 * positions that taps toggle. Each tap updates the set under the count limit, refreshes every
 * tag's selected state from it, and then calls the click listener.
 */
package com.brabevel.common.widget.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter. A tap selects or unselects a tag (selected views get
 * the selected state) up to maxSelectCount, then tells the click listener.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;
    /**
     * Positions, kept in the order they were selected.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener listener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A negative count means no limit; with 1 a tap moves the selection to the tapped tag.
     */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        selected.clear();
        notifyDataChanged();
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the selection through it.
        return new LinkedHashSet<>(selected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void notifyDataChanged() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Drops positions past the new count: {1, 4} with 3 tags becomes {1}.
        selected.retainAll(positions(adapter.getCount()));
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(selected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggled first, so the listener already sees the new selection.
                    toggle(position);
                    if (listener != null) {
                        listener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    private static Set<Integer> positions(int count) {
        Set<Integer> all = new LinkedHashSet<>();
        for (int i = 0; i < count; i++) {
            all.add(i);
        }
        return all;
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelectCount == 1) {
            selected.clear();
            selected.add(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Child index equals tag position because the views are added in adapter order.
            getChildAt(i).setSelected(selected.contains(i));
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
