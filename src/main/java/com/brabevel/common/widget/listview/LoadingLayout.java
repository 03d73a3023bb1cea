/*
 * Builds the load-more row as a centred image and label, and switches their content among three
 * states. The list view calls reset, releaseToRefresh and refreshing as its scrolling changes.
 */
package com.brabevel.common.widget.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.common.R;

/**
 * The load-more row: an arrow and the pull label, the release label, or a spinning image and
 * the refreshing label.
 */
public class LoadingLayout extends LinearLayout {
    private final ImageView imageView;
    private final TextView labelView;
    private CharSequence pullLabel = "上拉加载更多";
    private CharSequence releaseLabel = "松开加载";
    private CharSequence refreshingLabel = "正在加载...";

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setPadding(pad, 0, 0, 0);
        addView(imageView);
        addView(labelView);
        // Starts in the pull state with the arrow image.
        reset();
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        // Only the pull label is reapplied at once; the other two labels show on their next state
        // change.
        reset();
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    void reset() {
        // Replaces the spinner drawable too, so the arrow returns after a refresh.
        imageView.setImageResource(R.drawable.listview_arrow);
        labelView.setText(pullLabel);
    }

    void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    void refreshing() {
        // The resource is expected to be a frame animation, which must be started explicitly to
        // play.
        imageView.setImageResource(R.drawable.bg_pull_refresh);
        ((AnimationDrawable) imageView.getDrawable()).start();
        labelView.setText(refreshingLabel);
    }
}
