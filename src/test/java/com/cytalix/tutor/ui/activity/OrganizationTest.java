/*
 * Robolectric tests drive the organisation list and an organisation's pager page, with user 4001
 * logged in and a StubServer reset for each test. Each step clicks a real view, waits up to 5000
 * ms for the screen to show the server's reply, then checks the store to see what the request
 * wrote. The first test is one chained walk, so later steps depend on earlier ones. The follow
 * count must go from 0 to 1, the post's like label must reach 2, and the comment is read from the
 * record captured after the like. The other two tests change stored records before opening a page,
 * so the screen is built from the altered data.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.fragment.OrgWitterListFragment;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrganizationTest
{
    /**
     * Reset for each test; its store is edited before pages open and read after clicks.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "4001");
    }

    /** The organisation list, a page with its info, posts (like, comment), follow, activities, and apply to join. */
    @Test
    public void organisationListAndPage() throws Exception
    {
        // The organisation page is reached by clicking a list row, and the activity that click
        // started is brought up with openNext.
        Activity list = AppDriver.open(OrganizationListActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Seeing one organisation's row shows the list has loaded; the test then clicks a
        // different row.
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "澳洲校友会") != null, 5000);
        AppDriver.rowShowing(rows, "英国海归协会").performClick();
        Activity page = AppDriver.openNext();
        AppDriver.waitFor(() -> "英国海归协会".equals(AppDriver.textOf(page, R.id.name_tv)), 5000);
        // Header counts come from this organisation's stored data. The follow count starts at 0
        // and is checked again after following.
        assertEquals("3", AppDriver.textOf(page, R.id.count_witter_tv));
        assertEquals("2", AppDriver.textOf(page, R.id.count_outdoor_tv));
        assertEquals("3", AppDriver.textOf(page, R.id.count_parise_tv));
        assertEquals("0", AppDriver.textOf(page, R.id.count_attention_tv));

        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        // The posts list is taken from the OrgWitterListFragment shown in the page's pager.
        RecyclerView posts = AppDriver.listOf(page, OrgWitterListFragment.class);
        String post = "七月职业发展沙龙开放报名，欢迎会员带朋友参加。";
        AppDriver.waitFor(() -> AppDriver.rowShowing(posts, post) != null, 5000);
        // Like the post. The wait looks the row up again on every poll, because the row view may
        // be rebound when the list refreshes.
        AppDriver.rowShowing(posts, post).findViewById(R.id.praise_tv).performClick();
        AppDriver.waitFor(() -> "2".equals(((TextView) AppDriver.rowShowing(posts, post).findViewById(R.id.praise_tv)).getText().toString()), 5000);
        // The comment assertion further down reads this same object after the comment is sent, so
        // it relies on find returning the store's live record.
        JSONObject stored = server.store().find("dynamics", "xid", "4601");
        // The first entry in favorsList must be the logged-in user.
        assertEquals("4001", stored.getJSONArray("favorsList").getJSONObject(0).getString("userId"));

        // Tap the post's comment button, then type in the page's input and send; the row then
        // shows the new comment as name, colon and text.
        AppDriver.rowShowing(posts, post).findViewById(R.id.comment_tv).performClick();
        ((EditText) page.findViewById(R.id.comment_et)).setText("恭喜");
        page.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> AppDriver.findByText(AppDriver.rowShowing(posts, post), "林晨: 恭喜") != null, 5000);
        // Index 1 because the new comment comes after the one already in the stored post.
        assertEquals("恭喜", stored.getJSONArray("commentsList").getJSONObject(1).getString("content"));

        // Following changes the button label, raises the follow count to 1 and adds a follows
        // record with followUserId 4201.
        page.findViewById(R.id.attention_tv).performClick();
        AppDriver.waitFor(() -> "已关注".equals(AppDriver.textOf(page, R.id.attention_tv)), 5000);
        assertEquals("1", AppDriver.textOf(page, R.id.count_attention_tv));
        assertNotNull(server.store().find("follows", "followUserId", "4201"));

        // The pager's second page holds the activities, and both listed titles must show there.
        pager.setCurrentItem(1);
        AppDriver.waitFor(() -> AppDriver.findByText(pager, "伦敦校友夏日聚会") != null, 5000);
        assertNotNull(AppDriver.findByText(pager, "英国海归职业发展沙龙"));

        // Join starts ApplyOrgActivity with a WebViewBean whose URL is the server's apply page
        // under its host.
        page.findViewById(R.id.join_tv).performClick();
        Intent apply = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplyOrgActivity.class.getName(), apply.getComponent().getClassName());
        WebViewBean bean = (WebViewBean) apply.getSerializableExtra("BASE_WEB_VIEW_BEAN");
        assertEquals(server.host() + "/files/discovery_org_apply.html", bean.getUrl());
        // Running the captured intent shows that the web view loads that URL with token and orgId
        // added as query parameters.
        Activity applyPage = AppDriver.open(ApplyOrgActivity.class, apply);
        assertEquals("下一步", AppDriver.textOf(applyPage, R.id.sb_next));
        WebView web = (WebView) ((ViewGroup) applyPage.findViewById(R.id.ll_web_container)).getChildAt(0);
        assertEquals(bean.getUrl() + "?token=" + UserSession.getToken(app) + "&orgId=4301",
                shadowOf(web).getLastLoadedUrl());
    }

    /** An organisation's activity post (type "7") shows in its posts with its title. */
    @Test
    public void activityPostShows() throws Exception
    {
        // Inserts a type 7 post under organizationId 4301, the organisation the page then opens;
        // insert keys the record by xid.
        server.store().insert("dynamics", "xid", new JSONObject(true).fluentPut("type", "7").fluentPut("userId", "4201")
                .fluentPut("userName", "英国海归协会").fluentPut("content", "伦敦校友夏日聚会报名中").fluentPut("desc", "七月二十日，海德公园")
                .fluentPut("subType", "").fluentPut("imgUrl", "{host}/files/discovery_post.png").fluentPut("timestamp", "1719000000000")
                .fluentPut("favorsList", new com.alibaba.fastjson.JSONArray()).fluentPut("commentsList", new com.alibaba.fastjson.JSONArray())
                .fluentPut("organizationId", "4301"));
        Activity page = AppDriver.open(OrganizationPagerActivity.class, new Intent().putExtra("USER_ID", "4301"));
        // First wait for a post that was already stored, which shows the list has loaded, then
        // require the inserted post in the same list.
        AppDriver.waitFor(() -> AppDriver.rowShowing(AppDriver.listOf(page, OrgWitterListFragment.class), "七月职业发展沙龙开放报名") != null, 5000);
        assertNotNull(AppDriver.rowShowing(AppDriver.listOf(page, OrgWitterListFragment.class), "伦敦校友夏日聚会报名中"));
    }

    /** Join shows only to a user who is not yet a member; an organisation with disable "0" shows neither counts nor follow. */
    @Test
    public void joinAndCountsFollowMembershipAndDisable() throws Exception
    {
        // Binding the stored member with this phone number to user 4001 makes the viewer a member,
        // so join is hidden while the counts still show.
        server.store().find("orgMembers", "cellphone", "13800004001").put("boundUserId", "4001");
        // Organisation 4302 gets disable "0", and its page must then hide the counts, follow and
        // join.
        server.store().find("organizations", "orgId", "4302").put("disable", "0");
        Activity member = AppDriver.open(OrganizationPagerActivity.class, new Intent().putExtra("USER_ID", "4301"));
        AppDriver.waitFor(() -> "英国海归协会".equals(AppDriver.textOf(member, R.id.name_tv)), 5000);
        assertEquals(View.GONE, member.findViewById(R.id.join_tv).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.count_layout).getVisibility());

        Activity disabled = AppDriver.open(OrganizationPagerActivity.class, new Intent().putExtra("USER_ID", "4302"));
        AppDriver.waitFor(() -> "澳洲校友会".equals(AppDriver.textOf(disabled, R.id.name_tv)), 5000);
        assertEquals(View.GONE, disabled.findViewById(R.id.join_tv).getVisibility());
        assertEquals(View.GONE, disabled.findViewById(R.id.count_layout).getVisibility());
        assertEquals(View.GONE, disabled.findViewById(R.id.attention_tv).getVisibility());
    }
}
