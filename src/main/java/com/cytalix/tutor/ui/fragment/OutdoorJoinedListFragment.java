/*
 * Lists the outdoor activities a given user has joined, loading them through the pull-to-refresh
 * recycler base class. The user id arrives in the arguments bundle and the context in onAttach,
 * and both go into every POST to the joined-outdoor endpoint from refresh and load-more.
 * readSuccess parses each reply into the list the adapter shares, replacing it on page 1 and
 * appending afterwards. It shows a retry or empty message when there is nothing to list.
 * onViewCreated builds that list and adapter before it issues the first request itself.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.JoninedOutdoorListBean;
import com.cytalix.tutor.ui.adapter.JoinedOutdoorAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OutdoorJoinedListFragment extends SmartRefreshRecyclerFragment {
    /**
     * Shared by reference with the adapter, so readSuccess edits it in place and then notifies,
     * instead of handing over a new list.
     */
    private List<JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity> outdoorItems;
    private JoinedOutdoorAdapter adapter;
    /**
     * Read from the USER_ID argument, or an empty string when the key is absent, and sent as
     * userId on every request.
     */
    private String userId;
    private Context context;

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap map = new CommonMap(context);
        map.put("userId", userId);
        sendHttpPostRequest(ApiUrls.JOINED_OUTDOOR_LIST, map);
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap map = new CommonMap(context);
        map.put("userId", userId);
        sendHttpPostRequest(ApiUrls.JOINED_OUTDOOR_LIST, map);
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before the first request, because readSuccess writes into outdoorItems and
        // notifies adapter.
        outdoorItems = new ArrayList<>();
        adapter = new JoinedOutdoorAdapter(context, outdoorItems);
        setAdapter(adapter);
        // The pull-down header is off, and autoRefresh starts nothing without it; load directly.
        onRefreshStart();
    }

    @Override
    protected void readError(String msg, String flag) {
        super.readError(msg, flag);
    }

    @Override
    protected void readSuccess(String result, String flag) {
        super.readSuccess(result, flag);

        // Only page 1 shows the retry text; failures on later pages return quietly and leave the
        // rows already loaded.
        if (StringUtils.isEmpty(result) && loadedPage == 1) {
            showErrorText("加载失败，点击此处重试");
            return;
        }

        JoninedOutdoorListBean bean = JSONHelper.getObject(result, JoninedOutdoorListBean.class);
        if (bean == null) {
            if (loadedPage == 1) {
                showErrorText("加载失败，点击此处重试");
            }
            return;
        }
        // Any event code other than "0000" counts as failure, and the server's message is put
        // inside the retry text.
        if (!bean.getEvent().equals("0000")) {
            if (loadedPage == 1) {
                showErrorText("加载失败," + bean.getMessage() + ",点击此处重试");
            }
            return;
        }

        // Page 1 replaces the rows; other pages append to them.
        if (loadedPage == 1) {
            outdoorItems.clear();
        }

        outdoorItems.addAll(bean.getData().getList());
        adapter.notifyDataSetChanged();

        // Checked after merging, so the placeholder shows only when no page has produced a single
        // row.
        if (outdoorItems.size() == 0) {
            showDisabledError("您还没有活动", R.mipmap.ic_placeholder_none);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        userId = args.getString("USER_ID", "");
    }
}
