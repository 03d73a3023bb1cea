/*
 * Shows every member of a group in a five-column grid, with the member count in the title. init
 * takes GROUP_ID and an int GROUP_TYPE from the intent, closes with a toast when the id is empty,
 * and otherwise posts GROUP_MEMBER_LIST. readSuccess refills the list shared with the adapter and
 * notifies it, and failures appear as toasts.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.GroupMemberListBean;
import com.cytalix.tutor.ui.adapter.GroupMemberAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群成员列表
 *
 */
public class IMGroupAllMemberActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<GroupMemberListBean.DataBean> members;

    private GroupMemberAdapter adapter;
    private String groupId;
    private int groupType;

    @Override
    protected void findViews() {
        super.findViews();
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // Item spacing in pixels, converted from 12dp top and bottom and 6dp left and right.
        HashMap<String, Integer> param = new HashMap<>();
        param.put("top_decoration", DensityUtils.dip2px(this, 12f));
        param.put("bottom_decoration", DensityUtils.dip2px(this, 12f));
        param.put("left_decoration", DensityUtils.dip2px(this, 6f));
        param.put("right_decoration", DensityUtils.dip2px(this, 6f));
        SpaceItemDecoration decoration = new SpaceItemDecoration(param);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
    }

    @Override
    protected void init() {
        super.init();
        groupId = getIntent().getStringExtra("GROUP_ID");
        // Read with getIntExtra, so the sender must put an int; a String extra yields the default
        // 0. IMGroupSettingActivity sends it as an int.
        groupType = getIntent().getIntExtra("GROUP_TYPE", 0);
        // Returns before the list, adapter and request are set up, so no member-list reply is ever
        // handled for this screen.
        if (StringUtils.isEmpty(groupId)) {
            finish();
            ToastUtils.show(this, "找不到该群");
            return;
        }
        members = new ArrayList<GroupMemberListBean.DataBean>();
        adapter = new GroupMemberAdapter(this, members);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(adapter);
        setLoadingText("");
        CommonMap commonMap = new CommonMap(this);
        commonMap.put("hxGroupId", groupId);
        commonMap.put("groupType", String.valueOf(groupType));
        sendHttpPostRequest(ApiUrls.GROUP_MEMBER_LIST, commonMap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_all_member);
    }

    @Override
    protected void readSuccess(String result, String method) {
        super.readSuccess(result, method);
        if (ApiUrls.GROUP_MEMBER_LIST.equals(method)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.show(this, "获取成员列表失败");
            } else {
                GroupMemberListBean groupMemberListBean = JSONHelper.getObject(result, GroupMemberListBean.class);
                if (groupMemberListBean == null) {
                    ToastUtils.show(this, "获取成员列表失败");
                } else if (!groupMemberListBean.getEvent().equals("0000")) {
                    ToastUtils.show(this,groupMemberListBean.getMessage() + "");
                } else {
                    // The list is refilled in place because the adapter was built with it; the
                    // title uses the response size, e.g. 30 members gives "群成员（30人)".
                    members.clear();
                    List<GroupMemberListBean.DataBean> data = groupMemberListBean.getData();
                    members.addAll(data);
                    adapter.notifyDataSetChanged();
                    setTitle("群成员（" + data.size() + "人)");
                }
            }
        }
    }
}
