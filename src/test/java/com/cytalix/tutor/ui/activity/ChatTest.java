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
    static final String GROUP = "group_7801";

    private StubServer server;
    private Application app;

    /** The activity's IM group as the back end keeps it: made by its organiser, with the other members of the server's group. */
    static void imGroupOf7801(StubServer server)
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

    static TIMMessage text(String text)
    {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "7001");
        imGroupOf7801(server);
        ImStandIn.deliver(TIMConversationType.Group, GROUP, "7002", text("欢迎来到读书会"));
    }

    /** The intent the activity page sends once the server has let me into its group. */
    private ChatActivity openChat()
    {
        return AppDriver.open(ChatActivity.class, new Intent().putExtra("userId", GROUP)
                .putExtra("type", TIMConversationType.Group).putExtra("title", ""));
    }

    private static RecyclerView list(ChatActivity chat)
    {
        return (RecyclerView) chat.findViewById(R.id.recycler_view);
    }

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
        List<TIMMessage> list = ImStandIn.history(TIMManager.getInstance().getConversation(TIMConversationType.Group, GROUP), 100, null);
        java.util.Collections.reverse(list);
        return list;
    }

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
        assertTrue(ImStandIn.group(GROUP).members.containsKey("7001"));

        send(chat, "大家好");
        AppDriver.waitFor(() -> last().status() == TIMMessageStatus.SendSucc, 5000);
        assertEquals("大家好", ((TIMTextElem) last().getElement(0)).getText());
        assertTrue(shown(chat).contains("大家好"));

        type(chat, "@");
        AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Activity members = AppDriver.openNext();
        AppDriver.waitFor(() -> AppDriver.findByText(members.getWindow().getDecorView(), "Alice") != null, 5000);
        AppDriver.typeInto(members, R.id.edit, "s");
        AppDriver.run(100);
        AppDriver.tapListRow(members, "孙悦");
        AppDriver.deliverResult(chat, members);
        send(chat, "周六见");
        AppDriver.waitFor(() -> last().getElementCount() == 2 && last().status() == TIMMessageStatus.SendSucc, 5000);
        assertEquals("@孙悦 周六见", ((TIMTextElem) last().getElement(0)).getText());
        assertEquals("7006", new TextMessage(last()).getAtUsers().get(0).getUserId());
    }
}
