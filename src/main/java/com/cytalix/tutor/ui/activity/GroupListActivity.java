package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.bean.ChatGroupBean;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.adapter.GroupListAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BasePullToListViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BasePullToListViewActivity {
    private List<ChatGroupBean> groups = new ArrayList<ChatGroupBean>();
    private GroupListAdapter adapter;
    private LinearLayout noDataTip;

    private void loadGroups() {
        CommonMap commonMap = new CommonMap(this);
        postRequest(ApiUrls.GROUP_LIST_URL, commonMap);
    }

    /**
     * 处理response
     *
     * @param response
     * @param url
     */
    @Override
    protected void handleResponse(String response, String url) {
        super.handleResponse(response, url);
        // An empty body or an unparsable one gets the same retry toast; a non-"0000" event shows
        // the server's message instead.
        if (StringUtils.isEmpty(response)) {
            ToastUtils.showToast(context, "群聊列表请求失败，请重试");
        } else {
            WBaseBean baseBean = JSONHelper.getObject(response, WBaseBean.class);
            if (baseBean == null) {
                ToastUtils.showToast(context, "群聊列表请求失败，请重试");
            } else {
                if (!"0000".equals(baseBean.getEvent())) {
                    ToastUtils.showToast(context, baseBean.getMessage());
                } else {
                    // Page 0 starts a fresh list, and later pages append to what is already shown.
                    if (pageIndex == 0) {
                        groups.clear();
                    }
                    List<ChatGroupBean> newGroups = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(baseBean.getData()), ChatGroupBean.class);
                    // An empty page keeps the rows already loaded. The empty tip appears only when
                    // no groups are loaded at all.
                    if (newGroups != null && newGroups.size() > 0) {
                        groups.addAll(newGroups);
                        adapter.notifyDataSetChanged();
                        noDataTip.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        if(groups.size() == 0){
                            noDataTip.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onLoadComplete(String response, String url) {
        super.onLoadComplete(response, url);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat_group_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("群聊列表");
        adapter = new GroupListAdapter(this, groups);
        setAdapter(adapter);
        noDataTip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        // Clicks on the empty tip go to this activity's click handling.
        noDataTip.setOnClickListener(this);
        loadGroups();
    }
}
