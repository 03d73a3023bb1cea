package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera keeps seeing the code until the scanner, once it has started spotting, reads it and closes. */
    private void scan(String code) throws Exception
    {
        Activity scanner = AppDriver.open(SignInActivity.class, new Intent());
        View camera = scanner.findViewById(R.id.zxingview);
        AppDriver.waitFor(() ->
        {
            AppDriver.showQrCode(camera, code);
            return scanner.isFinishing();
        }, 10000);
    }

    /** A code of anything else is refused; the code of an activity signs a signed-up user in where the phone stands. */
    @Test
    public void signInAtActivity() throws Exception
    {
        TestServer.login(app, "5902");
        scan("https://example.com/activity/signIn?activityId=5201");
        assertEquals("不支持该类型的二维码", AppDriver.lastToast());
        assertTrue(server.store().findAll("signIns", "userId", "5902").isEmpty());

        scan("https://common.cytalix.com/activity/signIn?activityId=5201");
        JSONObject signIn = server.store().find("signIns", "userId", "5902");
        assertEquals("5201", signIn.getString("activityId"));
        assertEquals("39.9836", signIn.getString("latitude"));
        assertEquals("116.3192", signIn.getString("longitude"));
    }

    /** The server refuses one who has not signed up: its message shows and the scanner closes. */
    @Test
    public void signInRefusedWithoutSignUp() throws Exception
    {
        TestServer.login(app, "5903");
        scan("https://common.cytalix.com/activity/signIn?activityId=5201");
        assertEquals("您未报名该活动", AppDriver.lastToast());
        assertTrue(server.store().findAll("signIns", "userId", "5903").isEmpty());
    }
}
