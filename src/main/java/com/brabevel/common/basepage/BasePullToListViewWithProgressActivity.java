/*
 * Adds a Progressly view for loading, error and empty states to the pull-to-refresh list page.
 * onCreate lets the base class build the list, then finds the Progressly and wires its retry click
 * to this class. readError and readSuccess run the base paging logic first and then update the
 * Progressly. onRefreshClick shows loading and restarts from the first page.
 */
package com.brabevel.common.basepage;

import android.os.Bundle;

import com.brabevel.common.R;
import com.brabevel.common.widget.Progressly;
import com.brabevel.common.widget.listview.PullToRefreshListView;

public class BasePullToListViewWithProgressActivity extends BasePullToListViewActivity implements
        Progressly.OnRefreshClickListener {
    // 进度
    protected Progressly progressView;

    @Override
    protected int getLayoutId() {
        // This layout must hold both the progressly id and the list id the base class looks up.
        return R.layout.base_pull_to_list_with_progress;
    }

    public Progressly getProgressView() {

        return progressView;
    }

    protected boolean hasData() {
        return true;
    }

    protected boolean isErrorViewEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressView = (Progressly) findViewById(R.id.progressly);
        // The null check covers only onCreate; readError, readSuccess and onRefreshClick use
        // progressView directly, so layouts used with them need the progressly id.
        if (progressView != null) {
            if (isRetryEnabled()) {
                progressView.setOnRefreshClickListener(this);
            }
        }
    }

    protected CharSequence getEmptyText() {
        return getResources().getString(R.string.empty_data);
    }

    protected PullToRefreshListView getRefreshListView() {
        return refreshView;
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        // The retry click is attached again on every error when isRetryEnabled() returns true.
        if (isRetryEnabled()) {
            // Re-attached on every error because readSuccess may have removed it.
            progressView.setOnRefreshClickListener(this);
        }
        progressView.showMessage(isErrorViewEnabled(), getErrorText());
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if (!isRetainRefreshClick()) {
            // After a success the retry click is detached unless isRetainRefreshClick returns
            // true.
            progressView.setOnRefreshClickListener(null);
        }
        // The flag passed is !hasData(); with the default hasData of true it is false.
        progressView.showMessage(!hasData(), getEmptyText());
    }

    /**
     * 获取错误文本，可选择相应的错误类型
     */
    protected CharSequence getErrorText() {
        return getDefaultErrorText();
    }

    protected CharSequence getDefaultErrorText() {
        // The retry wording is used only when retrying is enabled; otherwise the plain error text
        // is shown.
        if (isRetryEnabled()) {
            return getString(R.string.load_again);
        }
        return getString(R.string.load_error);
    }

    /**
     * 默认支持再次加载，false表示加载错误时不需要再次加载
     */
    protected boolean isRetryEnabled() {
        return true;
    }

    /**
     * default no
     */
    protected boolean isRetainRefreshClick() {
        return false;
    }

    @Override
    public void onRefreshClick() {
        // Shows loading, then rewinds paging through startRefresh.
        progressView.showLoading();
        startRefresh();
    }
}
