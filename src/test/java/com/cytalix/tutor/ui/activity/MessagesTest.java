/*
 * Tests private letters. It covers the messages hub reached from the home tab and a conversation
 * screen that loads, sends and polls letters. It also covers the server's daily limit for
 * uncertified senders and the paging of older letters. Letters are JSON records put straight into
 * the stub server's letters store, so a test can write as the other side while a screen is open
 * and then wait for the screen to show the letter. Each test logs a user in on a fresh server
 * before opening any screen.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest
{
    private StubServer server;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
    }

    private static JSONObject letter(String from, String to, String msg)
    {
        // Builds a letter record in the store's shape: sender and target ids, the text, the
        // current time in milliseconds as a string, and read 0. new JSONObject(true) keeps keys in
        // insertion order.
        return new JSONObject(true).fluentPut("userId", from).fluentPut("targetId", to).fluentPut("msg", msg)
                .fluentPut("timestamps", String.valueOf(System.currentTimeMillis())).fluentPut("read", 0);
    }

    /**
     * From the home tab's messages entry: the hub shows the unread counts and my letter threads; a thread shows
     * its letters, sends one, and shows a letter the other side writes while it is open; back in the hub the
     * thread shows the letter sent and no unread count.
     */
    @Test
    public void letters() throws Exception
    {
        TestServer.login(RuntimeEnvironment.getApplication(), "7001");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.tapText(main, "消息");
        MessageActivity hub = (MessageActivity) AppDriver.openNext();
        RecyclerView threads = hub.getRecyclerView();
        // Waits for both the 5 thread rows and a filled second badge, so that the counts are read
        // only once they are set.
        AppDriver.waitFor(() -> threads.getAdapter().getItemCount() == 5 && AppDriver.textOf(hub, R.id.bv2).length() > 0, 5000);
        // bv1 and bv2 hold the two unread counts, 3 and 6 for user 7001.
        assertEquals("3", AppDriver.textOf(hub, R.id.bv1));
        assertEquals("6", AppDriver.textOf(hub, R.id.bv2));
        assertTrue(AppDriver.texts(AppDriver.row(threads, 1)).containsAll(Arrays.asList("群聊", "你在1个群聊中")));
        // Row 2 is the thread with user 7002, showing its name, its last letter and an unread
        // count of 1.
        assertTrue(AppDriver.texts(AppDriver.row(threads, 2)).containsAll(Arrays.asList("李想", "没换，还是老地方。", "1")));

        AppDriver.row(threads, 2).performClick();
        LetterDetailActivity thread = (LetterDetailActivity) AppDriver.openNext();
        RecyclerView letters = (RecyclerView) thread.findViewById(R.id.recycler_view);
        // The thread opens on its 5 letters, the newest last at index 4.
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 5, 5000);
        assertTrue(AppDriver.texts(AppDriver.row(letters, 4)).contains("没换，还是老地方。"));

        AppDriver.typeInto(thread, R.id.input_et, "周六见！");
        AppDriver.clickText(thread, "发送");
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 6, 5000);
        assertTrue(AppDriver.texts(AppDriver.row(letters, 5)).contains("周六见！"));
        // The sent letter is stored with 7002 as its target, the thread's other side.
        assertEquals("7002", server.store().find("letters", "msg", "周六见！").getString("targetId"));

        // A letter inserted on the server as 7002 appears without any tap, within up to 8000 ms,
        // as row index 6.
        server.store().insert("letters", "id", letter("7002", "7001", "好的，不见不散"));
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 7, 8000);
        assertTrue(AppDriver.texts(AppDriver.row(letters, 6)).contains("好的，不见不散"));

        // Back in the hub, the thread row shows the new last letter and no unread 1, and the list
        // still holds 5 threads.
        thread.onBackPressed();
        AppDriver.returnTo(hub, thread);
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.row(threads, 2)).contains("好的，不见不散"), 5000);
        assertTrue(AppDriver.texts(AppDriver.row(threads, 2)).contains("李想"));
        assertTrue(!AppDriver.texts(AppDriver.row(threads, 2)).contains("1"));
        assertEquals(5, threads.getAdapter().getItemCount());
    }

    /** A conversation opened on top and closed again leaves the first one its own list: a letter sent there shows in it. */
    @Test
    public void letterSentAfterSecondConversationClosedShowsInFirst() throws Exception
    {
        TestServer.login(RuntimeEnvironment.getApplication(), "7001");
        LetterDetailActivity first = AppDriver.open(LetterDetailActivity.class, new Intent()
                .putExtra("USER_ID", "7002").putExtra("USER_NAME", "李想").putExtra("canMsg", "1"));
        RecyclerView letters = (RecyclerView) first.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 5, 5000);

        // A second conversation with 7003 loads its own 2 letters; after it closes, the send below
        // must still land in the first screen's list.
        LetterDetailActivity second = AppDriver.open(LetterDetailActivity.class, new Intent()
                .putExtra("USER_ID", "7003").putExtra("USER_NAME", "Alice").putExtra("canMsg", "1"));
        RecyclerView others = (RecyclerView) second.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> others.getAdapter().getItemCount() == 2, 5000);
        second.onBackPressed();
        AppDriver.close(second);

        AppDriver.typeInto(first, R.id.input_et, "周六见！");
        AppDriver.clickText(first, "发送");
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 6, 5000);
        assertTrue(AppDriver.texts(AppDriver.row(letters, 5)).contains("周六见！"));
        AppDriver.close(first);
    }

    /** A sender who is not certified and has written to 5 users today gets the server's dialog; the letter is not kept. */
    @Test
    public void letterLimitShowsDialog() throws Exception
    {
        // Five letters from 7004, each to a different user, use up the daily allowance the dialog
        // names.
        for (String to : Arrays.asList("7001", "7002", "7003", "7005", "7006"))
        {
            server.store().insert("letters", "id", letter("7004", to, "你好"));
        }
        TestServer.login(RuntimeEnvironment.getApplication(), "7004");
        LetterDetailActivity thread = AppDriver.open(LetterDetailActivity.class, new Intent()
                .putExtra("USER_ID", "1001").putExtra("USER_NAME", "林远航").putExtra("canMsg", "1"));
        AppDriver.typeInto(thread, R.id.input_et, "你好");
        AppDriver.clickText(thread, "发送");
        // The dialog's texts come with the server's refusal: certification is needed, uncertified
        // users may write to five friends a day, and a go-certify button is offered.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppDriver.texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).containsAll(Arrays.asList("继续发送私信需成为认证海归", "未认证用户每天仅可私信5名好友", "去认证")), 5000);
        // The refused letter is not stored, and the send button stays clickable for another try.
        assertTrue(server.store().findAll("letters", "targetId", "1001").isEmpty());
        assertTrue(thread.findViewById(R.id.send_tv).isClickable());
        // Destroys the screen directly, ending its lifecycle before the test returns.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(thread);
    }

    /** Stopping twice at the top of a long conversation before its older page comes asks for it once: no letter shows twice. */
    @Test
    public void olderPageAskedOnceWhileOnItsWay() throws Exception
    {
        // Letters of mine, so the poll (the other side's unread letters) brings none of them.
        for (int i = 0; i < 12; i++)
        {
            server.store().insert("letters", "id", letter("7001", "7005", "第" + i + "封"));
        }
        TestServer.login(RuntimeEnvironment.getApplication(), "7001");
        LetterDetailActivity thread = AppDriver.open(LetterDetailActivity.class, new Intent()
                .putExtra("USER_ID", "7005").putExtra("USER_NAME", "赵敏").putExtra("canMsg", "1"));
        RecyclerView letters = (RecyclerView) thread.findViewById(R.id.recycler_view);
        // Of the 12 letters, only the latest page of 10 loads first.
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 10, 5000);
        // Running the looper for 1000 ms lets the first load and a poll finish before scrolling.
        AppDriver.run(1000);
        letters.scrollToPosition(0);
        AppDriver.run(100);
        // The list stops at the top twice, with no answer handled in between.
        java.lang.reflect.Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        for (int i = 0; i < 2; i++)
        {
            scrollState.invoke(letters, RecyclerView.SCROLL_STATE_DRAGGING);
            scrollState.invoke(letters, RecyclerView.SCROLL_STATE_IDLE);
        }
        // Expects 12, not 14: if the second stop asked for the same older page of 2 letters again,
        // they would be added twice. The extra second gives such a duplicate time to arrive.
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() >= 12, 5000);
        AppDriver.run(1000);
        assertEquals(12, letters.getAdapter().getItemCount());
        AppDriver.close(thread);
    }

    /** A letter sent under a bottom letter that has no time shows, as the list shows such a letter. */
    @Test
    public void letterSentBelowLetterWithoutTimeShows() throws Exception
    {
        // The only letter has an empty timestamps field; sending below it must still add a row.
        server.store().insert("letters", "id", letter("7005", "7001", "在吗？").fluentPut("timestamps", ""));
        TestServer.login(RuntimeEnvironment.getApplication(), "7001");
        LetterDetailActivity thread = AppDriver.open(LetterDetailActivity.class, new Intent()
                .putExtra("USER_ID", "7005").putExtra("USER_NAME", "赵敏").putExtra("canMsg", "1"));
        RecyclerView letters = (RecyclerView) thread.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 1, 5000);
        AppDriver.typeInto(thread, R.id.input_et, "在的");
        AppDriver.clickText(thread, "发送");
        AppDriver.waitFor(() -> letters.getAdapter().getItemCount() == 2, 5000);
        assertTrue(AppDriver.texts(AppDriver.row(letters, 1)).contains("在的"));
        AppDriver.close(thread);
    }
}
