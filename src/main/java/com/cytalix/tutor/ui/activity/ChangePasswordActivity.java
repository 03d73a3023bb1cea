/*
 * Lets a signed-in user set a new password by requesting an SMS code for their phone and then
 * submitting phone, code and password. findViews looks up the views and routes their clicks to
 * onClick; init then fills the phone field from the session and installs watchers that format the
 * number and enable the submit button. Both requests go out through sendHttpPostRequest, and each
 * reply comes back to readSuccess or readError, which branch on the URL. A successful code request
 * starts a background thread in run that counts countdownSeconds down once a second and posts each
 * tick to handler, which redraws the button text on the main thread and ends the countdown at
 * zero.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

/**
 * @desc 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, Runnable {
    private Context context;
    private EditText phoneEt, codeEt, passwordEt;
    private ImageView deleteIv, seePasswordIv;
    private Button submitBtn;
    private TextView getCodeTv, tipsTv;
    /**
     * Tracks whether the password is shown as plain text; the eye icon toggles it and reads it to
     * pick the next input type.
     */
    private boolean passwordVisible;
    /**
     * Seconds left before another code can be requested. readSuccess sets it to 60 on a successful
     * send, run decrements it and handler reads it.
     */
    private int countdownSeconds = 0;
    /**
     * Keeps the countdown thread looping. It is volatile because run reads it off the main thread
     * while handler, readSuccess and onDestroy write it.
     */
    private volatile boolean counting;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views; each empty
     * message from run is one countdown tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // At zero the label and clickability are restored and counting is cleared, which ends
            // the loop in run.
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
        // init uses these fields, so findViews must have run before it.
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        passwordEt = findViewById(R.id.password_et);
        deleteIv = findViewById(R.id.delete_iv);
        getCodeTv = findViewById(R.id.get_code_tv);
        tipsTv = findViewById(R.id.tips_tv);
        submitBtn = findViewById(R.id.btn);
        seePasswordIv = findViewById(R.id.see_pas_iv);

        seePasswordIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("修改密码");
        context = this;

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Rebuilds the text as 3-4-4 digit groups. For example, typing '1' after '138'
                // gives '1381', which becomes '138 1'.
                if (charSequence != null && charSequence.length() != 0) {
                    StringBuilder str = new StringBuilder();
                    for (int i = 0; i < charSequence.length(); i++) {
                        // Spaces are dropped except at indexes 3 and 8, where the separators
                        // belong; every other character is kept.
                        if (i == 3 || i == 8 || charSequence.charAt(i) != ' ') {
                            str.append(charSequence.charAt(i));
                            // 增加空格
                            if ((str.length() == 4 || str.length() == 9)
                                    && str.charAt(str.length() - 1) != ' ') {
                                // When the builder reaches length 4 or 9 and its last char is not
                                // a space, a space is slid in before that char, so separators stay
                                // at indexes 3 and 8.
                                str.insert(str.length() - 1, ' ');
                            }
                        }
                    }
                    // The text is rewritten only when formatting changed it. setText re-enters
                    // this watcher, but the second pass finds the text already formatted, so the
                    // recursion stops.
                    if (!str.toString().equals(charSequence.toString())) {
                        // 设置新光标所在的位置
                        int index = start + 1;
                        // The caret starts one past the edit. Typing '1' after '138' (start 3,
                        // before 0) puts a space at index 3, so the caret moves to 5, after the
                        // '1'. Deleting the space in '138 1234' (start 3, before 1) puts the space
                        // back, and the caret returns to 3, before it.
                        if (str.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            // Deleting a non-space char moves the caret back to start, the point
                            // of deletion.
                            if (before == 1) {
                                index--;
                            }
                        }
                        phoneEt.setText(str.toString());
                        phoneEt.setSelection(index);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the phone field holds text.
                deleteIv.setVisibility(phoneEt.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Shared by the password and code fields. Submit is enabled once the password is longer
        // than five chars and both code and phone are non-empty; the 6-8 length rule is checked
        // separately in onClick.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordEt.getText().toString().length() > 5 && StringUtils.isNotEmpty(codeEt.getText().toString()) && StringUtils.isNotEmpty(phoneEt.getText().toString())) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }
        };
        passwordEt.addTextChangedListener(inputWatcher);
        codeEt.addTextChangedListener(inputWatcher);

        // The prefilled number passes through the formatting watcher, so it appears grouped; the
        // caret is then moved to the end.
        phoneEt.setText(UserSession.getUserInfo(context).getCellphone() + "");
        phoneEt.setSelection(phoneEt.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                // Checks run in order and only the first failure is reported. A phone error uses a
                // toast, while code and length errors go to tipsTv.
                if (phoneEt.getText().toString().trim().length() == 0) {
                    ToastUtils.show(context, "请输入有效的手机号");
                } else if (StringUtils.isEmpty(codeEt.getText().toString().trim())) {
                    tipsTv.setText("请输入验证码");
                } else if (passwordEt.getText().toString().length() > 8 || passwordEt.getText().toString().length() < 6) {
                    tipsTv.setText("密码长度为6-8位");
                } else {
                    CommonMap map = new CommonMap(context);
                    map.put("areaCode", UserSession.getUserInfo(context).getAreaCode());
                    map.put("password", passwordEt.getText().toString());
                    // Spaces added by the formatter are stripped, so the request carries bare
                    // digits.
                    map.put("phone", phoneEt.getText().toString().trim().replaceAll(" ", ""));
                    map.put("verifyCode", codeEt.getText().toString());
                    // The reply arrives in readSuccess or readError under ApiUrls.CHANGE_PASSWORD.
                    sendHttpPostRequest(ApiUrls.CHANGE_PASSWORD, map);
                }
                break;
            case R.id.see_pas_iv:
                // 显示隐藏密码
                if (passwordVisible) {
                    // 隐藏密码
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    seePasswordIv.setImageResource(R.mipmap.ic_unpas);
                    passwordVisible = false;
                } else {
                    // 显示密码
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    seePasswordIv.setImageResource(R.mipmap.ic_pas);
                    passwordVisible = true;
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // password.
                passwordEt.setSelection(passwordEt.getText().length());
                break;
            case R.id.get_code_tv:
                if (phoneEt.getText().toString().trim().length() == 0) {
                    ToastUtils.show(context, "请输入有效的手机号");
                } else {
                    CommonMap map = new CommonMap(context);
                    map.put("phoneNumber", phoneEt.getText().toString().trim().replaceAll(" ", ""));
                    map.put("areaCode", UserSession.getUserInfo(context).getAreaCode());
                    map.put("type", "2");
                    sendHttpPostRequest(ApiUrls.SEND_VERIFY_CODE, map);
                    // The button stays unclickable while the request is in flight. readError turns
                    // it back on, and readSuccess either keeps it off for a countdown or turns it
                    // on.
                    getCodeTv.setClickable(false);
                    hideKeyboard(phoneEt.getWindowToken());
                }
                break;
            case R.id.delete_iv:
                // Clearing the text also fires the phone watcher, but the icon is hidden directly
                // here as well.
                phoneEt.setText("");
                phoneEt.setSelection(phoneEt.getText().toString().length());
                deleteIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void readError(String json, String interfaceUrl) {
        super.readError(json, interfaceUrl);
        // Only a failed code request turns the get-code button back on; a failed password change
        // leaves the UI as it is.
        if (ApiUrls.SEND_VERIFY_CODE.equals(interfaceUrl)) {
            getCodeTv.setClickable(true);
        }
    }

    @Override
    protected void readSuccess(String json, String interfaceUrl) {
        super.readSuccess(json, interfaceUrl);
        // Runs for every reply: the get-code button is clickable unless a countdown is in
        // progress.
        getCodeTv.setClickable(!counting);
        if (interfaceUrl.equals(ApiUrls.SEND_VERIFY_CODE)) {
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
                    // before the thread starts, so its first loop check sees true and the first
                    // tick shows 59.
                    if (bean.getEvent().equals("0000")) {
                        counting = true;
                        countdownSeconds = 60;
                        new Thread(this).start();
                        getCodeTv.setClickable(false);
                    } else {
                        ToastUtils.show(context, bean.getMessage());
                        counting = false;
                        getCodeTv.setText("获取验证码");
                    }
                }
            }
        } else if (ApiUrls.CHANGE_PASSWORD.equals(interfaceUrl)) {
            if (StringUtils.isEmpty(json)) {
                tipsTv.setText("修改失败，请重试");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(json, CommonConfirmBean.class);
                if (bean == null) {
                    tipsTv.setText("修改失败，请重试");
                } else if (bean.getEvent().equals("0000")) {
                    // On success the new password is written to preferences under USER_PASSWORD
                    // before the screen closes.
                    PreferenceUtils.putString(context, "USER_PASSWORD", passwordEt.getText().toString() + "");
                    ToastUtils.show(context, "修改密码成功！");
                    finish();
                } else {
                    tipsTv.setText(bean.getMessage() + "");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing counting ends run's loop after its current sleep. Removing queued messages
        // stops handler from updating the views of a destroyed screen.
        counting = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void run() {
        // Each pass decrements, posts a tick and sleeps one second. The loop exits once handler
        // clears counting at zero or onDestroy clears it. Any exception, including an interrupt,
        // is swallowed and the loop goes on.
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
