/*
 * Shows one organization's profile page: a blurred header image, avatar, counts, introduction,
 * follow and join buttons, and a two-tab pager. Every onResume requests ORG_INFO. The first
 * successful reply stores orgInfo and calls populateViews; later replies only refresh the join
 * state and the visibility of the counts and follow button. Replies to sendHttpPostRequest come
 * back through readSuccess or readError and are told apart by the request URL. Those replies drive
 * following, unfollowing, the share link and membership binding, while the share link is
 * coordinated through shareUrl and pendingShare. An event-bus subscription, registered in onCreate
 * and removed in onDestroy, applies review and binding updates that are posted from elsewhere.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.MatchBean;
import com.cytalix.tutor.bean.OrganizationMsgBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.ui.fragment.OrganizationActivityFragment;
import com.cytalix.tutor.ui.fragment.OrgWitterListFragment;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.AnimExpandableTextView;
import com.brabevel.common.widget.HeadBar;
import com.brabevel.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on inherited hooks: findViews must run before init, because init uses errorTv and
 * headBar. Every network call started with sendHttpPostRequest gets its answer in readSuccess or
 * readError together with its URL.
 */
public class OrganizationPagerActivity extends BaseActivity {

    /**
     * Decides whether the join label may be shown. It is false when check status is 1, when
     * disable is "0" or when the session role is "3", and true otherwise. It is recomputed in
     * populateViews and on every later ORG_INFO reply, and read by updateJoinVisibility.
     */
    public boolean joinable;

    private ImageView bgImage, userImage;

    /**
     * Built once in findViews, before any request can reply. It is shown when a bind reply carries
     * match value 3, whether from the share sheet path or from the phone dialog.
     */
    private CommonDialog memberErrorDialog;
    private TextView nameTv;
    private HeadBar headBar;

    private AnimExpandableTextView introTv;
    private TextView errorTv;
    private PagerSlidingTabStrip pagerTabStrip;
    private ViewPager viewPager;

    /**
     * Read from the "USER_ID" intent extra in init. It is sent as orgId, xid or organizationId
     * depending on the endpoint, and handed to both tab fragments.
     */
    private String orgId;

    public TextView praiseCountTv;

    /**
     * Stays null until the first ORG_INFO reply with event "0000". That null check is what limits
     * populateViews to one run. Later replies never replace it, so follow state, check status and
     * bind flag are changed on this object in place.
     */
    private OrganizationMsgBean.OrganizationMsgData orgInfo;
    /**
     * Filled once in populateViews: the user list fragment at index 0 and the activity fragment at
     * index 1. These indexes match tabTitles and the position argument of isListAtBottom.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private OrganizationActivityFragment orgFragment;
    private OrgWitterListFragment userFragment;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Tab titles, index-aligned with the fragments list.
     */
    private String[] tabTitles = { "动态", "活动" };

    /**
     * Rebuilt on each showBindDialog call. It is null-checked before dismissal because the
     * BIND_ORG success branch can run when no phone dialog was ever opened.
     */
    private Dialog bindDialog;

    public TextView attentionCountTv, joinTv;
    private TextView dynamicsCountTv, activityCountTv;

    private AppBarLayout appBarLayout;

    private LinearLayout countLayout;
    private TextView attentionButton;

    // scrollingDown and verticalOffset follow the app bar's offset changes
    public boolean enabled, scrollingDown;
    /**
     * Last app bar offset seen by the offset listener; zero counts as not yet seeded.
     */
    int verticalOffset;

    /**
     * Link used by the share sheet, filled from the SHARE_URL reply. While it is empty,
     * onShareClick fetches it first instead of opening the sheet.
     */
    public String shareUrl;

    /**
     * Set by onShareClick when the link is still missing, so the SHARE_URL reply opens the sheet.
     * showShareDialog clears it, so other SHARE_URL replies only cache the link.
     */
    boolean pendingShare;

    /**
     * Share thumbnail, written asynchronously by the image load in populateViews.
     */
    private Bitmap shareBitmap;

    /**
     * Runs only from the first successful ORG_INFO reply, with orgInfo set and all views found. It
     * fills the header, builds the pager once and applies follow, review and join state.
     */
    private void populateViews() {
        CommonMap params = new CommonMap(mContext);
        params.put("type", "15");
        params.put("xid", orgId);
        // Requests the share link with type "15" in advance. Unless the user already tapped share,
        // pendingShare is false and the reply only stores shareUrl.
        sendHttpPostRequest(ApiUrls.SHARE_URL, params);

        // The application context ties this load to the application's lifecycle rather than to
        // this activity. Until the load completes, shareBitmap is null and a share passes null.
        // A null resource falls back to the app logo.
        Glide.with(getApplicationContext())
                .load(orgInfo.getImgUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource != null){
                            // The loaded image goes through BitmapUtils.compress before it is kept
                            // as the share thumbnail.
                            shareBitmap = BitmapUtils.compress(resource, 25.0);
                        }else{
                            shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                        }
                    }
                });

        // A second load of the same image, blurred through the Glide bitmap pool, fills the header
        // background. It is tied to this activity rather than the application.
        Glide.with(this)
                .load(orgInfo.getImgUrl())
                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this, Glide.get(this).getBitmapPool()))
                .into(bgImage);

        ImageLoader2.loadHeadImage(this, orgInfo.getImgUrl(), userImage);

        // The enter transition was postponed in onCreate. Waiting 200 ms after starting the avatar
        // load gives the image time to appear before the shared transition runs.
        userImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                supportStartPostponedEnterTransition();
            }
        }, 200);

        nameTv.setText(orgInfo.getOrgName());
        // Prefixing "" always produces a String, so setText never reads the value as a string
        // resource id.
        dynamicsCountTv.setText("" + orgInfo.getDynamicsCount());
        activityCountTv.setText("" + orgInfo.getActNum());
        praiseCountTv.setText("" + orgInfo.getFavorsCount());
        attentionCountTv.setText("" + orgInfo.getMemberCount());
        introTv.setText("" + orgInfo.getIntroduction());

        // The user list tab gets orgId under "USER_ID" and the organization's associated user id
        // under "targetId".
        Bundle userArgs = new Bundle();
        userArgs.putString("USER_ID", orgId);
        userArgs.putString("targetId", orgInfo.getAssociatedUserId());
        userFragment = new OrgWitterListFragment();
        userFragment.setArguments(userArgs);

        orgFragment = new OrganizationActivityFragment();
        Bundle args = new Bundle();
        args.putString("ORG_ID", orgId);
        orgFragment.setArguments(args);

        fragments.add(userFragment);
        fragments.add(orgFragment);

        // The adapter and tab strip are bound here only. Because populateViews runs once, the
        // fragment list is never filled twice.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(viewPager);

        // Follow state 0 selects the not-following style and any other value selects the following
        // style. These are the same three settings the UNFOLLOW and FOLLOW replies apply.
        if (orgInfo.getIsfollow() == 0) {
            attentionButton.setText(getString(R.string.attention));
            attentionButton.setTextColor(ContextCompat.getColor(AppContext.context, R.color.white));
            attentionButton.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);
        } else {
            attentionButton.setText("已关注");
            attentionButton.setBackgroundResource(R.drawable.bg_common_attentioned);
            attentionButton.setTextColor(ContextCompat.getColor(AppContext.context, R.color.assist_66));
        }

        // Check status 0 greys the join label and stops its clicks. Other values leave the label
        // as laid out, and joinable alone decides whether it shows.
        if (orgInfo.getCheckStatus() == 0) {
            joinTv.setText("审核中");
            joinTv.setClickable(false);
            joinTv.setBackgroundColor(Color.parseColor("#CC666666"));
        }

        // 是否允许点击加入按钮
        joinable = (orgInfo.getCheckStatus() == 1 || orgInfo.getDisable().equals("0") || UserSession.getRole(
                AppContext.context).equals("3")) ? false : true;

        // With isTop true, visibility depends only on joinable.
        updateJoinVisibility(true);

        // Disable "0" hides both the counts row and the follow button; any other value shows them.
        countLayout.setVisibility(orgInfo.getDisable().equals("0") ? View.GONE : View.VISIBLE);
        attentionButton.setVisibility(orgInfo.getDisable().equals("0") ? View.GONE : View.VISIBLE);

    }

    /**
     * Kept as a field so the click listeners inside the sheet can dismiss it. Each showShareDialog
     * call replaces it.
     */
    Dialog shareDialog;

    /**
     * Builds a full-width bottom sheet with two share targets, a cancel entry and a
     * membership-bind entry, then shows it. It clears pendingShare at the end so a later link
     * reply does not open a second sheet.
     */
    private void showShareDialog() {
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_share, null);

        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view);

        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context); // 宽度
        dialogWindow.setAttributes(lp);

        // Both share targets pass the same link, name, introduction and thumbnail, differing only
        // in the last argument: 2 here and 1 below. shareBitmap is still null if the image load
        // has not finished.
        view.findViewById(R.id.tv_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet can open before org info loads, because the share button is set up in
                // init. Without orgInfo the tap does nothing and the sheet stays open.
                if (orgInfo != null) {
                    WeChatShare.getInstance()
                            .init(OrganizationPagerActivity.this)
                            .shareWebpage(shareUrl, orgInfo.getOrgName(), orgInfo.getIntroduction(), shareBitmap, 2);
                    shareDialog.dismiss();
                }

            }
        });

        view.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgInfo != null) {
                    WeChatShare.getInstance()
                            .init(OrganizationPagerActivity.this)
                            .shareWebpage(shareUrl, orgInfo.getOrgName(), orgInfo.getIntroduction(), shareBitmap, 1);
                    shareDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        // A spare entry in the sheet layout is reused for binding. setCompoundDrawables draws
        // nothing without bounds, so the icon is first given its minimum size.
        TextView dsTextView = (TextView) view.findViewById(R.id.tv_ds);
        dsTextView.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(AppContext.context, R.mipmap.ds_img);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        dsTextView.setCompoundDrawables(null, drawable, null, null);
        dsTextView.setText("我要绑定会籍");
        dsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind request goes out only when redirectByLoginState returns false, and it
                // carries no phone number. Its reply is handled in the BIND_ORG branch of
                // readSuccess, where match 0 opens showBindDialog to ask for one.
                if (!UserSession.redirectByLoginState(AppContext.context)) {
                    CommonMap params = new CommonMap(AppContext.context);
                    params.put("organizationId", orgId);
                    sendHttpPostRequest(ApiUrls.BIND_ORG, params);
                    shareDialog.dismiss();
                }
            }
        });

        shareDialog.show();

        pendingShare = false;
    }

    /**
     * Unlike the sheet's bind entry, this dialog posts through HttpUtils with its own callback.
     * Its replies never reach readSuccess, and errors appear in the dialog's tip line instead of a
     * toast.
     */
    private void showBindDialog() {
        bindDialog = new Dialog(this);

        View v_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_bind_org, null);

        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.setContentView(v_dialog);

        Window dialogWindow = bindDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context); // 宽度
        dialogWindow.setAttributes(lp);

        TextView titleTV = (TextView) v_dialog.findViewById(R.id.title_tv);
        titleTV.setText("请填写申请加入  ");
        // The organization name is taken from nameTv, which populateViews fills. It is coloured
        // over its whole length and placed between the two fixed text parts of the title.
        SpannableString spanStr = new SpannableString(nameTv.getText().toString() + "");// 需要操作的文本
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.context, R.color.common_text_blue)), 0, spanStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTV.append(spanStr);
        titleTV.append("  会员时入会申请表预留的手机号");

        TextView nameTV = (TextView) v_dialog.findViewById(R.id.name_tv);
        // The name shown is the one stored in the user session, not something the user types.
        nameTV.setText(UserSession.getUserName(AppContext.context));

        final TextView tipsTV = (TextView) v_dialog.findViewById(R.id.tips_tv);

        final EditText phoneTV = (EditText) v_dialog.findViewById(R.id.phone_tv);

        v_dialog.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bindDialog.dismiss();
            }
        });
        v_dialog.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field only sets the tip text; no request is sent.
                if (StringUtils.isEmpty(phoneTV.getText().toString())) {
                    tipsTV.setText("请填写手机号码");
                } else {
                    tipsTV.setText("");
                    CommonMap params = new CommonMap(AppContext.context);
                    params.put("cellphone", phoneTV.getText().toString());
                    params.put("organizationId", orgId);
                    HttpUtils.postRequest(AppContext.context, ApiUrls.BIND_ORG, params, new StringCallback() {
                        @Override
                        public void onResponse(boolean success, String response, Request request,
                                                        @Nullable Response e) {
                            MatchBean matchBean = JSONHelper.getObject(response, MatchBean.class);
                            if (null != matchBean) {
                                // An event other than "0000" shows the server message in the tip.
                                // Match 0 asks to retry, match 3 shows memberErrorDialog over this
                                // dialog, and any other match value closes the dialog and
                                // continues to the web step.
                                if (!matchBean.getEvent().equals("0000")) {
                                    tipsTV.setText("" + matchBean.getMessage().toString());
                                } else if (matchBean.getData().getMatch() == 0) {
                                    tipsTV.setText("数据匹配失败，请重新再试");
                                } else if (matchBean.getData().getMatch() == 3) {
                                    memberErrorDialog.show();
                                } else {
                                    if (bindDialog != null) {
                                        bindDialog.dismiss();
                                    }
                                    // Fetches a second link with type "26". A non-empty URL opens
                                    // LHBaseWebViewActivity with the bar hidden, passing orgId and
                                    // the typed phone as extra parameters.
                                    CommonMap params = new CommonMap(AppContext.context);
                                    params.put("type", "26");
                                    HttpUtils.postRequest(AppContext.context, ApiUrls.SHARE_URL, params, new StringCallback() {
                                        @Override
                                        public void onResponse(boolean success, String response, Request request,
                                                                        @Nullable Response e) {
                                            if (!StringUtils.isEmpty(response)) {
                                                ShareBean bean = JSONHelper.getObject(response, ShareBean.class);
                                                if (null != bean && bean.getEvent().equals("0000")) {
                                                    String url = bean.getData().getUrl();

                                                    if (!StringUtils.isEmpty(url)) {
                                                        Map<String, String> extParam = new HashMap<>();
                                                        WebViewBean webViewBean = new WebViewBean();
                                                        Bundle bundle = new Bundle();
                                                        webViewBean.setHideBar(true);
                                                        webViewBean.setUrl(url);
                                                        extParam.put("orgId", orgId);
                                                        // The phone is read again from the EditText.
                                                        // Dismissing the dialog leaves the view's text in
                                                        // place, so the typed number is still there.
                                                        extParam.put("cellphone", phoneTV.getText().toString());
                                                        webViewBean.setExtParam(extParam);
                                                        bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                                                        Intent intent = new Intent(OrganizationPagerActivity.this,
                                                                LHBaseWebViewActivity.class);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });

        bindDialog.show();
    }

    /**
     * Idempotent: a second call keeps the existing dialog.
     */
    private void initMemberErrorDialog() {
        if (memberErrorDialog == null) {
            memberErrorDialog = new CommonDialog(mContext);
            memberErrorDialog.setDialogTitle("抱歉，无法查询到您的会员资料");
            memberErrorDialog.setMessage("用户姓名和手机号需与入会申请表\n填写的姓名和手机号一致才可以完成匹配\n如有疑问，请联系组织负责人");
            memberErrorDialog.setSingleButton(true);
            memberErrorDialog.setPositiveText("知道了");
        }
    }

    /**
     * Expands the app bar with animation.
     */
    public void expandAppBar() {
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Passes the window token to the inherited hideKeyboard.
     */
    public void hideKeyboardWithToken(IBinder token) {
        hideKeyboard(token);
    }

    /**
     * Delivered on the main thread. Both branches write into orgInfo, so they expect org info to
     * have been loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrgEvent(EventMessage event) {
        // A refresh event marks the organization as under review locally and greys the join label.
        // joinable is not recomputed, so visibility changes only with the next ORG_INFO reply.
        if (EventMessage.EVENT_ORG_REFRESH == event.getCode()) {
            orgInfo.setCheckStatus(0);
            joinTv.setText("审核中");
            joinTv.setClickable(false);
            joinTv.setBackgroundColor(Color.parseColor("#CC666666"));
        } else if (EventMessage.EVENT_BIND_ORG == event.getCode()) {
            // Marks orgInfo as bound and posts a separate refresh event for other subscribers.
            orgInfo.setBind("1");
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_TAB_ME_REFRESH, ""));
        }
    }

    public void setScrollingDown(boolean scrollingDown) {
        this.scrollingDown = scrollingDown;
    }

    /**
     * True when the list is scrolled to its end and the pager shows the given tab. For example,
     * extent 600 plus offset 400 reaches range 1000, which counts as the bottom. A null view gives
     * false.
     */
    public boolean isListAtBottom(RecyclerView view, Context context, int position) {
        if (view != null) {
            return view.computeVerticalScrollExtent() + view.computeVerticalScrollOffset() >= view.computeVerticalScrollRange()
                    && viewPager.getCurrentItem() == position;
        }
        return false;
    }

    /**
     * The join label shows only when the caller reports the top position and joinable is true;
     * otherwise it is GONE.
     */
    public void updateJoinVisibility(boolean isTop) {
        if (isTop && joinable)
            joinTv.setVisibility(View.VISIBLE);
        else
            joinTv.setVisibility(View.GONE);
    }

    public boolean isScrollingDown() {
        return scrollingDown;
    }

    /**
     * With a known link the sheet opens at once. Otherwise the type "15" link is requested and
     * pendingShare makes the SHARE_URL reply open the sheet.
     */
    public void onShareClick() {
        if (StringUtils.isEmpty(shareUrl)) {
            CommonMap params = new CommonMap(mContext);
            params.put("type", "15");
            params.put("xid", orgId);
            sendHttpPostRequest(ApiUrls.SHARE_URL, params);
            pendingShare = true;
        } else {
            showShareDialog();
        }
    }

    /**
     * Looks up every view and wires the click listeners. Error label, follow button and join label
     * all route to onClick.
     */
    @Override
    protected void findViews() {
        super.findViews();
        // From here on, every call below that takes AppContext.context receives this activity.
        AppContext.context = this;

        // Created before any request is sent, so every match-3 reply finds the dialog ready.
        initMemberErrorDialog();

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        errorTv = (TextView) findViewById(R.id.error_tv);

        dynamicsCountTv = (TextView) findViewById(R.id.count_witter_tv);
        activityCountTv = (TextView) findViewById(R.id.count_outdoor_tv);
        praiseCountTv = (TextView) findViewById(R.id.count_parise_tv);
        attentionCountTv = (TextView) findViewById(R.id.count_attention_tv);
        countLayout = (LinearLayout) findViewById(R.id.count_layout);
        attentionButton = (TextView) findViewById(R.id.attention_tv);
        attentionButton.setOnClickListener(this);
        errorTv.setOnClickListener(this);

        bgImage = (ImageView) findViewById(R.id.bg_img);
        userImage = (ImageView) findViewById(R.id.user_img);
        nameTv = (TextView) findViewById(R.id.name_tv);
        headBar = (HeadBar) findViewById(R.id.head_bar);
        introTv = (AnimExpandableTextView) findViewById(R.id.intro_tv);
        pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        headBar.initStyle();
        headBar.setBackButton("  ", com.cytalix.tutor.R.color.white, com.cytalix.tutor.R.mipmap.ic_arrow_white, 10);

        headBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        joinTv = (TextView) findViewById(R.id.join_tv);
        joinTv.setOnClickListener(this);

        // App bar offsets are 0 when fully expanded and grow more negative as the bar collapses. A
        // rise means the bar is opening: from -200 to -150 the difference 50 sets scrollingDown
        // true, and -200 to -250 sets it false. When the stored value is 0 it is first seeded with
        // the new offset, so that step reads as a difference of 0 and gives false.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (verticalOffset == 0) {
                    verticalOffset = offset;
                }

                if (offset - verticalOffset > 0) {
                    setScrollingDown(true);
                    verticalOffset = offset;
                } else {
                    setScrollingDown(false);
                    verticalOffset = offset;
                }
            }
        });
    }

    /**
     * Needs errorTv and headBar from findViews. An empty id only shows the not-found text and
     * leaves out the share button; the ORG_INFO request from onResume still follows.
     */
    @Override
    protected void init() {
        super.init();
        orgId = getIntent().getStringExtra("USER_ID");
        if (TextUtils.isEmpty(orgId)) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText("没有找到相关组织");
        } else {
            headBar.setRightButton(com.cytalix.tutor.R.mipmap.ic_more_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick();
                }
            });
        }
    }

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    /**
     * Returns false; the screen uses its own HeadBar from the layout, set up in findViews.
     */
    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    /**
     * On API 21 and later, finishAfterTransition plays the shared-element return transition before
     * closing. The head bar's back button also comes here.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * The inherited handler runs first, then the view id picks the retry, follow or join action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Retry shows the loading text, repeats the ORG_INFO request and hides the error label
        // until the reply arrives.
        case R.id.error_tv:
            setLoadingText("正在加载...");
            CommonMap params = new CommonMap(this);
            params.put("orgId", orgId);
            sendHttpPostRequest(ApiUrls.ORG_INFO, params);
            errorTv.setVisibility(View.GONE);
            break;
        case R.id.attention_tv:
            // Needs loaded org info and a logged-in user. Follow state 0 sends FOLLOW and anything
            // else sends UNFOLLOW, both with the associated user id. The button and count change
            // only in readSuccess, after the server confirms.
            if (orgInfo != null && !UserSession.redirectByLoginState(AppContext.context)) {
                if (orgInfo.getIsfollow() == 0) {
                    CommonMap params1 = new CommonMap(AppContext.context);
                    params1.put("userId", orgInfo.getAssociatedUserId());
                    sendHttpPostRequest(ApiUrls.FOLLOW, params1);
                } else {
                    CommonMap params1 = new CommonMap(AppContext.context);
                    params1.put("userId", orgInfo.getAssociatedUserId());
                    sendHttpPostRequest(ApiUrls.UNFOLLOW, params1);
                }
            }
            break;
        case R.id.join_tv:
            // Opens ApplyOrgActivity on the organization's apply URL with the bar hidden, the
            // token attached and orgId as an extra parameter.
            if (!UserSession.redirectByLoginState(AppContext.context)) {
                if (orgInfo != null) {
                    Bundle bundle = new Bundle();
                    WebViewBean webViewBean = new WebViewBean();
                    webViewBean.setHideBar(true);
                    webViewBean.setUrl(orgInfo.getApplyUrl());
                    webViewBean.setAttachToken(true);
                    Map<String, String> extParam = new HashMap<>();
                    extParam.put("orgId", orgId);
                    webViewBean.setExtParam(extParam);
                    bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                    Intent intent = new Intent(mContext, ApplyOrgActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * The enter transition is postponed until an ORG_INFO reply or error starts it. The
     * isRegistered check keeps this object from registering twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_center);
        supportPostponeEnterTransition();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests org info on every resume, so coming back from the apply or bind pages refreshes the
     * join state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CommonMap params = new CommonMap(this);
        params.put("orgId", orgId);
        sendHttpPostRequest(ApiUrls.ORG_INFO, params);
    }

    /**
     * Only ORG_INFO failures change this screen. It starts the transition so the screen is not
     * held back, and offers the error label as a retry button.
     */
    @Override
    protected void readError(String error, String apiUrl) {
        super.readError(error, apiUrl);
        if (apiUrl.equals(ApiUrls.ORG_INFO)) {
            supportStartPostponedEnterTransition();
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText("加载失败，点击此处重试");
        }
    }

    /**
     * Dispatches on the request URL. The type "26" link requests go through HttpUtils callbacks
     * and never arrive here.
     */
    @Override
    protected void readSuccess(String response, String apiUrl) {
        super.readSuccess(response, apiUrl);
        if (apiUrl.equals(ApiUrls.ORG_INFO)) {
            // An empty body counts as a failure and starts the transition at once.
            if (StringUtils.isEmpty(response)) {
                supportStartPostponedEnterTransition();
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("加载失败，点击此处重试");
            } else {
                // Any non-empty body schedules the transition start after 200 ms, even when
                // parsing then fails.
                userImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        supportStartPostponedEnterTransition();
                    }
                }, 200);

                OrganizationMsgBean result = JSONHelper.getObject(response, OrganizationMsgBean.class);

                // An unparsable reply and an event other than "0000" both end at the same retry
                // text.
                if (null == result) {
                    errorTv.setVisibility(View.VISIBLE);
                    errorTv.setText("加载失败，点击此处重试");
                } else if (!result.getEvent().equals("0000")) {
                    errorTv.setVisibility(View.VISIBLE);
                    errorTv.setText("加载失败，点击此处重试");
                } else {
                    errorTv.setVisibility(View.GONE);
                    // The first success stores the data and fills everything. Later successes
                    // leave orgInfo, counts and name as they were, and only redo the review
                    // grey-out and joinable.
                    if (orgInfo == null) {
                        orgInfo = result.getData();
                        populateViews();
                    } else {
                        if (result.getData().getCheckStatus() == 0) {
                            joinTv.setText("审核中");
                            joinTv.setClickable(false);
                            joinTv.setBackgroundColor(Color.parseColor("#CC666666"));
                        }

                        // 是否允许点击加入按钮
                        joinable = (result.getData().getCheckStatus() == 1 || result.getData().getDisable().equals("0")
                                || UserSession.getRole(AppContext.context).equals("3")) ? false : true;

                        // joinable is false for check status 1, disable "0" or role "3", and true
                        // otherwise. A check status of 0 greys the button but does not change
                        // joinable.
                        updateJoinVisibility(true);
                    }

                    // Applied on both paths, using the newest reply's disable flag.
                    countLayout.setVisibility(result.getData().getDisable().equals("0") ? View.GONE : View.VISIBLE);
                    attentionButton.setVisibility(
                            result.getData().getDisable().equals("0") ? View.GONE : View.VISIBLE);
                }
            }
        } else if (apiUrl.equals(ApiUrls.FOLLOW)) {
            // On event "0000" the button switches to the following style and the shown count goes
            // up by one, so "12" becomes "13", and the local follow flag becomes 1. Any other
            // event shows the server message as a toast.
            if (!StringUtils.isEmpty(response)) {
                CommonConfirmBean bean = JSONHelper.getObject(response, CommonConfirmBean.class);
                if (null == bean) {
                    return;
                } else if (bean.getEvent().equals("0000")) {
                    attentionButton.setText("已关注");
                    attentionButton.setBackgroundResource(R.drawable.bg_common_attentioned);
                    attentionButton.setTextColor(ContextCompat.getColor(AppContext.context, R.color.assist_66));
                    attentionCountTv.setText("" + (Integer.parseInt(attentionCountTv.getText().toString()) + 1));
                    orgInfo.setIsfollow(1);
                } else {
                    ToastUtils.show(AppContext.context, bean.getMessage() + "");
                }
            }

        } else if (apiUrl.equals(ApiUrls.SHARE_URL)) {
            // The link is stored only when the reply has data. The sheet opens only if
            // pendingShare was set by onShareClick.
            ShareBean bean = JSONHelper.getObject(response, ShareBean.class);
            if (null != bean && null != bean.getData()) {
                shareUrl = bean.getData().getUrl();
            }

            if (pendingShare) {
                showShareDialog();
            }

        } else if (apiUrl.equals(ApiUrls.UNFOLLOW)) {
            // The reverse of FOLLOW: a confirmed unfollow restores the follow style, takes "13"
            // down to "12" and resets the flag to 0. Other replies change nothing.
            CommonConfirmBean bean = JSONHelper.getObject(response, CommonConfirmBean.class);
            if (null != bean && bean.getEvent().equals("0000")) {
                attentionButton.setText(getString(R.string.attention));
                attentionButton.setTextColor(ContextCompat.getColor(AppContext.context, R.color.white));
                attentionButton.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);
                attentionCountTv.setText("" + (Integer.parseInt(attentionCountTv.getText().toString()) - 1));
                orgInfo.setIsfollow(0);
            }
        } else if (apiUrl.equals(ApiUrls.BIND_ORG)) {
            // This is the reply to the bind entry in the share sheet. Event not "0000" shows a
            // toast, match 0 opens the phone dialog, match 3 shows memberErrorDialog, and any
            // other match value goes on to the type "26" web page.
            MatchBean matchBean = JSONHelper.getObject(response, MatchBean.class);
            if (null != matchBean) {
                if (!matchBean.getEvent().equals("0000")) {
                    ToastUtils.show(AppContext.context, matchBean.getMessage().toString() + "");
                } else if (matchBean.getData().getMatch() == 0) {
                    showBindDialog();
                } else if (matchBean.getData().getMatch() == 3) {
                    memberErrorDialog.show();
                } else {
                    if (bindDialog != null) {
                        bindDialog.dismiss();
                    }
                    CommonMap params = new CommonMap(AppContext.context);
                    params.put("type", "26");
                    HttpUtils.postRequest(AppContext.context, ApiUrls.SHARE_URL, params, new StringCallback() {
                        @Override
                        public void onResponse(boolean success, String response, Request request,
                                                        @Nullable Response e) {
                            if (!StringUtils.isEmpty(response)) {
                                ShareBean bean = JSONHelper.getObject(response, ShareBean.class);
                                if (null != bean && bean.getEvent().equals("0000")) {
                                    String url = bean.getData().getUrl();

                                    if (!StringUtils.isEmpty(url)) {
                                        Map<String, String> extParam = new HashMap<>();
                                        WebViewBean webViewBean = new WebViewBean();
                                        Bundle bundle = new Bundle();
                                        webViewBean.setHideBar(true);
                                        webViewBean.setUrl(url);
                                        extParam.put("orgId", orgId);
                                        // No number was typed on this path, so the phone comes
                                        // from the stored user info.
                                        extParam.put("cellphone", UserSession.getUserInfo(AppContext.context).getCellphone() + "");
                                        webViewBean.setExtParam(extParam);
                                        bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                                        Intent intent = new Intent(OrganizationPagerActivity.this,
                                                LHBaseWebViewActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
