/*
 * Checks the settings "关于" page against the stub server: the shown version, an update check with
 * no newer release, then one with a newer release. The newer release leads to a dialog, a download
 * request to the system DownloadManager, and an install intent. The download is completed by hand:
 * the test writes bytes at the request's destination and broadcasts the completion. It then reads
 * the install URI back through the content resolver.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "1001");
    }

    @Test
    public void versionAndUpdate() throws Exception
    {
        Activity settings = AppDriver.open(UserSettingActivity.class, new Intent());
        AppDriver.tapText(settings, "关于");
        Activity about = AppDriver.openNext();
        // The page shows the app's own version name.
        assertEquals("版本：V3.3", AppDriver.textOf(about, com.cytalix.tutor.R.id.version_tv));

        AppDriver.tapText(about, "检查更新");
        // The fresh server holds no newer release, so the check ends in the "已是最新版本" toast.
        AppDriver.waitFor(() -> "已是最新版本".equals(AppDriver.lastToast()), 5000);

        // Seeds a release with version code 32 and name 3.4, which the app treats as newer than
        // its 3.3. forceUpdate "0" makes the update optional, and the reason text appears in the
        // dialog.
        JSONObject release = JSONObject.parseObject("{\"channel\":\"all\",\"versionCode\":\"32\",\"versionName\":\"3.4\",\"reason\":\"新的消息页\",\"forceUpdate\":\"0\"}");
        release.put("appDownLoadUrl", server.host() + "/files/app.apk");
        server.store().insert("releases", "id", release);
        AppDriver.tapText(about, "检查更新");
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新的消息页"));
        AppDriver.clickInDialog("升级");
        assertEquals("开始下载....", AppDriver.lastToast());

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Takes the first queued download; the upgrade button must have enqueued exactly this
        // request to the release's URL.
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(server.host() + "/files/app.apk", shadowOf(request).getUri().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        // Robolectric's DownloadManager fetches nothing, so the file is created at the requested
        // destination and completion is announced with the same id.
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The install intent must point at the app's FileProvider authority. Reading "apk" back
        // through it proves the URI maps to the written file.
        assertEquals("com.cytalix.tutor.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri))
        {
            assertEquals("apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
