/*
 * Collects a study-abroad preference (country, degree, and optionally school and specialty) and
 * posts it to the save endpoint. init prefills the fields from the stored user info when its
 * preStatus is "0", then builds the degree popup. The country, school and specialty pickers are
 * separate activities whose choices come back as EventBus messages handled in onMessageEvent,
 * while the degree comes from a WheelPicker inside a popup. submitInfo reads the beans set by
 * those paths. readSuccess, on event "0000", marks the cached user's preStatus "0", broadcasts a
 * refresh and closes with result 33. The EventBus registration in onCreate is paired with
 * unregister in onDestroy.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ProfessionBean;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写意向国家、学历、学校和专业等留学信息
 */

public class PreSeaXActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener {
    private ImageView ivClose;
    private TextView tvCountry;
    private TextView tvDegree;
    private TextView tvSchool;
    private TextView tvProfession;
    private StateButton sbNext;
    private TextView tvOther;

    /**
     * Cached user loaded in init; its preStatus decides whether the fields are prefilled and
     * whether the skip link opens SeaXActivity.
     */
    private LoginBean.DataBean.UserInfoBean userInfo;

    /**
     * Read from the LAUNCH_TYPE extra, default 0; when 1, the close button, the back key and a
     * successful submit start MainActivity before finishing.
     */
    private int launchType = 0;

    /**
     * Set either by the prefill in init or by EventBus results; school and specialty may stay null
     * and are then left out of the request, while submitInfo relies on countryBean being set
     * whenever the country text is non-empty.
     */
    private SchoolBean schoolBean;
    private ProfessionBean professionBean;
    private CountryBean countryBean;

    //学历选择
    private View eduView;
    private PopupWindow educationPopWindow;
    private WheelPicker wheelPicker;
    /**
     * Last position reported by the wheel; it stays 0 (the first label) if the user confirms
     * without scrolling, and it is kept between openings of the popup.
     */
    private int mSelectedItem = 0;//当前选中位置
    /**
     * Order must match the wheel positions, because applyDegreeSelection indexes this list with
     * mSelectedItem.
     */
    private List<String> eduLst = new ArrayList<>();//学历列表

    /**
     * Built once from init; the cancel and confirm views route into this activity's onClick, and
     * wheel scrolls are reported to onItemSelected.
     */
    private void initPopupWindow() {
        eduLst.add("本科");
        eduLst.add("硕士");
        eduLst.add("博士");
        eduLst.add("其它");

        eduView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_education, null);
        wheelPicker = (WheelPicker) eduView.findViewById(R.id.main_wheel);//找到WheelPicker
        eduView.findViewById(R.id.tv_edu_cancel).setOnClickListener(this);//取消
        eduView.findViewById(R.id.tv_edu_confirm).setOnClickListener(this);//确定

        wheelPicker.setOnItemSelectedListener(this);//设置轮子滚动监听
        wheelPicker.setCyclic(false);//设置不循环滚动
        wheelPicker.setAtmospheric(false);//不设置空气效果
        wheelPicker.setData(eduLst);//设置数据源

        // Full width and content height; onClick shows it anchored to the bottom of the screen.
        educationPopWindow = new PopupWindow(eduView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        educationPopWindow.setAnimationStyle(R.anim.bottom_in);
        educationPopWindow.setTouchable(true);
        educationPopWindow.setOutsideTouchable(true);
        educationPopWindow.setFocusable(true);
    }

    /**
     * Stops with a toast when the country or degree text is empty, otherwise builds and posts the
     * request; the response arrives later in readSuccess.
     */
    private void submitInfo() {
        String country = tvCountry.getText().toString();
        if (TextUtils.isEmpty(country)) {
            ToastUtils.show(mContext, "选择意向国家才能为你推荐匹配的学长学姐哦～");
            return;
        }

        String eduStr = tvDegree.getText().toString();
        if (TextUtils.isEmpty(eduStr)) {
            ToastUtils.show(mContext, "想读哪个学位呢");
            return;
        }

        CommonMap params = new CommonMap(this);
        // IDs are sent only when non-empty, so a prefilled choice whose stored id is empty still
        // sends its name alone.
        if (!TextUtils.isEmpty(countryBean.getCountryid())) {
            params.put("countryId", countryBean.getCountryid());
        }
        params.put("countryName", countryBean.getCountryname());

        if (null != schoolBean) {
            if (!TextUtils.isEmpty(schoolBean.getCollegeid())) {
                params.put("schoolId", schoolBean.getCollegeid());
            }
            params.put("schoolName", schoolBean.getCollegename());
        }
        if (null != professionBean) {
            if (!TextUtils.isEmpty(professionBean.getSpecialtyId())) {
                params.put("specialtyId", professionBean.getSpecialtyId());
            }
            params.put("specialtyName", professionBean.getSpecialtyName());
        }
        if (!TextUtils.isEmpty(eduStr)) {
            // Turns the label back into the code that init reads: 本科 gives "3", 硕士 "4", 博士 "5", 其它
            // "8", and any other text falls back to "3". The empty case already returned above.
            params.put("degree", "本科".equals(eduStr) ? "3" : "硕士".equals(eduStr) ? "4" : "博士".equals(eduStr) ? "5" : "其它".equals(eduStr) ? "8" : "3");
        }
        // The same "0" that readSuccess writes into the cached user and that init checks before
        // prefilling.
        params.put("preStatus", "0");


        sendHttpPostRequest(ApiUrls.SAVE_PRE_INFO, params);

    }

    @Override
    protected void init() {
        super.init();
        // Used without a null check here and in onClick, so a stored user must exist when this
        // page opens.
        userInfo = UserSession.getUserInfo(mContext);
        launchType = getIntent().getIntExtra("LAUNCH_TYPE", 0);

        getHeaderBar().setVisibility(View.GONE);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvCountry.setOnClickListener(this);
        tvDegree = (TextView) findViewById(R.id.tv_degree);
        tvDegree.setOnClickListener(this);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvSchool.setOnClickListener(this);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        tvProfession.setOnClickListener(this);
        sbNext = (StateButton) findViewById(R.id.sb_next);
        sbNext.setOnClickListener(this);
        tvOther = (TextView) findViewById(R.id.tv_other);
        tvOther.setOnClickListener(this);

        // Saved values are shown only for preStatus "0", the value readSuccess stores after a
        // successful submit; each bean is created only when its name is non-empty.
        if ("0".equals(userInfo.getPreStatus())) {
            if (!TextUtils.isEmpty(userInfo.getCountry())) {
                countryBean = new CountryBean();
                countryBean.setCountryid(userInfo.getCountryId());
                countryBean.setCountryname(userInfo.getCountry());
                tvCountry.setText(countryBean.getCountryname());
            }
            if (!TextUtils.isEmpty(userInfo.getSchool())) {
                schoolBean = new SchoolBean();
                schoolBean.setCollegeid(userInfo.getSchoolId());
                schoolBean.setCollegename(userInfo.getSchool());
                tvSchool.setText(schoolBean.getCollegename());
            }
            // Reverse of the mapping in submitInfo; an unknown or empty code leaves the degree
            // text empty, which submitInfo then rejects.
            String degreeStr = "";
            String degreeValue = userInfo.getDegree();
            if (!TextUtils.isEmpty(degreeValue)) {
                if ("3".equals(degreeValue)) {
                    degreeStr = "本科";
                } else if ("4".equals(degreeValue)) {
                    degreeStr = "硕士";
                } else if ("5".equals(degreeValue)) {
                    degreeStr = "博士";
                } else if ("8".equals(degreeValue)) {
                    degreeStr = "其它";
                }
            }
            tvDegree.setText(degreeStr);
            if (!TextUtils.isEmpty(userInfo.getSpecialty())) {
                professionBean = new ProfessionBean();
                professionBean.setSpecialtyId(userInfo.getSpecialtyId());
                professionBean.setSpecialtyName(userInfo.getSpecialty());
                tvProfession.setText(userInfo.getSpecialty());
            }
        }
        initPopupWindow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing sets result 33 whether or not anything was submitted.
                if (1 == launchType) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                }
                setResult(33, new Intent());
                finish();
                break;
            case R.id.tv_country://选择国家
                startActivity(new Intent(mContext, CountryForPreInfoActivity.class));
                break;
            case R.id.tv_degree://选择学历
                // Prevents showing a popup that is already visible.
                if (!educationPopWindow.isShowing()) {
                    educationPopWindow.showAtLocation(eduView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_school://选择学校
                // The school list needs the chosen country, passed serialized under
                // "country_bean"; the pick returns as EVENT_CODE_SELECT_UNIVERSITY.
                if (null == countryBean) {
                    ToastUtils.show(mContext, "请先选择意向国家");
                    return;
                }
                Bundle bundle = new Bundle();//捆绑关联数据，以便传递数据
                bundle.putSerializable("country_bean", countryBean);//将当前对象通过序列化的方式传递
                Intent intent1 = new Intent(mContext, SchoolForPreInfoActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.tv_profession://选择专业
                startActivity(new Intent(mContext, ProfessionActivity.class));
                break;
            case R.id.sb_next://提交
                submitInfo();
                break;
            case R.id.tv_other://暂不填写
                // Opens SeaXActivity only for preStatus "0"; other users just close, with no
                // result set.
                if ("0".equals(userInfo.getPreStatus())) {
                    startActivity(new Intent(mContext, SeaXActivity.class));
                }
                finish();
                break;
            case R.id.tv_edu_cancel://学历取消
                educationPopWindow.dismiss();
                break;
            case R.id.tv_edu_confirm://学历确定
                // Confirm copies the wheel's last reported position into the degree text; cancel
                // leaves the previous text unchanged.
                applyDegreeSelection();
                educationPopWindow.dismiss();
                break;
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Only the degree wheel registers this listener.
        switch (picker.getId()) {
            case R.id.main_wheel://学历
                mSelectedItem = position;
                break;
        }
    }

    private void applyDegreeSelection() {
        // For example, scrolling to position 2 and confirming shows 博士, which submitInfo sends as
        // "5".
        String degree = eduLst.get(mSelectedItem);
        tvDegree.setText(degree);
    }

    @Override
    protected void readSuccess(String result, String flag) {
        super.readSuccess(result, flag);
        // An empty or unparsable response shows a generic toast and keeps the page open for a
        // retry; a non-"0000" event shows the server's message instead.
        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "请求失败，请重试");
            return;
        }
        WBaseBean baseBean = JSONHelper.getObject(result, WBaseBean.class);
        if (null == baseBean) {
            ToastUtils.show(mContext, "请求失败，请重试");
        } else {
            if (!"0000".equals(baseBean.getEvent())) {
                ToastUtils.show(mContext, baseBean.getMessage());
            } else {
                if (1 == launchType) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                }
                //更新本地用户的 preStatus
                LoginBean.DataBean.UserInfoBean info = UserSession.getUserInfo(mContext);
                info.setPreStatus("0");
                UserSession.saveUserInfo(mContext, info);

                //通知“我的”页刷新用户信息
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_TAB_ME_REFRESH, "点击底部我的刷新用户信息", 0));
                ToastUtils.show(mContext, "提交成功");
                setResult(33, new Intent());
                finish();
            }
        }
    }

    @Override
    protected void readError(String tag, String errorMsg) {
        super.readError(tag, errorMsg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_seax);
        // Registered after the layout is set so that handlers in onMessageEvent can update views;
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (EventMessage.EVENT_CODE_SELECT_UNIVERSITY == event.getCode()) {
            schoolBean = (SchoolBean) event.getData();
            tvSchool.setText(schoolBean.getCollegename());
        } else if (EventMessage.EVENT_CODE_SELECT_PROFESSION == event.getCode()) {
            professionBean = (ProfessionBean) event.getData();
            tvProfession.setText(professionBean.getSpecialtyName());
        } else if (EventMessage.EVENT_PRE_COUNTRY_TO_PRE_INFO_2 == event.getCode()) {
            countryBean = (CountryBean) event.getData();
            tvCountry.setText(countryBean.getCountryname());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like the close button; other keys go to super.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (1 == launchType) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
            setResult(33, new Intent());
            finish();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
