/*
 * Checks behaviour that pages get from the shared base activity: the head bar's right button, a
 * tap on the bar and its back button, then the loading dialog. The stub server is fresh for each
 * test, and each test logs in its own seeded user. Notices for user 7001 and the school list's ten
 * rows come from that seed.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brabevel.common.widget.LoadingDialogHelper;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What every page gets from the library's BaseActivity: the HeadBar and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class BasePageTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * True only when every notice for user 7001 has status 1; with no notices it is also true.
     */
    private boolean allNoticesRead()
    {
        for (JSONObject notice : server.store().findAll("notices", "userId", "7001"))
        {
            if (notice.getIntValue("status") != 1)
            {
                return false;
            }
        }
        return true;
    }

    /** The right button reads all notices, a tap on the bar brings the list back to its top, the back button closes the page. */
    @Test
    public void headBarButtonsAct() throws Exception
    {
        TestServer.login(app, "7001");
        UserMessageListActivity notices = AppDriver.open(UserMessageListActivity.class, new Intent());
        // Waits for more than one row, so the list has loaded before the read-all button is
        // pressed.
        AppDriver.waitFor(() -> notices.getRecyclerView().getAdapter().getItemCount() > 1, 5000);
        assertFalse(allNoticesRead());
        AppDriver.clickText(notices, "一键已读");
        AppDriver.waitFor(this::allNoticesRead, 5000);

        SchoolListActivity schools = AppDriver.open(SchoolListActivity.class, new Intent());
        LinearLayoutManager rows = (LinearLayoutManager) schools.getRecyclerView().getLayoutManager();
        // The first page holds ten schools; scrolling to the last moves the first visible row off
        // zero.
        AppDriver.waitFor(() -> schools.getRecyclerView().getAdapter().getItemCount() == 10, 5000);
        schools.getRecyclerView().scrollToPosition(9);
        AppDriver.waitFor(() -> rows.findFirstVisibleItemPosition() > 0, 5000);
        ((View) AppDriver.findByText(schools.getWindow().getDecorView(), "学校").getParent()).performClick();
        AppDriver.waitFor(() -> rows.findFirstVisibleItemPosition() == 0, 5000);

        AppDriver.clickText(schools, "返回");
        assertTrue(schools.isFinishing());
    }

    /** A page that asks for it shows the loading dialog while its request runs; the answer takes it away. */
    @Test
    public void loadingDialogShowsWhileRequestRuns() throws Exception
    {
        TestServer.login(app, "4001");
        PrivilegeMeActivity page = AppDriver.open(PrivilegeMeActivity.class, new Intent());
        Dialog loading = null;
        // Keeps the last loading dialog among all dialogs shown so far.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            loading = dialog instanceof LoadingDialogHelper ? dialog : loading;
        }
        // Copies the result into a final variable so the lambda below can use it.
        Dialog shown = loading;
        assertTrue(shown != null);
        AppDriver.waitFor(() -> !shown.isShowing(), 5000);
        // Once the answer arrives, the page's content section is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_last).getVisibility());
    }
}
