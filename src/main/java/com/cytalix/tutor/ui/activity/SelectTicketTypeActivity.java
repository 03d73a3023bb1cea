/*
 * Shows the ticket types of one activity in a pull-to-refresh list and decides, when a ticket is
 * tapped, whether the user may go on to sign up. onCreate reads the activity id and a LiveBean
 * from the launching intent, binds the adapter to an empty list, loads the signed-in user's info,
 * prepares three reusable prompt dialogs and posts the ticket-list request, whose reply
 * readSuccess feeds to the adapter. onItemClick checks the sale window, then the returnee
 * restriction against the user's status, then the stock. openSignUp then applies the
 * organisation-membership rule before starting LiveSignUpInfoActivity with the activity id, ticket
 * id and LiveBean, and closes this screen.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ActivityDetail;
import com.cytalix.tutor.bean.LiveBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.adapter.TicketTypeAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.DateUtils;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BasePullToListViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SelectTicketTypeActivity extends BasePullToListViewActivity
        implements TicketTypeAdapter.OnTicketClickListener {

    /**
     * readSuccess hands new rows to adapter.updateTickets; this class never adds to ticketList
     * itself after passing it to the adapter.
     */
    private TicketTypeAdapter adapter;
    private List<ActivityDetail> ticketList;
    /**
     * Both come from the launching intent's extras and stay null when there are none; activityId
     * is the only parameter of the ticket-list request, and both are passed unchanged to the
     * sign-up page.
     */
    private String activityId;
    private LiveBean liveBean;

    /** 海归未认证 */
    private CommonDialog identityDialog;
    /** 正在审核中 */
    private CommonDialog reviewingDialog;
    /** 入会审核中 */
    private CommonDialog membershipReviewDialog;
    /**
     * Read once in onCreate; onItemClick and the two returnee helpers decide from its Temporary
     * and ReturneesStatus values.
     */
    private LoginBean.DataBean.UserInfoBean userInfo;

    // ── 初始化 ────────────────────────────────────────────────────────────────

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("\u9009\u62e9\u7968\u79cd");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activityId = bundle.getString("activity_id");
            liveBean   = (LiveBean) bundle.getSerializable("live_bean");
        }

        ticketList = new ArrayList<>();
        // The click listener is this activity, so a tapped row arrives in onItemClick with its
        // position and ticket.
        adapter    = new TicketTypeAdapter(ticketList, this);
        setAdapter(adapter);

        userInfo = UserSession.getUserInfo(this);

        /* ── 特定身份认证 未通过 弹窗 ── */
        identityDialog = new CommonDialog(mContext);
        identityDialog.setMessage("\u6d3b\u52a8\u53d1\u8d77\u65b9\u8bbe\u7f6e\u4e86\u8be5\u7968\u79cd\u4ec5\u9650\u5e73\u53f0\u8ba4\u8bc1\u6d77\u5f52\u8d2d\u4e70\uff0c\u60a8\u5c1a\u672a\u8ba4\u8bc1\uff0c\u8bf7\u524d\u5f80\u8ba4\u8bc1\u3002");
        identityDialog.setNegativeText("\u53d6\u6d88");
        identityDialog.setPositiveText("\u53bb\u8ba4\u8bc1");
        // Confirming closes the dialog and opens IdentityAuditActivity, but unlike the sign-up
        // paths it does not finish this screen, so back returns to the ticket list.
        identityDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identityDialog.dismiss();
                Intent intent = new Intent(mContext, IdentityAuditActivity.class);
                startActivity(intent);
            }
        });

        /* ── 特定身份认证 正在审核中 弹窗 ── */
        reviewingDialog = new CommonDialog(mContext);
        reviewingDialog.setMessage("\u6d3b\u52a8\u53d1\u8d77\u65b9\u8bbe\u7f6e\u4e86\u8be5\u7968\u79cd\u4ec5\u9650\u5e73\u53f0\u8ba4\u8bc1\u6d77\u5f52\u8d2d\u4e70\uff0c\u60a8\u7684\u8ba4\u8bc1\u8d44\u6599\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002");
        // No positive listener is set on this dialog or on membershipReviewDialog, unlike
        // identityDialog, so neither leads to another screen.
        reviewingDialog.setSingleButton(true);
        reviewingDialog.setPositiveText("\u6211\u77e5\u9053\u4e86");

        /* ── 入会申请 正在审核中 弹窗 ── */
        membershipReviewDialog = new CommonDialog(mContext);
        membershipReviewDialog.setMessage("\u6d3b\u52a8\u53d1\u8d77\u65b9\u8bbe\u7f6e\u4e86\u8be5\u7968\u79cd\u4ec5\u9650\u672c\u4f1a\u4f1a\u5458\u8d2d\u4e70\uff0c\u60a8\u7684\u5165\u4f1a\u7533\u8bf7\u8d44\u6599\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002");
        membershipReviewDialog.setSingleButton(true);
        membershipReviewDialog.setPositiveText("\u6211\u77e5\u9053\u4e86");

        // The list stays empty until readSuccess handles the TICKET_LIST reply.
        requestTicketList();
    }

    // ── 选中票种 ──────────────────────────────────────────────────────────────

    @Override
    public void onItemClick(int position, ActivityDetail t) {
        // Formatting now in Asia/Shanghai and parsing it back with the same zone gives the current
        // instant cut to whole seconds, which is compared below with times parsed by DateUtils; a
        // parse failure ignores the tap.
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf2.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date nowdate = new Date();
        Date now2;
        try {
            now2 = sf2.parse(sf2.format(nowdate));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // 票尚未开售
        if (DateUtils.parseDate(t.getEffectTime()).getTime() - now2.getTime() > 0) {
            ToastUtils.show(mContext, "\u8be5\u7968\u79cd\u6682\u672a\u5f00\u552e");
            return;
        }
        // 票已过期
        if (DateUtils.parseDate(t.getExpireTime()).getTime() - now2.getTime() < 0) {
            return;
        }

        // 无海归限制：检查余票后打开报名
        if ("0".equals(t.getReturneesStatus())) {
            if ("0".equals(t.getLimitTicketStatus())) {
                openSignUp(t);
            } else {
                ToastUtils.show(mContext, "\u7968\u88ab\u62a2\u5149\u4e86\u5566\uff5e");
            }
            return;
        }

        // 海归票：根据用户状态判断
        if ("0".equals(userInfo.getTemporary()) || "1".equals(userInfo.getTemporary())) {
            if ("0".equals(t.getLimitTicketStatus())) {
                openSignUp(t);
            } else {
                ToastUtils.show(mContext, "\u7968\u88ab\u62a2\u5149\u4e86\u5566\uff5e");
            }
        } else if (isReturneeUnverified()) {
            identityDialog.show();
        } else if (isReturneePending()) {
            reviewingDialog.show();
        } else if ("2".equals(userInfo.getTemporary())) {
            identityDialog.show();
        }
    }

    // ── 打开报名页 ─────────────────────────────────────────────────────────────

    /**
     * 根据票种的入会限制类型，决定是否需要先申请入会。
     *
     * isOrgMemberLimit = 1（有限制）→ 判断用户角色：
     *   role = 0  入会申请审核中    → 弹窗提示等待
     *   role = 2  尚未成为会员      → 弹窗引导去申请入会
     *   其他                        → 直接报名
     * 其他情况 → 直接报名
     */
    private void openSignUp(final ActivityDetail t) {
        if ("1".equals(t.getIsOrgMemberLimit())) {
            if ("0".equals(t.getRole())) {
                // 入会申请审核中
                membershipReviewDialog.show();
                return;
            }
            if ("2".equals(t.getRole())) {
                // 尚未成为会员 → 引导申请入会
                CommonDialog dialog = new CommonDialog(mContext);
                dialog.setMessage("\u6d3b\u52a8\u53d1\u8d77\u65b9\u8bbe\u7f6e\u4e86\u8be5\u7968\u79cd\u4ec5\u9650\u672c\u4f1a\u4f1a\u5458\u8d2d\u4e70\uff0c\u60a8\u5c1a\u672a\u6210\u4e3a"
                        + t.getOrgName() + "\u4f1a\u5458\uff0c\u8bf7\u524d\u5f80\u7533\u8bf7\u5165\u4f1a");
                dialog.setNegativeText("\u53d6\u6d88");
                dialog.setPositiveText("\u7533\u8bf7\u5165\u4f1a");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the organisation page with the ticket's org id under the USER_ID
                        // key, with no transition animation, and finishes this list so back does
                        // not return to it.
                        Intent intent = new Intent(AppContext.context, OrganizationPagerActivity.class);
                        intent.putExtra("USER_ID", t.getOrgId());
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
                dialog.show();
                return;
            }
            // 其他角色，继续向下执行
        }

        // 打开报名页
        Intent intent = new Intent(mContext, LiveSignUpInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("activity_id", activityId);
        bundle.putString("ticket_id", t.getId());
        bundle.putSerializable("live_bean", liveBean);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    // ── 接口请求 ──────────────────────────────────────────────────────────────

    private void requestTicketList() {
        CommonMap params = new CommonMap(this);
        params.put("activityId", activityId);
        // The reply comes back through readSuccess or readError with ApiUrls.TICKET_LIST as the
        // api argument.
        sendHttpPostRequest(ApiUrls.TICKET_LIST, params);
    }

    /** 海归未认证 */
    private boolean isReturneeUnverified() {
        // Statuses "0" and "3" are both treated as unverified, so either one leads to
        // identityDialog in onItemClick.
        return "0".equals(userInfo.getReturneesStatus())
                || "3".equals(userInfo.getReturneesStatus());
    }

    /** 海归认证中 */
    private boolean isReturneePending() {
        return "1".equals(userInfo.getReturneesStatus());
    }

    @Override
    protected void readError(String response, String api) {
        super.readError(response, api);
    }

    @Override
    protected void readSuccess(String response, String api) {
        super.readSuccess(response, api);
        // An empty reply, an unparseable reply and an event other than "0000" each end with a
        // toast and leave the list as it was; the last case shows the server's own message.
        if (StringUtils.isEmpty(response)) {
            ToastUtils.show(mContext, "\u6570\u636e\u62c9\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            return;
        }
        WBaseBean bean = JSONHelper.getObject(response, WBaseBean.class);
        if (null == bean) {
            ToastUtils.show(mContext, "\u6570\u636e\u62c9\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            return;
        }
        if (!"0000".equals(bean.getEvent())) {
            ToastUtils.show(mContext, bean.getMessage());
            return;
        }
        // Only TICKET_LIST replies are handled; tickets are read from the "list" key of data, and
        // a null result keeps the current rows.
        if (ApiUrls.TICKET_LIST.equals(api)) {
            // 获取票种列表
            List<ActivityDetail> tickets = JsonUtils.toListByKey("list", bean.getData(), ActivityDetail.class);
            if (tickets != null) {
                adapter.updateTickets(tickets);
            }
        }
    }
}
