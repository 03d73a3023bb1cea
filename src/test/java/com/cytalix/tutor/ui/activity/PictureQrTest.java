/*
 * Robolectric tests open a single post picture in the browser with user 9006 logged in and check
 * the sheet a long press brings up. A picture holding a QR code offers recognition, and choosing
 * it opens the linked page in the web view. A picture without one hides that option and can be
 * saved with a watermark. openPicture reaches the browser through the post's detail page, and
 * longPress returns the dialog that the press raised. near compares the saved colours channel by
 * channel.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brabevel.common.widget.LargeImageView.LargeImageView;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureQrTest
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

    /** A post's single picture, opened from its detail page into the picture browser. */
    private WitterPictureBrowseActivity openPicture(String xid) throws Exception
    {
        // The extra arguments match the inserted post's userId and type. The wait needs img_0 to
        // exist and be visible, since a single picture is shown there.
        WitterDetailActivity detail = AppDriver.open(WitterDetailActivity.class, WitterDetailActivity.newIntentByWitterId(app, xid, "2005", "5"));
        AppDriver.waitFor(() -> detail.findViewById(R.id.img_0) != null && detail.findViewById(R.id.img_0).getVisibility() == View.VISIBLE, 5000);
        detail.findViewById(R.id.img_0).performClick();
        return (WitterPictureBrowseActivity) AppDriver.openNext();
    }

    private static Dialog longPress(WitterPictureBrowseActivity browser)
    {
        // Long-presses the first LargeImageView found in the window and takes the most recent
        // dialog as the sheet it opened.
        AppDriver.find(browser.getWindow().getDecorView(), LargeImageView.class).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Long press on a picture with a QR code offers to recognise it and opens the page it holds. */
    @Test
    public void qrCodeInPicture() throws Exception
    {
        // An ordered JSONObject (true keeps insertion order) with a current timestamp and empty
        // like and comment lists.
        JSONObject post = new JSONObject(true).fluentPut("userId", "2005").fluentPut("type", "5").fluentPut("content", "扫码报名")
                .fluentPut("imgUrl", "{host}/files/qr_bridge.png").fluentPut("imgUrlZip", "{host}/files/qr_bridge.png")
                .fluentPut("size", "240*240").fluentPut("timestamp", String.valueOf(System.currentTimeMillis()))
                .fluentPut("favorsList", new JSONArray()).fluentPut("commentsList", new JSONArray());
        // insert puts the new xid on the post, which the next line reads back to open it.
        server.store().insert("dynamics", "xid", post);
        WitterPictureBrowseActivity browser = openPicture(post.getString("xid"));
        // Recognition may finish after the sheet appears, so each poll long-presses again and
        // dismisses any sheet without the recognise option, for up to 10000 ms. The sheet that
        // passes stays open for the click below.
        AppDriver.waitFor(() ->
        {
            Dialog sheet = longPress(browser);
            boolean recognised = sheet.findViewById(R.id.camera_tv).getVisibility() == View.VISIBLE;
            if (!recognised)
            {
                sheet.dismiss();
            }
            return recognised;
        }, 10000);
        AppDriver.clickInDialog("识别图中的二维码");
        // Recognising the code opens the web view activity, and the expected URL is on port 8090
        // of localhost.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(LHBaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8090/files/bridge.html", ((WebViewBean) page.getSerializableExtra("BASE_WEB_VIEW_BEAN")).getUrl());
    }

    /** A picture without a code is saved to the phone with the watermark in its bottom-left corner. */
    @Test
    public void pictureSavedWithWatermark() throws Exception
    {
        WitterPictureBrowseActivity browser = openPicture("2202");
        // Post 2202's picture holds no code, so the recognise option stays hidden.
        assertEquals(View.GONE, longPress(browser).findViewById(R.id.camera_tv).getVisibility());
        AppDriver.clickInDialog("保存到手机");
        File dir = new File(Environment.getExternalStorageDirectory(), "cytalix");
        AppDriver.waitFor(() -> dir.list() != null && dir.list().length == 1, 5000);
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, dir.list()[0]).getPath());
        // The saved picture is 400 px wide. The pixel 10 px in from the bottom-left corner must
        // match the watermark colour, and (200, 150) must match the picture's own colour.
        assertEquals(400, saved.getWidth());
        assertTrue(near(saved.getPixel(10, saved.getHeight() - 10), 0x4790cc));
        assertTrue(near(saved.getPixel(200, 150), 0xba68c8));
    }

    /** The colours match within what JPEG changes. */
    private static boolean near(int argb, int rgb)
    {
        // Shifts 0, 8 and 16 pick blue, green and red. The alpha byte at 24 is skipped, so rgb
        // needs no alpha. Each channel may differ by up to 6: 0xcc against 0xd2 passes, against
        // 0xd3 fails.
        for (int shift = 0; shift < 24; shift += 8)
        {
            if (Math.abs((argb >> shift & 0xff) - (rgb >> shift & 0xff)) > 6)
            {
                return false;
            }
        }
        return true;
    }
}
