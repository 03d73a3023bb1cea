/*
 * Shows the user's chat groups in two lists: groups that already have a local IM conversation,
 * ordered newest message first, and all other groups in a separate adapter. Each resume and each
 * message callback posts a group-list request. Its response replaces the group list and calls
 * updateConversationList, which uses loadConversations to match local conversations to groups by
 * group id and rebuild both lists. Choosing a group posts an enter-group request, and only that
 * response starts ChatActivity, using the group stored in selectedGroup. Connection events and
 * deduplicated refreshes reach the UI through the handler.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.bean.ChatGroupBean;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.NetUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.im.ContactManager;
import com.cytalix.tutor.ui.adapter.ConversationGroupAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.IMLoginHelper;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TokenExpiredBean;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 会话列表页面
 */
public class EaseConversationListActivity extends FragmentActivity implements View.OnClickListener, ConversationGroupAdapter.GroupSelectListener {

    /**
     * Set when a disconnect carries one of the codes listed in connectionListener; its only reader
     * here is onSaveInstanceState.
     */
    protected boolean isConflict;

    protected EaseTitleBar titleBar;

    protected EaseConversationList conversationList;
    protected FrameLayout errorItemContainer;
    protected InputMethodManager inputMethodManager;

    protected boolean connectionErrorShown;
    /**
     * Backing list handed to conversationList.init. loadConversations clears it before returning a
     * fresh list, so refilling it with addAll never keeps stale or duplicate entries.
     */
    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    protected LoadingDialogHelper loadingDialog;
    private LinearLayout noDataTip;
    private TextView errorMessageView;
    private com.hyphenate.easeui.ui.EaseConversationListFragment.EaseConversationListItemClickListener itemClickCallback;

    private ListView listView;
    private ConversationGroupAdapter adapter;
    /**
     * Full group list from the last group-list response; each response replaces it with a new list
     * object rather than refilling it.
     */
    private List<ChatGroupBean> groups = new ArrayList<ChatGroupBean>();
    private Context context;
    private ChatGroupBean selectedGroup;
    /**
     * Groups with no matching local conversation. The adapter holds this same list object, so it
     * is cleared and refilled in place and the adapter is notified afterwards.
     */
    private List<ChatGroupBean> groupsWithoutConversation = new ArrayList<ChatGroupBean>();
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // Any of these five codes only marks a conflict and shows no error; every other code
            // posts message 0, so the error view is shown on the handler's thread.
            if (error == 207 || error == 206
                    || error == 305 || error == 216
                    || error == 217) {
                isConflict = true;
            }else{
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            // Message 1 runs onReconnected, which does nothing in this class.
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_fragment_conversation_list);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("群聊列表");
        titleBar.setLeftImageResource(R.mipmap.ic_left_btn);
        titleBar.setLeftLayoutClickListener(this);
        listView = (ListView) findViewById(R.id.lv_conversaton_history);
        // The adapter shows only groupsWithoutConversation; groups that have a conversation appear
        // in conversationList instead, and adapter selections come back through openGroupChat.
        adapter = new ConversationGroupAdapter(groupsWithoutConversation, this);
        listView.setAdapter(adapter);
        initViews();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    protected void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        conversationList = (EaseConversationList) findViewById(R.id.conversation_list);
        errorItemContainer = (FrameLayout) findViewById(R.id.fl_error_item);
        View errorView = View.inflate(this, R.layout.em_chat_neterror_item, null);
        noDataTip = (LinearLayout) errorView.findViewById(R.id.ll_no_data_tip);
        errorItemContainer.addView(errorView);
        errorMessageView = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        loadingDialog = new LoadingDialogHelper(this);
    }

    @Override
    public void openGroupChat(final ChatGroupBean group) {
        // Stored in a field because the enter-group response, handled later in postRequest, reads
        // it to build the ChatActivity intent; a null group does nothing.
        selectedGroup = group;
        if(selectedGroup != null){
            // When the IM client is offline, contacts are refreshed first. On error nothing is
            // requested and a toast is shown.
            if (!EMClient.getInstance().isConnected()) {
                ContactManager.getInstance().refreshContacts(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                //登录
                                LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(context);
                                // Login is attempted only when the stored IM user name is
                                // non-empty, and the enter-group request below is sent whether or
                                // not it was attempted.
                                if (!TextUtils.isEmpty(userInfo.getImUserName()))
                                    IMLoginHelper.login(userInfo.getImUserName(), userInfo.getImPassWord());
                                CommonMap commonMap = new CommonMap(context);
                                commonMap.put("activityId", selectedGroup.getActivityId());
                                postRequest(ApiUrls.ENTER_GROUP_URL, commonMap);
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context, "连接失败，请稍后重试");
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            } else {
                // Already connected: go straight to the enter-group request with the group's
                // activity id.
                CommonMap commonMap = new CommonMap(context);
                commonMap.put("activityId", selectedGroup.getActivityId());
                postRequest(ApiUrls.ENTER_GROUP_URL, commonMap);
            }
        }

    }

    /**
     * 设置item栏点击事件
     *
     * @param itemClickCallback
     */
    public void setItemClickCallback(com.hyphenate.easeui.ui.EaseConversationListFragment.EaseConversationListItemClickListener itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }


    /**
     * POST网络请求
     *
     * @param url
     * @param params
     */
    public void postRequest(final String url, Map<String, String> params) {
        // A null map is treated as empty and null values are sent as empty strings, so every key
        // still reaches the request.
        if (params == null) params = new HashMap<>();
        HttpParams httpParams = new HttpParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        OkHttpUtils
                .post(url)//
                .params(httpParams)//
                .execute(new StringCallback() {

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        Log.e("EaseConversationList", "------群组列表获取失败---");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String responseStr, Request request, @Nullable Response response) {
                        loadingDialog.dismiss();
                        // A body that parses to a token-expired bean with event 6005 or 6006 is
                        // dropped here; when JSONHelper returns null the body goes on to the
                        // normal checks.
                        TokenExpiredBean tokenExpiredBean = JSONHelper.getObject(responseStr,TokenExpiredBean.class);
                        if(tokenExpiredBean==null || (!tokenExpiredBean.getEvent().equals("6005") && !tokenExpiredBean.getEvent().equals("6006"))){
                            if(!StringUtils.isEmpty(responseStr)){
                                WBaseBean baseBean = JSONHelper.getObject(responseStr, WBaseBean.class);
                                // Only an event of "0000" leads anywhere; the URL then decides
                                // whether this was the group-list request or the enter-group
                                // request.
                                if (baseBean != null && "0000".equals(baseBean.getEvent())) {
                                    if(ApiUrls.GROUP_LIST_URL.equals(url)){
                                        synchronized (groups){
                                            groups.clear();
                                        }
                                        // The data field is serialised back to JSON and parsed as
                                        // a ChatGroupBean list, which replaces the groups field
                                        // before the lists are rebuilt.
                                        groups = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(baseBean.getData()), ChatGroupBean.class);
                                        updateConversationList();
                                        Log.e("EaseConversationList", "------群组列表获取成功---");
                                    }else if(ApiUrls.ENTER_GROUP_URL.equals(url)){
                                        // selectedGroup is read now, not when the request was
                                        // sent, so a later openGroupChat call decides which group
                                        // opens; a group without a group id stops here with a
                                        // toast.
                                        if(TextUtils.isEmpty(selectedGroup.getHxGroupId())){
                                            ToastUtils.showToast(context,"群组不存在");
                                            return;
                                        }
                                        // Opens the group chat with chatType 2, the activity id as
                                        // LIVE_ID and the group id as userId.
                                        Intent intent = new Intent(context, ChatActivity.class);
                                        intent.putExtra("chatType",2);
                                        intent.putExtra("LIVE_ID",selectedGroup.getActivityId());
                                        intent.putExtra("userId",selectedGroup.getHxGroupId());
                                        startActivity(intent);
                                    }
                                }
                            }
                        }



                    }
                });
    }

    protected void updateConversationList() {
        // loadConversations clears conversations during this call, so after addAll the list holds
        // exactly the freshly sorted conversations.
        conversations.addAll(loadConversations());
        conversationList.init(conversations);
        if (itemClickCallback != null) {
            conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EMConversation conversation = conversationList.getItem(position);
                    itemClickCallback.onListItemClicked(conversation);
                }
            });
        }

        // This connection listener is removed again in onDestroy.
        EMClient.getInstance().addConnectionListener(connectionListener);

        // Touching the list hides the soft keyboard; returning false leaves the touch to the
        // list's own scrolling and clicks.
        conversationList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        registerForContextMenu(conversationList);
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A conversation whose id equals the current user name in upper case shows a toast
                // instead of opening. Otherwise the group with the same group id is looked up in
                // groups, and no match means no action.
                String chatId = conversationList.getItem(position).conversationId();
                if (chatId.equals(EMClient.getInstance().getCurrentUser().toUpperCase())) {
                    Toast.makeText(EaseConversationListActivity.this, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                } else {
                    ChatGroupBean selectedGroup = null;
                    for (ChatGroupBean group : groups) {
                        if (chatId.equals(group.getHxGroupId())) {
                            selectedGroup = group;
                            break;
                        }
                    }
                    if (selectedGroup != null) {
                        openGroupChat(selectedGroup);
                    }

                }
            }
        });



        // Refreshes the group adapter now that loadConversations has refilled
        // groupsWithoutConversation.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The message listener lives from onResume to onStop. Each resume also shows the loading
        // dialog and requests the group list, and postRequest dismisses the dialog on either
        // response or error.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        loadingDialog.show();
        postRequest(ApiUrls.GROUP_LIST_URL, new CommonMap(this));
    }

    /**
     * 刷新页面
     */
    public void scheduleRefresh() {
        // At most one refresh message waits in the queue; calls made while one is pending are
        // dropped, so a burst of calls costs one reload.
        if (handler.hasMessages(MSG_REFRESH_CONVERSATIONS)) {
            return;
        }
        handler.sendEmptyMessage(MSG_REFRESH_CONVERSATIONS);
    }

    private static final int MSG_REFRESH_CONVERSATIONS = 2;

    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * the activity. Message 0 shows the network error, 1 calls onReconnected, and 2 reloads
     * conversations.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case 0:
                    showNetworkError();
                    break;
                case 1:

                    onReconnected();
                    break;

                // Reloads and sorts into the same list that conversationList was initialised with,
                // then asks the view to redraw; this case falls through to the empty default.
                case MSG_REFRESH_CONVERSATIONS:
                    conversations.clear();
                    conversations.addAll(loadConversations());
                    conversationList.refresh();

                default:
                    break;
            }
        }
    };

    protected void showNetworkError() {
        errorItemContainer.setVisibility(View.VISIBLE);
        // The container is made visible, and NetUtils.hasNetwork chooses which of the two messages
        // it shows.
        if (NetUtils.hasNetwork(this)) {
            errorMessageView.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorMessageView.setText(R.string.the_current_network);
        }
    }

    protected void onReconnected() {
    }

    private void sortConversations(List<Pair<Long, EMConversation>> list) {
        Collections.sort(list, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                // Orders by last-message time, newest first. For times 100 and 200, compare(100,
                // 200) returns 1, so 200 comes first; equal times compare as 0 and keep their
                // order because Collections.sort is stable.
                if (con1.first.equals(con2.first)) {
                    return 0;
                }
                return con2.first > con1.first ? 1 : -1;
            }

        });
    }

    protected List<EMConversation> loadConversations() {
        // 获取所有会话
        Map<String, EMConversation> conversationsMap = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversationsMap) {
            conversations.clear();
            for (EMConversation conversation : conversationsMap.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            // A sorting error is printed, and the list is then used in its unsorted order.
            sortConversations(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        // Each conversation whose id matches a group's group id gets that group's JSON as its ext
        // field; the inner break stops at the first match.
        for (ChatGroupBean group : groups) {
            for (EMConversation conversation : list) {
                if (conversation.conversationId().equals(group.getHxGroupId())) {
                    conversation.setExtField(com.alibaba.fastjson.JSON.toJSONString(group));
                    break;
                }
            }
        }
        // Rebuilt in place from groups: a group is kept only if no loaded conversation has its
        // group id. For example, groups A and B with a conversation only for B leaves [A].
        groupsWithoutConversation.clear();
        for (ChatGroupBean group : groups) {
            boolean isExist = false;
            for (EMConversation conversation : list) {
                if (conversation.conversationId().equals(group.getHxGroupId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                groupsWithoutConversation.add(group);
            }
        }
        // The tip and error container are hidden when any group exists and shown when groups is
        // empty, whatever the conversation count.
        if (groups.size() > 0) {
            noDataTip.setVisibility(View.GONE);
            errorItemContainer.setVisibility(View.GONE);
        } else {
            errorItemContainer.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.VISIBLE);
        }
        return list;
    }

    protected void hideKeyboard() {
        // Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or no view has
        // focus.
        if (EaseConversationListActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (EaseConversationListActivity.this.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(EaseConversationListActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Each message callback re-requests the group list, and its response rebuilds both
            // lists; the message contents are not used.
            postRequest(ApiUrls.GROUP_LIST_URL, new CommonMap(EaseConversationListActivity.this));
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection listener is removed here, while the message listener is removed earlier,
        // in onStop.
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a true flag is written under "isConflict"; otherwise the key is absent.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onStop();
    }
}
