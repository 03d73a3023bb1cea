/*
 * Tests the invite feature through its screens against a stub server, logged in as owner 5901 or
 * as user 5902. The tests cover the paged two-column invite tab, an invite's web page with sharing
 * and deleting, the reuse of list rows, and publishing. Publishing runs through theme selection,
 * the compose screen, time, requirements, pictures and a place searched on a map, and two tests
 * check that a failed publish can be retried. Screens open one after another through
 * `AppDriver.openNext`, and each child's result reaches its parent only when
 * `AppDriver.deliverResult` is called after the child finishes. `composeWithThemeAndTime`,
 * `pickFromGallery` and `choosePlace` repeat those steps for several tests.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteTest
{
    /**
     * A fresh server per test, so each count and lookup below sees only that test's inserts on top
     * of the starting data.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** The invite tab pages its two-column list; an invite opens its page, where its owner shares it and deletes it. */
    @Test
    public void inviteTab() throws Exception
    {
        for (int i = 0; i < 20; i++)
        {
            // Twenty invites by 5902 are added so that the first page of 20 cannot hold every
            // invite and a second page has to load.
            server.store().insert("invites", "inviteId", new JSONObject(true).fluentPut("userId", "5902")
                    .fluentPut("topic", "旧邀约" + i).fluentPut("cost", "AA").fluentPut("activityStartTime", "5月1日")
                    .fluentPut("activityPlace", "北京").fluentPut("inviteImgurls", "{host}/files/invite_5001.png")
                    .fluentPut("size", "60*80").fluentPut("inviteCreateTime", "2024-01-01 00:00:" + (10 + i)));
        }
        // The total is counted after the inserts, so it covers both the starting invites and the
        // 20 new ones, and it is the count reached once the list has fully loaded.
        int all = server.store().all("invites").size();
        TestServer.login(app, "5901");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "约");
        AppDriver.waitFor(() -> inviteTab(main) != null, 5000);
        View tab = inviteTab(main);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20, 5000);
        assertEquals(2, ((android.support.v7.widget.StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Pulling up at the list's end loads the next page.
        AppDriver.pullUp(tab.findViewById(R.id.smart_refresh));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == all, 5000);

        // The list is back at the top before searching, because `rowShowing` finds only rows that
        // are on screen.
        list.scrollToPosition(0);
        AppDriver.run(100);
        AppDriver.rowShowing(list, "留学经验分享").performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity detail = AppDriver.openNext();
        android.webkit.WebView web = AppDriver.find(detail.getWindow().getDecorView(), android.webkit.WebView.class);
        // The address must carry `type=33` and end with `inviteId=5003`, so the tapped row is
        // invite 5003. The URL is used as the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches(".*type=33.*&inviteId=5003"));
        // The menu button stays hidden until the page has worked out what its user may do, so it
        // is clicked only after it shows.
        AppDriver.waitFor(() -> detail.findViewById(R.id.right_image).getVisibility() == View.VISIBLE, 5000);

        detail.findViewById(R.id.right_image).performClick();
        // For the owner the button opens a popup with share and delete. `othersInviteOnlyShares`
        // shows the other case.
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Tapping WeChat closes the share dialog and starts an intent into the WeChat package,
        // carrying the page address and a title made of the 【海归约】 prefix and the topic.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertTrue(toWeChat.getStringExtra("_wxwebpageobject_webpageUrl").endsWith("&inviteId=5003"));
        assertEquals("【海归约】留学经验分享", toWeChat.getStringExtra("_wxobject_title"));

        detail.findViewById(R.id.right_image).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        // Deleting closes the page after the server removes the invite, and the list below then
        // drops the row without being pulled.
        AppDriver.waitFor(detail::isFinishing, 5000);
        assertEquals("删除成功", AppDriver.lastToast());
        assertNull(server.store().find("invites", "inviteId", "5003"));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == all - 1, 5000);
        assertNull(AppDriver.rowShowing(list, "留学经验分享"));
    }

    /** An invite row rebound to an invite whose owner has no status no longer opens the earlier owner's profile. */
    @Test
    public void reboundInviteRowDropsEarlierProfileLink() throws Exception
    {
        // Blanking `temporary` for 5902 gives that owner no status, and 奥森夜跑 is expected to be one
        // of their invites.
        server.store().find("users", "userId", "5902").put("temporary", "");
        TestServer.login(app, "5901");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "约");
        AppDriver.waitFor(() -> inviteTab(main) != null, 5000);
        RecyclerView list = inviteTab(main).findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(list, "奥森夜跑") != null && AppDriver.rowShowing(list, "留学经验分享") != null, 5000);
        // The holder of 留学经验分享 is kept while it is rebound below to 奥森夜跑's position, as a
        // scrolling list would do.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(AppDriver.rowShowing(list, "留学经验分享"));

        list.getAdapter().onBindViewHolder(holder, list.getChildAdapterPosition(AppDriver.rowShowing(list, "奥森夜跑")));
        // After the rebind, the avatar must not open the profile linked by the first bind, so no
        // activity may start.
        holder.itemView.findViewById(R.id.user_img).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Someone else's invite offers only sharing: its button opens the share sheet, with no menu to delete. */
    @Test
    public void othersInviteOnlyShares() throws Exception
    {
        TestServer.login(app, "5902");
        com.cytalix.tutor.bean.WebViewBean page = new com.cytalix.tutor.bean.WebViewBean();
        // The page is opened directly with its beans, skipping the list, and 5902 is not the owner
        // of invite 5003.
        page.setUrl(server.host() + "/files/share.html?type=33&xid=");
        com.cytalix.tutor.bean.InviteItemBean invite = new com.cytalix.tutor.bean.InviteItemBean();
        invite.setInviteId("5003");
        Activity detail = AppDriver.open(InviteDetailWebView.class, new Intent().putExtra("BASE_WEB_VIEW_BEAN", page)
                .putExtra("INVITE_BEAN", invite));
        AppDriver.waitFor(() -> detail.findViewById(R.id.right_image).getVisibility() == View.VISIBLE, 5000);
        detail.findViewById(R.id.right_image).performClick();
        // For someone who does not own the invite, the button goes straight to the share dialog,
        // and no popup with delete is ever made.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx));
    }

    /**
     * A theme and its tag, a time, the requirements, an offered picture and one from the gallery, a place searched
     * on the map screen and a tag: published, it shows in the invite tab and in my invitations.
     */
    @Test
    public void publishInvite() throws Exception
    {
        AppDriver.putInGallery("invite_5001.png");
        // The location permission is granted before the map screen is reached in `choosePlace`.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TestServer.login(app, "5902");
        // The main screen is opened first and kept, so that the new invite can be checked later in
        // its invite tab and Me tab.
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());

        Activity theme = AppDriver.open(InviteThemeSelectActivity.class, new Intent());
        // Confirming with no theme picked gives a toast and starts no screen.
        AppDriver.clickText(theme, "确定");
        assertEquals("主题不能为空", AppDriver.lastToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        AppDriver.waitFor(() -> AppDriver.findByText(theme.getWindow().getDecorView(), "一起看电影") != null, 5000);
        AppDriver.clickText(theme, "一起看电影");
        AppDriver.clickText(theme, "确定");
        Activity lead = AppDriver.openNext();
        assertEquals("一起看电影", ((TextView) lead.findViewById(R.id.theme_et)).getText().toString());
        // The compose screen shows two offered pictures once they load, and their checkboxes are
        // used below.
        AppDriver.waitFor(() -> ((RecyclerView) lead.findViewById(R.id.rv)).getChildCount() == 2, 5000);

        lead.findViewById(R.id.time_et).performClick();
        Activity time = AppDriver.openNext();
        // The time screen is confirmed with its default value. The test checks only that a time
        // comes back, not which one.
        AppDriver.clickText(time, "确定");
        AppDriver.deliverResult(lead, time);
        lead.findViewById(R.id.require_et).performClick();
        Activity require = AppDriver.openNext();
        require.findViewById(R.id.rb_aa).performClick();
        AppDriver.clickText(require, "确认");
        AppDriver.deliverResult(lead, require);
        // With only AA chosen, the other requirement fields keep their defaults, and all three are
        // joined into one line.
        assertEquals("不限 AA 多人聚会", ((TextView) lead.findViewById(R.id.require_et)).getText().toString().trim());

        ((RecyclerView) lead.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.cb_check).performClick();
        // Checking the first offered picture puts it at index 0 of the chosen pictures and moves
        // the add tile to index 1. `run(100)` lets the list lay this out before the tile is used.
        RecyclerView chosen = lead.findViewById(R.id.select_img_rv);
        AppDriver.run(100);
        pickFromGallery(lead, chosen.getChildAt(1).findViewById(R.id.img));

        choosePlace(lead);

        AppDriver.clickText(lead, "户外");
        ((EditText) lead.findViewById(R.id.tips_et)).setText("周五晚场");
        AppDriver.clickText(lead, "发布");
        AppDriver.clickInDialog("确定");
        AppDriver.waitFor(lead::isFinishing, 10000);
        assertEquals("提交成功", AppDriver.lastToast());

        JSONObject invite = server.store().find("invites", "topic", "一起看电影");
        assertEquals("5902", invite.getString("userId"));
        // The `topicId` is the id the server holds for the theme 一起看电影.
        assertEquals("5112", invite.getString("topicId"));
        assertEquals("AA", invite.getString("cost"));
        assertEquals("户外", invite.getString("tags"));
        assertEquals("周五晚场", invite.getString("description"));
        // The stored place combines the city with the name picked on the map.
        assertEquals("北京 五道口购物中心", invite.getString("activityPlace"));
        // The URLs keep the order of the chosen list: the offered picture comes first, and the
        // gallery picture follows as an uploaded file whose name starts with `up`.
        assertTrue(invite.getString("inviteImgurls"), invite.getString("inviteImgurls").matches(".*/files/invite_pick_1.png,.*/files/up[^,]*"));

        AppDriver.waitFor(() -> inviteTab(main) != null && inviteTab(main).isShown()
                && AppDriver.rowShowing(inviteTab(main).findViewById(R.id.recycler_view), "一起看电影") != null, 5000);
        AppDriver.clickText(main, "我的");
        // The Me tab's count of my invitations must include the new one, giving 2.
        AppDriver.waitFor(() -> main.findViewById(R.id.invate_count_tv) != null
                && "2个".equals(((TextView) main.findViewById(R.id.invate_count_tv)).getText().toString()), 5000);
        main.findViewById(R.id.invate_layout).performClick();
        Activity mine = AppDriver.openNext();
        RecyclerView myList = mine.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(myList, "一起看电影") != null, 5000);
    }

    /** A picked picture opens in the preview, which shows the pictures without the add tile. */
    @Test
    public void pickedPictureOpensInPreview() throws Exception
    {
        AppDriver.putInGallery("invite_5001.png");
        TestServer.login(app, "5902");
        Activity lead = AppDriver.open(InviteLeadActivity1.class, new Intent());
        RecyclerView chosen = lead.findViewById(R.id.select_img_rv);
        // On an empty compose screen the add tile is the only child, at index 0. After the pick,
        // index 0 holds the picture.
        pickFromGallery(lead, chosen.getChildAt(0).findViewById(R.id.img));
        AppDriver.run(100);

        chosen.getChildAt(0).findViewById(R.id.img).performClick();
        Activity preview = AppDriver.openNext();
        AppDriver.run(100);
        // The preview's pager holds only the one picked picture, with no page for the add tile.
        assertEquals(1, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** A picked picture gone from the phone by publish time fails its compression; with it taken off, publishing again goes through. */
    @Test
    public void publishAgainAfterPickedPictureIsGone() throws Exception
    {
        Activity lead = composeWithThemeAndTime();

        RecyclerView chosen = lead.findViewById(R.id.select_img_rv);
        // This time the gallery picture is chosen first and the offered one after it, so the
        // gallery picture sits at index 0.
        pickFromGallery(lead, chosen.getChildAt(0).findViewById(R.id.img));
        ((RecyclerView) lead.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.cb_check).performClick();
        AppDriver.run(100);

        choosePlace(lead);

        // Robolectric would otherwise decode even a missing file as a picture, so the compression
        // step could not fail.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone, a file that is gone decodes to no picture
        // The picked file is deleted from the folder the gallery picture lives in. The assertion
        // also proves that the file existed.
        assertTrue(new File(app.getExternalFilesDir(null), "invite_5001.png").delete());
        AppDriver.clickText(lead, "发布");
        AppDriver.clickInDialog("确定");
        AppDriver.run(1000);
        // The failed publish leaves the compose screen open and stores nothing.
        assertFalse(lead.isFinishing());
        assertNull(server.store().find("invites", "topic", "一起看电影"));

        chosen.getChildAt(0).findViewById(R.id.img).performClick();
        Activity preview = AppDriver.openNext();
        // In the preview, `state_img` unchecks the picture and `confirm_btn` returns the rest. The
        // result reaches the compose screen only after the preview is closed and the result
        // delivered.
        preview.findViewById(R.id.state_img).performClick();
        preview.findViewById(R.id.confirm_btn).performClick();
        AppDriver.close(preview);
        AppDriver.deliverResult(lead, preview);
        AppDriver.clickText(lead, "发布");
        AppDriver.clickInDialog("确定");
        // The second tap must not be answered with 正在发布, so the failed attempt did not leave a
        // publish marked as running.
        assertNotEquals("正在发布", AppDriver.lastToast());
        AppDriver.waitFor(lead::isFinishing, 10000);
        assertEquals("提交成功", AppDriver.lastToast());
        // Only the offered picture is left in the invite.
        assertTrue(server.store().find("invites", "topic", "一起看电影").getString("inviteImgurls").matches(".*/files/invite_pick_1.png"));
    }

    /** An offered cover the server no longer has ends the publish with an error, keeping the add tile; without it, publishing again goes through. */
    @Test
    public void publishAgainAfterCoverFailsToLoad() throws Exception
    {
        // The offered picture's row is changed to point at a file the server lacks, so the cover
        // fails to load when publishing.
        server.store().find("invitePictures", "url", "{host}/files/invite_pick_1.png").put("url", "{host}/files/invite_gone.png");
        Activity lead = composeWithThemeAndTime();

        ((RecyclerView) lead.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.cb_check).performClick();
        RecyclerView chosen = lead.findViewById(R.id.select_img_rv);
        AppDriver.run(100);
        pickFromGallery(lead, chosen.getChildAt(1).findViewById(R.id.img));
        choosePlace(lead);

        AppDriver.clickText(lead, "发布");
        AppDriver.clickInDialog("确定");
        // The failed load ends the publish with this toast and stores nothing.
        AppDriver.waitFor(() -> "请求失败，请重试".equals(AppDriver.lastToast()), 10000);
        assertNull(server.store().find("invites", "topic", "一起看电影"));
        // The last item of the chosen list is still the add tile after the failure, and it still
        // opens the picture picker.
        AppDriver.row(chosen, chosen.getAdapter().getItemCount() - 1).findViewById(R.id.img).performClick();
        assertEquals(SelectPictureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ((RecyclerView) lead.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.cb_check).performClick();
        AppDriver.clickText(lead, "发布");
        AppDriver.clickInDialog("确定");
        assertNotEquals("正在发布", AppDriver.lastToast());
        AppDriver.waitFor(lead::isFinishing, 10000);
        // The invite keeps only the uploaded gallery picture, with no offered URL before it.
        assertTrue(server.store().find("invites", "topic", "一起看电影").getString("inviteImgurls").matches(".*/files/up[^,]*"));
    }

    /** The compose screen, reached without a theme, refuses to publish and asks for none of the rest. */
    @Test
    public void publishWithoutThemeIsRefused() throws Exception
    {
        TestServer.login(app, "5902");
        Activity lead = AppDriver.open(InviteLeadActivity1.class, new Intent());
        AppDriver.clickText(lead, "发布");
        assertEquals("主题不能为空", AppDriver.lastToast());
        // A missing theme is caught before the confirmation dialog, so no dialog was ever made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** As 5902, with a picture in the gallery: the compose screen reached by the theme 一起看电影, with a time set. */
    private Activity composeWithThemeAndTime() throws Exception
    {
        // The same setup as `publishInvite` up to the time: a gallery picture, the location
        // permission, user 5902, the theme 一起看电影 and the default time.
        AppDriver.putInGallery("invite_5001.png");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TestServer.login(app, "5902");
        Activity theme = AppDriver.open(InviteThemeSelectActivity.class, new Intent());
        AppDriver.waitFor(() -> AppDriver.findByText(theme.getWindow().getDecorView(), "一起看电影") != null, 5000);
        AppDriver.clickText(theme, "一起看电影");
        AppDriver.clickText(theme, "确定");
        Activity lead = AppDriver.openNext();
        // The caller may use the offered pictures' checkboxes as soon as this returns, because the
        // wait covers their loading.
        AppDriver.waitFor(() -> ((RecyclerView) lead.findViewById(R.id.rv)).getChildCount() == 2, 5000);
        lead.findViewById(R.id.time_et).performClick();
        Activity time = AppDriver.openNext();
        AppDriver.clickText(time, "确定");
        AppDriver.deliverResult(lead, time);
        return lead;
    }

    /** Adds the gallery's one picture through the compose screen's picture tile. */
    private static void pickFromGallery(Activity lead, View tile) throws Exception
    {
        tile.performClick();
        Activity gallery = AppDriver.openNext();
        RecyclerView grid = gallery.findViewById(R.id.rv);
        // The gallery must show exactly the one picture, so that child 0 is the right one.
        AppDriver.waitFor(() -> grid.getChildCount() == 1, 5000);
        grid.getChildAt(0).performClick();
        // The confirm button's count rises to 1 only after the tap has selected the picture, so
        // the wait keeps the confirm from going out empty.
        AppDriver.waitFor(() -> "确定(1)".equals(((TextView) gallery.findViewById(R.id.confirm_btn)).getText().toString()), 5000);
        gallery.findViewById(R.id.confirm_btn).performClick();
        AppDriver.deliverResult(lead, gallery);
    }

    /** Sets the compose screen's place to 五道口购物中心, searched on the map screen. */
    private static void choosePlace(Activity lead) throws Exception
    {
        lead.findViewById(R.id.address_et).performClick();
        // Tapping the place field offers choices, and `tv_address_one` is the one that opens the
        // map screen.
        lead.findViewById(R.id.tv_address_one).performClick();
        Activity map = AppDriver.openNext();
        map.findViewById(R.id.tv_search).performClick();
        Activity search = AppDriver.openNext();
        ((EditText) search.findViewById(R.id.et_search)).setText("五道口");
        RecyclerView places = search.findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(places, "五道口购物中心") != null, 5000);
        AppDriver.rowShowing(places, "五道口购物中心").performClick();
        AppDriver.waitFor(search::isFinishing, 5000);
        // The search result goes to the map screen, which closes itself on receiving it. The place
        // then reaches the compose screen's field, which is only waited on here.
        AppDriver.deliverResult(map, search);
        assertTrue(map.isFinishing());
        AppDriver.waitFor(() -> "五道口购物中心".equals(((TextView) lead.findViewById(R.id.address_et)).getText().toString()), 5000);
    }

    /** Invite friends from the Me tab: my avatar and name show, and the WeChat button shares my invitation. */
    @Test
    public void inviteFriends() throws Exception
    {
        TestServer.login(app, "5901");
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "我的");
        AppDriver.waitFor(() -> main.findViewById(R.id.invite_friend_tv) != null, 5000);
        main.findViewById(R.id.invite_friend_tv).performClick();
        Activity invite = AppDriver.openNext();
        // Both the name and the line below it come from 5901's profile.
        assertEquals("我是林晓\n第12位认证海归", ((TextView) invite.findViewById(R.id.tv_name)).getText().toString());
        android.widget.ImageView avatar = invite.findViewById(R.id.iv_avatar);
        // The portrait loading over the placeholder is seen as a `TransitionDrawable`.
        AppDriver.waitFor(() -> avatar.getDrawable() instanceof android.graphics.drawable.TransitionDrawable, 5000); // the portrait fades in over the placeholder

        // The link comes from the server; a tap before it arrives shares nothing.
        AppDriver.waitFor(() ->
        {
            invite.findViewById(R.id.tv_wx).performClick();
            // Each check taps again until a share starts, because a tap made before the link
            // arrives starts nothing.
            return shadowOf(app).peekNextStartedActivity() != null;
        }, 5000);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("我是留海第12名认证海归，邀您加入我的海归专属圈子", toWeChat.getStringExtra("_wxobject_title"));
        assertTrue(toWeChat.getStringExtra("_wxwebpageobject_webpageUrl").contains("type=4"));
        // The share must carry a thumbnail's bytes besides its title and link.
        assertNotNull(toWeChat.getByteArrayExtra("_wxobject_thumbdata"));
    }

    private static View inviteTab(MainActivity main)
    {
        // The invite tab is a fragment, so its view is found by type among the main screen's
        // fragments.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
        {
            if (f instanceof com.cytalix.tutor.ui.fragment.InviteListFragment)
            {
                return f.getView();
            }
        }
        // Null until the tab's fragment is added, which lets callers wait on it. A fragment with
        // no view yet also gives null.
        return null;
    }
}
