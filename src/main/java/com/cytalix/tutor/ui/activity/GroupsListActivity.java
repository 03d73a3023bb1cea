/*
 * Lists chat groups fetched from the app's backend with a GROUP_LIST post, with pull refresh on
 * and load-more off. A row's join action calls joinGroup, which stores the group in selectedGroup
 * and posts JOIN_GROUP_CHAT with its activityId. When the IM client is not connected, joinGroup
 * first refreshes contacts and logs in before posting. readSuccess tells the two answers apart by
 * apiName, and for a join it opens ChatActivity for selectedGroup's IM group id.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.bean.ChatGroupBean;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.im.ContactManager;
import com.cytalix.tutor.ui.adapter.ChatGroupListAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.IMLoginHelper;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 */
public class GroupsListActivity extends BaseSmartRefreshRecyclerViewActivity implements ChatGroupListAdapter.OnJoinListener {
    private LinearLayout emptyTipLayout;
    private List<ChatGroupBean> groups;
    /**
     * Shared between joinGroup and the join answer in readSuccess. A second join made before the
     * first answer arrives changes which group gets opened.
     */
    private ChatGroupBean selectedGroup;
    private ChatGroupListAdapter adapter;
    private Context context = this;


    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected void findViews() {
        super.findViews();
        emptyTipLayout=(LinearLayout)findViewById(R.id.ll_tip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群聊列表");
        groups = new ArrayList<>();
        triggerAutoRefresh();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_chat;
    }


    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap params = new CommonMap(this);
        // Only the common parameters built by CommonMap are sent; the answer comes back to
        // readSuccess with apiName GROUP_LIST.
        sendHttpPostRequest(ApiUrls.GROUP_LIST, params);
    }


    @Override
    protected void readSuccess(String result, String apiName) {
        super.readSuccess(result, apiName);
        if (!StringUtils.isEmpty(result)) {
            WBaseBean mWBaseBean = JSONHelper.getObject(result, WBaseBean.class);
            // A body that parses to null, or any event other than "0000", is dropped without a
            // message, for both the list answer and the join answer.
            if (mWBaseBean != null && "0000".equals(mWBaseBean.getEvent())) {
                if (ApiUrls.GROUP_LIST.equals(apiName)) {
                    synchronized (groups) {
                        groups.clear();
                    }
                    // data is serialized back to JSON and parsed as a ChatGroupBean list, which
                    // replaces the list cleared above. A null result and an empty list both hide
                    // the list and show emptyTipLayout.
                    groups = JSON.parseArray(JSON.toJSONString(mWBaseBean.getData()), ChatGroupBean.class);
                    if (groups != null) {
                        adapter = new ChatGroupListAdapter(context, groups,this);
                        setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if(groups.size()==0){
                            recyclerView.setVisibility(View.GONE);
                            emptyTipLayout.setVisibility(View.VISIBLE);
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyTipLayout.setVisibility(View.GONE);
                        }
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        emptyTipLayout.setVisibility(View.VISIBLE);
                    }
                    Log.e("EaseConversationList", "------群组列表获取成功---");
                }else if(ApiUrls.JOIN_GROUP_CHAT.equals(apiName)){
                    // An empty IM group id shows a "group does not exist" toast instead of opening
                    // the chat.
                    if(TextUtils.isEmpty(selectedGroup.getHxGroupId())){
                        ToastUtils.show(context,"群组不存在");
                    }else{
                        Intent intent = new Intent(context, ChatActivity.class);
                        // it is group chat
                        intent.putExtra("chatType", 2);
                        // LIVE_ID carries the group's activityId alongside the IM group id in
                        // userId.
                        intent.putExtra("LIVE_ID",selectedGroup.getActivityId());
                        intent.putExtra("userId", selectedGroup.getHxGroupId());
                        startActivity(intent);
                    }

                }

            }
        }

    }

    @Override
    protected void readError(String result, String apiName) {
        super.readError(result, apiName);
    }

    @Override
    public void joinGroup(ChatGroupBean group) {
        this.selectedGroup=group;
        // A null group does nothing.
        if(selectedGroup!=null){
            // When the client is not connected, the join request is sent only from the contact
            // refresh's onSuccess. onError and onProgress are empty, so a failed refresh sends no
            // request and shows nothing.
            if(!EMClient.getInstance().isConnected()){
                ContactManager.getInstance().refreshContacts(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // runOnUiThread moves the login and the request onto the main thread.
                        runOnUiThread(new Runnable() {

                            public void run() {
                                LoginBean.DataBean.UserInfoBean userLogInfo= UserSession.getUserInfo(context);
                                // IM login is attempted only when the stored user info has an IM
                                // user name; the join request follows the login call either way.
                                if(!TextUtils.isEmpty(userLogInfo.getImUserName())){
                                    IMLoginHelper.login(userLogInfo.getImUserName(),userLogInfo.getImPassWord());
                                }

                                CommonMap params = new CommonMap(context);
                                // Reads selectedGroup when the callback runs rather than the group
                                // passed in, so a later joinGroup call changes which activityId is
                                // sent.
                                params.put("activityId",selectedGroup.getActivityId());
                                sendHttpPostRequest(ApiUrls.JOIN_GROUP_CHAT, params);
                            }
                        });
                    }
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
            }else{
                CommonMap params = new CommonMap(context);
                params.put("activityId",group.getActivityId());
                sendHttpPostRequest(ApiUrls.JOIN_GROUP_CHAT, params);
            }
        }

    }
}
