/*
 * Checks that each entry on the main screen's discovery tab starts its own screen, for user 4001
 * against a fresh stub server. The entry texts and the expected activity classes are parallel
 * arrays paired by index, so they must keep the same order and length.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.activity.ContractActivity;
import com.cytalix.tutor.ui.activity.FriendSearchActivity;
import com.cytalix.tutor.ui.activity.OrganizationListActivity;
import com.cytalix.tutor.ui.activity.PrivilegeMeActivity;
import com.cytalix.tutor.ui.activity.SchoolListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // The server handle is not kept, because only which screen starts is checked.
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "4001");
    }

    /** The discovery tab of the main screen: each entry opens its screen. */
    @Test
    public void discoveryTabEntriesOpenTheirScreens() throws Exception
    {
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "发现");
        AppDriver.run(200);
        // Empties the started-intent queue filled while the main screen and its tab opened, so
        // those intents do not come before the ones the entries start.
        while (shadowOf(app).getNextStartedActivity() != null)
        {
        }
        String[] entries = {"搜索用户", "组织", "学校", "我的权益", "通讯录"};
        Class<?>[] screens = {FriendSearchActivity.class, OrganizationListActivity.class, SchoolListActivity.class,
                PrivilegeMeActivity.class, ContractActivity.class};
        for (int i = 0; i < entries.length; i++)
        {
            AppDriver.clickText(main, entries[i]);
            Activity opened = AppDriver.openNext();
            assertEquals(screens[i], opened.getClass());
        }
    }
}
