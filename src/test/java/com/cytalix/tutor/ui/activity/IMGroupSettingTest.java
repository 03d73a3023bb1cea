/*
 * Tests the group chat settings screen and the screens it opens, logged in as 7001 with 7001
 * joined to the chat group. The tests check the member grid and its "all members" page, which
 * detail page opens for each group type, and leaving the group. In that last test, a result passes
 * from the settings screen back to the chat, and the group must then disappear from the
 * conversation screen, both while it is open and when it is opened again. Every test starts from a
 * fresh stub server, and `setUp`'s login and group join come before any screen opens.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.utils.GroupConversationActivity;
import com.tencent.imsdk.ImStandIn;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMGroupSettingTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "7001");
        ChatTest.imGroupOf7801(server);
        ImStandIn.joinGroup(ChatTest.GROUP, "7001");
    }

    /** The intent the chat's title-bar icon sends. */
    private static Intent settings(String themeId, String groupId, String groupType)
    {
        // GROUP_TYPE "0" marks a group tied to an activity and "1" one tied to an invite. X_ID
        // then carries that activity's or invite's id, and it is passed on to the detail page as
        // shown in `activityOrInviteOpens`.
        return new Intent().putExtra("X_ID", themeId).putExtra("GROUP_ID", groupId).putExtra("GROUP_TYPE", groupType);
    }

    private static int count(Activity screen, int list)
    {
        // The adapter's item count is used rather than the number of child views, so rows that are
        // not laid out still count.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** A group of 30: the grid shows 25 and "all members" opens the page of all 30. */
    @Test
    public void memberGridAndAllMembers() throws Exception
    {
        // With 26 members added, the group totals 30, so the fresh store must already hold 4
        // members of 7801.
        for (int i = 0; i < 26; i++)
        {
            JSONObject user = server.store().insert("users", "userId", new JSONObject().fluentPut("nickName", "成员" + i)
                    .fluentPut("portrait", "").fluentPut("temporary", "0"));
            server.store().insert("groupMembers", "id", new JSONObject().fluentPut("activityId", "7801").fluentPut("userId", user.getString("userId")));
        }
        Activity screen = AppDriver.open(IMGroupSettingActivity.class, settings("7801", ChatTest.GROUP, "0"));
        // The grid stops at 25 although the group has 30, while the label still reports all 30.
        AppDriver.waitFor(() -> count(screen, R.id.rv) == 25, 5000);
        assertEquals("全部群成员（30人）", AppDriver.textOf(screen, R.id.check_member_tv));

        screen.findViewById(R.id.check_member_layout).performClick();
        Activity all = AppDriver.openNext();
        assertEquals(IMGroupAllMemberActivity.class, all.getClass());
        AppDriver.waitFor(() -> count(all, R.id.rv) == 30, 5000);
        assertTrue(AppDriver.texts(all.getWindow().getDecorView()).contains("群成员（30人)"));
    }

    /** The detail row opens the activity's page for an activity group, the invite's page for an invite group. */
    @Test
    public void activityOrInviteOpens() throws Exception
    {
        Activity activity = AppDriver.open(IMGroupSettingActivity.class, settings("7801", ChatTest.GROUP, "0"));
        AppDriver.clickText(activity, "活动详情");
        // The activity page starts right away on the tap, so it is read with no wait.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7801", detail.getStringExtra("live_id"));

        Activity invite = AppDriver.open(IMGroupSettingActivity.class, settings("5001", "group_5001", "1"));
        AppDriver.clickText(invite, "海归约详情");
        // The invite page starts only after a wait, which shows that it is launched after some
        // delayed step.
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(InviteDetailWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("5001", ((InviteItemBean) page.getSerializableExtra("INVITE_BEAN")).getInviteId());
        // Both extras must be present: the invite's id comes from X_ID, and the web page's address
        // carries `type=33`.
        assertTrue(((WebViewBean) page.getSerializableExtra("BASE_WEB_VIEW_BEAN")).getUrl().contains("type=33"));
    }

    /** From the chat's settings, leave the group: the chat closes and the group is gone from my conversations and groups, open or opened anew. */
    @Test
    public void leaveGroup() throws Exception
    {
        // A delivered group message makes the group show up among the conversations as well as the
        // groups.
        ImStandIn.deliver(TIMConversationType.Group, ChatTest.GROUP, "7002", ChatTest.text("欢迎来到读书会"));
        Activity open = AppDriver.open(GroupConversationActivity.class, new Intent());
        // The group's name shows twice, once in the conversation list and once in the group list,
        // and both copies must go away after leaving.
        AppDriver.waitFor(() -> AppDriver.texts(open.getWindow().getDecorView()).stream().filter("海归读书会"::equals).count() == 2, 5000);
        ChatActivity chat = AppDriver.open(ChatActivity.class, new Intent().putExtra("userId", ChatTest.GROUP)
                .putExtra("type", TIMConversationType.Group).putExtra("title", ""));
        // The settings icon is the second child of the title bar's right-hand container, next to
        // `right_image`.
        View icon = ((ViewGroup) chat.findViewById(R.id.right_image).getParent()).getChildAt(1);
        icon.performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity settings = AppDriver.openNext();
        AppDriver.clickText(settings, "退出群聊");
        AppDriver.clickInDialog("确定");
        AppDriver.waitFor(settings::isFinishing, 5000);
        // Only after the settings screen finishes is its result handed to the chat, which must
        // close in response.
        AppDriver.deliverResult(chat, settings);
        assertTrue(chat.isFinishing());
        assertTrue(server.store().findAll("groupMembers", "activityId", "7801").stream().noneMatch(m -> "7001".equals(m.getString("userId"))));
        // The conversation screen opened at the start must drop the group by itself, without being
        // reopened.
        AppDriver.waitFor(() -> !AppDriver.texts(open.getWindow().getDecorView()).contains("海归读书会"), 5000);

        Activity lists = AppDriver.open(GroupConversationActivity.class, new Intent());
        // A screen opened after leaving must show the empty state of both lists.
        AppDriver.waitFor(() -> AppDriver.findByText(lists.getWindow().getDecorView(), "还没有最新消息") != null
                && AppDriver.findByText(lists.getWindow().getDecorView(), "还没有加入群组") != null, 5000);
        assertFalse(AppDriver.texts(lists.getWindow().getDecorView()).contains("海归读书会"));
    }
}
