/*
 * Tests the alumni-ambassador flow from a school page, logged in as user 4001 on a fresh stub
 * server. The school page's menu leads either to the tip page, the form and the experience page,
 * or straight to the success page, or to a refusal toast, depending on the user. Pictures are
 * supplied by answering the album pick with one local file, and the tests wait for uploads by
 * counting children in flow layouts. The stored application is then checked field by field on the
 * server.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AmbassadorTest
{
    /**
     * One image file serves as the answer to every album pick in these tests.
     */
    private static final File PICTURE = new File("stubs/server/files/discovery_portrait_a.png");
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "4001");
    }

    /**
     * Counts the pictures shown in a flow layout by its child count.
     */
    private static int pictures(Activity activity, int flowId)
    {
        return ((ViewGroup) activity.findViewById(flowId)).getChildCount();
    }

    /** Adds a picture to an experience group: add button, album, the picked file uploads and shows. */
    private static void addPicture(Activity experience, int addId, int flowId) throws Exception
    {
        int before = pictures(experience, flowId);
        experience.findViewById(addId).performClick();
        AppDriver.clickDialogEntry("相册");
        AppDriver.answerPicture(experience, PICTURE);
        // Waits for exactly one more child, so the picked picture has uploaded and been added.
        AppDriver.waitFor(() -> pictures(experience, flowId) == before + 1, 5000);
    }

    /** From a school page: the tip page, agree, the form with its photo and experience, submit, the success page. */
    @Test
    public void ambassadorApplicationFromSchoolPage() throws Exception
    {
        Activity school = AppDriver.open(SchoolPagerActivity.class, new Intent().putExtra("SCHOOL_ID", "4101"));
        // Waiting for the school's name ensures the page has loaded before its menu is opened.
        AppDriver.waitFor(() -> "利兹大学".equals(((TextView) school.findViewById(R.id.name_tv)).getText().toString()), 5000);
        school.findViewById(R.id.right_image).performClick();
        AppDriver.clickInDialog("申请成为校园大使");

        Activity tip = AppDriver.openNext();
        View next = tip.findViewById(R.id.sb_next);
        // The next button stays disabled until the agreement is ticked.
        assertFalse(next.isEnabled());
        AppDriver.tapText(tip, "我已阅读并同意以上须知");
        assertTrue(next.isEnabled());
        next.performClick();

        Activity form = AppDriver.openNext();
        // Moving to the form finishes the tip page.
        assertTrue(tip.isFinishing());
        form.findViewById(R.id.iv_avatar).performClick();
        AppDriver.clickDialogEntry("相册");
        AppDriver.answerPicture(form, PICTURE);
        AppDriver.waitFor(() -> ((ImageView) form.findViewById(R.id.iv_avatar)).getDrawable() != null, 5000);
        // Answers and fields are matched by index, so both arrays must keep the same order.
        String[] answers = {"北京", "某传媒公司", "编辑", "linchen_wx", "linchen@example.com"};
        int[] fields = {R.id.et_area, R.id.et_address, R.id.et_duty, R.id.et_wc_number, R.id.et_mailbox};
        for (int i = 0; i < fields.length; i++)
        {
            ((EditText) form.findViewById(fields[i])).setText(answers[i]);
        }

        form.findViewById(R.id.ll_experience).performClick();
        Activity experience = AppDriver.openNext();
        ((EditText) experience.findViewById(R.id.et_university_experience)).setText("学生会外联部长");
        ((EditText) experience.findViewById(R.id.et_graduate_experience)).setText("组织北京校友聚会");
        // Two pictures go to the university group and one to the graduate group. The second
        // university picture is then previewed as "2 / 2" and deleted, leaving one.
        addPicture(experience, R.id.iv_university_base, R.id.fl_university_img);
        addPicture(experience, R.id.iv_university_base, R.id.fl_university_img);
        addPicture(experience, R.id.iv_graduate_base, R.id.fl_graduate_img);

        ((ViewGroup) experience.findViewById(R.id.fl_university_img)).getChildAt(1).performClick();
        Activity preview = AppDriver.openNext();
        assertEquals("2 / 2", ((TextView) preview.findViewById(R.id.tv_tab_number)).getText().toString());
        AppDriver.clickText(preview, "删除");
        AppDriver.clickInDialog("确定");
        AppDriver.clickText(preview, "返回");
        AppDriver.returnTo(experience, preview);
        assertEquals(1, pictures(experience, R.id.fl_university_img));

        AppDriver.clickText(experience, "完成");
        AppDriver.returnTo(form, experience);
        // Returning a completed experience changes the form's hint to the filled-in wording.
        assertEquals("修改活动经历(已填写)", ((TextView) form.findViewById(R.id.tv_tip)).getText().toString());

        AppDriver.clickText(form, "提交申请");
        AppDriver.waitFor(() -> form.isFinishing(), 5000);
        Activity success = AppDriver.openNext();
        assertTrue(success instanceof AmbassadorApplySuccessActivity);
        // The seed holds no application for 4001, so the first one found is the one just
        // submitted. Each picture group stores a comma-separated list; the self photo is stored as
        // a URL on the stub server's host.
        JSONObject stored = server.store().findAll("ambassadorApplies", "userId", "4001").get(0);
        assertEquals("4101", stored.getString("schoolId"));
        assertEquals("linchen@example.com", stored.getString("email"));
        assertTrue(stored.getString("selfImgs").startsWith(server.host()));
        assertEquals("学生会外联部长", stored.getString("campusExp"));
        assertEquals(1, stored.getString("campusImgs").split(",").length);
        assertEquals(1, stored.getString("returnImgs").split(",").length);
    }

    /** The school page's ambassador entry: a waiting application shows the success page; others are told why not. */
    @Test
    public void ambassadorEntryDependsOnUserAndSchool() throws Exception
    {
        // Each case is a user id and the expected toast. A null toast means the user already has a
        // pending application and goes straight to the success page.
        String[][] cases = {
                {"4004", null},
                {"4006", "抱歉，非本校毕业生不可申请校友大使"},
                {"4005", "仅平台认证海归可申请成为校友大使。请先前往「我的-身份认证」完成认证。"}};
        for (String[] c : cases)
        {
            TestServer.login(app, c[0]);
            Activity school = AppDriver.open(SchoolPagerActivity.class, new Intent().putExtra("SCHOOL_ID", "4101"));
            AppDriver.waitFor(() -> "利兹大学".equals(((TextView) school.findViewById(R.id.name_tv)).getText().toString()), 5000);
            // Lets the school page's pending requests answer first, so the menu acts on the user's
            // loaded status.
            AppDriver.waitForAnswers(5000);
            school.findViewById(R.id.right_image).performClick();
            AppDriver.clickInDialog("申请成为校园大使");
            // A refused user starts no activity, so the next started intent is null and only the
            // toast tells why.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (c[1] == null)
            {
                assertEquals(AmbassadorApplySuccessActivity.class.getName(), next.getComponent().getClassName());
            }
            else
            {
                assertNull(next);
                assertEquals(c[1], AppDriver.lastToast());
            }
        }
    }

    /** The form asks for its fields in order, the photo last, and sends nothing until all are there. */
    @Test
    public void applyFormAsksForWhatIsMissing() throws Exception
    {
        // An empty logo URL is enough to open the form directly without a school page.
        Activity form = AppDriver.open(AmbassadorApplyActivity.class, new Intent().putExtra("logo_url", ""));
        AppDriver.clickText(form, "提交申请");
        assertEquals("请填写地区／城市", AppDriver.lastToast());
        ((EditText) form.findViewById(R.id.et_area)).setText("北京");
        ((EditText) form.findViewById(R.id.et_address)).setText("某传媒公司");
        AppDriver.clickText(form, "提交申请");
        // Area and address are filled, so the next field checked is the duty.
        assertEquals("请填写您所任职务", AppDriver.lastToast());
        ((EditText) form.findViewById(R.id.et_duty)).setText("编辑");
        ((EditText) form.findViewById(R.id.et_wc_number)).setText("linchen_wx");
        ((EditText) form.findViewById(R.id.et_mailbox)).setText("linchen@example.com");
        AppDriver.clickText(form, "提交申请");
        // All text fields are filled, so only the missing photo is reported.
        assertEquals("请上传您的个人照片", AppDriver.lastToast());
        // Lets any request finish before checking that nothing reached the server and the form
        // stays open.
        AppDriver.waitForAnswers(5000);
        assertTrue(server.store().findAll("ambassadorApplies", "userId", "4001").isEmpty());
        assertFalse(form.isFinishing());
    }

    /** An experience group takes four pictures, then hides its add button; each group needs a picture. */
    @Test
    public void experienceGroupTakesUpToFourPictures() throws Exception
    {
        Activity experience = AppDriver.open(PersonExperienceActivity.class, new Intent());
        ((EditText) experience.findViewById(R.id.et_university_experience)).setText("学生会外联部长");
        ((EditText) experience.findViewById(R.id.et_graduate_experience)).setText("组织北京校友聚会");
        for (int i = 0; i < 4; i++)
        {
            addPicture(experience, R.id.iv_university_base, R.id.fl_university_img);
        }
        // Four pictures hide the university add button, while the graduate group, still empty,
        // keeps its own.
        assertEquals(View.GONE, experience.findViewById(R.id.iv_university_base).getVisibility());
        assertEquals(View.VISIBLE, experience.findViewById(R.id.iv_graduate_base).getVisibility());

        AppDriver.clickText(experience, "完成");
        // The graduate group has no picture, so finishing is refused with a toast and the page
        // stays open.
        assertEquals("请上传相关图片证明", AppDriver.lastToast());
        assertFalse(experience.isFinishing());
    }
}
