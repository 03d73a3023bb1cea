/*
 * Checks the user page and the screens it links to against a fresh stub server. Each test logs in
 * first. One test reaches another user's page by tapping an avatar in the visitor list. The other
 * tests open UserCenterPagerActivity directly with other_user_id, once for the user's own page and
 * once for an organisation account. follows() reads the follows table to confirm that a follow or
 * unfollow reached the server, and a page's rendered texts are compared as one string in view
 * order.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest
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
     * True when the user has any follow row whose followUserId matches.
     */
    private boolean follows(String userId, String followUserId)
    {
        return server.store().findAll("follows", "userId", userId).stream().anyMatch(f -> followUserId.equals(f.getString("followUserId")));
    }

    /**
     * From a visitor's avatar: the user's header, badges and counts, unfollow and follow again, the about,
     * activities, invitations and help tabs, and the posts page by page.
     */
    @Test
    public void userPageFromAvatar() throws Exception
    {
        TestServer.login(app, "6002");
        Activity visitors = AppDriver.open(VisitorListActivity.class, new Intent().putExtra("USER_ID", "6002").putExtra("role", "0")
                .putExtra("USER_NAME", "林晓"));
        AppDriver.waitForText(visitors, "陈思远");
        RecyclerView rows = AppDriver.find(visitors.getWindow().getDecorView(), RecyclerView.class);
        // The avatar view img in the first visitor row opens that visitor's page.
        AppDriver.row(rows, 0).findViewById(R.id.img).performClick();
        Activity page = AppDriver.openNext();
        AppDriver.waitForText(page, "在悉尼的第12天。");
        // Counts are rendered as number, newline, label, so "1\n关注" is a single view's text.
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).toString().startsWith("[陈思远, 真实姓名：chensiyuan, "
                + "悉尼大学 | 金融, 金融·投资, 已关注, 1\n关注, 3\n粉丝, 4\n看过TA, 关于TA, 活动1, 邀约1, 帮扶3"));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.label_views)).getChildCount());
        // The button starts as 已关注. The first tap unfollows, which removes the 6002 to 6001 row,
        // and the second tap restores it.
        page.findViewById(R.id.attention_tv).performClick();
        AppDriver.waitFor(() -> "关注".equals(AppDriver.textOf(page, R.id.attention_tv)), 5000);
        assertTrue(!follows("6002", "6001"));
        page.findViewById(R.id.attention_tv).performClick();
        AppDriver.waitFor(() -> "已关注".equals(AppDriver.textOf(page, R.id.attention_tv)), 5000);
        assertTrue(follows("6002", "6001"));

        AppDriver.clickText(page, "关于TA");
        Activity tabs = AppDriver.openNext();
        // Each text belongs to a different tab's content and loads after the screen opens, so each
        // one gets its own wait.
        for (String shown : new String[]{"悉尼大学", "海岸资本", "金融行业交流沙龙", "金融求职交流", "提问：回国找金融工作要准备什么？"})
        {
            AppDriver.waitFor(() -> AppDriver.texts(tabs.getWindow().getDecorView()).toString().contains(shown), 5000);
        }

        RecyclerView posts = (RecyclerView) page.findViewById(R.id.recycler_view);
        // One header item plus a first page of 10 posts. After the pull there are 12 posts, so the
        // second page brings 2.
        assertEquals(1 + 10, posts.getAdapter().getItemCount());
        AppDriver.pullUp(page.findViewById(R.id.smart_layout));
        AppDriver.waitFor(() -> posts.getAdapter().getItemCount() == 1 + 12, 5000);
    }

    /** On my own page the button edits, and the following, fans and visitor counts open their lists. */
    @Test
    public void ownPageOpensEditAndLists() throws Exception
    {
        TestServer.login(app, "6001");
        Activity page = AppDriver.open(UserCenterPagerActivity.class, new Intent().putExtra("other_user_id", "6001"));
        AppDriver.waitForText(page, "编辑");
        // On the user's own page the visitor count is labelled 看过我.
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("3\n看过我"));
        // Each entry gives the text to click, the simple name of the activity that must open, and
        // a text that must appear on that activity.
        String[][] lists = {{"编辑", "ModifyUserInformationActivity", "修改个人信息"}, {"1\n关注", "ContractActivity", "林晓"},
                {"3\n粉丝", "UserFansListActivity", "赵一鸣"}, {"3\n看过我", "VisitorListActivity", "王可"}};
        for (String[] list : lists)
        {
            AppDriver.clickText(page, list[0]);
            Activity opened = AppDriver.openNext();
            assertEquals(list[1], opened.getClass().getSimpleName());
            AppDriver.waitForText(opened, list[2]);
        }
        // The store holds three visit rows for 6001, matching the count shown on the page.
        assertEquals(3, server.store().findAll("visits", "userId", "6001").size());
    }

    /** An organisation's account opens the organisation's page in place of the user page. */
    @Test
    public void organisationAccountOpensOrganisationPage() throws Exception
    {
        TestServer.login(app, "6001");
        Activity page = AppDriver.open(UserCenterPagerActivity.class, new Intent().putExtra("other_user_id", "6006"));
        // The page finishes itself and forwards to the organisation page with USER_ID 6601, which
        // differs from the account id 6006 passed in.
        AppDriver.waitFor(page::isFinishing, 5000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizationPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6601", next.getStringExtra("USER_ID"));
    }
}
