/*
 * Shows a paged list of organizations with pull-to-refresh and load-more. Both actions post the
 * inherited loadedPage, with a page size of 20, to the same endpoint. readSuccess clears the list
 * on page 1 and appends on later pages, then notifies the adapter. Failures on page 1 show a
 * toast, and failures on later pages are silent.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cytalix.tutor.bean.OrganizationListBean;
import com.cytalix.tutor.ui.adapter.OrganizationAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganizationListFragment extends SmartRefreshRecyclerFragment {
    /**
     * Kept from onAttach because initRecyclerView and the request builders need a context, and
     * onAttach runs before onViewCreated.
     */
    private Context hostContext;
    private List<OrganizationListBean.OrganizationListData.OrganizationItem> organizations;
    private OrganizationAdapter organizationAdapter;

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    /**
     * Load-more and refresh build the same request; the page fetched depends only on loadedPage as
     * the base class's start hook leaves it.
     */
    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap params = new CommonMap(hostContext);
        params.put("page", loadedPage + "");
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.ORGANIZATION_LIST, params);
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap params = new CommonMap(hostContext);
        params.put("page", loadedPage + "");
        params.put("size", "20");
        sendHttpPostRequest(ApiUrls.ORGANIZATION_LIST, params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    /**
     * The adapter is given the same list that readSuccess fills, so an update only needs
     * notifyDataSetChanged. Items get 10dp of spacing at the top, left and right and none at the
     * bottom. autoRefresh then asks the base class to start the first load.
     */
    private void initRecyclerView() {
        organizations = new ArrayList<>();
        organizationAdapter = new OrganizationAdapter(hostContext, organizations);

        HashMap<String, Integer> decorateMap = new HashMap<>();
        decorateMap.put("top_decoration", DensityUtils.dp2px(hostContext, 10.0F));
        decorateMap.put("left_decoration", DensityUtils.dp2px(hostContext, 10.0F));
        decorateMap.put("right_decoration", DensityUtils.dp2px(hostContext, 10.0F));
        SpaceItemDecoration decoration = new SpaceItemDecoration(decorateMap);
        recyclerView.addItemDecoration(decoration);

        setAdapter(organizationAdapter);
        autoRefresh();
    }


    @Override
    protected void readError(String errorMsg, String uri) {
        super.readError(errorMsg, uri);
        // Only first-page failures are reported, so a failed load-more leaves the list as it was
        // without a message.
        if (loadedPage == 1) {
            ToastUtils.showToast(hostContext, "加载失败，请检查网络链接");
        }
    }

    @Override
    protected void readSuccess(String result, String uri) {
        super.readSuccess(result, uri);
        if (StringUtils.isEmpty(result) && loadedPage == 1) {
            ToastUtils.showToast(hostContext, "加载失败，请下拉重新加载");
            return;
        }
        OrganizationListBean organizationListBean = JSONHelper.getObject(result, OrganizationListBean.class);
        if (organizationListBean == null) {
            if (loadedPage == 1) {
                ToastUtils.showToast(hostContext, "加载失败，请下拉重新加载");
            }
            return;
        }
        if (!organizationListBean.getEvent().equals("0000")) {
            if (loadedPage == 1) {
                ToastUtils.showToast(hostContext, "加载失败，请下拉重新加载");
            }
            return;
        }
        // Page 1 replaces the list so a pull-to-refresh does not duplicate items; later pages
        // append to it.
        if (loadedPage == 1) {
            organizations.clear();
        }
        organizations.addAll(organizationListBean.getData().getList());
        organizationAdapter.notifyDataSetChanged();
    }
}
