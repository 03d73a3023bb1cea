/*
 * Shows the badges passed in through the intent as swipeable pages, reports their org ids to the
 * server, and lets the user share the badge on the current page. init turns the badge_list extra
 * into one fragment per badge and keeps currentIndex in step with the selected page. The share
 * button, readSuccess and showShareDialog all read the badge at currentIndex, so they always act
 * on the page in view. Leaving goes through onBackPressed, which either finishes at once or first
 * shows a certification prompt, depending on the stored returnee status.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.UserOrgLogoBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.fragment.UserBadgeFragment;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.widget.ClipPageTransformer;
import com.brabevel.common.widget.ClipViewPager.ClipViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserGetBadgeActivity extends BaseActivity {


    private ClipViewPager viewPager;
    private TextView shareTv;

    /**
     * Share link from the last GET_SHARE_URL response; null when that response or its data block
     * was missing.
     */
    private String shareUrl;
    private List<UserBadgeFragment> fragments;
    ArrayList<UserOrgLogoBean.DataBean.ListBean> badgeList;
    Dialog shareDialog;
    /**
     * Index into both badgeList and fragments of the page last selected; starts at 0 and is
     * changed only by the page-change listener set up in init.
     */
    private int currentIndex;
    /**
     * Org id of the badge whose share dialog opened last; a pending logo load compares against it
     * to drop results meant for an earlier dialog.
     */
    private String orgId;
    private LinearLayout contentView;
    /**
     * Thumbnail handed to the share calls; it starts as the app logo and is replaced when the
     * badge logo finishes loading.
     */
    private Bitmap shareBitmap;
    private CommonDialog confirmDialog;

    @Override
    protected void init() {
        super.init();
        fragments = new ArrayList<>();
        // Uses viewPager, which is assigned only in findViews, so findViews must already have run;
        // the badge_list extra is cast straight to a list of badge beans.
        badgeList = (ArrayList<UserOrgLogoBean.DataBean.ListBean>) getIntent().getSerializableExtra("badge_list");
        // Joins the org ids with commas and no trailing separator, e.g. ids 11, 12 and 13 become
        // "11,12,13", so one READ_ORG_BADGES request covers every shown badge.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < badgeList.size(); i++) {
            stringBuffer.append(badgeList.get(i).getOrgId());
            if (i != badgeList.size() - 1) {
                stringBuffer.append(",");
            }
        }
        CommonMap map = new CommonMap(AppContext.context);
        map.put("orgIds", stringBuffer.toString());
        sendHttpPostRequest(ApiUrls.READ_ORG_BADGES, map);
        // Builds one fragment per badge in list order, each given its bean under the key badge, so
        // page i shows badgeList entry i and currentIndex can index both lists.
        for (UserOrgLogoBean.DataBean.ListBean bean : badgeList) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("badge", bean);
            UserBadgeFragment fragment = new UserBadgeFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new BadgePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setPageTransformer(true, new ClipPageTransformer());
        viewPager.setSpeedScroller(100);
        // A limit of size minus one keeps every badge page alive once created, e.g. 4 badges give
        // a limit of 3.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();

        contentView = (LinearLayout) findViewById(R.id.content_view);
        viewPager = (ClipViewPager) findViewById(R.id.view_pager);
        shareTv = (TextView) findViewById(R.id.share_tv);
        // Requests a share link for the badge on the current page with type 30; the dialog opens
        // only once readSuccess gets a non-empty URL back.
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMap map = new CommonMap(mContext);
                map.put("type", "30");
                map.put("xid", badgeList.get(currentIndex).getOrgId());
                sendHttpPostRequest(ApiUrls.GET_SHARE_URL, map);

            }
        });
        findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing takes the same exit path as the back key, including the possible
                // certification prompt.
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_get_badge);
    }

    @Override
    protected void readSuccess(String result, String method) {
        super.readSuccess(result, method);
        // Other responses, such as the one for the READ_ORG_BADGES request sent from init, get no
        // handling here beyond the base class.
        if (ApiUrls.GET_SHARE_URL.equals(method)) {
            ShareBean shareBean = JSONHelper.getObject(result, ShareBean.class);

            // A missing bean or data block leaves shareUrl null, and the isEmpty check then skips
            // the dialog.
            shareUrl = (shareBean == null || shareBean.getData() == null) ? null : shareBean.getData().getUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                showShareDialog();
            }
        }
    }

    private void showShareDialog() {
        // Records which badge this dialog is for, so the asynchronous logo callback below can tell
        // whether it still matches.
        orgId = badgeList.get(currentIndex).getOrgId();
        // Title and desc are captured by the button listeners below, so they keep this badge's
        // text even if the page changes while the dialog is open.
        String title = "我是" + UserSession.getNickName(AppContext.context) + "，" + badgeList.get(currentIndex).getOrgName() + "会员";
        String desc = badgeList.get(currentIndex).getIntroduction() + "";

        final String loadOrgId = orgId;
        // Sets the app logo first, so a share tapped before the badge logo arrives still sends a
        // thumbnail; whatever shareBitmap holds at tap time is what gets sent.
        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        Glide.with(getApplicationContext())
                .load(badgeList.get(currentIndex).getOrgLogo())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        // Drops a result whose badge no longer matches orgId, which happens when a
                        // share dialog for another badge was opened before this load finished.
                        if (!TextUtils.equals(loadOrgId, orgId)) {
                            return;
                        }
                        if (resource != null) {
                            shareBitmap = BitmapUtils.compress(resource, 25.0);
                        } else {
                            shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                        }

                    }
                });


        // Bottom-anchored sheet that closes on a tap outside and is stretched to the full screen
        // width below.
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
        view.findViewById(R.id.tv_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons send the same link, title, description and current
                // shareBitmap; they differ only in the last argument, 2 here and 1 for the other
                // button.
                WeChatShare.getInstance().init(UserGetBadgeActivity.this).shareWebpage(shareUrl, title + "", desc, shareBitmap, 2);
                shareDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.getInstance().init(UserGetBadgeActivity.this).shareWebpage(shareUrl, title + "", desc, shareBitmap, 1);
                shareDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_seax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publish screen only when redirectByLoginState returns false; the
                // bundle carries the badge's id, logo URL and introduction with type 10 and the
                // fetched share URL.
                if (!UserSession.redirectByLoginState(AppContext.context)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("extId", badgeList.get(currentIndex).getOrgId());
                    bundle.putString("thumbnail", badgeList.get(currentIndex).getOrgLogo());
                    bundle.putString("type", "10");
                    bundle.putString("desc", badgeList.get(currentIndex).getIntroduction());
                    bundle.putString("url", shareUrl);
                    Intent intent = new Intent(AppContext.context, PublishMeActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    shareDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves the badge screen too, through onBackPressed, not just the
                // dialog.
                shareDialog.dismiss();
                onBackPressed();
            }
        });
        shareDialog.show();
    }


    /**
     * Serves the activity's fragments list by position, so its order and count match badgeList.
     */
    class BadgePagerAdapter extends FragmentPagerAdapter {
        private List<UserBadgeFragment> fragments;

        public BadgePagerAdapter(FragmentManager fm, List<UserBadgeFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected boolean isShowHeaderBar() {
        // The header bar is hidden; the layout provides its own close image wired up in findViews.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Hides the badge content first, so only the certification dialog shows if one opens. The
        // base back handling is not called; the activity finishes explicitly with a fade-out.
        contentView.setVisibility(View.GONE);
        // For returnee status 0 or 3, offer certification before leaving
        if (UserSession.getReturneesStatus(AppContext.context).equals("0")
                || UserSession.getReturneesStatus(AppContext.context).equals("3")) {
            showAuthDialog();
        } else {
            finish();
            overridePendingTransition(R.anim.fade_out, 0);
        }
    }

    /**
     * Both buttons end by finishing with the same fade-out; the positive one first starts
     * IdentityAuditActivity.
     */
    private void showAuthDialog() {

        confirmDialog = new CommonDialog(UserGetBadgeActivity.this);
        confirmDialog.setDialogTitle("申请成为平台认证海归");
        confirmDialog.setMessage("认证成功后你可以\n·结识海归朋友\n·参加海归专属活动\n·申请免税汽车等海归权益");

        confirmDialog.setNegativeTextColor(R.color.assist_99);
        confirmDialog.setNegativeText("取消");

        confirmDialog.setPositiveTextColor(R.color.text_common_blue);
        confirmDialog.setPositiveText("去认证");

        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppContext.context, IdentityAuditActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_out, 0);
            }
        });

        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_out, 0);
            }
        });
        confirmDialog.show();
    }
}
