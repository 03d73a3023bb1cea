/*
 * Runs WeChat sign-in and turns the result into an app login. Tapping the login button sends a
 * WeChat authorization request and disables the button until the screen resumes. When a
 * WXUserInfoBean is posted on the default EventBus, its profile fields are posted to the login
 * endpoint. readSuccess then binds a push alias to the returned user and, depending on the
 * response event code, either opens the main screen or the ID-binding screen. Token-expiry events
 * log the user out and stop push, and leaving the screen always leads back to MainActivity.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WXUserInfoBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.TokenExpiredBean;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆页面
 */

public class LoginActivity extends BaseActivity {
    /**
     * Assigned in init and used by the event handlers, the request builder and the toasts, so it
     * stays null until init has run.
     */
    private Context context;
    private LinearLayout loginButton;

    /**
     * Runs on the main thread because it updates the loading text before posting the WeChat
     * profile to WX_LOGIN. The reply arrives in readSuccess or readError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatUserInfo(WXUserInfoBean wxUserInfoBean) {
        setLoadingText("正在登录...");
        CommonMap map = new CommonMap(context);
        // Location is not collected here, so both coordinates go out as empty strings.
        map.put("latitude", "");
        map.put("longitude", "");
        map.put("portrait", wxUserInfoBean.getHeadimgurl());
        map.put("unionId", wxUserInfoBean.getUnionid());
        map.put("openId", wxUserInfoBean.getOpenid());
        map.put("userName", wxUserInfoBean.getNickname());
        sendHttpPostRequest(ApiUrls.WX_LOGIN, map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpired(TokenExpiredBean tokenExpiredBean) {
        // Either of the two listed event codes, or the bean's own re-login flag, is enough to drop
        // the saved session and stop push delivery.
        if(tokenExpiredBean!=null && (tokenExpiredBean.getEvent().equals("6005") || tokenExpiredBean.getEvent().equals("6006")|| tokenExpiredBean.isNeedReLogin())) {
            UserSession.logout(context);
            JPushInterface.stopPush(getApplicationContext());
        }
    }

    /**
     * Passed to setAlias in readSuccess. The result is ignored, so a failed alias registration
     * goes unreported.
     */
    private class AliasCallback implements TagAliasCallback {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        }
    }
    @Override
    protected void findViews() {
        super.findViews();
        // init attaches the click handler to this view, so findViews must have run before init.
        loginButton = (LinearLayout) findViewById(R.id.btn);
        findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that the close icon also returns to
                // MainActivity.
                onBackPressed();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        context = this;

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", false);
                api.sendReq(req);
                // Blocks repeat taps while WeChat is in the foreground. onResume makes the button
                // clickable again.
                loginButton.setClickable(false);
            }
        });
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is started, so leaving this screen always
        // lands on the main page.
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The isRegistered check keeps a second register call from failing if onCreate runs again
        // on the same instance.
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
    protected void onResume() {
        super.onResume();
        loginButton.setClickable(true);
        // A caller can force a logout on arrival by setting NEED_RELOGIN to true. This runs on
        // every resume while the intent still carries the flag.
        if(getIntent().getBooleanExtra("NEED_RELOGIN",false)){
            UserSession.logout(context);
        }
    }

    @Override
    protected void readError(String json, String url) {
        super.readError(json, url);
        ToastUtils.show(context, "网络好像有点儿问题");
    }

    @Override
    protected void readSuccess(String json, String url) {

        super.readSuccess(json, url);
        // An empty body, an unparsable body and a missing data object all end in the same retry
        // toast and stop here.
        if (StringUtils.isEmpty(json)) {
            ToastUtils.show(context, "登录失败了，请重试");
            return;
        }
        // json解析包装
        LoginBean loginBean = JSONHelper.getObject(json, LoginBean.class);
        if (loginBean == null) {
            ToastUtils.show(context, "登录失败了，请重试");
            return;
        }
        if (loginBean.getData() == null) {
            ToastUtils.show(context, "登录失败了，请重试");
            return;
        }
        String event = loginBean.getEvent();
        // Push is restarted and aliased to the user id before the event code is checked, so it
        // runs for any response that carries data.
        JPushInterface.init(getApplicationContext());
        JPushInterface.resumePush(getApplicationContext());
        JPushInterface.setAlias(getApplicationContext(), loginBean.getData().getUserInfo().getUserId(), new AliasCallback());
        // For these three codes, listeners are told to refresh user info, then MainActivity opens,
        // the raw login JSON is stored as the session, and this screen closes.
        if (event.equals("0000") || event.equals("0008") || event.equals("0010")) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_REFRESH_USER_INFO, "更新用户信息"));
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            UserSession.saveLoginJson(context, json);
            finish();


        }

        else if (event.equals("0009")) {
            // The parsed LoginBean is handed to BindIDActivity as an extra. Any other event code
            // causes no navigation, and the screen stays open.
            Intent intent = new Intent(context, BindIDActivity.class);
            intent.putExtra("LOGIN_BEAN", loginBean);
            startActivity(intent);
            finish();
        }

    }
}
