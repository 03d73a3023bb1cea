/*
 * Shows a pull-to-refresh, paged list of invites and routes every network reply through
 * readSuccess by its request tag. Tapping an invite stores its index and requests share info; the
 * reply opens the invite detail web page. Follow, unfollow and chat-interest replies update the
 * item at that same stored index. Event bus messages either restart the pull refresh or remove the
 * last tapped invite. Bus registration follows the view: it starts in onViewCreated and ends in
 * onDestroyView.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.activity.InviteDetailWebView;
import com.cytalix.tutor.ui.activity.LetterDetailActivity;
import com.cytalix.tutor.ui.adapter.InviteListAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.PullToListFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteUserListFragment extends PullToListFragment implements InviteListAdapter.OnInviteClickListener {

    /**
     * Shared with the adapter and filled in place; page 0 replaces its contents, and later pages
     * append.
     */
    private List<InviteItemBean> inviteList = new ArrayList<>();

    private InviteListAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Index of the last tapped invite. Every reply that changes a single item uses it, so it must
     * still point at that invite when the reply arrives.
     */
    private int selectedPosition;
    private View chatButton;
    private View attentionView;
    /**
     * The signed-in user from UserSession, read when the view is created and again on each tap;
     * when null, readSuccess skips marking the user's own invites.
     */
    private LoginBean.DataBean.UserInfoBean currentUser;

    public static InviteUserListFragment newInstance() {
        return new InviteUserListFragment();
    }

    /**
     * The reply is handled under the FOLLOW tag, which marks the item at selectedPosition as
     * followed and updates attentionView's text.
     */
    private void requestFollow(String userId) {
        CommonMap params = new CommonMap(context);
        params.put("userId", userId);
        sendHttpPostRequest(ApiUrls.FOLLOW, params);
    }

    /**
     * The reply is handled under the UNFOLLOW tag, which sets the item's follow flag back to "0".
     */
    private void requestUnfollow(String userId) {
        CommonMap params = new CommonMap(context);
        params.put("userId", userId);
        sendHttpPostRequest(ApiUrls.UNFOLLOW, params);
    }

    /**
     * The reply under INVITE_INTEREST marks the item as interested and followed, then opens the
     * chat screen for its user.
     */
    private void requestChat(String inviteId) {
        CommonMap params = new CommonMap(context);
        params.put("inviteId", inviteId);
        sendHttpPostRequest(ApiUrls.INVITE_INTEREST, params);
    }

    /**
     * Type "33" with the invite id, the same request InviteListFragment sends for its detail page.
     */
    private void requestInviteDetail(String inviteId) {
        setLoadingText("");
        CommonMap params = new CommonMap(context);
        params.put("type", "33");
        params.put("inviteId", inviteId);
        sendHttpPostRequest(ApiUrls.SHARE_INFO, params);
    }

    private void requestInviteList() {
        CommonMap commonMap = new CommonMap(context);
        // Page number and size come from the base class at the time of the call, so refresh and
        // load-more send the same request and differ only in currentPage.
        commonMap.put("pageNum", String.valueOf(currentPage));
        commonMap.put("pageSize", pageSize);
        sendHttpPostRequest(ApiUrls.INVITE_LIST, commonMap);
    }

    @Override
    public void onInviteClick(int position) {
        // The user is read again so that each tap uses the current session.
        this.selectedPosition = position;
        currentUser = UserSession.getUserInfo(context);

        requestInviteDetail(inviteList.get(position).getInviteId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        if (EventMessage.JUMP_INVITE_LIST_ITEM == eventMessage.getCode()) {
            // Skipped while the list view is not built; otherwise the list refreshes after 500 ms.
            if (refreshListView != null) {
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.startRefresh();
                    }
                }, 500);
            }
        } else if (EventMessage.REFRESH_INVITE_LIST == eventMessage.getCode()) {
            // An empty list ignores the event. An id matching the last tapped invite removes only
            // that row; for example, tapping index 2 and then receiving its id drops row 2, while
            // any other id restarts the refresh.
            if (inviteList != null && inviteList.size() > 0) {
                if (selectedPosition < inviteList.size()
                        && eventMessage.getData().toString().equals(inviteList.get(selectedPosition).getInviteId())) {
                    inviteList.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshListView.startRefresh();
                }
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_list;
    }

    @Override
    protected synchronized void onRefreshRequested() {
        super.onRefreshRequested();
        requestInviteList();
    }

    @Override
    protected synchronized void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        requestInviteList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded so that a second onViewCreated does not register twice; onDestroyView removes
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        currentUser = UserSession.getUserInfo(context);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_no_data_tip);
        adapter = new InviteListAdapter(inviteList, InviteUserListFragment.this, currentUser);
        // initRefresh runs before the adapter is set, and the first refresh is posted 500 ms
        // later, so startRefresh finds the list ready.
        refreshListView.initRefresh();

        setAdapter(adapter);
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.startRefresh();
            }
        }, 500);
    }

    @Override
    protected void readSuccess(String data, String tag) {
        super.readSuccess(data, tag);

        // Empty or unparsable bodies and non-"0000" event codes end in a toast; only successful
        // replies reach the tag routing below.
        if (StringUtils.isEmpty(data)) {
            ToastUtils.showToast(context, "请求失败，请重试");
        } else {
            WBaseBean baseBean = JSONHelper.getObject(data, WBaseBean.class);
            if (baseBean == null) {
                ToastUtils.showToast(context, "请求失败，请重试");

            } else if (!"0000".equals(baseBean.getEvent())) {
                ToastUtils.showToast(context, baseBean.getMessage());
            } else {
                if (ApiUrls.INVITE_LIST.equals(tag)) {
                    List<InviteItemBean> invites = JsonUtils.toListByKey("list", baseBean.getData(), InviteItemBean.class);
                    // Page 0 starts a new list. For example, a refresh returning 10 rows after 30
                    // were shown leaves 10, while a later page adds to the end.
                    if (currentPage == 0) {
                        inviteList.clear();
                    }

                    inviteList.addAll(invites);

                    if (inviteList != null && inviteList.size() > 0) {
                        if (null != currentUser) {
                            // Invites whose user id equals the signed-in user's get their follow
                            // flag set to "1". The loop covers every row after each page, not only
                            // the new ones.
                            for (InviteItemBean user : inviteList) {
                                if (user.getUserId().equals(currentUser.getUserId())) {
                                    user.setIsFollowed("1");
                                }
                            }
                        }
                        adapter.setData(inviteList);
                        emptyView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    } else if (inviteList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }
                } else if (ApiUrls.FOLLOW.equals(tag)) {
                    inviteList.get(selectedPosition).setIsFollowed("1");
                    ((TextView) attentionView).setText("已关注");
                } else if (ApiUrls.UNFOLLOW.equals(tag)) {
                    inviteList.get(selectedPosition).setIsFollowed("0");
                    ((TextView) attentionView).setText(getString(R.string.attention));
                } else if (ApiUrls.INVITE_INTEREST.equals(tag)) {
                    ((StateButton) chatButton).setText("打开聊天");
                    // Followed is set before the intent is built, so canMsg here is always "" +
                    // "1", that is, "1".
                    inviteList.get(selectedPosition).setIsInterested("1");
                    inviteList.get(selectedPosition).setIsFollowed("1");
                    Intent intent = new Intent(context, LetterDetailActivity.class);
                    intent.putExtra("USER_ID", inviteList.get(selectedPosition).getUserId());
                    intent.putExtra("USER_NAME", inviteList.get(selectedPosition).getUserName());
                    intent.putExtra("canMsg", "" + inviteList.get(selectedPosition).getIsFollowed());
                    context.startActivity(intent);
                } else if (ApiUrls.SHARE_INFO.equals(tag)) {
                    // The generic data object is written back to JSON and read as ShareBean to get
                    // a typed url.
                    ShareBean shareBean = com.alibaba.fastjson.JSON.parseObject(
                            com.alibaba.fastjson.JSON.toJSONString(baseBean.getData()),
                            ShareBean.class);

                    WebViewBean webViewBean = new WebViewBean();

                    Bundle bundle = new Bundle();
                    // The page keeps its title bar and gets the session token attached; the invite
                    // id goes along as an extra parameter, and the item itself as INVITE_BEAN.
                    webViewBean.setHideBar(false);
                    webViewBean.setAttachToken(true);
                    webViewBean.setUrl(shareBean.getUrl());

                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("inviteId", inviteList.get(selectedPosition).getInviteId());
                    webViewBean.setExtParam(parameter);
                    bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);

                    Intent intent = new Intent(context, InviteDetailWebView.class);
                    intent.putExtra("INVITE_BEAN", inviteList.get(selectedPosition));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

}
