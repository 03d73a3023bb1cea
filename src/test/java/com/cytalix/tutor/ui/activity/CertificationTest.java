/*
 * Robolectric tests that drive the identity-certification pages against a stub server and then
 * read back what the server stored. Each test logs a user in, fills the audit page through
 * AppDriver, submits it, and checks the tip page that follows along with the records in the
 * server's store. pickYears and turn work the time popup's wheel pickers by dragging them. YEAR is
 * read from the calendar once, so every expected year string follows the year the tests run in.
 * The third test seeds extra schools and checks that the school picker switches country after a
 * long scroll.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.fragment.SchoolSearchFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest
{
    /**
     * Read once when the class loads. With YEAR as Y, the assertions show the start wheel at rest
     * on Y and turned 4 rows on Y-4. They also show the end wheel at rest on "至今（未毕业）", so turned
     * 2 rows it lands on Y-1.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // A new stub server for every test; the tests keep it to query its store and upload
        // directory after submitting.
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // The camera permission is granted before any page opens, so a permission check on the
        // photo route finds it already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** Drags a wheel of a picker up by the given rows (a row is two lines of its 18sp text). */
    private void turn(View wheel, int rows) throws Exception
    {
        // A negative distance drags upward. The distance is rows × 2 × 18sp converted to pixels
        // with the display metrics. For example, where 18sp is 18px, turning 4 rows drags -144px.
        AppDriver.drag(wheel, -rows * 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, app.getResources().getDisplayMetrics()));
    }

    /** Picks the years in the time popup: the start and end wheels turned by the given rows. */
    private void pickYears(Activity audit, int startRows, int endRows) throws Exception
    {
        // Tapping the time segment opens the popup, and getLatestPopupWindow then returns that
        // popup.
        audit.findViewById(R.id.iv_time_segment).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        turn(popup.findViewById(R.id.main_wheel_left), startRows);
        turn(popup.findViewById(R.id.main_wheel_right), endRows);
        // Confirm writes the chosen years back into iv_time_segment, as the callers' assertions
        // read it; both wheels must be turned before this click.
        popup.findViewById(R.id.tv_confirm).performClick();
    }

    /** From the me tab's banner: name, years and the three parts of the certificate number; the tip page follows, the user is under review. */
    @Test
    public void certifyByCertificateNumber() throws Exception
    {
        // The user is logged in before MainActivity opens, so the me tab loads this user's banner.
        TestServer.login(app, "6002");
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "我的");
        AppDriver.waitForText(main, "成为平台认证海归，开启留海金V之旅>>");
        AppDriver.tapText(main, "成为平台认证海归，开启留海金V之旅>>");
        // The banner only starts an intent; openNext builds that started activity so it can be
        // driven.
        Activity audit = AppDriver.openNext();
        assertTrue(audit instanceof IdentityAuditActivity);

        ((EditText) audit.findViewById(R.id.tv_name)).setText("林晓");
        // Neither wheel is turned, so the range runs from the current year to "至今（未毕业）".
        pickYears(audit, 0, 0);
        assertEquals(YEAR + "-至今（未毕业）", ((TextView) audit.findViewById(R.id.iv_time_segment)).getText().toString());
        ((EditText) audit.findViewById(R.id.et_country)).setText("英");
        ((EditText) audit.findViewById(R.id.et_year)).setText("2023");
        ((EditText) audit.findViewById(R.id.et_number)).setText("012345");
        AppDriver.clickText(audit, "提交");
        // Submitting goes through the server, so the test waits up to 5000 ms for the next
        // activity to be started.
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity tip = AppDriver.openNext();
        assertTrue(tip instanceof IdentificationTipActivity);
        assertTrue(audit.isFinishing());
        assertNotNull(AppDriver.findByText(tip.getWindow().getDecorView(), "认证资料已提交"));

        JSONObject record = server.store().find("identifications", "userId", "6002");
        // The certificate number is built from the three inputs. "英", "2023" and "012345" become
        // "教留服认英[2023]012345号", and type "1" marks this certificate-number route.
        assertEquals("1|林晓|教留服认英[2023]012345号|" + YEAR + "|至今（未毕业）", String.join("|", record.getString("type"),
                record.getString("name"), record.getString("ISECNumber"), record.getString("startTime"), record.getString("endTime")));
        // Submission also sets the user's returneesStatus to "1", which is what makes the main
        // page show the under-review text checked next.
        assertEquals("1", server.store().find("users", "userId", "6002").getString("returneesStatus"));
        assertNotNull(AppDriver.findByText(main.getWindow().getDecorView(), "您的认证申请已提交成功，正在审核中…"));
        tip.findViewById(R.id.sb_next).performClick();
        // Leaving the tip page finishes it and leaves the first tab of the main page's tab layout
        // selected.
        assertTrue(tip.isFinishing() && ((android.view.ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0).isSelected());
    }

    /** By a photo of the degree (uploaded) with school, major, degree and years: the tip page follows and the education is stored. */
    @Test
    public void certifyByPhotoWithSchoolMajorDegreeAndYears() throws Exception
    {
        TestServer.login(app, "6003");
        Activity audit = AppDriver.open(IdentityAuditActivity.class, new Intent());
        // This switches to the second identification route, which the stored record later shows as
        // type "0".
        audit.findViewById(R.id.ll_identification_two).performClick();
        ((EditText) audit.findViewById(R.id.tv_name)).setText("王可");
        // The start wheel turns 4 rows and the end wheel 2, giving YEAR-4 to YEAR-1.
        pickYears(audit, 4, 2);
        assertEquals((YEAR - 4) + "-" + (YEAR - 1), ((TextView) audit.findViewById(R.id.iv_time_segment)).getText().toString());

        audit.findViewById(R.id.tv_school).performClick();
        Activity countries = AppDriver.openNext();
        AppDriver.waitForText(countries, "澳大利亚");
        AppDriver.tapText(countries, "澳大利亚");
        AppDriver.waitForText(countries, "墨尔本大学");
        AppDriver.tapText(countries, "墨尔本大学");
        // Picking a school finishes the country page and returns the choice to the audit page.
        AppDriver.waitFor(countries::isFinishing, 2000);
        audit.findViewById(R.id.tv_profession).performClick();
        Activity professions = AppDriver.openNext();
        AppDriver.waitForText(professions, "会计");
        AppDriver.tapText(professions, "会计");
        AppDriver.waitFor(professions::isFinishing, 2000);
        audit.findViewById(R.id.tv_education).performClick();
        PopupWindow degrees = shadowOf(app).getLatestPopupWindow();
        // One row down the degree wheel is "硕士", which the server stores as degree "4".
        turn(degrees.getContentView().findViewById(R.id.main_wheel), 1);
        degrees.getContentView().findViewById(R.id.tv_edu_confirm).performClick();
        assertEquals("硕士", ((TextView) audit.findViewById(R.id.tv_education)).getText().toString());

        audit.findViewById(R.id.iv_take_photo).performClick();
        AppDriver.clickInDialog("从相册选择");
        AppDriver.answerPicture(audit, new File("stubs/server/files/me_portrait_6004.png"));
        // iv_base becomes visible once the picture has been taken in, and the test waits for it
        // before submitting.
        AppDriver.waitFor(() -> audit.findViewById(R.id.iv_base).getVisibility() == View.VISIBLE, 5000);

        AppDriver.clickText(audit, "提交");
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertTrue(AppDriver.openNext() instanceof IdentificationTipActivity);
        JSONObject record = server.store().find("identifications", "userId", "6003");
        assertEquals("0|王可|6302|墨尔本大学|6405|会计|4", String.join("|", record.getString("type"), record.getString("name"),
                record.getString("schoolId"), record.getString("schoolName"), record.getString("specialtyId"),
                record.getString("specialtyName"), record.getString("degree")));
        String url = record.getString("urls");
        // Only the last path segment of the stored url is looked up in the server's upload
        // directory; the url is the failure message.
        assertTrue(url, new File(server.uploadDir(), url.substring(url.lastIndexOf('/') + 1)).isFile());
        // The same submission also writes an education record for the user, with the years as one
        // "start-end" string.
        JSONObject education = server.store().find("educationExps", "userId", "6003");
        assertEquals("硕士|" + (YEAR - 4) + "-" + (YEAR - 1) + "|墨尔本大学|会计", String.join("|", education.getString("degree"),
                education.getString("educationTime"), education.getString("school"), education.getString("speciality")));
        assertEquals("1", server.store().find("users", "userId", "6003").getString("returneesStatus"));
    }

    /** A long school list scrolled to its end, then another country picked: that country's schools show. */
    @Test
    public void anotherCountryAfterScrollingASchoolList() throws Exception
    {
        // Fifteen extra schools under countryId "61" make a school list long enough to scroll a
        // long way.
        for (int i = 1; i <= 15; i++)
        {
            server.store().insert("schools", "schoolId", new JSONObject(true).fluentPut("schoolName", "澳洲学院" + i)
                    .fluentPut("schoolLocalName", "Australian College " + i).fluentPut("countryId", "61"));
        }
        Activity countries = AppDriver.open(CountryActivity.class, new Intent());
        AppDriver.waitForText(countries, "澳大利亚");
        AppDriver.tapText(countries, "澳大利亚");
        AppDriver.waitForText(countries, "墨尔本大学");
        // The list inside SchoolSearchFragment2 is dragged 3000px upward to reach its end, and the
        // next line gives it 1000 ms to settle.
        AppDriver.drag(AppDriver.listOf(countries, SchoolSearchFragment2.class), -3000);
        AppDriver.run(1000);
        // The "< 澳大利亚" label returns to the country list, and picking another country must replace
        // the scrolled school list.
        AppDriver.tapText(countries, "< 澳大利亚");
        AppDriver.waitForText(countries, "英国");
        AppDriver.tapText(countries, "英国");
        AppDriver.waitForText(countries, "曼彻斯特大学");
    }
}
