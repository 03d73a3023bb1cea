/*
 * Exercises the settings rows for user 1001: changing the password or phone with a verification
 * code, logging out, clearing the cache, and the privacy choices. setUp logs in and opens
 * UserSettingActivity, so every test starts from that screen. openRow taps a row and returns the
 * activity it starts. The tests check results in the stub server's store, in local preferences or
 * the session, and in what the screen shows, as each case needs.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brabevel.common.utils.PreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.brabevel.common.widget.SwitchButton;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingTest
{
    private StubServer server;
    private Application app;
    /**
     * Opened in setUp and used by openRow and logOut.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "1001");
        settings = AppDriver.open(UserSettingActivity.class, new Intent());
    }

    private Activity openRow(String row) throws Exception
    {
        AppDriver.tapText(settings, row);
        return AppDriver.openNext();
    }

    @Test
    public void changePasswordWithCode() throws Exception
    {
        Activity screen = openRow("修改密码");
        // The stored number 13800001001 is shown in groups of 3, 4 and 4.
        assertEquals("138 0000 1001", AppDriver.textOf(screen, R.id.phone_et));
        screen.findViewById(R.id.get_code_tv).performClick();
        // The countdown text shows that the code request went out. The code itself is read from
        // the server using the number without spaces.
        AppDriver.waitFor(() -> AppDriver.textOf(screen, R.id.get_code_tv).endsWith("秒后重新获取"), 5000);
        AppDriver.typeInto(screen, R.id.password_et, "sea2020");
        AppDriver.typeInto(screen, R.id.code_et, server.codeFor("13800001001"));
        // The submit button must be enabled once the password and code are filled in.
        assertTrue(screen.findViewById(R.id.btn).isEnabled());
        screen.findViewById(R.id.btn).performClick();
        AppDriver.waitFor(screen::isFinishing, 5000);

        assertEquals("修改密码成功！", AppDriver.lastToast());
        assertEquals("sea2020", server.store().find("users", "userId", "1001").getString("password"));
        // The new password is also saved locally under USER_PASSWORD, and the session stays logged
        // in.
        assertEquals("sea2020", PreferenceUtils.getString(app, "USER_PASSWORD"));
        assertTrue(UserSession.isLoggedIn(app));
    }

    @Test
    public void changePhoneWithCode() throws Exception
    {
        Activity screen = openRow("修改手机号");
        // The old number is shown with its middle four digits masked.
        assertEquals("138****1001", AppDriver.textOf(screen, R.id.old_phone_tv));
        screen.findViewById(R.id.code_btn).performClick();
        // code_btn opens the area-code picker. Picking 英国 and delivering the result sets the area
        // code that is later checked as "44".
        Activity picker = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(picker.getWindow().getDecorView(), "英国") != null, 5000);
        AppDriver.tapText(picker, "英国");
        AppDriver.deliverResult(screen, picker);

        // The first number gets a code but is refused with the "already used" tip in tips_tv, and
        // the screen stays open.
        AppDriver.typeInto(screen, R.id.cur_phone_et, "13800001002");
        screen.findViewById(R.id.get_code_tv).performClick();
        // The code is requested asynchronously, so the test waits until the server has one for
        // this number.
        AppDriver.waitFor(() -> server.codeFor("13800001002") != null, 5000);
        AppDriver.typeInto(screen, R.id.code_et, server.codeFor("13800001002"));
        screen.findViewById(R.id.btn).performClick();
        AppDriver.waitFor(() -> "该手机号已被使用".equals(AppDriver.textOf(screen, R.id.tips_tv)), 5000);

        AppDriver.typeInto(screen, R.id.cur_phone_et, "7700900123");
        screen.findViewById(R.id.get_code_tv).performClick();
        AppDriver.waitFor(() -> server.codeFor("7700900123") != null, 5000);
        AppDriver.typeInto(screen, R.id.code_et, server.codeFor("7700900123"));
        screen.findViewById(R.id.btn).performClick();
        AppDriver.waitFor(screen::isFinishing, 5000);

        // Both the session and the server record, found by the new number, carry the new phone and
        // area code 44.
        assertEquals("7700900123", UserSession.getUserInfo(app).getCellphone());
        assertEquals("44", UserSession.getUserInfo(app).getAreaCode());
        assertEquals("44", server.store().find("users", "cellphone", "7700900123").getString("areaCode"));
        assertTrue(UserSession.isLoggedIn(app));
    }

    @Test
    public void logOut() throws Exception
    {
        // The token is read before logout because logout clears the session; it is used afterwards
        // to check that the server drops it.
        String token = UserSession.getToken(app);
        // An empty file in the cache directory, which logout must delete.
        File cached = new File(app.getCacheDir(), "page.json");
        assertTrue(cached.createNewFile());
        AppDriver.tapText(settings, "退出登录");

        // Restarting MainActivity, finishing settings and clearing the local state are asserted
        // with no wait; only the server side is polled for the token's removal.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(UserSession.isLoggedIn(app));
        assertFalse(cached.exists());
        AppDriver.waitFor(() -> server.store().user(token) == null, 5000);
    }

    @Test
    public void clearCache() throws Exception
    {
        BitmapPool pool = Glide.get(app).getBitmapPool();
        // The pool holds a 10 by 10 bitmap before the tap. The test takes the null returned by get
        // afterwards as proof that clearing reached the pool.
        pool.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        AppDriver.tapText(settings, "清理缓存");
        assertEquals("清理完成", AppDriver.lastToast());
        assertNull(pool.get(10, 10, Bitmap.Config.ARGB_8888));
        // Clearing the cache keeps the user logged in.
        assertTrue(UserSession.isLoggedIn(app));
    }

    @Test
    public void privacyChoices() throws Exception
    {
        Activity privacy = openRow("隐私");
        assertEquals("所有人可见", AppDriver.textOf(privacy, R.id.open_tv1));
        assertEquals("认证海归可见", AppDriver.textOf(privacy, R.id.open_tv2));
        privacy.findViewById(R.id.study_layout).performClick();
        // The option 关注我的人可见 is stored as privacyAbroadTime 2, both on the server and in the
        // session.
        AppDriver.clickInDialog("关注我的人可见");
        AppDriver.waitFor(() -> "关注我的人可见".equals(AppDriver.textOf(privacy, R.id.open_tv1)), 5000);
        assertEquals(2, server.store().find("users", "userId", "1001").getIntValue("privacyAbroadTime"));
        assertEquals(2, UserSession.getUserInfo(app).getPrivacyAbroadTime());

        SwitchButton search = (SwitchButton) privacy.findViewById(R.id.switch_btn);
        assertTrue(search.isOn());
        // The switch is toggled by clicking its first child. Turning search off stores
        // privacySearch 3, and privacyAbroadTime stays 2 after this second update.
        search.getChildAt(0).performClick();
        AppDriver.waitFor(() -> UserSession.getUserInfo(app).getPrivacySearch() == 3, 5000);
        assertEquals(3, server.store().find("users", "userId", "1001").getIntValue("privacySearch"));
        assertEquals(2, UserSession.getUserInfo(app).getPrivacyAbroadTime());
    }
}
