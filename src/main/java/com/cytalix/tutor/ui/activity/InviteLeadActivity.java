/*
 * Collects the fields of a new invitation (topic, time, place, target sex, fee, one-to-one or
 * group, tags, intro and images), checks them and publishes them in one request. Option choices
 * are stored as numeric codes in inviteForm, and publishInvite turns them into requestParams
 * before showing a confirm dialog. The dialog's positive button either compresses and uploads the
 * picked grid images or uses checked server images, loads the first image to read its size, and
 * then posts the publish request. readSuccess handles every response by its URL, and the
 * publishing flag blocks repeat submits while that chain runs. Background threads fill the
 * time-wheel lists and the province/city lists, and each reports back to a main-thread Handler.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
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
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.CheckableImage;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.ImageUploadResult;
import com.cytalix.tutor.bean.InviteThemeBean;
import com.cytalix.tutor.bean.Province;
import com.cytalix.tutor.bean.TagBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.dto.InviteFormBean;
import com.cytalix.tutor.component.GlideImageLoader;
import com.cytalix.tutor.component.imagepicker.ImagePicker;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.component.imagepicker.ui.ImageGridActivity;
import com.cytalix.tutor.component.imagepicker.ui.ImagePreviewDelActivity;
import com.cytalix.tutor.component.imagepicker.view.CropImageView;
import com.cytalix.tutor.component.imagepicker.view.SuperCheckBox;
import com.cytalix.tutor.ui.adapter.ImagePickerAdapter;
import com.cytalix.tutor.ui.adapter.InviteImageAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.AssetReader;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.DensityUtils;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.FullyLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import top.zibin.luban.Luban;

/**
 * 发起邀约
 */
public class InviteLeadActivity extends BaseActivity implements View.OnTouchListener, WheelPicker.OnItemSelectedListener, ImagePickerAdapter.OnImageItemClickListener, InviteImageAdapter.ImageSelectListener {

    /**
     * Row of tag TextViews built in readSuccess; each child carries its TagBean as the view tag,
     * and getSelectedTags reads the selected flag back from there.
     */
    private LinearLayout llOther;
    private TextView tvSubject;
    private TextView tvTimeOptionsOne;
    private TextView tvTimeOptionsTwo;
    private TextView tvTimeOptionsThree;
    private LinearLayout llOptionsTime;
    /**
     * Shows the chosen time; publishInvite sends its text unless time option 1 is selected, in
     * which case a fixed weekend label is sent instead.
     */
    private EditText etTimeContent;
    private LinearLayout llOptionsAddress;
    private TextView tvAddressOne;
    private TextView tvAddressTwo;
    private EditText etAddressContent;
    private TextView tvOptionsMan;
    private TextView tvOptionsFemale;
    private TextView tvOptionsOther;
    private LinearLayout llSex;
    private TextView tvSexContent;
    private TextView tvFeeMe;
    private TextView tvFeeYou;
    private TextView tvFeeAa;
    private TextView tvFeeNot;
    private LinearLayout llFee;
    private TextView tvFeeContent;
    private TextView tvNumberOne;
    private TextView tvNumberTwo;
    private LinearLayout llOptionsNumber;
    private TextView tvNumberContent;
    /**
     * Only consulted when the invite type is not 0: checked sends inviteLimit "0", unchecked sends
     * "1".
     */
    private SuperCheckBox cbCheck;
    private LinearLayout llLimit;
    private View vLimit;
    private HorizontalScrollView hsOther;
    private EditText etIntro;
    /**
     * Built by updateTimeText and copied into etTimeContent 200 ms later from a posted Runnable,
     * so it must still hold the value when that Runnable runs.
     */
    private String timeText = "";
    /**
     * One cap shared by the picked grid images and the checked server images; with 3, one picked
     * and one checked image leave room for one more.
     */
    private int selectLimit = 3;//最多选择图片的个数
    /**
     * pickedCount is the number of grid images. checkedCount is the count last reported by the
     * primary image list. Both are subtracted from selectLimit.
     */
    private int pickedCount = 0;
    private int checkedCount = 0;

    public static final int REQUEST_PICK_IMAGE = 100;
    public static final int REQUEST_PREVIEW_IMAGE = 101;
    /**
     * Position the grid adapter reports for its add cell; onItemClick routes it to the image
     * picker rather than to the preview.
     */
    public static final int ADD_ITEM_POSITION = -1;
    private ImagePickerAdapter imageAdapter;   //图片选择
    /**
     * Backs imageAdapter; the first pickedCount entries are real picks, and they may be followed
     * by one empty ImageItem that serves as the add cell, so code that needs only the picks reads
     * the first pickedCount entries.
     */
    private ArrayList<ImageItem> gridImages;

    private RecyclerView rvImage;
    private RecyclerView rvPrimaryImage;
    /**
     * Created only when the tag response carries a non-empty image list, so it stays null
     * otherwise and publishInvite and onActivityResult check for that.
     */
    private InviteImageAdapter primaryImageAdapter;

    //选择时间的输入框
    private PopupWindow timePopup;
    private View timePopupView;
    private WheelPicker wheelOne;
    private WheelPicker wheelTwo;
    private WheelPicker wheelThree;
    private String timeValue; // 选中的日期、时、分拼接

    private List<TagBean> tagList;
    /**
     * Comma-joined URLs of the checked server images, refreshed by onCountChanged; after an upload
     * they are appended behind the uploaded URLs.
     */
    private String imageUrls;
    /**
     * Holds the selected option codes; onCreate sets time and address to -1, fee to 4 and sex to 3
     * before any view is bound.
     */
    private InviteFormBean inviteForm;
    private TextView tvCity;
    /**
     * True from the confirm click until the publish finishes or a step fails; a second confirm
     * while set only shows a toast.
     */
    private boolean publishing;
    /**
     * Set by onLocationEvent; when present its latitude and longitude are added to the publish
     * request.
     */
    private AddressBean location;

    /**
     * Last positions reported by onItemSelected for each wheel; the confirm button passes them to
     * updateTimeText.
     */
    private int wheelOneIndex = 0, wheelTwoIndex = 0, wheelThreeIndex = 0;

    /**
     * Filled on the loadTimeOptions thread and handed to the wheels only after message 17 reaches
     * itemHandler.
     */
    private ArrayList<String> dateOptions = new ArrayList<>();//可选的连续日期
    private ArrayList<String> hourOptions = new ArrayList<>();
    private ArrayList<String> minuteOptions = new ArrayList<>();

    private String city;
    private String province;
    private boolean optionsLoaded;

    /**
     * Created in a field initializer on the main thread, so messages from the loading thread are
     * handled on the main thread. Message 17 arrives once all three option lists are full; it
     * pushes them into the wheels, restores the saved positions and joins the three labels into
     * timeValue, e.g. the first date label + "00时" + "00分" at index 0, 0, 0.
     */
    private Handler itemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 17) {
                optionsLoaded = true;
                if (wheelOne != null) wheelOne.setData(dateOptions);
                if (wheelTwo != null) wheelTwo.setData(hourOptions);
                if (wheelThree != null) wheelThree.setData(minuteOptions);
                wheelOne.setSelectedItemPosition(wheelOneIndex);
                wheelTwo.setSelectedItemPosition(wheelTwoIndex);
                wheelThree.setSelectedItemPosition(wheelThreeIndex);
                timeValue = dateOptions.get(wheelOneIndex).toString() + hourOptions.get(wheelTwoIndex).toString() + minuteOptions.get(wheelThreeIndex).toString();
            }
        }
    };


    /**
     * Returns startDate, then one date per day until a date is no longer before endDate. For a
     * start of day 1 and an end of day 3 (both midnight) the loop adds day 2 and day 3 and stops,
     * giving 3 dates; an end before the start gives just the start. Only the Calendar copy is
     * moved, so startDate itself is not changed.
     */
    public static List<Date> getDatesBetween(Date startDate, Date endDate) {
        List<Date> datesInRange = new ArrayList<Date>();
        datesInRange.add(startDate);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        while (endDate.after(startCalendar.getTime())) {
            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            datesInRange.add(startCalendar.getTime());
        }

        return datesInRange;
    }


    /**
     * Configures the shared ImagePicker instance; openImagePicker later overwrites its select
     * limit and crop flag before each launch, because the instance outlives this call. The focus
     * and output sizes are in pixels.
     */
    private void configImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //是否允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(selectLimit);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * The parameters shadow the wheel index fields. Indexes 0 to 2 hold relative labels in
     * dateOptions, so their text is rebuilt from today plus 0, 1 or 2 days as "MM-dd(weekday)";
     * higher indexes already hold that form and are used as stored. The hour label loses its hour
     * suffix to a colon and the minute label loses its suffix, so hour index 9 and minute index 6
     * give "09:" + "30".
     */
    private void updateTimeText(int wheelOneIndex, int wheelTwoIndex, int wheelThreeIndex) {

        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        if (wheelOneIndex == 0)
            timeText = sdf.format(today) + "(" + getWeekdayName(today) + ")";
        else if (wheelOneIndex == 1) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);// 明天
            timeText = sdf.format(calendar.getTime()) + "(" + getWeekdayName(calendar.getTime()) + ")";
        } else if (wheelOneIndex == 2) {
            calendar.add(Calendar.DAY_OF_YEAR, 2);
            timeText = sdf.format(calendar.getTime()) + "(" + getWeekdayName(calendar.getTime()) + ")";
        } else {
            timeText = dateOptions.get(wheelOneIndex);
        }

        timeText += " " + hourOptions.get(wheelTwoIndex).toString().replace("时", ":") + minuteOptions.get(wheelThreeIndex).toString().replace("分", "");
        // The field text and the collapse of the time options panel are applied 200 ms later on
        // the UI thread, the same delay used by every option click.
        etTimeContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                etTimeContent.setText(timeText);
                llOptionsTime.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Opens the system details page for this package; from API level 9 the public settings action
     * is used, and below that the settings app's details screen is named directly.
     * FLAG_ACTIVITY_NEW_TASK is added to the intent.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Flips the panel between VISIBLE and GONE; any other state, such as INVISIBLE, becomes
     * VISIBLE.
     */
    private void toggleLayoutVisibility(LinearLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every tab in the group is first reset to the gray style and only then is the active one
     * highlighted; the active tab is part of the reset set, so reversing the two calls would leave
     * it gray. The other select*Tab methods follow the same order.
     */
    private void selectTimeOption(TextView active) {
        setTabStyle("#333333", R.drawable.bg_identification_auth_gray_v2, tvTimeOptionsOne, tvTimeOptionsTwo, tvTimeOptionsThree);
        setTabStyle("#FFFFFF", R.drawable.bg_common_btn_5px, active);
    }

    /**
     * Color.parseColor runs once per call and throws IllegalArgumentException on a malformed
     * colour string.
     */
    private void setTabStyle(String textColor, int bgRes, TextView... tabs) {
        int textColorInt = Color.parseColor(textColor);
        for (TextView tab : tabs) {
            tab.setBackgroundResource(bgRes);
            tab.setTextColor(textColorInt);
        }
    }

    /**
     * Each file is compressed with Luban on an IO thread, taking the first file Luban returns, and
     * the whole list is delivered once on the main thread. On success each compressed path is
     * written to gridImages by index, which is correct only because the files were built from
     * gridImages.subList(0, pickedCount) in the same order; the upload then starts.
     */
    private void compressImages(final List<File> files) {

        final long iTimeStart = System.currentTimeMillis();

        // 对图片进行缩略图压缩，完成后上传
        Observable.fromIterable(files)
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File s) throws IOException {
                        return Luban.with(getApplicationContext()).load(s).get().get(0);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> list) {

                        // Thumbnail paths are written and the upload starts only when every input
                        // produced a result; sizes are logged in whole KB by integer division.
                        if (list.size() == files.size()) {
                            long iSumSize = 0;
                            for (int i = 0; i < list.size(); i++) {
                                gridImages.get(i).thumbnailPath = list.get(i).getPath();
                                iSumSize += ((list.get(i).length()) / 1024);
                                Log.e("InviteLeadActivity", "THUMB->" + String.valueOf((list.get(i).length()) / 1024) + "KB");
                            }
                            Log.e("InviteLeadActivity", "Thumb sumSize=" + String.valueOf((iSumSize)) + "KB, 缩略图压缩时间" + (float) (System.currentTimeMillis() - iTimeStart) / 1000 + "S");
                            uploadSelectedImages();
                        } else {
                            Log.e("InviteLeadActivity", "缩略图压缩失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("InviteLeadActivity", "缩略图压缩失败", throwable);
                        // Any compression error clears the flag, so the user can confirm again.
                        publishing = false;
                    }
                });

    }

    /**
     * scrollRange is the text layout height minus the visible inner height. With a 600 px layout,
     * a 300 px view and 20 px top and bottom padding, the inner height is 260 and the range 340;
     * at scrollY 0, 0 < 339 holds, so the result is true. A range of 0 always gives false.
     */
    private boolean isEditTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText
                .getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < (scrollRange - 1));
    }

    /**
     * Formats with the pattern "MM-dd HH:mm" in the default locale and time zone.
     */
    private String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(date);
    }


    private void selectAddressTab(TextView active) {
        setTabStyle("#333333", R.drawable.bg_identification_auth_gray_v2, tvAddressOne, tvAddressTwo);
        setTabStyle("#FFFFFF", R.drawable.bg_common_btn_5px, active);
    }

    /**
     * The response arrives in readSuccess under INVITE_TAGS, which builds the tag row and the
     * server image list.
     */
    private void loadInviteTags() {
        CommonMap map = new CommonMap(mContext);
        sendHttpPostRequest(ApiUrls.INVITE_TAGS, map);
    }

    /**
     * Each URL is wrapped as an unchecked CheckableImage in a horizontal list whose remaining
     * count starts at selectLimit. A null or empty list hides the view and leaves
     * primaryImageAdapter null, which publishInvite then treats as having no server image to
     * choose.
     */
    private void showPrimaryImages(List<String> images) {
        if (images != null && images.size() > 0) {
            List<CheckableImage> checkableImages = new ArrayList<>();
            for (String image : images) {
                CheckableImage checkableImage = new CheckableImage();
                checkableImage.setImageUrl(image);
                checkableImage.setCheck(false);
                checkableImages.add(checkableImage);
            }
            primaryImageAdapter = new InviteImageAdapter(checkableImages, this);
            rvPrimaryImage.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvPrimaryImage.setAdapter(primaryImageAdapter);
            primaryImageAdapter.setRemainingCount(selectLimit);
        } else {
            rvPrimaryImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the compressed file of each picked grid image in a single request. No request is made
     * when the grid is empty.
     */
    private void uploadSelectedImages() {
        if (gridImages != null && gridImages.size() > 0) {
            // Sized by pickedCount so that the trailing add-cell placeholder is not sent; each
            // entry must already have its thumbnailPath set by compressImages.
            File[] files = new File[pickedCount];
            for (int i = 0; i < pickedCount; i++) {
                files[i] = new File(gridImages.get(i).thumbnailPath);
            }
            // No extra form fields go with the upload; the response is handled in readSuccess
            // under UPLOAD_IMAGES.
            HashMap<String, String> map = new HashMap<>();
            postFiles(ApiUrls.UPLOAD_IMAGES, files, map);
        }
    }

    private void selectSexTab(TextView active) {
        setTabStyle("#333333", R.drawable.bg_identification_auth_gray_v2, tvOptionsMan, tvOptionsFemale, tvOptionsOther);
        setTabStyle("#FFFFFF", R.drawable.bg_common_btn_5px, active);
    }

    private CommonMap requestParams;

    /**
     * Checks the fields in a fixed order and returns at the first failure with a toast, leaving
     * the confirm dialog closed. Each call starts a new requestParams, so values from an earlier
     * failed attempt are dropped. Nothing is sent here; the dialog's positive button in init uses
     * the map built by this method, so this must run first.
     */
    private void publishInvite() {
        requestParams = new CommonMap(mContext);
        String topic = null;
        // A theme returned by the theme screen supplies both the topic and its id; without one,
        // the topic is whatever tvSubject shows.
        if (inviteTheme == null) {
            topic = tvSubject.getText().toString();
        } else {
            topic = inviteTheme.getTopic();
            String topicId = inviteTheme.getTopicId();
            requestParams.put("topicId", topicId);
        }
        if (TextUtils.isEmpty(topic)) {
            ToastUtils.show(mContext, "主题不能为空");
            return;
        }
        requestParams.put("topic", topic);
        String time = null;
        // Option 1 sends the fixed weekend label whatever the field shows; options 2 and 3, and no
        // choice (-1), send the field text, which may be empty.
        if (1 == inviteForm.getTimeOptionsSelected()) {
            time = "平常周末";
        } else {
            time = etTimeContent.getText().toString();
        }

        if (TextUtils.isEmpty(time)) {
            ToastUtils.show(mContext, "时间不能为空");
            return;
        }
        requestParams.put("activityStartTime", time);

        String etAddress = etAddressContent.getText().toString();
        if (TextUtils.isEmpty(etAddress)) {
            ToastUtils.show(mContext, "地点不能为空");
            return;
        }

        // province and city come from preferences in onCreate, the city picker or a location
        // event; both must be non-empty before the display place is built.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            ToastUtils.show(mContext, "请开启定位权限获取信息");
            return;
        }
        // A province "X" and a city "Y" give the display place "X·Y".
        requestParams.put("activityDisplayPlace", province + "·" + city);

        // tvCity text ends in " · " once a city is set, so activityPlace becomes e.g. "Y · "
        // followed by the typed address; an empty label gives the typed address alone.
        String address = tvCity.getText().toString();
        if (!TextUtils.isEmpty(address)) {
            address += etAddress;
        } else {
            address = etAddress;
        }
        requestParams.put("activityPlace", address);//地点
        if (location != null) {
            requestParams.put("latitude", String.valueOf(location.getLatitude()));
            requestParams.put("longitude", String.valueOf(location.getLongitude()));
        }

        // Codes 1, 2 and 3 map to fixed labels; any other code leaves sex null and stops with a
        // toast. onCreate starts at 3, so the default passes.
        String sex = null;
        if (1 == inviteForm.getSex()) {
            sex = "男生";
        } else if (2 == inviteForm.getSex()) {
            sex = "女生";
        } else if (3 == inviteForm.getSex()) {
            sex = "不限";
        }
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.show(mContext, "对象不能为空");
            return;
        }
        requestParams.put("inviteObject", sex);

        // Codes 1 to 4 map to fixed labels; onCreate starts at 4, which matches the default label
        // set on tvFeeContent.
        String fee = null;
        if (1 == inviteForm.getFeeType()) {
            fee = "我买单";
        } else if (2 == inviteForm.getFeeType()) {
            fee = "你买单";
        } else if (3 == inviteForm.getFeeType()) {
            fee = "AA";
        } else if (4 == inviteForm.getFeeType()) {
            fee = "无需开销";
        }

        if (TextUtils.isEmpty(fee)) {
            ToastUtils.show(mContext, "费用不能为空");
            return;
        }
        requestParams.put("cost", fee);

        // -1 marks no choice; type 0 always sends inviteLimit "0", and any other type takes it
        // from the checkbox.
        if (inviteForm.getInviteType() == -1) {
            ToastUtils.show(mContext, "邀约类型不能为空");
            return;
        }
        requestParams.put("inviteType", String.valueOf(inviteForm.getInviteType()));
        if (inviteForm.getInviteType() == 0) {
            requestParams.put("inviteLimit", "0");
        } else {
            if (cbCheck.isChecked()) {
                requestParams.put("inviteLimit", "0");
            } else {
                requestParams.put("inviteLimit", "1");
            }
        }


        // Tags and description are optional and are left out when empty.
        String tags = getSelectedTags();
        if (!TextUtils.isEmpty(tags)) {
            requestParams.put("tags", tags);
        }
        String introduction = etIntro.getText().toString();
        if (!TextUtils.isEmpty(introduction)) {
            requestParams.put("description", introduction);
        }

        // At least one image is required: either a list returned by the picker or preview, or one
        // checked server image. Without a server image list the second test cannot pass.
        if (selectedImages == null || selectedImages.size() == 0) {
            if (primaryImageAdapter == null) {
                ToastUtils.show(mContext, "至少选择一张图片");
                return;
            } else if (TextUtils.isEmpty(primaryImageAdapter.getCheckedUrls())) {
                ToastUtils.show(mContext, "至少选择一张图片");
                return;
            }
        }

        // publishDialog is built in init; its positive button does the upload and publish work.
        if (publishDialog != null) {
            publishDialog.show();
        }
    }

    private void selectFeeTab(TextView active) {
        setTabStyle("#333333", R.drawable.bg_identification_auth_gray_v2, tvFeeMe, tvFeeYou, tvFeeAa, tvFeeNot);
        setTabStyle("#FFFFFF", R.drawable.bg_common_btn_5px, active);
    }

    /**
     * Joins the text of the selected tags with commas. All children but the last get a trailing
     * comma, the last gets none, and a final trailing comma is cut; with A selected, B not and C
     * selected this builds "A," then "A,C", and with only A it trims "A," to "A". No children give
     * "". Each child must be a TextView carrying a TagBean tag, as readSuccess builds them.
     */
    private String getSelectedTags() {
        StringBuffer buffer = new StringBuffer();
        int count = llOther.getChildCount();
        String result = "";
        if (count > 0) {
            for (int i = 0; i < count - 1; i++) {
                TextView tv = (TextView) llOther.getChildAt(i);
                TagBean tag = (TagBean) tv.getTag();
                if (tag.isSelected()) {
                    buffer.append(tag.getTag());
                    buffer.append(",");
                }
            }
            if (count > 0) {
                TagBean tag = (TagBean) llOther.getChildAt(count - 1).getTag();
                if (tag.isSelected()) {
                    buffer.append(tag.getTag());
                }
            }
            result = buffer.toString();
            if (result.length() > 0 && ",".equals(result.substring(result.length() - 1, result.length()))) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    private void selectNumberTab(TextView active) {
        setTabStyle("#333333", R.drawable.bg_identification_auth_gray_v2, tvNumberOne, tvNumberTwo);
        setTabStyle("#FFFFFF", R.drawable.bg_common_btn_5px, active);
    }

    /**
     * The chosen images come back in onActivityResult under REQUEST_PICK_IMAGE.
     */
    private void openImagePicker() {
        // Remaining slots = selectLimit - checkedCount - pickedCount. For example, 3 - 1 - 1
        // leaves 1 more image for the picker.
        if (selectLimit - checkedCount - pickedCount <= 0) {
            ToastUtils.show(mContext, "图片数量已达上限");
            return;
        }
        // The picker instance is shared, so its limit is reset on every launch to the slots left
        // at that moment.
        ImagePicker.getInstance().setSelectLimit(selectLimit - checkedCount - pickedCount);
        ImagePicker.getInstance().setCrop(false);
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private CommonDialog permissionDialog;

    /**
     * Built anew on each call; the positive button dismisses it and opens this app's system
     * settings page.
     */
    private void showPermissionDialog() {
        permissionDialog = new CommonDialog(mContext);
        permissionDialog.setMessage("启用手机联系人访问权限");
        permissionDialog.setMessage("您禁用了定位相关权限，无法定位到您的位置，请在系统设置中开启。");
        permissionDialog.setNegativeText("取消");
        permissionDialog.setPositiveText("去设置");
        permissionDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                openAppSettings(InviteLeadActivity.this);
            }
        });
        permissionDialog.show();
    }

    private CommonDialog publishDialog;

    /**
     * Inflates the wheel popup and binds the three wheels to the option lists, which may still be
     * empty at this point; message 17 reloads them once the loading thread finishes. The cancel
     * and confirm buttons are routed to onClick, and because the popup is focusable and
     * outside-touchable, a tap outside it dismisses it.
     */
    private void initTimePicker() {
        timePopupView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_time_picker_v2, null);
        wheelOne = (WheelPicker) timePopupView.findViewById(R.id.wheel_one);
        wheelOne.setCyclic(false);
        wheelOne.setAtmospheric(false);
        wheelOne.setCurved(true);
        wheelOne.setOnItemSelectedListener(this);
        wheelOne.setData(dateOptions);
        wheelOne.setItemTextSize(DensityUtils.dp2px(15));

        wheelTwo = (WheelPicker) timePopupView.findViewById(R.id.wheel_two);
        wheelTwo.setAtmospheric(false);
        wheelTwo.setCyclic(false);
        wheelTwo.setCurved(true);
        wheelTwo.setOnItemSelectedListener(this);
        wheelTwo.setData(hourOptions);
        wheelTwo.setItemTextSize(DensityUtils.dp2px(15));

        wheelThree = (WheelPicker) timePopupView.findViewById(R.id.wheel_three);
        wheelThree.setAtmospheric(false);
        wheelThree.setCyclic(false);
        wheelThree.setCurved(true);
        wheelThree.setOnItemSelectedListener(this);
        wheelThree.setData(minuteOptions);
        wheelThree.setItemTextSize(DensityUtils.dp2px(15));

        timePopupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        timePopupView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        timePopup = new PopupWindow(timePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setAnimationStyle(R.anim.bottom_in);
        timePopup.setTouchable(true);
        timePopup.setOutsideTouchable(true);
        timePopup.setFocusable(true);
    }

    /**
     * Runs on a new thread. Today and today plus 120 days are formatted as yyyy-MM-dd and parsed
     * back, which drops the time of day, so getDatesBetween returns 121 midnights. The first three
     * dates get relative labels and the rest "MM-dd(weekday)"; hours are 00 to 23 (24 entries) and
     * minutes 00 to 55 in steps of 5 (12 entries). A ParseException is printed, message 17 is not
     * sent, and the wheels keep their initial data.
     */
    private void loadTimeOptions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                Date today = new Date();
                calendar.setTime(today);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
                String startDate = sdf.format(today);
                calendar.add(Calendar.DAY_OF_YEAR, 120);
                String endDate = sdf.format(calendar.getTime());
                List<Date> dates;
                try {
                    dates = getDatesBetween(sdf.parse(startDate), sdf.parse(endDate));

                    for (int i = 0; i < dates.size(); i++) {
                        if (i == 0) dateOptions.add("今天");
                        else if (i == 1) dateOptions.add("明天");
                        else if (i == 2) dateOptions.add("后天");
                        else
                            dateOptions.add(sdf1.format(dates.get(i)) + "(" + getWeekdayName(dates.get(i)) + ")");
                    }

                    DecimalFormat decimalFormat = new DecimalFormat("00");
                    for (int i = 0; i < 24; i++) {
                        hourOptions.add(decimalFormat.format(i) + "时");
                    }

                    for (int i = 0; i < 60; i += 5) {
                        minuteOptions.add(decimalFormat.format(i) + "分");
                    }
                    // Hands the finished lists to the main thread; the lists are read there only
                    // after this point.
                    itemHandler.sendEmptyMessage(17);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Set once by MSG_LOAD_AREA, so repeated load messages never start a second thread.
     */
    private Thread areaLoadThread;
    private boolean areaLoaded;

    /**
     * Runs on areaLoadThread. It reads province.json from assets and fills cities in parallel with
     * provinces, so cities.get(i) lists the city names of provinces.get(i), as the two-level
     * picker expects. MSG_AREA_LOADED then enables showCityPicker.
     */
    private void loadCityData() {
        AssetReader reader = new AssetReader();
        String areaData = reader.readAsset(mContext, "province.json");
        provinces = parseProvinceJson(areaData);
        for (int i = 0; i < provinces.size(); i++) {// 遍历省份
            ArrayList<String> city_list_temp = new ArrayList<String>();// 该省的城市列表（第二级）
            ArrayList<ArrayList<String>> district_list_temp = new ArrayList<ArrayList<String>>();// 该省的所有地区列表（第三级）
            for (int c = 0; c < provinces.get(i).getCityList().size(); c++) {// 遍历该省份的所有城市
                String CityName = provinces.get(i).getCityList().get(c).getName();
                city_list_temp.add(CityName);// 添加城市
                ArrayList<String> city_district_temp = new ArrayList<String>();// 该城市的所有地区列表
                //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配
                if (provinces.get(i).getCityList().get(c).getArea() == null
                        || provinces.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_district_temp.add("");
                } else {
                    for (int area = 0; area < provinces.get(i).getCityList().get(c).getArea().size(); area++) {
                        String AreaName = provinces.get(i).getCityList().get(c).getArea().get(area);
                        city_district_temp.add(AreaName);//添加该城市所有地区数据
                    }
                }
                district_list_temp.add(city_district_temp);
            }
            cities.add(city_list_temp);
        }

        stepHandler.sendEmptyMessage(MSG_AREA_LOADED);
    }

    /**
     * Initial picker selection passed to setSelectOptions; both indexes are replaced by the last
     * confirmed choice.
     */
    private int provinceIndex = 18;
    private int cityIndex = 0;

    /**
     * A toast is shown until MSG_AREA_LOADED has set areaLoaded. A new two-level picker is built
     * on each call and opened at the remembered indexes. On select it stores the names with the
     * province and city suffix characters removed and shows the city followed by " · ".
     */
    private void showCityPicker() {
        if (!areaLoaded) {
            ToastUtils.show(mContext, "数据加载中...");
            return;
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                provinceIndex = options1;
                cityIndex = options2;
                String tx_province = provinces.get(options1).getPickerViewText();
                String tx_city = cities.get(options1).get(options2);
                province = tx_province;
                city = tx_city;
                if (province.contains("省")) {
                    province = province.replace("省", "");
                }
                if (city.contains("市")) {
                    city = city.replace("市", "");
                }
                tvCity.setText(city + " · ");
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setDividerColor(Color.WHITE)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setSelectOptions(provinceIndex, cityIndex)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(provinces, cities);//二级选择器
        pvOptions.show();
    }

    /**
     * Message codes for stepHandler: MSG_LOAD_AREA starts the loading thread, MSG_AREA_LOADED
     * marks the lists as ready, and parseProvinceJson sends MSG_PARSE_ERROR when parsing throws.
     */
    private static final int MSG_LOAD_AREA = 0x0001;
    private static final int MSG_AREA_LOADED = 0x0002;
    private static final int MSG_PARSE_ERROR = 0x0003;

    /**
     * Handles every view registered with this listener, including the title bar's right button and
     * the popup's cancel and confirm buttons. Each option click records a code in inviteForm,
     * restyles its tab group and, where a label is shown, writes it and collapses the panel after
     * 200 ms.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_subject:
                // The current theme is passed in so the theme screen can show it; the result comes
                // back under request code 48 in onActivityResult.
                Intent intent = new Intent(mContext, InviteThemeActivity.class);
                intent.putExtra("LAUNCH_TYPE", 1);
                if (inviteTheme != null) {
                    intent.putExtra("THEME_BEAN", inviteTheme);
                }
                startActivityForResult(intent, 48);
                break;
            // Option 1 writes a fixed label and makes the field non-focusable, so it cannot be
            // typed into.
            case R.id.tv_time_options_one:
                inviteForm.setTimeOptionsSelected(1);
                selectTimeOption(tvTimeOptionsOne);
                etTimeContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etTimeContent.setText("平常周末");
                        llOptionsTime.setVisibility(View.GONE);
                    }
                }, 200);
                etTimeContent.setFocusable(false);
                break;
            // Option 2 opens the wheel popup; the field text is written only when the popup's
            // confirm button runs updateTimeText.
            case R.id.tv_time_options_two:
                inviteForm.setTimeOptionsSelected(2);
                selectTimeOption(tvTimeOptionsTwo);
                etTimeContent.setFocusable(false);
                if (timePopup != null) {
                    timePopup.showAtLocation(timePopupView, Gravity.BOTTOM, 0, 0);
                }
                break;
            // Option 3 makes the field editable and shows the soft keyboard for free text; the IME
            // done action set up in onCreate locks it again.
            case R.id.tv_time_options_three:
                inviteForm.setTimeOptionsSelected(3);
                selectTimeOption(tvTimeOptionsThree);
                etTimeContent.requestFocus();
                etTimeContent.setFocusableInTouchMode(true);
                etTimeContent.setFocusable(true);
                etTimeContent.setCursorVisible(true);
                cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(etTimeContent);
                break;
            // In free-text mode, a click while the options panel is visible does nothing;
            // otherwise focus is restored and the panel is toggled.
            case R.id.et_time_content:
                if (3 == inviteForm.getTimeOptionsSelected()) {
                    if (llOptionsTime.getVisibility() == View.VISIBLE) {
                        break;
                    }
                    etTimeContent.requestFocus();
                    etTimeContent.setFocusableInTouchMode(true);
                    etTimeContent.setFocusable(true);
                    etTimeContent.setCursorVisible(true);
                }
                toggleLayoutVisibility(llOptionsTime);
                break;
            // This option needs the coarse location permission; without it the settings dialog is
            // shown, and with it the map pick screen opens, whose result arrives through
            // onLocationEvent.
            case R.id.tv_address_one:
                selectAddressTab(tvAddressOne);
                inviteForm.setAddressOptionsSelected(1);
                etAddressContent.setFocusable(false);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                } else {
                    if (1 == inviteForm.getAddressOptionsSelected()) {
                        intent = new Intent(mContext, BaiDuMapPickActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Manual address entry: the field becomes editable and the keyboard opens.
            case R.id.tv_address_two:
                selectAddressTab(tvAddressTwo);
                inviteForm.setAddressOptionsSelected(2);
                etAddressContent.requestFocus();
                etAddressContent.setFocusableInTouchMode(true);
                etAddressContent.setFocusable(true);
                etAddressContent.setCursorVisible(true);
                cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(etAddressContent);
                break;
            case R.id.tv_city:
                showCityPicker();
                break;
            // Same pattern as the time field: in manual mode a click with the panel open is
            // ignored.
            case R.id.et_address_content:
                if (2 == inviteForm.getAddressOptionsSelected()) {
                    if (llOptionsAddress.getVisibility() == View.VISIBLE) {
                        break;
                    }
                    etAddressContent.requestFocus();
                    etAddressContent.setFocusableInTouchMode(true);
                    etAddressContent.setFocusable(true);
                    etAddressContent.setCursorVisible(true);
                }
                toggleLayoutVisibility(llOptionsAddress);
                break;
            // The sex, fee and number options below share one pattern: store the code read by
            // publishInvite, highlight the tab, then set the label and hide the panel after 200
            // ms.
            case R.id.tv_options_man:
                inviteForm.setSex(1);
                selectSexTab(tvOptionsMan);
                tvSexContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvSexContent.setText("男生");
                        llSex.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            case R.id.tv_options_female:
                inviteForm.setSex(2);
                selectSexTab(tvOptionsFemale);
                tvSexContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvSexContent.setText("女生");
                        llSex.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            case R.id.tv_options_other:
                inviteForm.setSex(3);
                selectSexTab(tvOptionsOther);
                tvSexContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvSexContent.setText("不限");
                        llSex.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            case R.id.tv_sex_content:
                toggleLayoutVisibility(llSex);
                break;
            case R.id.tv_fee_me:
                inviteForm.setFeeType(1);
                selectFeeTab(tvFeeMe);
                tvFeeContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llFee.setVisibility(View.GONE);
                        tvFeeContent.setText("我买单");
                    }
                }, 200);
                break;
            case R.id.tv_fee_you:
                inviteForm.setFeeType(2);
                selectFeeTab(tvFeeYou);
                tvFeeContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llFee.setVisibility(View.GONE);
                        tvFeeContent.setText("你买单");
                    }
                }, 200);
                break;
            case R.id.tv_fee_aa:
                inviteForm.setFeeType(3);
                selectFeeTab(tvFeeAa);
                tvFeeContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llFee.setVisibility(View.GONE);
                        tvFeeContent.setText("AA");
                    }
                }, 200);
                break;
            case R.id.tv_fee_not:
                inviteForm.setFeeType(4);
                selectFeeTab(tvFeeNot);
                tvFeeContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llFee.setVisibility(View.GONE);
                        tvFeeContent.setText("无需开销");
                    }
                }, 200);
                break;
            case R.id.tv_fee_content:
                toggleLayoutVisibility(llFee);
                break;
            // One-to-one hides the limit row and unchecks the box; publishInvite sends inviteLimit
            // "0" for this type in any case.
            case R.id.tv_number_one:
                inviteForm.setInviteType(0);
                selectNumberTab(tvNumberOne);
                tvNumberContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llOptionsNumber.setVisibility(View.GONE);
                        tvNumberContent.setText("一对一约会");
                    }
                }, 200);
                llLimit.setVisibility(View.GONE);
                vLimit.setVisibility(View.GONE);
                cbCheck.setChecked(false);
                break;
            // Group mode shows the limit row, whose checkbox decides inviteLimit.
            case R.id.tv_number_two:
                inviteForm.setInviteType(1);
                selectNumberTab(tvNumberTwo);
                tvNumberContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llOptionsNumber.setVisibility(View.GONE);
                        tvNumberContent.setText("多人聚会");
                    }
                }, 200);
                llLimit.setVisibility(View.VISIBLE);
                vLimit.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_number_content:
                toggleLayoutVisibility(llOptionsNumber);
                break;
            // The right button is bound in init through setRightTV; it runs the checks and shows
            // the confirm dialog.
            case R.id.right_btn:
                publishInvite();
                break;
            case R.id.tv_cancel:
                timePopup.dismiss();
                break;
            // Uses the last indexes reported by onItemSelected; if no wheel was moved, all three
            // are 0, the first date and 00:00.
            case R.id.tv_confirm:
                updateTimeText(wheelOneIndex, wheelTwoIndex, wheelThreeIndex);
                timePopup.dismiss();
                break;
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
     * array, e.g. Monday 2 gives index 1. A null date uses the current time.
     */
    public String getWeekdayName(Date date) {
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekdays[w >= 0 ? w : 0];
    }

    private ArrayList<Province> provinces = new ArrayList<>();//省
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();//城市

    /**
     * Each element of the JSON array is turned into a Province with Gson. On any exception the
     * trace is printed, MSG_PARSE_ERROR is posted, and the provinces parsed so far are returned,
     * which may be none.
     */
    public ArrayList<Province> parseProvinceJson(String jsonString) {
        ArrayList<Province> areaDataList = new ArrayList<>();
        JSONArray jsonProvinceArray;
        int provinceSize = 0;
        try {
            jsonProvinceArray = new JSONArray(jsonString);
            provinceSize = jsonProvinceArray.length();
            Gson gson = new Gson();
            for (int i = 0; i < provinceSize; i++) {
                Province item = gson.fromJson(jsonProvinceArray.optJSONObject(i).toString(), Province.class);
                areaDataList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stepHandler.sendEmptyMessage(MSG_PARSE_ERROR);
        }

        return areaDataList;
    }

    /**
     * Bound to the main thread like itemHandler, so MSG_AREA_LOADED posted from the loading thread
     * sets areaLoaded on the main thread, where showCityPicker reads it.
     */
    private Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_AREA:
                    if (areaLoadThread == null) {
                        areaLoadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadCityData();
                            }
                        });
                        areaLoadThread.start();
                    }
                    break;
                case MSG_AREA_LOADED:
                    areaLoaded = true;
                    break;
            }
        }
    };

    /**
     * Called by the server image list when its checked count changes. Both lists get the same
     * remaining count; with a limit of 3, 1 picked and 1 checked, each may add 1 more. imageUrls
     * is refreshed here, so it always matches the last reported checks.
     */
    @Override
    public void onCountChanged(int count) {
        checkedCount = count;
        imageAdapter.setMaxCount(selectLimit - checkedCount - pickedCount);
        imageAdapter.notifyDataSetChanged();
        primaryImageAdapter.setRemainingCount(selectLimit - pickedCount - checkedCount);
        imageUrls = primaryImageAdapter.getCheckedUrls();
    }

    /**
     * Any other position opens the preview with the adapter's items; the edited list returns under
     * REQUEST_PREVIEW_IMAGE.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case ADD_ITEM_POSITION:
                openImagePicker();
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getImageItems());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_PREVIEW_IMAGE);
                break;
        }
    }

    /**
     * Wheels are told apart by view id; the indexes are read only when the popup's confirm button
     * is pressed.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        switch (picker.getId()) {
            case R.id.wheel_one:
                wheelOneIndex = position;
                break;
            case R.id.wheel_two:
                wheelTwoIndex = position;
                break;
            case R.id.wheel_three:
                wheelThreeIndex = position;
                break;
        }
    }

    /**
     * Delivered by EventBus on the main thread while the activity is registered, from onCreate
     * until onDestroy. Only SELECT_LOCATION_ADDRESS is handled: the address panel collapses after
     * 200 ms, province and city lose their suffix characters as in the city picker, and the
     * address field shows the place name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(EventMessage event) {
        if (EventMessage.SELECT_LOCATION_ADDRESS == event.getCode()) {
            etAddressContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llOptionsAddress.setVisibility(View.GONE);
                }
            }, 200);
            location = (AddressBean) event.getData();
            if (location != null) {
                province = location.getProvince();
                city = location.getCity();
                if (province.contains("省")) {
                    province = province.replace("省", "");
                }
                if (city.contains("市")) {
                    city = city.replace("市", "");
                }
                tvCity.setText(city + " · ");
                location = (AddressBean) event.getData();
                etAddressContent.setText(location.getAddressName());
            }

        }
    }

    /**
     * Last list returned by the picker or the preview; publishInvite uses it to tell whether any
     * grid image was chosen.
     */
    ArrayList<ImageItem> selectedImages = null;

    /**
     * Called by the server image list; opens the full-screen browser at the tapped position with a
     * fade transition.
     */
    @Override
    public void onImageClicked(String imageUrl, int position) {
        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
        intent.putExtra("IMGS", imageUrl);
        intent.putExtra("current_index", position);
        startActivity(intent);
        overridePendingTransition(R.anim.page_alpha_in, R.anim.page_alpha_out);
    }

    /**
     * Sets up the title bar, the image picker defaults and the tag request, and builds the confirm
     * dialog whose positive button runs the upload and publish chain described below.
     */
    @Override
    protected void init() {
        super.init();
        setTitle("发起邀约");
        setRightTV("发布", this);
        setBackBtnText("取消");
        configImagePicker();
        loadInviteTags();
        publishDialog = new CommonDialog(mContext);
        publishDialog.setMessage("邀约发布成功则不可撤销和修改。确定发布？");
        publishDialog.setNegativeText("取消");
        publishDialog.setPositiveText("确定");
        publishDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishDialog.dismiss();
                // The publishing flag blocks a second submit while compression, upload or publish
                // is still running. It is reset when the publish succeeds, when the server refuses
                // a request, or when compressing or loading an image fails.
                if (!publishing) {
                    publishing = true;
                    setLoadingText("");
                    // With picked images the chain is compress, upload, then the UPLOAD_IMAGES
                    // branch of readSuccess, which measures the first image and publishes; only
                    // the first pickedCount entries are used, so the placeholder is left out.
                    if (gridImages != null && pickedCount > 0) {
                        List<File> files = new ArrayList<>();
                        for (ImageItem item : gridImages.subList(0, pickedCount)) {
                            files.add(new File(item.path));
                        }
                        compressImages(files);
                    } else {
                        // Without picked images, any checked server URLs go straight into the
                        // request; the first is loaded to read its size as "width*height", e.g.
                        // "1080*720", before publishing. With no URLs at all the request is sent
                        // at once without a size.
                        if (!TextUtils.isEmpty(imageUrls)) {
                            requestParams.put("inviteImgurls", imageUrls);
                            Glide.with(InviteLeadActivity.this)
                                    .load(imageUrls.split(",")[0])
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                            int imgWidth = arg0.getWidth();
                                            int imgHeight = arg0.getHeight();
                                            String value = imgWidth + "*" + imgHeight;
                                            requestParams.put("size", value);
                                            sendHttpPostRequest(ApiUrls.PUBLISH_INVITE, requestParams);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // A failed load clears the flag so the user can
                                            // confirm again.
                                            publishing = false;
                                            ToastUtils.show(mContext, "请求失败，请重试");
                                        }
                                    });
                        } else {
                            sendHttpPostRequest(ApiUrls.PUBLISH_INVITE, requestParams);
                        }
                    }

                } else {
                    ToastUtils.show(mContext, "正在发布");
                }
            }
        });
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    private InviteThemeBean inviteTheme;

    /**
     * Request code 48 returns the chosen theme. Both image results replace the whole grid with the
     * returned list, set pickedCount before the placeholder is appended, and add the placeholder
     * only while there are fewer than 9 images; two picks give pickedCount 2 and a grid size of 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 48 && data != null) {
            inviteTheme = (InviteThemeBean) data.getSerializableExtra("THEME_BEAN");
            tvSubject.setText(inviteTheme.getTopic());
        }
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            //添加图片返回已选择图片
            if (data != null && requestCode == REQUEST_PICK_IMAGE) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectedImages != null) {
                    gridImages.clear();
                    gridImages.addAll(selectedImages);
                    // Must be read before the placeholder is added, or the empty item would be
                    // counted, compressed and uploaded.
                    pickedCount = gridImages.size();
                    if (gridImages.size() < 9) {
                        gridImages.add(new ImageItem());
                        imageAdapter.setShowAddButton(true);
                    } else {
                        imageAdapter.setShowAddButton(false);
                    }
                    imageAdapter.notifyDataSetChanged();
                    // The server image list may not exist yet, so its remaining count is updated
                    // only when it does.
                    if (primaryImageAdapter != null)
                        primaryImageAdapter.setRemainingCount(selectLimit - pickedCount - checkedCount);
                }
            }
        } else if (resultCode == ImagePreviewDelActivity.RESULT_CODE_BACK) {
            //预览图片返回已选择图片
            if (data != null && requestCode == REQUEST_PREVIEW_IMAGE) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (selectedImages != null) {
                    gridImages.clear();
                    gridImages.addAll(selectedImages);
                    pickedCount = gridImages.size();
                    if (gridImages.size() < 9) {
                        gridImages.add(new ImageItem());
                        imageAdapter.setShowAddButton(true);
                    } else {
                        imageAdapter.setShowAddButton(false);
                    }
                    imageAdapter.notifyDataSetChanged();
                    if (primaryImageAdapter != null)
                        primaryImageAdapter.setRemainingCount(selectLimit - pickedCount - checkedCount);
                }
            }
        }
    }

    /**
     * Registers for EventBus (undone in onDestroy), sets the starting option codes and binds the
     * views. The fee and sex defaults, 4 and 3, match the labels set on their text views further
     * down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_lead);
        EventBus.getDefault().register(this);
        inviteForm = new InviteFormBean();
        inviteForm.setTimeOptionsSelected(-1);
        inviteForm.setAddressOptionsSelected(-1);
        inviteForm.setFeeType(4);
        inviteForm.setSex(3);
        tvSubject = (TextView) findViewById(R.id.tv_subject);
        tvSubject.setOnClickListener(this);
        tvTimeOptionsOne = (TextView) findViewById(R.id.tv_time_options_one);
        tvTimeOptionsTwo = (TextView) findViewById(R.id.tv_time_options_two);
        tvTimeOptionsThree = (TextView) findViewById(R.id.tv_time_options_three);
        tvTimeOptionsOne.setOnClickListener(this);
        tvTimeOptionsTwo.setOnClickListener(this);
        tvTimeOptionsThree.setOnClickListener(this);

        llOptionsTime = (LinearLayout) findViewById(R.id.ll_options_time);
        etTimeContent = (EditText) findViewById(R.id.et_time_content);
        etTimeContent.setOnClickListener(this);
        // The time and address fields start non-focusable, so a tap goes to onClick and opens the
        // options panel instead of the keyboard.
        etTimeContent.setFocusable(false);
        // On the IME done action the keyboard is hidden, and 200 ms later the panel collapses and
        // the field is locked again until free-text mode is chosen anew.
        etTimeContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(etTimeContent);
                    etTimeContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llOptionsTime.setVisibility(View.GONE);
                            etTimeContent.setFocusableInTouchMode(false);
                            etTimeContent.setFocusable(false);
                            etTimeContent.setCursorVisible(false);
                        }
                    }, 200);

                    return true;
                }
                return false;
            }
        });
        llOptionsAddress = (LinearLayout) findViewById(R.id.ll_options_address);
        tvAddressOne = (TextView) findViewById(R.id.tv_address_one);
        tvAddressTwo = (TextView) findViewById(R.id.tv_address_two);
        etAddressContent = (EditText) findViewById(R.id.et_address_content);
        tvAddressOne.setOnClickListener(this);
        tvAddressTwo.setOnClickListener(this);
        etAddressContent.setOnClickListener(this);
        etAddressContent.setFocusable(false);
        etAddressContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(etAddressContent);
                    etAddressContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llOptionsAddress.setVisibility(View.GONE);
                            etAddressContent.setFocusable(false);
                        }
                    }, 200);

                    return true;
                }
                return false;
            }
        });
        tvOptionsMan = (TextView) findViewById(R.id.tv_options_man);
        tvOptionsFemale = (TextView) findViewById(R.id.tv_options_female);
        tvOptionsOther = (TextView) findViewById(R.id.tv_options_other);
        tvOptionsMan.setOnClickListener(this);
        tvOptionsFemale.setOnClickListener(this);
        tvOptionsOther.setOnClickListener(this);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSexContent = (TextView) findViewById(R.id.tv_sex_content);
        tvSexContent.setOnClickListener(this);
        // Same done handling for the sex and fee labels, which only collapses the panel after 200
        // ms.
        tvSexContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tvSexContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llSex.setVisibility(View.GONE);
                        }
                    }, 200);
                    return true;
                }
                return false;
            }
        });
        tvSexContent.setText("不限");

        tvFeeMe = (TextView) findViewById(R.id.tv_fee_me);
        tvFeeYou = (TextView) findViewById(R.id.tv_fee_you);
        tvFeeAa = (TextView) findViewById(R.id.tv_fee_aa);
        tvFeeNot = (TextView) findViewById(R.id.tv_fee_not);
        tvFeeMe.setOnClickListener(this);
        tvFeeYou.setOnClickListener(this);
        tvFeeAa.setOnClickListener(this);
        tvFeeNot.setOnClickListener(this);
        llFee = (LinearLayout) findViewById(R.id.ll_fee);
        tvFeeContent = (TextView) findViewById(R.id.tv_fee_content);
        tvFeeContent.setOnClickListener(this);
        tvFeeContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tvFeeContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llFee.setVisibility(View.GONE);
                        }
                    }, 200);
                    return true;
                }
                return false;
            }
        });
        tvFeeContent.setText("无需开销");

        tvNumberOne = (TextView) findViewById(R.id.tv_number_one);
        tvNumberTwo = (TextView) findViewById(R.id.tv_number_two);
        tvNumberOne.setOnClickListener(this);
        tvNumberTwo.setOnClickListener(this);
        llOptionsNumber = (LinearLayout) findViewById(R.id.ll_options_number);
        tvNumberContent = (TextView) findViewById(R.id.tv_number_content);
        tvNumberContent.setOnClickListener(this);
        cbCheck = (SuperCheckBox) findViewById(R.id.cb_check);
        llLimit = (LinearLayout) findViewById(R.id.ll_limit);
        vLimit = findViewById(R.id.v_limit);
        hsOther = (HorizontalScrollView) findViewById(R.id.hs_other);
        llOther = (LinearLayout) findViewById(R.id.ll_other);

        etIntro = (EditText) findViewById(R.id.et_intro);
        etIntro.setOnTouchListener(this);

        rvImage = (RecyclerView) findViewById(R.id.rvImage);
        // Four columns per row; the adapter shares gridImages, so changing that list and calling
        // notifyDataSetChanged refreshes the grid.
        rvImage.setLayoutManager(new GridLayoutManager(this, 4));
        rvImage.setHasFixedSize(true);
        gridImages = new ArrayList<ImageItem>();
        imageAdapter = new ImagePickerAdapter(this, gridImages, selectLimit);
        imageAdapter.setOnImageItemClickListener(this);
        rvImage.setAdapter(imageAdapter);

        rvPrimaryImage = (RecyclerView) findViewById(R.id.rv_primary_image);

        tvCity = (TextView) findViewById(R.id.tv_city);
        // Stored values default to ""; an empty city shows the placeholder label, and
        // publishInvite refuses to submit until a province and a city are both set.
        city = PreferenceUtils.get(mContext, "CURRENT_CITY", "").toString();
        province = PreferenceUtils.get(mContext, "CURRENT_PROVINCE", "").toString();

        if (TextUtils.isEmpty(city)) {
            tvCity.setText("城市 · ");
        } else {
            tvCity.setText(city + " · ");
        }
        tvCity.setOnClickListener(this);
        // The wheels are created before the loading thread starts, so they already exist when
        // message 17 is handled.
        initTimePicker();
        loadTimeOptions();
        // Area loading starts through a message, so the loading thread is created from stepHandler
        // on the main thread.
        stepHandler.sendEmptyMessage(MSG_LOAD_AREA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * While the intro text can scroll, the parent is asked not to intercept touches so the drag
     * scrolls the text; this is released on ACTION_UP. Returning false lets the EditText still
     * handle the touch itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.et_intro) {
            if (isEditTextScrollable(etIntro)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Handles every response, branching on the request URL. An empty or unparsable body only shows
     * a toast; an event code other than "0000" clears the publishing flag and shows the server's
     * message.
     */
    @Override
    protected void readSuccess(String json, String method) {
        super.readSuccess(json, method);
        if (StringUtils.isEmpty(json)) {
            ToastUtils.show(mContext, "请求失败，请重试");
            return;
        }
        WBaseBean bean = JSONHelper.getObject(json, WBaseBean.class);
        if (bean == null) {
            ToastUtils.show(mContext, "请求失败，请重试");
            return;
        }
        if (!"0000".equals(bean.getEvent())) {
            publishing = false;
            ToastUtils.show(mContext, bean.getMessage());
            return;
        }
        // Creates one unselected gray TextView per tag, all sharing one LayoutParams with 5 dp
        // side margins; a click toggles the TagBean's selected flag and its style. The server
        // image list is built only when the tag list parsed.
        if (ApiUrls.INVITE_TAGS.equals(method)) {
            tagList = JsonUtils.toListByKey("list", bean.getData(), TagBean.class);
            int layoutMargin = 5;
            if (tagList != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.CENTER;
                params.leftMargin = DensityUtils.dp2px(layoutMargin);
                params.rightMargin = DensityUtils.dp2px(layoutMargin);
                int padding = 8;
                int paddingBottom = 3;
                int tPadding = DensityUtils.dp2px(padding);
                int bPadding = DensityUtils.dp2px(paddingBottom);
                llOther.removeAllViews();
                for (int i = 0; i < tagList.size(); i++) {
                    TagBean tag = tagList.get(i);
                    TextView text = new TextView(mContext);
                    text.setText(tag.getTag());
                    text.setPadding(tPadding, bPadding, tPadding, bPadding);
                    text.setLayoutParams(params);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView tv = (TextView) view;
                            TagBean tag = (TagBean) view.getTag();
                            if (tag.isSelected()) {
                                tv.setBackgroundResource(R.drawable.bg_identification_auth_gray_v2);
                                tv.setTextColor(Color.parseColor("#333333"));
                                tag.setSelected(false);
                            } else {
                                tv.setBackgroundResource(R.drawable.bg_common_btn_5px);
                                tv.setTextColor(Color.parseColor("#FFFFFF"));
                                tag.setSelected(true);
                            }
                            tv.setTag(tag);
                        }
                    });
                    if (i == 0) {
                        text.setBackgroundResource(R.drawable.bg_identification_auth_gray_v2);
                        text.setTextColor(Color.parseColor("#333333"));
                        tag.setSelected(false);
                    } else {
                        text.setBackgroundResource(R.drawable.bg_identification_auth_gray_v2);
                        text.setTextColor(Color.parseColor("#333333"));
                        tag.setSelected(false);
                    }
                    text.setTag(tag);
                    llOther.addView(text);
                }
                List<String> images = JsonUtils.toListByKey("imgList", bean.getData(), String.class);
                showPrimaryImages(images);
            }
        } else if (ApiUrls.UPLOAD_IMAGES.equals(method)) {
            // The data is serialized and parsed again with fastjson to get a typed
            // ImageUploadResult.
            ImageUploadResult uploadResult = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(bean.getData()), ImageUploadResult.class);
            StringBuffer ids = new StringBuffer();
            // The URLs are joined with commas, the last one without a trailing comma; uploaded
            // URLs come first and checked server URLs follow, so [u1, u2] and "p1" give
            // "u1,u2,p1".
            for (int i = 0; i < uploadResult.getUrls().size() - 1; i++) {
                ids.append(uploadResult.getUrls().get(i));
                ids.append(",");
            }
            if (uploadResult.getUrls().size() > 0) {
                ids.append(uploadResult.getUrls().get(uploadResult.getUrls().size() - 1));
            }
            String inviteImageUrls = null;
            if (TextUtils.isEmpty(imageUrls)) {
                inviteImageUrls = ids.toString();
            } else {
                inviteImageUrls = ids.toString() + "," + imageUrls;
            }
            requestParams.put("inviteImgurls", inviteImageUrls);

            if (StringUtils.isNotEmpty(inviteImageUrls)) {
                inviteImageUrls = inviteImageUrls.split(",")[0];
            } else {
                sendHttpPostRequest(ApiUrls.PUBLISH_INVITE, requestParams);
                inviteImageUrls = "";
            }
            // The first URL of the list is loaded to read its size; the publish request is sent
            // once it loads, and a failed load clears the flag.
            Glide.with(this)
                    .load(inviteImageUrls)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                            int imgWidth = arg0.getWidth();
                            int imgHeight = arg0.getHeight();
                            String value = imgWidth + "*" + imgHeight;
                            requestParams.put("size", value);
                            sendHttpPostRequest(ApiUrls.PUBLISH_INVITE, requestParams);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            publishing = false;
                            ToastUtils.show(mContext, "请求失败，请重试");
                        }
                    });
        } else if (ApiUrls.PUBLISH_INVITE.equals(method)) {
            // Success clears the flag, posts JUMP_INVITE over EventBus and closes this screen.
            publishing = false;
            ToastUtils.show(mContext, "提交成功");
            EventBus.getDefault().post(new EventMessage(EventMessage.JUMP_INVITE, "跳转邀约列表"));
            finish();
        }
    }
}
