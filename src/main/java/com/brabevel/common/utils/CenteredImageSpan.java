/*
 * Draws an inline image span centred vertically within its line, and reports font metrics that
 * make the line about as tall as the image. The draw and getSize methods both read the drawable's
 * bounds, so the bounds must be set before the span is laid out.
 */
package com.brabevel.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable image) {
        super(image);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translation from shifting anything drawn later on the same
        // canvas.
        canvas.save();

        int spareHeight = bottom - top - drawable.getBounds().bottom;
        // The image starts half the spare line height below top. For example, top 0, bottom 60 and
        // a bounds bottom of 40 give a spare height of 20 and a transY of 10.
        int transY = spareHeight / 2 + top;

        // center the drawable vertically between top and bottom
        canvas.translate(x, transY);

        drawable.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The drawable height is split evenly around a quarter of the font height. A drHeight
            // of 40 and a fontHeight of 20 give top 15 and bottom 25, so ascent -25 and descent 15
            // span 40.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The span is as wide as the drawable bounds' right edge.
        return rect.right;
    }
}
