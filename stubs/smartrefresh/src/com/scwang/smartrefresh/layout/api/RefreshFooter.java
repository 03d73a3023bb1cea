// Stand-in for SmartRefreshLayout 1.0.x: api.RefreshFooter, the view shown below the content on a pull up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);

    void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight);

    /** Returns whether the footer shows the "no more data" look itself. */
    boolean setLoadmoreFinished(boolean finished);
}
