package com.brabevel.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Text shown collapsed to a few lines; a tap expands or collapses it with an animation. In a
 * list, setContent keeps each position's state while the view is recycled.
 */
public class AnimExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 4;
    private boolean expanded;
    /**
     * Shared by all instances, so a position stays expanded when another recycled view shows it. The
     * text is kept with it, so other content at that position (another list, or after a refresh) shows
     * collapsed.
     */
    private static final SparseArray<String> expandedTexts = new SparseArray<>();
    private int position = -1;

    public AnimExpandableTextView(Context context) {
        this(context, null);
    }

    public AnimExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    public void setContent(String text, int position) {
        this.position = position;
        expanded = text != null && text.equals(expandedTexts.get(position));
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        expandedTexts.put(position, expanded ? getText().toString() : null);
        // maxLines is animated itself: from 4 up to the full line count, or back down to 4.
        ObjectAnimator.ofInt(this, "maxLines", expanded ? getLineCount() : COLLAPSED_LINES)
                .setDuration(200).start();
    }
}
