/*
 * Lists one organisation's published activities, 20 per page from ORG_ACTIVITY_LIST, with the
 * organisation id taken from the ORG_ID argument. onViewCreated requests page 0. A scroll listener
 * asks for the next page when scrolling stops on the last row and no request is marked in flight.
 * The same listener asks the host OrganizationPagerActivity to expand its app bar when the list
 * settles at the top. readSuccess and readError clear the loading flag, and each successful
 * response advances page and appends its items. While page is still 0, failures show the
 * full-screen error layout.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.SchoolOutdoorBean;
import com.cytalix.tutor.ui.adapter.SchoolOutdoorAdapter;
import com.cytalix.tutor.ui.activity.OrganizationPagerActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.refreshview.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OrganizationActivityFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private TextView errorText;
    private FrameLayout rootView;

    private boolean hasMore;
    /**
     * Set when a scroll-triggered request is sent and cleared by readSuccess or readError, so
     * repeated idle states at the bottom send one request at a time.
     */
    private boolean loading;
    private String orgId;
    /**
     * Next page to request; it starts at 0 and rises by one on every successful response, so 0
     * means nothing has loaded yet.
     */
    private int page;

    private Context activity;
    private LinearLayoutManager layoutManager;

    private SchoolOutdoorAdapter adapter;
    private List<SchoolOutdoorBean.SchoolOutdoorData.SchoolOutdoorItem> activities;

    private int getLayoutId() {
        return R.layout.recyclerview_common_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
        // The fragment must be created with arguments holding ORG_ID, since getArguments() is
        // dereferenced directly.
        orgId = getArguments().getString("ORG_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activities = new ArrayList<>();
        page = 0;
        adapter = new SchoolOutdoorAdapter(activity, activities);

        rootView = (FrameLayout) view.findViewById(R.id.root_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorText = (TextView) view.findViewById(R.id.error_tv);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        // The first page (page 0, 20 items) is requested as soon as the view exists.
        CommonMap map = new CommonMap(activity);
        map.put("orgId", orgId);
        map.put("page", page + "");
        map.put("size", "20");
        sendHttpPostRequest(ApiUrls.ORG_ACTIVITY_LIST, map);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Positions are recomputed on every scroll state change but only acted on once the
                // scroll comes to rest.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // back at the top: let the host activity expand its header
                    if (firstVisiblePosition == 0) {
                        // The host must be an OrganizationPagerActivity; the app bar expands only
                        // when its isScrollingDown() returns true.
                        if (((OrganizationPagerActivity) activity).isScrollingDown()) {
                            ((OrganizationPagerActivity) activity).expandAppBar();
                        }
                    }
                    // reached the last item: request the next page
                    if (lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                        // The page sent is the one readSuccess advanced to; after pages 0 and 1
                        // arrive it sends page 2.
                        if (!loading) {
                            CommonMap map = new CommonMap(activity);
                            map.put("orgId", orgId);
                            map.put("page", page + "");
                            map.put("size", "20");
                            sendHttpPostRequest(ApiUrls.ORG_ACTIVITY_LIST, map);
                            loading = true;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Written by the scroll listener on each state change and read only inside it.
     */
    private int firstVisiblePosition;

    @Override
    protected void readError(String response, String apiUrl) {
        super.readError(response, apiUrl);
        // Cleared on failure as well, so the next idle scroll at the bottom retries the same page,
        // because page only advances on success.
        loading = false;
        // The full-screen error appears only before any page has loaded; later failures leave the
        // list as it is.
        if (page == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("加载失败，点击此处重试");
        }
    }

    @Override
    protected void readSuccess(String response, String apiUrl) {
        super.readSuccess(response, apiUrl);
        loading = false;
        if (StringUtils.isEmpty(response)) {
            if (page == 0) {
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("加载失败，点击此处重试");
            }
        } else {
            SchoolOutdoorBean schoolOutdoorBean = JSONHelper.getObject(response, SchoolOutdoorBean.class);
            if (schoolOutdoorBean == null) {
                if (page == 0) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("加载失败，点击此处重试");
                }
            } else {
                if (!schoolOutdoorBean.getEvent().equals("0000")) {
                    if (page == 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("加载失败，点击此处重试");
                    }
                } else {
                    // page is still 0 only for the first successful response, which replaces
                    // whatever the list held.
                    if (page == 0) {
                        activities.clear();
                    }
                    // Advances even when the page came back empty, so every success moves the next
                    // request on by one.
                    page += 1;
                    activities.addAll(schoolOutdoorBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    // An empty list after the append reuses the error view as an empty-state
                    // message with a placeholder image.
                    if (activities.size() == 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("暂时还没有发布过活动");
                        Drawable top = ContextCompat.getDrawable(activity, R.mipmap.ic_placeholder_none);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; without bounds the image would not show.
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        errorText.setCompoundDrawables(null, top, null, null);
                        errorText.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 20.0F));
                    }
                }
            }
        }
    }
}
