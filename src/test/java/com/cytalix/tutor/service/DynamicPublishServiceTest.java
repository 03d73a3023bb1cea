/*
 * Publishes a post with two pictures through PublishMeActivity and DynamicPublishService against
 * the test server. The test answers the screen's picture request itself, types the text and taps
 * publish. It then runs the service from the intent the screen started, because Robolectric only
 * records that intent. Publish states come back as DynamicPublishBean events on the default bus,
 * and the result is checked in the server's stored dynamics for user 3001.
 */
package com.cytalix.tutor.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.ui.activity.PublishMeActivity;
import com.cytalix.tutor.widget.AddPhotoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The publish screen hands its post to DynamicPublishService, which uploads the pictures and then publishes. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishServiceTest
{
    private StubServer server;
    private Application app;
    /**
     * Holds the publish state of each DynamicPublishBean event in arrival order. The test waits
     * for state 2 or -1 and expects the last state to be 2.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onPublish(DynamicPublishBean bean)
    {
        states.add(bean.getPublishState());
    }

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    /**
     * Writes a 1200×900 single-colour JPEG at quality 100 into the cache dir and wraps its path,
     * so the service has a real file to read and upload.
     */
    private PictureSelectBean picture(String name, int color) throws Exception
    {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        PictureSelectBean picture = new PictureSelectBean();
        picture.setPath(file.getPath());
        return picture;
    }

    @Test
    public void publishUploadsPicturesThenPublishes() throws Exception
    {
        TestServer.login(app, "3001");
        // Counted before publishing, so the check afterwards needs exactly one new post whatever
        // the seed data holds.
        int before = server.store().findAll("dynamics", "userId", "3001").size();
        Activity page = AppDriver.open(PublishMeActivity.class, new Intent());
        ArrayList<PictureSelectBean> picked = new ArrayList<>();
        picked.add(picture("a.jpg", Color.RED));
        picked.add(picture("b.jpg", Color.BLUE));
        AddPhotoView photos = (AddPhotoView) page.findViewById(R.id.add_photo_view);
        AppDriver.run(100);
        // Clicking the first slot's image asks for pictures with a request for a result. The test
        // takes that request and answers it with RESULT_OK and the two pictures under pic_list.
        photos.getChildAt(0).findViewById(R.id.img).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pic_list", picked));
        ((EditText) page.findViewById(R.id.content_et)).setText("周末的校园");
        AppDriver.clickText(page, "发布");

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DynamicPublishService.class.getName(), start.getComponent().getClassName());
        // The screen only asked for the service to start. Building it and calling startCommand
        // with the recorded intent is what actually runs the upload and the publish.
        Robolectric.buildService(DynamicPublishService.class, start).create().startCommand(0, 1);
        // The wait also ends on -1, so a failed publish fails at the assertion below instead of
        // waiting out the limit.
        AppDriver.waitFor(() -> states.contains(2) || states.contains(-1), 20000);

        assertEquals(2, (int) states.get(states.size() - 1));
        List<JSONObject> posts = server.store().findAll("dynamics", "userId", "3001");
        assertEquals(before + 1, posts.size());
        JSONObject post = posts.get(posts.size() - 1);
        assertEquals("周末的校园", post.getString("content"));
        // Both pictures are 1200 by 900, so the stored size must read '1200*900'.
        assertEquals("1200*900", post.getString("size"));
        // Each picture adds one comma-separated entry to imgUrl and one to imgUrlZip, and the two
        // lists must not be equal.
        assertEquals(2, post.getString("imgUrl").split(",").length);
        assertEquals(2, post.getString("imgUrlZip").split(",").length);
        assertNotEquals(post.getString("imgUrl"), post.getString("imgUrlZip"));
        assertTrue(post.getString("imgUrl").contains("/files/"));
    }
}
