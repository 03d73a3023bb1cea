/*
 * Exercises the school list, a school's page and school search against a fresh stub server, logged
 * in as user 4001. Each test opens a screen through AppDriver, acts on its views and waits for the
 * stub server's answers. It then checks both what the screen shows and what the server's store now
 * holds, such as the praise total of school 4101 or the favors and comments of post 4604.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.fragment.MilieuSchoolFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "4001");
    }

    /**
     * A RecyclerView with no adapter yet counts as zero rows instead of throwing, so a search list
     * that has never shown a result can still be checked for emptiness.
     */
    private static int rows(View list)
    {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id)
    {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The school list, a school page with its details, praise (the count returns to the list), alumni and circle. */
    @Test
    public void schoolListAndSchoolPage() throws Exception
    {
        Activity list = AppDriver.open(SchoolListActivity.class, new Intent());
        RecyclerView listView = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The list's first page holds 10 rows, and the tap below needs the school's row to be
        // there.
        AppDriver.waitFor(() -> rows(listView) == 10, 5000);

        AppDriver.rowShowing(listView, "利兹大学").performClick();
        Activity page = AppDriver.openNext();
        AppDriver.waitFor(() -> "利兹大学".equals(text(page, R.id.name_tv)), 5000);
        assertEquals("University of Leeds", text(page, R.id.name2_tv));
        assertEquals(3, rows(page.findViewById(R.id.recycler_view)));
        // The page starts at 36 praises, so one tap on the float button must bring both the label
        // and the stored totalFavors of school 4101 to 37.
        assertEquals("36", text(page, R.id.prised_count_tv));

        page.findViewById(R.id.float_btn).performClick();
        AppDriver.waitFor(() -> "37".equals(text(page, R.id.prised_count_tv)), 5000);
        assertEquals(37, server.store().find("schools", "schoolId", "4101").getIntValue("totalFavors"));

        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        // Waiting for one alumnus name first means the alumni tab has loaded before all the
        // pager's texts are collected and checked for who is listed and who is not.
        AppDriver.waitFor(() -> AppDriver.findByText(pager, "赵一帆") != null, 5000);
        List<String> alumni = AppDriver.texts(pager);
        assertTrue(alumni.containsAll(Arrays.asList("林晨", "王悦", "孙蕾")));
        assertFalse(alumni.contains("周子涵"));

        pager.setCurrentItem(1);
        RecyclerView circle = AppDriver.listOf(page, MilieuSchoolFragment.class);
        String post = "回利兹参加毕业典礼，校园还是老样子。";
        AppDriver.waitFor(() -> AppDriver.rowShowing(circle, post) != null, 5000);
        AppDriver.rowShowing(circle, post).findViewById(R.id.praise_tv).performClick();
        // Each check looks the row up again by the post's text instead of keeping the view from
        // before the click. The praise label must read 2, and the store's first favor must come
        // from the logged-in user 4001.
        AppDriver.waitFor(() -> "2".equals(text(AppDriver.rowShowing(circle, post), R.id.praise_tv)), 5000);
        JSONObject stored = server.store().find("dynamics", "xid", "4604");
        assertEquals("4001", stored.getJSONArray("favorsList").getJSONObject(0).getString("userId"));

        AppDriver.rowShowing(circle, post).findViewById(R.id.comment_tv).performClick();
        ((EditText) page.findViewById(R.id.comment_et)).setText("毕业快乐");
        page.findViewById(R.id.send_comment_tv).performClick();
        // The new comment appears in the post's row as the commenter's name, a colon and the text,
        // and it becomes the first entry of the stored post's commentsList.
        AppDriver.waitFor(() -> AppDriver.findByText(AppDriver.rowShowing(circle, post), "林晨: 毕业快乐") != null, 5000);
        assertEquals("毕业快乐", stored.getJSONArray("commentsList").getJSONObject(0).getString("content"));

        page.onBackPressed();
        // Back on the list, the school's row must show 37 without the test refreshing the list, so
        // the praise made on the school page has to reach it.
        AppDriver.returnTo(list, page);
        assertEquals("37", text(AppDriver.rowShowing(listView, "利兹大学"), R.id.praise_tv));
    }

    /** Search from the school list: typing narrows the results, an unknown name finds nothing, a result opens its school. */
    @Test
    public void searchNarrowsByName() throws Exception
    {
        Activity list = AppDriver.open(SchoolListActivity.class, new Intent());
        list.findViewById(R.id.search_layout).performClick();
        Activity search = AppDriver.openNext();
        EditText edit = (EditText) search.findViewById(R.id.edit);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_view);

        edit.setText("大学");
        // The results follow the text: a general word gives more than 10 rows, the full name
        // exactly 1, and an unknown name 0.
        AppDriver.waitFor(() -> rows(results) > 10, 5000);
        edit.setText("利兹大学");
        AppDriver.waitFor(() -> rows(results) == 1, 5000);
        edit.setText("zzz");
        AppDriver.waitFor(() -> rows(results) == 0, 5000);
        edit.setText("");
        // The empty query is checked at once rather than awaited, so the list must already be
        // empty right after the text is cleared.
        assertEquals(0, rows(results));
        edit.setText("leeds");
        AppDriver.waitFor(() -> AppDriver.rowShowing(results, "利兹大学") != null, 5000);

        AppDriver.rowShowing(results, "利兹大学").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SchoolPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4101", next.getStringExtra("SCHOOL_ID"));
    }

    /** Two characters typed before the first answer: the list shows the last search's results only. */
    @Test
    public void quickTypingShowsOnlyTheLastSearch() throws Exception
    {
        Activity search = AppDriver.open(SearchSchoolActivity.class, new Intent());
        EditText edit = (EditText) search.findViewById(R.id.edit);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_view);

        edit.setText("利");
        edit.setText("利兹");
        AppDriver.waitForAnswers(5000);
        // Both searches are sent before waitForAnswers, so a single row means the results for 利兹
        // are the ones shown, not the answer for 利.
        assertEquals(1, rows(results));
    }

    /** Praise adds one only when the server took it: a refused praise leaves the count. */
    @Test
    public void praiseCountsOnlyWhatTheServerTook() throws Exception
    {
        Activity page = AppDriver.open(SchoolPagerActivity.class, new Intent().putExtra("SCHOOL_ID", "4101"));
        AppDriver.waitFor(() -> "36".equals(text(page, R.id.prised_count_tv)), 5000);
        // Removing school 4101 from the store makes the stub server refuse the praise, so the
        // count must stay at 36 once the answer has arrived.
        server.store().remove("schools", "schoolId", "4101");
        page.findViewById(R.id.float_btn).performClick();
        AppDriver.waitForAnswers(5000);
        assertEquals("36", text(page, R.id.prised_count_tv));
    }

    /** A school without certified alumni or posts says so on both tabs. */
    @Test
    public void emptySchoolTabsSaySo() throws Exception
    {
        Activity page = AppDriver.open(SchoolPagerActivity.class, new Intent().putExtra("SCHOOL_ID", "4103"));
        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        AppDriver.waitFor(() -> AppDriver.findByText(pager, "暂无认证校友") != null, 5000);
        pager.setCurrentItem(1);
        // School 4103 has neither certified alumni nor circle posts, so each of the two tabs must
        // show its own empty text.
        AppDriver.waitFor(() -> AppDriver.findByText(pager, "这里什么也没有") != null, 5000);
    }
}
