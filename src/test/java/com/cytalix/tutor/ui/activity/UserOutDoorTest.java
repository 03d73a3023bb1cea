/*
 * Checks the "my activities" screen reached from the Me tab of MainActivity. The test seeds the
 * stub store with 20 activities and 20 sign-ups for user 5902, logs in, and pages through both
 * tabs. tab() finds a tab's fragment view by class in the support fragment manager. pageThrough
 * waits for a first page of 20 rows, pulls up the refresh layout, and waits for the full count.
 * The expected totals, 23 joined and 21 published, are higher than the 20 rows inserted here, so
 * they depend on data the fresh store starts with.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.fragment.JoinedOutdoorListFragment;
import com.cytalix.tutor.ui.fragment.PublishedOutdoorListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserOutDoorTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns null while no fragment of that type is attached, and getView is null until the
     * fragment's view exists. The waitFor in myActivities relies on both.
     */
    private static View tab(Activity screen, Class<?> type)
    {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments())
        {
            if (type.isInstance(f))
            {
                return f.getView();
            }
        }
        return null;
    }

    /** Pages a tab's list: the first page of 20, then the rest after a pull at its end. */
    private static void pageThrough(View tab, int total) throws Exception
    {
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Exactly 20 rows make the first page. The pull then loads the rest, and the list must
        // reach total within 5000 ms.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 20, 5000);
        AppDriver.pullUp(tab.findViewById(R.id.smart_refresh));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == total, 5000);
    }

    /** My activities from the Me tab: the joined and the published tabs page through their lists. */
    @Test
    public void myActivities() throws Exception
    {
        for (int i = 0; i < 20; i++)
        {
            // JSONObject(true) keeps keys in insertion order. "{host}" is the same placeholder
            // that VideoTest replaces with server.host().
            JSONObject activity = server.store().insert("activities", "activityId", new JSONObject(true)
                    .fluentPut("title", "读书会第" + i + "期").fluentPut("imgUrl", "{host}/files/activity_5201.png")
                    .fluentPut("price", "0").fluentPut("activityStatus", "1").fluentPut("status", 1).fluentPut("reason", "")
                    .fluentPut("orgUserId", "5902").fluentPut("effectTime", "2030-07-01 14:00:00")
                    .fluentPut("expireTime", "2030-07-01 18:00:00"));
            // createTime gets seconds 10 to 29, so each sign-up has its own time: i = 0 gives
            // 10:00:10 and i = 19 gives 10:00:29.
            server.store().insert("signUps", "id", new JSONObject(true).fluentPut("activityId", activity.getString("activityId"))
                    .fluentPut("userId", "5902").fluentPut("ticketId", "").fluentPut("price", "0").fluentPut("examineStatus", 4)
                    .fluentPut("enrollStatus", 1).fluentPut("payStatus", 0).fluentPut("examineFailReason", "")
                    .fluentPut("createTime", "2024-04-01 10:00:" + (10 + i)));
        }
        TestServer.login(app, "5902");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "我的");
        // The count label may not exist until the Me tab has loaded, so null is checked before its
        // text is read.
        AppDriver.waitFor(() -> main.findViewById(R.id.live_count_tv) != null
                && "23个".equals(((TextView) main.findViewById(R.id.live_count_tv)).getText().toString()), 5000);
        main.findViewById(R.id.live_layout).performClick();
        Activity mine = AppDriver.openNext();

        AppDriver.waitFor(() -> tab(mine, JoinedOutdoorListFragment.class) != null, 5000);
        pageThrough(tab(mine, JoinedOutdoorListFragment.class), 23);
        // Tabs are switched by tapping their label; the published fragment is looked up only after
        // the switch.
        AppDriver.clickText(mine, "我发布的");
        pageThrough(tab(mine, PublishedOutdoorListFragment.class), 21);
        RecyclerView published = tab(mine, PublishedOutdoorListFragment.class).findViewById(R.id.recycler_view);
        // Row 20 is the 21st and last published row, and it holds the activity inserted with i =
        // 19.
        assertTrue(AppDriver.texts(AppDriver.row(published, 20)).toString().contains("读书会第19期"));
    }
}
