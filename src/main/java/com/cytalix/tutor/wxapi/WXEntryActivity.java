/*
 * Receives WeChat SDK answers. onCreate hands the launching intent to the SDK and closes at once.
 * A successful login answer starts a thread that trades the code for an access token and openid,
 * then fetches the profile with them, stores its JSON and posts it on EventBus. Every answer that
 * is not a login goes to the share handler.
 */
package com.cytalix.tutor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.PreferenceUtils;
import com.cytalix.tutor.bean.WXUserInfoBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * WeChat's answers arrive here. A login answer's code is exchanged at WeChat's sign-in API (address from the
 * setting "wechat.api.base") for the WeChat user, whose JSON is kept under USER_WX_INFORMATION and posted as a
 * WXUserInfoBean; share answers go to WeChatShare.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Used both to register the SDK handler and in the token request, so both name the same app.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, APP_ID, false).handleIntent(getIntent(), this);
        // The activity closes at once, and the login fetch is given the application context
        // because this activity may be gone by then.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A failed or cancelled login answer matches neither branch and is dropped.
        if (!(resp instanceof SendAuth.Resp)) {
            WeChatShare.getInstance().handleIntent(getIntent());
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            fetchUser(getApplicationContext(), ((SendAuth.Resp) resp).code);
        }
    }

    private static void fetchUser(final Context context, final String code) {
        // Runs off the main thread because get makes blocking network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String api = System.getProperty("wechat.api.base", "http://localhost:8090/sns/");
                    JSONObject token = JSON.parseObject(get(api + "oauth2/access_token?appid=" + APP_ID + "&secret="
                            + APP_SECRET + "&code=" + code + "&grant_type=authorization_code"));
                    String json = get(api + "userinfo?access_token=" + token.getString("access_token")
                            + "&openid=" + token.getString("openid"));
                    WXUserInfoBean user = JSONHelper.getObject(json, WXUserInfoBean.class);
                    // Only a parsed user with an openid is stored and posted. Any exception in
                    // either request ends the thread with nothing stored.
                    if (user != null && user.getOpenid() != null) {
                        PreferenceUtils.putString(context, "USER_WX_INFORMATION", json);
                        EventBus.getDefault().post(user);
                    }
                } catch (Exception e) {
                    // no WeChat user (unreachable or refused): the login screen stays as it was
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        // Blocking call that returns the whole body as text whatever the HTTP status, so an error
        // reply still goes on to JSON parsing.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
