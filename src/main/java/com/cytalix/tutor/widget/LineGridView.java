/*
 * Draws white divider lines over a GridView's cells after the children have been drawn. It works
 * out the column count from the view width and the first child's width. Every cell then gets a
 * bottom line, and every cell outside the last column also gets a right line.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.cytalix.tutor.R;

/**
 * 带分割线的Gridview
 *
 */
public class LineGridView extends GridView {

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View view0 = getChildAt(0);
        // 没有子项或尚未布局时无法计算列数
        if (view0 == null || view0.getWidth() == 0) {
            return;
        }
        // Integer division, for example 1080 / 360 = 3 columns; the zero-width check above keeps
        // this from dividing by zero.
        int columnM = getWidth() / view0.getWidth();// 获取列数目
        int childCount = getChildCount();
        Paint p = new Paint();
        // 分割线颜色
        p.setStyle(Paint.Style.STROKE);
        p.setColor(getContext().getResources().getColor(R.color.white));
        View cellView = null;
        for (int i = 0; i < childCount; i++) {
            cellView = getChildAt(i);
            // With 3 columns, children 2, 5, 8 and so on count as the last column and get no right
            // edge line.
            if ((i + 1) % columnM == 0) {// 处于最后一列时
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), p);// 绘制每条分割线的底线
            } else {// 处于其他网格时
                canvas.drawLine(cellView.getRight(), cellView.getTop(),
                        cellView.getRight(), cellView.getBottom(), p);// 绘制每个cell的右边线
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), p);// 绘制每个cell的底边线
            }
        }
    }

}
