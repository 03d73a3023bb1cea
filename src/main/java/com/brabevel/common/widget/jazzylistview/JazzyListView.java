/*
 * Watches scroll changes and plays its transition effect on a row that has just entered at the top
 * or bottom edge.
 */
package com.brabevel.common.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brabevel.common.widget.jazzylistview.effects.JazzyTransitionEffect;

/**
 * A ListView that plays its transition effect on each row that scrolls into view.
 */
public class JazzyListView extends ListView {
    private JazzyTransitionEffect effect;
    /**
     * Stays -1 until the first scroll change, so that first call only records the visible range.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;

    public JazzyListView(Context context) {
        super(context);
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(JazzyTransitionEffect effect) {
        this.effect = effect;
    }

    /**
     * AbsListView calls this whenever its rows move.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        // Compares against the last recorded range. A smaller first position means a row entered
        // at the top (child 0), and a larger last position means one entered at the bottom.
        if (effect != null && firstVisible >= 0 && getChildCount() > 0) {
            if (first < firstVisible) {
                effect.animate(getChildAt(0), -1);
            }
            if (last > lastVisible) {
                effect.animate(getChildAt(getChildCount() - 1), 1);
            }
        }
        firstVisible = first;
        lastVisible = last;
    }
}
