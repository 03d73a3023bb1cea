/*
 * Robolectric tests of the contacts pages against a stub server whose phone-contact records are
 * loaded into the device contacts before login. The first test seeds followed users, checks the
 * pinyin ordering and the letter bar, then grants the contacts permission. It then checks which
 * phone contacts are users and follows or unfollows them, reading the result back from the store.
 * The second test refuses the permission and follows the dialog to the app's settings.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
    private StubServer server;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        // Phone contacts are added before any page opens, so the local contacts page reads them
        // once the permission is granted.
        AppDriver.addPhoneContacts(server.store().all("phoneContacts"));
        TestServer.login(RuntimeEnvironment.getApplication(), "7001");
    }

    private static List<String> names(ListView list, int id)
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            names.add(AppDriver.<android.widget.TextView>find(list.getChildAt(i), id).getText().toString());
        }
        return names;
    }

    private static void touchLetter(View bar, int index)
    {
        // The bar is split into 27 equal slots, and the touch lands at the centre of slot index.
        // Index 8 touches 8.5/27 of the bar's height, which the test shows jumps to Hugo.
        float y = (index + 0.5f) * bar.getHeight() / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // The up event has time 10 and the same point, making a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }

    /**
     * The following page lists the people I follow by pinyin, and its letter bar jumps to a letter; the phone
     * contacts page, after the permission is granted, shows which contacts are users and follows or unfollows them.
     */
    @Test
    public void followingAndPhoneContacts() throws Exception
    {
        // Seven followed users are added to three that the store already holds, making the ten
        // rows awaited below.
        for (String name : Arrays.asList("Zoe", "Hugo", "Bob", "Carl", "Dora", "Emma", "Gus"))
        {
            String id = server.store().insert("users", "userId", new JSONObject(true).fluentPut("nickName", name)).getString("userId");
            server.store().insert("follows", "id", new JSONObject(true).fluentPut("userId", "7001").fluentPut("followUserId", id));
        }
        ContractActivity page = AppDriver.open(ContractActivity.class, new Intent());
        ListView list = (ListView) page.findViewById(R.id.listview_all_city);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10, 5000);
        // Gives the list 100 ms to lay out its rows before headers are read.
        AppDriver.run(100);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
        {
            order.add(((com.cytalix.tutor.bean.ContactList.Contact) list.getItemAtPosition(i)).getNickName());
        }
        // Sorted by pinyin, 李想 and 林远航 fall between Hugo and Zoe.
        assertEquals(Arrays.asList("Alice", "Bob", "Carl", "Dora", "Emma", "Gus", "Hugo", "李想", "林远航", "Zoe"), order);
        // Only the first row of each letter shows its letter, so the first two visible rows show
        // "A" and "B".
        assertEquals(Arrays.asList("A", "B"), names(list, R.id.tv_item_city_listview_letter).subList(0, 2));

        touchLetter(page.findViewById(R.id.side_letter_bar), 8);
        AppDriver.run(100);
        assertEquals("Hugo", names(list, R.id.tv_attention_name).get(0));

        AppDriver.clickText(page, "手机联系人");
        Activity asking = AppDriver.openNext();
        assertEquals(TedPermissionActivity.class, asking.getClass());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted before the result is fed in with request code 1, so the app
        // finds it held when it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});

        LocalContactsActivity contacts = (LocalContactsActivity) AppDriver.openNext();
        ListView matched = (ListView) contacts.findViewById(R.id.lv_local_contacts);
        AppDriver.waitFor(() -> matched.getAdapter() != null && matched.getChildCount() == 4, 5000);
        // Each row shows the user's nickname, followed by the phone contact's name in full-width
        // brackets.
        assertEquals(Arrays.asList("李想（李想）", "Alice（Alice Chen）", "孙悦（孙悦）", "林远航（林远航）"), names(matched, R.id.tv_name));
        assertEquals(Arrays.asList("已关注", "已关注", "+关注", "已关注"), names(matched, R.id.tv_follow));

        // The third row (+关注) becomes followed, and the first row becomes unfollowed. The store
        // then holds 7006 and no longer holds 7002.
        matched.getChildAt(2).findViewById(R.id.tv_follow).performClick();
        AppDriver.waitFor(() -> names(matched, R.id.tv_follow).get(2).equals("已关注"), 5000);
        matched.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        AppDriver.waitFor(() -> names(matched, R.id.tv_follow).get(0).equals("+关注"), 5000);
        List<String> followed = new ArrayList<>();
        for (JSONObject f : server.store().findAll("follows", "userId", "7001"))
        {
            followed.add(f.getString("followUserId"));
        }
        assertTrue(followed.contains("7006"));
        assertTrue(!followed.contains("7002"));
    }

    /** Refused, the permission leads to the dialog that opens the app's settings. */
    @Test
    public void contactsPermissionRefused() throws Exception
    {
        ContractActivity page = AppDriver.open(ContractActivity.class, new Intent());
        AppDriver.clickText(page, "手机联系人");
        Activity asking = AppDriver.openNext();
        // A denial is fed straight to the asking page without granting anything.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("启用手机联系人访问权限"));
        AppDriver.clickInDialog("去设置");
        // "去设置" starts the app-details settings screen.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
