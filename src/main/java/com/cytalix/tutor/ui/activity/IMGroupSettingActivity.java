/*
 * Group chat settings screen that previews up to 25 members in a five-column grid, links to the
 * full member list, opens the linked activity or invite detail, and lets the user leave the group.
 * onCreate reads X_ID, GROUP_TYPE and GROUP_ID into fields that findViews, init and the click
 * handlers share. init posts GROUP_MEMBER_LIST, and the exit dialog posts EXIT_GROUP. readSuccess
 * and readError tell the two replies apart by method. Leaving the group returns RESULT_OK with
 * EXIT_GROUP true to the caller.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.GroupMemberListBean;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.adapter.GroupMemberAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.widget.LoadingDialogHelper;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.FullyGridLayoutManager;
import com.brabevel.common.widget.SpaceItemDecoration;
import com.brabevel.common.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 群聊设置页面
 */
public class IMGroupSettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<GroupMemberListBean.DataBean> members;

    private GroupMemberAdapter adapter;
    private String groupId;
    private int groupType;
    private TextView checkMemberText;
    private TextView errorView;
    private SwitchButton switchButton;
    private TextView exitButton;
    private LoadingDialogHelper loadingDialog;
    private CommonDialog exitConfirmDialog;
    /**
     * Filled from the X_ID extra; used as live_id for LiveDetailActivity, as the invite id for the
     * invite page and as themeId when exiting.
     */
    private String inviteId;
    private LinearLayout checkMemberLayout;
    private boolean exited;
    private TextView activityDetailText;

    /**
     * Fetches the invite's page link (SHARE_INFO type "33") and opens it in InviteDetailWebView with the
     * token attached. inviteId goes both into the web extra parameters and into INVITE_BEAN. An
     * empty, unparsable or non-"0000" response does nothing.
     */
    private void openInviteDetail() {
        CommonMap commonMap = new CommonMap(mContext);
        commonMap.put("type", "33");
        commonMap.put("inviteId", inviteId);
        // The reply is handled in this callback only; readSuccess has no SHARE_INFO branch.
        HttpUtils.postRequest(mContext, ApiUrls.SHARE_INFO, commonMap, new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    if (!StringUtils.isEmpty(s)) {
                        ShareBean shareBean = JSONHelper.getObject(s, ShareBean.class);
                        if (shareBean == null || !shareBean.getEvent().equals("0000")) {
                            return;
                        }
                        WebViewBean bean = new WebViewBean();
                        Bundle bundle = new Bundle();
                        bean.setHideBar(false);
                        bean.setAttachToken(true);
                        bean.setUrl(shareBean.getData().getUrl());
                        Map<String,String> extParam = new HashMap<>();
                        extParam.put("inviteId", inviteId);
                        bean.setExtParam(extParam);
                        bundle.putSerializable("BASE_WEB_VIEW_BEAN", bean);
                        // The same intent carries the WebViewBean bundle and INVITE_BEAN, so
                        // InviteDetailWebView gets the URL and the invite id separately.
                        Intent intent = new Intent(mContext, InviteDetailWebView.class);
                        InviteItemBean inviteItemBean = new InviteItemBean();
                        inviteItemBean.setInviteId(inviteId);
                        intent.putExtra("INVITE_BEAN", inviteItemBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();
        recyclerView = (RecyclerView) findViewById(R.id.rv);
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
        checkMemberText = (TextView) findViewById(R.id.check_member_tv);
        switchButton = (SwitchButton) findViewById(R.id.switch_btn);
        loadingDialog = LoadingDialogHelper.create(this);
        exitButton = (TextView) findViewById(R.id.exit_btn);
        errorView = (TextView) findViewById(R.id.error_tv);
        checkMemberLayout = (LinearLayout) findViewById(R.id.check_member_layout);
        checkMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // groupType goes as an int extra, which matches the getIntExtra read in
                // IMGroupAllMemberActivity.
                Intent intent = new Intent(IMGroupSettingActivity.this, IMGroupAllMemberActivity.class);
                intent.putExtra("GROUP_ID", groupId);
                intent.putExtra("GROUP_TYPE", groupType);
                startActivity(intent);
            }
        });
        activityDetailText = (TextView) findViewById(R.id.activity_detail);
        // groupType 0 is an activity group whose label and click lead to LiveDetailActivity; any
        // other value is treated as an invite group whose detail is a web page.
        if (groupType == 0) {
            activityDetailText.setText("活动详情");
        } else {
            activityDetailText.setText("海归约详情");
        }
        activityDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupType == 0) {
                    // 跳转活动
                    Intent intent = new Intent(IMGroupSettingActivity.this, LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("live_id", inviteId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // 跳转h5页面，邀请详情
                    openInviteDetail();
                }
            }
        });
        // Built once and reused; only its positive button starts the exit request.
        exitConfirmDialog = new CommonDialog(mContext);
        exitConfirmDialog.setDialogTitle("确定退出群聊吗？");
        exitConfirmDialog.setNegativeText("取消");
        exitConfirmDialog.setPositiveText("确定");
        exitConfirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the request so the dialog is gone while waiting; the reply is
                // handled under EXIT_GROUP in readSuccess or readError.
                exitConfirmDialog.dismiss();
                CommonMap commonMap = new CommonMap(IMGroupSettingActivity.this);
                commonMap.put("themeId", inviteId);
                commonMap.put("groupType", String.valueOf(groupType));
                commonMap.put("userId", UserSession.getUserId(IMGroupSettingActivity.this));
                // Identifies the member leaving by the logged-in user's id, and the group by
                // inviteId and groupType rather than groupId.
                sendHttpPostRequest(ApiUrls.EXIT_GROUP, commonMap);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // groupId was read in onCreate; with no id the screen closes and nothing is requested.
        if (StringUtils.isEmpty(groupId)) {
            finish();
            ToastUtils.show(this, "找不到该群");
            return;
        }
        members = new ArrayList<GroupMemberListBean.DataBean>();
        adapter = new GroupMemberAdapter(this, members);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 5));
        recyclerView.setAdapter(adapter);
        setLoadingText("");
        CommonMap commonMap = new CommonMap(this);
        commonMap.put("hxGroupId", groupId);
        commonMap.put("groupType", String.valueOf(groupType));
        sendHttpPostRequest(ApiUrls.GROUP_MEMBER_LIST, commonMap);
        // The title bar back button goes through onBackPressed, so it sets the same result as the
        // system back key.
        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMGroupSettingActivity.this.onBackPressed();
            }
        });
        List<String> list = new ArrayList<>();
        list.add(groupId);
        switchButton.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public boolean onSwitch(SwitchButton switchButton, boolean b) {
                return false;
            }
        });
        // Exiting needs confirmation, so this only shows the dialog.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitConfirmDialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with EXIT_GROUP taken from exited; the leave path in readSuccess sets
        // its own result instead.
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        if (exited) {
            intent.putExtra("EXIT_GROUP", true);
        } else {
            intent.putExtra("EXIT_GROUP", false);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate and setContentView, so the fields are filled
        // before any other method of this class can use them.
        inviteId = getIntent().getStringExtra("X_ID");
        // Here GROUP_TYPE comes in as a String and is parsed, throwing NumberFormatException on
        // null or non-numeric text, but it is passed on as an int.
        groupType = Integer.parseInt(getIntent().getStringExtra("GROUP_TYPE"));
        groupId = getIntent().getStringExtra("GROUP_ID");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_group_setting);
    }

    @Override
    protected void readError(String result, String method) {
        super.readError(result, method);
        // A member-list failure hides the grid and shows the error text; an exit failure only
        // shows a toast.
        if (ApiUrls.GROUP_MEMBER_LIST.equals(method)) {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorView.setText("获取群员列表失败");
        } else if (ApiUrls.EXIT_GROUP.equals(method)) {
            ToastUtils.show(this, "退群失败");
        }
    }

    @Override
    protected void readSuccess(String result, String method) {
        super.readSuccess(result, method);
        if (ApiUrls.GROUP_MEMBER_LIST.equals(method)) {
            if (StringUtils.isEmpty(result)) {
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                errorView.setText("获取群员列表失败");
            } else {
                GroupMemberListBean groupMemberListBean = JSONHelper.getObject(result, GroupMemberListBean.class);
                if (groupMemberListBean == null) {
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    errorView.setText("获取群员列表失败");
                } else if (!groupMemberListBean.getEvent().equals("0000")) {
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    errorView.setText(groupMemberListBean.getMessage() + "");
                } else {
                    members.clear();
                    List<GroupMemberListBean.DataBean> data = groupMemberListBean.getData();
                    // The preview holds at most 25 members, five rows of the five-column grid.
                    // With 30 members the first 25 show and the "全部群成员（30人）" row stays; with 20,
                    // all show and that row is hidden because there is nothing more to see.
                    if (data.size() > 25) {
                        for (int i = 0; i < 25; i++) {
                            members.add(data.get(i));
                        }
                    } else {
                        members.addAll(data);
                        checkMemberLayout.setVisibility(View.GONE);
                    }
                    checkMemberText.setText("全部群成员（" + data.size() + "人）");
                    adapter.notifyDataSetChanged();
                    // Both texts use the full response count, not the preview size.
                    setTitle("群聊消息（" + data.size() + "人)");
                }
            }
        } else if (ApiUrls.EXIT_GROUP.equals(method)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.show(this, "退群失败");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean == null) {
                    ToastUtils.show(this, "退群失败");
                } else if (!bean.getEvent().equals("0000")) {
                    ToastUtils.show(this, bean.getMessage() + "");
                } else {
                    // On success the screen closes at once with EXIT_GROUP true, without going
                    // through onBackPressed.
                    Intent intent = new Intent();
                    intent.putExtra("EXIT_GROUP", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
