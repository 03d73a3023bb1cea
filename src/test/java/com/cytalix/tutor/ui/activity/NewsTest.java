/*
 * Tests news articles and their comments. It covers the article web page opened from the home
 * feed's banner, the praise and comment counts in its bottom bar, and the news label tabs. It also
 * covers the comment list and a comment's reply list, with paging, replies and deletion. setUp
 * logs user 3001 in on a fresh stub server, and most checks compare what a screen shows with the
 * server's news and newsComments stores. A reply count changed in the reply list returns to the
 * comment list as an activity result, which deliverResult passes back.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import com.brabevel.common.widget.banner.Banner;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "3001");
    }

    /** The home feed's news row (below the first post) opens the article with the token; praise, unpraise, comment and share act on it. */
    @Test
    public void newsArticleFromFeed() throws Exception
    {
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        RecyclerView feed = AppDriver.find(main.getWindow().getDecorView(), RecyclerView.class);
        // The feed fills after loading; more than 2 rows means the news row at position 1 is
        // there.
        AppDriver.waitFor(() -> feed.getAdapter().getItemCount() > 2, 8000);
        feed.scrollToPosition(1);
        AppDriver.waitFor(() -> AppDriver.find(main.getWindow().getDecorView(), Banner.class) != null, 5000);
        Banner banner = AppDriver.find(main.getWindow().getDecorView(), Banner.class);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        NewsWebViewActivity news = (NewsWebViewActivity) AppDriver.openNext();

        String newsId = news.getIntent().getStringExtra(NewsWebViewActivity.NEWS_ID_EXTRA);
        // The web view loads the share page with type 22, the news id as xid and the session token
        // appended.
        assertEquals(server.host() + "/files/share.html?type=22&xid=" + newsId + "&token=" + UserSession.getToken(app),
                shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
        TextView praise = news.findViewById(R.id.praise_tv);
        TextView comments = news.findViewById(R.id.comment_tv);
        int favors = server.store().find("news", "id", newsId).getJSONArray("favorUsers").size();
        // The praise label is empty when nobody has praised and otherwise shows the count: 2
        // favorUsers reads "2", and 0 reads "".
        AppDriver.waitFor(() -> praise.getText().toString().equals(favors == 0 ? "" : favors + ""), 5000);

        // Praising adds 3001 to favorUsers and raises the label by one; a second tap takes both
        // back.
        praise.performClick();
        AppDriver.waitFor(() -> praise.getText().toString().equals(favors + 1 + ""), 5000);
        assertTrue(server.store().find("news", "id", newsId).getJSONArray("favorUsers").contains("3001"));
        praise.performClick();
        AppDriver.waitFor(() -> praise.getText().toString().equals(favors == 0 ? "" : favors + ""), 5000);
        assertTrue(!server.store().find("news", "id", newsId).getJSONArray("favorUsers").contains("3001"));

        int count = server.store().findAll("newsComments", "newsTimesId", newsId).size();
        TextView edit = news.findViewById(R.id.comment_et);
        edit.setText("说得好");
        // The keyboard's send action posts the comment; the count label rises by one and the input
        // is cleared.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.waitFor(() -> comments.getText().toString().equals(count + 1 + ""), 5000);
        assertEquals(count + 1, server.store().findAll("newsComments", "newsTimesId", newsId).size());
        assertEquals("", edit.getText().toString());

        // The right image opens the share dialog; the test checks that its tv_wx entry exists and
        // that tv_wb is visible.
        news.findViewById(R.id.right_image).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.tv_wx));
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_wb).getVisibility());
    }

    /** From the article's comment count: the comment list pages; a reply to a comment is stored and shown; replies under a comment take a reply and their count returns to the list. */
    @Test
    public void newsComments() throws Exception
    {
        // Counts only the top-level comments of news 3201, those with an empty topId, since a
        // reply carries the id of the comment it answers. The list shows this many once all pages
        // are in.
        int total = 0;
        for (JSONObject c : server.store().findAll("newsComments", "newsTimesId", "3201"))
        {
            total += c.getString("topId").isEmpty() ? 1 : 0;
        }
        // Copied into a final local so the lambda below can use it.
        int all = total;
        NewsWebViewActivity news = AppDriver.open(NewsWebViewActivity.class, new Intent()
                .putExtra(NewsWebViewActivity.URL_EXTRA, server.host() + "/files/share.html?type=22&xid=3201")
                .putExtra(NewsWebViewActivity.NEWS_ID_EXTRA, "3201"));
        TextView count = news.findViewById(R.id.comment_tv);
        AppDriver.waitFor(() -> count.getText().length() > 0, 5000);
        count.performClick();
        NewsCommentListActivity list = (NewsCommentListActivity) AppDriver.openNext();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The first page holds 20 comments; a pull-up loads the rest until the row count equals
        // the top-level count.
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 20, 5000);
        AppDriver.pullUp(list.findViewById(R.id.smart_layout));
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == all, 5000);
        // Scrolling back and running for 100 ms lays out the top rows, so rowShowing can find the
        // 24th comment.
        rows.scrollToPosition(0);
        AppDriver.run(100);

        // The row's comment_tv opens the reply input under the list.
        AppDriver.rowShowing(rows, "第24条评论").findViewById(R.id.comment_tv).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.editTextBodyLl).getVisibility());
        ((TextView) list.findViewById(R.id.comment_et)).setText("同问");
        list.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.rowShowing(rows, "第24条评论")).toString().contains("同问"), 5000);
        JSONObject reply = server.store().find("newsComments", "content", "同问");
        // The reply is stored under comment 3324 by user 3001, and it shows in that comment's row.
        assertEquals("3324", reply.getString("topId"));
        assertEquals("3001", reply.getString("userId"));

        // Comment 3324 reads 共22条回复> (22 replies in all); tapping it opens its reply list, whose
        // first page holds 20.
        AppDriver.clickText(list, "共22条回复>");
        NewsCommentReplyListActivity replies = (NewsCommentReplyListActivity) AppDriver.openNext();
        RecyclerView replyRows = replies.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> replyRows.getAdapter().getItemCount() == 20, 5000);
        assertNotNull(AppDriver.findByText(replies.getWindow().getDecorView(), "22条回复"));
        // Tapping a reply row opens the input for answering it; the new reply is stored with topId
        // 3325, and the header rises to 23.
        replyRows.getChildAt(0).performClick();
        ((TextView) replies.findViewById(R.id.comment_et)).setText("谢谢分享");
        replies.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> AppDriver.findByText(replies.getWindow().getDecorView(), "23条回复") != null, 5000);
        assertEquals("3325", server.store().find("newsComments", "content", "谢谢分享").getString("topId"));

        // On back, the reply list's result carries the new count, and deliverResult hands it to
        // the comment list, which updates the row to 共23条回复>.
        replies.onBackPressed();
        AppDriver.deliverResult(list, replies);
        AppDriver.run(100);
        assertNotNull(AppDriver.findByText(list.getWindow().getDecorView(), "共23条回复>"));
    }

    /** A reply sent offline fails and leaves the send button ready; back online, a tap on it sends the reply. */
    @Test
    public void replyFailedOfflineIsSentAgain() throws Exception
    {
        NewsCommentListActivity list = AppDriver.open(NewsCommentListActivity.class, new Intent().putExtra("news_id", "3201"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "第24条评论") != null, 5000);
        AppDriver.rowShowing(rows, "第24条评论").findViewById(R.id.comment_tv).performClick();
        ((TextView) list.findViewById(R.id.comment_et)).setText("同问");
        // The current network info is kept so it can be restored; setting it to null leaves the
        // app with no connection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.clickText(list, "发送");
        // The failed send must leave the send button clickable rather than stuck waiting.
        assertTrue(list.findViewById(R.id.send_comment_tv).isClickable());

        // With the network restored, the same tap sends the reply.
        shadowOf(cm).setActiveNetworkInfo(online);
        AppDriver.clickText(list, "发送");
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.rowShowing(rows, "第24条评论")).toString().contains("同问"), 5000);
    }

    /** The home feed's quick tab for news (below the news row) opens the labels; the first label's news pages; a label without news shows its empty text. */
    @Test
    public void newsByLabel() throws Exception
    {
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        RecyclerView feed = AppDriver.find(main.getWindow().getDecorView(), RecyclerView.class);
        AppDriver.waitFor(() -> feed.getAdapter().getItemCount() > 2, 8000);
        // Position 2 holds the quick tabs, including 资讯 (news), which opens
        // TimesLabelListActivity.
        feed.scrollToPosition(2);
        AppDriver.waitFor(() -> AppDriver.findByText(main.getWindow().getDecorView(), "资讯") != null, 5000);
        AppDriver.tapText(main, "资讯");
        TimesLabelListActivity labels = (TimesLabelListActivity) AppDriver.openNext();
        ViewPager pager = labels.findViewById(R.id.view_pager);
        AppDriver.waitFor(() -> pager.getAdapter() != null, 5000);
        // Reads the first tab's fragment view through the adapter; its list shows 20 news, then
        // all of label 3101's news after a pull-up.
        View first = ((FragmentTabAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView news = first.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> news.getAdapter().getItemCount() == 20, 5000);
        AppDriver.pullUp(first.findViewById(R.id.smart_refresh));
        int total = server.store().findAll("news", "labelId", "3101").size();
        AppDriver.waitFor(() -> news.getAdapter().getItemCount() == total, 5000);

        // The 活动 tab is index 3 and has no news, so its page shows the empty text.
        AppDriver.tapText(labels, "活动");
        assertEquals(3, pager.getCurrentItem());
        View empty = ((FragmentTabAdapter) pager.getAdapter()).getItem(3).getView();
        AppDriver.waitFor(() -> AppDriver.findByText(empty, "这里什么也没有") != null, 5000);
    }

    /** A three-picture news with only two pictures still shows in its label's list. */
    @Test
    public void threePictureNewsWithTwoPictures() throws Exception
    {
        JSONObject item = new JSONObject();
        item.put("labelId", "3104");
        item.put("title", "两张图的资讯");
        // A three-picture news item (coverType 2) with only two comma-separated cover URLs must
        // still appear as a row.
        item.put("coverType", 2);
        item.put("coverUrl", "{host}/files/news_cover_a.png,{host}/files/news_cover_b.png");
        item.put("releaseTime", "1715007200000");
        server.store().insert("news", "id", item);
        // The index extra 活动 opens the label screen on tab 3, where this item's label 3104 is
        // listed.
        TimesLabelListActivity labels = AppDriver.open(TimesLabelListActivity.class, new Intent().putExtra("index", "活动"));
        ViewPager pager = labels.findViewById(R.id.view_pager);
        AppDriver.waitFor(() -> pager.getAdapter() != null, 5000);
        RecyclerView news = ((FragmentTabAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(news, "两张图的资讯") != null, 5000);
    }

    /** The article's comment bar: with no comments the count only opens the input; empty text is not sent; a refused comment leaves the bar able to send again. */
    @Test
    public void articleCommentBarRules() throws Exception
    {
        // News 3299 does not exist on the server, so any comment on it is refused.
        NewsWebViewActivity news = AppDriver.open(NewsWebViewActivity.class, new Intent()
                .putExtra(NewsWebViewActivity.URL_EXTRA, server.host() + "/files/share.html?type=22&xid=3299")
                .putExtra(NewsWebViewActivity.NEWS_ID_EXTRA, "3299"));
        TextView edit = news.findViewById(R.id.comment_et);
        // With no comments, tapping the count only focuses the input and starts no comment list.
        news.findViewById(R.id.comment_tv).performClick();
        assertTrue(edit.hasFocus());
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty send is stopped on the device with a toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.waitFor(() -> "请输入评论内容".equals(AppDriver.lastToast()), 2000);
        edit.setText("好文");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.waitFor(() -> "该资讯不存在".equals(AppDriver.lastToast()), 5000);
        // After a refusal the bar must be able to send again: the next send gives one more toast
        // with the same refusal.
        int toasts = ShadowToast.shownToastCount();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1, 5000);
        assertEquals("该资讯不存在", AppDriver.lastToast());
    }

    /** Among a comment's replies my own opens the delete dialog; deleting it lowers the count handed back to the list. */
    @Test
    public void ownReplyIsDeleted() throws Exception
    {
        // click_pos is the row of comment 3324 in the comment list; it comes back unchanged in the
        // result.
        NewsCommentReplyListActivity replies = AppDriver.open(NewsCommentReplyListActivity.class,
                new Intent().putExtra("comment_id", "3324").putExtra("click_pos", 1));
        RecyclerView rows = replies.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "我也这么觉得") != null, 5000);
        assertNotNull(AppDriver.findByText(replies.getWindow().getDecorView(), "2条回复"));
        // Tapping one of my own replies opens a dialog offering 删除 (delete).
        AppDriver.rowShowing(rows, "我也这么觉得").performClick();
        AppDriver.clickInDialog("删除");
        AppDriver.waitFor(() -> AppDriver.findByText(replies.getWindow().getDecorView(), "1条回复") != null, 5000);
        assertNull(AppDriver.rowShowing(rows, "我也这么觉得"));
        // The deleted reply, id 3349, is gone from the store and its row from the list, and the
        // header drops from 2 to 1.
        assertNull(server.store().find("newsComments", "id", "3349"));

        replies.onBackPressed();
        // The back press sets the result: a comment_count of 1 for the list to show, and the same
        // click_pos.
        assertEquals(1, shadowOf(replies).getResultIntent().getIntExtra("comment_count", -1));
        assertEquals(1, shadowOf(replies).getResultIntent().getIntExtra("click_pos", -1));
    }
}
