/*
 * Robolectric tests of the profile editor against the stub server. The first test changes the
 * avatar, nickname and gender, then checks three places: the stored user, the session and the Me
 * tab view captured before editing. The second test goes from the editor's study row into the
 * returnee screen and back. It checks that the editor's label and the stored fields follow the
 * save. Each test waits for the screen to finish before reading the store, so the asserts run
 * after the save request.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.ui.fragment.MeFragment;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** A new avatar from the album (uploaded), a nickname cut to 24 bytes and the gender, saved: the me tab and the session show them. */
    @Test
    public void editProfileSavesAvatarNicknameAndGender() throws Exception
    {
        TestServer.login(app, "6002");
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.clickText(main, "我的");
        // The Me tab must show the current nickname before its view is captured; otherwise the
        // final check could pass against a view that never loaded.
        AppDriver.waitFor(() -> AppDriver.fragmentView(main, MeFragment.class) != null
                && AppDriver.findByText(AppDriver.fragmentView(main, MeFragment.class), "林晓") != null, 5000);
        View meTab = AppDriver.fragmentView(main, MeFragment.class);

        Activity edit = AppDriver.open(ModifyUserInformationActivity.class, new Intent());
        ImageView head = (ImageView) edit.findViewById(R.id.img);
        AppDriver.waitFor(() -> AppDriver.showsLoadedImage(head), 5000);
        // The first loaded drawable is remembered so the wait below can tell the uploaded picture
        // apart from it.
        Drawable before = head.getDrawable();
        edit.findViewById(R.id.img_layout).performClick();
        AppDriver.clickInDialog("从相册选择");
        // The file is handed back to the editor as the album's result; the upload starts from
        // there.
        AppDriver.answerPicture(edit, new File("stubs/server/files/me_portrait_6003.png"));
        // The uploaded picture's address is loaded into the head image.
        AppDriver.waitFor(() -> AppDriver.showsLoadedImage(head) && head.getDrawable() != before, 5000);

        EditText name = (EditText) edit.findViewById(R.id.name_tv);
        // This text is 28 characters, 林晓 plus 26 letters.
        name.setText("林晓ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        // The field keeps 林晓 plus the 18 letters A to R. In UTF-8 the two Chinese characters take
        // 3 bytes each, so 6 + 18 = 24 bytes, matching the 24-byte cut.
        assertEquals("超出长度限制", AppDriver.lastToast());
        assertEquals("林晓ABCDEFGHIJKLMNOPQR", name.getText().toString());
        edit.findViewById(R.id.sex_layout).performClick();
        // Choosing 男 is expected to be stored as gender "1".
        AppDriver.clickInDialog("男");
        AppDriver.clickText(edit, "确定");
        // Confirming finishes the editor; waiting for that keeps the server checks below the save.
        AppDriver.waitFor(edit::isFinishing, 5000);

        JSONObject stored = server.store().find("users", "userId", "6002");
        assertEquals("林晓ABCDEFGHIJKLMNOPQR", stored.getString("nickName"));
        assertEquals("1", stored.getString("gender"));
        String portrait = stored.getString("portrait");
        // The stored portrait is an address. Its last path segment must name a file in the
        // server's upload directory, which shows the picture was uploaded and not only displayed.
        // The address doubles as the failure message.
        assertTrue(portrait, new File(server.uploadDir(), portrait.substring(portrait.lastIndexOf('/') + 1)).isFile());
        assertEquals(portrait, UserSession.getUserInfo(app).getPortrait());
        assertEquals("林晓ABCDEFGHIJKLMNOPQR", UserSession.getUserInfo(app).getNickName());
        // The Me tab view captured at the start must now show the cut nickname, without being
        // reopened.
        assertNotNull(AppDriver.findByText(meTab, "林晓ABCDEFGHIJKLMNOPQR"));
    }

    /** The editor's study row opens the returnee screen, prefilled; saved as back home, the editor's label follows. */
    @Test
    public void studyStatusFromEditorKeepsSchoolAndRelabels() throws Exception
    {
        TestServer.login(app, "6002");
        Activity edit = AppDriver.open(ModifyUserInformationActivity.class, new Intent());
        // User 6002 starts with the pending-certification label.
        assertEquals("待认证", AppDriver.textOf(edit, R.id.state_tv));
        edit.findViewById(R.id.state_layout).performClick();
        // The study row starts the returnee screen, which opens prefilled with the user's school.
        Activity seaX = AppDriver.openNext();
        assertEquals("曼彻斯特大学", AppDriver.textOf(seaX, R.id.tv_school));
        seaX.findViewById(R.id.cb_check_1).performClick();
        seaX.findViewById(R.id.sb_next).performClick();
        // Checking the first box and pressing next saves and closes the returnee screen; the
        // editor's label must then change without reopening.
        AppDriver.waitFor(seaX::isFinishing, 5000);
        assertEquals("已回国", AppDriver.textOf(edit, R.id.state_tv));
        JSONObject user = server.store().find("users", "userId", "6002");
        // The five fields are joined for one comparison. The expected result is preStatus 2, with
        // the country and school ids and names kept as prefilled.
        assertEquals("2|44|英国|6303|曼彻斯特大学", String.join("|", user.getString("preStatus"), user.getString("countryId"),
                user.getString("country"), user.getString("schoolId"), user.getString("school")));
    }
}
