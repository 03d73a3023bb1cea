/*
 * Emoji-capable TextView that sizes and places its compound drawables from custom attributes.
 * Per-side widths and heights read in initAttributes are applied in onSizeChanged. There each
 * non-null drawable gets new bounds from setDrawableBounds, and the set is passed back to
 * setCompoundDrawables so the view uses those bounds as given. With alignCenter off, side
 * drawables move up to the first text line and top or bottom drawables move toward the left edge.
 */
package com.brabevel.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.brabevel.common.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;

/**
 * 自定义带有BitmapDraw的TextView
 */

public class TextViewDrawable extends EmojiconTextView {
    /**
     * Pixel sizes per side from attributes; 0, the default, means use the drawable's intrinsic
     * size.
     */
    private int drawableLeftWidth, drawableTopWidth, drawableRightWidth, drawableBottomWidth;
    private int drawableLeftHeight, drawableTopHeight, drawableRightHeight, drawableBottomHeight;
    private int viewWidth, viewHeight;
    /**
     * Bounds use this only when onSizeChanged runs, so a change through setAliganCenter takes
     * effect at the next size change.
     */
    private boolean alignCenter = true, unusedFlag = false; // 是否居中对齐

    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewDrawable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);
        drawableLeftWidth = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftWidth, 0);
        drawableTopWidth = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopWidth, 0);
        drawableRightWidth = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightWidth, 0);
        drawableBottomWidth = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomWidth, 0);

        drawableLeftHeight = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftHeight, 0);
        drawableTopHeight = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopHeight, 0);
        drawableRightHeight = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightHeight, 0);
        drawableBottomHeight = a.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomHeight, 0);

        alignCenter = a.getBoolean(R.styleable.TextViewDrawable_isAliganCenter, true);
        a.recycle();
    }

    private void setDrawableBounds(Drawable drawable, int index, int dstWidth, int dstHeight) {
        int left = 0, top = 0, right = 0, bottom = 0;
        // index follows getCompoundDrawables order: 0 left, 1 top, 2 right, 3 bottom. Any other
        // index leaves zero-size bounds.
        int width = (0 == dstWidth) ? drawable.getIntrinsicWidth() : dstWidth;
        int height = (0 == dstHeight) ? drawable.getIntrinsicHeight() : dstHeight;
        switch (index) {
            case 0: // Left draw
                left = 0;
                if (alignCenter) {
                    top = 0;
                } else { // Top Align
                    // The text view centres a left drawable vertically against the text block, so
                    // moving it up by half the text height and down by half a line puts it level
                    // with the first line. Example: 3 lines of 40 px give -120/2 + 20 = -40.
                    top = (-getLineCount() * getLineHeight()) / 2 + getLineHeight() / 2;
                }
                right = left + width;
                bottom = top + height;
                break;
            case 1: // Top draw
            case 3: // Bottom Draw
                if (alignCenter) {
                    left = 0;
                } else {
                    // Moves the drawable from the horizontal centre toward the left edge: for
                    // viewWidth 300 and width 40, left = -150 + 20 = -130.
                    left = (-viewWidth) / 2 + width / 2;
                }
                top = 0;
                right = left + width;
                bottom = top + height;
                break;
            case 2: // Right Draw
                top = 0;
                if (!alignCenter) {
                    top = (-getLineCount() * getLineHeight()) / 2 + getLineHeight() / 2;
                }
                left = 0;
                right = left + width;
                bottom = top + height;
                break;
            default:
                break;
        }
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Bounds are recomputed on each size change because the offsets depend on the view width
        // and line count at that moment.
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];
        if (null != drawableLeft) { // Left draw
            setDrawableBounds(drawableLeft, 0, drawableLeftWidth, drawableLeftHeight);
        }

        if (null != drawableTop) { // Top draw
            setDrawableBounds(drawableTop, 1, drawableTopWidth, drawableTopHeight);
        }

        if (null != drawableRight) { // Right Draw
            setDrawableBounds(drawableRight, 2, drawableRightWidth, drawableRightHeight);
        }

        if (null != drawableBottom) { // Bottom Draw
            setDrawableBounds(drawableBottom, 3, drawableBottomWidth, drawableBottomHeight);
        }
        // setCompoundDrawables keeps the bounds just set, unlike the intrinsic-bounds variant, so
        // the custom sizes take effect.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    protected void setAliganCenter(boolean isAliganCenter) {
        this.alignCenter = isAliganCenter;
    }
}
