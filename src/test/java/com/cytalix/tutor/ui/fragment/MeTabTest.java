/*
 * Robolectric tests of the me tab, which is reached from MainActivity by tapping the text "我的".
 * Signed in, the tab must show the user's profile line, counts and row summaries, and each row
 * must start its own screen. Signed out, opening the tab must start LoginActivity. setUp resets
 * the test server before each test, and openMeTab is the shared way in for both tests.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity openMeTab()
    {
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "我的");
        return main;
    }

    /** My name, avatar, badges and counts from the server; each row opens its screen. */
    @Test
    public void meTabShowsMeAndOpensRows() throws Exception
    {
        TestServer.login(app, "6001");
        Activity main = openMeTab();
        // This expected run is matched as one contiguous piece of the string form of the
        // fragment's texts, so the order of the items and the ", " separators both count; changing
        // any label or count breaks the match.
        String shown = "陈思远, 悉尼大学 | 金融, 3, 粉丝, 1, 关注, 3, 访客, 我的动态, 12条, 我的邀约, 1个, 我的帮扶, 有1个问题需要您的回答, 我的活动, 1个";
        AppDriver.waitFor(() -> AppDriver.fragmentView(main, MeFragment.class) != null
                && AppDriver.texts(AppDriver.fragmentView(main, MeFragment.class)).toString().contains(shown), 5000);
        View me = AppDriver.fragmentView(main, MeFragment.class);
        assertEquals(3, ((ViewGroup) me.findViewById(R.id.label_views)).getChildCount());
        ImageView avatar = (ImageView) me.findViewById(R.id.user_img).findViewById(R.id.user_img_iv);
        AppDriver.waitFor(() -> AppDriver.showsLoadedImage(avatar), 5000);

        // Consumes every activity start queued while the main screen and tab loaded, so that each
        // getNextStartedActivity in the loop below belongs to the row just clicked.
        while (shadowOf(app).getNextStartedActivity() != null)
        {
        }
        // These row ids and the class names expected below are paired by position, so a new row
        // needs its name added at the same index.
        int[] rows = {R.id.setting_tv, R.id.user_info_layout, R.id.fans_btn, R.id.contract_btn, R.id.see_layout,
                R.id.witter_layout, R.id.invate_layout, R.id.help_layout, R.id.live_layout, R.id.charge_tv, R.id.invite_friend_tv};
        List<String> opened = new ArrayList<>();
        for (int id : rows)
        {
            me.findViewById(id).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Keeps only the text after the last dot, so ".ui.activity.ContractActivity" gives
            // "ContractActivity"; a row whose click starts nothing makes next null and fails the
            // test here.
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // witter_layout and invate_layout both open InnerSingleFragmentActivity, so here only
        // their positions in the list tell them apart.
        assertEquals(Arrays.asList("UserSettingActivity", "UserCenterPagerActivity", "UserFansListActivity", "ContractActivity",
                "VisitorListActivity", "InnerSingleFragmentActivity", "InnerSingleFragmentActivity", "UserQuestionListActivity",
                "UserOutDoorSortActivity", "ChargeListActivity", "InviteActivity"), opened);
    }

    /** Logged out, the me tab's request is refused and the login screen opens. */
    @Test
    public void meTabLoggedOutAsksToLogIn() throws Exception
    {
        openMeTab();
        // Peeking waits without consuming the start, so the get on the next line still sees it.
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
    }
}
