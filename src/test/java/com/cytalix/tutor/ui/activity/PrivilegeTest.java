/*
 * Robolectric tests of the privileges grid. Each test logs a stub user in, opens the screen and
 * waits for the grid to load, then clicks an item and checks what follows: either a certify dialog
 * or the web page the item launches. openPrivileges carries the shared login, open and wait steps.
 * openedUrl reads the launched intent, so it only works after the click that starts the page.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest
{
    /**
     * Stub backend rebuilt for each test in setUp, so logins and data from one test never reach
     * the next.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Logs userId in before opening the screen, so the grid loads with that user's certification
     * state.
     */
    private Activity openPrivileges(String userId) throws Exception
    {
        TestServer.login(app, userId);
        Activity page = AppDriver.open(PrivilegeMeActivity.class, new Intent());
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.rl_content_single);
        // The airport lounge row showing is taken as the sign that the grid's data has arrived;
        // the wait allows up to 5000 ms.
        AppDriver.waitFor(() -> AppDriver.rowShowing(grid, "机场贵宾厅") != null, 5000);
        return page;
    }

    private static String openedUrl(Application app)
    {
        // Pops the next activity start that Robolectric recorded; this is null when nothing was
        // started, which privilegeGridOpensItems checks directly.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LHBaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The page address travels in a WebViewBean under the BASE_WEB_VIEW_BEAN extra.
        return ((WebViewBean) next.getSerializableExtra("BASE_WEB_VIEW_BEAN")).getUrl();
    }

    /** The grid of my privileges under the banner; for an uncertified user the first item asks to certify, the others open their page. */
    @Test
    public void privilegeGridOpensItems() throws Exception
    {
        Activity page = openPrivileges("4005");
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.rl_content_single);
        // The members-only item is shown in its own view under the grid, so the next line expects
        // no grid row with the same title.
        assertEquals("入驻组织会员专享", ((TextView) page.findViewById(R.id.ll_last).findViewById(R.id.tv_title)).getText().toString());
        assertNull(AppDriver.rowShowing(grid, "入驻组织会员专享"));

        AppDriver.rowShowing(grid, "海归人才公寓").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppDriver.findByText(dialog.getWindow().getDecorView(), "该权益为海归专属权益，您尚未认证，请前往认证"));
        // For the uncertified user the click only raises the dialog and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        AppDriver.rowShowing(grid, "回国落户咨询").performClick();
        // The second grid item opens its page with item=2; the certified test shows the first item
        // opening item=1.
        assertTrue(openedUrl(app).endsWith("discovery_privilege.html?item=2"));
    }

    /** For a certified user the first item opens its page too. */
    @Test
    public void firstItemOpensForCertifiedUser() throws Exception
    {
        Activity page = openPrivileges("4001");
        AppDriver.rowShowing((RecyclerView) page.findViewById(R.id.rl_content_single), "海归人才公寓").performClick();
        assertTrue(openedUrl(app).endsWith("discovery_privilege.html?item=1"));
    }
}
