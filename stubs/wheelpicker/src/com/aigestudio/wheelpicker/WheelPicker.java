// Stand-in for aigestudio WheelPicker 1.1.x (com.aigestudio.wheelpicker.WheelPicker): a view that draws a list of
// items as a vertical wheel; dragging moves the items, on release the nearest one snaps to the centre and is
// reported to the OnItemSelectedListener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which settles the wheel with a scroller animation and lets a fling carry it
 * past several items, this stub has no animation or velocity: on release it jumps straight to the
 * nearest item, so only the drag distance decides the pick.
 */
public class WheelPicker extends View {
    /**
     * Fixed at seven here, whereas the library lets setVisibleItemCount change it.
     */
    private static final int VISIBLE_ITEMS = 7;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private OnItemSelectedListener listener;
    private int current;
    private float offset; // drag distance of the wheel from the current item, in px
    private float downY;
    private boolean cyclic;
    private boolean atmospheric;
    private boolean curved;
    private boolean indicator;
    private int indicatorSize = 1;
    private int indicatorColor = Color.GRAY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    private int itemHeight() {
        return (int) (paint.getTextSize() * 2);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (current >= this.data.size()) {
            current = 0;
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        current = Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return current;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Fades the items away from the centre. */
    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    /** Shrinks the items away from the centre, as on a drum. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setItemTextSize(int px) {
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorSize(int px) {
        indicatorSize = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** Items are always drawn centred in the full width, so every item has the same width already. */
    public void setSameWidth(boolean sameWidth) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float textSize = paint.getTextSize();
        int shift = (int) (offset / h);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = current + i - shift;
            if (cyclic && !data.isEmpty()) {
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + (i - shift) * h + offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (centerY == 0 ? 1 : centerY));
            // The library tilts items in 3D with a camera transform for the curved look; this stub
            // only scales the text down, by up to 30% at the edges.
            paint.setTextSize(curved ? textSize * (1 - distance * 0.3f) : textSize);
            paint.setColor(Math.abs(y - centerY) < h / 2f ? Color.BLACK : Color.GRAY);
            paint.setAlpha(atmospheric ? (int) (255 * (1 - distance * 0.8f)) : 255);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setTextSize(textSize);
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY - h / 2f + indicatorSize, paint);
            canvas.drawRect(0, centerY + h / 2f - indicatorSize, getWidth(), centerY + h / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (data.isEmpty()) {
            return false;
        }
        int h = itemHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY() - offset;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = e.getY() - downY;
                if (!cyclic) {
                    // The first item cannot go below the centre, nor the last above it.
                    offset = Math.max(-(data.size() - 1 - current) * h, Math.min(current * h, offset));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(-offset / h);
                int position = current + steps;
                position = cyclic ? ((position % data.size()) + data.size()) % data.size() : position;
                offset = 0;
                invalidate();
                if (position != current) {
                    current = position;
                    if (listener != null) {
                        listener.onItemSelected(this, data.get(position), position);
                    }
                }
                break;
        }
        return true;
    }
}
