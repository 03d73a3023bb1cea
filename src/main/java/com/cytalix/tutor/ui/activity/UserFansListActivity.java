/*
 * Lists the current user's fans in a pull-to-refresh list loaded 20 at a time. Refresh and
 * load-more send the same request, using the inherited pageCount. readSuccess replaces the list on
 * page 1 and appends on later pages. Both the back button and the back key finish with result code
 * 17.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.FansBean;
import com.cytalix.tutor.ui.adapter.FansAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户粉丝列表
 */

public class UserFansListActivity extends BaseSmartRefreshRecyclerViewActivity {
    private List<FansBean.FansListData.FanItem> fansList;
    private FansAdapter fansAdapter;

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap params = new CommonMap(this);
        // The page number is whatever the base class has set in pageCount when load-more starts.
        params.put("page", "" + pageCount);
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.FANS_LIST, params);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap params = new CommonMap(this);
        // Same request as load-more; only the base class's pageCount handling separates a refresh
        // from a next page.
        params.put("page", "" + pageCount);
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.FANS_LIST, params);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_btn:
                // Sends the same result as the back key, so the caller sees code 17 however the
                // screen is left.
                setResult(17, new Intent());
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("粉丝");
        setBackBtnListener(this);
        fansList = new ArrayList<>();
        fansAdapter = new FansAdapter(this, fansList);
        setAdapter(fansAdapter);
        // The adapter must be set before the first automatic refresh, because readSuccess notifies
        // it.
        triggerAutoRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(17, new Intent());
                finish();
                // Returning true consumes the key, so the default back handling does not finish
                // the screen a second time.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void readError(String url, String error) {
        super.readError(url, error);
    }

    @Override
    protected void readSuccess(String newJson, String event) {
        super.readSuccess(newJson, event);
        // Errors are shown only on page 1, so a failed load-more keeps the rows already loaded on
        // screen.
        if (StringUtils.isEmpty(newJson)&&pageCount==1) {
            showError(null);
        } else {
            FansBean bean = JSONHelper.getObject(newJson, FansBean.class);
            if (bean == null) {
                if (pageCount == 1) {
                    showError(null);
                }
            } else if (!bean.getEvent().equals("0000")) {
                if (pageCount == 1) {
                    showError("加载失败," + bean.getMessage() + ",点击此处重试");
                }
            } else {
                // Page 1 clears the list first, so a refresh replaces old rows instead of
                // duplicating them.
                if (pageCount == 1) {
                    fansList.clear();
                }
                fansList.addAll(bean.getData().getList());
                fansAdapter.notifyDataSetChanged();
                // The empty placeholder appears whenever the list is still empty after a
                // successful load.
                if(fansList.size()==0){
                    showErrorWithIcon("暂时没有人关注你", R.mipmap.ic_placeholder_none);
                }
            }
        }
    }
}
