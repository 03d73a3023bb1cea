/*
 * Checks the share sheets of several screens, logged in as user 9006 against a fresh stub server.
 * Each test reaches a screen, opens its sheet with share and taps an entry by its text. It then
 * reads what left the app: the intent the WeChat SDK starts, the service started for publishing,
 * or the messages recorded by WbShareHandler. fromPostDetail reaches the article and invite
 * screens by tapping through a post's detail page. Every expected share address is built from the
 * stub server's host.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "9006");
    }

    /** Taps the share button and, when the sheet shows, the entry with the given text. */
    private static void share(Activity screen, int button, String entry) throws Exception
    {
        screen.findViewById(button).performClick();
        // Waits for a dialog that is not only created but showing, so the entry is looked for once
        // the sheet is up.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        AppDriver.clickInDialog(entry);
    }

    /** The request the WeChat SDK hands to WeChat: the page's address and the scene. */
    private void assertWeChatRequest(String url, int scene)
    {
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(url, toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        // With -1 as the default, a request that carries no scene fails the check instead of
        // matching a real scene value.
        assertEquals(scene, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    private <T extends Activity> T fromPostDetail(String xid, String type, int tapped) throws Exception
    {
        WitterDetailActivity detail = AppDriver.open(WitterDetailActivity.class, WitterDetailActivity.newIntentByWitterId(app, xid, "2003", type));
        AppDriver.waitFor(() -> detail.findViewById(tapped) != null, 5000);
        detail.findViewById(tapped).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        // The started screen is returned as whatever activity type the caller assigns it to. The
        // cast is unchecked, so a wrong type only fails at the caller's assignment.
        @SuppressWarnings("unchecked") T next = (T) AppDriver.openNext();
        return next;
    }

    /** A post's article, a user and an invite go to WeChat as web pages; the article's "留海圈" opens the publish screen filled in with it. */
    @Test
    public void shareToWeChatAndLiuhai() throws Exception
    {
        CommonWebViewWithShareActivity article = fromPostDetail("2205", "8", R.id.img_layout);
        share(article, R.id.right_image, "微信好友");
        // A post of type 8 shares the address with type=8 and its xid, and the same address must
        // come back in the publish bean.
        String url = server.host() + "/files/share.html?type=8&xid=2205";
        assertWeChatRequest(url, SendMessageToWX.Req.WXSceneSession);
        share(article, R.id.right_image, "留海圈");
        PublishMeActivity publish = (PublishMeActivity) AppDriver.openNext();
        assertEquals("海归求职：简历怎么写", AppDriver.textOf(publish, R.id.share_title_tv));
        AppDriver.clickText(publish, "发布");
        // Publishing is handed to a service. The bean in its intent carries the shared item's
        // type, its address, and its xid as extId.
        DynamicPublishBean bean = (DynamicPublishBean) shadowOf(app).getNextStartedService().getSerializableExtra("publish_bean");
        assertEquals("8", bean.getType());
        assertEquals(url, bean.getUrl());
        assertEquals("2205", bean.getExtId());

        UserCenterPagerActivity user = AppDriver.open(UserCenterPagerActivity.class, new Intent().putExtra("other_user_id", "9002"));
        AppDriver.waitFor(() -> "李娜".equals(AppDriver.textOf(user, R.id.nick_name_tv)), 5000);
        share(user, R.id.more_img, "朋友圈");
        assertWeChatRequest(server.host() + "/files/share.html?type=2&xid=9002", SendMessageToWX.Req.WXSceneTimeline);

        InviteDetailWebView invite = fromPostDetail("2206", "12", R.id.detail_layout);
        AppDriver.waitFor(() -> invite.findViewById(R.id.right_image).getVisibility() == View.VISIBLE, 5000);
        share(invite, R.id.right_image, "微信好友");
        // For the invite opened from post 2206 of type 12, the address carries type=33, an empty
        // xid and the invite id.
        assertWeChatRequest(server.host() + "/files/share.html?type=33&xid=&inviteId=2206", SendMessageToWX.Req.WXSceneSession);
    }

    /** A news article goes to Weibo once its app is installed: the message holds the title and address; done shows its toast, cancelled none. */
    @Test
    public void shareNewsToWeibo() throws Exception
    {
        // WbShareHandler.shared collects every message handed over for Weibo and, like result, is
        // static. So it is cleared first, and result is set back to SUCCESS at the end.
        WbShareHandler.shared.clear();
        String title = server.store().find("news", "id", "3201").getString("title");
        NewsWebViewActivity news = AppDriver.open(NewsWebViewActivity.class,
                new Intent().putExtra("URL", server.host() + "/files/share.html?type=22&xid=3201").putExtra("NEWS_ID", "3201"));
        AppDriver.waitFor(() -> ((TextView) news.findViewById(R.id.praise_tv)).getCompoundDrawables()[0] != null, 5000);
        share(news, R.id.right_image, "微博");
        assertEquals("请先安装微博客户端", AppDriver.lastToast());
        // Without the Weibo package installed, the entry only shows the install toast and hands
        // nothing over.
        assertTrue(WbShareHandler.shared.isEmpty());

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        WbShareHandler.result = WbShareHandler.SUCCESS;
        share(news, R.id.right_image, "微博");
        // The message text is the news title, a line break and the share address. It uses type=21
        // although the page was opened with a type=22 address.
        assertEquals(title + "\n" + server.host() + "/files/share.html?type=21&xid=3201", WbShareHandler.shared.get(0).textObject.text);
        news.onNewIntent(new Intent());
        // onNewIntent delivers WbShareHandler.result back to the page; on success the page shows a
        // toast whose text ends in a space.
        assertEquals("微博分享成功 ", AppDriver.lastToast());

        WbShareHandler.result = WbShareHandler.CANCEL;
        share(news, R.id.right_image, "微博");
        int toasts = ShadowToast.shownToastCount();
        news.onNewIntent(new Intent());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The cancelled share still handed its message over, which makes 2, but it shows no toast.
        assertEquals(2, WbShareHandler.shared.size());
        WbShareHandler.result = WbShareHandler.SUCCESS;
    }
}
