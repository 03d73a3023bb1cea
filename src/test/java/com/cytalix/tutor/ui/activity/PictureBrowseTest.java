/*
 * A Robolectric test opens a post's pictures in the browser, swipes to the second one and saves
 * it. It then compares the saved file's pixels with the server's source image and with the app's
 * watermark icon. The browser title shows position/total, and that text is how the swipe is
 * confirmed. assertNear allows a small colour drift, so the saved file need not match its source
 * pixel for pixel.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PictureBrowseTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // Only the reset is shared; each test logs in for itself.
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** A post's picture opens the browser; a swipe shows the next one; saving puts it, with the watermark, in the gallery folder. */
    @Test
    public void browseAndSavePicture() throws Exception
    {
        TestServer.login(app, "2001");
        // Opens the detail of post 2201 by id. The first child of img_rv opens the browser at the
        // first of three pictures.
        Activity detail = AppDriver.open(WitterDetailActivity.class, WitterDetailActivity.newIntentByWitterId(app, "2201", "2002", "5"));
        AppDriver.waitFor(() -> detail.findViewById(R.id.img_rv) != null, 5000);
        ((ViewGroup) detail.findViewById(R.id.img_rv)).getChildAt(0).performClick();
        Activity browse = AppDriver.openNext();
        TextView title = (TextView) browse.findViewById(R.id.title_tv);
        assertEquals("1/3", title.getText().toString());

        ViewPager pager = (ViewPager) browse.findViewById(R.id.viewpager);
        // Drags the pager left by 80% of its width, far enough for it to settle on the next page.
        AppDriver.swipe(pager, -pager.getWidth() * 0.8f);
        AppDriver.waitFor(() -> "2/3".equals(title.getText().toString()), 5000);

        // The pager's children are its pages. The page on screen is the child whose left edge
        // equals currentItem times the pager width, e.g. 1 × width for the second picture.
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
            {
                shown = pager.getChildAt(i);
            }
        }
        shown.performLongClick();
        AppDriver.clickInDialog("保存到手机");
        // The saved picture goes to a cytalix folder under external storage, and exactly one file
        // is expected there.
        File dir = new File(Environment.getExternalStorageDirectory(), "cytalix");
        AppDriver.waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1, 5000);

        Bitmap saved = BitmapFactory.decodeFile(dir.listFiles()[0].getPath());
        Bitmap picture = BitmapFactory.decodeFile("stubs/server/files/feed_2201_2.png");
        assertEquals(picture.getWidth(), saved.getWidth());
        // Pixel (200, 150), away from the watermark, must still match the second source picture,
        // feed_2201_2.
        assertNear(picture.getPixel(200, 150), saved.getPixel(200, 150));
        Bitmap mark = BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_camera_pic_logo);
        // 20 px in from the saved image's bottom-left corner, the pixel must match the watermark
        // icon's top-left pixel and differ from the source picture at (20, 280), which shows the
        // mark was drawn there.
        assertNear(mark.getPixel(0, 0), saved.getPixel(20, saved.getHeight() - 20));
        assertNotEquals(picture.getPixel(20, 280), saved.getPixel(20, saved.getHeight() - 20));
    }

    /**
     * Sums the absolute red, green and blue differences, ignoring alpha, and fails above 24; e.g.
     * every channel off by 8 gives 24 and passes, while one channel off by 25 fails.
     */
    private static void assertNear(int expected, int actual)
    {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        if (d > 24)
        {
            throw new AssertionError(Integer.toHexString(expected) + " != " + Integer.toHexString(actual));
        }
    }
}
