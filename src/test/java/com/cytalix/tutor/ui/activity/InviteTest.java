package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** The invite tab pages its two-column list; an invite opens its page, where its owner shares it and deletes it. */
    @Test
    public void inviteTab() throws Exception
    {
        for (int i = 0; i < 20; i++)
        {
            server.store().insert("invites", "inviteId", new JSONObject(true).fluentPut("userId", "5902")
                    .fluentPut("topic", "旧邀约" + i).fluentPut("cost", "AA").fluentPut("activityStartTime", "5月1日")
                    .fluentPut("activityPlace", "北京").fluentPut("inviteImgurls", "{host}/files/invite_5001.png")
                    .fluentPut("size", "60*80").fluentPut("inviteCreateTime", "2024-01-01 00:00:" + (10 + i)));
        }
        int all = server.store().all("invites").size();
        TestServer.login(app, "5901");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "约");
        AppDriver.waitFor(() -> inviteTab(main) != null, 5000);
        View tab = inviteTab(main);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20, 5000);
        assertEquals(2, ((android.support.v7.widget.StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        AppDriver.pullUp(tab.findViewById(R.id.smart_refresh));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == all, 5000);

        list.scrollToPosition(0);
        AppDriver.run(100);
        AppDriver.rowShowing(list, "留学经验分享").performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity detail = AppDriver.openNext();
        android.webkit.WebView web = AppDriver.find(detail.getWindow().getDecorView(), android.webkit.WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches(".*type=33.*&inviteId=5003"));
        AppDriver.waitFor(() -> detail.findViewById(R.id.right_image).getVisibility() == View.VISIBLE, 5000);

        detail.findViewById(R.id.right_image).performClick();
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertTrue(toWeChat.getStringExtra("_wxwebpageobject_webpageUrl").endsWith("&inviteId=5003"));
        assertEquals("【海归约】留学经验分享", toWeChat.getStringExtra("_wxobject_title"));

        detail.findViewById(R.id.right_image).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        AppDriver.waitFor(detail::isFinishing, 5000);
        assertEquals("删除成功", AppDriver.lastToast());
        assertNull(server.store().find("invites", "inviteId", "5003"));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == all - 1, 5000);
        assertNull(AppDriver.rowShowing(list, "留学经验分享"));
    }

    private static View inviteTab(MainActivity main)
    {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
        {
            if (f instanceof com.cytalix.tutor.ui.fragment.InviteListFragment)
            {
                return f.getView();
            }
        }
        return null;
    }
}
