/*
 * Lists the users the current user follows, in pages of 20, and lets each row follow, unfollow or
 * open that user's page. Replies from the following list, follow and unfollow endpoints all come
 * back through readSuccess, which tells them apart by requestUrl. Follow and unfollow record the
 * tapped row in position, and the reply updates that row's flags, so the index must still refer to
 * the same user when the reply arrives. An empty first page swaps the list for a no-data layout.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ContactList;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.ui.adapter.FollowersAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.PullToListFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：粉丝、关注界面
 */
public class FollowersFragment extends PullToListFragment implements FollowersAdapter.FollowersActionListener {

    private LinearLayout noDataLayout;
    private ContactList contactList;
    private List<ContactList.Contact> followers;
    private FollowersAdapter adapter;
    /**
     * Row of the latest follow or unfollow request, shared between the click and its reply; a
     * second tap before the first reply overwrites it.
     */
    private int position;
    /**
     * Built on the first 1020 reply and reused after that.
     */
    CommonDialog tipDialog;

    public static Fragment newInstance() {
        return new FollowersFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_followers;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View root) {

        noDataLayout = (LinearLayout) root.findViewById(R.id.ll_no_data_tip);
        noDataLayout.setOnClickListener(this);

        followers = new ArrayList<>();
        // This fragment is the adapter's listener for follow, unfollow and head clicks.
        adapter = new FollowersAdapter(root.getContext(), followers, this, 2);
        refreshListView.initRefresh();
        setAdapter(adapter);
        // The first load starts 500 ms after setup, by starting the list's refresh.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.startRefresh();
            }
        }, 500);
    }

    @Override
    protected synchronized void onRefreshRequested() {
        super.onRefreshRequested();
        // Refresh and load-more both request currentPage from the base class; the page counter is
        // not changed here.
        loadPage(this.currentPage);
    }

    @Override
    protected synchronized void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        loadPage(this.currentPage);
    }

    @Override
    public void onFollow(int position) {
        this.position = position;
        // Follow is keyed by the row's user id; unfollow below uses its xid.
        follow(followers.get(position).getUserId());
    }

    @Override
    public void onUnfollow(int position) {
        this.position = position;
        unfollow(followers.get(position).getXid());
    }

    @Override
    public void onHeadClick(int position) {
        // Opens the user's page with both the user id and the xid as extras.
        Intent intent = new Intent(context, UserCenterPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("other_user_id", followers.get(position).getUserId());
        bundle.putString("x_id", followers.get(position).getXid());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void loadPage(int page) {
        CommonMap map = new CommonMap(context);
        map.put("page", String.valueOf(page));
        map.put("size", "20");
        sendHttpPostRequest(ApiUrls.FOLLOWING_LIST, map);
    }

    /**
     * 关注用户
     *
     * @param userId
     */
    private void follow(String userId) {
        CommonMap stringStringMap = new CommonMap(context);
        stringStringMap.put("userId", userId);
        sendHttpPostRequest(ApiUrls.FOLLOW, stringStringMap);
    }

    /**
     * 取消关注
     *
     * @param xid
     */
    private void unfollow(String xid) {
        CommonMap map = new CommonMap(context);
        map.put("xid", xid);
        sendHttpPostRequest(ApiUrls.UNFOLLOW, map);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the no-data tip shows the list again, empties it and calls
            // completeRefreshLater; no request is sent here.
            case R.id.ll_no_data_tip:
                refreshListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                followers.clear();
                adapter.notifyDataSetChanged();
                completeRefreshLater();
                break;
            default:
                break;
        }
    }

    @Override
    protected void readError(String response, String requestUrl) {
        super.readError(response, requestUrl);
    }

    @Override
    protected void readSuccess(String response, String requestUrl) {
        super.readSuccess(response, requestUrl);

        // An empty or unparsable reply only shows a toast, whichever of the three requests it
        // answers.
        if (StringUtils.isEmpty(response)) {
            ToastUtils.show(context, "数据拉取失败，请重试");
            return;
        }
        WBaseBean baseBean = JSONHelper.getObject(response, WBaseBean.class);
        if (baseBean == null) {
            ToastUtils.show(context, "数据拉取失败，请重试");
            return;
        }
        // Event 1020 opens a dialog instead of a toast. Its text is tinted with tag_color from
        // index 8 up to, but not including, index 22.
        if (baseBean.getEvent().equals("1020")) {
            if (tipDialog == null) {
                tipDialog = new com.cytalix.tutor.widget.CommonDialog(context);
                SpannableString spannableString = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_color)), 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipDialog.setSpannableTitle(spannableString);
                tipDialog.setSingleButton(true);
                tipDialog.setPositiveText("好的");
            }
            tipDialog.show();
            return;
        } else if (!"0000".equals(baseBean.getEvent())) {
            ToastUtils.show(context, baseBean.getMessage());
            return;
        } else if (ApiUrls.FOLLOWING_LIST.equals(requestUrl)) {
            // The data part is serialized again and parsed as a ContactList.
            response = JSON.toJSONString(baseBean.getData());
            this.contactList = JSON.parseObject(response, ContactList.class);
            // currentPage 0 marks the first page, so old rows are cleared before new ones are
            // added.
            if (currentPage == 0) {
                followers.clear();
                adapter.notifyDataSetChanged();
            }
            // An empty page leaves existing rows alone; the no-data layout replaces the list only
            // when no rows are held at all.
            if (this.contactList == null || this.contactList.getList().size() <= 0) {
                if (followers.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                }
            } else {
                followers.addAll(this.contactList.getList());
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
            }
        } else if (ApiUrls.UNFOLLOW.equals(requestUrl)) {//取消关注
            // Unfollow clears the mutual flag and sets followed to 0 on the recorded row; follow
            // only sets followed to 1.
            followers.get(position).setIsMutual("");
            followers.get(position).setIsFollowed("0");
            adapter.notifyDataSetChanged();
        } else if (ApiUrls.FOLLOW.equals(requestUrl)) {//关注用户
            followers.get(position).setIsFollowed("1");
            adapter.notifyDataSetChanged();
        }
    }
}
