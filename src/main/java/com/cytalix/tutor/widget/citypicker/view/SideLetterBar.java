/*
 * Draws the 27 index letters in equal vertical slices and turns touches into letter changes. The
 * touched slice is kept in choose, which onDraw paints black and bold while the rest stay grey.
 * While a finger is down or moving, each change of slice calls the listener and updates the
 * overlay, both optional; any other action clears the choice and hides the overlay.
 */
package com.cytalix.tutor.widget.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brabevel.common.utils.DensityUtils;

/**
 * Vertical index bar "#", "A" to "Z". Touching or dragging over it reports the letter under the
 * finger and shows it in the overlay until the finger lifts.
 */
public class SideLetterBar extends View {
    /**
     * Splitting at every position except the start gives one string per character, 27 in all, with
     * no empty first entry.
     */
    private static final String[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?!^)");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the letter under the finger, or -1 when none is touched; onDraw uses
     * it for the highlight.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtils.sp2px(context, 11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height; subtracting (descent + ascent) / 2 from
        // the slice centre puts the glyph's middle on it.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch height to a slice: on an 810px bar each slice is 30px, so y 95 gives
        // index 3, "C". A touch below the bottom gives 27 or more, which the range check rejects.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the slice changes, so dragging within one letter does not
                // repeat the callback.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            // Up, cancel and any other action end the choice and hide the overlay.
            default:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
