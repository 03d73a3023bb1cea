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

import com.brabevel.common.widget.banner.Banner;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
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

    /** The home feed's news row opens the article with the token; praise, unpraise, comment and share act on it. */
    @Test
    public void newsArticleFromFeed() throws Exception
    {
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.waitFor(() -> AppDriver.find(main.getWindow().getDecorView(), Banner.class) != null, 8000);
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
}
