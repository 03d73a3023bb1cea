/*
 * Robolectric tests of the bill list page, whose tabs are fragments of a pull-to-refresh list
 * base. Each tab view holds recycler_view inside smart_refresh, with list_layout, no_list_tv and
 * error_tv shown or hidden by the state of its load. incomeTab takes the first fragment and rows
 * counts its adapter items. Together the tests cover loading a second page, an empty answer, an
 * offline failure with retry, and rows that open other pages.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The list jobs of the library's SmartRefresh fragment base, run through the bills' tabs. */
@RunWith(RobolectricTestRunner.class)
public class ChargeListTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // The returned server is not kept, because these tests check only views and started
        // intents.
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private static View incomeTab(ChargeListActivity page)
    {
        // The income tab is the first fragment in the manager; the spending tab is the second (see
        // billRowsOpenTheirQuestionOrActivity).
        Fragment income = page.getSupportFragmentManager().getFragments().get(0);
        return income.getView();
    }

    private static int rows(View tab)
    {
        // This counts adapter items rather than child views, so rows off screen are counted too.
        return ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Twelve income bills: page 0 shows ten, pulling up at the end adds page 1's two. */
    @Test
    public void incomeTabLoadsItsNextPage() throws Exception
    {
        TestServer.login(app, "3001");
        ChargeListActivity page = AppDriver.open(ChargeListActivity.class, new Intent());
        View tab = incomeTab(page);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        // Waiting for translationY 0 as well makes sure the refresh has finished moving the list
        // back before the pull-up.
        AppDriver.waitFor(() -> rows(tab) == 10 && list.getTranslationY() == 0, 5000);
        // The list is scrolled to row 9, the last of page 0, so that pulling up counts as pulling
        // at the end of the list.
        list.scrollToPosition(9);
        AppDriver.run(100);
        AppDriver.pull(tab.findViewById(R.id.smart_refresh), -200);
        // Page 0's ten rows plus page 1's two gives 12.
        AppDriver.waitFor(() -> rows(tab) == 12, 5000);
    }

    /** A user without bills gets an empty list: the tab shows its empty text instead of the list. */
    @Test
    public void emptyAnswerShowsEmptyText() throws Exception
    {
        TestServer.login(app, "3002");
        ChargeListActivity page = AppDriver.open(ChargeListActivity.class, new Intent());
        View tab = incomeTab(page);
        AppDriver.waitFor(() -> tab.findViewById(R.id.no_list_tv).getVisibility() == View.VISIBLE, 5000);
        // The empty text is the last text found in the tab view.
        assertEquals("暂无账单", AppDriver.texts(tab).get(AppDriver.texts(tab).size() - 1));
        assertEquals(View.GONE, tab.findViewById(R.id.list_layout).getVisibility());
    }

    /** Offline the tab shows its error instead of the list; a tap on it, back online, loads the bills. */
    @Test
    public void failedRequestShowsErrorAndTapRetries() throws Exception
    {
        TestServer.login(app, "3001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the request fails, and the tab shows error_tv.
        shadowOf(cm).setActiveNetworkInfo(null);
        ChargeListActivity page = AppDriver.open(ChargeListActivity.class, new Intent());
        View tab = incomeTab(page);
        AppDriver.waitFor(() -> tab.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, tab.findViewById(R.id.list_layout).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        AppDriver.findByText(tab, "加载失败，点击此处重试").performClick();
        // Ten rows means page 0 loaded once the network was restored.
        AppDriver.waitFor(() -> rows(tab) == 10, 5000);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.list_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.error_tv).getVisibility());
    }

    /** An income row opens the question it was paid for; the spending tab lists its charges and an activity row opens the activity. */
    @Test
    public void billRowsOpenTheirQuestionOrActivity() throws Exception
    {
        TestServer.login(app, "3001");
        ChargeListActivity page = AppDriver.open(ChargeListActivity.class, new Intent());
        RecyclerView income = incomeTab(page).findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(income, "澳洲留学问题第11个") != null, 5000);
        AppDriver.rowShowing(income, "澳洲留学问题第11个").performClick();
        // getNextStartedActivity removes the intent from the queue, so the spending row's intent
        // read later is the next one.
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("3416", question.getStringExtra("QUESTION_ID"));

        AppDriver.tapText(page, "支出");
        RecyclerView spending = page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        // The spending tab loads when it is selected, so the test waits for both of its rows and
        // for the activity row to be bound.
        AppDriver.waitFor(() -> spending.getAdapter().getItemCount() == 2 && AppDriver.rowShowing(spending, "周末京郊徒步") != null, 5000);
        AppDriver.rowShowing(spending, "周末京郊徒步").performClick();
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("5202", activity.getStringExtra("live_id"));
    }
}
