package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        System.setProperty("wechat.api.base", server.host() + "/sns/");
    }

    /** The login button asks WeChat through the SDK; WeChat's answer for the given WeChat user reaches WXEntryActivity. */
    private Activity weChatSignsIn(String openid) throws Exception
    {
        Activity login = AppDriver.open(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = server.newCode(openid, 6);
        resp.state = toWeChat.getStringExtra("_wxapi_sendauth_req_state");
        AppDriver.open(WXEntryActivity.class, AppDriver.weChatAnswer(WXEntryActivity.class, resp));
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        return login;
    }

    @Test
    public void weChatLogin() throws Exception
    {
        Activity login = weChatSignsIn("wx-openid-1003");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1003", UserSession.getUserId2(app));
        assertTrue(UserSession.getWxUserInfoJson(app).contains("wx-unionid-1003"));

        UserSession.logout(app);
        weChatSignsIn("wx-openid-1900");
        Activity bind = AppDriver.openNext();
        assertTrue(bind instanceof BindIDActivity);
        assertEquals("注册", ((android.widget.Button) bind.findViewById(R.id.bind_btn)).getText().toString());
        assertEquals("", UserSession.getToken2(app));
    }

    private static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text)
    {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void phoneBindingAndRegister() throws Exception
    {
        weChatSignsIn("wx-openid-1900");
        Activity bind = AppDriver.openNext();
        bind.findViewById(R.id.code_btn).performClick();
        Activity picker = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(picker.getWindow().getDecorView(), "中国香港") != null, 5000);
        AppDriver.tapText(picker, "中国香港");
        AppDriver.returnResult(bind, picker);
        assertEquals("+852", text(bind, R.id.code_btn));

        type(bind, R.id.phone_et, "13800009999");
        bind.findViewById(R.id.get_code_tv).performClick();
        AppDriver.waitFor(() -> text(bind, R.id.get_code_tv).endsWith("秒后重新获取"), 5000);
        assertEquals("59秒后重新获取", text(bind, R.id.get_code_tv));
        type(bind, R.id.code_et, server.codeFor("13800009999"));
        type(bind, R.id.password_et, "abc123");
        assertTrue(bind.findViewById(R.id.bind_btn).isEnabled());
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);

        assertEquals(PreSeaXActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = server.store().find("users", "cellphone", "13800009999");
        assertEquals("852", user.getString("areaCode"));
        assertEquals("abc123", user.getString("password"));
        assertEquals("wx-unionid-1900", user.getString("unionId"));
        assertEquals(user.getString("userId"), UserSession.getUserId2(app));
    }
}
