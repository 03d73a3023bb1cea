/*
 * Changes the account's phone number: the user picks an area code, types a new number, requests an
 * SMS code for it and submits both. findViews looks up the views and routes their clicks to
 * onClick; init shows the current number masked and installs watchers that format the new number
 * and enable the submit button. The area code comes back from SelectCountryCodeActivity through
 * onActivityResult, and the session's area code is used until one is picked. Replies arrive in
 * readSuccess or readError, which branch on the URL. A successful code request starts a background
 * countdown in run that posts per-second ticks to handler. A successful change saves the returned
 * login JSON and posts a refresh event.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.CountryCodeBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 修改手机号
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, Runnable {
    private Context context;
    private TextView oldPhoneTv, getCodeTv, tipsTv, areaCodeTv;
    private EditText curPhoneEt, codeEt;
    private Button submitBtn;
    /**
     * Seconds left before a new code can be requested. readSuccess sets it to 60 on success, run
     * decrements it and handler reads it.
     */
    private int countdownSeconds = 0;
    /**
     * Keeps run looping. It is volatile because the background thread reads it while main-thread
     * code writes it.
     */
    private volatile boolean counting;
    private ImageView deleteIv;
    /**
     * Passed to the picker and replaced by the index it returns, so reopening the list keeps the
     * last choice.
     */
    private int selectedPosition;//选择区号的位置
    /**
     * Null until a code is picked or until submit fills it from the session.
     */
    private CountryCodeBean.DataBean.ListBean areaCodeBean;
    /**
     * Built on the main thread, so each tick from run updates getCodeTv there. At zero it restores
     * the label and clears counting, which stops run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdownSeconds == 0) {
                getCodeTv.setText("获取验证码");
                getCodeTv.setClickable(true);
                counting = false;
            } else {
                getCodeTv.setText(countdownSeconds + "秒后重新获取");
            }
        }
    };

    @Override
    protected void findViews() {
        super.findViews();
        // init reads these fields, so findViews must have run first.
        oldPhoneTv = findViewById(R.id.old_phone_tv);
        curPhoneEt = findViewById(R.id.cur_phone_et);
        codeEt = findViewById(R.id.code_et);
        getCodeTv = findViewById(R.id.get_code_tv);
        tipsTv = findViewById(R.id.tips_tv);
        submitBtn = findViewById(R.id.btn);
        areaCodeTv = findViewById(R.id.code_btn);
        deleteIv = findViewById(R.id.delete_iv);

        areaCodeTv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        setTitle("修改手机号");
        String phoneStr = UserSession.getUserInfo(context).getCellphone();
        // Masks the current number as its first three chars, four asterisks and its last four, so
        // 13812345678 becomes 138****5678. The stored number needs at least four chars, or
        // substring throws.
        oldPhoneTv.setText(phoneStr.substring(0, 3) + "****" + phoneStr.substring(phoneStr.length() - 4, phoneStr.length()));

        curPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Regroups the number 3-4-4: spaces are kept only at indexes 3 and 8 and
                // re-inserted there when missing, so '1381' becomes '138 1'.
                if (charSequence != null && charSequence.length() != 0) {
                    StringBuilder str = new StringBuilder();
                    for (int i = 0; i < charSequence.length(); i++) {
                        if (i == 3 || i == 8 || charSequence.charAt(i) != ' ') {
                            str.append(charSequence.charAt(i));
                            // 增加空格
                            if ((str.length() == 4 || str.length() == 9)
                                    && str.charAt(str.length() - 1) != ' ') {
                                str.insert(str.length() - 1, ' ');
                            }
                        }
                    }
                    // Rewrites only when formatting changed the text; the nested watcher call from
                    // setText finds nothing to change, which stops the recursion.
                    if (!str.toString().equals(charSequence.toString())) {
                        // 设置新光标所在的位置
                        int index = start + 1;
                        // The caret is placed one past the edit. A space landing at start after
                        // typing (before 0) pushes it one further, for example '1381' to '138 1'
                        // puts the caret at 5. Deleting a separator pulls it back before the
                        // restored space, and deleting a digit leaves it at start.
                        if (str.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        curPhoneEt.setText(str.toString());
                        curPhoneEt.setSelection(index);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the new-number field has text.
                deleteIv.setVisibility(curPhoneEt.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Attached to the code field only, so the button state is recalculated when the code
        // changes; both fields must be non-empty to enable it.
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isNotEmpty(curPhoneEt.getText().toString())
                        && StringUtils.isNotEmpty(codeEt.getText().toString())) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the picker launch in onClick. A cancelled pick or a null bean
        // leaves the previous area code in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    CountryCodeBean.DataBean.ListBean bean = (CountryCodeBean.DataBean.ListBean) data.getSerializableExtra("AREA_CODE_BEAN");
                    if (bean != null) {
                        areaCodeBean = bean;
                        selectedPosition = data.getExtras().getInt("SELECTED_POSITION");
                        areaCodeTv.setText("+" + bean.getAreaCode());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                // Checks run in order, and only the first missing value is reported in tipsTv.
                if (StringUtils.isEmpty(curPhoneEt.getText().toString())) {
                    tipsTv.setText("请输入新的手机号码");
                } else if (StringUtils.isEmpty(codeEt.getText().toString().trim())) {
                    tipsTv.setText("请输入验证码");
                } else {
                    CommonMap map = new CommonMap(context);
                    // With no picked code, the session's area code is wrapped in a new bean, which
                    // later get-code requests reuse as well.
                    if (areaCodeBean == null) {
                        areaCodeBean = new CountryCodeBean.DataBean.ListBean();
                        areaCodeBean.setAreaCode(UserSession.getUserInfo(context).getAreaCode());
                    }
                    map.put("areaCode", areaCodeBean.getAreaCode());
                    // Formatter spaces are removed so the number goes out as bare digits.
                    map.put("phone", curPhoneEt.getText().toString().trim().replaceAll(" ", ""));
                    map.put("verifyCode", codeEt.getText().toString());
                    map.put("type", "3");
                    sendHttpPostRequest(ApiUrls.CHANGE_PHONE, map);
                }
                break;
            case R.id.code_btn:
                // The current index goes to the picker, and the choice returns to onActivityResult
                // under request 100.
                Intent intent = new Intent(context, SelectCountryCodeActivity.class);
                intent.putExtra("SELECTED_POSITION", selectedPosition);
                startActivityForResult(intent, 100);

                break;
            case R.id.get_code_tv:
                if (curPhoneEt.getText().toString().trim().length() == 0) {
                    ToastUtils.show(context, "请输入有效的手机号");
                } else {
                    CommonMap map = new CommonMap(context);
                    map.put("phoneNumber", curPhoneEt.getText().toString().trim().replaceAll(" ", ""));
                    // Uses the picked area code when there is one, otherwise the session's.
                    map.put("areaCode", areaCodeBean == null ? UserSession.getUserInfo(context).getAreaCode() : areaCodeBean.getAreaCode());
                    map.put("type", "2");
                    sendHttpPostRequest(ApiUrls.SEND_VERIFY_CODE, map);
                    // Locked while the request is pending; readError or readSuccess decides when
                    // it becomes clickable again.
                    getCodeTv.setClickable(false);
                    hideKeyboard(curPhoneEt.getWindowToken());
                }
                break;
            case R.id.delete_iv:
                curPhoneEt.setText("");
                curPhoneEt.setSelection(curPhoneEt.getText().toString().length());
                deleteIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void readError(String json, String interfaceUrl) {
        super.readError(json, interfaceUrl);
        if (interfaceUrl.equals(ApiUrls.SEND_VERIFY_CODE)) {
            // A failed code request makes the button usable again so the user can retry.
            getCodeTv.setEnabled(true);
            getCodeTv.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing counting stops run after its current sleep, and dropping queued messages keeps
        // handler off the views once the screen is gone.
        counting = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void readSuccess(String json, String interfaceUrl) {
        super.readSuccess(json, interfaceUrl);
        // For code replies the button is first made clickable again and is locked only when the
        // send succeeds.
        if (interfaceUrl.equals(ApiUrls.SEND_VERIFY_CODE)) {
            getCodeTv.setEnabled(true);
            getCodeTv.setClickable(true);
            if (StringUtils.isEmpty(json)) {
                ToastUtils.show(context, "获取验证码失败，请重试");
                counting = false;
                getCodeTv.setText("获取验证码");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(json, CommonConfirmBean.class);
                if (bean == null) {
                    ToastUtils.show(context, "获取验证码失败，请重试");
                    counting = false;
                    getCodeTv.setText("获取验证码");
                } else {
                    // Event "0000" is the success branch. counting and countdownSeconds are set
                    // before the thread starts, so the first tick shows 59.
                    if (bean.getEvent().equals("0000")) {
                        getCodeTv.setClickable(false);
                        counting = true;
                        countdownSeconds = 60;
                        new Thread(this).start();
                    } else {
                        ToastUtils.show(context, bean.getMessage());
                        counting = false;
                        getCodeTv.setText("获取验证码");
                    }
                }
            }
        } else if (ApiUrls.CHANGE_PHONE.equals(interfaceUrl)) {
            if (StringUtils.isEmpty(json)) {
                tipsTv.setText("修改失败，请重试");
            } else {
                // The change reply is parsed as LoginBean. On "0000" its full JSON replaces the
                // stored login data and EVENT_CODE_REFRESH_USER_INFO is posted on the default
                // EventBus before the screen closes.
                LoginBean bean = JSONHelper.getObject(json, LoginBean.class);
                if (bean == null) {
                    tipsTv.setText("修改失败，请重试");
                } else {
                    if (bean.getEvent().equals("0000")) {
                        ToastUtils.show(context, "修改成功");
                        UserSession.saveLoginJson(context, json);
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_REFRESH_USER_INFO, "更新用户信息"));
                        finish();
                    } else {
                        tipsTv.setText(bean.getMessage().toString());
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Each pass decrements, posts a tick and sleeps a second, until handler or onDestroy
        // clears counting. Exceptions, interrupts included, are ignored and the loop continues.
        while (counting) {
            countdownSeconds--;
            try {
                handler.sendEmptyMessage(0);

                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}
