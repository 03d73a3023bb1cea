/*
 * Drives the live-activity sign-up flow under Robolectric against a fresh stub server. Each test
 * logs a user in and opens LiveDetailActivity with the intent a home feed row sends. It then
 * follows the detail page's button through the ticket list and the sign-up form, and checks the
 * stub server's store, the toasts and the button's label. A content provider registered under the
 * calendar authority acts as the phone's calendar and records every insert in a static list, which
 * setUp empties before each test. The paid tests make WeChat appear installed, catch the pay
 * request sent to it, and answer through WXPayEntryActivity with a built PayResp.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveSignUpTest
{
    /** The phone's calendar: one calendar, and the events and reminders the app writes into it. */
    public static class Calendar extends ContentProvider
    {
        /**
         * Every ContentValues handed to insert, in call order. It is static because Robolectric
         * creates the provider instance itself, so tests read the rows through the class. Since
         * setUp clears it, index 0 is the first row the app wrote in the current test.
         */
        static final List<ContentValues> written = new ArrayList<>();

        @Override
        public boolean onCreate()
        {
            // Returning true marks the provider as ready; there is no storage behind it to open.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            // Any query, whatever its URI or selection, gets one row holding only an _ID of 1, so
            // the app finds exactly one calendar to write into.
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            calendars.addRow(new Object[]{1});
            return calendars;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            written.add(values);
            // The new row's id is the list size after the add: the first insert yields id 1 and
            // the second id 2, so the event and its reminder get distinct ids.
            return ContentUris.withAppendedId(uri, written.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            // Deletes and updates change nothing and report zero rows affected.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // Each test starts from the server returned here; the later lookups in server.store() rely
        // on there being no earlier sign-up for the same user.
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Cleared before the provider is registered, so Calendar.written.get(0) and get(1) refer
        // to this test's inserts; being static, the list would otherwise keep rows from earlier
        // tests.
        Calendar.written.clear();
        // Registers Calendar under CalendarContract.AUTHORITY, so the app's calendar queries and
        // inserts reach it.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // Granting both calendar permissions up front lets the app read and write the calendar
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private static String state(Activity detail)
    {
        // Reads the detail page's state button label; the tests compare it with the text the page
        // shows for each sign-up state.
        return ((TextView) detail.findViewById(R.id.state_btn)).getText().toString();
    }

    private static View ticket(Activity tickets, String name)
    {
        // Finds the view showing the ticket name and climbs two parents to the row that holds the
        // name, the mask and the click handler. This depends on the name sitting exactly two
        // levels below the row in the ticket layout.
        return (View) AppDriver.findByText(tickets.getWindow().getDecorView(), name).getParent().getParent();
    }

    private static void fill(Activity form, String field, String value)
    {
        // Uses the same two-level climb from a field's label to its form row, then writes into
        // that row's tv_content, so the label text chooses which input is filled.
        View row = (View) AppDriver.findByText(form.getWindow().getDecorView(), field).getParent().getParent();
        ((EditText) row.findViewById(R.id.tv_content)).setText(value);
    }

    /** The intent a home feed row of an activity sends. */
    private static Intent feedRow(String activityId)
    {
        return new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("live_id", activityId)
                .putExtra("source", "2");
    }

    /**
     * From the home feed's activity row: the page offers sign-up; an expired ticket opens nothing, a ticket for
     * certified returnees asks an uncertified user to certify; the form refuses an empty name, then signs up, and
     * the reminder goes into the calendar.
     */
    @Test
    public void signUpFromFeed() throws Exception
    {
        // User 5903 has no sign-up yet; the null lookup in signUps further down confirms this
        // before the submit.
        TestServer.login(app, "5903");
        Activity detail = AppDriver.open(LiveDetailActivity.class, feedRow("5201"));
        // The label is only filled once the detail has loaded from the server, so the test polls
        // for up to 5000 ms instead of reading it at once.
        AppDriver.waitFor(() -> "立即报名".equals(state(detail)), 5000);

        detail.findViewById(R.id.sb_next).performClick();
        Activity tickets = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(tickets.getWindow().getDecorView(), "早鸟票") != null, 5000);
        // The early-bird ticket's mask is visible, which marks it as no longer available; clicking
        // it must start no activity.
        assertEquals(View.VISIBLE, ticket(tickets, "早鸟票").findViewById(R.id.v_mask).getVisibility());
        ticket(tickets, "早鸟票").performClick();
        // peekNextStartedActivity returning null shows the click opened nothing, and peeking
        // leaves the queue untouched for later checks.
        assertNull(shadowOf(app).peekNextStartedActivity());
        ticket(tickets, "认证海归专享票").performClick();
        // The certified-returnee ticket opens a dialog offering 去认证 (go certify) instead of the
        // form, because this user is not certified.
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去认证"));
        // Cancelling that dialog must not start anything either.
        AppDriver.clickInDialog("取消");
        assertNull(shadowOf(app).peekNextStartedActivity());
        ticket(tickets, "普通票").performClick();
        Activity form = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(form.getWindow().getDecorView(), "姓名") != null, 5000);

        // Submitting with the name empty is refused on the device: a toast asks for the name, and
        // the server still holds no sign-up for 5903.
        AppDriver.clickText(form, "提交");
        assertEquals("请输入您的姓名", AppDriver.lastToast());
        assertNull(server.store().find("signUps", "userId", "5903"));
        fill(form, "姓名", "陈默");
        AppDriver.clickText(form, "提交");
        // The form finishing marks that the server's answer was handled, so the toast and the
        // detail label are checked only after it.
        AppDriver.waitFor(form::isFinishing, 5000);
        assertEquals("报名成功", AppDriver.lastToast());
        // The detail page still open beneath the form now reads 已报名 (signed up) without being
        // reopened.
        assertEquals("已报名", state(detail));
        JSONObject signUp = server.store().find("signUps", "userId", "5903");
        // ticketId 5301 ties the stored sign-up to the plain ticket clicked above.
        assertEquals("5301", signUp.getString("ticketId"));
        assertEquals(1, signUp.getIntValue("enrollStatus"));
        // The event is the first calendar insert and carries the activity's title. The reminder is
        // the second, with 1440 minutes before the start, that is one day.
        assertEquals("海归创业分享会", Calendar.written.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(1440, (int) Calendar.written.get(1).getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    /** The sign-up button follows the user's sign-up: signed up, under review, to pay, watch live, ended. */
    @Test
    public void signUpButtonFitsTheUser() throws Exception
    {
        // User 5902 has a different sign-up state in each of the five activities below.
        TestServer.login(app, "5902");
        // Each row holds an activity id, the expected button label and whether the button is
        // enabled. Only the pay (付99元报名) and watch-live (在线围观) states leave the button clickable.
        String[][] cases = {{"5201", "已报名", "false"}, {"5203", "待审核", "false"}, {"5202", "付99元报名", "true"},
                {"5204", "在线围观", "true"}, {"5205", "活动结束", "false"}};
        for (String[] c : cases)
        {
            Activity detail = AppDriver.open(LiveDetailActivity.class, feedRow(c[0]));
            AppDriver.waitFor(() -> c[1].equals(state(detail)), 5000);
            // The activity id serves as the assertion message, so a failure names its case.
            assertEquals(c[0], Boolean.parseBoolean(c[2]), detail.findViewById(R.id.sb_next).isEnabled());
        }
    }

    /** Signs up for the activity through its ticket list and form, filling the required fields. */
    private Activity signUp(Activity detail, String ticket, String... fields) throws Exception
    {
        // Times out unless the page offers sign-up, so callers must pick a user who has not yet
        // signed up for this activity.
        AppDriver.waitFor(() -> "立即报名".equals(state(detail)), 5000);
        detail.findViewById(R.id.sb_next).performClick();
        Activity tickets = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(tickets.getWindow().getDecorView(), ticket) != null, 5000);
        ticket(tickets, ticket).performClick();
        Activity form = AppDriver.openNext();
        // The submit text appears once the form's fields have loaded.
        AppDriver.waitFor(() -> AppDriver.findByText(form.getWindow().getDecorView(), "提交") != null, 5000);
        // fields alternates label and value: ("姓名", a, "职务", b) fills two rows, so callers pass
        // whole pairs.
        for (int i = 0; i < fields.length; i += 2)
        {
            fill(form, fields[i], fields[i + 1]);
        }
        AppDriver.clickText(form, "提交");
        // Returns without waiting, because what follows the submit differs: a toast and a finish
        // for reviewed sign-ups, a WeChat launch for paid ones.
        return form;
    }

    /**
     * A sign-up that the organiser reviews waits for review; a paid ticket sends the pay request to WeChat, and
     * with no payment made the sign-up stays to pay, its button asking WeChat again.
     */
    @Test
    public void reviewedAndPaidSignUps() throws Exception
    {
        // WeChat is made to appear installed so that the app's pay request has a WeChat app to
        // start.
        AppDriver.installWeChat();
        TestServer.login(app, "5901");
        Activity salon = AppDriver.open(LiveDetailActivity.class, feedRow("5203"));
        Activity form = signUp(salon, "沙龙票", "姓名", "林晓", "职务", "分析师");
        AppDriver.waitFor(form::isFinishing, 5000);
        // Activity 5203 is reviewed by the organiser, so the toast says the sign-up waits for
        // approval and the page reads 待审核 (under review).
        assertEquals("提交成功  待主办方审核通过时即可成功报名", AppDriver.lastToast());
        assertEquals("待审核", state(salon));

        Activity hike = AppDriver.open(LiveDetailActivity.class, feedRow("5202"));
        form = signUp(hike, "标准票", "姓名", "林晓");
        // A paid ticket's submit ends in an activity start in the WeChat package rather than in a
        // toast.
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Picks user 5901's sign-up from all sign-ups of activity 5202; the pay request extra sent
        // to WeChat must carry its prepayid.
        JSONObject signUp = server.store().findAll("signUps", "activityId", "5202").stream()
                .filter(o -> "5901".equals(o.getString("userId"))).findFirst().get();
        assertEquals(signUp.getString("prepayid"), toWeChat.getStringExtra("_wxapi_payreq_prepayid"));

        // A PayResp with ERR_USER_CANCEL, delivered through WXPayEntryActivity the way WeChat
        // answers, acts as the user backing out of payment.
        com.tencent.mm.opensdk.modelpay.PayResp unpaid = new com.tencent.mm.opensdk.modelpay.PayResp();
        unpaid.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        AppDriver.open(com.cytalix.tutor.wxapi.WXPayEntryActivity.class,
                AppDriver.weChatAnswer(com.cytalix.tutor.wxapi.WXPayEntryActivity.class, unpaid));
        assertEquals("支付取消", AppDriver.lastToast());
        // The cancel answer closes the form that was left open behind WeChat.
        assertTrue(form.isFinishing());

        // Reopening shows the sign-up still unpaid: the button again offers to pay 99, and its
        // click sends a pay request with the same stored prepayid.
        Activity again = AppDriver.open(LiveDetailActivity.class, feedRow("5202"));
        AppDriver.waitFor(() -> "付99元报名".equals(state(again)), 5000);
        again.findViewById(R.id.sb_next).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(signUp.getString("prepayid"), toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
    }

    /** A payment that WeChat reports failed says so and closes the form, as a cancelled one does. */
    @Test
    public void failedPaymentClosesTheForm() throws Exception
    {
        AppDriver.installWeChat();
        TestServer.login(app, "5901");
        Activity hike = AppDriver.open(LiveDetailActivity.class, feedRow("5202"));
        Activity form = signUp(hike, "标准票", "姓名", "林晓");
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        // getNextStartedActivity consumes the WeChat launch checked here.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        com.tencent.mm.opensdk.modelpay.PayResp failed = new com.tencent.mm.opensdk.modelpay.PayResp();
        // ERR_COMM is the WeChat SDK's general error code; the app shows 支付失败 (payment failed) and
        // closes the form, as it does on cancel.
        failed.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_COMM;
        AppDriver.open(com.cytalix.tutor.wxapi.WXPayEntryActivity.class,
                AppDriver.weChatAnswer(com.cytalix.tutor.wxapi.WXPayEntryActivity.class, failed));
        assertEquals("支付失败", AppDriver.lastToast());
        assertTrue(form.isFinishing());
    }
}
