/*
 * Vertical list that inflates every adapter row at once into a LinearLayout instead of recycling
 * views. updateChildren rebuilds all children from scratch: each row is followed by a divider,
 * then the optional footer and one more divider. setAdapter registers a DataSetObserver, so any
 * adapter change or invalidation triggers that full rebuild. Row clicks are forwarded to
 * AdapterView-style listeners.
 */
package com.brabevel.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.brabevel.common.R;

/**
 * 
 * 伸展型ListView
 * 
 */
public class StretchedListView extends LinearLayout {
    private ListAdapter adapter;
    private Drawable divider;
    private int dividerHeight;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private Context context;
    /**
     * Kept so that each rebuild re-appends it after the rows, because removeAllViews drops it
     * along with everything else.
     */
    private View footerView;

    /**
     * setDivider resets dividerHeight to the drawable's intrinsic height, so the explicit
     * android:dividerHeight is applied after it and wins; a value of 0 keeps the intrinsic height.
     */
    public StretchedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.stretchedListView);
        Drawable divider = a.getDrawable(R.styleable.stretchedListView_android_divider);
        if (divider != null) {
            setDivider(divider);
        }
        int dividerHeight = a.getDimensionPixelSize(R.styleable.stretchedListView_android_dividerHeight, 0);
        if (dividerHeight != 0) {
            setDividerHeight(dividerHeight);
        }
        a.recycle();
        /**
         * StretchedListView is a vertical LinearLayout instead of Horizontal
         */
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Rows are built with a null convertView, so nothing is reused. n rows give 2n children (row,
     * divider), plus two more with a footer: 3 rows and a footer make 8 children.
     */
    private void updateChildren() {
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View v = adapter.getView(i, null, this);
                // Disabled positions get no listeners and never reach itemClickListener. The
                // listeners read the fields at click time, so listeners set after a rebuild still
                // fire. The AdapterView argument is passed as null.
                if (adapter.isEnabled(i)) {
                    final int position = i;
                    final long itemId = adapter.getItemId(position);
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick( View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(null, v, position, itemId);
                            }
                        }
                    });
                    v.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick( View v) {
                            return (itemLongClickListener != null) ? itemLongClickListener.onItemLongClick(null, v, position, itemId) : false;
                        }
                    });
                }
                addView(v);
                addDivider();
            }
        }
        if (footerView != null) {
            addView(footerView);
            addDivider();
        }
    }

    /**
     * With no divider drawable, one gray ColorDrawable is created and shared by later dividers. If
     * no height was configured, dividerHeight is still 0 and these dividers take no space.
     */
    private void addDivider() {
        ImageView divider = new ImageView(context);
        if (this.divider == null) {
            this.divider = new ColorDrawable(Color.GRAY);
        }
        divider.setBackgroundDrawable(this.divider);
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
        addView(divider);
    }

    /**
     * Both callbacks rebuild every child, so each notifyDataSetChanged re-inflates all rows.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateChildren();
            super.onChanged();
        }
        @Override
        public void onInvalidated() {
            updateChildren();
            super.onInvalidated();
        }
    };

    public Object getItem(int position) {
        return (adapter != null) ? adapter.getItem(position) : null;
    }

    protected void unregisterObserver() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Added at once so it shows without a rebuild; the next updateChildren adds it again after the
     * rows, followed by a divider.
     */
    public void addFooterView(View view) {
        if (view != null) {
            this.footerView = view;
            addView(footerView);
        }
    }

    /**
     * Returns true for any non-null view, whether or not it was a child here.
     */
    public boolean removeChildView(View view) {
        if (view != null) {
            removeView(view);
            return true;
        }
        return false;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * The old adapter is unregistered first so its later changes no longer rebuild this view.
     * Passing null clears the rows but keeps the footer.
     */
    public void setAdapter(ListAdapter adapter) {
        unregisterObserver();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        updateChildren();
    }

    /**
     * Takes effect for dividers made by the next rebuild; divider views already added keep their
     * previous drawable and height.
     */
    public void setDivider(Drawable divider) {
        if (divider != null) {
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerHeight = 0;
        }
        this.divider = divider;
        requestLayout();
        invalidate();
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        requestLayout();
        invalidate();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * pos is a raw child index, and children alternate between row and divider, so row i sits at
     * child 2*i.
     */
    public void setSelection(int pos) {
        getChildAt(pos).setSelected(true);
    }
}
