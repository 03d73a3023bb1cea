/*
 * Robolectric tests of GroupConversationActivity's two tabs, a conversation list and a group list,
 * driven through the test server and ImStandIn. setUp signs in user 7001, registers ChatTest's
 * group with the server, joins 7001 to it and delivers one welcome message from 7002, so each test
 * begins with that group conversation present. The helpers find a tab's RecyclerView by fragment
 * class, read rows as text, and tap a row to capture the Intent it starts. The tests cover
 * ordering, unread badges, the extras each chat is opened with, and how the list updates after a
 * chat is left.
 */
package com.cytalix.tutor.utils;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.activity.ChatActivity;
import com.cytalix.tutor.ui.activity.ChatTest;
import com.cytalix.tutor.ui.fragment.ConversationListFragment;
import com.cytalix.tutor.ui.fragment.GroupListFragment;
import com.tencent.imsdk.ImStandIn;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupConversationTest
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
        // This welcome message is the group row's last message in both tests until a newer one
        // arrives.
        ImStandIn.deliver(TIMConversationType.Group, ChatTest.GROUP, "7002", ChatTest.text("欢迎来到读书会"));
    }

    /**
     * Fails with the tab's name instead of returning null when no fragment of that class is
     * attached.
     */
    private static RecyclerView list(GroupConversationActivity screen, Class<? extends Fragment> tab)
    {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
        {
            if (tab.isInstance(f))
            {
                return AppDriver.find(f.getView(), RecyclerView.class);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static List<String> rows(RecyclerView list) throws Exception
    {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            rows.add(AppDriver.texts(AppDriver.row(list, i)).toString());
        }
        return rows;
    }

    /** A conversation row as its name, last message and unread badge ("" when hidden). */
    private static List<String> conversation(RecyclerView list, int position) throws Exception
    {
        android.view.View row = AppDriver.row(list, position);
        // A hidden badge reads as "" whatever text it still holds, so a row always compares as a
        // three-item list.
        android.widget.TextView badge = AppDriver.find(row, R.id.bv);
        return Arrays.asList(AppDriver.<android.widget.TextView>find(row, R.id.msg_name_tv).getText().toString(),
                AppDriver.<android.widget.TextView>find(row, R.id.content_tv).getText().toString(),
                badge.getVisibility() == android.view.View.VISIBLE ? badge.getText().toString() : "");
    }

    /**
     * Returns null when the tap started no activity, which Robolectric reports as an empty queue.
     */
    private Intent tap(RecyclerView list, int position) throws Exception
    {
        AppDriver.row(list, position).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The conversations tab lists my conversations, latest first (a one-to-one opens a one-to-one chat, a group
     * a group chat); the groups tab lists my groups, the latest joined first.
     */
    @Test
    public void conversationsAndGroups() throws Exception
    {
        // The one-to-one message from 7002 is delivered before the hike group exists, so the
        // group's later creation makes it the newest conversation.
        ImStandIn.deliver(TIMConversationType.C2C, "7001", "7002", ChatTest.text("在吗？"));
        long joined = System.currentTimeMillis() / 1000;
        // Waits until the wall-clock second changes, so the hike group's join falls in a later
        // second than the setUp join; the groups tab assertion relies on that to put it first.
        AppDriver.waitFor(() -> System.currentTimeMillis() / 1000 > joined, 3000);
        // 7003 creates the group and 7001 only joins it afterwards, so 7001 is a member and not
        // the owner.
        ImStandIn.createGroup("7003", "group_hike", "Public", "周末爬山", "{\"groupType\":\"1\",\"themeId\":\"9001\"}", "");
        ImStandIn.joinGroup("group_hike", "7001");

        GroupConversationActivity screen = AppDriver.open(GroupConversationActivity.class, new Intent());
        RecyclerView conversations = list(screen, ConversationListFragment.class);
        // Three conversations: the new hike group, the one-to-one with 7002, and the group from
        // setUp.
        AppDriver.waitFor(() -> conversations.getAdapter().getItemCount() == 3, 5000);
        assertEquals("周末爬山", conversation(conversations, 0).get(0));
        // The one-to-one row shows the sender's name, the message and a badge of "1" for its
        // single unread message.
        assertEquals(Arrays.asList("李想", "在吗？", "1"), conversation(conversations, 1));
        // subList(0, 2) leaves the group's badge out of this check.
        assertEquals(Arrays.asList("海归读书会", "欢迎来到读书会"), conversation(conversations, 2).subList(0, 2));

        Intent single = tap(conversations, 1);
        assertEquals(ChatActivity.class.getName(), single.getComponent().getClassName());
        // Each getIntExtra default is the opposite of the expected value: 1 marks a one-to-one
        // chat and 0 a group, so a missing extra fails instead of passing by default.
        assertEquals(Arrays.asList("7002", 1), Arrays.asList(single.getStringExtra("userId"), single.getIntExtra("conversationType", 0)));
        Intent group = tap(conversations, 2);
        // A group chat also receives the group's name as its title extra.
        assertEquals(Arrays.asList(ChatTest.GROUP, 0, "海归读书会"),
                Arrays.asList(group.getStringExtra("userId"), group.getIntExtra("conversationType", 1), group.getStringExtra("title")));

        RecyclerView groups = list(screen, GroupListFragment.class);
        AppDriver.waitFor(() -> groups.getAdapter().getItemCount() == 2, 5000);
        // Group rows read as bracketed text lists, with the latest joined first: the hike group,
        // joined after the second tick, comes before the book club.
        assertEquals(Arrays.asList("[周末爬山]", "[海归读书会]"), rows(groups));
        // Row 1 is the book club, so its chat opens with ChatTest's group id.
        assertEquals(ChatTest.GROUP, tap(groups, 1).getStringExtra("userId"));
    }

    /**
     * A message another member sends arrives in the open chat; once I have left the chat, the next one raises
     * the conversation's unread count.
     */
    @Test
    public void messageFromAnotherMember() throws Exception
    {
        GroupConversationActivity screen = AppDriver.open(GroupConversationActivity.class, new Intent());
        RecyclerView conversations = list(screen, ConversationListFragment.class);
        // Only the group from setUp exists in this test.
        AppDriver.waitFor(() -> conversations.getAdapter().getItemCount() == 1, 5000);
        // The badge of "4" is the unread count the setUp group already has before this test acts.
        assertEquals("4", conversation(conversations, 0).get(2));

        Intent open = tap(conversations, 0);
        // Pausing the list by hand mirrors what leaving it would do, so the resume further down
        // drives the list's refresh on return.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        // The chat opens with the very Intent the row tap produced, so it gets the extras the list
        // sends.
        ChatActivity chat = AppDriver.open(ChatActivity.class, open);
        RecyclerView messages = (RecyclerView) chat.findViewById(com.cytalix.tutor.R.id.recycler_view);
        AppDriver.waitFor(() -> messages.getAdapter().getItemCount() > 0, 5000);
        ImStandIn.deliver(TIMConversationType.Group, ChatTest.GROUP, "7003", ChatTest.text("我到了"));
        // The new message must appear in the last adapter row.
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.row(messages, messages.getAdapter().getItemCount() - 1)).contains("我到了"), 5000);

        // Leaving the chat means pausing and finishing it and then resuming the list; reading the
        // message while the chat was open should clear the badge, which is why the next check
        // expects "".
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
        chat.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        AppDriver.waitFor(() -> conversation(conversations, 0).equals(Arrays.asList("海归读书会", "我到了", "")), 5000);
        ImStandIn.deliver(TIMConversationType.Group, ChatTest.GROUP, "7006", ChatTest.text("我也到了"));
        // A message arriving while the chat is closed raises the badge from nothing to "1".
        AppDriver.waitFor(() -> conversation(conversations, 0).equals(Arrays.asList("海归读书会", "我也到了", "1")), 5000);
    }
}
