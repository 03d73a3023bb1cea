/*
 * Shows a paged list of fans. onViewCreated starts an automatic refresh, and both refresh and
 * load-more post the page in loadedPage with a size of 20 to the fans list endpoint. readSuccess
 * parses the reply into FansBean and appends its items to the list shared with FansAdapter,
 * clearing it first on page 1.
 */
package com.cytalix.tutor.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.FansBean;
import com.cytalix.tutor.ui.adapter.FansAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：粉丝界面
 */
public class FansFragment extends SmartRefreshRecyclerFragment {
    private FansAdapter adapter;
    private List<FansBean.FansListData.FanItem> fans;

    public static FansFragment newInstance() {
        return new FansFragment();
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fans = new ArrayList<>();
        adapter = new FansAdapter(context, fans);
        setAdapter(adapter);
        autoRefresh();
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap stringStringMap = new CommonMap(context);
        // Refresh and load-more send the same parameters; the page requested depends on loadedPage
        // as the base class leaves it.
        stringStringMap.put("page", "" + loadedPage);
        stringStringMap.put("size", "20");
        sendHttpPostRequest(ApiUrls.FANS_LIST, stringStringMap);
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap stringStringMap = new CommonMap(context);
        stringStringMap.put("page", "" + loadedPage);
        stringStringMap.put("size", "20");
        sendHttpPostRequest(ApiUrls.FANS_LIST, stringStringMap);
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void readError(String response, String requestUrl) {
        super.readError(response, requestUrl);
    }

    @Override
    protected void readSuccess(String response, String requestUrl) {
        super.readSuccess(response, requestUrl);
        // On page 1, an empty response, an unparsable response or a non-0000 event shows error
        // text. On later pages these cases are dropped and the list stays as it was. Only event
        // 0000 is accepted.
        if (StringUtils.isEmpty(response) && loadedPage == 1) {
            showErrorText("加载失败，点击此处重新加载");
            return;
        }
        FansBean fansBean = JSONHelper.getObject(response, FansBean.class);
        if (fansBean == null && loadedPage == 1) {
            showErrorText("加载失败，点击此处重新加载");
            return;
        }
        if (fansBean == null) {
            return;
        }
        if (!fansBean.getEvent().equals("0000") && loadedPage == 1) {
            showErrorText(fansBean.getMessage());
            return;
        }
        if (!fansBean.getEvent().equals("0000")) {
            return;
        }
        // Page 1 replaces the rows; any later page appends to them.
        if (loadedPage == 1) {
            fans.clear();
        }
        fans.addAll(fansBean.getData().getList());
        adapter.notifyDataSetChanged();
        // An empty list after merging, for example page 1 returning no items, shows the
        // placeholder.
        if (fans.size() == 0) {
            showError("暂时还没有人关注你", R.mipmap.ic_placeholder_none);
        }
    }
}
