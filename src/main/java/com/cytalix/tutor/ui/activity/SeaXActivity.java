/*
 * Collects a user's overseas school, major and one of two mutually exclusive statuses, then
 * submits them to the server. Tapping the school or major field opens CountryActivity or
 * ProfessionActivity, and the chosen SchoolBean or ProfessionBean comes back as an EventBus
 * message handled by onEventMessage, which fills both the bean field and its text view. The two
 * checkboxes keep preStatus at "1" or "2". submit sends preStatus with the beans' fields, and
 * readSuccess saves preStatus into the session user info and posts a refresh message. When
 * launchType is 1, the close button, the back key and a successful submit each start MainActivity
 * before finishing.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ProfessionBean;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.component.imagepicker.view.SuperCheckBox;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 海外经历
 */

public class SeaXActivity extends BaseActivity {
    private ImageView ivClose;
    private TextView tvSchool;
    private TextView tvProfession;
    private SuperCheckBox cbCheck1;
    private SuperCheckBox cbCheck2;
    private StateButton sbNext;
    private TextView tvOther;

    /**
     * Set either from the session user info in init or from an EVENT_CODE_SELECT_UNIVERSITY
     * message; submit reads its country and college fields.
     */
    private SchoolBean school;
    private ProfessionBean profession;
    /**
     * Either "1" (cbCheck2 checked) or "2" (cbCheck1 checked); init and both box listeners always
     * assign one of these two values.
     */
    private String preStatus;

    /**
     * Read from the LAUNCH_TYPE extra, 0 when absent; the value 1 makes close, back and success
     * open MainActivity, and the value is passed on unchanged to PreSeaXActivity.
     */
    private int launchType;
    private LoginBean.DataBean.UserInfoBean userInfo;

    /**
     * Validates by the text shown in the two views, not by the beans, and shows a toast and sends
     * nothing if either is empty. Country and id fields are added only when non-empty, while the
     * school name, major name and preStatus are always sent; the reply arrives in readSuccess or
     * readError.
     */
    private void submit() {
        if (TextUtils.isEmpty(tvSchool.getText().toString())) {
            ToastUtils.showToast(mContext, "完善学校信息有助于找到同学校的海归哦");
        } else if (TextUtils.isEmpty(tvProfession.getText().toString())) {
            ToastUtils.showToast(mContext, "完善专业信息有助于找到同专业的海归哦");
        } else {
            CommonMap map = new CommonMap(this);
            if (!TextUtils.isEmpty(school.getCountryid())) {
                map.put("countryId", school.getCountryid());
            }
            if (!TextUtils.isEmpty(school.getCountryname())) {
                map.put("countryName", school.getCountryname());
            }
            if (!TextUtils.isEmpty(school.getCollegeid())) {
                map.put("schoolId", school.getCollegeid());
            }
            map.put("schoolName", school.getCollegename());
            if (!TextUtils.isEmpty(profession.getSpecialtyId())) {
                map.put("specialtyId", profession.getSpecialtyId());
            }
            map.put("specialtyName", profession.getSpecialtyName());
            map.put("preStatus", preStatus);
            sendHttpPostRequest(ApiUrls.SUBMIT_SEAX_INFO, map);
        }

    }

    /**
     * Runs on the main thread because it writes to the text views; the event code decides which
     * bean type getData() is cast to, and messages with other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        if (EventMessage.EVENT_CODE_SELECT_UNIVERSITY == event.getCode()) {
            school = (SchoolBean) event.getData();
            tvSchool.setText(school.getCollegename());
        } else if (EventMessage.EVENT_CODE_SELECT_PROFESSION == event.getCode()) {
            profession = (ProfessionBean) event.getData();
            tvProfession.setText(profession.getSpecialtyName());
        }
    }

    @Override
    protected void init() {
        super.init();
        userInfo = UserSession.getUserInfo(mContext);
        // Defaults to 0 when the caller set no LAUNCH_TYPE extra.
        launchType = getIntent().getIntExtra("LAUNCH_TYPE", 0);
        getHeaderBar().setVisibility(View.GONE);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvSchool.setOnClickListener(this);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        tvProfession.setOnClickListener(this);
        cbCheck1 = (SuperCheckBox) findViewById(R.id.cb_check_1);
        cbCheck2 = (SuperCheckBox) findViewById(R.id.cb_check_2);
        // Maps the stored status onto the boxes: "1" checks the second box, while "2", any other
        // value or no value checks the first box and sets preStatus to "2".
        if ("1".equals(userInfo.getPreStatus())) {
            cbCheck1.setChecked(false);
            preStatus = "1";
            cbCheck2.setChecked(true);
        } else if ("2".equals(userInfo.getPreStatus())) {
            cbCheck1.setChecked(true);
            preStatus = "2";
            cbCheck2.setChecked(false);
        } else {
            cbCheck1.setChecked(true);
            preStatus = "2";
            cbCheck2.setChecked(false);
        }
        // Reads the box state as it stands when the click is delivered and forces the other box to
        // the opposite state, so after the listener exactly one box is checked; for example, if
        // cbCheck1 reports unchecked, cbCheck2 becomes checked and preStatus becomes "1".
        cbCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbCheck1.isChecked()) {
                    cbCheck2.setChecked(false);
                    preStatus = "2";
                } else {
                    cbCheck2.setChecked(true);
                    preStatus = "1";
                }
            }
        });
        // Mirror of the first listener with the values swapped: cbCheck2 checked gives "1",
        // unchecked gives "2".
        cbCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbCheck2.isChecked()) {
                    cbCheck1.setChecked(false);
                    preStatus = "1";
                } else {
                    cbCheck1.setChecked(true);
                    preStatus = "2";
                }
            }
        });
        sbNext = (StateButton) findViewById(R.id.sb_next);
        sbNext.setOnClickListener(this);
        tvOther = (TextView) findViewById(R.id.tv_other);
        tvOther.setOnClickListener(this);
        // Prefills only for users who already have a status; a school or major is rebuilt into a
        // bean only when its name is non-empty, so submit can later send the stored ids and names
        // without a new selection.
        if ("1".equals(userInfo.getPreStatus()) || "2".equals(userInfo.getPreStatus())) {
            if (!TextUtils.isEmpty(userInfo.getSchool())) {
                school = new SchoolBean();
                school.setCountryid(userInfo.getCountryId());
                school.setCountryname(userInfo.getCountry());
                school.setCollegeid(userInfo.getSchoolId());
                school.setCollegename(userInfo.getSchool());
                tvSchool.setText(school.getCollegename());
            }

            if (!TextUtils.isEmpty(userInfo.getSpecialty())) {
                profession = new ProfessionBean();
                profession.setSpecialtyId(userInfo.getSpecialtyId());
                profession.setSpecialtyName(userInfo.getSpecialty());
                tvProfession.setText(userInfo.getSpecialty());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 33 from a screen started here closes this one as well; the request code is
        // not checked, so any result with that code has this effect.
        switch (resultCode) {
            case 33: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sb_next: {
                submit();
                break;
            }
            case R.id.iv_close: {
                // Same exit sequence as the back key and a successful submit.
                if (1 == launchType) {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                finish();
                break;
            }
            case R.id.tv_school: {
                startActivity(new Intent(mContext, CountryActivity.class));
                break;
            }
            case R.id.tv_profession: {
                startActivity(new Intent(mContext, ProfessionActivity.class));
                break;
            }
            case R.id.tv_other: {
                // Passes launchType on and starts with request code 32 so onActivityResult can
                // close this screen when that screen reports 33.
                Intent intent = new Intent(mContext, PreSeaXActivity.class);
                intent.putExtra("LAUNCH_TYPE", launchType);
                startActivityForResult(intent, 32);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seax);
        // Registered in onCreate and removed in onDestroy, so selection messages posted while the
        // picker screens are on top still reach onEventMessage; the isRegistered checks prevent a
        // double register or unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is fully handled here and returns true without calling the superclass;
        // every other key is passed to the superclass and its return value is used.
        boolean canClose = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (1 == launchType) {
                startActivity(new Intent(mContext, MainActivity.class));
            }
            finish();
        } else {
            canClose = super.onKeyDown(keyCode, event);
        }
        return canClose;
    }

    @Override
    protected void readError(String requestCode, String error) {
        super.readError(requestCode, error);
    }

    @Override
    protected void readSuccess(String response, String requestCode) {
        super.readSuccess(response, requestCode);
        // An empty reply, an unparseable reply and a non-"0000" event each show a toast and leave
        // the screen open for another try.
        if (StringUtils.isEmpty(response)) {
            ToastUtils.showToast(mContext, "请求失败，请重试");
            return;
        }
        WBaseBean bean = JSONHelper.getObject(response, WBaseBean.class);
        if (null == bean) {
            ToastUtils.showToast(mContext, "请求失败，请重试");
        } else {
            if (!"0000".equals(bean.getEvent())) {
                ToastUtils.showToast(mContext, bean.getMessage());
            } else {
                if (1 == launchType) {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                // Updates the cached session user with the submitted preStatus so a later init
                // reads the new value, then posts a refresh message carrying the same value before
                // finishing.
                LoginBean.DataBean.UserInfoBean userInfoBean = UserSession.getUserInfo(mContext);
                userInfoBean.setPreStatus(preStatus);
                UserSession.saveUserInfo(mContext, userInfoBean);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_TAB_ME_REFRESH, "点击底部我的刷新用户信息", preStatus));
                ToastUtils.showToast(mContext, "提交成功");
                finish();
            }
        }
    }
}
