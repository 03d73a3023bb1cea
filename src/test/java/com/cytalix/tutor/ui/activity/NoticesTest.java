/*
 * Robolectric tests drive the notice list and notice detail screens against a freshly reset
 * StubServer, and check both what the screens show and what the server's store records. setUp
 * resets the server, logs user 7001 in and keeps the session token, because later assertions
 * expect that token in the URLs of pages the app opens. The list test is one chained walk: from
 * the list into a detail, out to a web page, then back to the list to mark everything read. The
 * detail test builds detail screens directly from a message bean to check which button each type
 * shows. Each click that starts an activity is followed by taking that intent from the
 * application's shadow queue.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.UserMessageBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest
{
    /**
     * Reset in setUp; the tests read its store to see what the app's requests changed.
     */
    private StubServer server;
    /**
     * The logged-in session's token, read only after login so it is the value the app appends to
     * URLs it opens.
     */
    private String token;

    @Before
    public void setUp() throws Exception
    {
        // Order matters here: reset the server, log in, then read the token that login left in the
        // session.
        server = TestServer.fresh();
        TestServer.login(RuntimeEnvironment.getApplication(), "7001");
        token = UserSession.getToken(RuntimeEnvironment.getApplication());
    }

    /**
     * A row counts as unread only while its red_point view is VISIBLE; GONE or INVISIBLE both read
     * as read.
     */
    private static boolean unread(RecyclerView list, int position) throws Exception
    {
        return AppDriver.row(list, position).findViewById(R.id.red_point).getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the next intent from Robolectric's queue of started activities, so each call consumes
     * one start; it returns null when nothing was started.
     */
    private static Intent started()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list (the follow digest, then the notices, newest first); one opened is read and its button opens its page; mark all read. */
    @Test
    public void notifications() throws Exception
    {
        UserMessageListActivity page = AppDriver.open(UserMessageListActivity.class, new Intent());
        RecyclerView list = page.getRecyclerView();
        // Seven rows means the follow digest at position 0 plus six notices; waitFor polls for up
        // to 5000 ms while the list loads.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 7, 5000);
        assertTrue(AppDriver.texts(AppDriver.row(list, 0)).containsAll(Arrays.asList("新关注消息", "张一鸣等4人关注了你")));
        assertTrue(AppDriver.texts(AppDriver.row(list, 1)).contains("活动提醒"));
        assertTrue(unread(list, 1));

        // Opening a notice must mark it read both on screen and in the store, where status 1 is
        // checked for the notice behind this row.
        AppDriver.row(list, 1).performClick();
        AppDriver.waitFor(() -> !unread(list, 1), 5000);
        assertEquals(1, server.store().find("notices", "id", "7406").getIntValue("status"));
        // The click only recorded the start of the detail activity, so the test runs that activity
        // itself from the captured intent.
        UserMessageDetailActivity detail = AppDriver.open(UserMessageDetailActivity.class, started());
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("活动提醒", "海归读书会将于明天下午开始。")));
        AppDriver.clickText(detail, "前往查看");
        Intent web = started();
        assertEquals(LHBaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page URL must end with the session token, which is why the token was captured in
        // setUp.
        assertTrue(((WebViewBean) web.getSerializableExtra("BASE_WEB_VIEW_BEAN")).getUrl().endsWith("share.html?type=5&token=" + token));

        // Mark-all-read is clicked on the list page, which is still alive behind the detail and
        // web pages.
        AppDriver.clickText(page, "一键已读");
        // Rows 0 and 2 are sampled because row 1 was already read: the follow digest and a notice
        // that was never opened.
        AppDriver.waitFor(() -> !unread(list, 0) && !unread(list, 2), 5000);
        // Marking all read must leave no stored notice with status 0. For the follow digest it
        // must also move the user's fansSeenId forward.
        assertTrue(server.store().findAll("notices", "status", 0).isEmpty());
        assertEquals("7107", server.store().find("users", "userId", "7001").getString("fansSeenId"));
    }

    /**
     * Builds a detail screen straight from a bean, so the button can be checked for each type and
     * pushType without going through the list. Status 1 makes the notice already read.
     */
    private static UserMessageDetailActivity detail(String type, String pushType, String url)
    {
        UserMessageBean.DataBean.ListBean bean = new UserMessageBean.DataBean.ListBean();
        bean.setStatus(1);
        bean.setType(type);
        bean.setPushType(pushType);
        bean.setUrl(url);
        bean.setOrganztionId("4201");
        bean.setTitle("通知");
        return AppDriver.open(UserMessageDetailActivity.class, new Intent().putExtra("MESSAGE_BEAN", bean));
    }

    /** The detail's button by type: a passed review opens the organisation page, a refused application its form with the token, a question none. */
    @Test
    public void noticeButtonByType() throws Exception
    {
        // Type 4 with pushType 101: the button opens OrganizationActivity, and the url is passed
        // with the token added as a query parameter.
        UserMessageDetailActivity passed = detail("4", "101", "http://localhost/org.html");
        AppDriver.clickText(passed, "前往查看");
        Intent org = started();
        assertEquals(OrganizationActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("http://localhost/org.html?token=" + token, org.getStringExtra("url"));

        // pushType 8 with a url that ends in an empty token parameter: the token is filled in, the
        // form opens in the web view, and the detail finishes itself.
        UserMessageDetailActivity refused = detail("4", "8", "http://localhost/apply.html?token=");
        AppDriver.clickText(refused, "重新申请");
        Intent form = started();
        assertEquals(LHBaseWebViewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("http://localhost/apply.html?token=" + token, ((WebViewBean) form.getSerializableExtra("BASE_WEB_VIEW_BEAN")).getUrl());
        assertTrue(refused.isFinishing());

        // Type 1 hides intent_btn, so there is no button to click.
        UserMessageDetailActivity question = detail("1", "1", "");
        assertEquals(View.GONE, question.findViewById(R.id.intent_btn).getVisibility());
    }
}
