/*
 * Drives the study-status screens under Robolectric against a fresh stub server, then checks both
 * the user record the server stored and the session cached on the device. Each test logs in as
 * user 6005 and walks the picker screens through AppDriver: open the picker, wait for its list,
 * tap an entry, then wait for the picker to finish. Saved fields are joined with "|" so that one
 * assertion shows every field at once. The returnee flow stays on SeaXActivity. The prospective
 * flow moves to PreSeaXActivity through a link, and its result must be delivered back to
 * SeaXActivity before that screen closes.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyStatusTest
{
    /**
     * Replaced by TestServer.fresh() before each test; the assertions read the saved user record
     * from its store.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // The server is set up before any test calls TestServer.login, because each test logs in
        // against it.
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** Picks a profession by searching its English name. */
    private static void pickProfession(Activity caller) throws Exception
    {
        // The caller's profession field opens the picker, and the search text "market" filters its
        // list.
        caller.findViewById(R.id.tv_profession).performClick();
        Activity professions = AppDriver.openNext();
        ((EditText) professions.findViewById(R.id.et_search)).setText("market");
        // The filtered result appears only after the search has run, so the tap waits for the
        // label to be shown. The 2000 ms wait for the picker to finish lets the caller update its
        // field before the caller asserts on it.
        AppDriver.waitForText(professions, "市场营销");
        AppDriver.tapText(professions, "市场营销");
        AppDriver.waitFor(professions::isFinishing, 2000);
    }

    /** A returnee picks a country, then a school of it, and a profession; saved, the user is back home at that school. */
    @Test
    public void returneePicksSchoolThroughCountryAndSaves() throws Exception
    {
        TestServer.login(app, "6005");
        // LAUNCH_TYPE 0 opens the returnee screen here and in the second test.
        Activity seaX = AppDriver.open(SeaXActivity.class, new Intent().putExtra("LAUNCH_TYPE", 0));
        seaX.findViewById(R.id.tv_school).performClick();
        // Country and school are picked on one screen: tapping a country fills the same screen
        // with its schools, and tapping a school finishes the screen.
        Activity countries = AppDriver.openNext();
        AppDriver.waitForText(countries, "英国");
        AppDriver.tapText(countries, "英国");
        AppDriver.waitForText(countries, "曼彻斯特大学");
        AppDriver.tapText(countries, "曼彻斯特大学");
        AppDriver.waitFor(countries::isFinishing, 2000);
        assertEquals("曼彻斯特大学", AppDriver.textOf(seaX, R.id.tv_school));
        pickProfession(seaX);
        assertEquals("市场营销", AppDriver.textOf(seaX, R.id.tv_profession));

        // sb_next saves. Waiting up to 5000 ms for the screen to finish means the save has
        // returned before the store is read.
        seaX.findViewById(R.id.sb_next).performClick();
        AppDriver.waitFor(seaX::isFinishing, 5000);
        JSONObject user = server.store().find("users", "userId", "6005");
        // The fields run in this order: preStatus, countryId, country, schoolId, school,
        // specialtyId, specialty, flagCode.
        assertEquals("2|44|英国|6303|曼彻斯特大学|6403|市场营销|gb", String.join("|", user.getString("preStatus"), user.getString("countryId"),
                user.getString("country"), user.getString("schoolId"), user.getString("school"), user.getString("specialtyId"),
                user.getString("specialty"), user.getString("flagCode")));
        // The cached session must carry the new status too, not only the server record.
        assertEquals("2", UserSession.getUserInfo(app).getPreStatus());
    }

    /**
     * From the returnee screen's link, a prospective student picks a country, types a school that is not listed,
     * picks a profession and a degree; saved, both screens close. The prospective screen links back.
     */
    @Test
    public void prospectiveStudentTypesSchoolPicksDegreeAndSaves() throws Exception
    {
        TestServer.login(app, "6005");
        Activity seaX = AppDriver.open(SeaXActivity.class, new Intent().putExtra("LAUNCH_TYPE", 0));
        AppDriver.clickText(seaX, "我想留学 >");
        Activity pre = AppDriver.openNext();
        assertEquals(PreSeaXActivity.class, pre.getClass());

        pre.findViewById(R.id.tv_country).performClick();
        Activity countries = AppDriver.openNext();
        ((EditText) countries.findViewById(R.id.et_search)).setText("ri");
        AppDriver.waitForText(countries, "日本");
        AppDriver.tapText(countries, "日本");
        assertEquals("日本", AppDriver.textOf(pre, R.id.tv_country));

        pre.findViewById(R.id.tv_school).performClick();
        Activity schools = AppDriver.openNext();
        // A school that is not listed is entered through a dialog: text goes into et_custom_input
        // and is confirmed with 确定.
        AppDriver.clickText(schools, "找不到学校？点此手动输入");
        EditText input = (EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.et_custom_input);
        input.setText("京都大学");
        AppDriver.clickInDialog("确定");
        assertEquals("京都大学", AppDriver.textOf(pre, R.id.tv_school));
        pickProfession(pre);

        pre.findViewById(R.id.tv_degree).performClick();
        // The degree picker is a PopupWindow, not an activity, so it is taken from the
        // application's shadow.
        PopupWindow degrees = shadowOf(app).getLatestPopupWindow();
        View wheel = degrees.getContentView().findViewById(R.id.main_wheel);
        // One row up: a row of the wheel is two lines of its 18sp text.
        AppDriver.drag(wheel, -2 * android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 18,
                app.getResources().getDisplayMetrics()));
        degrees.getContentView().findViewById(R.id.tv_edu_confirm).performClick();
        assertEquals("硕士", AppDriver.textOf(pre, R.id.tv_degree));

        pre.findViewById(R.id.sb_next).performClick();
        AppDriver.waitFor(pre::isFinishing, 5000);
        // pre's result has to be delivered to seaX, and seaX is finishing only after it receives
        // that result.
        AppDriver.deliverResult(seaX, pre);
        assertEquals(true, seaX.isFinishing());
        JSONObject user = server.store().find("users", "userId", "6005");
        // schoolId is empty because the school was typed in and has no id. This record also holds
        // degree "4", placed before flagCode.
        assertEquals("0|81|日本||京都大学|6403|市场营销|4|jp", String.join("|", user.getString("preStatus"), user.getString("countryId"),
                user.getString("country"), user.getString("schoolId"), user.getString("school"), user.getString("specialtyId"),
                user.getString("specialty"), user.getString("degree"), user.getString("flagCode")));

        // A new login and a fresh PreSeaXActivity show that the typed school was kept. The
        // screen's link back starts SeaXActivity, which is checked through the next started
        // intent.
        TestServer.login(app, "6005");
        Activity again = AppDriver.open(PreSeaXActivity.class, new Intent());
        assertEquals("京都大学", AppDriver.textOf(again, R.id.tv_school));
        AppDriver.clickText(again, "我在海外或已回国 >");
        assertEquals(SeaXActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
