/*
 * Adds a progress and message view to the pull-to-refresh list. After each load it shows an error
 * or empty message, turns tap-to-retry on after errors and turns it off after successes. A tap
 * calls onRefreshClick, which shows loading and resets paging through onRefreshRequested. The
 * error and empty texts read the resources cached in onViewCreated, so they only work after that
 * method has run.
 */
package com.brabevel.common.basepage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.brabevel.common.R;
import com.brabevel.common.widget.Progressly;

public class ProgressPullToListFragment extends PullToListFragment implements Progressly.OnRefreshClickListener {

    private Context appContext;
    private Resources resources;

    public Progressly getProgressView() {
        return progressView;
    }

    protected Progressly progressView;

    protected int getLayoutId() {
        return R.layout.base_pull_to_list_with_progress;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appContext = getActivity().getApplicationContext();

        resources = appContext.getResources();

        progressView = (Progressly) view.findViewById(R.id.progressly);

        progressView = getProgressView();
        // The listener is attached here only when retry is allowed; readError and readSuccess
        // switch it later unless isRetryDisabled returns true.
        if (progressView != null) {
            if (isRetryable()) {
                progressView.setOnRefreshClickListener(this);
            }
        }
    }

    /**
     * 是否有数据，没有数据时显示空页面
     */
    protected boolean hasData() {
        return true;
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        if (!isRetryDisabled()) {
            progressView.setOnRefreshClickListener(this);
        }
        // With the defaults the error is always shown, and its text is load_again because
        // isRetryable returns true.
        progressView.showMessage(shouldShowErrorOnFailure(), getDisplayErrorText());
    }

    /***
     * 接口返回成功
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if (!isRetryDisabled()) {
            progressView.setOnRefreshClickListener(null);
        }
        // The empty text is flagged for display only when hasData returns false; the default of
        // true passes false to showMessage.
        progressView.showMessage(!hasData(), getEmptyText());

    }

    protected boolean shouldShowErrorOnFailure() {
        return true;
    }

    protected String getEmptyText() {
        return resources.getString(R.string.empty_data);
    }

    /**
     * 显示的错误信息
     */
    protected String getDisplayErrorText() {
        return getErrorText();
    }

    protected String getErrorText() {
        if (isRetryable()) {
            return resources.getString(R.string.load_again);
        }
        return resources.getString(R.string.load_error);
    }

    /**
     * 是否允许重试
     */
    protected boolean isRetryable() {
        return true;
    }

    /**
     * 为true时不根据加载结果切换重试点击监听
     */
    protected boolean isRetryDisabled() {
        return false;
    }


    @Override
    public void onRefreshClick() {
        progressView.showLoading();
        onRefreshRequested();
    }

    public void showWarnText() {
        progressView.setWarnTxt(getErrorText());
    }
}
