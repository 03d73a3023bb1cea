/*
 * Drives the user search screen against a stub server, seeding users and follows straight into the
 * server's store and then checking both the screen and the store. One test types a name, pages
 * through the results, follows and unfollows from the list, hits the follow limit, opens a user's
 * page and ends with a search that matches nobody. The helpers `list`, `rows` and `row` reach into
 * the screen's pull-to-refresh list, and each of them depends on the one before it.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest
{
    /**
     * Replaced in `setUp` before every test, so data seeded by one test never reaches another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
    }

    private static ListView list(FriendSearchActivity page)
    {
        // The page wraps its ListView in a refresh view, so the ListView itself has to be
        // unwrapped here.
        return (ListView) page.getRefreshView().getRefreshableView();
    }

    private static int rows(FriendSearchActivity page)
    {
        // Once footer views are added, the ListView's adapter also counts them, such as a loading
        // row. Subtracting them leaves only the result rows, so 20 users plus one footer still
        // reads as 20.
        return list(page).getAdapter().getCount() - list(page).getFooterViewsCount();
    }

    private static View row(FriendSearchActivity page, int position) throws Exception
    {
        ListView list = list(page);
        list.setSelection(position);
        AppDriver.run(100);
        // A ListView has child views only for rows on screen. The position is therefore scrolled
        // into view, laid out by `run(100)`, and then mapped to a child index: position 24 with
        // the first visible row at 18 gives child 6.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Typing finds users by name, 20 a page and the next page at the list's end, none after the last; follow, the follow limit's
     * dialog and unfollow from the list; no match says so; a row's picture opens the user's page.
     */
    @Test
    public void searchUsers() throws Exception
    {
        // Twenty-five matching users fill one page of 20 and leave 5 for a second page.
        // `privacySearch` 0 keeps each of them findable.
        for (int i = 1; i <= 25; i++)
        {
            server.store().insert("users", "userId", new JSONObject(true).fluentPut("nickName", "校友" + i)
                    .fluentPut("userName", "xiaoyou" + i).fluentPut("privacySearch", 0));
        }
        for (int i = 0; i < 18; i++)
        {
            // Eighteen follows by 7004 are inserted here. Since one follow later makes the count
            // 20, the fresh store must already hold one more follow for this user.
            server.store().insert("follows", "id", new JSONObject(true).fluentPut("userId", "7004").fluentPut("followUserId", "90" + i));
        }
        TestServer.login(RuntimeEnvironment.getApplication(), "7004");
        FriendSearchActivity page = AppDriver.open(FriendSearchActivity.class, new Intent());
        AppDriver.typeInto(page, R.id.et_search_content, "xiaoyou");
        AppDriver.waitFor(() -> rows(page) == 20, 5000);

        // Scrolling to the last loaded row first puts the list at its end, where the drag can ask
        // for the next page.
        row(page, 19);
        AppDriver.drag(list(page), -300);
        AppDriver.waitFor(() -> rows(page) == 25, 5000);
        row(page, 24);
        AppDriver.drag(list(page), -300);
        // A drag past the final page is given a second to load anything, and the count must stay
        // at 25.
        AppDriver.run(1000);
        assertEquals(25, rows(page));

        View first = row(page, 0);
        // The row shows `userName`, and that value is used to look up the user's id in the store.
        // The same id is later checked against the extra that the picture tap sends.
        String firstId = server.store().find("users", "userName", AppDriver.<android.widget.TextView>find(first, R.id.tv_attention_name).getText()).getString("userId");
        first.findViewById(R.id.tv_attention).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(row(page, 0)).contains("已关注"), 5000);
        // 19 follows before the tap plus this one makes 20, the limit that the next follow runs
        // into.
        assertEquals(20, server.store().findAll("follows", "userId", "7004").size());

        row(page, 1).findViewById(R.id.tv_attention).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        // With 20 follows already in place, the next follow is refused, and a dialog naming the
        // count is shown instead.
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("已关注20个好友"));
        AppDriver.clickInDialog("好的");

        row(page, 0).findViewById(R.id.tv_attention).performClick();
        // Tapping the same button again unfollows: the label goes back to 关注 and the store loses
        // one follow.
        AppDriver.waitFor(() -> AppDriver.texts(row(page, 0)).contains("关注"), 5000);
        assertEquals(19, server.store().findAll("follows", "userId", "7004").size());

        row(page, 0).findViewById(R.id.iv_attention_head).performClick();
        Intent userPage = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserCenterPagerActivity.class.getName(), userPage.getComponent().getClassName());
        assertEquals(firstId, userPage.getStringExtra("other_user_id"));

        // Typing replaces the query, which resets the list to a new search.
        AppDriver.typeInto(page, R.id.et_search_content, "nobody-here");
        AppDriver.waitFor(() -> page.findViewById(R.id.ll_no_data_tip).getVisibility() == View.VISIBLE, 5000);
        assertEquals("该用户不存在", AppDriver.textOf(page, R.id.tv_no_data_tip));
        assertEquals(View.GONE, page.getRefreshView().getVisibility());
    }
}
