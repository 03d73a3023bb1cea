package com.cytalix.tutor.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeListTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "3001");
    }

    /** Income pages through its charges and a row opens its question; spending lists its charges and an activity row opens the activity. */
    @Test
    public void bills() throws Exception
    {
        ChargeListActivity bills = AppDriver.open(ChargeListActivity.class, new Intent());
        FragmentTabAdapter tabs = (FragmentTabAdapter) ((ViewPager) bills.findViewById(R.id.view_pager)).getAdapter();
        View incomePage = tabs.getItem(0).getView();
        RecyclerView income = incomePage.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> income.getAdapter().getItemCount() == 10, 5000);
        AppDriver.pullUp(incomePage.findViewById(R.id.smart_refresh));
        AppDriver.waitFor(() -> income.getAdapter().getItemCount() == 12, 5000);
        income.scrollToPosition(11);
        AppDriver.waitFor(() -> AppDriver.rowShowing(income, "在澳洲找租房有什么建议？") != null, 5000);
        AppDriver.rowShowing(income, "在澳洲找租房有什么建议？").performClick();
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("3405", question.getStringExtra("QUESTION_ID"));

        AppDriver.tapText(bills, "支出");
        RecyclerView spending = tabs.getItem(1).getView().findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> spending.getAdapter().getItemCount() == 2 && AppDriver.rowShowing(spending, "周末京郊徒步") != null, 5000);
        AppDriver.rowShowing(spending, "周末京郊徒步").performClick();
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("5202", activity.getStringExtra("live_id"));
    }
}
