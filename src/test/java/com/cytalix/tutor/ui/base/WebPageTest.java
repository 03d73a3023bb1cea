/*
 * Exercises the web page screen, which loads an address into a WebView and exposes a JavaScript
 * bridge named "android", driving it through Robolectric shadows. The test opens the page from the
 * privileges screen and then calls the bridge's callNativeFHH method with JSON commands. In each
 * command, actionid picks the action and the other fields carry its target and parameters. next()
 * takes started intents one at a time, so each command's intent is read right after that command,
 * before the next one is sent.
 */
package com.cytalix.tutor.ui.base;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.activity.ChatActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.LoginActivity;
import com.cytalix.tutor.ui.activity.PrivilegeMeActivity;
import com.cytalix.tutor.ui.activity.SchoolListActivity;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // User 9006 is logged in before each test; its token ends the page address, and the group
        // join below is recorded under this id.
        TestServer.login(app, "9006");
    }

    /** What the page's script does: calls the bridge object the screen added to its web view as "android". */
    private static void bridge(LHBaseWebViewActivity page, String json) throws Exception
    {
        Object bridge = shadowOf(AppDriver.find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("android");
        // setAccessible lets invoke reach the public method even when the bridge's class is not
        // accessible from this package.
        Method call = bridge.getClass().getMethod("callNativeFHH", String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
        // AppDriver.run(50) gives the screen time to act on the command before the caller asserts.
        AppDriver.run(50);
    }

    /**
     * getNextStartedActivity consumes the intent it returns and gives null when none is left.
     */
    private Intent next()
    {
        return shadowOf(app).getNextStartedActivity();
    }

    /** A privilege opens with the token in its address; the page's bridge opens a screen by class name and a group chat (its first entry marked once), saves a long-pressed image, closes, certifies and asks to log in again. */
    @Test
    public void privilegePageBridge() throws Exception
    {
        PrivilegeMeActivity privileges = AppDriver.open(PrivilegeMeActivity.class, new Intent());
        RecyclerView grid = privileges.findViewById(R.id.rl_content_single);
        AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 5000);
        AppDriver.tapText(privileges, "回国落户咨询");
        // The started intent is kept in opened and reused to reopen the page after each command
        // that finishes it.
        Intent opened = next();
        LHBaseWebViewActivity page = AppDriver.open(LHBaseWebViewActivity.class, opened);
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(server.host() + "/files/discovery_privilege.html?item=2&token=" + UserSession.getToken(app), shadowOf(web).getLastLoadedUrl());

        // w0006 starts the activity named in targetb and turns pageparam entries into string
        // extras, so index 2 arrives as the extra index.
        bridge(page, "{\"actionid\":\"w0006\",\"targetb\":\"com.cytalix.tutor.ui.activity.SchoolListActivity\",\"paramType\":\"1\",\"popself\":\"1\",\"pageparam\":{\"index\":\"2\"}}");
        Intent school = next();
        assertEquals(SchoolListActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("2", school.getStringExtra("index"));

        // groupId arrives as the userId extra and title_chat as the title extra. On this first
        // call first_enter is true, and one groupMembers record for 9006 is stored.
        bridge(page, "{\"actionid\":\"w0006\",\"targetb\":\"com.cytalix.tutor.ui.activity.ChatActivity\",\"paramType\":\"1\",\"pageparam\":{\"groupId\":\"group_5201\",\"title_chat\":\"活动群\"}}");
        // peekNextStartedActivity waits without consuming, since the chat intent comes later than
        // the bridge call returns.
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("group_5201", chat.getStringExtra("userId"));
        assertEquals("活动群", chat.getStringExtra("title"));
        assertTrue(chat.getBooleanExtra("first_enter", false));
        assertEquals(1, server.store().findAll("groupMembers", "userId", "9006").size());
        // Calling again for the same group starts the chat without any first_enter extra.
        bridge(page, "{\"actionid\":\"w0006\",\"targetb\":\"com.cytalix.tutor.ui.activity.ChatActivity\",\"paramType\":\"1\",\"pageparam\":{\"groupId\":\"group_5201\"}}");
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertFalse(next().hasExtra("first_enter"));

        // A long press on an image hit opens a popup whose button1 saves the picture. The
        // save_succeed toast then shows, and one file lands in the cytalix folder of external
        // storage.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.host() + "/files/picture_3.png"));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        PopupWindow save = shadowOf(app).getLatestPopupWindow();
        save.getContentView().findViewById(R.id.button1).performClick();
        AppDriver.waitFor(() -> app.getString(R.string.save_succeed).equals(AppDriver.lastToast()), 5000);
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "cytalix").list().length);

        bridge(page, "{\"actionid\":\"w0001\"}");
        assertTrue(page.isFinishing());

        page = AppDriver.open(LHBaseWebViewActivity.class, opened);
        bridge(page, "{\"actionid\":\"w0002\"}");
        assertEquals(IdentityAuditActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(page.isFinishing());

        page = AppDriver.open(LHBaseWebViewActivity.class, opened);
        // Logging out first makes w6005 start the login screen.
        UserSession.logout(app);
        bridge(page, "{\"actionid\":\"w6005\"}");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }
}
