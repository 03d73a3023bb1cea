/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) widget com.hyphenate.easeui.widget.EaseTitleBar: a row with a back image (in a layer whose
 * id is the app's R.id.left_layout when it has one) and a title, built in code. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final FrameLayout leftLayout;
    private final ImageView leftImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftLayout = new FrameLayout(context);
        leftLayout.setId(context.getResources().getIdentifier("left_layout", "id", context.getPackageName()));
        leftImage = new ImageView(context);
        leftLayout.addView(leftImage);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(leftLayout);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }
}
