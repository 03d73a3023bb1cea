/*
 * Lays out up to nine thumbnails in equal square cells. setImagesData fits the child image views
 * to the picture count, loads each url, wires taps to the picture browser and requests layout.
 * onMeasure and onLayout then use the same columns() and cellSize(), so the two must keep
 * agreeing.
 */
package com.cytalix.tutor.widget.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalix.tutor.ui.activity.WitterPictureBrowseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

/**
 * Square thumbnails of up to nine pictures, three to a row (two to a row for exactly four), each
 * a third of the width.
 */
public class NineGridlayout extends ViewGroup {
    /**
     * Pixel space between cells, both across and down; cellSize subtracts it twice because three
     * columns have two gaps.
     */
    private final int gap;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtils.dp2px(context, 4);
    }

    /**
     * Shows the first nine urls; image views are reused between calls. A tap on a picture opens the
     * picture browser over all of them at that picture.
     */
    public void setImagesData(final List<String> urls) {
        // Urls past the ninth get no thumbnail, but they still reach the browser, which receives
        // the whole list.
        int count = Math.min(urls.size(), 9);
        // Surplus views are removed from the end, so the remaining ones keep their order and are
        // reloaded in place. An empty list removes every view and measures to zero height plus
        // padding.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < count; i++) {
            ImageLoader2.loadImage(getContext(), urls.get(i), (ImageView) getChildAt(i));
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(WitterPictureBrowseActivity.newIntentWithUrls(getContext(), urls.toArray(new String[0]), index));
                }
            });
        }
        requestLayout();
    }

    private int columns() {
        // Four pictures form a 2 x 2 block, but cells stay a third of the width, so the block
        // leaves the right third empty.
        return getChildCount() == 4 ? 2 : 3;
    }

    private int cellSize() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // This is set first because cellSize reads getMeasuredWidth. For example, width 1080, no
        // padding and a gap of 12 give a cell of (1080 - 24) / 3 = 352.
        setMeasuredDimension(width, 0);
        int cell = cellSize();
        int count = getChildCount();
        // Ceiling division: five pictures in three columns give (5 + 2) / 3 = 2 rows, so the
        // height is 2 * 352 + 12 = 716.
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column is i % columns and the row is i / columns. With four pictures, the fourth
            // (i = 3) sits at column 1, row 1, left 352 + 12.
            int left = getPaddingLeft() + i % columns() * (cell + gap);
            int top = getPaddingTop() + i / columns() * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
