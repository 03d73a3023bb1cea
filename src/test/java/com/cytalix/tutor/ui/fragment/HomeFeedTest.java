/*
 * Drives the home tab of the main screen with Robolectric against a stub server: the recommended
 * feed page, the following feed page and actions on their rows. openHome logs a user in (or
 * nobody, for null) and opens the main screen, keeping it and its first fragment in fields. page()
 * then searches that fragment's children by class, while list() and types() read a page's
 * RecyclerView and its view types by position. Tests insert records built by post() before
 * openHome, so the first load includes them. stored() reads them back by content to check what the
 * server holds after each action.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.ui.activity.LoginActivity;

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

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest
{
    private StubServer server;
    private Application app;
    /**
     * Both fields are set by openHome and stay null until a test calls it.
     */
    private MainActivity main;
    private MainWitterFragment home;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Passing null skips the login, which the logged-out following feed test relies on.
     */
    private void openHome(String userId)
    {
        if (userId != null)
        {
            TestServer.login(app, userId);
        }
        main = AppDriver.open(MainActivity.class, new Intent());
        // Fragment 0 of the main screen's manager is taken to be the home tab.
        home = (MainWitterFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Returns the first child fragment of home that is an instance of type, failing the test with
     * an AssertionError if none is attached.
     */
    private <T extends Fragment> T page(Class<T> type)
    {
        for (Fragment f : home.getChildFragmentManager().getFragments())
        {
            if (type.isInstance(f))
            {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment page)
    {
        // getView() is null until the fragment has created its view, so call this only once the
        // page is showing.
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads view types from the adapter for every item, including ones not laid out on screen, so
     * a whole list's order can be compared.
     */
    private static List<Integer> types(RecyclerView list)
    {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /**
     * Builds a type 5 post with no images and an empty subType, stamped with the current time.
     * Callers override type or timestamp with fluentPut, which replaces the key's value.
     */
    private static JSONObject post(String userId, String content)
    {
        return new JSONObject(true).fluentPut("userId", userId).fluentPut("type", "5").fluentPut("content", content)
                .fluentPut("imgUrlZip", "").fluentPut("subType", "").fluentPut("timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /** The home tab opens on the recommended feed: a post, the news row, the quick tabs, then more posts; a pull refreshes, the end loads the next page. */
    @Test
    public void recommendedFeed() throws Exception
    {
        openHome("2001");
        RecyclerView list = list(page(MilieuFragment3.class));
        // More than 2 items means at least one post has arrived besides the two rows of types -4
        // and -3.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 2, 5000);

        // The first page gives 22 adapter items, with positions 1 and 2 being the news row and
        // quick tabs checked below.
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList(5, -4, -3), types(list).subList(0, 3));
        assertTrue(AppDriver.texts(AppDriver.row(list, 1)).toString().contains("海归落户新政解读"));
        assertTrue(AppDriver.texts(AppDriver.row(list, 2)).contains("邀约"));

        // A post inserted after the first load is expected at row 0 only after a pull to refresh.
        // In this test a positive drag distance refreshes and the negative one at the end loads
        // more.
        server.store().insert("dynamics", "xid", post("2005", "新的一天"));
        AppDriver.row(list, 0);
        AppDriver.run(600);
        AppDriver.drag(page(MilieuFragment3.class).getView().findViewById(R.id.smart_refresh), 500);
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.row(list, 0)).contains("新的一天"), 5000);

        // After loading more, the count must be every stored post plus the two fixed rows, so the
        // next page has to bring in all posts not yet shown.
        int total = server.store().all("dynamics").size() + 2;
        // Row 21 is the last of the 22 first-page items, and the load-more drag starts from there.
        AppDriver.row(list, 21);
        AppDriver.run(600);
        AppDriver.drag(page(MilieuFragment3.class).getView().findViewById(R.id.smart_refresh), -300);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == total, 5000);
    }

    /** Without a network the first load shows its error; a tap on it, with the network back, loads the feed. */
    @Test
    public void recommendedFeedRetriesAfterFailedFirstLoad() throws Exception
    {
        // The current network info is kept so it can be restored; clearing the active network
        // makes the first load fail.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openHome("2001");
        View feed = page(MilieuFragment3.class).getView();
        AppDriver.waitFor(() -> feed.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 5000);
        assertTrue(AppDriver.texts(feed).contains("拉取失败，请重试"));

        // With the network restored, tapping the error text reloads, and once items arrive the
        // error layout goes back to GONE.
        shadowOf(cm).setActiveNetworkInfo(network);
        AppDriver.clickText(main, "拉取失败，请重试");
        AppDriver.waitFor(() -> list(page(MilieuFragment3.class)).getAdapter().getItemCount() > 2, 5000);
        assertEquals(View.GONE, feed.findViewById(R.id.error_layout).getVisibility());
    }

    /** The following feed shows my posts and those of the people I follow; logged out it asks to log in. */
    @Test
    public void followingFeed() throws Exception
    {
        openHome("2001");
        AppDriver.clickText(main, "关注");
        AppDriver.run(100);
        MilieuFragment following = page(MilieuFragment.class);
        // The following page's list is filled here by a pull on its refresh layout.
        AppDriver.drag(following.getView().findViewById(R.id.smart_refresh), 500);
        RecyclerView list = list(following);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        // This exact order of view types comes from the server's data for 2001, so any change in
        // seeded posts or follows changes it.
        assertEquals(java.util.Arrays.asList(5, 5, 3, 6, 8, 12, 1), types(list));
        assertEquals(View.GONE, following.getView().findViewById(R.id.login_layout).getVisibility());
    }

    /** In the following feed I delete my only post: it leaves the server and the feed, which then shows it is empty. */
    @Test
    public void followingFeedDeletesLastPost() throws Exception
    {
        // 2005 is used because its following feed holds exactly one item, checked with == 1 below,
        // so deleting it empties the page.
        openHome("2005");
        AppDriver.clickText(main, "关注");
        AppDriver.run(100);
        View following = page(MilieuFragment.class).getView();
        AppDriver.drag(following.findViewById(R.id.smart_refresh), 500);
        RecyclerView list = list(page(MilieuFragment.class));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);

        AppDriver.row(list, 0).findViewById(R.id.ic_delete).performClick();
        AppDriver.clickInDialog("确定");
        // An emptied list reuses error_layout, showing the empty text instead of the failure text.
        AppDriver.waitFor(() -> following.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 5000);
        assertTrue(AppDriver.texts(following).contains("这里什么也没有"));
        assertTrue(server.store().findAll("dynamics", "userId", "2005").isEmpty());
    }

    /**
     * Logged out, the following page shows its login layout, and its login button starts
     * LoginActivity.
     */
    @Test
    public void followingFeedAsksToLogIn() throws Exception
    {
        openHome(null);
        AppDriver.clickText(main, "关注");
        AppDriver.run(100);
        View following = page(MilieuFragment.class).getView();
        assertEquals(View.VISIBLE, following.findViewById(R.id.login_layout).getVisibility());
        AppDriver.clickText(main, "登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Seeds a post by 2005 and, one second newer, one by 2001, then opens the recommended feed as
     * 2001. Tests then find the own post at row 0 and the other at row 3, after the two fixed rows
     * at 1 and 2; waiting for more than 3 items makes row 3 exist.
     */
    private RecyclerView openRecommendedWithPosts() throws Exception
    {
        long now = System.currentTimeMillis();
        server.store().insert("dynamics", "xid", post("2005", "找工作的第一周").fluentPut("timestamp", String.valueOf(now - 1000)));
        server.store().insert("dynamics", "xid", post("2001", "我的第一条动态").fluentPut("timestamp", String.valueOf(now)));
        openHome("2001");
        RecyclerView list = list(page(MilieuFragment3.class));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 3, 5000);
        return list;
    }

    private JSONObject stored(String content)
    {
        return server.store().find("dynamics", "content", content);
    }

    /** On a post: like and unlike, follow its author, comment; delete my own post. */
    @Test
    public void postActions() throws Exception
    {
        RecyclerView list = openRecommendedWithPosts();
        assertTrue(AppDriver.texts(AppDriver.row(list, 3)).contains("找工作的第一周"));

        // The first tap stores 2001 in favorsList and shows 1. After 1100 ms of run time the
        // second tap empties favorsList, and the label then shows an empty text rather than 0.
        AppDriver.row(list, 3).findViewById(R.id.praise_tv).performClick();
        AppDriver.waitFor(() -> "1".equals(AppDriver.<android.widget.TextView>find(AppDriver.row(list, 3), R.id.praise_tv).getText().toString()), 5000);
        assertEquals("2001", stored("找工作的第一周").getJSONArray("favorsList").getJSONObject(0).getString("userId"));
        AppDriver.run(1100);
        AppDriver.row(list, 3).findViewById(R.id.praise_tv).performClick();
        AppDriver.waitFor(() -> stored("找工作的第一周").getJSONArray("favorsList").isEmpty(), 5000);
        AppDriver.waitFor(() -> AppDriver.<android.widget.TextView>find(AppDriver.row(list, 3), R.id.praise_tv).getText().length() == 0, 5000);

        // Following the author stores one follows record with followUserId 2005 and changes the
        // button to the followed label.
        AppDriver.row(list, 3).findViewById(R.id.attention_tv).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.row(list, 3)).contains("已关注"), 5000);
        assertEquals(1, server.store().findAll("follows", "followUserId", "2005").size());

        // The comment input belongs to the feed page, not the row. The sent comment shows in the
        // row as nickname and text, and it is entry 0 of commentsList because the seeded post had
        // none.
        AppDriver.row(list, 3).findViewById(R.id.comment_tv).performClick();
        View feed = page(MilieuFragment3.class).getView();
        ((android.widget.EditText) feed.findViewById(R.id.comment_et)).setText("加油！");
        AppDriver.clickText(main, "发送");
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.row(list, 3)).contains("周子墨: 加油！"), 5000);
        assertEquals("加油！", stored("找工作的第一周").getJSONArray("commentsList").getJSONObject(0).getString("content"));

        // Row 0 is the own post, so it carries a delete icon; confirming removes the post from the
        // store first and then from the row.
        AppDriver.row(list, 0).findViewById(R.id.ic_delete).performClick();
        AppDriver.clickInDialog("确定");
        AppDriver.waitFor(() -> stored("我的第一条动态") == null, 5000);
        AppDriver.waitFor(() -> !AppDriver.texts(AppDriver.row(list, 0)).contains("我的第一条动态"), 5000);
    }

    /** Another user's invite with an empty desc, bound into the row that showed my own invite, shows no delete button. */
    @Test
    public void recycledInviteRowWithEmptyDescHidesDelete() throws Exception
    {
        long now = System.currentTimeMillis();
        // Two type 12 invites are seeded. One is by 2005 with an empty desc, and the other is a
        // second newer, by 2001, with a filled desc, which puts the own invite at row 0 and the
        // other at row 3.
        server.store().insert("dynamics", "xid", post("2005", "").fluentPut("type", "12").fluentPut("desc", "")
                .fluentPut("timestamp", String.valueOf(now - 1000)));
        server.store().insert("dynamics", "xid", post("2001", "").fluentPut("type", "12").fluentPut("desc", "周末读书会|我买单|周六 14:00|北京 三里屯")
                .fluentPut("timestamp", String.valueOf(now)));
        openHome("2001");
        RecyclerView list = list(page(MilieuFragment3.class));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 3, 5000);
        assertEquals(java.util.Arrays.asList(12, -4, -3, 12), types(list).subList(0, 4));
        RecyclerView.ViewHolder holder = list.getChildViewHolder(AppDriver.row(list, 0));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ic_delete).getVisibility());

        // Binding position 3 into row 0's holder by hand reproduces a recycled row without
        // scrolling, and the delete icon that was VISIBLE must be reset to GONE.
        list.getAdapter().onBindViewHolder(holder, 3);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ic_delete).getVisibility());
    }

    /** A comment must hold 1 to 300 characters: an empty one is not sent, a longer one is refused. */
    @Test
    public void commentLength() throws Exception
    {
        RecyclerView list = openRecommendedWithPosts();
        assertTrue(AppDriver.texts(AppDriver.row(list, 3)).contains("找工作的第一周"));
        AppDriver.row(list, 3).findViewById(R.id.comment_tv).performClick();
        android.widget.EditText input = (android.widget.EditText) page(MilieuFragment3.class).getView().findViewById(R.id.comment_et);

        // With nothing typed, sending must leave the send label unchanged after 300 ms, which the
        // test takes as nothing having been sent.
        AppDriver.clickText(main, "发送");
        AppDriver.run(300);
        assertEquals("发送", AppDriver.<android.widget.TextView>find(page(MilieuFragment3.class).getView(), R.id.send_comment_tv).getText().toString());

        // new String(new char[n]).replace('\0', c) builds n copies of c. 301 characters is one
        // over the limit and gives the toast, while 300 is accepted and stored whole.
        input.setText(new String(new char[301]).replace('\0', '长'));
        AppDriver.clickText(main, "发送");
        assertEquals("评论过长，300字以内", AppDriver.lastToast());

        input.setText(new String(new char[300]).replace('\0', '长'));
        AppDriver.clickText(main, "发送");
        AppDriver.waitFor(() -> stored("找工作的第一周").getJSONArray("commentsList").size() == 1, 5000);
        assertEquals(300, stored("找工作的第一周").getJSONArray("commentsList").getJSONObject(0).getString("content").length());
    }

    /** Following a 21st user, with no post and no activity, answers 1020: its dialog shows and nothing is followed. */
    @Test
    public void followLimitShowsDialog() throws Exception
    {
        // Seventeen follow records for 2001 are stored, with followUserId "900" up to "9016".
        for (int i = 0; i < 17; i++)
        {
            server.store().insert("follows", "id", new JSONObject(true).fluentPut("userId", "2001").fluentPut("followUserId", "90" + i));
        }
        server.store().insert("dynamics", "xid", post("2005", "找工作的第一周"));
        openHome("2001");
        RecyclerView list = list(page(MilieuFragment3.class));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        assertTrue(AppDriver.texts(AppDriver.row(list, 0)).contains("找工作的第一周"));

        AppDriver.row(list, 0).findViewById(R.id.attention_tv).performClick();
        // The dialog is polled for because the refusal comes back after the tap; afterwards the
        // button keeps its unfollowed label and no follows record for 2005 exists.
        AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000);
        assertTrue(AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("已关注20个好友"));
        assertTrue(server.store().findAll("follows", "followUserId", "2005").isEmpty());
        assertEquals("关注", AppDriver.<android.widget.TextView>find(AppDriver.row(list, 0), R.id.attention_tv).getText().toString());
    }

    /** An audio answer in a feed row plays, pauses and resumes while its bar counts down the time left; another tab stops it. */
    @Test
    public void audioAnswer() throws Exception
    {
        // Every media source reports 12000 ms to Robolectric's player, matching the record's
        // duration, so the clock starts at 00:12.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(12000, 0));
        server.store().insert("dynamics", "xid", post("2004", "海外工作签证怎么办？").fluentPut("type", "1").fluentPut("questioner", "周子墨")
                .fluentPut("answerUrl", "{host}/files/answer_sample.mp3").fluentPut("duration", "12000"));
        openHome("2001");
        RecyclerView list = list(page(MilieuFragment3.class));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        View answer = AppDriver.row(list, 0);
        // The clock is read from whichever row currently shows the question, so it still works
        // after rebinding, while answer keeps the row view first found.
        java.util.concurrent.Callable<String> clock = () -> AppDriver.<android.widget.TextView>find(AppDriver.rowShowing(list, "海外工作签证怎么办？"), R.id.clock_tv).getText().toString();
        assertEquals("00:12", clock.call());

        // play_img toggles playback: play, pause, play. While paused, 1500 ms pass and the clock
        // stays at 00:11, and playing again brings it to 00:10.
        answer.findViewById(R.id.play_img).performClick();
        AppDriver.waitFor(() -> "00:11".equals(clock.call()), 5000);
        answer.findViewById(R.id.play_img).performClick();
        assertEquals(MP3PlayerService.STATE_PAUSED, AppDriver.player().getState());
        AppDriver.run(1500);
        assertEquals("00:11", clock.call());
        answer.findViewById(R.id.play_img).performClick();
        AppDriver.waitFor(() -> "00:10".equals(clock.call()), 5000);

        // Switching to another tab leaves the player paused, and back on the home tab the row's
        // clock shows the full 00:12 again.
        AppDriver.clickText(main, "约");
        assertEquals(MP3PlayerService.STATE_PAUSED, AppDriver.player().getState());
        AppDriver.clickText(main, "首页");
        AppDriver.run(100);
        assertEquals("00:12", clock.call());
    }

    /** An answer whose duration is not a whole number shows 00:00 in its feed row. */
    @Test
    public void answerWithFractionalDurationShowsNoTime() throws Exception
    {
        // A duration of "12000.5" is not a whole number, so the row shows 00:00 rather than the
        // 00:12 that 12000 gives.
        server.store().insert("dynamics", "xid", post("2004", "海外工作签证怎么办？").fluentPut("type", "1").fluentPut("questioner", "周子墨")
                .fluentPut("answerUrl", "{host}/files/answer_sample.mp3").fluentPut("duration", "12000.5"));
        openHome("2001");
        RecyclerView list = list(page(MilieuFragment3.class));
        AppDriver.waitFor(() -> AppDriver.rowShowing(list, "海外工作签证怎么办？") != null, 5000);
        assertEquals("00:00", AppDriver.<android.widget.TextView>find(AppDriver.rowShowing(list, "海外工作签证怎么办？"), R.id.clock_tv).getText().toString());
    }
}
