package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    /** Scrolls the home feed to its news row, which follows the first post. */
    private static boolean scrollFeedToNews(Activity main)
    {
        RecyclerView feed = AppDriver.find(main.getWindow().getDecorView(), RecyclerView.class);
        if (feed != null)
        {
            feed.scrollToPosition(1);
        }
        return true;
    }

    /** The home feed's news row opens the article with the token; praise, unpraise, comment and share act on it. */
    @Test
    public void newsArticleFromFeed() throws Exception
    {
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.waitFor(() -> scrollFeedToNews(main) && AppDriver.find(main.getWindow().getDecorView(), Banner.class) != null, 8000);
        Banner banner = AppDriver.find(main.getWindow().getDecorView(), Banner.class);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        NewsWebViewActivity news = (NewsWebViewActivity) AppDriver.openNext();

        String newsId = news.getIntent().getStringExtra(NewsWebViewActivity.NEWS_ID_EXTRA);
        assertEquals(server.host() + "/files/share.html?type=22&xid=" + newsId + "&token=" + UserSession.getToken2(app),
                shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
        TextView praise = news.findViewById(R.id.praise_tv);
        TextView comments = news.findViewById(R.id.comment_tv);
        int favors = server.store().find("news", "id", newsId).getJSONArray("favorUsers").size();
        AppDriver.waitFor(() -> praise.getText().toString().equals(favors == 0 ? "" : favors + ""), 5000);

        praise.performClick();
        AppDriver.waitFor(() -> praise.getText().toString().equals(favors + 1 + ""), 5000);
        assertTrue(server.store().find("news", "id", newsId).getJSONArray("favorUsers").contains("3001"));
        praise.performClick();
        AppDriver.waitFor(() -> praise.getText().toString().equals(favors == 0 ? "" : favors + ""), 5000);
        assertTrue(!server.store().find("news", "id", newsId).getJSONArray("favorUsers").contains("3001"));

        int count = server.store().findAll("newsComments", "newsTimesId", newsId).size();
        TextView edit = news.findViewById(R.id.comment_et);
        edit.setText("说得好");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.waitFor(() -> comments.getText().toString().equals(count + 1 + ""), 5000);
        assertEquals(count + 1, server.store().findAll("newsComments", "newsTimesId", newsId).size());
        assertEquals("", edit.getText().toString());

        news.findViewById(R.id.right_image).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.tv_wx));
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_wb).getVisibility());
    }

    /** The comment list pages; a reply to a comment is stored and shown; replies under a comment take a reply and their count returns to the list. */
    @Test
    public void newsComments() throws Exception
    {
        int total = 0;
        for (JSONObject c : server.store().findAll("newsComments", "newsTimesId", "3201"))
        {
            total += c.getString("topId").isEmpty() ? 1 : 0;
        }
        int all = total;
        NewsCommentListActivity list = AppDriver.open(NewsCommentListActivity.class, new Intent().putExtra("news_id", "3201"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 20, 5000);
        AppDriver.pullUp(list.findViewById(R.id.smart_layout));
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == all, 5000);
        rows.scrollToPosition(0);
        AppDriver.run(100);

        AppDriver.rowShowing(rows, "第24条评论").findViewById(R.id.comment_tv).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.editTextBodyLl).getVisibility());
        ((TextView) list.findViewById(R.id.comment_et)).setText("同问");
        list.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.rowShowing(rows, "第24条评论")).toString().contains("同问"), 5000);
        JSONObject reply = server.store().find("newsComments", "content", "同问");
        assertEquals("3324", reply.getString("topId"));
        assertEquals("3001", reply.getString("userId"));

        AppDriver.clickText(list, "共22条回复>");
        NewsCommentReplyListActivity replies = (NewsCommentReplyListActivity) AppDriver.openNext();
        RecyclerView replyRows = replies.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> replyRows.getAdapter().getItemCount() == 20, 5000);
        assertNotNull(AppDriver.findByText(replies.getWindow().getDecorView(), "22条回复"));
        replyRows.getChildAt(0).performClick();
        ((TextView) replies.findViewById(R.id.comment_et)).setText("谢谢分享");
        replies.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> AppDriver.findByText(replies.getWindow().getDecorView(), "23条回复") != null, 5000);
        assertEquals("3325", server.store().find("newsComments", "content", "谢谢分享").getString("topId"));

        replies.onBackPressed();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        AppDriver.run(100);
        assertNotNull(AppDriver.findByText(list.getWindow().getDecorView(), "共23条回复>"));
    }

    /** The home feed's news tab opens the labels; the first label's news pages; a label without news shows its empty text. */
    @Test
    public void newsByLabel() throws Exception
    {
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.waitFor(() -> scrollFeedToNews(main) && AppDriver.findByText(main.getWindow().getDecorView(), "资讯") != null, 8000);
        AppDriver.tapText(main, "资讯");
        TimesLabelListActivity labels = (TimesLabelListActivity) AppDriver.openNext();
        ViewPager pager = labels.findViewById(R.id.view_pager);
        AppDriver.waitFor(() -> pager.getAdapter() != null, 5000);
        View first = ((FragmentTabAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView news = first.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> news.getAdapter().getItemCount() == 20, 5000);
        AppDriver.pullUp(first.findViewById(R.id.smart_refresh));
        int total = server.store().findAll("news", "labelId", "3101").size();
        AppDriver.waitFor(() -> news.getAdapter().getItemCount() == total, 5000);

        AppDriver.tapText(labels, "活动");
        assertEquals(3, pager.getCurrentItem());
        View empty = ((FragmentTabAdapter) pager.getAdapter()).getItem(3).getView();
        AppDriver.waitFor(() -> AppDriver.findByText(empty, "这里什么也没有") != null, 5000);
    }
}
