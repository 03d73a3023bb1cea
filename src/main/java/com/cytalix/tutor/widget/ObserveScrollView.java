/*
 * Reports a ScrollView's scroll changes: after the superclass handles each change, the new and old
 * scroll offsets go to one optional listener.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObserveScrollView extends ScrollView {
    private OnScrollListener scrollListener;

    public ObserveScrollView(Context context) {
        super(context);
    }

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldL, oldT);
        }
    }

    /**
     * Replaces any earlier listener, and null turns the callback off.
     */
    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * l and t are the new horizontal and vertical scroll offsets; oldL and oldT are the previous
     * ones.
     */
    public interface OnScrollListener {
        public void onScrolled(int l, int t, int oldL, int oldT);
    }
}
