/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) widget com.hyphenate.easeui.widget.EaseSidebar: a column of letters A-Z and #; touching a
 * letter scrolls the list to its first user (EaseUser row) with that initial letter. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hyphenate.easeui.bean.EaseUser;

public class EaseSidebar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public EaseSidebar(Context context) {
        this(context, null);
    }

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length();
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = (int) (event.getY() / getHeight() * LETTERS.length());
        String letter = String.valueOf(LETTERS.charAt(Math.max(0, Math.min(i, LETTERS.length() - 1))));
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        // This stub finds the row by scanning the adapter for the first EaseUser whose initial
        // letter matches the touched one, and skips any other kind of item. EaseUI's sidebar
        // instead asks the list's adapter, as a SectionIndexer, for that section's position.
        for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
            Object item = adapter.getItem(p);
            if (item instanceof EaseUser && letter.equals(((EaseUser) item).getInitialLetter())) {
                listView.setSelection(p);
                break;
            }
        }
        return true;
    }
}
