/*
 * Robolectric test of publishing a post. It starts at the centre tab of MainActivity and goes
 * through the text editor, the picture picker and the place list. The editor then hands the upload
 * to DynamicPublishService, which the test runs itself. The stub store is then checked for the
 * post. The home following feed and the Me tab's post list are both expected to show it first.
 * Each step waits on a visible change before the next click, because the screens load their data
 * after they open.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.service.DynamicPublishService;
import com.cytalix.tutor.ui.fragment.MainWitterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublishTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** The centre tab's menu, a text with two pictures and a place: uploaded, published, first in the following feed and in my posts. */
    @Test
    public void publishTextWithPicturesAndPlace() throws Exception
    {
        // Two pictures are placed in the gallery before the app starts, so the picker's grid is
        // expected to hold exactly two.
        AppDriver.putInGallery("feed_2201_1.png", "feed_2201_2.png");
        TestServer.login(app, "2001");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "发布");
        Activity menu = AppDriver.openNext();
        AppDriver.clickText(menu, "文字");
        Activity publish = AppDriver.openNext();
        ((EditText) publish.findViewById(R.id.content_et)).setText("春天的公园");

        // Row 0 of the photo list opens the picture picker.
        AppDriver.row((RecyclerView) publish.findViewById(R.id.add_photo_view), 0).performClick();
        Activity picker = AppDriver.openNext();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv);
        AppDriver.waitFor(() -> grid.getAdapter().getItemCount() == 2, 5000);
        AppDriver.row(grid, 0).performClick();
        // Each pick is confirmed by the button's count, 确定(1) then 确定(2), so the second click
        // comes only after the first is counted.
        AppDriver.waitFor(() -> AppDriver.findByText(picker.getWindow().getDecorView(), "确定(1)") != null, 5000);
        AppDriver.row(grid, 1).performClick();
        AppDriver.waitFor(() -> AppDriver.findByText(picker.getWindow().getDecorView(), "确定(2)") != null, 5000);
        AppDriver.clickText(picker, "确定(2)");
        // The picker's result is passed back to the publish screen.
        AppDriver.deliverResult(publish, picker);
        // Two picked pictures give three rows in the photo list.
        assertEquals(3, ((RecyclerView) publish.findViewById(R.id.add_photo_view)).getAdapter().getItemCount());

        AppDriver.clickText(publish, "所在位置");
        Activity places = AppDriver.openNext();
        RecyclerView placeList = (RecyclerView) places.findViewById(R.id.recycler_view);
        // More than two places must load so that row 2, the one chosen below, exists.
        AppDriver.waitFor(() -> placeList.getAdapter().getItemCount() > 2, 5000);
        String place = ((TextView) AppDriver.row(placeList, 2).findViewById(R.id.tv_address_name)).getText().toString();
        AppDriver.row(placeList, 2).performClick();
        // The location text ends with a dot and the chosen place name; the whole text is kept to
        // compare with the stored post.
        AppDriver.waitFor(() -> ((TextView) publish.findViewById(R.id.location_tv)).getText().toString().endsWith("." + place), 5000);
        String location = ((TextView) publish.findViewById(R.id.location_tv)).getText().toString();

        AppDriver.clickText(publish, "发布");
        // The publish screen finishes at once; the upload goes on in DynamicPublishService.
        assertTrue(publish.isFinishing());
        // Robolectric records started services without running them, so the test runs the publish
        // service itself.
        AppDriver.runStartedService(DynamicPublishService.class);
        // Up to 10000 ms is allowed here, since the picture uploads come before the post is
        // stored.
        AppDriver.waitFor(() -> server.store().find("dynamics", "content", "春天的公园") != null, 10000);
        JSONObject post = server.store().find("dynamics", "content", "春天的公园");
        assertEquals("2001", post.getString("userId"));
        // imgUrlZip holds the uploaded picture addresses separated by commas, one for each of the
        // two pictures.
        assertEquals(2, post.getString("imgUrlZip").split(",").length);
        assertEquals(location, post.getString("location"));

        // The home fragment is the first in main's fragment manager. After publishing, its pager
        // is expected on page 1, the following feed, with the new post in the top row.
        MainWitterFragment home = (MainWitterFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, home.viewPager.getCurrentItem());
        RecyclerView following = (RecyclerView) home.viewPager.getChildAt(1).findViewById(R.id.recycler_view);
        assertTrue(AppDriver.texts(AppDriver.row(following, 0)).contains("春天的公园"));

        AppDriver.clickText(main, "我的");
        // The Me tab's post count must read 1条 before its entry is opened.
        AppDriver.waitFor(() -> "1条".equals(AppDriver.textOf(main, R.id.witter_count_tv)), 5000);
        main.findViewById(R.id.witter_layout).performClick();
        Activity mine = AppDriver.openNext();
        // My posts open in InnerSingleFragmentActivity, and the new post is expected as its first
        // row.
        assertEquals(InnerSingleFragmentActivity.class, mine.getClass());
        RecyclerView myPosts = (RecyclerView) mine.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> myPosts.getAdapter().getItemCount() > 0, 5000);
        assertTrue(AppDriver.texts(AppDriver.row(myPosts, 0)).contains("春天的公园"));
    }
}
