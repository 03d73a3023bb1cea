/*
 * Drives the post detail screen through Robolectric against a stub server, checking both the
 * widgets and the server's stored records after each action. The detail is opened in one of two
 * ways: from a home feed row's comments link, or from an intent built from a post id, an owner id
 * and a type. post() seeds the one post the first test uses. stored() reads a field of that post
 * back on every call, so it sees the server's current state.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.fragment.MainWitterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WitterDetailTest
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
     * Seeds a type 5 post by 2001 with six comments, ids 981 to 986. The first comment is by 2001
     * and the other five by 2003, so the detail opens with a count of 6, and the first comment is
     * the one the logged-in 2001 deletes below.
     */
    private JSONObject post(String content)
    {
        JSONArray comments = new JSONArray();
        for (int i = 1; i <= 6; i++)
        {
            String userId = i == 1 ? "2001" : "2003";
            comments.add(new JSONObject(true).fluentPut("commentId", "98" + i).fluentPut("userId", userId)
                    .fluentPut("nickName", i == 1 ? "周子墨" : "韩雨桐").fluentPut("content", "第" + i + "条评论"));
        }
        return server.store().insert("dynamics", "xid", new JSONObject(true).fluentPut("userId", "2001").fluentPut("type", "5")
                .fluentPut("content", content).fluentPut("imgUrlZip", "").fluentPut("commentsList", comments)
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis())));
    }

    /**
     * Once the post is deleted, find returns null, so the final check calls find itself rather
     * than this helper.
     */
    private JSONArray stored(String field)
    {
        return server.store().find("dynamics", "content", "周末读书会").getJSONArray(field);
    }

    /** From a feed row's "all comments" link: like, comment and delete a comment in the detail; back shows them in the row; then delete the post. */
    @Test
    public void postDetailFromFeedRow() throws Exception
    {
        post("周末读书会");
        TestServer.login(app, "2001");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        // Fragment 0 is the home tab, and the first child of its view pager holds the feed list.
        MainWitterFragment home = (MainWitterFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) home.viewPager.getChildAt(0).findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);

        AppDriver.clickLink(AppDriver.row(list, 0), "查看所有6条评论");
        Activity detail = AppDriver.openNext();
        // A comment count of 6, the seeded number, is the sign the detail has loaded.
        AppDriver.waitFor(() -> "6".equals(AppDriver.textOf(detail, R.id.comment_tv)), 5000);

        // Liking sets the counter to 1 and stores 2001 as the first entry of favorsList.
        detail.findViewById(R.id.praise_tv).performClick();
        AppDriver.waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.praise_tv)).getText().toString()), 5000);
        assertEquals("2001", stored("favorsList").getJSONObject(0).getString("userId"));

        // Sending a comment takes the count from 6 to 7, and the new text is stored at index 6,
        // right after the six seeded comments.
        detail.findViewById(R.id.comment_tv).performClick();
        ((EditText) detail.findViewById(R.id.comment_et)).setText("我也来");
        AppDriver.clickText(detail, "发送");
        AppDriver.waitFor(() -> "7".equals(((TextView) detail.findViewById(R.id.comment_tv)).getText().toString()), 5000);
        assertEquals("我也来", stored("commentsList").getJSONObject(6).getString("content"));

        // Comment row 0 shows the first seeded comment, the one written by the logged-in 2001, as
        // nickname and content.
        View mine = AppDriver.row((RecyclerView) detail.findViewById(R.id.comment_list), 0);
        assertEquals("[周子墨: 第1条评论]", AppDriver.texts(mine).toString());
        // Deleting it through the dialog takes the count from 7 back to 6, leaving 6 stored
        // comments without the first one.
        mine.findViewById(R.id.commentTv).performClick();
        AppDriver.clickInDialog("删除");
        AppDriver.waitFor(() -> "6".equals(((TextView) detail.findViewById(R.id.comment_tv)).getText().toString()), 5000);
        assertEquals(6, stored("commentsList").size());
        assertFalse(stored("commentsList").toString().contains("第1条评论"));

        // After deliverResult passes the finished detail's result to the main screen, feed row 0
        // must show like count 1 and comment count 6. It must no longer show the deleted comment,
        // and it must show the sixth one.
        detail.onBackPressed();
        AppDriver.deliverResult(main, detail);
        View row = AppDriver.row(list, 0);
        assertEquals("1", ((TextView) row.findViewById(R.id.praise_tv)).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(R.id.comment_tv)).getText().toString());
        assertFalse(AppDriver.texts(row).toString().contains("第1条评论"));
        assertTrue(AppDriver.texts(row).contains("韩雨桐: 第6条评论"));

        AppDriver.clickLink(row, "查看所有6条评论");
        Activity again = AppDriver.openNext();
        AppDriver.waitFor(() -> "6".equals(AppDriver.textOf(again, R.id.comment_tv)), 5000);
        again.findViewById(R.id.ic_delete).performClick();
        AppDriver.clickInDialog("删除");
        // The detail finishes once the post is deleted; it is then gone from the store, and after
        // the result reaches the main screen, row 0 no longer shows it.
        AppDriver.waitFor(again::isFinishing, 5000);
        assertNull(server.store().find("dynamics", "content", "周末读书会"));
        AppDriver.deliverResult(main, again);
        assertFalse(AppDriver.texts(AppDriver.row(list, 0)).contains("周末读书会"));
    }

    /** The author deletes an invitation from its detail: the invitation goes with its post. */
    @Test
    public void deleteInvitationFromDetail() throws Exception
    {
        // Nothing is seeded here, so invitation 2206 of 2003 comes from the data the server starts
        // with; 2003 is both the owner in the intent and the logged-in user.
        TestServer.login(app, "2003");
        Activity detail = AppDriver.open(WitterDetailActivity.class, WitterDetailActivity.newIntentByWitterId(app, "2206", "2003", "12"));
        AppDriver.waitFor(() -> detail.findViewById(R.id.detail_layout) != null, 5000);
        detail.findViewById(R.id.ic_delete).performClick();
        // The invitation's dialog is confirmed with 确定, unlike the post delete above, which picks
        // 删除.
        AppDriver.clickInDialog("确定");
        AppDriver.waitFor(detail::isFinishing, 5000);
        assertNull(server.store().find("invites", "inviteId", "2206"));
    }

    /** Each post type has its own detail layout, with the post's comments and likes. */
    @Test
    public void detailLayoutPerType() throws Exception
    {
        TestServer.login(app, "2001");
        // Each row holds a post id, an owner id and a type. It also holds the id of a view that
        // type's layout is expected to show, kept as a string and parsed back, and a text that
        // must appear on the screen.
        String[][] cases = {
                {"2201", "2002", "5", "" + R.id.img_rv, "好美！下次带上我"},
                {"2202", "2003", "5", "" + R.id.img_0, "毕业典礼，四年一晃而过。"},
                {"2203", "2004", "3", "" + R.id.outdoor_img, "下周六的沙龙还有名额，欢迎来聊。"},
                {"2204", "2002", "6", "" + R.id.play_video_iv, "宋嘉禾: 拍得不错"},
                {"2205", "2003", "8", "" + R.id.article_title_tv, "海归求职：简历怎么写"},
                {"2206", "2003", "12", "" + R.id.detail_layout, "周末咖啡聊留学"},
        };
        for (String[] c : cases)
        {
            Activity detail = AppDriver.open(WitterDetailActivity.class, WitterDetailActivity.newIntentByWitterId(app, c[0], c[1], c[2]));
            // Waiting for the view to exist and then requiring it VISIBLE tells the layouts apart,
            // since the checked view differs per type.
            AppDriver.waitFor(() -> detail.findViewById(Integer.parseInt(c[3])) != null, 5000);
            assertEquals(View.VISIBLE, detail.findViewById(Integer.parseInt(c[3])).getVisibility());
            assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).toString().contains(c[4]));
        }
    }
}
