package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list page jobs of the library's SmartRefresh base, run through the school list. */
@RunWith(RobolectricTestRunner.class)
public class SchoolListTest
{
    private StubServer server;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
    }

    private static int rows(SchoolListActivity page)
    {
        return page.getRecyclerView().getAdapter().getItemCount();
    }

    /** Pulls at the list's end when the header or footer has gone back, as a user waits for it. */
    private static void pullUpAtEnd(SchoolListActivity page) throws Exception
    {
        RecyclerView list = page.getRecyclerView();
        AppDriver.waitFor(() -> list.getTranslationY() == 0, 5000);
        list.scrollToPosition(rows(page) - 1);
        AppDriver.run(100);
        AppDriver.pull(page.findViewById(R.id.smart_layout), -200);
    }

    /** The page loads page 0 by itself; pulling up at the end loads the next pages until the last; pulling down starts again at page 0. */
    @Test
    public void pullRefreshesAndLoadsMoreUntilTheLastPage() throws Exception
    {
        int total = server.store().all("schools").size();
        SchoolListActivity page = AppDriver.open(SchoolListActivity.class, new Intent());
        AppDriver.waitFor(() -> rows(page) == 10, 5000);
        pullUpAtEnd(page);
        AppDriver.waitFor(() -> rows(page) == 20, 5000);
        pullUpAtEnd(page);
        AppDriver.waitFor(() -> rows(page) == total, 5000);
        pullUpAtEnd(page);
        AppDriver.waitFor(() -> page.getRecyclerView().getTranslationY() == 0, 5000);
        assertEquals(total, rows(page));

        page.getRecyclerView().scrollToPosition(0);
        AppDriver.run(100);
        AppDriver.pull(page.findViewById(R.id.smart_layout), 400);
        AppDriver.waitFor(() -> rows(page) == 10, 5000);
        assertEquals(server.store().all("schools").get(0).getString("schoolName"), AppDriver.texts(page.getRecyclerView().getChildAt(0)).get(0));
    }

    /** Offline the first page fails with the error text; a tap on it, back online, loads the list. */
    @Test
    public void failedRequestShowsErrorAndTapRetries() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SchoolListActivity page = AppDriver.open(SchoolListActivity.class, new Intent());
        AppDriver.waitFor(() -> page.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 5000);
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("加载失败，点击此处重新加载"));
        assertEquals(0, rows(page));

        shadowOf(cm).setActiveNetworkInfo(online);
        AppDriver.clickText(page, "加载失败，点击此处重新加载");
        AppDriver.waitFor(() -> rows(page) == 10, 5000);
        assertEquals(View.GONE, page.findViewById(R.id.error_tv).getVisibility());
    }

    /** Offline the first page fails with the error text; back online, a pull down loads the list and takes the error away. */
    @Test
    public void pullAfterFailedRequestLoadsListWithoutError() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SchoolListActivity page = AppDriver.open(SchoolListActivity.class, new Intent());
        AppDriver.waitFor(() -> page.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 5000);

        shadowOf(cm).setActiveNetworkInfo(online);
        AppDriver.pull(page.findViewById(R.id.smart_layout), 400);
        AppDriver.waitFor(() -> rows(page) == 10, 5000);
        assertEquals(View.GONE, page.findViewById(R.id.error_layout).getVisibility());
    }
}
