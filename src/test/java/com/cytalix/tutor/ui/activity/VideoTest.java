/*
 * Covers video playback in FullScreenActivity and publishing a recorded video. Two system
 * properties configure the run: aliyun.player.duration is set to 1500 in setUp, and
 * aliyun.recorder.source points at a clip file. tearDown clears both so their values do not carry
 * into the next test. play() opens the player and tells each surface callback that the surface
 * exists, so playback starts as it would once a window gives the view a surface. The publish test
 * follows a post from the publish menu through recording and DynamicPublishService, using the
 * states it posts on the EventBus, to the stored post and the uploaded bytes.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.service.DynamicPublishService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
    private StubServer server;
    private Application app;
    /**
     * Publish states in the order they were posted. The test waits for 2 or -1 and requires the
     * last one to be 2.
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
        TestServer.login(app, "9006");
        // With a duration of 1500, the 5000 ms wait after resuming is long enough for playback to
        // reach its end.
        System.setProperty("aliyun.player.duration", "1500");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("aliyun.player.duration");
        System.clearProperty("aliyun.recorder.source");
    }

    /** The full-screen player with the video of post 2204, its surface made as the window would. */
    private FullScreenActivity play() throws Exception
    {
        Intent intent = new Intent().putExtra("url", server.host() + "/files/feed_2204.mp4").putExtra("ext_id", "2204")
                .putExtra("thumbnail_url", server.host() + "/files/feed_2204.png").putExtra("width", "640").putExtra("height", "360");
        FullScreenActivity screen = AppDriver.open(FullScreenActivity.class, intent);
        SurfaceView surface = AppDriver.find(screen.getWindow().getDecorView(), SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Each registered callback gets surfaceCreated, and run(100) then lets the work this
        // queues proceed.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
        {
            callback.surfaceCreated(holder);
        }
        AppDriver.run(100);
        return screen;
    }

    /** A video plays full screen: a tap pauses, the play button goes on, the end offers replay, back closes; share opens the publish screen with the video. */
    @Test
    public void fullScreenVideo() throws Exception
    {
        FullScreenActivity screen = play();
        View playButton = screen.findViewById(R.id.iv_player);
        View backBar = screen.findViewById(R.id.rv_back);
        // While the video plays, the play button is hidden.
        assertEquals(View.GONE, playButton.getVisibility());

        // Tapping the surface pauses and shows the button. After 2000 ms the back bar hides, and
        // tapping the button resumes.
        screen.findViewById(R.id.liveplaying_surfaceview).performClick();
        assertEquals(View.VISIBLE, playButton.getVisibility());
        AppDriver.run(2000);
        assertEquals(View.GONE, backBar.getVisibility());
        playButton.performClick();
        assertEquals(View.GONE, playButton.getVisibility());

        // At the end both the back bar and the button show again; tapping the button replays the
        // video and hides both.
        AppDriver.waitFor(() -> backBar.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, playButton.getVisibility());
        playButton.performClick();
        AppDriver.run(100);
        assertEquals(View.GONE, playButton.getVisibility());
        assertEquals(View.GONE, backBar.getVisibility());

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());

        // A second player is opened because the first one has finished.
        screen = play();
        screen.findViewById(R.id.iv_transmit).performClick();
        assertTrue(screen.isFinishing());
        Intent publish = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishMeActivity.class.getName(), publish.getComponent().getClassName());
        // The share intent carries type "6" and copies the post id, url and width from the
        // player's intent.
        assertEquals("6", publish.getStringExtra("type"));
        assertEquals("2204", publish.getStringExtra("extId"));
        assertEquals(server.host() + "/files/feed_2204.mp4", publish.getStringExtra("url"));
        assertEquals("640", publish.getStringExtra("width"));
    }

    /** The publish menu's video button records a video; publishing uploads it through the upload client, then publishes the post. */
    @Test
    public void publishVideoPost() throws Exception
    {
        // 150 KiB of random bytes from seed 7 are the same on every run. The recorder is pointed
        // at this file, and the upload must match it byte for byte.
        byte[] clip = new byte[150 * 1024];
        new java.util.Random(7).nextBytes(clip);
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), clip);
        System.setProperty("aliyun.recorder.source", video.getPath());
        // Registered only in this test, since only publishing posts DynamicPublishBean states.
        EventBus.getDefault().register(this);
        PublishSelectActivity menu = AppDriver.open(PublishSelectActivity.class, new Intent());
        AppDriver.clickText(menu, "视频");
        PublishMeActivity editor = (PublishMeActivity) AppDriver.openNext();
        // The editor starts the recorder for a result. The test opens that intent itself and
        // delivers the recorder's result back, so the editor receives the clip.
        Activity recorder = AppDriver.open(AliyunVideoRecorder.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        AppDriver.deliverResult(editor, recorder);
        ((EditText) editor.findViewById(R.id.content_et)).setText("街头录像");
        AppDriver.clickText(editor, "发布");
        // The service is built from the intent the editor started and run with startCommand, flags
        // 0 and start id 1.
        Robolectric.buildService(DynamicPublishService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The upload and publish get up to 20000 ms to reach success (2) or failure (-1).
        AppDriver.waitFor(() -> states.contains(2) || states.contains(-1), 20000);

        assertEquals(2, (int) states.get(states.size() - 1));
        JSONObject post = server.store().find("dynamics", "content", "街头录像");
        assertEquals("9006", post.getString("userId"));
        assertEquals("6", post.getString("type"));
        // The post's extId points at its videos record, whose title is the clip's file name.
        assertEquals("clip.mp4", server.store().find("videos", "videoId", post.getString("extId")).getString("title"));
        // The stored videoUrl contains the {host} placeholder, which is replaced with the stub
        // server's address before downloading.
        try (InputStream in = new URL(post.getString("videoUrl").replace("{host}", server.host())).openStream())
        {
            assertArrayEquals(clip, readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KiB chunks until read returns no bytes; at the end of the stream read
        // returns -1.
        for (int n; (n = in.read(buffer)) > 0; )
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Share needs the cover and id (else no share button) and the video's size (else a refusal). */
    @Test
    public void videoShareNeedsCoverAndSize() throws Exception
    {
        // Without ext_id and thumbnail_url the share button is hidden.
        FullScreenActivity screen = AppDriver.open(FullScreenActivity.class, new Intent().putExtra("url", server.host() + "/files/feed_2204.mp4"));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_transmit).getVisibility());

        // With a cover and an id but no width or height, share shows a refusal toast and the
        // player stays open.
        screen = AppDriver.open(FullScreenActivity.class, new Intent().putExtra("url", server.host() + "/files/feed_2204.mp4")
                .putExtra("ext_id", "2204").putExtra("thumbnail_url", server.host() + "/files/feed_2204.png"));
        screen.findViewById(R.id.iv_transmit).performClick();
        assertEquals("该视频暂不支持分享", AppDriver.lastToast());
        assertFalse(screen.isFinishing());
    }

    /** A cancelled recording closes the video publish screen. */
    @Test
    public void cancelledRecordingClosesPublish() throws Exception
    {
        // type "6" with open_type 5 makes the editor start the recorder on opening, as the next
        // line relies on.
        PublishMeActivity editor = AppDriver.open(PublishMeActivity.class, new Intent().putExtra("type", "6").putExtra("open_type", 5));
        Activity recorder = AppDriver.open(AliyunVideoRecorder.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        // Nothing was recorded, so the delivered result carries no clip, and the editor finishes
        // on it.
        AppDriver.deliverResult(editor, recorder);
        assertTrue(editor.isFinishing());
    }
}
