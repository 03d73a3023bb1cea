package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brabevel.common.utils.PreferenceUtils;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.CytaLixApplication;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        SplashActivity.adFileName = null;
        SplashActivity.pendingAdFileName = null;
    }

    /** First launch, no ad on the server: the start code runs whole, the splash asks for pictures and the main screen follows. */
    @Test
    public void launchWithoutAdOpensMainScreen() throws Exception
    {
        server.store().remove("pictures", "type", "4");
        assertNotNull(CytaLixApplication.getApplicationContext());

        Activity splash = AppDriver.open(SplashActivity.class, new Intent());
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The answer to types 3,4 is cached: it holds the type-3 picture.
        assertTrue(PreferenceUtils.getString(app, SplashActivity.adCacheKey).contains("picture_3.png"));
    }

    /** A start whose main thread is busy past the countdown opens the main screen once, not once per queued tick. */
    @Test
    public void busyStartOpensMainScreenOnce() throws Exception
    {
        server.store().remove("pictures", "type", "4");
        AppDriver.open(SplashActivity.class, new Intent());
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Leaving the splash before its countdown ends opens no main screen afterwards. */
    @Test
    public void leavingSplashEarlyOpensNothing() throws Exception
    {
        server.store().remove("pictures", "type", "4");
        Activity splash = AppDriver.open(SplashActivity.class, new Intent());
        splash.onBackPressed();
        AppDriver.close(splash);
        shadowOf(app).clearNextStartedActivities(); // a slow open may have run the countdown out already
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The splash saves a served ad picture; the next launch shows it with its countdown, and skip opens the main screen. */
    @Test
    public void savedAdShowsOnNextLaunchAndSkips() throws Exception
    {
        AppDriver.open(SplashActivity.class, new Intent());
        AppDriver.waitFor(() -> PreferenceUtils.getString(app, SplashActivity.adCacheKey).contains("splash_ad.png"), 5000);
        AppDriver.waitFor(() -> shadowOf(app).getNextStartedActivity() != null, 5000);

        AppDriver.open(SplashActivity.class, new Intent());
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity ad = AppDriver.openNext();
        assertTrue(ad instanceof ADActivity);

        TextView time = (TextView) ad.findViewById(R.id.time_tv);
        assertEquals("3 s   跳过", time.getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.detail_tv).getVisibility());
        time.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    /** Tapping the picture of an ad with a link opens the linked page over the main screen, as the detail button does. */
    @Test
    public void adPictureWithLinkOpensLinkedPage() throws Exception
    {
        JSONObject cache = new JSONObject();
        cache.put("event", "0000");
        cache.put("data", JSONObject.parseObject("{\"list\":[{\"type\":4,\"url\":\"http://localhost/files/a.png\",\"linkUrl\":\"http://localhost/files/ad.html\"}]}"));
        PreferenceUtils.putString(app, SplashActivity.adCacheKey, cache.toJSONString());
        SplashActivity.adFileName = "a.png";

        Activity ad = AppDriver.open(ADActivity.class, new Intent());
        ad.findViewById(R.id.img).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(com.cytalix.tutor.ui.base.LHBaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost/files/ad.html", ((com.cytalix.tutor.bean.WebViewBean) page.getSerializableExtra("BASE_WEB_VIEW_BEAN")).getUrl());
        assertTrue(ad.isFinishing());
    }

    /** Without a tap the ad moves on by itself; an ad without a link has no detail button. */
    @Test
    public void adWithoutLinkMovesOnByItself() throws Exception
    {
        JSONObject cache = new JSONObject();
        cache.put("event", "0000");
        cache.put("data", JSONObject.parseObject("{\"list\":[{\"type\":4,\"url\":\"http://localhost/files/a.png\",\"linkUrl\":\"\"}]}"));
        PreferenceUtils.putString(app, SplashActivity.adCacheKey, cache.toJSONString());
        SplashActivity.adFileName = "a.png";

        Activity ad = AppDriver.open(ADActivity.class, new Intent());
        assertEquals(View.GONE, ad.findViewById(R.id.detail_tv).getVisibility());
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 4000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
