/*
 * Lists invites in a two-column staggered grid, and on a tap fetches share info for that invite
 * and opens its detail web page. The tapped index is kept in selectedPosition. Both the share
 * reply and the REFRESH_INVITE_LIST event read the item at that index, so it must still name the
 * same invite when they arrive. Bus events from other screens either refresh the grid or drop one
 * invite locally. The fragment joins the event bus when its view is created and leaves it in
 * onDestroy.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.listener.InviteClickListener;
import com.cytalix.tutor.listener.InviteListPresenter;
import com.cytalix.tutor.ui.activity.InviteDetailWebView;
import com.cytalix.tutor.ui.adapter.InviteAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two-column invite grid. Paged loading goes through InviteListPresenter, which calls back
 * showList, appendList, showEmpty or showError. The share info request for a
 * tapped invite is sent and handled here.
 */
public class InviteListFragment extends SmartRefreshRecyclerFragment implements InviteClickListener {

    /**
     * Shared with the adapter, which receives this same instance in onViewCreated; the presenter
     * callbacks change it in place and then notify the adapter.
     */
    private List<InviteItemBean> inviteList = new ArrayList<>();
    private Context context;
    private InviteAdapter adapter;
    /**
     * Index of the last tapped invite, set in sendInvite; it stays 0 until the first tap.
     */
    private int selectedPosition;
    private InviteListPresenter presenter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        // The refresh waits 500 ms and is skipped while recyclerView is null, that is, before the
        // view has been built.
        if (EventMessage.JUMP_INVITE_LIST_ITEM == eventMessage.getCode()) {
            if (null != recyclerView) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoRefresh();
                    }
                }, 500);
            }
        } else if (EventMessage.REFRESH_INVITE_LIST == eventMessage.getCode()) {
            // An empty list ignores the event. Otherwise, an id matching the last tapped invite
            // removes just that row without a reload. For example, tapping index 3 and then
            // receiving its id drops row 3, while any other id triggers a full refresh.
            if (inviteList.size() > 0) {
                if (selectedPosition < inviteList.size()
                        && eventMessage.getData().toString().equals(inviteList.get(selectedPosition).getInviteId())) {
                    inviteList.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    autoRefresh();
                }
            }

        }
    }

    @Override
    public void showError(String message) {
        // The presenter's message is not shown; a fixed retry text is used instead.
        showErrorText("加载失败，点击此处重新加载");
        finishLoading();
    }

    @Override
    public void showList(List<InviteItemBean> list) {
        // A refresh replaces the list, while appendList below keeps earlier pages.
        inviteList.clear();
        inviteList.addAll(list);
        finishLoading();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshIndex(int index) {

    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        // presenter is assigned only in onViewCreated, so a refresh must not start before the view
        // exists.
        presenter.start();
    }

    @Override
    public void sendInvite(int position) {
        setLoadingText("");
        selectedPosition = position;
        CommonMap params = new CommonMap(context);
        params.put("type", "33");
        params.put("inviteId", inviteList.get(position).getInviteId());
        // Sent with type "33" and the invite id, as InviteUserListFragment also does; the reply
        // returns through readSuccess under the SHARE_INFO tag.
        sendHttpPostRequest(ApiUrls.SHARE_INFO, params);

    }

    @Override
    public void showEmpty(String message) {
        finishLoading();
        showDisabledError("暂时没有邀约", R.mipmap.ic_placeholder_none);
    }

    @Override
    public void appendList(List<InviteItemBean> list) {
        inviteList.addAll(list);
        adapter.notifyDataSetChanged();
        finishLoading();
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        // Unlike refresh, this asks the presenter for the next page, whose rows arrive through
        // appendList and go after the existing ones.
        presenter.loadNextPage();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void readError(String data, String tag) {
        super.readError(data, tag);
    }

    @Override
    protected void readSuccess(String data, String tag) {
        super.readSuccess(data, tag);
        if (tag.equals(ApiUrls.SHARE_INFO)) {
            // The body is parsed straight into ShareBean. A null result is ignored, and a
            // non-"0000" event shows the server message as a toast.
            ShareBean shareBean = JSONHelper.getObject(data, ShareBean.class);
            if (shareBean != null) {
                if (!shareBean.getEvent().equals("0000")) {
                    ToastUtils.showToast(context, "" + shareBean.getMessage());
                } else {

                    WebViewBean webViewBean = new WebViewBean();
                    String shareUrl = shareBean.getData().getUrl();

                    Bundle bundle = new Bundle();
                    // The page keeps its title bar and gets the session token attached, with the
                    // tapped invite's id passed as an extra parameter.
                    webViewBean.setHideBar(false);
                    webViewBean.setAttachToken(true);
                    webViewBean.setUrl(shareUrl);

                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("inviteId", inviteList.get(selectedPosition).getInviteId());
                    webViewBean.setExtParam(parameter);
                    bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);

                    Intent intent = new Intent(context, InviteDetailWebView.class);
                    // The tapped item itself also goes in the intent, so the detail screen
                    // receives both the item and the web view settings.
                    intent.putExtra("INVITE_BEAN", inviteList.get(selectedPosition));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated. Because this runs in onDestroy, the
        // isRegistered check there prevents a second registration when the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Start and end use the same page name so the analytics can pair them; onResume opens the
        // period and onPause closes it.
        TCAgent.onPageEnd(context, "海归约列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(context, "海归约列表");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter = new InviteAdapter(context, this, inviteList);
        // Two spans, using the orientation that the base class provides.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, layoutOrientation));
        setAdapter(adapter);
        // Created before the delayed first refresh, which calls onRefreshStart and therefore
        // presenter.start.
        presenter = new InviteListPresenter(this, context);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 500);
        setRootBackground(ContextCompat.getColor(context, R.color.bg_common));
        // Spacing values are converted from dp to pixels: 10 dp above each item and 5 dp on each
        // side, plus 5 dp of root padding.
        HashMap<String, Integer> dividerOffset = new HashMap<>();
        dividerOffset.put("top_decoration", DensityUtils.dp2px(context, 10.0F));
        dividerOffset.put("left_decoration", DensityUtils.dp2px(context, 5.0F));
        dividerOffset.put("right_decoration", DensityUtils.dp2px(context, 5.0F));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(dividerOffset);
        recyclerView.addItemDecoration(spaceItemDecoration);
        setRootPadding(DensityUtils.dp2px(context, 5.0F));
    }

}
