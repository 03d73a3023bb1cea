/*
 * Shows the user's privileges. onCreate requests them, and a successful reply splits the returned
 * list into a banner entry, its last element, and the remaining items for the RecyclerView
 * adapter. Tapping an item opens its URL in LHBaseWebViewActivity, except that item 0 is first
 * checked against the session user's returnee status and may only show one of two prepared
 * dialogs. The banner layout posts an EventBus event and closes the page, while its title opens
 * the organization list instead. TCAgent page timing starts in onResume and ends in onPause.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.PrivilegeBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.adapter.PrivilegeAdapter;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.widget.CommonDialog;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:我的权益
 */
public class PrivilegeMeActivity extends BaseActivity implements PrivilegeAdapter.OnItemClickListener {
    private LinearLayout bannerLayout;
    private RoundedImageView logoView;
    private TextView titleView;
    /**
     * Last element of the server list, taken out before the adapter is built; it stays null until
     * a reply with a non-empty list arrives.
     */
    private PrivilegeBean bannerItem;
    private RecyclerView contentRecyclerView;
    private PrivilegeAdapter privilegeAdapter;
    /**
     * Items shown by the adapter after the banner entry is removed, so adapter positions index
     * this list directly.
     */
    List<PrivilegeBean> privilegeList;
    /**
     * Read once in onCreate; its returnee status gates item 0 in onItemClick.
     */
    private LoginBean.DataBean.UserInfoBean userInfo;

    /**
     * Created in onCreate before the request is sent, so they exist by the time any item can be
     * tapped.
     */
    private CommonDialog unverifiedDialog;
    private CommonDialog verifyingDialog;

    /**
     * Loads the privilege list. The response also supplies the banner entry and reveals the banner
     * layout.
     */
    private void requestPrivileges() {
        CommonMap commonMap = new CommonMap(PrivilegeMeActivity.this);
        sendHttpPostRequest(ApiUrls.MY_PRIVILEGES, commonMap);
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {//回国认证
            // Status "0" or "3" shows the unverified dialog and "1" shows the verifying one, each
            // returning without opening the page; any other status, including null (which the
            // constant-first equals tolerates), goes on to the web view.
            if ("0".equals(userInfo.getReturneesStatus())||"3".equals(userInfo.getReturneesStatus())) {//未认证
                if (unverifiedDialog != null) {
                    unverifiedDialog.show();
                }
                return;
            } else if ("1".equals(userInfo.getReturneesStatus())) {//审核中
                if (verifyingDialog != null) {
                    verifyingDialog.show();
                }
                return;
            }
        }
        // Every other case opens the item's URL with the bar hidden, passing an openinapp=1 entry
        // through the bean's user-agent map.
        Intent intent = new Intent(PrivilegeMeActivity.this, LHBaseWebViewActivity.class);
        WebViewBean webViewBean = new WebViewBean();
        webViewBean.setUrl(privilegeList.get(position).getUrl());
        webViewBean.setHideBar(true);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("openinapp", "1");
        webViewBean.setUserAgent(headerMap);
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable extra under the key "BASE_WEB_VIEW_BEAN".
        bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_last:
                // Leaving through the banner layout posts an event to switch the main page before
                // closing. The title opens the organization list instead.
                EventBus.getDefault().post(new EventMessage(EventMessage.JUMP_MAIN_ORG, "跳转首页"));
                finish();
                break;
            case R.id.tv_title:
                // The organization list is started before finish, so it takes this page's place.
                startActivity(new Intent(this, OrganizationListActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_me);

        setTitle("\u6211\u7684\u6743\u76ca");
        userInfo = UserSession.getUserInfo(mContext);
        contentRecyclerView = (RecyclerView) findViewById(R.id.rl_content_single);
        logoView = (RoundedImageView) findViewById(R.id.iv_logo);
        titleView = (TextView) findViewById(R.id.tv_title);
        bannerLayout = (LinearLayout) findViewById(R.id.ll_last);
        titleView.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);

        unverifiedDialog = new CommonDialog(mContext);
        unverifiedDialog.setDialogTitle("\u8be5\u6743\u76ca\u4e3a\u6d77\u5f52\u4e13\u5c5e\u6743\u76ca\uff0c\u60a8\u5c1a\u672a\u8ba4\u8bc1\uff0c\u8bf7\u524d\u5f80\u8ba4\u8bc1");
        unverifiedDialog.setNegativeText("\u77e5\u9053\u4e86");
        unverifiedDialog.setPositiveText("\u53bb\u8ba4\u8bc1");
        // The positive button closes the dialog and opens IdentityAuditActivity; the negative
        // button gets only its text here.
        unverifiedDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unverifiedDialog.dismiss();
                startActivity(new Intent(mContext, IdentityAuditActivity.class));
            }
        });

        verifyingDialog = new CommonDialog(mContext);
        verifyingDialog.setDialogTitle("\u8be5\u6743\u76ca\u4e3a\u6d77\u5f52\u4e13\u5c5e\u6743\u76ca\uff0c\u60a8\u7684\u6d77\u5f52\u8eab\u4efd\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019");
        // Single-button dialog with only an acknowledgement text and no listener set here.
        verifyingDialog.setSingleButton(true);
        verifyingDialog.setPositiveText("\u77e5\u9053\u4e86");

        requestPrivileges();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-timing span that onResume starts under the same page name.
        TCAgent.onPageEnd(this, "\u6211\u7684\u6743\u76ca");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "\u6211\u7684\u6743\u76ca");
    }

    @Override
    protected void readError(String url, String error) {
        super.readError(url, error);
    }

    @Override
    protected void readSuccess(String body, String url) {
        super.readSuccess(body, url);
        // An empty body, an unparsable one and a non-"0000" event each stop with a toast, leaving
        // the banner layout hidden and no adapter set.
        if (StringUtils.isEmpty(body)) {
            ToastUtils.showShortToast(mContext, "\u6211\u7684\u6743\u76ca\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            return;
        }
        WBaseBean mBaseBean = JSONHelper.getObject(body, WBaseBean.class);
        if (mBaseBean == null) {
            ToastUtils.showShortToast(mContext, "\u6211\u7684\u6743\u76ca\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            return;
        } else if (!"0000".equals(mBaseBean.getEvent())) {
            ToastUtils.showShortToast(mContext, mBaseBean.getMessage());
            return;
        } else {
            // The item array is read from the "list" key of the reply's data object.
            privilegeList = JsonUtils.toListByKey("list", mBaseBean.getData(), PrivilegeBean.class);
            if (privilegeList != null && !privilegeList.isEmpty()) {
                // the last item is shown as the banner, not in the grid
                bannerItem = privilegeList.get(privilegeList.size() - 1);
                privilegeList.remove(privilegeList.size() - 1);
                privilegeAdapter = new PrivilegeAdapter(this, privilegeList);
                // Each item gets 5 dp of spacing on every side through the decoration map.
                contentRecyclerView.setHasFixedSize(true);
                HashMap<String, Integer> hashMap = new HashMap<>();
                hashMap.put("top_decoration", DensityUtils.dp2px(PrivilegeMeActivity.this, 5));
                hashMap.put("left_decoration", DensityUtils.dp2px(PrivilegeMeActivity.this, 5));
                hashMap.put("right_decoration", DensityUtils.dp2px(PrivilegeMeActivity.this, 5));
                hashMap.put("bottom_decoration", DensityUtils.dp2px(PrivilegeMeActivity.this, 5));
                SpaceItemDecoration decoration = new SpaceItemDecoration(hashMap);
                contentRecyclerView.addItemDecoration(decoration);
                contentRecyclerView.setAdapter(privilegeAdapter);
            }
            // Checked separately because bannerItem stays null when the list is null or empty,
            // while the layout below is still shown.
            if (bannerItem != null) {
                ImageLoader2.loadImage(mContext, bannerItem.getImg(), logoView);
                titleView.setText(bannerItem.getName());
            }
            if (privilegeAdapter != null) {
                // The click listener is attached after the adapter is set, so taps route to
                // onItemClick with adapter positions.
                privilegeAdapter.setOnItemClickListener(this);
            }
            // The banner layout stays hidden until a successful "0000" response, even when the list
            // is empty.
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }
}
