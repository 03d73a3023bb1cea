/*
 * Links a WeChat sign-in to a phone-number account on one screen, switching between register,
 * password login, code login and password reset through the mode field. init takes a LoginBean
 * from the intent, or posts the stored WeChat profile to the login endpoint; the reply's event
 * picks password-login or register mode, and updateViewsForMode then lays out the fields and
 * button text for that mode. Taps go through onClick, which fills a CommonMap and calls
 * sendHttpPostRequest; the base class hands replies to readSuccess or readError, which branch on
 * the request URL. A background thread in run and countdownHandler share countdownSeconds and
 * isCounting to drive the 60-second resend countdown on the get-code label. WeChat profiles posted
 * on EventBus start a fresh login request through onWxUserInfo.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.CountryCodeBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WXUserInfoBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.basepage.BaseWebViewActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds a WeChat account to a phone account: register, password login, code login or password reset.
 */

public class BindIDActivity extends BaseActivity implements View.OnClickListener ,Runnable {

    /**
     * The bind switch in onClick matches modes by the literal values 0 to 3, so these four values
     * must stay in step with its case labels.
     */
    public static int MODE_REGISTER = 0;
    public static int MODE_PASSWORD_LOGIN = 1;
    public static int MODE_CODE_LOGIN = 2;
    public static int MODE_RESET_PASSWORD = 3;

    private ImageView clearPhoneIcon;
    private LinearLayout wxLoginLayout;
    private ImageView seePasswordIcon;
    private EditText codeEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView countryCodeText;
    private EditText hideEdit;
    private TextView getCodeText;
    private Button bindButton;
    private TextView leftTips;
    private TextView rightTips;
    private ImageView userImage;
    private TextView passwordText;
    private LinearLayout codeLayout;
    private LinearLayout passwordLayout;
    private TextView bottomTips;
    /**
     * Login reply whose token goes into every bind request; it stays null until init gets one, and
     * while null the bind button only shows a toast.
     */
    private LoginBean loginBean;
    /**
     * Area code sent with code, register, login and reset requests; init sets it to 86 and the
     * country picker result replaces it.
     */
    private CountryCodeBean.DataBean.ListBean selectedCountry;
    /**
     * Picker row returned with the chosen country, passed back on the next picker launch so the
     * same row can be preselected.
     */
    private int selectedCountryPosition;
    /**
     * True while the password field shows plain text; the see_pas_iv branch of onClick flips it
     * and the input type together.
     */
    private boolean passwordVisible;
    private Context context;
    private LinearLayout bottomLayout;
    private LinearLayout rootView;
    private TextView reLoginText;
    /**
     * One of the MODE_ constants; as an int field it starts at 0, register mode, until init or a
     * click assigns it, and each watcher and the bind switch read it.
     */
    private int mode;
    @Override
    protected void findViews() {
        super.findViews();
        rootView = (LinearLayout) findViewById(R.id.root_view);
        clearPhoneIcon = (ImageView) findViewById(R.id.reput_iv);
        clearPhoneIcon.setOnClickListener(this);
        reLoginText = (TextView) findViewById(R.id.re_login_tv);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        codeLayout = (LinearLayout) findViewById(R.id.code_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        passwordText = (TextView) findViewById(R.id.password_tv);
        userImage = (ImageView) findViewById(R.id.user_img);
        phoneEdit = (EditText) findViewById(R.id.phone_et);

        codeEdit = (EditText) findViewById(R.id.code_et);
        leftTips = (TextView) findViewById(R.id.left_tips);
        rightTips = (TextView) findViewById(R.id.right_tips);
        bottomTips = (TextView) findViewById(R.id.bottom_tips);
        seePasswordIcon = (ImageView) findViewById(R.id.see_pas_iv);
        wxLoginLayout = (LinearLayout) findViewById(R.id.wx_login);
        wxLoginLayout.setOnClickListener(this);
        seePasswordIcon.setOnClickListener(this);
        leftTips.setOnClickListener(this);
        rightTips.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        hideEdit = (EditText) findViewById(R.id.hide_et);
        getCodeText = (TextView) findViewById(R.id.get_code_tv);
        getCodeText.setOnClickListener(this);
        bindButton = (Button) findViewById(R.id.bind_btn);
        countryCodeText = (TextView) findViewById(R.id.code_btn);
        countryCodeText.setOnClickListener(this);

        findViewById(R.id.phone_layout).setOnClickListener(this);
        bindButton.setOnClickListener(this);
        findViewById(R.id.agreement_tv).setOnClickListener(this);
        reLoginText.setOnClickListener(this);
        // Uses the window token of hideEdit to close the soft keyboard as the screen opens.
        hideKeyboard(hideEdit.getWindowToken());

        // Reformats the phone number into 3-4-4 groups as the user types and shows the clear icon
        // only while the field has text.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formats the phone number as "xxx xxxx xxxx"
                if (null != s && s.length() != 0) {
                    // Rebuilds the text from scratch: positions 3 and 8 are separator slots copied
                    // as typed, and spaces elsewhere are dropped; whenever the builder reaches
                    // length 4 or 9 with a non-space last char, a space goes in before that char.
                    // Typing "1381" appends "138", then at position 3 appends '1' to get length 4
                    // and inserts a space, giving "138 1".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 3 && i != 8) {
                            if (s.charAt(i) != ' ') {

                                stringBuilder.append(s.charAt(i));
                                if (stringBuilder.length() == 4 || stringBuilder.length() == 9) {
                                    if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ')
                                        stringBuilder.insert(stringBuilder.length() - 1, ' ');
                                }
                            }
                        } else {
                            stringBuilder.append(s.charAt(i));
                            if (stringBuilder.length() == 4 || stringBuilder.length() == 9) {
                                if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ')
                                    stringBuilder.insert(stringBuilder.length() - 1, ' ');
                            }
                        }
                    }

                    // Rewrites only when the formatted text differs; setText fires this watcher
                    // again, and the second pass finds equal text and stops, so the check prevents
                    // endless re-entry.
                    if (!stringBuilder.toString().equals(s.toString())) {
                        // Cursor goes just after the edited char; a space at start pushes it one
                        // further on insert or one back on delete, and a plain one-char delete
                        // steps it back. Typing '1' at start 3 with before 0 into "138" gives "138
                        // 1", a space at 3, so the index is 5, after the '1'.
                        int index = 1 + start;

                        if (stringBuilder.charAt(start) == ' ') {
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
                        phoneEdit.setText(stringBuilder.toString());
                        phoneEdit.setSelection(index);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (phoneEdit.getText().toString().length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }

            }
        });

        // Re-evaluates the bind button when the code changes; code login needs a phone and a code,
        // register and reset also need at least 6 password chars, and password login is left to
        // the password watcher.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mode == MODE_CODE_LOGIN) {
                    if (StringUtils.isNotEmpty(phoneEdit.getText().toString()) && StringUtils.isNotEmpty(codeEdit.getText().toString())) {
                        bindButton.setEnabled(true);
                    } else {
                        bindButton.setEnabled(false);
                    }
                } else if (mode == MODE_RESET_PASSWORD || mode == MODE_REGISTER) {
                    // Only the lower bound of 6 is checked here; the upper bound of 8 for register
                    // and reset is enforced when the bind button is pressed.
                    bindButton.setEnabled(StringUtils.isNotEmpty(phoneEdit.getText().toString()) && passwordEdit.getText().toString().length() >= 6 && StringUtils.isNotEmpty(codeEdit.getText().toString()));
                }

            }
        });


        // Mirrors the code watcher for the password field; password login needs a phone and at
        // least 6 chars, and code login is not handled here since its password row is hidden.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mode == MODE_PASSWORD_LOGIN) {
                    if (StringUtils.isNotEmpty(phoneEdit.getText().toString()) && passwordEdit.getText().toString().length() >= 6) {
                        bindButton.setEnabled(true);
                    } else {
                        bindButton.setEnabled(false);
                    }
                } else if (mode == MODE_RESET_PASSWORD || mode == MODE_REGISTER) {
                    if (StringUtils.isNotEmpty(phoneEdit.getText().toString()) && passwordEdit.getText().toString().length() >= 6 && StringUtils.isNotEmpty(codeEdit.getText().toString())) {
                        bindButton.setEnabled(true);
                    } else {
                        bindButton.setEnabled(false);
                    }
                }

            }
        });


    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // context is set first because every later request, toast and session call in this class
        // uses it.
        context = this;
        // The LOGIN_BEAN extra may be absent, in which case loginBean stays null and the WeChat
        // profile branch below fetches one.
        loginBean = (LoginBean) getIntent().getSerializableExtra("LOGIN_BEAN");
        selectedCountry = new CountryCodeBean.DataBean.ListBean();
        selectedCountry.setAreaCode("86");
        selectedCountry.setCountry("中国");
        countryCodeText.setText("+" + selectedCountry.getAreaCode());
        // With NEED_RELOGIN true the stored session is logged out before any login request is
        // built.
        if (getIntent().getBooleanExtra("NEED_RELOGIN", false)) {
            UserSession.logout(context);
        }

        // No bean was passed, so a login request is built from the WeChat profile JSON saved in
        // the session, with empty latitude and longitude.
        if (loginBean == null) {
            WXUserInfoBean wxUserInfoBean = JSONHelper.getObject(UserSession.getWxUserInfoJson(context), WXUserInfoBean.class);
            CommonMap commonMap = new CommonMap(context);
            commonMap.put("latitude", "");
            commonMap.put("longitude", "");
            commonMap.put("portrait", wxUserInfoBean.getHeadimgurl());
            commonMap.put("unionId", wxUserInfoBean.getUnionid());
            commonMap.put("openId", wxUserInfoBean.getOpenid());
            commonMap.put("userName", "" + wxUserInfoBean.getNickname());
            // An empty body returns without a toast; an unparsable reply or one without data shows
            // a toast and leaves loginBean null, so the bind button later refuses to proceed.
            HttpUtils.postRequest(context, ApiUrls.LOGIN, commonMap, new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    if (StringUtils.isEmpty(s)) {
                        return;
                    }
                    if (StringUtils.isEmpty(s)) {
                        ToastUtils.show(context, "获取用户信息失败，请重试");
                    } else {
                        LoginBean loginBean = JSONHelper.getObject(s, LoginBean.class);
                        if (loginBean == null) {
                            ToastUtils.show(context, "获取用户信息失败，请重试");
                        } else {
                            if (loginBean.getData() == null) {
                                ToastUtils.show(context, "获取用户信息失败，请重试");
                            } else {
                                // Stores the reply in the field, which the local variable shadows;
                                // event 0000 or 0008 selects password login and any other event
                                // selects register.
                                BindIDActivity.this.loginBean = loginBean;
                                if (BindIDActivity.this.loginBean.getEvent().equals("0000") || BindIDActivity.this.loginBean.getEvent().equals("0008")) {
                                    mode = MODE_PASSWORD_LOGIN;
                                } else {
                                    mode = MODE_REGISTER;
                                }
                                updateViewsForMode();

                                ImageLoader2.loadImage(context, loginBean.getData().getUserInfo().getPortrait(), userImage);
                            }
                        }
                    }
                }
            });
        } else {
            // Same event rule as the network branch, applied to the bean passed in the intent.
            if (loginBean.getEvent().equals("0000") || loginBean.getEvent().equals("0008")) {
                mode = MODE_PASSWORD_LOGIN;
            } else {
                mode = MODE_REGISTER;
            }

            updateViewsForMode();
            bottomTips.setText("");
            // Prefills the phone from the bean with the cursor at the end; setText runs the phone
            // watcher, so the number appears grouped.
            if (StringUtils.isNotEmpty(loginBean.getData().getUserInfo().getCellphone())) {
                phoneEdit.setText("" + loginBean.getData().getUserInfo().getCellphone());
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            }

            ImageLoader2.loadImage(context, loginBean.getData().getUserInfo().getPortrait(), userImage);
            // Recomputed after the phone is filled because the phone watcher never touches the
            // button, while updateViewsForMode may already have put a saved password in.
            bindButton.setEnabled(StringUtils.isNotEmpty(phoneEdit.getText().toString()) && StringUtils.isNotEmpty(passwordEdit.getText().toString()));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100, the country picker, is handled; a null country
        // bean keeps the previous selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    CountryCodeBean.DataBean.ListBean selectedCountry = (CountryCodeBean.DataBean.ListBean) data.getSerializableExtra("AREA_CODE_BEAN");
                    if (selectedCountry != null) {
                        this.selectedCountry = selectedCountry;
                        selectedCountryPosition = data.getExtras().getInt("SELECTED_POSITION");
                        countryCodeText.setText("+" + selectedCountry.getAreaCode());
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, MainActivity is started so leaving this screen lands on
        // the main page.
        super.onBackPressed();
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // EventBus throws when an already registered subscriber registers again, so registration
        // is guarded here and unregistration in onDestroy is guarded the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread and renders the countdown: at 0 it restores the get-code label,
     * makes it clickable and clears isCounting, which ends the loop in run; otherwise it shows the
     * seconds left.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdownSeconds == 0) {
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                isCounting = false;
            } else {
                getCodeText.setText(countdownSeconds + "秒后重新获取");
            }
        }
    };

    /**
     * Both fields are volatile because the countdown thread writes and reads them while the main
     * thread reads and clears them.
     */
    private volatile int countdownSeconds;
    private volatile boolean isCounting;

    /**
     * Shows a message in the bottom tips area; "" + msg turns a null message into the text "null".
     */
    private void showError(String msg) {
        bottomTips.setVisibility(View.VISIBLE);
        bottomTips.setText("" + msg);
    }

    /**
     * Clears code, password and the error area, so switching modes drops whatever was typed; each
     * setText fires the watchers under the already changed mode, so the bind button is
     * re-evaluated. Rewriting the phone reruns the formatter and puts the cursor at the end.
     */
    private void updateViewsForMode() {
        codeEdit.setText("");
        passwordEdit.setText("");
        bottomTips.setVisibility(View.GONE);
        bottomTips.setText("");
        if (StringUtils.isNotEmpty(phoneEdit.getText().toString())) {
            phoneEdit.setText("" + phoneEdit.getText().toString());
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
            phoneEdit.setFocusable(true);
            showKeyboard(passwordEdit);
        }
        // The bottom layout and the relogin link exist only in register mode.
        bottomLayout.setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);
        reLoginText.setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);

        if (mode == MODE_REGISTER) {
            codeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line_0).setVisibility(View.VISIBLE);
            findViewById(R.id.line_2).setVisibility(View.VISIBLE);
            leftTips.setVisibility(View.GONE);
            rightTips.setVisibility(View.GONE);
            bindButton.setText("注册");
            wxLoginLayout.setVisibility(View.GONE);
            phoneEdit.setHint("输入手机号码");
            codeEdit.setHint("输入验证码");
            passwordEdit.setHint("设置6-8位密码");
        } else if (mode == MODE_PASSWORD_LOGIN) {
            codeLayout.setVisibility(View.GONE);
            findViewById(R.id.line_2).setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line_0).setVisibility(View.VISIBLE);
            leftTips.setVisibility(View.VISIBLE);
            rightTips.setVisibility(View.VISIBLE);

            // Password login prefills the password saved under USER_PASSWORD, which readSuccess
            // stores after a password-login reply.
            if(StringUtils.isNotEmpty(PreferenceUtils.getString(context,"USER_PASSWORD"))) {
                passwordEdit.setText("" + PreferenceUtils.getString(context,"USER_PASSWORD"));
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
            bindButton.setText("进入留海");
            wxLoginLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(phoneEdit.getText().toString())) {
                phoneEdit.setText("" + phoneEdit.getText().toString());
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            } else {
                phoneEdit.setHint("输入手机号码");
            }
            passwordEdit.setHint("设置6-8位密码");
        } else if (mode == MODE_CODE_LOGIN) {
            passwordLayout.setVisibility(View.GONE);
            findViewById(R.id.line_0).setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line_2).setVisibility(View.VISIBLE);
            leftTips.setVisibility(View.GONE);
            rightTips.setVisibility(View.GONE);
            bindButton.setText("进入留海");
            wxLoginLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(phoneEdit.getText().toString())) {
                phoneEdit.setText("" + phoneEdit.getText().toString());
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            } else {
                phoneEdit.setHint("输入手机号码");
            }


            codeEdit.setHint("输入验证码");
        } else if (mode == MODE_RESET_PASSWORD) {
            codeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line_0).setVisibility(View.VISIBLE);
            findViewById(R.id.line_2).setVisibility(View.VISIBLE);
            leftTips.setVisibility(View.GONE);
            rightTips.setVisibility(View.GONE);
            bindButton.setText("重置密码");

            wxLoginLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(phoneEdit.getText().toString())) {
                phoneEdit.setText("" + phoneEdit.getText().toString());
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            } else {
                phoneEdit.setHint("输入手机号码");
            }
            codeEdit.setHint("输入验证码");
            passwordEdit.setHint("设置6-8位密码");
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, before the view id is matched below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.reput_iv:
                // Clearing the phone also empties the password, then focus returns to the phone
                // field.
                phoneEdit.setText("");
                passwordEdit.setText("");
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
                phoneEdit.requestFocus();
                break;
            case R.id.re_login_tv:
                // Logs out and opens LoginActivity without finishing this screen.
                UserSession.logout(context);
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.phone_layout:
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
                phoneEdit.requestFocus();
                showKeyboard(phoneEdit);
                break;
            case R.id.wx_login:
                // Sends a WeChat auth request with the snsapi_userinfo scope; onWxUserInfo is this
                // class's subscriber for the WXUserInfoBean that continues the login.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                wxApi.sendReq(req);
                break;
            case R.id.code_btn:
                // Request code 100 must match the case in onActivityResult that reads the picked
                // country.
                Intent intent = new Intent(context, SelectCountryCodeActivity.class);

                intent.putExtra("SELECTED_POSITION", selectedCountryPosition);
                startActivityForResult(intent, 100);
                break;
            case R.id.get_code_tv:

                // Only an all-blank phone is rejected; spaces from the formatter are stripped
                // before sending, and type is 0 for register, 1 for both logins and 2 for reset.
                if (phoneEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.show(context, "请输入有效的手机号");
                    return;
                } else {
                    CommonMap commonMap = new CommonMap(context);
                    commonMap.put("phoneNumber", phoneEdit.getText().toString().trim().replaceAll(" ", ""));
                    commonMap.put("areaCode", selectedCountry.getAreaCode());
                    if (mode == MODE_REGISTER) {
                        commonMap.put("type", "0");
                    } else if (mode == MODE_PASSWORD_LOGIN || mode == MODE_CODE_LOGIN) {
                        commonMap.put("type", "1");
                    } else if (mode == MODE_RESET_PASSWORD) {
                        commonMap.put("type", "2");
                    }
                    sendHttpPostRequest(ApiUrls.SEND_CODE, commonMap);

                    // The label stops taking taps at once so the code cannot be requested twice;
                    // readSuccess or readError re-enables it.
                    getCodeText.setClickable(false);
                    hideKeyboard(phoneEdit.getWindowToken());
                }
                break;
            case R.id.left_tips:
                mode = MODE_CODE_LOGIN;
                updateViewsForMode();
                break;
            case R.id.right_tips:
                mode = MODE_RESET_PASSWORD;
                updateViewsForMode();
                // Besides switching to reset mode, this records an analytics event for the
                // forgot-password tap.
                TCAgent.onEvent(this, "click_APP_Cytalix_login_forget");
                break;
            case R.id.bind_btn:
                // Checks run in order: a non-blank phone, a loaded loginBean, then the saved
                // WeChat profile; a missing profile sends the user to LoginActivity and finishes
                // this screen.
                hideKeyboard(passwordEdit.getWindowToken());
                if (phoneEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.show(context, "请输入有效的手机号");
                } else if (loginBean == null) {
                    ToastUtils.show(context, "获取用户信息失败，请重试");
                } else {
                    CommonMap commonMap = new CommonMap(context);
                    // The login token, openId and unionId go into every bind request that passes
                    // these checks.
                    commonMap.put("token", loginBean.getData().getToken());
                    if (StringUtils.isEmpty(UserSession.getWxUserInfoJson(context))) {
                        ToastUtils.show(context, "微信授权失效，请先微信授权");
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                        return;
                    } else {
                        WXUserInfoBean wxUserInfoBean = JSONHelper.getObject(UserSession.getWxUserInfoJson(context), WXUserInfoBean.class);
                        commonMap.put("openId", "" + wxUserInfoBean.getOpenid());
                        commonMap.put("unionId", "" + wxUserInfoBean.getUnionid());
                    }

                    // Cases are the literal mode values; in register the password-length error
                    // breaks out of the switch before the code check runs.
                    switch (mode) {
                        case 0:

                            if (passwordEdit.getText().toString().length() > 8 || passwordEdit.getText().toString().length() < 6) {
                                showError("密码长度为6-8位");
                                break;
                            }
                            if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                                showError("请输入短信验证码");
                            } else {
                                commonMap.put("phone", "" + phoneEdit.getText().toString().trim().replaceAll(" ", ""));
                                commonMap.put("verifyCode", "" + codeEdit.getText().toString());
                                commonMap.put("areaCode", selectedCountry.getAreaCode());
                                commonMap.put("password", "" + passwordEdit.getText().toString());

                                sendHttpPostRequest(ApiUrls.REGISTER, commonMap);
                                TCAgent.onEvent(this, "click_APP_Cytalix_register_submit");
                                setLoadingText("");
                            }
                            break;
                        case 1:
                            if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
                                showError("请输入密码");
                            } else if (passwordEdit.getText().length() > 20 || passwordEdit.getText().length() < 6) {
                                showError("密码长度应为6-20位");
                            } else {
                                commonMap.put("cellphone", "" + phoneEdit.getText().toString().trim().replaceAll(" ", ""));
                                commonMap.put("verifyCode", "" + codeEdit.getText().toString());
                                commonMap.put("areaCode", selectedCountry.getAreaCode());
                                commonMap.put("password", "" + passwordEdit.getText().toString());
                                commonMap.put("loginType", "1");
                                sendHttpPostRequest(ApiUrls.LOGIN, commonMap);
                                setLoadingText("");
                            }
                            break;
                        case 2:
                            // Code login records its analytics event before validating, so it
                            // fires even when the code is empty.
                            TCAgent.onEvent(this, "click_APP_Cytalix_login_login");
                            if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                                showError("短信验证码不正确");
                            } else {
                                commonMap.put("cellphone", "" + phoneEdit.getText().toString().trim().replaceAll(" ", ""));
                                commonMap.put("verifyCode", "" + codeEdit.getText().toString());
                                commonMap.put("areaCode", selectedCountry.getAreaCode());
                                commonMap.put("type", "1");
                                commonMap.put("loginType", "2");
                                sendHttpPostRequest(ApiUrls.LOGIN, commonMap);
                                setLoadingText("");
                            }
                            break;
                        case 3:
                            if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                                showError("短信验证码不正确");
                            } else if (passwordEdit.getText().toString().length() > 8 || passwordEdit.getText().toString().length() < 6) {
                                showError("密码长度为6-8位");
                            } else {
                                commonMap.put("areaCode", selectedCountry.getAreaCode());
                                commonMap.put("password", "" + passwordEdit.getText().toString());
                                commonMap.put("phone", "" + phoneEdit.getText().toString().trim().replaceAll(" ", ""));
                                commonMap.put("verifyCode", "" + codeEdit.getText().toString());
                                sendHttpPostRequest(ApiUrls.RESET_PASSWORD, commonMap);
                                setLoadingText("");
                            }
                            break;
                    }

                }
                break;
            case R.id.see_pas_iv:
                if (passwordVisible) {
                    // Swaps between masked and visible password input and the matching icon; the
                    // selection is moved to the end afterward so the cursor stays after the last
                    // char.
                    passwordEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    seePasswordIcon.setImageResource(R.mipmap.ic_unpas);
                    passwordVisible = false;
                } else {
                    passwordEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    seePasswordIcon.setImageResource(R.mipmap.ic_pas);
                    passwordVisible = true;
                }
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case R.id.agreement_tv:
                // Opens the user agreement in the shared web view with the HIDE_BACK flag.
                Intent intent2 = new Intent(mContext, BaseWebViewActivity.class);
                intent2.putExtra("url", "https://web.example/useragreement.html?page=useragreement");
                intent2.putExtra("web_title", "用户协议");
                intent2.putExtra("HIDE_BACK", true);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isCounting ends the countdown thread at its next loop check, within about one
        // second of sleep.
        isCounting = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void readError(String errorMsg, String url) {
        super.readError(errorMsg, url);
        // After a network error the get-code label is made clickable again only when no countdown
        // is running.
        getCodeText.setClickable(!isCounting);
        ToastUtils.show(context, "网络好像有点儿问题");
    }

    /**
     * Delivered on the main thread; posts a fresh login with the new profile, and its reply
     * reaches the login branch of readSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxUserInfo(WXUserInfoBean wxUserInfoBean) {
        setLoadingText("正在登录...");
        CommonMap commonMap = new CommonMap(context);
        commonMap.put("latitude", "");
        commonMap.put("longitude", "");
        commonMap.put("portrait", wxUserInfoBean.getHeadimgurl());
        commonMap.put("unionId", wxUserInfoBean.getUnionid());
        commonMap.put("openId", wxUserInfoBean.getOpenid());
        commonMap.put("userName", wxUserInfoBean.getNickname());
        sendHttpPostRequest(ApiUrls.LOGIN, commonMap);

    }

    @Override
    protected void readSuccess(String body, String url) {
        super.readSuccess(body, url);
        // Replies are routed by URL: send-code and reset have their own branches, and every other
        // URL, including register and login, falls into the login branch.
        if (url.equals(ApiUrls.SEND_CODE)) {
            // The label is re-enabled first so a failed request can be retried, then disabled
            // again when a countdown starts.
            getCodeText.setClickable(true);
            if (StringUtils.isEmpty(body)) {
                ToastUtils.show(context, "获取验证码失败，请重试");
                isCounting = false;
                getCodeText.setText("获取验证码");
            } else {
                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(body, CommonConfirmBean.class);
                if (commonConfirmBean == null) {
                    isCounting = false;
                    ToastUtils.show(context, "获取验证码失败，请重试");
                    getCodeText.setText("获取验证码");
                } else {
                    // Event 0000 starts the countdown: the thread takes 60 down to 59 and posts a
                    // message each second, and after 60 ticks the handler sees 0, resets the label
                    // and clears isCounting, so the loop exits after its next sleep.
                    if (commonConfirmBean.getEvent().equals("0000")) {
                        isCounting = true;
                        countdownSeconds = 60;
                        new Thread(this).start();
                        getCodeText.setClickable(false);
                    } else {
                        ToastUtils.show(context, commonConfirmBean.getMessage());
                        isCounting = false;
                        getCodeText.setText("获取验证码");
                    }
                }
            }
        } else if (ApiUrls.RESET_PASSWORD.equals(url)) {
            if (StringUtils.isEmpty(body)) {
                showError("重置失败，请重试");

            } else {
                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(body, CommonConfirmBean.class);
                if (commonConfirmBean == null) {
                    showError("重置失败，请重试");
                } else if (commonConfirmBean.getEvent().equals("0000")) {
                    ToastUtils.show(context, "重置密码成功！");
                    // A successful reset returns to password login, which clears the code and
                    // password fields.
                    mode = MODE_PASSWORD_LOGIN;
                    updateViewsForMode();
                } else {
                    showError("" + commonConfirmBean.getMessage());
                }
            }
        } else {
            if (StringUtils.isEmpty(body)) {
                showError("登录失败，请重试");

            } else {
                LoginBean userInfoBean = JSONHelper.getObject(body, LoginBean.class);
                if (userInfoBean == null) {
                    showError("登录失败，请重试");
                } else {
                // The typed password is saved for password login before the event is checked, so
                // it is stored even when the reply reports an error.
                if(mode==MODE_PASSWORD_LOGIN){
                    PreferenceUtils.putString(context, "USER_PASSWORD", "" + passwordEdit.getText().toString());
                }
                    // JPush is initialized and resumed for any reply that parses, whatever its
                    // event.
                    JPushInterface.init(getApplicationContext());
                    JPushInterface.resumePush(getApplicationContext());
                // On event 0000 or 0008 the reply is saved as the session and a user-info refresh
                // is posted. A returnee of "0" with a role other than "3" goes to PreSeaXActivity
                // when preStatus is "0", otherwise to SeaXActivity; every other user goes to
                // MainActivity.
                if (userInfoBean.getEvent().equals("0000") || userInfoBean.getEvent().equals("0008")) {
                    UserSession.saveLoginJson(context, body);

                    String isReturnee = UserSession.getIsReturnee(context);
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_REFRESH_USER_INFO, "更新用户信息"));
                    if (isReturnee.equals("0") && (!UserSession.getRole(context).equals("3")) && (UserSession.getUserInfo(context).getPreStatus().equals("0"))) {
                        Intent intent = new Intent(context, PreSeaXActivity.class);
                        intent.putExtra("LAUNCH_TYPE", 1);
                        startActivity(intent);
                        finish();
                    }else if (isReturnee.equals("0") && (!UserSession.getRole(context).equals("3"))) {
                        Intent intent = new Intent(context, SeaXActivity.class);
                        intent.putExtra("LAUNCH_TYPE", 1);
                        startActivity(intent);
                        finish();
                    }  else {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                } else {
                    showError("" + userInfoBean.getMessage().toString());
                }}
            }
        }


    }

    @Override
    public void run() {
        // Decrements before posting, so the first message shows 59; exceptions from sleep are
        // ignored, and the loop only stops when isCounting becomes false.
        while (isCounting) {
            countdownSeconds--;
            try {
                countdownHandler.sendEmptyMessage(0);
                Thread.sleep(1000);
            } catch (Exception e) {

            }
        }
    }
}
