/*
 * Shows a paged list of organizations in a pull-to-refresh RecyclerView. Refresh and load-more
 * both post the current pageCount, with a page size of 20, to the organization list endpoint.
 * readSuccess parses the reply, replaces the rows on page 1 and appends them on later pages, then
 * notifies the adapter. Failures raise a toast only on page 1.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.OrganizationListBean;
import com.cytalix.tutor.ui.adapter.OrganizationAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组织列表
 */

public class OrganizationListActivity extends BaseSmartRefreshRecyclerViewActivity {
    private OrganizationAdapter adapter;
    /**
     * The adapter holds this same list instance, so rows are updated by changing the list and then
     * calling notifyDataSetChanged.
     */
    private List<OrganizationListBean.OrganizationListData.OrganizationItem> organizations;

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    /**
     * Sends whatever pageCount the base class holds after super.startLoadMore, as a string; for
     * example page "3" with size "20".
     */
    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(this);
        map.put("page", "" + pageCount);
        map.put("size", "20");

        sendHttpPostRequest(ApiUrls.ORGANIZATION_LIST, map);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap map = new CommonMap(this);
        map.put("page", "" + pageCount);
        map.put("size", "20");

        sendHttpPostRequest(ApiUrls.ORGANIZATION_LIST, map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("组织");
        setBaseBackgroundColor(ContextCompat.getColor(this, R.color.bg_common));
        organizations = new ArrayList<>();
        adapter = new OrganizationAdapter(this, organizations);

        // Adds 10dp of space above and to the left and right of each item, converted to pixels for
        // the screen density. No bottom offset is set.
        HashMap<String, Integer> offsets = new HashMap<>();
        offsets.put("top_decoration", DensityUtils.dp2px(this, 10.0F));
        offsets.put("left_decoration", DensityUtils.dp2px(this, 10.0F));
        offsets.put("right_decoration", DensityUtils.dp2px(this, 10.0F));

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(offsets);
        recyclerView.addItemDecoration(itemDecoration);

        setAdapter(adapter);
        // The first load is posted to the RecyclerView and runs 500 ms after setup, rather than
        // being started directly.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerAutoRefresh();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so TCAgent tracks the time spent on this page.
        TCAgent.onPageEnd(this, "组织列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "组织列表");
    }

    @Override
    protected void readError(String url, String errorMsg) {
        super.readError(url, errorMsg);
        if (pageCount == 1) {
            ToastUtils.show(this, "加载失败，请检查网络链接");
        }
    }

    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        // An empty reply is reported as a failure only on page 1. On later pages it still goes on
        // to parsing.
        if (StringUtils.isEmpty(response) && pageCount == 1) {
            ToastUtils.show(this, "加载失败，请下拉重新加载");
        } else {
            OrganizationListBean organizationListBean = JSONHelper.getObject(response, OrganizationListBean.class);
            if (organizationListBean == null) {
                if (pageCount == 1) {
                    ToastUtils.show(this, "加载失败，请下拉重新加载");
                }
                return;
            }
            // An event code other than "0000" is handled like a failed parse, and the list is left
            // unchanged.
            if (!organizationListBean.getEvent().equals("0000")) {
                if (pageCount == 1) {
                    ToastUtils.show(this, "加载失败，请下拉重新加载");
                }
                return;
            }
            // Page 1 replaces the rows and later pages append to them. For example, page 1 with 20
            // items followed by page 2 with 20 items gives 40 rows.
            if (pageCount == 1) {
                organizations.clear();
            }
            organizations.addAll(organizationListBean.getData().getList());
            adapter.notifyDataSetChanged();
        }
    }
}
