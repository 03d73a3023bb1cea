package com.cytalix.tutor.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Provides an implementation for {@link android.text.method.MovementMethod}
 * which enables scrolling if the text is larger than its container and adds
 * support for clickable styled spans.
 */
class SpanLinkMovementMethod extends LinkMovementMethod {

    /**
     * This is the span under the finger at ACTION_DOWN. It is cleared once the finger leaves that
     * span or the gesture ends.
     */
    private LinkClickSpan pressedSpan;

    /**
     * @param widget
     *            the TextView whose text is being touched
     * @param buffer
     *            the text that is in the TextView
     * @param event
     *            the motion event
     * @return the Span that was touched or null if none was touched
     */
    private LinkClickSpan findClickableSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int column = (int) event.getX();
        int line = (int) event.getY();

        // Touch coordinates become layout coordinates by removing padding and adding scroll. For
        // example, touch x 50 with left padding 10 and scrollX 30 gives column 70.
        column -= widget.getTotalPaddingLeft();
        line -= widget.getTotalPaddingTop();

        column += widget.getScrollX();
        line += widget.getScrollY();

        Layout layout = widget.getLayout();

        // A point past the end of a line maps to the nearest offset on that line, so a touch
        // beside the text can still hit a span at the line's end.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(line), column);

        LinkClickSpan[] spans = buffer.getSpans(offset, offset, LinkClickSpan.class);

        // Where spans overlap, the first one returned is used.
        return (spans.length > 0) ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findClickableSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            LinkClickSpan touchedSpan = findClickableSpan(widget, buffer, event);
            // Sliding off the pressed span cancels the press, so lifting the finger later triggers
            // no click.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // UP and CANCEL both land here. The event goes to LinkMovementMethod only while a span
            // is still pressed, and that is where the click is handled.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every touch is consumed, including touches outside any span.
        return true;
    }
}
