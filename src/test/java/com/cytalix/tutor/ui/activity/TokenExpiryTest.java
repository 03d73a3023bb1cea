/*
 * Checks what the app does when the server refuses the session's token. setUp logs in user 3001
 * and then deletes that user's token from the stub store, so the first request any screen sends is
 * refused. The test registers itself on the default EventBus and records each TokenExpiredBean
 * posted. nextScreen polls the shadow application for the activity the app starts in response.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.TokenExpiredBean;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.TestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An answer with event 6005 (the server no longer knows the session's token) sends the user to sign in again. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest
{
    private StubServer server;
    private Application app;
    /**
     * Filled by onTokenExpired in posting order; the tests read the event of the first entry and
     * the total count.
     */
    private final List<TokenExpiredBean> posted = new ArrayList<>();

    @Subscribe
    public void onTokenExpired(TokenExpiredBean bean)
    {
        posted.add(bean);
    }

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Registered before any screen opens, so the first posting is caught.
        EventBus.getDefault().register(this);
        TestServer.login(app, "3001");
        // Removing the token after login leaves the session holding a token the server no longer
        // recognises.
        server.store().remove("tokens", "userId", "3001");
    }

    private Intent nextScreen() throws Exception
    {
        // peek leaves the intent queued and get then takes it off. A later call in the same test
        // therefore waits for a newly started activity, not the same one.
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        return shadowOf(app).getNextStartedActivity();
    }

    /** From a page: to the login screen; with WeChat data stored, to the binding screen marked offline. */
    @Test
    public void expiredTokenOnAPageOpensLoginOrBinding() throws Exception
    {
        Activity page = AppDriver.open(SchoolListActivity.class, new Intent());
        Intent next = nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("NEED_RELOGIN", false));
        assertFalse(next.hasExtra("OFFLINE"));
        assertTrue(page.isFinishing());
        assertEquals("6005", posted.get(0).getEvent());
        assertEquals("token expired", AppDriver.lastToast());

        // With WeChat data saved under USER_WX_INFORMATION, the same expiry leads to
        // BindIDActivity with OFFLINE true instead of the login screen.
        PreferenceUtils.putString(app, "USER_WX_INFORMATION", "{\"openid\":\"wx1\"}");
        page = AppDriver.open(SchoolListActivity.class, new Intent());
        next = nextScreen();
        assertEquals(BindIDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("OFFLINE", false));
        assertTrue(page.isFinishing());
        // There are two postings, one for each time the page was opened.
        assertEquals(2, posted.size());
    }

    /** From a fragment's request (the tabs of my activities send none of their own): to the login screen too. */
    @Test
    public void expiredTokenInAFragmentOpensLogin() throws Exception
    {
        // Here the refusal answers a request from the tab fragments, yet it is the hosting
        // activity that finishes.
        Activity page = AppDriver.open(UserOutDoorSortActivity.class, new Intent());
        Intent next = nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("NEED_RELOGIN", false));
        assertTrue(page.isFinishing());
        assertEquals("6005", posted.get(0).getEvent());
    }
}
