/*
 * Shows a paged list of activity rows loaded from JOINED_OUTDOOR_LIST, 20 per page, through
 * JoinedActivityAdapter. onViewCreated creates the list and adapter and calls autoRefresh. A
 * refresh and a load-more both post the inherited loadedPage as the page number, and readSuccess
 * either replaces the rows for page 1 or appends them for later pages.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.JoninedOutdoorListBean;
import com.cytalix.tutor.ui.adapter.JoinedActivityAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinedOutdoorListFragment extends SmartRefreshRecyclerFragment {

    /**
     * The same list object is handed to the adapter, so it is only mutated in place.
     */
    private List<JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity> items;
    private JoinedActivityAdapter adapter;
    private Context hostContext;
    private String userId;

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap params = new CommonMap(hostContext);
        // The page number comes from the inherited loadedPage, and the page size is fixed at 20.
        params.put("page", "" + loadedPage);
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.JOINED_OUTDOOR_LIST, params);
    }

    @Override
    protected void onLoadMoreStart() {
        // Sends the same request as a refresh; only the base-class hook that triggers it differs.
        super.onLoadMoreStart();
        CommonMap params = new CommonMap(hostContext);
        params.put("page", "" + loadedPage);
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.JOINED_OUTDOOR_LIST, params);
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
        adapter = new JoinedActivityAdapter(hostContext, items);
        setAdapter(adapter);
        // Starts the first load once the list and adapter exist, because readSuccess writes into
        // them.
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
        // An empty reply shows the retry text only on page 1; on later pages it falls through to
        // parsing.
        if (StringUtils.isEmpty(res) && loadedPage == 1) {
            showErrorText("加载失败，点击此处重试");
            return;
        }
        JoninedOutdoorListBean list = JSONHelper.getObject(res, JoninedOutdoorListBean.class);
        if (list == null) {
            // Failures after page 1 return without a message, so rows that are already loaded stay
            // visible.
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
        // Page 1 replaces the rows and later pages append them: a first page of 20 and a second of
        // 5 give 25 rows.
        if (loadedPage == 1) {
            items.clear();
        }
        items.addAll(list.getData().getList());
        adapter.notifyDataSetChanged();
        // The empty placeholder appears only when no rows are held at all after the merge.
        if (items.size() == 0) {
            showDisabledError("您还没有活动", R.mipmap.ic_placeholder_none);
        }
    }

}
