/*
 * Shows the signed-in user's profile tab. It covers the header (name, avatar, flag, school and
 * specialty, follower, contact and visitor counts), a verification banner, and summaries for
 * posts, invitations, help requests and activities. The header is first drawn from the user cached
 * in the session by refreshUserInfo; a user-info request then updates that cache and redraws it,
 * and user-center and stats requests on every resume fill the section counts. All three responses
 * arrive in readSuccess, which tells them apart by URL. Some section clicks only act once
 * userCenterInfo or statsBean has been filled, and EventBus events are received between
 * onViewCreated and onDestroyView.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ActivityStats;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.UserCenterBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.activity.ChargeListActivity;
import com.cytalix.tutor.ui.activity.ContractActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.InnerSingleFragmentActivity;
import com.cytalix.tutor.ui.activity.InviteActivity;
import com.cytalix.tutor.ui.activity.InviteThemeSelectActivity;
import com.cytalix.tutor.ui.activity.PublishMeActivity;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.ui.activity.UserFansListActivity;
import com.cytalix.tutor.ui.activity.UserOutDoorSortActivity;
import com.cytalix.tutor.ui.activity.UserQuestionListActivity;
import com.cytalix.tutor.ui.activity.UserSettingActivity;
import com.cytalix.tutor.ui.activity.VisitorListActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.UserStateLabelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private EmojiconTextView titleView;
    private UserLabelView labelViews;
    private TextView fansCountView;
    private TextView contractCountView;
    private TextView seeCountView;
    private ImageView flagView;
    private TextView msgView;
    private LinearLayout authLayout;
    private SmartRefreshLayout refreshLayout;
    private CommonUserImageView userImageView;
    private TextView inviteCountView;
    private TextView helpCountView;
    private TextView liveCountView;
    private LinearLayout inviteLayout;
    private LinearLayout helpLayout;
    private LinearLayout liveLayout;
    private TextView chargeView;
    private UserStateLabelView stateView;
    private TextView typeView;
    private ImageView livePointView;
    private ImageView helpPointView;
    private TextView dynamicCountView;
    /**
     * Set only by the user-center response and null until then; the posts and invitation clicks do
     * nothing while it is null.
     */
    private UserCenterBean.DataBean.UserInfoBean userCenterInfo;
    /**
     * Both dialogs are built once by initAuthDialogs and then reused. The invitation click shows
     * them without a null check, relying on refreshUserInfo having already run in onViewCreated.
     */
    private CommonDialog authDialog;
    private CommonDialog reviewDialog;
    /**
     * Set by the stats response; the activity click does nothing while it is null.
     */
    private ActivityStats statsBean;
    /**
     * Reloaded from the session store on each refreshUserInfo call, so it reflects the last saved
     * user rather than the user-center response.
     */
    private LoginBean.DataBean.UserInfoBean loginUserInfo;

    /**
     * Requests user-center data for the session user, and the response sets the post and
     * invitation counts in readSuccess. Nothing is sent when the user id is empty.
     */
    private void loadUserCenter() {
        if (!TextUtils.isEmpty(loginUserInfo.getUserId())) {
            CommonMap params = new CommonMap(context);
            params.put("userId", loginUserInfo.getUserId());
            sendHttpPostRequest(ApiUrls.USER_CENTER, params);
        }
    }

    /**
     * Each dialog is created only on the first call, so repeated refreshes keep the same instances
     * and listeners. The review dialog only dismisses itself. The verification dialog opens the
     * identity screen and then dismisses, and it also has a cancel button.
     */
    private void initAuthDialogs() {
        if (reviewDialog == null) {
            reviewDialog = new CommonDialog(context);
            reviewDialog.setMessage("发起邀约需成为平台认证海归，您的认证资料正在审核中，请耐心等待");
            reviewDialog.setPositiveText("知道了");
            reviewDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reviewDialog.dismiss();
                }
            });
        }
        if (authDialog == null) {
            authDialog = new CommonDialog(context);
            authDialog.setMessage("发起邀约需成为平台认证海归，请前往认证");
            authDialog.setPositiveText("去认证");
            authDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent identityAuth = new Intent(context, IdentityAuditActivity.class);
                    identityAuth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(identityAuth);
                    authDialog.dismiss();
                }
            });
            authDialog.setNegativeText("取消");
        }
    }

    /**
     * Redraws the header from the user saved in the session, not from a response, so it can run
     * before any request returns and again after each saved update. It ends by making sure the
     * verification dialogs exist.
     */
    private void refreshUserInfo() {
        loginUserInfo = UserSession.getUserInfo(getActivity());
        if (loginUserInfo != null) {
            titleView.setText(loginUserInfo.getNickName());
            userImageView.setImageAndVip(loginUserInfo.getPortrait(), loginUserInfo.getTemporary());

            // Prefixing an empty string turns the status and temporary values into text, whatever
            // their type. A null value becomes the text "null", which matches none of the codes
            // below, so only the last branch can apply.
            String auth = "" + loginUserInfo.getReturneesStatus();
            String temporaryState = "" + loginUserInfo.getTemporary();

            if (auth.equals("0")) { // 不是海归
                typeView.setText("成为平台认证海归，开启留海金V之旅>>");
                stateView.setState(loginUserInfo.getPreStatus());
                authLayout.setClickable(true);
                authLayout.setVisibility(View.VISIBLE);
            } else if (auth.equals("1")) {// 审核中
                typeView.setText("您的认证申请已提交成功，正在审核中…");
                stateView.setState(loginUserInfo.getPreStatus());
                // For code 1 the banner stays visible but is not clickable, so it cannot reopen
                // the identity screen.
                authLayout.setClickable(false);
                authLayout.setVisibility(View.VISIBLE);

            } else if (auth.equals("2")){
                if (temporaryState.equals("0")) {
                    typeView.setText("");
                    stateView.setVisibility(View.GONE);
                    authLayout.setVisibility(View.GONE);
                } else {
                    typeView.setText("成为平台认证海归，开启留海金V之旅>>");
                    authLayout.setClickable(true);
                    authLayout.setVisibility(View.VISIBLE);
                }
                stateView.setState(loginUserInfo.getPreStatus());
            } else if (auth.equals("3")){
                typeView.setText("成为平台认证海归，开启留海金V之旅>>");
                authLayout.setClickable(true);
                stateView.setState(loginUserInfo.getPreStatus());
                authLayout.setVisibility(View.VISIBLE);
            } else if (!temporaryState.equals("0")) {
                typeView.setText("成为平台认证海归，开启留海金V之旅>>");
                authLayout.setClickable(true);
                stateView.setState(loginUserInfo.getPreStatus());
                authLayout.setVisibility(View.VISIBLE);
            }
            // The text is cleared and rebuilt on each refresh. The specialty is appended only
            // after a school: school "A" with specialty "B" gives "A | B", while no school hides
            // the specialty.
            msgView.setText("");
            if (StringUtils.isNotEmpty(loginUserInfo.getSchool())) {
                msgView.append(loginUserInfo.getSchool());
            }
            if (StringUtils.isNotEmpty(msgView.getText().toString()) && StringUtils.isNotEmpty(loginUserInfo.getSpecialty())) {
                msgView.append(" | " + loginUserInfo.getSpecialty());
            }
        }
        ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(loginUserInfo.getFlagCode()), flagView, 5);
        labelViews.setOrgLabels(""+loginUserInfo.getMemberUrls(), loginUserInfo.getMemberNames(), loginUserInfo.getUserId());
        String role = UserSession.getRole(context);
        // Role "3" hides both the activity section and the billing entry; any other role shows
        // them.
        liveLayout.setVisibility(role.equals("3") ? View.GONE : View.VISIBLE);
        chargeView.setVisibility(role.equals("3") ? View.GONE : View.VISIBLE);
        // The counts are concatenated onto an empty string so setText receives text; a bare int
        // would be taken as a string resource id.
        fansCountView.setText("" + loginUserInfo.getFansAmout());
        contractCountView.setText("" + loginUserInfo.getFollowAmount());
        seeCountView.setText("" + loginUserInfo.getVisitAmount());
        initAuthDialogs();
    }

    /**
     * Runs on the main thread because each branch touches views or starts a request whose response
     * updates them. AUTH_PASSED is ignored, and codes not listed here do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventMessage event) {
        if (EventMessage.EVENT_CODE_REFRESH_USER_INFO == event.getCode()) {
            refreshUserInfo();
        } else if (EventMessage.EVENT_CODE_AUTH_PASSED == event.getCode()) {
            return; //没用进行操作
        } else if (EventMessage.EVENT_CODE_TAB_ME_REFRESH == event.getCode()) {
            // The fetched user comes back through readSuccess, which saves it and redraws the
            // header.
            sendHttpPostRequest(ApiUrls.GET_USER_INFO, new CommonMap(context));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_center, container, false);
        titleView = (EmojiconTextView) view.findViewById(R.id.title_tv);
        labelViews = (UserLabelView) view.findViewById(R.id.label_views);

        fansCountView = (TextView) view.findViewById(R.id.fans_count_tv);
        contractCountView = (TextView) view.findViewById(R.id.contract_count_tv);
        seeCountView = (TextView) view.findViewById(R.id.see_count_tv);

        flagView = (ImageView) view.findViewById(R.id.flag_img);
        msgView = (TextView) view.findViewById(R.id.msg_tv);
        authLayout = (LinearLayout) view.findViewById(R.id.authentication_btn);
        authLayout.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        userImageView = (CommonUserImageView) view.findViewById(R.id.user_img);
        inviteCountView = (TextView) view.findViewById(R.id.invate_count_tv);
        helpCountView = (TextView) view.findViewById(R.id.help_count_tv);
        liveCountView = (TextView) view.findViewById(R.id.live_count_tv);
        inviteLayout = (LinearLayout) view.findViewById(R.id.invate_layout);
        helpLayout = (LinearLayout) view.findViewById(R.id.help_layout);
        stateView = (UserStateLabelView) view.findViewById(R.id.state_tv);
        livePointView = (ImageView) view.findViewById(R.id.live_point);
        helpPointView = (ImageView) view.findViewById(R.id.help_point);
        typeView = (TextView) view.findViewById(R.id.type_tv);

        // Only pull-to-refresh is used; loading more is turned off.
        refreshLayout.setEnableLoadmore(false);

        dynamicCountView = (TextView) view.findViewById(R.id.witter_count_tv);

        // Every clickable view is routed to this fragment's onClick, which dispatches on the view
        // id.
        view.findViewById(R.id.setting_tv).setOnClickListener(this);
        view.findViewById(R.id.witter_layout).setOnClickListener(this);
        liveLayout = (LinearLayout) view.findViewById(R.id.live_layout);
        chargeView = (TextView) view.findViewById(R.id.charge_tv);

        view.findViewById(R.id.fans_btn).setOnClickListener(this);
        view.findViewById(R.id.invite_friend_tv).setOnClickListener(this);
        view.findViewById(R.id.contract_btn).setOnClickListener(this);
        view.findViewById(R.id.user_info_layout).setOnClickListener(this);
        view.findViewById(R.id.see_layout).setOnClickListener(this);

        inviteLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        chargeView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so events stop reaching the fragment once
        // its views are gone, and a recreated view registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing ends here and starts in onResume under the same page name.
        TCAgent.onPageEnd(context, "我的页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(context, "我的页面");
        // The user-center and stats requests go out on every resume, so the counts refresh when
        // the user returns from another screen.
        loadUserCenter();
        sendHttpPostRequest(ApiUrls.USER_STATS, new CommonMap(context));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so this check guards against
        // registering again without an unregister in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The header is drawn from the cached user first, and the fetch that follows brings fresh
        // data that redraws it.
        refreshUserInfo();
        sendHttpPostRequest(ApiUrls.GET_USER_INFO, new CommonMap(context));
    }

    @Override
    protected void readError(String errorMsg, String uri) {
        super.readError(errorMsg, uri);
    }

    /**
     * Responses to all three requests arrive here and are told apart by URL. An empty body is
     * dropped for all of them.
     */
    @Override
    protected void readSuccess(String result, String uri) {
        super.readSuccess(result, uri);
        if (StringUtils.isEmpty(result)) {
            return;
        }
        if (uri.equals(ApiUrls.GET_USER_INFO)) {
            if (StringUtils.isEmpty(result)) {
                return;
            }
            LoginBean getUserInfoBean = JSONHelper.getObject(result, LoginBean.class);
            // Only event "0000" counts as success. The user is saved to the session before the
            // redraw because refreshUserInfo reads it back from there.
            if (getUserInfoBean != null && getUserInfoBean.getEvent().equals("0000")) {
                UserSession.saveUserInfo(context, getUserInfoBean.getData().getUserInfo());
                refreshUserInfo();
            }
        } else if (ApiUrls.USER_CENTER.equals(uri)) { //获取用户中心的数据
            WBaseBean response = JSONHelper.getObject(result, WBaseBean.class);
            if (response == null) {
                ToastUtils.showToast(context, "请求失败，请重试");
                return;
            }
            if (!"0000".equals(response.getEvent())) {
                ToastUtils.showToast(context, response.getMessage());
                return;
            }
            // Only the userInfo key of the data is read. A zero count shows a prompt to publish a
            // first post or invitation; otherwise the count is followed by its unit, so 3 posts
            // show "3条".
            userCenterInfo = JsonUtils.toObjectByKey("userInfo", response.getData(), UserCenterBean.DataBean.UserInfoBean.class);
            if (userCenterInfo != null) {
                if (userCenterInfo.getDynamicCount() == 0) {
                    dynamicCountView.setText("发布第一条动态");
                } else {
                    dynamicCountView.setText(String.valueOf(userCenterInfo.getDynamicCount()) + "条");
                }
                if (userCenterInfo.getDateCount() == 0) {
                    inviteCountView.setText("发布第一个邀约");
                } else {
                    inviteCountView.setText(String.valueOf(userCenterInfo.getDateCount()) + "个");
                }
            }
        } else if (ApiUrls.USER_STATS.equals(uri)){
            WBaseBean response = JSONHelper.getObject(result, WBaseBean.class);
            if (null == response) {
                ToastUtils.showToast(context, "请求失败，请重试");
                return;
            }
            if (!"0000".equals(response.getEvent())) {
                ToastUtils.showToast(context, response.getMessage());
                return;
            }
            // The generic data object is serialized and parsed again to turn it into
            // ActivityStats.
            statsBean = JSON.parseObject(JSON.toJSONString(response.getData()), ActivityStats.class);
            // A zero help amount clears the text and hides the dot. A non-zero amount shows the
            // question count in pink with the dot.
            if (statsBean.getAmount() == 0) {
                helpCountView.setText("");
                helpPointView.setVisibility(View.GONE);
            } else {
                helpCountView.setText("有" + statsBean.getAmount() + "个问题需要您的回答");
                helpCountView.setTextColor(Color.parseColor("#FE67A4"));
                helpPointView.setVisibility(View.VISIBLE);
            }
            // An unpaid amount from the cached session user takes priority over the activity
            // count. For example, 2 unpaid shows "2个活动待付款" in pink with the dot, whatever the
            // stats say.
            if (loginUserInfo.getUnpayAmount() != 0) {
                livePointView.setVisibility(View.VISIBLE);
                liveCountView.setTextColor(Color.parseColor("#FE67A4"));
                liveCountView.setText(loginUserInfo.getUnpayAmount() + "个活动待付款");
            } else { // 显示参与的活动个数
                if (statsBean.getActivityCount() == 0) {
                    liveCountView.setTextColor(Color.parseColor("#666666"));
                    liveCountView.setText("参加第一个活动");
                    livePointView.setVisibility(View.GONE);
                } else {
                    liveCountView.setTextColor(Color.parseColor("#666666"));
                    // Counts above 999 show a plus sign before the full number, so 1200 becomes
                    // "+1200"; smaller counts get the unit suffix.
                    if (statsBean.getActivityCount() > 999) {
                        liveCountView.setText("+" + statsBean.getActivityCount());
                    } else {
                        liveCountView.setText(String.valueOf(statsBean.getActivityCount()) + "个");
                    }
                    livePointView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every case except the visitor list logs an analytics event before it navigates.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fans_btn: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击我的朋友");
                startActivity(new Intent(context, UserFansListActivity.class));
                break;
            }
            case R.id.invite_friend_tv: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击邀请朋友");
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            }
            case R.id.contract_btn: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击通讯录");
                startActivity(new Intent(context, ContractActivity.class));
                break;
            }
            case R.id.setting_tv: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击设置");
                startActivity(new Intent(context, UserSettingActivity.class));
                break;
            }
            case R.id.user_info_layout: { //进入个人主页
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "进入个人主页");
                Bundle bundle = new Bundle();
                Intent meIntent = new Intent(context, UserCenterPagerActivity.class);
                // The profile page receives the user's own id under the other_user_id key.
                bundle.putString("other_user_id", loginUserInfo.getUserId());
                meIntent.putExtras(bundle);
                startActivity(meIntent);
                break;
            }
            case R.id.see_layout: {
                Intent intent = new Intent(context, VisitorListActivity.class);
                // Passes the user's id, role and nickname to the visitor list; the nickname is
                // prefixed with an empty string, so a null name arrives as the text "null".
                intent.putExtra("USER_ID", loginUserInfo.getUserId());
                intent.putExtra("role", loginUserInfo.getRole());
                intent.putExtra("USER_NAME", "" + loginUserInfo.getNickName());
                startActivity(intent);
                break;
            }
            case R.id.authentication_btn: { //身份认证
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击身份认证");
                startActivity(new Intent(context, IdentityAuditActivity.class));
                break;
            }
            case R.id.witter_layout: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击我的动态");
                    //跳转对应的动态页面
                    if (null != userCenterInfo) {
                        // With no posts yet, this opens the publisher with type "5" and open_type
                        // 3; otherwise it shows the user's post list in the single-fragment host.
                        // Nothing happens before the user-center response arrives.
                        if (userCenterInfo.getDynamicCount() == 0) {
                            Intent intent = new Intent(context, PublishMeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "5");
                            bundle.putInt("open_type", 3);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, InnerSingleFragmentActivity.class);
                            intent.putExtra("FRAGMENT_NAME", "user_witter");
                            startActivity(intent);
                        }
                    }
                break;
            }
            case R.id.invate_layout: {
                //先判断用户的身份审核.待审核 未审通过未认证, 弹出对话框
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击我的邀约");
                // The status is read from UserSession again rather than from loginUserInfo. An
                // empty status ends the click, code 1 shows the review dialog, codes 0 and 3 show
                // the verification dialog, and any other code goes on to the invitations.
                String auth = UserSession.getReturneesStatus(context);
                if (StringUtils.isEmpty(auth)) {
                    return;
                }
                if (auth.equals("1")) {
                    reviewDialog.show();
                } else if (auth.equals("0")||auth.equals("3")) {
                    authDialog.show();
                }else {
                    //过审后跳入对应的邀约界面
                    if (null != userCenterInfo) {
                        // With no invitations yet, this opens the theme picker to create one;
                        // otherwise it opens the invitation list. Both need userCenterInfo to be
                        // set.
                        if (userCenterInfo.getDateCount() == 0) {
                            Intent intent = new Intent(context, InviteThemeSelectActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, InnerSingleFragmentActivity.class);
                            intent.putExtra("FRAGMENT_NAME", "user_invitation");
                            startActivity(intent);
                        }
                    }
                }
                break;
            }
            case R.id.help_layout: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击我的帮扶");
                Intent intent = new Intent(context, UserQuestionListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.live_layout: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击我的活动");
                if (null != statsBean) {
                    // With no activities, this posts JUMP_ACTIVITY for another subscriber to
                    // switch to the activity list; otherwise it opens the user's activity screen.
                    if (statsBean.getActivityCount() == 0) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.JUMP_ACTIVITY, "跳转活动列表"));
                    } else {
                        startActivity(new Intent(context, UserOutDoorSortActivity.class));
                    }
                }
                break;
            }
            case R.id.charge_tv: {
                TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击我的账单");
                startActivity(new Intent(context, ChargeListActivity.class));
                break;
            }
        }
    }
}
