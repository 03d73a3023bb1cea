/*
 * Tests badge choice and the badge pages against a fresh stub server. A helper logs in, opens the
 * main screen's me tab and waits for the user's nickname, then reaches the badge list from the
 * profile editor. The choice tests tick boxes, save, and check that the server, the stored session
 * and the me tab's label views all agree. The last test builds badge beans from the store, opens
 * the congratulation pages, and follows the share into the publish page.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.fragment.MeFragment;
import com.cytalix.tutor.bean.UserOrgLogoBean;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.utils.JSONHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** The me tab, then my badges from the profile editor: opened and their list loaded. */
    private Activity[] openBadges(String userId) throws Exception
    {
        // Logs in before the main screen opens, so the me tab loads this user's data.
        TestServer.login(app, userId);
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "我的");
        // Waits until the me tab's fragment shows the nickname held in the store, marking its data
        // as loaded.
        AppDriver.waitFor(() -> AppDriver.fragmentView(main, MeFragment.class) != null && AppDriver.findByText(
                AppDriver.fragmentView(main, MeFragment.class), server.store().find("users", "userId", userId).getString("nickName")) != null, 5000);
        Activity edit = AppDriver.open(ModifyUserInformationActivity.class, new Intent());
        AppDriver.tapText(edit, "我的徽章");
        Activity badges = AppDriver.openNext();
        RecyclerView list = (RecyclerView) badges.findViewById(R.id.recycler_view);
        // Waits until the list has an adapter and at least one laid-out row before boxes are
        // looked up.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000);
        // Returns the main screen as well, so the tests can check its me tab after saving.
        return new Activity[]{main, badges};
    }

    /**
     * Reads the check box inside the row at the given adapter position.
     */
    private static CheckBox box(RecyclerView list, int position)
    {
        return (CheckBox) AppDriver.row(list, position).findViewById(R.id.ck);
    }

    /** Of four badges the locked one stays chosen, a fourth pick replaces the third; saved, the me tab shows the three. */
    @Test
    public void chooseThreeBadgesAndSave() throws Exception
    {
        Activity[] screens = openBadges("6001");
        Activity badges = screens[1];
        RecyclerView list = (RecyclerView) badges.findViewById(R.id.recycler_view);
        // A click on the first, locked badge leaves it checked.
        box(list, 0).performClick();
        AppDriver.run(100);
        assertTrue(box(list, 0).isChecked());
        // Checking the fourth badge with three already chosen unchecks the third, giving "true
        // true false true".
        box(list, 3).performClick();
        AppDriver.run(100);
        assertEquals("true true false true", box(list, 0).isChecked() + " " + box(list, 1).isChecked() + " "
                + box(list, 2).isChecked() + " " + box(list, 3).isChecked());
        AppDriver.clickText(badges, "确定");
        AppDriver.waitFor(badges::isFinishing, 5000);

        JSONObject me = server.store().find("users", "userId", "6001");
        // The saved names keep list order, skipping the unchecked third badge.
        assertEquals("悉尼大学中国校友会,留英学人联合会,澳洲金融校友会", me.getString("memberNames"));
        // The session is updated too, not only the server.
        assertEquals(me.getString("memberNames"), UserSession.getUserInfo(app).getMemberNames());
        assertEquals(3, ((ViewGroup) AppDriver.fragmentView(screens[0], MeFragment.class).findViewById(R.id.label_views)).getChildCount());
    }

    /** Unticking the only badge and saving leaves no labels, in the store, the session and the me tab. */
    @Test
    public void noBadgeLeftClearsLabels() throws Exception
    {
        Activity[] screens = openBadges("6002");
        // User 6002 starts with exactly one badge label on the me tab.
        assertEquals(1, ((ViewGroup) AppDriver.fragmentView(screens[0], MeFragment.class).findViewById(R.id.label_views)).getChildCount());
        RecyclerView list = (RecyclerView) screens[1].findViewById(R.id.recycler_view);
        box(list, 0).performClick();
        AppDriver.clickText(screens[1], "确定");
        AppDriver.waitFor(screens[1]::isFinishing, 5000);
        // Saving with nothing ticked stores an empty string, and the session matches it.
        assertEquals("", server.store().find("users", "userId", "6002").getString("memberNames"));
        assertEquals("", UserSession.getUserInfo(app).getMemberNames());
        assertEquals(0, ((ViewGroup) AppDriver.fragmentView(screens[0], MeFragment.class).findViewById(R.id.label_views)).getChildCount());
    }

    /** The badge pages show each badge won, mark them read, and share one into the app's own feed. */
    @Test
    public void badgePagesShowAndShare() throws Exception
    {
        TestServer.login(app, "6001");
        ArrayList<UserOrgLogoBean.DataBean.ListBean> won = new ArrayList<>();
        for (JSONObject badge : server.store().findAll("userBadges", "userId", "6001"))
        {
            // Works on a clone, so the store's records keep their "{host}" placeholder while the
            // bean gets the server's real host.
            JSONObject row = (JSONObject) badge.clone();
            row.put("userName", "chensiyuan");
            won.add(JSONHelper.getObject(row.toJSONString().replace("{host}", server.host()), UserOrgLogoBean.DataBean.ListBean.class));
        }
        Activity pages = AppDriver.open(UserGetBadgeActivity.class, new Intent().putExtra("badge_list", won));
        String shown = AppDriver.texts(pages.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Hi  chensiyuan") && shown.contains("恭喜你！\n成为悉尼大学中国校友会会员")
                && shown.contains("恭喜你！\n成为澳洲金融校友会会员"));
        // Opening the pages marks every one of the four won badges read on the server.
        AppDriver.waitFor(() -> server.store().findAll("userBadges", "read", "1").size() == 4, 5000);

        AppDriver.clickText(pages, "分享");
        AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        AppDriver.clickInDialog("留海圈");
        Intent publish = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishMeActivity.class.getName(), publish.getComponent().getClassName());
        // The share title, extra id and share URL are joined to compare all three in one
        // assertion.
        assertEquals("我是陈思远，悉尼大学中国校友会会员|6601|" + server.host() + "/files/share.html?type=30&xid=6601",
                publish.getStringExtra("title") + "|" + publish.getStringExtra("extId") + "|" + publish.getStringExtra("url"));
    }
}
