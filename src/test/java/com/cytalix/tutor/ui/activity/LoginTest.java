/*
 * Tests WeChat login, phone binding and registration, password and code login, and session expiry
 * against a fresh stub server. The test itself plays WeChat's part. It catches the login button's
 * intent to the WeChat package, then delivers to WXEntryActivity a SendAuth.Resp carrying a code
 * the stub server issued for a given openid. After that the app starts MainActivity for a WeChat
 * user the server knows and BindIDActivity for an unknown one. The checks read the app's
 * UserSession and the server's users store.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import com.brabevel.common.utils.PreferenceUtils;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        // The WeChat sns base URL is taken from this system property; pointing it at the stub
        // server's /sns/ lets the code exchange after login be answered there.
        System.setProperty("wechat.api.base", server.host() + "/sns/");
    }

    /** The login button asks WeChat through the SDK; WeChat's answer for the given WeChat user reaches WXEntryActivity. */
    private Activity weChatSignsIn(String openid) throws Exception
    {
        Activity login = AppDriver.open(LoginActivity.class, new Intent());
        // The click sends the auth request; its intent carries the scope snsapi_userinfo and a
        // state that the answer must echo.
        login.findViewById(R.id.btn).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is success in the WeChat SDK. The code comes from server.newCode for
        // this openid, so the server can map it back to that WeChat user.
        resp.errCode = 0;
        resp.code = server.newCode(openid, 6);
        // Echoing the request's state lets the app match this answer to the request it just sent.
        resp.state = toWeChat.getStringExtra("_wxapi_sendauth_req_state");
        AppDriver.open(WXEntryActivity.class, AppDriver.weChatAnswer(WXEntryActivity.class, resp));
        // Returns once the app has started its next screen, without consuming that start, so each
        // test can check which screen it is.
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        return login;
    }

    @Test
    public void weChatLogin() throws Exception
    {
        // openid 1003 belongs to a user the server knows, so the answer opens MainActivity,
        // finishes the login screen and stores user 1003 with its WeChat info.
        Activity login = weChatSignsIn("wx-openid-1003");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1003", UserSession.getUserId(app));
        assertTrue(UserSession.getWxUserInfoJson(app).contains("wx-unionid-1003"));

        // After logout, an unknown openid leads to BindIDActivity with the button labelled 注册
        // (register) and an empty token.
        UserSession.logout(app);
        weChatSignsIn("wx-openid-1900");
        Activity bind = AppDriver.openNext();
        assertTrue(bind instanceof BindIDActivity);
        assertEquals("注册", AppDriver.textOf(bind, R.id.bind_btn));
        assertEquals("", UserSession.getToken(app));
    }

    @Test
    public void phoneBindingAndRegister() throws Exception
    {
        weChatSignsIn("wx-openid-1900");
        Activity bind = AppDriver.openNext();
        // code_btn opens the area picker; the chosen area returns as an activity result, which
        // deliverResult hands to the bind screen.
        bind.findViewById(R.id.code_btn).performClick();
        Activity picker = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(picker.getWindow().getDecorView(), "中国香港") != null, 5000);
        AppDriver.tapText(picker, "中国香港");
        AppDriver.deliverResult(bind, picker);
        // The button shows +852, and the server later stores it as areaCode without the plus.
        assertEquals("+852", AppDriver.textOf(bind, R.id.code_btn));

        AppDriver.typeInto(bind, R.id.phone_et, "13800009999");
        bind.findViewById(R.id.get_code_tv).performClick();
        // Waits for the countdown to start, then expects 59 as the first value shown.
        AppDriver.waitFor(() -> AppDriver.textOf(bind, R.id.get_code_tv).endsWith("秒后重新获取"), 5000);
        assertEquals("59秒后重新获取", AppDriver.textOf(bind, R.id.get_code_tv));
        // codeFor reads the code the stub server issued for this phone.
        AppDriver.typeInto(bind, R.id.code_et, server.codeFor("13800009999"));
        AppDriver.typeInto(bind, R.id.password_et, "abc123");
        assertTrue(bind.findViewById(R.id.bind_btn).isEnabled());
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);

        // A newly registered user goes to PreSeaXActivity rather than MainActivity. The stored
        // user carries the area code, the password and the unionid of openid 1900, and its id
        // becomes the session's.
        assertEquals(PreSeaXActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = server.store().find("users", "cellphone", "13800009999");
        assertEquals("852", user.getString("areaCode"));
        assertEquals("abc123", user.getString("password"));
        assertEquals("wx-unionid-1900", user.getString("unionId"));
        assertEquals(user.getString("userId"), UserSession.getUserId(app));
    }

    /** User 1003 logged in after a WeChat login, and the server no longer knows the session's token. */
    private void expiredWeChatSession()
    {
        TestServer.login(app, "1003");
        // Stores the WeChat user info the way a WeChat login does, replacing {host} in the
        // server's record with the real host so that the URLs in it reach the stub server.
        PreferenceUtils.putString(app, "USER_WX_INFORMATION", server.store().find("wxUsers", "openid", "wx-openid-1003").toJSONString().replace("{host}", server.host()));
        // Removing the token on the server leaves the app logged in with a token the server no
        // longer accepts.
        server.store().remove("tokens", "userId", "1003");
    }

    @Test
    public void tokenExpiryEndsSession() throws Exception
    {
        // A plain login whose token is then dropped: opening settings makes a request, the refusal
        // finishes settings, LoginActivity opens and the session is cleared.
        TestServer.login(app, "1001");
        server.store().remove("tokens", "userId", "1001");
        Activity settings = AppDriver.open(UserSettingActivity.class, new Intent());
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertTrue(settings.isFinishing());
        Activity login = AppDriver.openNext();
        assertTrue(login instanceof LoginActivity);
        assertFalse(UserSession.isLoggedIn(app));

        // With WeChat info stored, the same expiry leads to BindIDActivity instead, whose button
        // takes its re-login label once it has loaded.
        expiredWeChatSession();
        AppDriver.open(MainActivity.class, new Intent());
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity bind = AppDriver.openNext();
        assertTrue(bind instanceof BindIDActivity);
        assertFalse(UserSession.isLoggedIn(app));
        AppDriver.waitFor(() -> "进入留海".equals(AppDriver.textOf(bind, R.id.bind_btn)), 5000);
    }

    /** After the session expired the binding screen offers password and code login; the server's refusals show under the form. */
    @Test
    public void loginByPasswordAndByCode() throws Exception
    {
        expiredWeChatSession();
        // NEED_RELOGIN and OFFLINE open the binding screen in the same re-login mode the expiry
        // path reaches.
        Intent relogin = new Intent(app, BindIDActivity.class).putExtra("NEED_RELOGIN", true).putExtra("OFFLINE", true);
        Activity bind = AppDriver.open(BindIDActivity.class, relogin);
        AppDriver.waitFor(() -> "进入留海".equals(AppDriver.textOf(bind, R.id.bind_btn)), 5000);
        AppDriver.typeInto(bind, R.id.phone_et, "13800001003");
        // wx0000 is not user 1003's password, so the server's 密码错误 (wrong password) appears in
        // bottom_tips.
        AppDriver.typeInto(bind, R.id.password_et, "wx0000");
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> "密码错误".equals(AppDriver.textOf(bind, R.id.bottom_tips)), 5000);

        // Code login reuses the phone already typed; 123456 was never issued, so the server
        // answers 验证码错误 (wrong code).
        AppDriver.clickText(bind, "验证码登录");
        AppDriver.typeInto(bind, R.id.code_et, "123456");
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> "验证码错误".equals(AppDriver.textOf(bind, R.id.bottom_tips)), 5000);
        bind.findViewById(R.id.get_code_tv).performClick();
        // codeFor stays null until the request reaches the server, so this wait marks the code as
        // sent.
        AppDriver.waitFor(() -> server.codeFor("13800001003") != null, 5000);
        AppDriver.typeInto(bind, R.id.code_et, server.codeFor("13800001003"));
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1003", UserSession.getUserId(app));
    }

    @Test
    public void resetPasswordThenLogin() throws Exception
    {
        expiredWeChatSession();
        Intent relogin = new Intent(app, BindIDActivity.class).putExtra("NEED_RELOGIN", true).putExtra("OFFLINE", true);
        Activity bind = AppDriver.open(BindIDActivity.class, relogin);
        AppDriver.waitFor(() -> "进入留海".equals(AppDriver.textOf(bind, R.id.bind_btn)), 5000);
        // Forgot-password mode uses the same phone, code and password fields. On success a toast
        // shows and the server stores new1234.
        AppDriver.clickText(bind, "忘记密码");
        AppDriver.typeInto(bind, R.id.phone_et, "13800001003");
        bind.findViewById(R.id.get_code_tv).performClick();
        AppDriver.waitFor(() -> server.codeFor("13800001003") != null, 5000);
        AppDriver.typeInto(bind, R.id.code_et, server.codeFor("13800001003"));
        AppDriver.typeInto(bind, R.id.password_et, "new1234");
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> "重置密码成功！".equals(AppDriver.lastToast()), 5000);
        assertEquals("new1234", server.store().find("users", "userId", "1003").getString("password"));

        // The screen then logs in with new1234 and opens MainActivity.
        AppDriver.typeInto(bind, R.id.password_et, "new1234");
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Registering with the password typed before the code: the register button is enabled once the code is in. */
    @Test
    public void registerButtonFollowsCodeTypedLast() throws Exception
    {
        weChatSignsIn("wx-openid-1900");
        Activity bind = AppDriver.openNext();
        AppDriver.typeInto(bind, R.id.phone_et, "13800009999");
        AppDriver.typeInto(bind, R.id.password_et, "abc123");
        // A phone and a password alone leave register disabled; typing the code last must re-check
        // the fields and enable the button.
        assertFalse(bind.findViewById(R.id.bind_btn).isEnabled());
        AppDriver.typeInto(bind, R.id.code_et, "123456");
        assertTrue(bind.findViewById(R.id.bind_btn).isEnabled());
    }

    /** Registering: a password outside 6-8 characters is refused by the screen, a wrong code by the server. */
    @Test
    public void registerRefusesShortPasswordAndWrongCode() throws Exception
    {
        weChatSignsIn("wx-openid-1900");
        Activity bind = AppDriver.openNext();
        AppDriver.typeInto(bind, R.id.phone_et, "13800009999");
        AppDriver.typeInto(bind, R.id.code_et, "123456");
        // Five characters keep the button disabled.
        AppDriver.typeInto(bind, R.id.password_et, "abc12");
        assertFalse(bind.findViewById(R.id.bind_btn).isEnabled());
        // With nine characters the click goes through, but the screen refuses it with 密码长度为6-8位
        // (password must be 6-8 characters).
        AppDriver.typeInto(bind, R.id.password_et, "abc123456");
        bind.findViewById(R.id.bind_btn).performClick();
        assertEquals("密码长度为6-8位", AppDriver.textOf(bind, R.id.bottom_tips));
        // A valid length reaches the server, which refuses the code it never issued, and no user
        // is created for the phone.
        AppDriver.typeInto(bind, R.id.password_et, "abc123");
        bind.findViewById(R.id.bind_btn).performClick();
        AppDriver.waitFor(() -> "验证码错误".equals(AppDriver.textOf(bind, R.id.bottom_tips)), 5000);
        assertNull(server.store().find("users", "cellphone", "13800009999"));
    }
}
