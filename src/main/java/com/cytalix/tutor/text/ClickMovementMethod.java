/*
 * On touch down, decides once whether the finger is on a clickable span and shades either that
 * span's range or the whole view. Up or cancel undoes whichever shading was made. Every event then
 * goes on to LinkMovementMethod, which fires the span's onClick.
 */
package com.cytalix.tutor.text;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks the ClickableSpan under the finger, shading it with spanPressedColor while pressed. A
 * touch on no span shades the whole TextView with viewPressedColor instead and is left to the
 * TextView's own click listener, which asks shouldPassClick() first.
 */
public class ClickMovementMethod extends LinkMovementMethod {
    private final int spanPressedColor;
    private final int viewPressedColor;
    /**
     * Starts true, so shouldPassClick answers true before the first touch.
     */
    private boolean passClick = true;
    private BackgroundColorSpan pressedSpan;
    /**
     * Saved on press so the view's own background, possibly null, is put back on release.
     */
    private Drawable viewBackground;
    private TextView pressedView;

    public ClickMovementMethod(int pressedColor) {
        this(pressedColor, pressedColor);
    }

    public ClickMovementMethod(int spanPressedColor, int viewPressedColor) {
        this.spanPressedColor = spanPressedColor;
        this.viewPressedColor = viewPressedColor;
    }

    /**
     * True when the last touch hit no clickable span, so the click belongs to the TextView.
     */
    public boolean shouldPassClick() {
        return passClick;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan[] spans = spansAt(widget, buffer, event);
            // Decided on down only; sliding onto or off a span before release does not change it.
            passClick = spans.length == 0;
            if (passClick) {
                pressedView = widget;
                viewBackground = widget.getBackground();
                widget.setBackgroundColor(viewPressedColor);
            } else {
                pressedSpan = new BackgroundColorSpan(spanPressedColor);
                // Only the first span found at the offset is shaded, across its full start-to-end
                // range.
                buffer.setSpan(pressedSpan, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                buffer.removeSpan(pressedSpan);
                pressedSpan = null;
            }
            if (pressedView != null) {
                pressedView.setBackground(viewBackground);
                pressedView = null;
            }
        }
        // Runs for every action, so LinkMovementMethod still clicks the span on up.
        return super.onTouchEvent(widget, buffer, event);
    }

    private static ClickableSpan[] spansAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch into layout coordinates: x 50 with total left padding 12 and scrollX
        // 0 gives 38.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // The line is found from y, then the offset nearest x on that line; getSpans over the
        // empty range at that offset returns the spans covering it.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        return buffer.getSpans(offset, offset, ClickableSpan.class);
    }
}
