/*
 * Loads pages of published activity items, 20 at a time, from PUBLISHED_OUTDOOR_LIST into a list
 * that PublishedOutdoorAdapter renders. The first load starts from onViewCreated through
 * autoRefresh, and later pages come from load-more. Both paths post the inherited loadedPage, and
 * readSuccess uses that same value to decide whether to replace the rows or append them.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PublishedOutdoorListBean;
import com.cytalix.tutor.ui.adapter.PublishedOutdoorAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishedOutdoorListFragment extends SmartRefreshRecyclerFragment {

    /**
     * The adapter shares this list, so updates clear or add to it in place and then notify.
     */
    private List<PublishedOutdoorListBean.PublishedOutdoorListData.PublishedOutdoorItem> items;
    private PublishedOutdoorAdapter adapter;
    private Context hostContext;
    private String userId;

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap params = new CommonMap(hostContext);
        // The request carries only the page and a fixed size of 20; userId is not sent.
        params.put("page", "" + loadedPage);
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.PUBLISHED_OUTDOOR_LIST, params);
    }

    @Override
    protected void onLoadMoreStart() {
        // Identical to the refresh request; loadedPage is what separates the first page from later
        // ones.
        super.onLoadMoreStart();
        CommonMap params = new CommonMap(hostContext);
        params.put("page", "" + loadedPage);
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.PUBLISHED_OUTDOOR_LIST, params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        items = new ArrayList<>();
        adapter = new PublishedOutdoorAdapter(hostContext, items);
        setAdapter(adapter);
        // Called after the adapter is set so that the first reply has a list to fill.
        autoRefresh();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        userId = UserSession.getUserId(hostContext);
    }

    @Override
    protected void readError(String res, String url) {
        super.readError(res, url);
    }

    @Override
    protected void readSuccess(String res, String url) {
        super.readSuccess(res, url);
        // An empty reply is reported only on page 1; a later page goes on to parsing.
        if (StringUtils.isEmpty(res) && loadedPage == 1) {
            showErrorText("加载失败，点击此处重试");
            return;
        }
        PublishedOutdoorListBean list = JSONHelper.getObject(res, PublishedOutdoorListBean.class);
        // Parse and event failures show text only on page 1, so a failed load-more keeps the
        // existing rows.
        if (list == null) {
            if (loadedPage == 1) {
                showErrorText("加载失败，点击此处重试");
            }
            return;
        }
        if (!list.getEvent().equals("0000")) {
            if (loadedPage == 1) {
                showErrorText("加载失败," + list.getMessage() + ",点击此处重试");
            }
            return;
        }
        // Clearing happens only for page 1; later pages append, so two pages of 20 give 40 rows.
        if (loadedPage == 1) {
            items.clear();
        }
        items.addAll(list.getData().getList());
        adapter.notifyDataSetChanged();
        // Checked after the merge, so the placeholder shows only when the whole list is empty.
        if (items.size() == 0) {
            showDisabledError("您还没有活动", R.mipmap.ic_placeholder_none);
        }
    }

}
