/*
 * Shows one school's home page, which is built from a detail request for the SCHOOL_ID intent
 * extra. Network results come back through readSuccess and readError, keyed by API name. A first
 * good detail response binds the header, image strip, two-tab pager and favor count, and
 * prefetches the share link and badge bitmap. The enter transition is postponed in onCreate and
 * released once the detail outcome is known. Favor taps, share taps and EventBus refresh events
 * each post further requests, and their results are routed back through readSuccess. On back, the
 * favor count currently shown is returned to the caller.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.SchoolDetailBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.adapter.ImagePreviewAdapter;
import com.cytalix.tutor.ui.fragment.MilieuSchoolFragment;
import com.cytalix.tutor.ui.fragment.StudentListFragment;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.AnimExpandableTextView;
import com.brabevel.common.widget.PagerSlidingTabStrip;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolPagerActivity extends BaseActivity {

    private AppBarLayout appBar;
    private FrameLayout flatLayout;

    /**
     * These public flags are read through the getters below. scrollingUp is written by the app bar
     * offset listener, while scrollingDown changes only through setScrollingDown and nothing in
     * this class calls that.
     */
    public boolean scrollingDown;
    public boolean scrollingUp;

    /**
     * Holds the last vertical offset the app bar listener saw. A value of 0 counts as "not yet
     * seen", so the next callback stores its own offset first and compares against that.
     */
    int appBarOffset;

    private ImageView schoolImg;
    private ImageView animImg;
    private ImageView flagImg;
    private TextView nameTv;
    private TextView localNameTv;
    private ImageView floatBtn;
    private AnimExpandableTextView introTv;
    private RecyclerView imagesRecycler;
    private TextView plusTv;

    private TextView errorTv;

    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerTab;

    private StudentListFragment alumniFragment;

    private MilieuSchoolFragment circleFragment;

    private FragmentTabAdapter pagerAdapter;

    private TextView praisedCountTv;

    private RelativeLayout tipsLayout;

    private Animation praiseAnim1;
    private Animation praiseAnim2;
    private Animation praiseAnim3;

    /**
     * Alternates the icon animation on each successful favor. At 0, praiseAnim2 plays and the
     * value becomes 1; at 1, praiseAnim3 plays and the value goes back to 0.
     */
    private int praiseToggle = 0;

    private String schoolId;
    /**
     * Stays null until the first detail response with event "0000" arrives. Once it is set, later
     * detail responses only refresh representativeStatus and do not rebind the views.
     */
    SchoolDetailBean.SchoolDetailData school;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The order must match the order in which bindSchoolData adds fragments: the alumni list comes
     * first and the circle comes second.
     */
    private String[] tabTitles = new String[]{"认证校友", "校友圈"};

    /**
     * Copied from the detail data. A value of 1 hides the ambassador entry in the share sheet. A
     * value of 0, for a user from this school, opens the apply-success screen instead of the tip
     * screen.
     */
    private int representativeStatus;
    /**
     * Empty until a GET_SHARE_URL response arrives. onShareClicked uses its emptiness to decide
     * whether to request the link or open the sheet at once.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String logoUrl;
    /**
     * Filled asynchronously by the Glide callback in bindSchoolData, so it can still be null if
     * the user shares before the badge has loaded.
     */
    private Bitmap shareBitmap;

    /**
     * Set only when a share tap had to request the link first, so the response opens the sheet.
     * showShareDialog clears it, and the prefetch in bindSchoolData therefore only stores the link
     * and never pops the sheet.
     */
    boolean shareRequested;

    private CommonDialog certifyDialog;
    private CommonDialog auditDialog;

    private Dialog shareDialog;

    private void showShareDialog() {
        shareRequested = false;
        // A fresh Dialog is built on every call. The field always points to the newest one, and
        // that is the one the click handlers dismiss.
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view;

        view = LayoutInflater.from(this).inflate(R.layout.pop_window_share, null);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Setting the width to the full screen width makes the sheet span the whole bottom edge.
        layoutParams.width = DensityUtils.getScreenWidth(AppContext.context);
        window.setAttributes(layoutParams);

        view.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timeline handler below makes the same call; only this last argument differs,
                // 1 here and 2 there.
                WeChatShare.getInstance()
                        .init(SchoolPagerActivity.this)
                        .shareWebpage(shareUrl,shareTitle,shareDesc,shareBitmap,1);
                shareDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.getInstance()
                        .init(SchoolPagerActivity.this)
                        .shareWebpage(shareUrl,shareTitle,shareDesc,shareBitmap,2);

                shareDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        // The ambassador entry is first made visible with an icon and text. It is then either
        // hidden again or given a click handler, depending on the check below.
        TextView dsTextView = (TextView) view.findViewById(R.id.tv_ds);
        dsTextView.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(AppContext.context, R.mipmap.ic_ds);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        dsTextView.setCompoundDrawables(null, drawable, null, null);
        dsTextView.setText("申请成为校园大使");

        // The entry is hidden when this school's representativeStatus is 1 or the stored role is
        // "3". In every other case the click handler below is attached.
        if (representativeStatus == 1 || UserSession.getRole(AppContext.context).equals("3")) {
            view.findViewById(R.id.tv_ds).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_ds).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole check runs only when redirectByLoginState returns false.
                    if (!UserSession.redirectByLoginState(AppContext.context)) {
                        // A returnees status of "1" gets the under-review toast, and "0" or "3"
                        // gets the go-certify toast. Any other value falls through to the
                        // temporary check.
                        String returneesStatus = UserSession.getReturneesStatus(AppContext.context);
                        if (returneesStatus.equals("1")) {
                            shareDialog.dismiss();
                            ToastUtils.show(AppContext.context, "仅平台认证海归可申请成为校友大使。您的认证资料正在审核中，请耐心等待。");
                        } else if (returneesStatus.equals("0") || returneesStatus.equals("3")) {
                            shareDialog.dismiss();
                            ToastUtils.show(AppContext.context, "仅平台认证海归可申请成为校友大使。请先前往「我的-身份认证」完成认证。");
                        } else {
                            // Appending "" turns the stored value into text, whatever its type. A
                            // value of "2" closes the sheet and shows the certify dialog, creating
                            // it first if needed.
                            String temporary = UserSession.getUserInfo(AppContext.context).getTemporary() + "";

                            if (temporary.equals("2")) {
                                shareDialog.dismiss();
                                initDialogs();
                                certifyDialog.show();
                            } else {
                                // Only "0" or "1", together with a stored school id equal to this
                                // page's id, leads to an ambassador screen. Any other combination
                                // shows the not-an-alumnus toast.
                                if ((temporary.equals("0") || temporary.equals("1")) && UserSession.getUserInfo(AppContext.context).getSchoolId().equals(schoolId)) {
                                    if (representativeStatus == 0) {
                                        // 此时分享弹窗保持打开
                                        startActivity(new Intent(SchoolPagerActivity.this,AmbassadorApplySuccessActivity.class));
                                        // Returning here skips the dismiss below, so the share
                                        // sheet stays open behind the success screen.
                                        return;
                                    } else {
                                        Intent intent = new Intent(SchoolPagerActivity.this, AmbassadorApplyTipActivity.class);
                                        intent.putExtra("logo_url", logoUrl);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtils.show(AppContext.context, "抱歉，非本校毕业生不可申请校友大使");
                                }
                                // Both the tip-screen path and the not-alumnus path reach this
                                // dismiss.
                                shareDialog.dismiss();
                            }
                        }
                    }

                }
            });
        }

        shareDialog.show();
    }

    /**
     * If no share link has arrived yet, this posts a request with type "14" and this school id and
     * marks shareRequested. readSuccess then opens the sheet when the link comes back. If the link
     * is already known, the sheet opens at once.
     */
    private void onShareClicked() {
        if (StringUtils.isEmpty(shareUrl)) {
            CommonMap map = new CommonMap(mContext);
            map.put("type", "14");
            map.put("xid", schoolId);
            sendHttpPostRequest(ApiUrls.GET_SHARE_URL, map);
            shareRequested = true;
        } else {
            showShareDialog();
        }
    }

    /**
     * Reached only from readSuccess while school is null. As a result, the two fragments are added
     * to the list and the adapter is set a single time.
     */
    private void bindSchoolData() {
        // initDialogs is null-guarded, so calling it here and again from the ambassador handler
        // reuses the same dialogs.
        initDialogs();
        representativeStatus = school.getRepresentativeStatus();
        ImageLoader2.loadImage(this, school.getSchoolFlag(), schoolImg);
        // The flag view is hidden when the flag code is empty, but the flag image load below still
        // runs in that case.
        flagImg.setVisibility(TextUtils.isEmpty(school.getFlagCode()) ? View.GONE : View.VISIBLE);
        ImageLoader2.loadImage(this, ParamsUtils.getCountryFlagResId(school.getFlagCode()), flagImg);
        nameTv.setText(school.getSchoolName());
        localNameTv.setText(school.getSchoolLocalName());
        introTv.setText(school.getIntro());

        ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, school.getImages());
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.context, LinearLayoutManager.HORIZONTAL, false);
        imagesRecycler.setLayoutManager(layoutManager);
        imagesRecycler.setNestedScrollingEnabled(false);
        HashMap<String, Integer> spacingMap = new HashMap<>();
        // Adds a 10 dp gap on the right of each preview image, passed to SpaceItemDecoration under
        // the "right_decoration" key.
        spacingMap.put("right_decoration", DensityUtils.dp2px(AppContext.context, 10.0F));
        SpaceItemDecoration decoration = new SpaceItemDecoration(spacingMap);
        imagesRecycler.addItemDecoration(decoration);
        imagesRecycler.setAdapter(imagePreviewAdapter);

        setTitle(school.getSchoolName());

        // The same arguments bundle, holding SCHOOL_ID, is given to both fragments.
        Bundle bundle = new Bundle();
        bundle.putString("SCHOOL_ID", schoolId);
        alumniFragment = new StudentListFragment();
        alumniFragment.setArguments(bundle);

        circleFragment = new MilieuSchoolFragment();
        circleFragment.setArguments(bundle);


        fragments.add(alumniFragment);
        fragments.add(circleFragment);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        pagerTab.setViewPager(viewPager);
        // The optional PAGER_INDEX extra picks the starting tab. It defaults to 0, which is the
        // alumni tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("PAGER_INDEX", 0));

        // The favor success path later parses this text with Integer.parseInt, so it must stay a
        // plain integer string.
        praisedCountTv.setText((school.getTotalFavors()) + "");

        // The country name and school name are joined with no separator between them.
        shareTitle = school.getCountryName()+school.getSchoolName();
        shareDesc = "找组织、找校友、找活动、找经验，尽在留海海归专属圈。";
        logoUrl = school.getSchoolFlag();
        // The badge is loaded as a bitmap using the application context. A loaded bitmap is passed
        // through BitmapUtils.compress with 25; if the bitmap is null, the app logo resource is
        // decoded instead.
        Glide.with(getApplicationContext())
                .load(school.getSchoolBadge())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null) {
                            shareBitmap = BitmapUtils.compress(bitmap, 25d);
                        } else {
                            shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                        }
                    }
                });
        // Prefetches the share link. shareRequested is false at this point unless the user tapped
        // share in the meantime, so the response normally just stores the URL.
        CommonMap map = new CommonMap(mContext);
        map.put("type", "14");
        map.put("xid", schoolId);
        sendHttpPostRequest(ApiUrls.GET_SHARE_URL, map);

        // The tips banner is hidden only when the stored returnees status is "2"; any other value
        // shows it.
        tipsLayout.setVisibility(UserSession.getReturneesStatus(AppContext.context).equals("2") ? View.GONE : View.VISIBLE);

        // On API 21 and above, this sets the slide_right transitions, with the enter one starting
        // after a 500 ms delay. They are set while binding, before the delayed transition start
        // posted in readSuccess runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_right);
            getWindow().setEnterTransition(transition);
            transition.setStartDelay(500);
            transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_right);
            getWindow().setReturnTransition(transition);
        }

        // One second after binding, the floating layout is shown with the scale_in animation.
        flatLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                flatLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.scale_in);
                flatLayout.startAnimation(animation);
            }
        },1000);

    }

    /**
     * Creates each dialog only on first use and keeps it for later calls. The certify dialog's
     * positive button opens the identity audit screen and then closes itself.
     */
    private void initDialogs() {
        if (auditDialog == null) {
            auditDialog = new CommonDialog(this);
            auditDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            auditDialog.setPositiveText("知道了");
            auditDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditDialog.dismiss();
                }
            });
        }

        if (certifyDialog == null) {
            certifyDialog = new CommonDialog(this);
            certifyDialog.setDialogTitle("留海是真实的海归圈子，您尚未认证或认证已过期");
            certifyDialog.setPositiveText("去认证");
            certifyDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SchoolPagerActivity.this, IdentityAuditActivity.class));
                    certifyDialog.dismiss();
                }
            });
            certifyDialog.setNegativeText("取消");
        }
    }

    public void expandAppBar() {
        appBar.setExpanded(true, true);
    }

    public void dismissKeyboard(IBinder windowToken) {
        hideKeyboard(windowToken);
    }

    /**
     * Runs on the main thread for the EVENT_DASHI_CHAECK code when a school id is known. It posts
     * a new detail request, and because school is already set, the response only refreshes
     * representativeStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDashiCheckEvent(EventMessage message) {
        if (EventMessage.EVENT_DASHI_CHAECK == message.getCode() && StringUtils.isNotEmpty(schoolId)) {
            CommonMap map = new CommonMap(AppContext.context);
            map.put("schoolId", schoolId);
            sendHttpPostRequest(ApiUrls.SCHOOL_DETAIL, map);
        }
    }

    public void setScrollingUp(boolean flag) {
        scrollingUp = flag;
    }

    /**
     * 用于确定RecyclerView是否滑到底部，且当前页为指定页
     *
     * @param recyclerView
     * @return RecyclerView是否滑到底部。
     */
    public boolean isListAtBottom(RecyclerView recyclerView, Context context, int position) {
        // Returns true when the visible extent plus the scroll offset reaches the total range and
        // the pager is showing the given page. For example, extent 800 plus offset 1200 reaches
        // range 2000, so the list counts as at the bottom. A null list gives false.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange() && viewPager.getCurrentItem() == position)
            return true;
        else
            return false;
    }

    public void setScrollingDown(boolean flag) {
        scrollingDown = flag;
    }

    public boolean getScrollingUp() {
        return scrollingUp;
    }

    public boolean getScrollingDown() {
        return scrollingDown;
    }


    @Override
    protected void findViews() {
        super.findViews();
        errorTv = (TextView) findViewById(R.id.error_tv);
        errorTv.setOnClickListener(this);

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        flatLayout = (FrameLayout) findViewById(R.id.flat_layout);
        schoolImg = (ImageView) findViewById(R.id.school_img);
        animImg = (ImageView) findViewById(R.id.anim_img);
        flagImg = (ImageView) findViewById(R.id.flag_img);
        localNameTv = (TextView) findViewById(R.id.name2_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        floatBtn = (ImageView) findViewById(R.id.float_btn);
        floatBtn.setOnClickListener(this);
        introTv = (AnimExpandableTextView) findViewById(R.id.intro_tv);
        imagesRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        plusTv = (TextView) findViewById(R.id.plus_tv);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerTab = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        praisedCountTv = (TextView) findViewById(R.id.prised_count_tv);
        tipsLayout = (RelativeLayout) findViewById(R.id.tips_layout);
        findViewById(R.id.tips_close_iv).setOnClickListener(this);

        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setRightBtn(R.mipmap.ic_school_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });

        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. Moving from -300 to -200 gives a difference of 100, which is above 0, so
        // scrollingUp becomes true. Any move the other way, or no move, sets it to false.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // After reseeding from 0, the first callback compares its offset with itself, so
                // leaving the fully expanded state always reports false once.
                if (appBarOffset == 0) appBarOffset = verticalOffset;
                if (verticalOffset - appBarOffset > 0) {
                    setScrollingUp(true);
                    appBarOffset = verticalOffset;
                } else {
                    setScrollingUp(false);
                    appBarOffset = verticalOffset;
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // With no school id, this only shows the no-homepage message; no request is sent and no
        // favor animations are loaded. Otherwise it posts the detail request and prepares the
        // three favor animations.
        schoolId = getIntent().getStringExtra("SCHOOL_ID");
        if (StringUtils.isEmpty(schoolId)) {
            errorTv.setText("没有该学校的相关主页");
            errorTv.setVisibility(View.VISIBLE);
        } else {
            CommonMap map = new CommonMap(AppContext.context);
            map.put("schoolId", schoolId);
            sendHttpPostRequest(ApiUrls.SCHOOL_DETAIL, map);
            praiseAnim1 = AnimationUtils.loadAnimation(this, R.anim.praise_1);
            praiseAnim2 = AnimationUtils.loadAnimation(this, R.anim.praise_2);
            praiseAnim3 = AnimationUtils.loadAnimation(this, R.anim.praise_3);

            // Only praiseAnim1 gets a listener. Because plusTv and animImg start animating
            // together on a favor, the end of praiseAnim1 hides both of them.
            praiseAnim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    plusTv.setVisibility(View.GONE);
                    animImg.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


    }

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // 返回前将praised_count作为结果返回
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller receives the displayed count as a string.
        bundle.putString("praised_count", praisedCountTv.getText().toString());
        intent.putExtras(bundle);
        // The result is set before finish so that the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tips_close_iv:
                tipsLayout.setVisibility(View.GONE);
                break;
            case R.id.float_btn:
                // A favor request is posted only when redirectByLoginState returns false.
                if (!UserSession.redirectByLoginState(AppContext.context)) {
                    CommonMap map = new CommonMap(this);
                    map.put("schoolId", schoolId);
                    sendHttpPostRequest(ApiUrls.SCHOOL_PRAISE, map);
                }
                break;
            case R.id.error_tv:
                // Retries loading after a failure: it re-posts the detail request, shows the
                // loading text and hides the error view until readSuccess or readError shows it
                // again.
                CommonMap map = new CommonMap(this);
                map.put("schoolId", schoolId);
                sendHttpPostRequest(ApiUrls.SCHOOL_DETAIL, map);
                setLoadingText("正在加载...");
                errorTv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Android requires window features to be requested before content is added, so this must
        // stay above setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.activity_school_pager);
        // Held until the detail response or failure arrives; see readSuccess and readError.
        supportPostponeEnterTransition();
        // Without a school id no request is sent and nothing would ever release the transition, so
        // it is started immediately.
        if (StringUtils.isEmpty(getIntent().getStringExtra("SCHOOL_ID"))) {
            supportStartPostponedEnterTransition();
        }

        // The registration check stops the same instance from being registered twice. The
        // unregister call in onDestroy pairs with it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void readError(String result, String apiName) {
        super.readError(result, apiName);
        // Besides the base handling, only a failed detail request is handled here: it releases the
        // transition and shows the retry text.
        if (apiName.equals(ApiUrls.SCHOOL_DETAIL)) {
            supportStartPostponedEnterTransition();
            errorTv.setText("加载失败，点击此处重新加载");
            errorTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void readSuccess(String result, String apiName) {
        super.readSuccess(result, apiName);
        if (apiName.equals(ApiUrls.SCHOOL_DETAIL)) {
            // An empty body shows the same retry text. For a non-empty body, the transition is
            // released 200 ms later on schoolImg, whether or not parsing below succeeds.
            if (StringUtils.isEmpty(result)) {
                supportStartPostponedEnterTransition();
                errorTv.setText("加载失败，点击此处重新加载");
                errorTv.setVisibility(View.VISIBLE);
            } else {
                schoolImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        supportStartPostponedEnterTransition();
                    }
                },200);
                SchoolDetailBean bean = JSONHelper.getObject(result, SchoolDetailBean.class);
                if (bean == null) {
                    errorTv.setText("加载失败，点击此处重新加载");
                    errorTv.setVisibility(View.VISIBLE);
                } else {
                    // The event code "0000" is the only value treated as success, both here and in
                    // the favor and share branches.
                    if (!bean.getEvent().equals("0000")) {
                        errorTv.setText("加载失败，点击此处重新加载");
                        errorTv.setVisibility(View.VISIBLE);
                    } else {
                        // The first good response binds the whole page, and later ones update only
                        // representativeStatus.
                        if (school == null) {
                            school = bean.getData();
                            bindSchoolData();
                        } else {
                            representativeStatus = bean.getData().getRepresentativeStatus();
                        }
                    }
                }
            }
        } else if (apiName.equals(ApiUrls.SCHOOL_PRAISE)) {
            CommonConfirmBean praised = JSONHelper.getObject(result, CommonConfirmBean.class);
            // A null or unsuccessful favor response returns silently, leaving the count and
            // animations unchanged.
            if (praised == null || !"0000".equals(praised.getEvent())) {
                return;
            }
            plusTv.setVisibility(View.VISIBLE);
            plusTv.startAnimation(praiseAnim1);

            // Adds one to the number shown, so "12" becomes "13". This relies on the text
            // bindSchoolData wrote from getTotalFavors.
            praisedCountTv.setText((Integer.parseInt(praisedCountTv.getText().toString()) + 1) + "");

            animImg.setVisibility(View.VISIBLE);

            if (praiseToggle == 0) {
                animImg.startAnimation(praiseAnim2);
                praiseToggle = 1;
            } else {
                animImg.startAnimation(praiseAnim3);
                praiseToggle = 0;
            }
        } else if (ApiUrls.GET_SHARE_URL.equals(apiName)) {
            ShareBean bean = JSONHelper.getObject(result, ShareBean.class);
            if (bean == null || bean.getData() == null) {
                return;
            }
            // The link is stored even when no sheet is pending. The sheet opens only when the link
            // is non-empty and a share tap is waiting on it.
            shareUrl = bean.getData().getUrl();
            if (!TextUtils.isEmpty(shareUrl) && shareRequested) {
                showShareDialog();
            }
        }
    }
}
