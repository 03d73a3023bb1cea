/*
 * Drives the replies-and-likes list against a fresh stub server, logged in as user 7001. It seeds
 * 40 messages, opens the list with an unread count, pages through it by pulling up at the end, and
 * checks which screen each kind of row starts. pullUpAtEnd triggers the next page load, and tap
 * reads back the intent that a row click recorded on the Robolectric application.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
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
public class RepliesTest
{
    private StubServer server;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        TestServer.login(RuntimeEnvironment.getApplication(), "7001");
    }

    /**
     * Waiting for the list's translation to return to 0 lets an earlier header or footer animation
     * finish, so the pull counts as a new load-more. Scrolling to the last row first puts the list
     * at its end, where an upward pull of -200 asks for the next page.
     */
    private static void pullUpAtEnd(WitterReplyListActivity page) throws Exception
    {
        RecyclerView list = page.getRecyclerView();
        AppDriver.waitFor(() -> list.getTranslationY() == 0, 5000);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.run(100);
        AppDriver.pull(page.findViewById(R.id.smart_layout), -200);
    }

    private static Intent tap(RecyclerView list, int position) throws Exception
    {
        AppDriver.row(list, position).findViewById(R.id.root_view).performClick();
        // Takes the recorded intent from the application shadow instead of opening the screen, so
        // several rows can be tapped one after another from the same list page.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opened with the unread count (as the hub sends it) the list shows the unread ones, then pages of 20 at the
     * end; a row opens the post, question, news comments or comment replies it is about.
     */
    @Test
    public void repliesAndLikes() throws Exception
    {
        for (int i = 0; i < 40; i++)
        {
            // createTime falls by one per message, so 赞0 is the newest seeded message and 赞39 the
            // oldest.
            server.store().insert("milieuMessages", "id", new JSONObject(true).fluentPut("toUserId", "7001").fluentPut("userId", "7002")
                    .fluentPut("type", 0).fluentPut("content", "赞" + i).fluentPut("createTime", String.valueOf(1700000000000L - i))
                    .fluentPut("dynamicsType", 5).fluentPut("dynamicsId", "7501").fluentPut("read", 1));
        }
        WitterReplyListActivity page = AppDriver.open(WitterReplyListActivity.class, new Intent().putExtra("SIZE", 3));
        RecyclerView list = page.getRecyclerView();
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000);
        pullUpAtEnd(page);
        // The waits trace the paging. There are 3 unread rows first, then 20 after the first pull
        // rather than 23, 40 after the second and 45 after the third. So the store holds 5
        // messages for this user besides the 40 seeded ones, and the last page is short.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 20, 5000);
        pullUpAtEnd(page);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 40, 5000);
        pullUpAtEnd(page);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 45, 5000);
        // Row 44, the last of 45, must hold the oldest seeded message.
        assertTrue(AppDriver.texts(AppDriver.row(list, 44)).contains("赞39"));

        Intent question = tap(list, 0);
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("7601", question.getStringExtra("QUESTION_ID"));
        Intent post = tap(list, 1);
        assertEquals(WitterDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("7501", post.getStringExtra("WITTER_ID"));
        Intent replies = tap(list, 3);
        assertEquals(NewsCommentReplyListActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("7701", replies.getStringExtra("comment_id"));
        Intent comments = tap(list, 4);
        assertEquals(NewsCommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("3201", comments.getStringExtra("news_id"));

        WitterDetailActivity detail = AppDriver.open(WitterDetailActivity.class, post);
        AppDriver.waitFor(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("周末在伦敦的书店泡了一下午。"), 5000);
    }
}
