/*
 * Lists the user's chat groups in a pull-to-refresh list built on BasePullToListViewActivity.
 * onCreate binds the adapter to the groups list and posts the group-list request. readSuccess
 * parses the response into ChatGroupBean objects, either replacing or appending to that list, and
 * toggles a no-data tip. Choosing a group starts ChatActivity with the group id.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.bean.ChatGroupBean;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.adapter.ConversationGroupAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BasePullToListViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BasePullToListViewActivity implements ConversationGroupAdapter.GroupSelectListener {
    /**
     * The adapter holds this same list object, so the list is changed in place and the adapter is
     * notified afterwards.
     */
    private List<ChatGroupBean> groups = new ArrayList<ChatGroupBean>();
    private ConversationGroupAdapter adapter;
    private LinearLayout noDataTip;

    private void loadGroups() {
        CommonMap commonMap = new CommonMap(this);
        sendHttpPostRequest(ApiUrls.GROUP_LIST_URL, commonMap);
    }

    /**
     * 处理response
     *
     * @param response
     * @param url
     */
    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        // An empty body, or one that does not parse, shows a retry toast; an event other than
        // "0000" shows the server's message instead.
        if (StringUtils.isEmpty(response)) {
            ToastUtils.showToast(mContext, "群聊列表请求失败，请重试");
        } else {
            WBaseBean baseBean = JSONHelper.getObject(response, WBaseBean.class);
            if (baseBean == null) {
                ToastUtils.showToast(mContext, "群聊列表请求失败，请重试");
            } else {
                if (!"0000".equals(baseBean.getEvent())) {
                    ToastUtils.showToast(mContext, baseBean.getMessage());
                } else {
                    // When the inherited lastPage is 0, the new page replaces the list instead of
                    // being appended to it.
                    if (lastPage == 0) {
                        groups.clear();
                    }
                    List<ChatGroupBean> newGroups = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(baseBean.getData()), ChatGroupBean.class);
                    if (newGroups != null && newGroups.size() > 0) {
                        groups.addAll(newGroups);
                        adapter.notifyDataSetChanged();
                        noDataTip.setVisibility(View.GONE);
                        getListView().setVisibility(View.VISIBLE);
                    } else {
                        // An empty page shows the no-data tip only when no groups are held; if
                        // earlier groups exist, the list stays as it is.
                        if(groups.size() == 0){
                            noDataTip.setVisibility(View.VISIBLE);
                            getListView().setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void readError(String response, String url) {
        super.readError(response, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_group_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群聊列表");
        adapter = new ConversationGroupAdapter(groups, this);
        setAdapter(adapter);
        noDataTip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        noDataTip.setOnClickListener(this);
        loadGroups();
    }

    @Override
    public void openGroupChat(ChatGroupBean group) {
        // Only the group id is passed, as userId, with no chatType or LIVE_ID extra.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", group.getHxGroupId());
        startActivity(intent);
    }
}
