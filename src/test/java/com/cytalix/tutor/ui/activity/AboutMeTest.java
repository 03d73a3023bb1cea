/*
 * Exercises the about tab of the user's own page end to end, against a fresh stub server with user
 * 6001 logged in. Each test opens the tab the way a user would, by tapping its label on the
 * user-centre pager. It then drives the editor pages and checks both the server's stored records
 * and what the reopened tab shows. The introduction test covers picking, previewing and deleting
 * photos. The work test adds an experience through the industry picker, then edits and deletes it.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.File;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutMeTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // Each test starts from a freshly seeded server, so the counts asserted below assume the
        // seed data for user 6001.
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Grants the camera permission before any page opens, ahead of the picture dialog that the
        // introduction test drives.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        TestServer.login(app, "6001");
    }

    /**
     * Polls up to five seconds until any view text under the activity's window contains the given
     * string.
     */
    private static void waitForText(Activity activity, String text) throws Exception
    {
        AppDriver.waitFor(() -> AppDriver.texts(activity.getWindow().getDecorView()).toString().contains(text), 5000);
    }

    /** My page's about tab, opened from my page as a user does. */
    private Activity openAboutTab() throws Exception
    {
        // The pager is opened for user 6001 itself, which is also the logged-in user, so the page
        // is the user's own.
        Activity page = AppDriver.open(UserCenterPagerActivity.class, new Intent().putExtra("other_user_id", "6001"));
        AppDriver.waitFor(() -> AppDriver.findByText(page.getWindow().getDecorView(), "关于我") != null, 5000);
        AppDriver.clickText(page, "关于我");
        // The tab is picked up as the next started activity; the "教育经历" text marks that its
        // content has loaded.
        Activity about = AppDriver.openNext();
        waitForText(about, "教育经历");
        return about;
    }

    /** A third photo from the album (uploaded), the first previewed and deleted, the text changed: saved, the about tab shows them. */
    @Test
    public void introductionWithPhotosShowsOnAboutTab() throws Exception
    {
        Activity about = openAboutTab();
        about.findViewById(R.id.edit_iv).performClick();
        Activity intro = AppDriver.openNext();
        ViewGroup photos = (ViewGroup) intro.findViewById(R.id.flow_layout);
        // The seeded introduction holds two photos, and the add button is still showing.
        assertEquals(2, photos.getChildCount());
        intro.findViewById(R.id.iv_base).performClick();
        AppDriver.clickInDialog("从相册选择");
        // Answers the album pick with a local file. The page uploads it, and the flow layout grows
        // to three.
        AppDriver.answerPicture(intro, new File("stubs/server/files/me_portrait_6005.png"));
        AppDriver.waitFor(() -> photos.getChildCount() == 3, 5000);
        // With three photos the add button hides, so three is the limit here.
        assertEquals(android.view.View.GONE, intro.findViewById(R.id.iv_base).getVisibility());

        photos.getChildAt(0).performClick();
        Activity preview = AppDriver.openNext();
        // The first photo opens the preview at "1 / 3". Deleting it leaves "1 / 2".
        assertEquals("1 / 3", ((TextView) preview.findViewById(R.id.tv_tab_number)).getText().toString());
        AppDriver.clickText(preview, "删除");
        AppDriver.clickInDialog("确定");
        assertEquals("1 / 2", ((TextView) preview.findViewById(R.id.tv_tab_number)).getText().toString());
        AppDriver.clickText(preview, "返回");
        // Hands the preview's result back to the editor, which then drops the deleted photo,
        // leaving two.
        AppDriver.deliverResult(intro, preview);
        assertEquals(2, photos.getChildCount());

        ((EditText) intro.findViewById(R.id.et_content)).setText("在悉尼读金融，如今在上海做投资。");
        AppDriver.clickText(intro, "保存");
        AppDriver.waitFor(intro::isFinishing, 5000);
        JSONObject me = server.store().find("users", "userId", "6001");
        assertEquals("在悉尼读金融，如今在上海做投资。", me.getString("introduction"));
        String[] urls = me.getString("imgUrls").split(",");
        assertEquals(2, urls.length);
        // The first seeded photo was deleted, so the second seeded one now comes first. The
        // uploaded one follows, and its file must exist in the server's upload folder under the
        // URL's last path segment.
        assertTrue(urls[0].endsWith("me_intro_6001_2.png"));
        assertTrue(new File(server.uploadDir(), urls[1].substring(urls[1].lastIndexOf('/') + 1)).isFile());

        Activity again = openAboutTab();
        waitForText(again, "在悉尼读金融，如今在上海做投资。");
        // Climbs two levels from the edit icon to the introduction row, whose own recycler view
        // lists the saved photos.
        ViewGroup introRow = (ViewGroup) again.findViewById(R.id.edit_iv).getParent().getParent();
        assertEquals(2, ((RecyclerView) introRow.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Opens my last work experience from the about tab (scrolled to), once its row shows the given text. */
    private Activity editLastWork(String shown) throws Exception
    {
        Activity about = openAboutTab();
        RecyclerView list = (RecyclerView) about.findViewById(R.id.recycler_view);
        // Waits until the list's last row shows the expected text, since rows arrive
        // asynchronously after the tab opens.
        AppDriver.waitFor(() -> AppDriver.texts(AppDriver.row(list, list.getAdapter().getItemCount() - 1)).toString().contains(shown), 5000);
        AppDriver.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.root_view).performClick();
        return AppDriver.openNext();
    }

    /** A work experience added with the industry picker, edited and deleted: the store and the about tab follow. */
    @Test
    public void workExperienceAddEditDeleteShowsOnAboutTab() throws Exception
    {
        Activity about = openAboutTab();
        AppDriver.clickText(about, "添加");
        Activity add = AppDriver.openNext();
        ((EditText) add.findViewById(R.id.company_et)).setText("云帆科技");
        // The industry picker is a separate activity. Two taps choose the first and second levels,
        // and the picker finishes itself.
        add.findViewById(R.id.industry_layout).performClick();
        Activity industries = AppDriver.openNext();
        waitForText(industries, "互联网");
        AppDriver.tapText(industries, "互联网");
        waitForText(industries, "研发");
        AppDriver.tapText(industries, "研发");
        AppDriver.waitFor(industries::isFinishing, 2000);
        AppDriver.deliverResult(add, industries);
        assertEquals("互联网 研发", AppDriver.textOf(add, R.id.industry_tv));
        ((EditText) add.findViewById(R.id.position_et)).setText("后端工程师");
        ((EditText) add.findViewById(R.id.experience_et)).setText("负责交易系统。");
        AppDriver.clickText(add, "保存");
        AppDriver.waitFor(add::isFinishing, 5000);
        List<JSONObject> works = server.store().findAll("workExps", "userId", "6001");
        JSONObject added = works.get(works.size() - 1);
        // No dates were set, so the service time defaults to the current year with "至今" (for
        // example "2024-至今" when run in 2024).
        assertEquals("云帆科技|互联网|研发|后端工程师|" + Calendar.getInstance().get(Calendar.YEAR) + "-至今",
                String.join("|", added.getString("company"), added.getString("industry"), added.getString("industrySec"),
                        added.getString("jobTitle"), added.getString("serviceTime")));

        Activity edit = editLastWork("云帆科技");
        assertEquals("互联网 研发", AppDriver.textOf(edit, R.id.industry_tv));
        ((EditText) edit.findViewById(R.id.position_et)).setText("架构师");
        AppDriver.clickText(edit, "保存");
        AppDriver.waitFor(edit::isFinishing, 5000);
        // Checks the same record object fetched after the add; the assertion expects it to carry
        // the edited title and the unchanged industries.
        assertEquals("架构师|互联网|研发", String.join("|", added.getString("jobTitle"), added.getString("industry"),
                added.getString("industrySec")));

        // The about tab's row joins title and industry with two spaces around a bar.
        Activity delete = editLastWork("架构师  |  互联网");
        AppDriver.clickText(delete, "删除此工作经历");
        AppDriver.clickInDialog("删除");
        AppDriver.waitFor(delete::isFinishing, 5000);
        // Only the seeded experience remains. Waiting for its company name ensures the reopened
        // tab has loaded before asserting the deleted one is absent.
        assertEquals(1, server.store().findAll("workExps", "userId", "6001").size());
        Activity after = openAboutTab();
        waitForText(after, "海岸资本");
        assertTrue(!AppDriver.texts(after.getWindow().getDecorView()).toString().contains("云帆科技"));
    }
}
