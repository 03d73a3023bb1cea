/*
 * Collects a student's name, a study period and a photo for an identity audit that is split across
 * two fragment pages, and hands the data to those pages over EventBus. The next button posts the
 * name plus an EducationBean of the chosen years, with an event code that depends on which page is
 * showing. A page asks for a photo with EVENT_CODE_IDENTIFICATION_REQ; the activity then runs
 * TakePhotoHelper from the camera or the album and posts the compressed file path back with
 * EVENT_CODE_IDENTIFICATION_SUC. Years come from a popup of two wheels, and a choice is applied
 * only on confirm. A share-info request supplies the help URL behind the title-bar button.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSON;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jph.takephoto.uitl.TUriParse;
import com.jph.takephoto.model.TResult;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.bean.dto.EducationBean;
import com.cytalix.tutor.component.photo.TakePhotoHelper;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.adapter.FragmentsPagerAdapter;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.ui.fragment.IdentificationOneFragment;
import com.cytalix.tutor.ui.fragment.IdentificationTwoFragment;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 留学生海归认证二合一界面
 */
public class IdentityAuditActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener, PermissionListener, TakePhotoHelper.ResultListener {

    // 申请相机权限
    private static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    //时间段view
    private TextView timeSegmentText;

    /**
     * Bottom popup holding the two year wheels; it is built once in initTimePicker and reused each
     * time it opens.
     */
    private PopupWindow timePopup;

    /**
     * Replaced on every camera or album start, so onActivityResult always reaches the helper of
     * the latest pick; null until the first pick.
     */
    private TakePhotoHelper photoPickerHelper;

    /**
     * Set only by the TedPermission grant callback, and once set it stays true for the activity's
     * life.
     */
    private boolean cameraPermissionGranted;

    //帮助链接
    private String helpUrl;

    private CommonDialog permissionDialog;

    /**
     * Start year stored on confirm; it is null until a range is confirmed and is then put into the
     * EducationBean as it stands.
     */
    private String startYear;

    /**
     * Either a year or the "至今（未毕业）" entry; it keeps its earlier value when a reversed range is
     * rejected.
     */
    private String endYear;

    /**
     * Photo source bottom sheet, created anew each time a page asks for a photo.
     */
    Dialog photoDialog;

    private TextView identificationTab;
    private TextView certificateTab;
    //手机号码
    private TextView phoneNumberText;

    private EditText nameEdit;

    private StateButton nextButton;

    private TextView proTextView;

    //其他组织认证提示layout
    private LinearLayout orgTipLayout;

    private LinearLayout identificationOneLayout;

    private LinearLayout identificationTwoLayout;
    private TextView identificationTab2Text;
    private TextView certificateTab2Text;

    private ImageView tipsCloseIcon;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Page 0 holds IdentificationTwoFragment and page 1 holds IdentificationOneFragment, in the
     * order they are added in init.
     */
    private List<Fragment> fragments;

    private ViewPager viewPager;

    private LoginBean.DataBean.UserInfoBean userInfo;

    private android.view.View timePickerView;

    private WheelPicker startYearWheel;

    private WheelPicker endYearWheel;

    /**
     * Read from the "is_tip_org" extra; it decides whether the other-organization tip banner
     * starts out visible.
     */
    private boolean isOrgTip;

    /**
     * Compressed image path from the last successful pick, also posted to the pages.
     */
    private String compressPath = null;

    /**
     * 开始时间年数据列表
     */
    private ArrayList<String> startYears = new ArrayList<>();

    /**
     * 结束时间年数据列表
     */
    private ArrayList<String> endYears = new ArrayList<>();

    /**
     * 选中的开始时间年份位置
     */
    private int startYearIndex = 0;

    /**
     * 选中的结束时间年份位置
     */
    private int endYearIndex = 0;
    /**
     * Kept in sync by the page-change listener and used in onClick to choose the submit event
     * code; it starts at 0 to match the pager's first page.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_audit);
        // Registered here and unregistered in onDestroy, so the pages' photo and keyboard events
        // reach onEventMessage for as long as the activity lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("留学生或海归认证");
        // The help button opens helpUrl in a web view with its bar hidden; until readSuccess
        // stores a URL, a tap does nothing.
        setRightBtn(R.mipmap.icon_authentication_tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(helpUrl)) {
                    WebViewBean webViewBean = new WebViewBean();
                    Bundle bundle = new Bundle();
                    webViewBean.setHideBar(true);
                    webViewBean.setUrl(helpUrl);
                    bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                    Intent intent = new Intent(IdentityAuditActivity.this, LHBaseWebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        isOrgTip = getIntent().getBooleanExtra("is_tip_org", false);
        // Asks for the camera up front; only a grant is recorded, so after a denial the camera
        // option leads to the settings prompt unless a live check passes.
        new TedPermission(this).setPermissionListener(this).setPermissions(CAMERA_PERMISSIONS).check();
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        fragments = new ArrayList<>();
        // This order fixes the page indexes: the "one" tab selects page 0, which is
        // IdentificationTwoFragment.
        fragments.add(IdentificationTwoFragment.newInstance());
        fragments.add(IdentificationOneFragment.newInstance());

        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        timeSegmentText = (TextView) findViewById(R.id.iv_time_segment);
        timeSegmentText.setOnClickListener(this);
        identificationTab = (TextView) findViewById(R.id.tv_identification);
        certificateTab = (TextView) findViewById(R.id.tv_certificate);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        nameEdit = (EditText) findViewById(R.id.tv_name);
        nextButton = (StateButton) findViewById(R.id.sb_next);
        nextButton.setOnClickListener(this);

        identificationOneLayout = (LinearLayout) findViewById(R.id.ll_identification_one);
        identificationTwoLayout = (LinearLayout) findViewById(R.id.ll_identification_two);
        identificationTab2Text = (TextView) findViewById(R.id.tv_identification2);
        certificateTab2Text = (TextView) findViewById(R.id.tv_certificate2);
        identificationOneLayout.setOnClickListener(this);
        identificationTwoLayout.setOnClickListener(this);

        orgTipLayout = (LinearLayout) findViewById(R.id.ll_org_tip);
        tipsCloseIcon = (ImageView) findViewById(R.id.tips_close_iv);
        tipsCloseIcon.setOnClickListener(this);

        if (isOrgTip) {
            orgTipLayout.setVisibility(View.VISIBLE);
        } else {
            orgTipLayout.setVisibility(View.GONE);
        }

        proTextView = (TextView) findViewById(R.id.tv_pro);
        proTextView.setOnClickListener(this);

        try {
            // Masks the number as its first three characters, four asterisks and characters 7 to
            // 10; a null in the chain or a number shorter than 11 characters throws and is caught,
            // and the field then stays as laid out.
            String phoneNumber = UserSession.getLoginBean(mContext).getData().getUserInfo().getCellphone();
            phoneNumberText.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initTimePicker gives the wheels the still-empty year lists; fillYearData then fills
        // those same lists and sets them again, so the wheels end up with data either way.
        initTimePicker();
        fillYearData();
        userInfo = UserSession.getUserInfo(this);
        // Besides updating currentPage, the listener recolors both tabs: the selected side gets
        // white text on its filled shape, and the other side gets grey text on the white shape.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0) {
                    identificationTab.setTextColor(Color.parseColor("#FFFFFF"));
                    identificationTab2Text.setTextColor(Color.parseColor("#FFFFFF"));
                    certificateTab.setTextColor(Color.parseColor("#999999"));
                    certificateTab2Text.setTextColor(Color.parseColor("#999999"));
                    identificationOneLayout.setBackgroundResource(R.drawable.shape_identify_auth_left);
                    identificationTwoLayout.setBackgroundResource(R.drawable.shape_identify_auth_right_white);
                } else {
                    identificationTab.setTextColor(Color.parseColor("#999999"));
                    identificationTab2Text.setTextColor(Color.parseColor("#999999"));
                    certificateTab.setTextColor(Color.parseColor("#FFFFFF"));
                    certificateTab2Text.setTextColor(Color.parseColor("#FFFFFF"));
                    identificationOneLayout.setBackgroundResource(R.drawable.shape_identify_auth_left_white);
                    identificationTwoLayout.setBackgroundResource(R.drawable.shape_identify_auth_right);
                }
            }
        });

        // The reply comes back through readSuccess with the request URL as its tag.
        requestAuditInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until a camera or album pick has built the helper.
        if (photoPickerHelper != null) {
            photoPickerHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_identification_one:
                viewPager.setCurrentItem(0);//点击第一个就设置为第一个
                break;
            case R.id.ll_identification_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tips_close_iv:
                orgTipLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_time_segment:
                // Opens only when it is not already open, docked at the bottom.
                if (!timePopup.isShowing()) {
                    timePopup.showAtLocation(timePickerView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.sb_next: {
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(mContext, "姓名不能为空");
                    return;
                }
                EducationBean educationBean = new EducationBean();
                educationBean.setName(name);
                educationBean.setStartTime(startYear);
                educationBean.setEndTime(endYear);
                // Page 1 sends EVENT_CODE_SUBMIT_METER and any other page sends
                // EVENT_CODE_SUBMIT_AUTO; the subscribed pages receive the name and the bean.
                if (currentPage == 1) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SUBMIT_METER, name, educationBean));
                } else {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SUBMIT_AUTO, name, educationBean));
                }
                // Disabling the button for 500 ms drops repeated taps, so one press posts one
                // submit event.
                nextButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setEnabled(true);
                    }
                }, 500);
                break;
            }
            case R.id.tv_confirm:
                // There is no break here: after the range is applied, confirm falls through to
                // cancel, so the popup closes in both cases.
                applyTimeRange(startYearIndex, endYearIndex);
            case R.id.tv_cancel:
                timePopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        if (EventMessage.EVENT_CODE_IDENTIFICATION_REQ == eventMessage.getCode()) {
            showPhotoPickerDialog();
        } else if (EventMessage.EVENT_CLOSE_KEYBOARD == eventMessage.getCode()) {
            // The keyboard is hidden 100 ms after the event arrives rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(nameEdit);
                }
            }, 100);
        }
    }

    @Override
    protected void readError(String msg, String tag, Map<String, String> errorParams) {
        super.readError(msg, tag, errorParams);
    }

    @Override
    protected void readSuccess(String response, String tag) {
        super.readSuccess(response, tag);
        if (!StringUtils.isEmpty(response)) {
            WBaseBean baseBean = JSONHelper.getObject(response,
                    WBaseBean.class);
            // Only a response whose event is "0000" and whose tag is GET_SHARE_INFO is used; any
            // other response leaves helpUrl unchanged.
            if (baseBean != null && "0000".equals(baseBean.getEvent())
                    && ApiUrls.GET_SHARE_INFO.equals(tag)) {
                // The data field is untyped in WBaseBean, so it is written back to JSON and parsed
                // again as a ShareBean to read its url.
                ShareBean shareBean = JSON.parseObject(
                        JSON.toJSONString(baseBean.getData()), ShareBean.class);
                if (shareBean != null) {
                    helpUrl = shareBean.getUrl();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPermissionGranted() {
        cameraPermissionGranted = true;
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Each wheel only records its index; nothing changes on screen until confirm passes both
        // indexes to applyTimeRange.
        switch (picker.getId()) {
            case R.id.main_wheel_left:
                startYearIndex = position;
                break;
            case R.id.main_wheel_right:
                endYearIndex = position;
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(TResult result) {
        // Path of the compressed copy; its size in KB (length / 1024, truncated) is logged before
        // the path is posted to the pages.
        compressPath = result.getImage().getCompressPath();
        Log.e("MAIN", String.valueOf(new File(compressPath).length() / 1024));
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_IDENTIFICATION_SUC, "照片获取成功", compressPath));
    }

    @Override
    public void onFail(TResult result, String msg) {

    }

    private void showPhotoPickerDialog() {
        // Each request gets a fresh dialog, docked at the bottom, at full screen width, using the
        // bottom animation.
        photoDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pictrue_picker, null);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.setContentView(view);
        Window window = photoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context);
        window.setAttributes(lp);

        // 拍照
        view.findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the flag or a current grant, the settings prompt is shown instead of the
                // camera. The album option is never gated on it.
                if (cameraPermissionGranted || ContextCompat.checkSelfPermission(IdentityAuditActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture();
                    photoDialog.dismiss();
                } else {
                    photoDialog.dismiss();
                    // When the camera is not allowed, the sheet closes and the settings prompt
                    // takes its place.
                    showContactsPermissionDialog();
                }
            }
        });
        // 本地相册
        view.findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlbumPick();
                photoDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    private void showContactsPermissionDialog() {
        // The positive button closes this dialog and opens the app's system settings page, where
        // the permission can be granted.
        permissionDialog = new CommonDialog(this);
        permissionDialog.setDialogTitle("启用手机联系人访问权限");
        permissionDialog.setMessage("为了找到您的海归朋友，我们需要获取通讯录联系人列表");
        permissionDialog.setNegativeText("取消");
        permissionDialog.setPositiveText("去设置");
        permissionDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                openAppSettings(AppContext.context);
            }
        });
        permissionDialog.show();
    }

    private void openAppSettings(Context context) {
        // The context only supplies the package name; the intent is started from this activity.
        if (null != context) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and above use the application-details settings action with a package URI;
            // older releases get the InstalledAppDetails screen with the package name passed as an
            // extra.
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            startActivity(localIntent);
        }
    }

    /**
     * 拍照
     */
    public void startCameraCapture() {
        Uri outPutUri = TUriParse.getTempUri(this);
        // Each start builds a new helper that targets a fresh temp URI, with cropping and
        // compression on; the camera path also calls setCompressOwnSize(false).
        photoPickerHelper = new TakePhotoHelper.Builder()
                .setActivity(this)
                .setResultListener(this)
                .setCropEnabled(true)
                .setCompressEnabled(true)
                .setOutputUri(outPutUri)
                .setCompressOwnSize(false)
                .build();
        photoPickerHelper.pickFromCapture();
    }

    /**
     * 启动相册
     */
    public void startAlbumPick() {
        Uri outPutUri = TUriParse.getTempUri(this);
        // Same setup as the camera path, except that setCompressOwnSize is not called, so the
        // builder's default applies.
        photoPickerHelper = new TakePhotoHelper.Builder()
                .setActivity(this)
                .setResultListener(this)
                .setCropEnabled(true)
                .setCompressEnabled(true)
                .setOutputUri(outPutUri)
                .build();
        photoPickerHelper.pickFromGallery();
    }

    private void requestAuditInfo() {
        CommonMap params = new CommonMap(mContext);
        // The type parameter is sent as the string "27"; the reply is routed by the URL, which
        // also serves as the tag.
        params.put("type", "27");
        sendHttpPostRequest(ApiUrls.GET_SHARE_INFO, params);
    }

    private void initTimePicker() {
        // Inflated once without a parent; the popup owns this view, and it is also passed as the
        // anchor to showAtLocation.
        timePickerView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_time_picker, null);

        startYearWheel = (WheelPicker) timePickerView.findViewById(R.id.main_wheel_left);
        endYearWheel = (WheelPicker) timePickerView.findViewById(R.id.main_wheel_right);
        startYearWheel.setCyclic(false);// 不可循环滚动
        endYearWheel.setCyclic(false);
        startYearWheel.setAtmospheric(false);// 不开启效果
        endYearWheel.setAtmospheric(false);

        // Confirm and cancel both go to onClick, where confirm applies the range and both close
        // the popup.
        timePickerView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        timePickerView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        startYearWheel.setOnItemSelectedListener(this);
        endYearWheel.setOnItemSelectedListener(this);

        startYearWheel.setData(startYears);
        endYearWheel.setData(endYears);

        // Full width and content height; being focusable and outside-touchable, the popup closes
        // on an outside tap or on back without applying the range.
        timePopup = new PopupWindow(
                timePickerView,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置加载动画
        timePopup.setAnimationStyle(R.anim.bottom_in);
        //设置可以点击
        timePopup.setTouchable(true);
        //设置点击弹窗外可消失
        timePopup.setOutsideTouchable(true);
        timePopup.setFocusable(true);
    }

    /*** 填充年的数据 */
    private void fillYearData() {
        // Clearing first lets the method run again without duplicating entries.
        startYears.clear();
        endYears.clear();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // With current year Y, startYears runs Y, Y-1 and so on down to 1970, newest first, which
        // is Y-1969 entries.
        for (int i = year; i >= 1970; i--) {
            startYears.add(String.valueOf(i));
        }
        for (int i = year; i >= 1970; i--) {
            // The "至今（未毕业）" entry goes in just before Y, so endYears has one more entry, and
            // endYears index i holds the year at startYears index i-1; with both default indexes
            // at 0, a confirm gives Y and "至今（未毕业）".
            if (year == i) {
                endYears.add("至今（未毕业）");
            }
            endYears.add(String.valueOf(i));
        }

        // The null checks allow this method to run before initTimePicker has created the wheels.
        if (startYearWheel != null) {
            startYearWheel.setData(startYears);
        }

        if (endYearWheel != null) {
            endYearWheel.setData(endYears);
        }
    }

    private void applyTimeRange(int startIndex, int endIndex) {
        // The start list holds only years, so this parse never meets the "至今（未毕业）" text.
        int start = Integer.valueOf(startYears.get(startIndex));
        // Example: with start index 2 and end index 0, startYear becomes Y minus 2, endYear
        // becomes the "至今（未毕业）" text, and the label joins them with a hyphen.
        if (endYears.get(endIndex).equals("至今（未毕业）")) {
            startYear = String.valueOf(start);
            endYear = String.valueOf(endYears.get(endIndex));
            String time = startYear + "-" + endYear;
            timeSegmentText.setText(time);
        } else {
            int end = Integer.valueOf(endYears.get(endIndex));
            // Example: start index 0 (Y) with end index 2 (Y-1) is rejected; the label is cleared,
            // but startYear and endYear keep their earlier values.
            if (start > end) {
                ToastUtils.showToast(mContext, "开始时间不能大于结束时间");
                timeSegmentText.setText("");
            } else {
                String time = start + "-" + end;
                timeSegmentText.setText(time);
                startYear = String.valueOf(start);
                endYear = String.valueOf(end);
            }
        }
        // The name field's keyboard is hidden after every confirm, whether or not the range was
        // accepted.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(nameEdit);
    }
}
