package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.tencent_im.model.TextMessage;
import com.tencent.imsdk.ImStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
    public static final String GROUP = "group_7801";

    private StubServer server;
    private Application app;

    /** The activity's IM group as the back end keeps it: made by its organiser, with the other members of the server's group. */
    public static void imGroupOf7801(StubServer server)
    {
        ImStandIn.reset();
        ImStandIn.createGroup("7002", GROUP, "Public", "海归读书会", "{\"groupType\":\"0\",\"themeId\":\"7801\"}", "");
        for (JSONObject member : server.store().findAll("groupMembers", "activityId", "7801"))
        {
            JSONObject user = server.store().find("users", "userId", member.getString("userId"));
            ImStandIn.setProfile(user.getString("userId"), user.getString("nickName"), "");
            if (!"7001".equals(user.getString("userId")))
            {
                ImStandIn.joinGroup(GROUP, user.getString("userId"));
            }
        }
    }

    public static TIMMessage text(String text)
    {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    /** The phone's media store, which turns the camera's file into a content address for apps of older targets. */
    public static class MediaProvider extends android.content.ContentProvider
    {
        /**
         * This is shared between call and openFile; each call overwrites it.
         */
        private String file;

        @Override
        public android.os.Bundle call(String method, String path, android.os.Bundle extras)
        {
            file = path;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException
        {
            return android.os.ParcelFileDescriptor.open(new java.io.File(file), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            return null;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "7001");
        imGroupOf7801(server);
        // The welcome message from 7002 is in the history before any chat opens.
        ImStandIn.deliver(TIMConversationType.Group, GROUP, "7002", text("欢迎来到读书会"));
    }

    /** The intent the activity page sends once the server has let me into its group. */
    private ChatActivity openChat()
    {
        // The group id goes in the "userId" extra together with the Group conversation type.
        return AppDriver.open(ChatActivity.class, new Intent().putExtra("userId", GROUP)
                .putExtra("type", TIMConversationType.Group).putExtra("title", ""));
    }

    private static RecyclerView list(ChatActivity chat)
    {
        return (RecyclerView) chat.findViewById(R.id.recycler_view);
    }

    /**
     * This collects the texts of every adapter row in list order, building each row through
     * AppDriver.row so off-screen rows count too.
     */
    private static List<String> shown(ChatActivity chat) throws Exception
    {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(chat).getAdapter().getItemCount(); i++)
        {
            texts.addAll(AppDriver.texts(AppDriver.row(list(chat), i)));
        }
        return texts;
    }

    /** The messages of the group as every member reads them, oldest first. */
    private static List<TIMMessage> stored()
    {
        // Up to 100 messages are fetched and then reversed, so index 0 is the oldest.
        List<TIMMessage> list = ImStandIn.history(TIMManager.getInstance().getConversation(TIMConversationType.Group, GROUP), 100, null);
        java.util.Collections.reverse(list);
        return list;
    }

    /**
     * This is the newest stored message; with an empty history, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static TIMMessage last()
    {
        List<TIMMessage> list = stored();
        return list.get(list.size() - 1);
    }

    private static void type(ChatActivity chat, String text)
    {
        ((android.widget.TextView) chat.findViewById(R.id.input_et)).append(text);
    }

    /** Types the text and presses the enter key. */
    private static void send(ChatActivity chat, String text)
    {
        type(chat, text);
        View input = chat.findViewById(R.id.input_et);
        // A key-down and key-up pair of Enter is what triggers the send.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * From the activity's page: enter its group chat (the server lets me in, the app joins the IM group), the
     * history shows; send a text; type "@", find a member by pinyin, pick them and send the mention.
     */
    @Test
    public void groupChatFromActivity() throws Exception
    {
        Activity detail = AppDriver.open(LiveDetailActivity.class, new Intent().putExtra("live_id", "7801").putExtra("source", "2"));
        AppDriver.waitFor(() -> detail.findViewById(R.id.sb_enter_chat).getVisibility() == View.VISIBLE, 5000);
        detail.findViewById(R.id.sb_enter_chat).performClick();
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        ChatActivity chat = (ChatActivity) AppDriver.openNext();
        AppDriver.waitFor(() -> shown(chat).contains("欢迎来到读书会"), 5000);
        assertTrue(AppDriver.texts(chat.getWindow().getDecorView()).contains("海归读书会"));
        // 7001 is a member only because entering the chat joined the group; imGroupOf7801 leaves
        // this user out.
        assertTrue(ImStandIn.group(GROUP).members.containsKey("7001"));

        send(chat, "大家好");
        AppDriver.waitFor(() -> last().status() == TIMMessageStatus.SendSucc, 5000);
        assertEquals("大家好", ((TIMTextElem) last().getElement(0)).getText());
        assertTrue(shown(chat).contains("大家好"));

        // Typing "@" alone makes the chat start the member picker.
        type(chat, "@");
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity members = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(members.getWindow().getDecorView(), "Alice") != null, 5000);
        // Typing "s" filters the member list by pinyin, and the row for 孙悦 is then tapped.
        AppDriver.typeInto(members, R.id.edit, "s");
        AppDriver.run(100);
        AppDriver.tapListRow(members, "孙悦");
        // The picker's result is handed back to the chat, which inserts the mention into the
        // input.
        AppDriver.deliverResult(chat, members);
        send(chat, "周六见");
        // A mention message carries a second element, so the wait checks for two elements before
        // reading the first element's text.
        AppDriver.waitFor(() -> last().getElementCount() == 2 && last().status() == TIMMessageStatus.SendSucc, 5000);
        assertEquals("@孙悦 周六见", ((TIMTextElem) last().getElement(0)).getText());
        // The mentioned member picked as 孙悦 is user 7006.
        assertEquals("7006", new TextMessage(last()).getAtUsers().get(0).getUserId());
    }

    private static void touch(View view, int action)
    {
        // Down and up are both sent at time 0 at the view's centre, so any gap between them comes
        // only from AppDriver.run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static View lastRow(ChatActivity chat) throws Exception
    {
        return AppDriver.row(list(chat), list(chat).getAdapter().getItemCount() - 1);
    }

    private static View rowOf(ChatActivity chat, String text) throws Exception
    {
        // The search runs from the newest row backwards, so a repeated text finds its latest
        // message; it throws AssertionError when no row shows the text.
        for (int i = list(chat).getAdapter().getItemCount() - 1; i >= 0; i--)
        {
            if (AppDriver.texts(AppDriver.row(list(chat), i)).contains(text))
            {
                return AppDriver.row(list(chat), i);
            }
        }
        throw new AssertionError("no message shows " + text);
    }

    /** Hold to talk: a touch too short is refused; held a second, the recording is sent as a voice message, which plays when tapped. */
    @Test
    public void voiceMessage() throws Exception
    {
        // Every media source reports a duration of 1000 ms, which is why the voice row shows "1’".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ChatActivity chat = openChat();
        AppDriver.waitFor(() -> shown(chat).contains("欢迎来到读书会"), 5000);
        chat.findViewById(R.id.input_mode).performClick();
        View talk = chat.findViewById(R.id.input_voice);
        int before = stored().size();
        touch(talk, MotionEvent.ACTION_DOWN);
        touch(talk, MotionEvent.ACTION_UP);
        // Releasing straight after pressing is refused with a toast, and nothing new is stored.
        assertEquals("说话时长太短", AppDriver.lastToast());

        touch(talk, MotionEvent.ACTION_DOWN);
        // The button is held for 1300 ms, just over the one second the test expects to be
        // accepted.
        AppDriver.run(1300);
        touch(talk, MotionEvent.ACTION_UP);
        AppDriver.waitFor(() -> last().status() == TIMMessageStatus.SendSucc, 5000);
        assertEquals(before + 1, stored().size());
        assertEquals(TIMElemType.Sound, last().getElement(0).getType());
        assertTrue(AppDriver.texts(lastRow(chat)).contains("1’"));

        lastRow(chat).findViewById(R.id.voice_layout).performClick();
        // Tapping the voice message starts its playback animation on voice_img.
        AppDriver.waitFor(() -> ((AnimationDrawable) lastRow(chat).findViewById(R.id.voice_img).getBackground()).isRunning(), 5000);
    }

    /** Take a picture: the camera writes it, the confirm page shows it, and confirmed it is sent to the group. */
    @Test
    public void pictureMessage() throws Exception
    {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // This registers a camera activity for ACTION_IMAGE_CAPTURE so that the app's lookup of a
        // camera finds one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Registers MediaProvider under the media store's authority so that calls and file opens
        // on media Uris reach it.
        org.robolectric.Robolectric.buildContentProvider(MediaProvider.class).create(media);
        ChatActivity chat = openChat();
        AppDriver.waitFor(() -> shown(chat).contains("欢迎来到读书会"), 5000);
        chat.findViewById(R.id.more_img).performClick();
        AppDriver.clickText(chat, "拍照");
        Intent capture = shadowOf(app).getNextStartedActivity();
        // The output Uri comes from the intent the app started, and the test writes an 800×600 PNG
        // to it in place of a camera.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output))
        {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the capture result back to the chat as RESULT_OK, which opens the confirm page.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent());

        Activity confirm = AppDriver.openNext();
        assertEquals(SinglePictureConfirmActivity.class, confirm.getClass());
        assertTrue(AppDriver.textOf(confirm, R.id.radio_tv).startsWith("原图("));
        confirm.findViewById(R.id.confirm_btn).performClick();
        AppDriver.deliverResult(chat, confirm);
        AppDriver.waitFor(() -> last().status() == TIMMessageStatus.SendSucc && last().getElement(0).getType() == TIMElemType.Image, 5000);
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.msg_img).getVisibility());
    }

    /** A message that cannot be sent (I am out of the IM group) shows the resend mark; back in the group, a tap on it sends it. */
    @Test
    public void failedMessageResends() throws Exception
    {
        ChatActivity chat = openChat();
        AppDriver.waitFor(() -> shown(chat).contains("欢迎来到读书会"), 5000);
        // With 7001 out of the IM group the send fails, and the row shows sendError.
        ImStandIn.quitGroup(GROUP, "7001");
        send(chat, "有人吗");
        AppDriver.waitFor(() -> rowOf(chat, "有人吗").findViewById(R.id.sendError).getVisibility() == View.VISIBLE, 5000);

        // Back in the group, tapping the mark resends the same message, and it becomes the newest
        // stored message, marked SendSucc.
        ImStandIn.joinGroup(GROUP, "7001");
        rowOf(chat, "有人吗").findViewById(R.id.sendError).performClick();
        AppDriver.waitFor(() -> rowOf(chat, "有人吗").findViewById(R.id.sendError).getVisibility() != View.VISIBLE, 5000);
        assertEquals("有人吗", ((TIMTextElem) last().getElement(0)).getText());
        assertEquals(TIMMessageStatus.SendSucc, last().status());
    }
}
