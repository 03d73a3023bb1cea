/*
 * Pages through the invitations of the user named by the "USER_ID" argument, loading them from
 * USER_PUBLISH_INVITATION_LIST with pageNum, pageSize and userId parameters and a page size of 20.
 * onViewCreated only builds the list and adapter; loading starts from onResume, so the list
 * reloads each time the fragment resumes. Both the error and success callbacks show retry text
 * only while loadedPage is 1, which keeps rows from earlier pages after a failed load-more.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UserPublishInvitationListBean;
import com.cytalix.tutor.ui.adapter.PublishedInvitationAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInvitationListFragment extends SmartRefreshRecyclerFragment {

    private String userId;
    private PublishedInvitationAdapter adapter;
    /**
     * Shared with the adapter by reference and mutated only in place.
     */
    private List<UserPublishInvitationListBean.InvitationListData.InvitationItem> items;
    private Context hostContext;

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap params = new CommonMap(hostContext);
        // This endpoint takes pageNum and pageSize, unlike the page and size keys used by the
        // other lists, and it also takes the userId.
        params.put("pageNum", "" + loadedPage);
        params.put("pageSize", "20");
        params.put("userId", userId);
        sendHttpPostRequest(ApiUrls.USER_PUBLISH_INVITATION_LIST, params);
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap params = new CommonMap(hostContext);
        params.put("pageNum", "" + loadedPage);
        params.put("pageSize", "20");
        params.put("userId", userId);
        sendHttpPostRequest(ApiUrls.USER_PUBLISH_INVITATION_LIST, params);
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
    public void onResume() {
        super.onResume();
        // The refresh runs on every resume, not once, so returning to the screen reloads the list.
        autoRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        items = new ArrayList<>();
        // The adapter receives userId as well, so setArguments must have run before this point.
        adapter = new PublishedInvitationAdapter(hostContext, items, userId);
        setAdapter(adapter);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Falls back to an empty string when the key is absent.
        userId = args.getString("USER_ID", "");
    }

    @Override
    protected void readError(String res, String url) {
        super.readError(res, url);
        // A request error is shown only on page 1; a failed load-more keeps the rows already
        // shown.
        if (loadedPage == 1) {
            showErrorText("加载失败，点击此处重新加载");
        }
    }

    @Override
    protected void readSuccess(String res, String url) {
        super.readSuccess(res, url);
        // Unlike the other list fragments, an empty reply returns on every page and shows text
        // only on page 1.
        if (StringUtils.isEmpty(res)) {
            if (loadedPage == 1) {
                showErrorText("加载失败，点击此处重新加载");
            }
            return;
        }
        UserPublishInvitationListBean list = JSONHelper.getObject(res, UserPublishInvitationListBean.class);
        if (list == null) {
            if (loadedPage == 1) {
                showErrorText("加载失败，点击此处重新加载");
            }
            return;
        }
        if (!list.getEvent().equals("0000")) {
            if (loadedPage == 1) {
                showErrorText("加载失败，点击此处重新加载");
            }
            return;
        }
        // Page 1 replaces the rows and later pages append to them.
        if (loadedPage == 1) {
            items.clear();
        }
        items.addAll(list.getData().getList());
        adapter.notifyDataSetChanged();
        // The placeholder is limited to an empty first page; errorTextView is an inherited view
        // made visible before showDisabledError runs.
        if (loadedPage == 1 && items.size() == 0) {
            errorTextView.setVisibility(View.VISIBLE);
            showDisabledError("还没有发布过邀约", R.mipmap.ic_placeholder_none);
        }
    }
}
