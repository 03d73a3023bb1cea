/*
 * Builds and publishes an invitation from a theme, a time, a requirement line, a place, a province
 * and city, optional tags, a tip text and up to three pictures. Pictures come from server images
 * listed in the INVITE_STEP reply or from local files chosen in SelectPictureActivity, and
 * selectedPictures holds them with an add tile last while fewer than three are chosen. Publishing
 * runs in stages: showPublishConfirm validates and asks, run() on a single-thread executor
 * compresses and uploads local files, readSuccess fills in the returned URLs and measures the
 * cover, and submitInvite posts the form. The publishing flag guards this chain, and province and
 * city data load from an asset on a separate thread, with a handler message setting the city
 * label's clickability when loading ends.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.ImageUploadResult;
import com.cytalix.tutor.bean.InviteStepBean;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.bean.Province;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.dto.InviteFormBean;
import com.cytalix.tutor.ui.adapter.PhotoAdapter;
import com.cytalix.tutor.ui.adapter.SelectPhotoAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.AssetReader;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.widget.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;
import com.brabevel.common.widget.tagflowlayout.FlowLayout;
import com.brabevel.common.widget.tagflowlayout.TagAdapter;
import com.brabevel.common.widget.tagflowlayout.TagFlowLayout;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import top.zibin.luban.Luban;

/**
 * Implements Runnable so the activity itself is the task handed to the executor on each publish,
 * and PhotoAdapter's listener so taps on the chosen-picture row reach onPhotoClick.
 */
public class InviteLeadActivity1 extends BaseActivity implements PhotoAdapter.OnPhotoClickListener, Runnable {
    /**
     * Request codes for the child screens; onActivityResult tells their results apart by these
     * values.
     */
    private static final int REQUEST_TIME = 100;
    private static final int REQUEST_REQUIRE = 200;
    private static final int REQUEST_THEME = 300;
    private static final int REQUEST_PICK_PHOTO = 400;
    private static final int REQUEST_PREVIEW_PHOTO = 500;
    /**
     * What-codes for the handler; the code 0 that run() sends to mean "ready to submit" has no
     * named constant.
     */
    private static final int MSG_AREA_LOADED = 2;
    private static final int MSG_PARSE_ERROR = 3;
    private EmojiconEditText addressEdit;
    private LinearLayout optionsLayout;
    private TextView addressOneTv;
    private TextView addressTwoTv;
    private RecyclerView imgRecycler;
    private RecyclerView selectImgRecycler;
    private EmojiconTextView themeText;
    private EmojiconTextView timeText;
    private EmojiconTextView requireText;
    private EmojiconEditText tipsEdit;
    /**
     * Holds screen state here: the chosen address tab (-1 none, 1 map pick, 2 typed) plus fee type
     * and sex set in onCreate; submitInvite reads none of it.
     */
    private InviteFormBean inviteForm;
    /**
     * Created anew each time showPublishConfirm builds its dialog; run(), the upload branch of
     * readSuccess, the handler and submitInvite then add keys to that same map.
     */
    private CommonMap params;
    private SelectPhotoAdapter imgAdapter;
    private PhotoAdapter selectedImgAdapter;
    /**
     * Server-offered images from the INVITE_STEP reply, backing the lower row; a bean moves into
     * selectedPictures by reference, so its selected flag and URL are shared between both lists.
     */
    private ArrayList<PictureSelectBean> allPictures = new ArrayList<>();
    /**
     * Pictures chosen for the invite, shown by PhotoAdapter. The edits in this class keep at most
     * three real pictures here, with a placeholder bean last as the add tile while fewer than
     * three are chosen.
     */
    private ArrayList<PictureSelectBean> selectedPictures = new ArrayList<>();
    /**
     * Set from InviteRequireActivity's result; submitInvite uses it to pick inviteLimit for group
     * invitations.
     */
    private boolean inviteLimited;
    private CommonDialog permissionDialog;
    private CommonDialog publishDialog;
    private SmartRefreshLayout refreshLayout;
    private boolean publishing;
    /**
     * Single-thread executor on which run() scans the pictures and starts compression, keeping
     * that work off the main thread and running one publish at a time.
     */
    private ExecutorService executor;
    /**
     * Server id of the chosen theme, from the launching intent or InviteThemeSelectActivity; sent
     * as topicId only when not empty.
     */
    private String themeId;
    /**
     * Local pictures queued for upload in the current run, in the same order as the files list
     * there, so compressed file i belongs to entry i.
     */
    private ArrayList<PictureSelectBean> uploadedPictures = new ArrayList<>();
    private TextView cityText;
    /**
     * Province list parsed from the asset; cityNames holds, at the same index, that province's
     * city names for the two-level picker.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    /**
     * Province and city sent in activityDisplayPlace; seeded from saved preferences, then
     * overwritten by a map pick or the city picker with their suffix characters removed.
     */
    private String province;
    private String city;
    private TagFlowLayout tagLayout;
    /**
     * Tags offered by the INVITE_STEP reply; the indexes TagFlowLayout reports as selected point
     * into this list.
     */
    private List<InviteStepBean.InviteStepData.InviteStepTag> tags;
    /**
     * Last map pick; when set, its latitude and longitude go into the publish request.
     */
    private AddressBean location;
    /**
     * Created on the main thread, so messages sent from loadCityData and run() are handled there.
     * MSG_AREA_LOADED and MSG_PARSE_ERROR only switch whether the city label opens the
     * picker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != msg) {
                switch (msg.what) {
                    case MSG_AREA_LOADED:
                        cityText.setClickable(true);
                        break;
                    case MSG_PARSE_ERROR:
                        cityText.setClickable(false);
                        break;
                    // Sent by run() once picture URLs are settled. With a cover URL, the cover is
                    // loaded to measure it and submitInvite runs from the load callback; without
                    // one, the request goes out with no size key.
                    case 0:
                        if (StringUtils.isNotEmpty(selectedPictures.get(0).getUrl())) {
                            //发起邀约
                            Glide.with(InviteLeadActivity1.this)
                                    .load(selectedPictures.get(0).getUrl())
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    // Size is written as width*height; a cover 1080 wide and 720
                                    // high gives "1080*720".
                                    params.put("size", width + "*" + height);
                                    submitInvite();
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    publishing = false;
                                    ToastUtils.show(mContext, "请求失败，请重试");
                                }
                            });
                        } else {
                            submitInvite();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_city:
                showCityPicker();
                break;
            case R.id.tv_address_one:
                // Map-pick tab: the address field is locked, since its text will come from the map
                // result.
                setSelectedAddressTab(addressOneTv);
                inviteForm.setAddressOptionsSelected(1);
                addressEdit.setFocusable(false);
                // 定位类型
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showLocationPermissionDialog();
                    return;
                }

                if (1 == inviteForm.getAddressOptionsSelected()) {
                    startActivity(new Intent(mContext, BaiDuMapPickActivity.class));
                }
                break;
            case R.id.tv_address_two:
                setSelectedAddressTab(addressTwoTv);
                inviteForm.setAddressOptionsSelected(2);
                // Typed address mode: the field becomes focusable and enabled, is cleared and gets
                // the keyboard.
                addressEdit.requestFocus();
                addressEdit.setFocusableInTouchMode(true);
                addressEdit.setFocusable(true);
                addressEdit.setText("");
                addressEdit.setHint("");
                addressEdit.setEnabled(true);
                KeyboardUtil.showKeyboard(addressEdit);
                break;
            case R.id.et_address_content:
            case R.id.address_et:
                // In typed mode a tap on the field while the options row is showing leaves it
                // open; in every other case the row toggles.
                if (2 == inviteForm.getAddressOptionsSelected()) {
                    if (optionsLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    addressEdit.requestFocus();
                    addressEdit.setFocusableInTouchMode(true);
                    addressEdit.setFocusable(true);
                }
                toggleLayout(optionsLayout);
                break;
            case R.id.theme_et:
                Intent itTheme = new Intent(InviteLeadActivity1.this, InviteThemeSelectActivity.class);
                itTheme.putExtra("invite_theme", themeText.getText().toString());
                // Passes the current theme and id so the selector can show the present choice; a
                // null id is sent as an empty string.
                itTheme.putExtra("invite_theme_id", StringUtils.isNotEmpty(themeId) ? themeId : "");
                startActivityForResult(itTheme, REQUEST_THEME);
                break;
            case R.id.time_et:
                Intent itTime = new Intent(InviteLeadActivity1.this, InviteTimeSelectActivity.class);
                startActivityForResult(itTime, REQUEST_TIME);
                break;
            case R.id.tips_et:
                tipsEdit.setFocusable(true);
                tipsEdit.findFocus();
                showKeyboard(tipsEdit);
                break;
            case R.id.require_et:
                Intent itRequire = new Intent(InviteLeadActivity1.this, InviteRequireActivity.class);
                itRequire.putExtra("invite_require", requireText.getText().toString());
                // The requirement screen receives the current line and the limit flag and returns
                // both in its result.
                itRequire.putExtra("invite_limited", inviteLimited);
                startActivityForResult(itRequire, REQUEST_REQUIRE);
                break;
            case R.id.right_btn:
                showPublishConfirm();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers once so onSelectLocation receives map picks; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_invite_lead1);
        setTitle("发起邀约");
        setBackBtnText("取消");
        setRightTV("发布", this);
        executor = Executors.newSingleThreadExecutor();

        cityText = (TextView) findViewById(R.id.tv_city);
        // Saved city and province fill the label and also pass the province and city check in
        // showPublishConfirm without any map pick.
        city = PreferenceUtils.getParam(mContext, "CURRENT_CITY", "").toString();
        province = PreferenceUtils.getParam(mContext, "CURRENT_PROVINCE", "").toString();

        if (TextUtils.isEmpty(city)) {
            cityText.setText("城市 · ");

        } else {
            cityText.setText(city + " ");

        }
        cityText.setOnClickListener(this);
        tagLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_options_address);
        addressOneTv = (TextView) findViewById(R.id.tv_address_one);
        addressTwoTv = (TextView) findViewById(R.id.tv_address_two);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        addressEdit = (EmojiconEditText) findViewById(R.id.address_et);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        inviteForm = new InviteFormBean();
        // -1 marks that no time and no address tab has been chosen yet.
        inviteForm.setTimeOptionsSelected(-1);
        inviteForm.setAddressOptionsSelected(-1);
        inviteForm.setFeeType(4);
        inviteForm.setSex(3);
        addressOneTv.setOnClickListener(this);
        addressTwoTv.setOnClickListener(this);
        addressEdit.setOnClickListener(this);
        // Kept unfocusable until the typed tab or typed mode enables it, so a tap in map mode only
        // toggles the options row.
        addressEdit.setFocusable(false);
        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // On Done the keyboard is hidden at once and the options row is closed and the
                // field locked again after a 200 ms delay.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtil.hideKeyboard(addressEdit);
                    addressEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optionsLayout.setVisibility(View.GONE);
                            addressEdit.setFocusable(false);
                        }
                    }, 200);
                    handled = true;
                }
                return handled;
            }
        });
        selectImgRecycler = (RecyclerView) findViewById(R.id.select_img_rv);
        selectedImgAdapter = new PhotoAdapter(this, selectedPictures, 3);
        selectedImgAdapter.setOnPhotoClickListener(this);
        // Starts the list with the add tile alone, the state that showPublishConfirm and run()
        // read as "no pictures".
        PictureSelectBean placeHolder = new PictureSelectBean();
        placeHolder.setPlaceHolder(true);
        selectedPictures.add(placeHolder);
        selectImgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        HashMap<String, Integer> imgSelectEdge = new HashMap<>();
        imgSelectEdge.put("left_decoration", 10);
        imgSelectEdge.put("right_decoration", 10);
        SpaceItemDecoration selectImgSpacing = new SpaceItemDecoration(imgSelectEdge);
        selectImgRecycler.addItemDecoration(selectImgSpacing);
        selectImgRecycler.setAdapter(selectedImgAdapter);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        themeText = (EmojiconTextView) findViewById(R.id.theme_et);
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("invite_theme"))) {

        }
        // A theme passed by the launching screen is shown; without one the text is empty, which
        // blocks publishing until a theme is picked.
        themeText.setText(StringUtils.isNotEmpty(getIntent().getStringExtra("invite_theme")) ? getIntent().getStringExtra("invite_theme") : "");
        themeId = getIntent().getStringExtra("invite_theme_id");
        timeText = (EmojiconTextView) findViewById(R.id.time_et);
        requireText = (EmojiconTextView) findViewById(R.id.require_et);
        tipsEdit = (EmojiconEditText) findViewById(R.id.tips_et);
        imgRecycler = (RecyclerView) findViewById(R.id.rv);
        hideKeyboard(tipsEdit.getWindowToken());
        themeText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        tipsEdit.setOnClickListener(this);
        requireText.setOnClickListener(this);
        // Default requirement line; submitInvite splits it on spaces into invite object, cost and
        // invite type.
        requireText.setText("不限 无需费用 多人聚会");
        CommonMap newParams = new CommonMap(mContext);
        // Fetches form defaults; readSuccess's INVITE_STEP branch turns the reply into the image
        // row and the tag layout.
        sendHttpPostRequest(ApiUrls.INVITE_STEP, newParams);
        // Asset reading and parsing run off the main thread; the handler messages sent by
        // loadCityData carry the outcome back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadCityData();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so no late area, parse or submit message is handled after
        // the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示发起确认
     */
    private void showPublishConfirm() {
        // Checks run in order and only the first failure is shown: theme, time, address text,
        // province and city, then at least one real picture.
        if (TextUtils.isEmpty(themeText.getText().toString())) {
            ToastUtils.show(this, "主题不能为空");
        } else if (TextUtils.isEmpty(timeText.getText().toString())) {
            ToastUtils.show(this, "时间不能为空");
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            ToastUtils.show(mContext, "地点不能为空");
        } else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            ToastUtils.show(mContext, "请开启定位权限获取信息");
        } else if (selectedPictures.size() == 1 && selectedPictures.get(0).isPlaceHolder()) {
            ToastUtils.show(this, "至少选择一张图片");
        } else {
            // A fresh map per confirm dialog, so keys from an earlier attempt are not carried into
            // this one.
            params = new CommonMap(this);
            publishDialog = new CommonDialog(this);
            publishDialog.setMessage("邀约发布成功则不可撤销和修改。确定发布？");
            publishDialog.setNegativeText("取消");
            publishDialog.setPositiveText("确定");
            publishDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    publishDialog.dismiss();
                    // publishing blocks a second run while one is in progress. It is cleared on
                    // request errors, on a failed upload response, on a cover that fails to load
                    // and on any publish response.
                    if (!publishing) {
                        publishing = true;
                        setLoadingText("");
                        // run() executes on the executor thread, not the main thread.
                        executor.execute(InviteLeadActivity1.this);
                    } else {
                        ToastUtils.show(mContext, "正在发布");
                    }
                }
            });
            publishDialog.show();
        }
    }

    private void openAppSettings(Context context) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API level 9 and above open the application details settings screen for this package;
        // older levels open the installed-app details class directly.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Flips between VISIBLE and GONE; a layout that is INVISIBLE becomes VISIBLE.
     */
    private void toggleLayout(LinearLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets both address tabs to the gray style first, then marks only the given one, so exactly
     * one looks selected.
     */
    private void setSelectedAddressTab(TextView view) {
        setTabStyle("#333333", R.drawable.bg_identification_auth_gray_v2, addressOneTv, addressTwoTv);
        setTabStyle("#FFFFFF", R.drawable.bg_common_btn_5px, view);
    }

    /**
     * The color must be a string Color.parseColor accepts, such as "#333333"; any other string
     * throws IllegalArgumentException.
     */
    private void setTabStyle(String color, int res, TextView... textViews) {
        int parseColor = Color.parseColor(color);
        for (TextView textView : textViews) {
            textView.setBackgroundResource(res);
            textView.setTextColor(parseColor);
        }
    }

    /**
     * 定位权限未开启时提示前往设置
     */
    private void showLocationPermissionDialog() {
        permissionDialog = new CommonDialog(mContext);
        permissionDialog.setMessage("启用手机联系人访问权限");
        permissionDialog.setMessage("您禁用了定位相关权限，无法定位到您的位置，请在系统设置中开启。");
        permissionDialog.setNegativeText("取消");
        permissionDialog.setPositiveText("去设置");
        permissionDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                openAppSettings(InviteLeadActivity1.this);
            }
        });
        permissionDialog.show();
    }

    /**
     * Receives the map picker's choice on the main thread; events with other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectLocation(EventMessage msg) {
        if (EventMessage.SELECT_LOCATION_ADDRESS == msg.getCode()) {
            addressEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionsLayout.setVisibility(View.GONE);
                }
            }, 200);
            // A null payload sets location to null, so no coordinates are sent, but leaves the
            // address text, province and city unchanged.
            location = (AddressBean) msg.getData();
            if (null != location) {
                province = location.getProvince();
                city = location.getCity();
                // Every occurrence of the province and city suffix characters is removed, matching
                // how the city picker stores its names.
                if (province.contains("省")) {
                    province = province.replace("省", "");
                }
                if (city.contains("市")) {
                    city = city.replace("市", "");
                }
                // The label here ends in a space, while the city picker writes a dot separator;
                // submitInvite puts whatever the label holds in front of activityPlace.
                cityText.setText(city + " ");
                location = (AddressBean) msg.getData();
                addressEdit.setText(location.getAddressName());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; data is read without a null check, so each child
        // screen returns an intent on success.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_PICK_PHOTO == requestCode) {
                //选择照片
                ArrayList<PictureSelectBean> selectedList = (ArrayList<PictureSelectBean>) data.getSerializableExtra("pic_list");
                // Removes the add tile, appends the new pictures and restores the tile while under
                // three. Example: one picture plus tile, then two picked, gives three pictures and
                // no tile.
                if (selectedPictures.size() > 0 && selectedPictures.get(selectedPictures.size() - 1).isPlaceHolder()) {
                    selectedPictures.remove(selectedPictures.size() - 1);
                }
                selectedPictures.addAll(selectedList);
                if (selectedPictures.size() < 3) {
                    PictureSelectBean placeHolder = new PictureSelectBean();
                    placeHolder.setPlaceHolder(true);
                    selectedPictures.add(placeHolder);
                }
                selectedImgAdapter.notifyDataSetChanged();
            } else if (REQUEST_PREVIEW_PHOTO == requestCode) {
                //预览
                selectedPictures.clear();
                ArrayList<PictureSelectBean> selectedList = (ArrayList<PictureSelectBean>) data.getSerializableExtra("pic_list");
                if (selectedPictures.size() > 0 && selectedPictures.get(selectedPictures.size() - 1).isPlaceHolder()) {
                    selectedPictures.remove(selectedPictures.size() - 1);
                }
                selectedPictures.addAll(selectedList);
                if (selectedPictures.size() < 3) {
                    PictureSelectBean placeHolder = new PictureSelectBean();
                    placeHolder.setPlaceHolder(true);
                    selectedPictures.add(placeHolder);
                }
                // Selection flags in the server row are rebuilt: all cleared, then set for each
                // server bean whose URL equals a chosen picture's URL, so the row matches what
                // survived the preview.
                for (PictureSelectBean picture : allPictures) {
                    picture.setSelected(false);
                }
                for (PictureSelectBean selected : selectedPictures) {
                    for (PictureSelectBean all : allPictures) {
                        if (("" + selected.getUrl()).equals(all.getUrl())) {
                            all.setSelected(true);
                        }
                    }
                }
                selectedImgAdapter.notifyDataSetChanged();
                imgAdapter.notifyDataSetChanged();
            } else if (REQUEST_THEME == requestCode) {
                themeText.setText("" + data.getStringExtra("invite_theme"));
                // The theme id may come back null, which leaves topicId out of the request.
                themeId = data.getStringExtra("invite_theme_id");
            } else if (REQUEST_REQUIRE == requestCode) {
                requireText.setText("" + data.getStringExtra("invite_require"));
                inviteLimited = data.getBooleanExtra("invite_limited", false);
            } else if (REQUEST_TIME == requestCode) {
                // The trailing space stays in the time text and is sent as part of
                // activityStartTime.
                timeText.setText(data.getStringExtra("invite_date") + " ");
            }
        }
    }

    @Override
    public void onPhotoClick(int position) {
        //选择图片或预览
        if (selectedPictures.get(position).isPlaceHolder()) {
            //选择
            Intent intent = new Intent(this, SelectPictureActivity.class);
            // Remaining slots: the list size counts the add tile, hence the + 1. Example: one
            // picture plus tile gives size 2 and max_size 3 - 2 + 1 = 2; the tile alone gives 3.
            intent.putExtra("max_size", 3 - selectedPictures.size() + 1);
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } else {
            //预览
            Intent intent = new Intent(this, AddPhotoPreviewActivity.class);
            // The add tile, always last when present, stays out of the preview: it has no picture.
            int pictureCount = selectedPictures.get(selectedPictures.size() - 1).isPlaceHolder() ? selectedPictures.size() - 1 : selectedPictures.size();
            intent.putExtra("select_list", new ArrayList<>(selectedPictures.subList(0, pictureCount)));
            // The tapped index stays valid in the sub-list because the only entry left out is the
            // tile at the end.
            intent.putExtra("index", position);
            startActivityForResult(intent, REQUEST_PREVIEW_PHOTO);
        }
    }

    /**
     * Parses the JSON array into Province beans one element at a time; on any exception the
     * provinces read so far are returned and the handler is sent MSG_PARSE_ERROR.
     */
    public ArrayList<Province> parseProvinces(String src) {
        ArrayList<Province> provinces = new ArrayList<>();
        try {
            JSONArray rootArr = new JSONArray(src);
            Gson gson = new Gson();
            for (int i = 0; i < rootArr.length(); i++) {
                Province province = gson.fromJson(rootArr.optJSONObject(i).toString(), Province.class);
                provinces.add(province);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_PARSE_ERROR);
        }
        return provinces;
    }

    /**
     * Copies the form into params and posts it to INVITE_PUBLISH, whose reply readSuccess handles
     * and clears publishing. Runs on the main thread from a handler message or a Glide callback,
     * after inviteImgurls and size were set where they apply.
     */
    private void submitInvite() {
        params.put("topic", "" + themeText.getText().toString());
        if (StringUtils.isNotEmpty(themeId)) {
            params.put("topicId", themeId);
        }
        params.put("activityStartTime", timeText.getText().toString());
        // Example: province "A" and city "B" give "A B".
        params.put("activityDisplayPlace", province + " " + city);
        // The city label text, with its trailing space or separator, goes in front of the typed or
        // map address.
        if (StringUtils.isNotEmpty(cityText.getText().toString())) {
            params.put("activityPlace", cityText.getText().toString() + addressEdit.getText().toString());
        } else {
            params.put("activityPlace", addressEdit.getText().toString());

        }
        if (null != location) {
            params.put("latitude", String.valueOf(location.getLatitude()));
            params.put("longitude", String.valueOf(location.getLongitude()));
        }
        // requireText must hold at least three space-separated words: invite object, cost and
        // invite type, as in the default "不限 无需费用 多人聚会". Fewer words throw
        // ArrayIndexOutOfBoundsException.
        String[] requires = requireText.getText().toString().split(" ");
        params.put("inviteObject", requires[0]);
        params.put("cost", requires[1]);
        // Only the group invite type reads the limit flag: inviteLimited true sends "0", false
        // sends "1"; every other type sends "0".
        if (requires[2].equals("多人聚会")) {
            params.put("inviteType", "1");
            params.put("inviteLimit", inviteLimited ? "0" : "1");
        } else {
            params.put("inviteType", "0");
            params.put("inviteLimit", "0");
        }

        if (StringUtils.isNotEmpty(timeText.getText().toString())) {
            params.put("description", tipsEdit.getText().toString());
        }
        // Joins the chosen tag names with commas and drops the trailing comma. Example: tags a, b,
        // c with indexes 0 and 2 selected give "a,c"; with none selected no tags key is sent.
        StringBuffer buffer = new StringBuffer();
        for (Integer index : tagLayout.getSelectedList()) {
            buffer.append(tags.get(index).getTag() + ",");
        }
        if (buffer.toString().length() > 0) {
            params.put("tags", buffer.toString().substring(0, buffer.toString().length() - 1));
        }
        if (StringUtils.isNotEmpty(tipsEdit.getText().toString())) {
            params.put("description", tipsEdit.getText().toString());
        }
        sendHttpPostRequest(ApiUrls.INVITE_PUBLISH, params);
    }

    /**
     * 城市级联选择器
     */
    private int pickerOption1 = 18;
    /**
     * Picker positions are remembered so the next picker opens on the last choice; before any
     * choice it opens at province index 18 and city index 0.
     */
    private int pickerOption2 = 0;

    private void showCityPicker() {
        // Builds a new two-level picker on each tap over provinces and cityNames; the callback's
        // first two indexes address both lists.
        OptionsPickerView cityPickerView = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickerOption1 = options1;
                pickerOption2 = options2;
                //省份
                String curProvince = provinces.get(options1).getPickerViewText();
                //城市
                String curCity = cityNames.get(options1).get(options2);
                province = curProvince;
                city = curCity;
                if (province.contains("省")) {
                    province = province.replace("省", "");
                }
                if (city.contains("市")) {
                    city = city.replace("市", "");
                }
                // Province and city are stripped of their suffix characters before the label is
                // set, the same as for a map pick.
                cityText.setText(city + " · ");
            }
        }).setTitleText("").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setDividerColor(Color.WHITE).setCancelColor(Color.BLACK).setSubmitColor(Color.BLACK).setSelectOptions(pickerOption1, pickerOption2).setContentTextSize(20).setOutSideCancelable(false).build();
        cityPickerView.setPicker(provinces, cityNames);
        cityPickerView.show();

    }

    /**
     * Runs on the thread started in onCreate: reads province.json from assets, parses it and
     * builds one city-name list per province at the same index. MSG_AREA_LOADED is sent after the
     * loop, so it follows MSG_PARSE_ERROR when parsing failed.
     */
    private void loadCityData() {
        AssetReader reader = new AssetReader();
        String jsonSrc = reader.readAsset(mContext, "province.json");
        provinces = parseProvinces(jsonSrc);
        for (int i = 0; i < provinces.size(); i++) {
            ArrayList<String> cur_city_names = new ArrayList<>();
            ArrayList<ArrayList<String>> cur_area_names = new ArrayList<>();
            for (int j = 0; j < provinces.get(i).getCityList().size(); j++) {
                cur_city_names.add(provinces.get(i).getCityList().get(j).getName());
                ArrayList<String> cur_city_area = new ArrayList<>();
                // A city with no areas gets a single empty entry, keeping one area list per city.
                if (provinces.get(i).getCityList().get(j).getArea() == null || provinces.get(i).getCityList().get(j).getArea().size() == 0) {
                    cur_city_area.add("");
                } else {
                    for (int k = 0; k < provinces.get(i).getCityList().get(j).getArea().size(); k++) {
                        cur_city_area.add(provinces.get(i).getCityList().get(j).getArea().get(k));
                    }
                }
                cur_area_names.add(cur_city_area);
            }
            cityNames.add(cur_city_names);
        }
        handler.sendEmptyMessage(MSG_AREA_LOADED);
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        publishing = false;
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if (url.equals(ApiUrls.INVITE_STEP)) {
            //邀约默认请求数据
            InviteStepBean stepBean = JSONHelper.getObject(result, InviteStepBean.class);
            if (stepBean != null) {
                // An event other than "0000" is shown as the server's message; the same code marks
                // success in the other branches.
                if (!stepBean.getEvent().equals("0000")) {
                    ToastUtils.show(this, stepBean.getMessage());
                } else {
                    //选择框图片
                    allPictures = new ArrayList<>();
                    // Each image URL becomes an unselected PictureSelectBean; these already carry
                    // a URL, so run() never uploads them.
                    List<String> paths = stepBean.getData().getImgList();
                    for (int i = 0; i < paths.size(); i++) {
                        PictureSelectBean bean = new PictureSelectBean();
                        bean.setUrl(paths.get(i));
                        allPictures.add(bean);
                    }
                    imgAdapter = new SelectPhotoAdapter(this, allPictures);
                    imgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    HashMap<String, Integer> imgSelectEdge = new HashMap<>();
                    imgSelectEdge.put("left_decoration", 10);
                    imgSelectEdge.put("right_decoration", 10);
                    SpaceItemDecoration imgSelectSpacing = new SpaceItemDecoration(imgSelectEdge);
                    imgRecycler.addItemDecoration(imgSelectSpacing);
                    imgAdapter.setOnPhotoSelectListener(new SelectPhotoAdapter.OnPhotoSelectListener() {
                        @Override
                        public void onPhotoSelect(int position) {
                            // Tapping a chosen server image removes the first chosen bean with the
                            // same URL and restores the add tile if the list falls under three.
                            if (allPictures.get(position).isSelected()) {
                                //移除选中
                                allPictures.get(position).setSelected(false);
                                PictureSelectBean item = allPictures.get(position);
                                for (Iterator<PictureSelectBean> it = selectedPictures.iterator(); it.hasNext(); ) {
                                    if (("" + it.next().getUrl()).equals("" + item.getUrl())) {
                                        it.remove();
                                        break;
                                    }
                                }
                                allPictures.get(position).setIndex(-1);
                                if (selectedPictures.size() < 3) {
                                    if (!selectedPictures.get(selectedPictures.size() - 1).isPlaceHolder()) {
                                        PictureSelectBean placeHolder = new PictureSelectBean();
                                        placeHolder.setPlaceHolder(true);
                                        selectedPictures.add(placeHolder);
                                    }
                                }
                                selectedImgAdapter.notifyDataSetChanged();
                            } else {
                                //选中
                                if (selectedPictures.size() == 3 && !selectedPictures.get(selectedPictures.size() - 1).isPlaceHolder()) {
                                    allPictures.get(position).setSelected(false);
                                    imgAdapter.notifyDataSetChanged();
                                    ToastUtils.show(InviteLeadActivity1.this, "最多只能添加三张图片");
                                    return;
                                }
                                // Otherwise the tile is lifted off, the bean appended by reference
                                // and a tile added back while under three. Example: tile alone
                                // plus one tap gives picture and tile; two pictures plus tile and
                                // a tap fill the third slot with no tile.
                                if (selectedPictures.get(selectedPictures.size() - 1).isPlaceHolder()) {
                                    selectedPictures.remove(selectedPictures.size() - 1);
                                }
                                selectedPictures.add(allPictures.get(position));
                                allPictures.get(position).setSelected(true);
                                allPictures.get(position).setIndex(-1);
                                if (selectedPictures.size() < 3) {
                                    if (!selectedPictures.get(selectedPictures.size() - 1).isPlaceHolder()) {
                                        PictureSelectBean placeHolder = new PictureSelectBean();
                                        placeHolder.setPlaceHolder(true);
                                        selectedPictures.add(placeHolder);
                                    }
                                }
                                selectedImgAdapter.notifyDataSetChanged();
                            }
                            imgAdapter.notifyDataSetChanged();
                        }
                    });
                    imgRecycler.setAdapter(imgAdapter);
                    //邀约标签
                    tags = stepBean.getData().getList();
                    // Any number of the offered tags may be chosen.
                    tagLayout.setMaxSelectCount(tags.size());
                    tagLayout.setAdapter(new TagAdapter<InviteStepBean.InviteStepData.InviteStepTag>(tags) {
                        @Override
                        public View getView(FlowLayout parent, int position, InviteStepBean.InviteStepData.InviteStepTag tag) {
                            // Inflated with attachToRoot false, so the returned view is not yet a
                            // child of tagLayout.
                            TextView textView = (TextView) LayoutInflater.from(InviteLeadActivity1.this).inflate(R.layout.item_label, tagLayout, false);
                            textView.setText("" + tag.getTag());
                            return textView;
                        }
                    });
                }
            }
        } else if (ApiUrls.UPLOAD_FILE.equals(url)) {
            //上传图片
            WBaseBean baseBean = JSONHelper.getObject(result, WBaseBean.class);
            if (null == baseBean) {
                ToastUtils.show(mContext, "请求失败，请重试");
                publishing = false;
            } else if (!"0000".equals(baseBean.getEvent())) {
                ToastUtils.show(mContext, baseBean.getMessage());
                publishing = false;
            } else {
                // The upload reply's data is re-serialized and read as ImageUploadResult to get
                // the list of new URLs.
                StringBuffer buffer = new StringBuffer();
                ImageUploadResult uploadResult = JSON.parseObject(JSON.toJSONString(baseBean.getData()), ImageUploadResult.class);
                // uploaded is a copy of selectedPictures, so removing placeholders here leaves
                // the add tile in the list shown by the photo adapter. The beans are shared, so
                // the URLs set below show there too.
                ArrayList<PictureSelectBean> uploaded = new ArrayList<>(selectedPictures);
                for (Iterator<PictureSelectBean> it = uploaded.iterator(); it.hasNext(); ) {
                    PictureSelectBean bean = it.next();
                    if (bean.isPlaceHolder()) {
                        it.remove();
                    }
                }
                // Entries without a URL are the ones run() uploaded, in the same order, so the
                // u-th returned URL goes to the u-th such entry. Example: server image S, local
                // L1, local L2 give "S,url0,url1".
                for (int i = 0, u = 0; i < uploaded.size(); i++) {
                    if (StringUtils.isEmpty(uploaded.get(i).getUrl())) {
                        uploaded.get(i).setUrl(uploadResult.getUrls().get(u));
                        u++;
                    }
                    buffer.append(uploaded.get(i).getUrl());
                    if (i != uploaded.size() - 1) {
                        buffer.append(",");
                    }
                }
                // Comma-separated URLs of every chosen picture, in display order; the first is the
                // cover measured below.
                params.put("inviteImgurls", buffer.toString());
                //获取封面图片尺寸
                Glide.with(this)
                        .load(selectedPictures.get(0).getUrl())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        params.put("size", width + "*" + height);
                        //发起邀约
                        submitInvite();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        publishing = false;
                        ToastUtils.show(mContext, "请求失败，请重试");
                    }
                });
            }
        } else if (ApiUrls.INVITE_PUBLISH.equals(url)) {
            // Cleared on any publish reply; only a "0000" event posts JUMP_INVITE and closes the
            // screen, other replies leave the form in place.
            publishing = false;
            CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
            if (confirmBean != null && confirmBean.getEvent().equals("0000")) {
                //提交成功
                ToastUtils.show(mContext, "提交成功");
                EventBus.getDefault().post(new EventMessage(EventMessage.JUMP_INVITE, "跳转邀约列表"));
                //关闭
                finish();
            }
        }
    }

    @Override
    public void run() {
        // The tile alone means no picture; showPublishConfirm rejects that case before run() is
        // queued.
        if (selectedPictures.size() == 1 && selectedPictures.get(0).isPlaceHolder()) {
            handler.sendEmptyMessage(0);
        } else {
            //取出图片中未上传的
            final ArrayList<File> files = new ArrayList<>();
            // Rebuilt each run so its indexes line up with the files collected here.
            uploadedPictures.clear();
            for (int i = 0; i < selectedPictures.size(); i++) {
                // A local picture is one with no URL; server images and pictures uploaded in an
                // earlier run are skipped.
                if (StringUtils.isEmpty(selectedPictures.get(i).getUrl()) && !selectedPictures.get(i).isPlaceHolder()) {
                    uploadedPictures.add(selectedPictures.get(i));
                    files.add(new File(selectedPictures.get(i).getPath()));
                }
            }
            //取出所有已上传的图片URL
            if (files.size() == 0) {
                StringBuffer buffer = new StringBuffer();
                // The add tile has a null URL, so a null last URL drops it from the count.
                // Example: two server images plus tile give size 3 and uploadAmount 2.
                int uploadAmount = selectedPictures.get(selectedPictures.size() - 1).getUrl() == null ? selectedPictures.size() - 1 : selectedPictures.size();
                for (int i = 0; i < uploadAmount; i++) {
                    buffer.append(selectedPictures.get(i).getUrl());

                    if (i != uploadAmount - 1) {
                        buffer.append(",");
                    }
                }
                if (StringUtils.isNotEmpty(buffer.toString())) {
                    params.put("inviteImgurls", buffer.toString());
                }
                handler.sendEmptyMessage(0);
            } else {
                // Each file is compressed by Luban on the io scheduler; toList gathers the results
                // in source order for one callback on the main thread.
                Observable.fromIterable(files).map(new Function() {
                    public File compress(File file) throws IOException {
                        return Luban.with(getApplicationContext()).load(file).get().get(0);
                    }

                    @Override
                    public Object apply(Object o) throws IOException {
                        return compress((File) o);
                    }
                }).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    public void onCompressed(List<File> list) {
                        // Paths are switched to the compressed files before the upload, pairing by
                        // index with uploadedPictures.
                        if (list.size() == files.size()) {
                            for (int i = 0; i < files.size(); i++) {
                                uploadedPictures.get(i).setPath(list.get(i).getAbsolutePath());
                            }
                            HashMap<String, String> map = new HashMap<>();
                            // Uploads all compressed files in one request with no extra fields;
                            // the reply goes to readSuccess's UPLOAD_FILE branch.
                            postFiles(ApiUrls.UPLOAD_FILE, list, map);
                        } else {
                            Log.e("InviteLeadActivity", "缩略图压缩失败");
                        }
                    }

                    @Override
                    public void accept(Object o) {
                        onCompressed((List<File>) o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A picture that cannot be compressed ends this run, so the user can publish again.
                        Log.e("InviteLeadActivity", "缩略图压缩失败", throwable);
                        publishing = false;
                    }
                });
            }

        }
    }
}
