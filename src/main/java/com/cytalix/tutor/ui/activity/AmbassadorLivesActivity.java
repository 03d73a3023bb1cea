/*
 * Shows a paged, pull-to-refresh list of activities fetched by POST from the ambassador activity
 * list endpoint. onCreate, refresh and load-more all request whatever page the base class holds in
 * lastPage. readSuccess clears the shared list only when lastPage is 0, then appends the returned
 * items. After each successful response the list and the no-data layout are swapped according to
 * whether any activities are held. A response whose event is not "0000" only shows the server
 * message.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ActivityBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.adapter.LiveListAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.brabevel.common.basepage.BasePullToListViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大使-发起活动
 */

public class AmbassadorLivesActivity extends BasePullToListViewActivity {
    /**
     * Same instance the adapter was built with; it is changed in place with clear and addAll so
     * the adapter keeps seeing it.
     */
    private List<ActivityBean> activities = new ArrayList<>();
    private LiveListAdapter adapter;

    private LinearLayout noDataLayout;


    /**
     * The page number is sent as a string; the reply is handled asynchronously in readSuccess.
     */
    private void loadPage(int page) {
        CommonMap params = new CommonMap(mContext);
        params.put("page", String.valueOf(page));
        sendHttpPostRequest(ApiUrls.AMBASSADOR_ACTIVITY_LIST, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_amb_lives;
    }


    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected synchronized void startRefresh() {
        // loadPage reads lastPage only after the base call returns, so any change the base makes
        // to it applies to this request.
        super.startRefresh();
        loadPage(lastPage);
    }

    @Override
    protected synchronized void startLoadMore() {
        // As with refresh, the page sent is lastPage as it stands after the base call.
        super.startLoadMore();
        loadPage(lastPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("发起活动");

        noDataLayout = (LinearLayout)findViewById(R.id.ll_no_data_tip);
        adapter = new LiveListAdapter(activities);
        refreshView.setAdapter(adapter);
        loadPage(lastPage);
    }


    @Override
    protected void readError(String errorMsg, String tag) {
        super.readError(errorMsg, tag);
    }

    @Override
    protected void readSuccess(String response, String tag) {
        super.readSuccess(response, tag);

        if (StringUtils.isEmpty(response)) {
            ToastUtils.show(mContext, "我发起的活动，请重试");
            return;
        }
        WBaseBean baseBean = JSONHelper.getObject(response, WBaseBean.class);
        if (baseBean == null) {
            ToastUtils.show(mContext, "我发起的活动，请重试");
            return;
        }
        if ("0000".equals(baseBean.getEvent())) {
            // Page 0 is treated as a fresh load, so old rows are dropped; other pages append to
            // them.
            if (lastPage == 0){
                activities.clear();
                adapter.notifyDataSetChanged();
            }
            List<ActivityBean> newData = JsonUtils.toListByKey("list", baseBean.getData(), ActivityBean.class);
            if (newData.size() > 0){
                activities.addAll(newData);
                adapter.notifyDataSetChanged();
            }
            if (activities.size() > 0){
                noDataLayout.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                setTitle("发起活动");
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                setTitle("发起活动");
            }
        } else {
            ToastUtils.show(mContext, baseBean.getMessage());
        }
    }
}
