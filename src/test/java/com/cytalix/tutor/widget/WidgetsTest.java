/*
 * Robolectric tests of two widgets: CommonDialog as shown from the first privilege row of
 * PrivilegeMeActivity, and AddPhotoView on PublishMeActivity. The dialog test signs in as two
 * users, one whose first privilege gives a two-button dialog and one whose gives a single button,
 * and checks which button only closes and which starts IdentityAuditActivity. The photo test feeds
 * the picker's result in twice and checks the nine-picture limit. tapFirstPrivilege is the shared
 * step: it waits for the list, taps row 0 and returns the dialog, failing if that is not a
 * CommonDialog on show.
 */
package com.cytalix.tutor.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.PrivilegeMeActivity;
import com.cytalix.tutor.ui.activity.PublishMeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private static Dialog tapFirstPrivilege(PrivilegeMeActivity page) throws Exception
    {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rl_content_single);
        // getChildCount counts laid-out rows, so this waits for the first row to be on screen and
        // not just in the adapter.
        AppDriver.waitFor(() -> list.getChildCount() > 0, 5000);
        list.getChildAt(0).performClick();
        // The latest dialog is the one this tap opened; a dialog closed earlier would fail the
        // isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        return dialog;
    }

    /** The privileges' dialogs: the negative button only closes, the positive one acts; a single-button dialog has no negative one. */
    @Test
    public void commonDialogButtonsAct() throws Exception
    {
        TestServer.login(app, "4005");
        PrivilegeMeActivity page = AppDriver.open(PrivilegeMeActivity.class, new Intent());
        Dialog dialog = tapFirstPrivilege(page);
        // The negative button closes the dialog and starts nothing.
        AppDriver.findByText(dialog.getWindow().getDecorView(), "知道了").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        dialog = tapFirstPrivilege(page);
        // The positive button closes the dialog and starts IdentityAuditActivity.
        AppDriver.findByText(dialog.getWindow().getDecorView(), "去认证").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(IdentityAuditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Signing in as another user and opening a fresh page gives a privilege whose dialog has
        // one button, labelled "知道了".
        TestServer.login(app, "3004");
        dialog = tapFirstPrivilege(AppDriver.open(PrivilegeMeActivity.class, new Intent()));
        assertEquals(View.GONE, dialog.findViewById(R.id.neg_btn).getVisibility());
        AppDriver.findByText(dialog.getWindow().getDecorView(), "知道了").performClick();
        assertFalse(dialog.isShowing());
    }

    /** The photo strip holds nine pictures at most: the picker is asked for the free places, extra picks are dropped and the add tile goes. */
    @Test
    public void addPhotoViewKeepsItsLimit() throws Exception
    {
        // No sign-in happens before this page opens.
        Activity page = AppDriver.open(PublishMeActivity.class, new Intent());
        AddPhotoView photos = (AddPhotoView) page.findViewById(R.id.add_photo_view);
        ArrayList<PictureSelectBean> picked = new ArrayList<>();
        // Six picked pictures, returned twice: six against nine free places, then six again
        // against three.
        for (int i = 0; i < 6; i++)
        {
            PictureSelectBean picture = new PictureSelectBean();
            picture.setPath("/sdcard/p" + i + ".jpg");
            picked.add(picture);
        }
        // On the first pass the strip is empty and the picker is asked for 9; once 6 are added,
        // the second pass asks for 9 - 6 = 3, and of the 6 returned again only 3 fit, giving 9 in
        // all.
        for (int expectedFree : new int[]{9, 3})
        {
            // The add tile is the last adapter item; scrolling to it and running the loop makes
            // sure its view holder exists before the click.
            int last = photos.getAdapter().getItemCount() - 1;
            photos.scrollToPosition(last);
            AppDriver.run(100);
            photos.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.img).performClick();
            // The picker is started for a result, and its max_size extra carries the free count.
            Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(expectedFree, pick.getIntExtra("max_size", 0));
            // pic_list brings the picks back as if the picker had returned them.
            shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pic_list", picked));
        }
        assertEquals(9, photos.getSelectList().size());
        // None of the nine is a placeholder, so the add tile is not counted among them.
        for (PictureSelectBean picture : photos.getSelectList())
        {
            assertFalse(picture.isPlaceHolder());
        }
    }
}
