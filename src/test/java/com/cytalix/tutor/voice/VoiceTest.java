/*
 * Robolectric tests of the voice assistant, driven through the Microphone and Speaker test
 * classes: text given to Microphone.say is what the app gets when the speak or voice button is
 * next used, and Speaker.heard collects the lines spoken aloud. Each test signs in user 9006 on a
 * fresh server, opens the assistant from the home feed's quick tab or acts on a user's page,
 * speaks or types a request, and checks list rows, spoken lines, stored follows and started
 * activities. The list field is set by openFromQuickTab and read by the row helpers, so those
 * helpers work only after it.
 */
package com.cytalix.tutor.voice;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.speech.Microphone;
import com.baidu.tts.client.Speaker;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.activity.LetterDetailActivity;
import com.cytalix.tutor.ui.activity.NewsWebViewActivity;
import com.cytalix.tutor.ui.activity.UserDynamicSortActivity;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.UserSession;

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
public class VoiceTest
{
    private StubServer server;
    private Application app;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Both test classes hold static state, so they are cleared before each test to keep one
        // test's words out of the next.
        Microphone.clear();
        Speaker.heard.clear();
        TestServer.login(app, "9006");
    }

    private VoiceActivity openFromQuickTab() throws Exception
    {
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // Waits for at least three feed rows and binds row 2, so that row exists when tapText
        // searches for the assistant entry.
        AppDriver.waitFor(() -> feed.getAdapter().getItemCount() > 2, 8000);
        AppDriver.row(feed, 2);
        AppDriver.tapText(main, "语音助手");
        VoiceActivity voice = (VoiceActivity) AppDriver.openNext();
        // Kept in the field so that waitRows and rowTexts can read it.
        list = voice.findViewById(R.id.voice_message_rv);
        return voice;
    }

    /** Holds the speak button while the text is said; waits for the answer's rows. */
    private void say(VoiceActivity voice, String text, int rows) throws Exception
    {
        Microphone.say(text);
        View speak = voice.findViewById(R.id.voice_speak_rl);
        long t = SystemClock.uptimeMillis();
        // The DOWN and UP events share the down time t and the same point, making a 50 ms hold;
        // the UP ends the press, and the answer is awaited afterwards.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // rows is the total adapter count expected after the answer, not the number of rows added.
        waitRows(rows);
    }

    private void waitRows(int rows) throws Exception
    {
        // The count must match exactly, so a list that overshoots never satisfies the wait.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == rows, 5000);
    }

    private String rowTexts(int position)
    {
        return AppDriver.texts(AppDriver.row(list, position)).toString();
    }

    /** From the home quick tab: the greeting; "科技新闻" shows and reads the news; pause, go on and next act; details open the article. */
    @Test
    public void newsByVoice() throws Exception
    {
        VoiceActivity voice = openFromQuickTab();
        AppDriver.waitFor(() -> Speaker.heard.contains(app.getString(R.string.voice_greetings)), 5000);

        // Four rows after the request: the request itself shows at row 1 and the news card at row
        // 3.
        say(voice, "科技新闻", 4);
        assertTrue(rowTexts(1).contains("科技新闻"));
        assertTrue(rowTexts(3).contains("人工智能走进课堂"));
        // The spoken news is the title, a comma, then the article body as plain text.
        AppDriver.waitFor(() -> Speaker.heard.contains("人工智能走进课堂,多所海外大学今年开设人工智能通识课，面向全体本科生。 课程包括机器学习基础和伦理讨论。"), 5000);

        // The number of spoken lines is recorded before pausing; after 100 ms of running it must
        // be unchanged, while pausing has added two rows (6 in all) and the card's button now
        // reads "继续播放".
        int heard = Speaker.heard.size();
        AppDriver.row(list, 3).findViewById(R.id.playOrPause_tv).performClick();
        waitRows(6);
        AppDriver.run(100);
        assertEquals(heard, Speaker.heard.size());
        assertTrue(rowTexts(3).contains("继续播放"));
        // Going on adds two more rows (8) and two more spoken lines.
        AppDriver.row(list, 3).findViewById(R.id.playOrPause_tv).performClick();
        waitRows(8);
        AppDriver.waitFor(() -> Speaker.heard.size() == heard + 2, 5000);

        // Next adds three rows (11); the next article's card is row 10, and the last spoken line
        // starts with its title and a comma.
        AppDriver.row(list, 3).findViewById(R.id.next_tv).performClick();
        waitRows(11);
        assertTrue(rowTexts(10).contains("留学生创业大赛启动"));
        AppDriver.waitFor(() -> Speaker.heard.get(Speaker.heard.size() - 1).startsWith("留学生创业大赛启动,"), 5000);

        AppDriver.row(list, 10).findViewById(R.id.viewDetails_tv).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The article link is built from the server host, the article id and the session token;
        // NEWS_ID carries the same id, 9302.
        assertEquals(server.host() + "/files/share.html?type=22&xid=9302&token=" + UserSession.getToken(app), article.getStringExtra("URL"));
        assertEquals("9302", article.getStringExtra("NEWS_ID"));
    }

    /** A label without news is answered that none is left, and the answer shows. */
    @Test
    public void newsOfLabelWithoutNews() throws Exception
    {
        VoiceActivity voice = openFromQuickTab();
        // Three rows: the request and the answer, with no news card.
        say(voice, "活动资讯", 3);
        AppDriver.waitFor(() -> AppDriver.rowShowing(list, "没有更多资讯了") != null, 5000);
    }

    /**
     * Asserts that the pager inside the given row is on the expected page, then takes that page's
     * fragment from the adapter to reach its card list.
     */
    private RecyclerView page(int row, int page)
    {
        ViewPager pager = AppDriver.find(AppDriver.row(list, row), ViewPager.class);
        assertEquals(page, pager.getCurrentItem());
        android.support.v4.app.Fragment shown = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, page);
        return shown.getView().findViewById(R.id.layout_voice_vp_item_rv);
    }

    /** Schoolmates of a school show four a page; "下一页" turns the page; a follow is stored; a user asked for by name opens their page. */
    @Test
    public void schoolmatesByVoice() throws Exception
    {
        VoiceActivity voice = openFromQuickTab();
        say(voice, "哈佛大学的校友", 4);
        RecyclerView cards = page(3, 0);
        // The first page holds four schoolmates; the fifth appears on the next page, checked
        // further down.
        assertEquals(4, cards.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(AppDriver.row(cards, 1)).contains("李娜"));
        assertTrue(AppDriver.texts(AppDriver.row(cards, 0)).contains("互联网"));
        assertEquals(View.GONE, AppDriver.row(cards, 1).findViewById(R.id.tv_work_type).getVisibility());

        AppDriver.row(cards, 1).findViewById(R.id.tv_attention).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.row(cards, 1)).contains(app.getString(R.string.attentionEd)), 5000);
        // The follow is checked in the server's store as well as on screen: the first follows
        // record of 9006 points to 9002.
        assertEquals("9002", server.store().findAll("follows", "userId", "9006").get(0).getString("followUserId"));

        // "下一页" adds two rows (6) and turns the pager in row 3 to page 1 instead of adding a new
        // card list; run(100) lets the page change settle before it is read.
        say(voice, "下一页", 6);
        AppDriver.run(100);
        RecyclerView next = page(3, 1);
        assertEquals(1, next.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(AppDriver.row(next, 0)).contains("陈静"));

        // A name search adds three rows (9), and its single result sits in row 8.
        say(voice, "王芳", 9);
        RecyclerView named = page(8, 0);
        assertEquals(1, named.getAdapter().getItemCount());
        // Tapping the head opens that user's page with other_user_id 9003 and where set to true.
        AppDriver.row(named, 0).findViewById(R.id.iv_attention_head).performClick();
        Intent user = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCenterPagerActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("9003", user.getStringExtra("other_user_id"));
        assertTrue(user.getBooleanExtra("where", false));
    }

    /** A typed question is sent and answered as a spoken one ("牛津大学": its school card); an empty one is refused with its hint. */
    @Test
    public void typedQuestion() throws Exception
    {
        VoiceActivity voice = openFromQuickTab();
        voice.findViewById(R.id.voice_keyboard_iv).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_keyboard_rl).getVisibility());
        EditText input = voice.findViewById(R.id.keyBoard_ed);
        input.setText("牛津大学");
        // The send action is what submits the text; the typed text is then answered as a spoken
        // one would be.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitRows(4);
        assertTrue(rowTexts(1).contains("牛津大学"));
        assertTrue(rowTexts(2).contains("为你找到1所学校"));
        // The school card's texts are exactly its Chinese and its English name.
        assertEquals("[牛津大学, University of Oxford]", rowTexts(3));
        AppDriver.waitFor(() -> Speaker.heard.contains("为你找到1所学校"), 5000);

        // An empty send only shows the hint toast; after 300 ms the list still holds its 4 rows.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(app.getString(R.string.voice_send_message_hint), AppDriver.lastToast());
        AppDriver.run(300);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** The wake word on the recommended feed opens the assistant. */
    @Test
    public void wakeWordOnFeed() throws Exception
    {
        AppDriver.open(MainActivity.class, new Intent());
        // No assistant screen is opened first; hearing the wake word on the feed alone must start
        // VoiceActivity.
        Microphone.sayWakeWord("小留小留");
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(VoiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Peeks to wait and then gets to consume the start, so each call leaves no started activity
     * behind for the next one.
     */
    private Intent ask(UserCenterPagerActivity page, String text) throws Exception
    {
        Microphone.say(text);
        page.findViewById(R.id.voice_img).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        return shadowOf(app).getNextStartedActivity();
    }

    /** On a user's page the voice button asks about that user: a message needs a follow first; follow, message, and the about, help, activity and invitation pages. */
    @Test
    public void voiceOnUserPage() throws Exception
    {
        UserCenterPagerActivity page = AppDriver.open(UserCenterPagerActivity.class,
                new Intent().putExtra("other_user_id", "9002").putExtra("where", true));
        TextView follow = page.findViewById(R.id.attention_tv);
        // Waits until the page has loaded the follow state as not followed.
        AppDriver.waitFor(() -> "关注".equals(follow.getText().toString()), 5000);

        Microphone.say("给她发私信");
        page.findViewById(R.id.voice_img).performClick();
        AppDriver.waitFor(() -> Speaker.heard.contains("关注以后才能私信他"), 5000);
        // The refusal is spoken and nothing is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        Microphone.say("关注她");
        page.findViewById(R.id.voice_img).performClick();
        AppDriver.waitFor(() -> "已关注".equals(follow.getText().toString()), 5000);
        assertEquals("9002", server.store().findAll("follows", "userId", "9006").get(0).getString("followUserId"));

        Intent letter = ask(page, "给她发私信");
        assertEquals(LetterDetailActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("9002", letter.getStringExtra("USER_ID"));
        // asks and tabs are paired by index, so "她的帮扶" must open UserDynamicSortActivity on tab 3;
        // the default of -1 makes a missing index fail.
        String[] asks = {"介绍一下她", "她的帮扶", "她的活动", "她的邀约"};
        int[] tabs = {0, 3, 1, 2};
        for (int i = 0; i < asks.length; i++)
        {
            Intent sort = ask(page, asks[i]);
            assertEquals(UserDynamicSortActivity.class.getName(), sort.getComponent().getClassName());
            assertEquals(tabs[i], sort.getIntExtra("index", -1));
            assertEquals("9002", sort.getStringExtra("USER_ID"));
        }
    }
}
