/*
 * Runs pushes end to end through JPushStandIn with seed user 7001 logged in. Each push must show a
 * notification with its title. Sending that notification's content intent, as a tap would, must
 * then start the screen for the push's type. The last part opens MainActivity and checks that an
 * unread-count message sets the badge's text and makes it visible.
 */
package com.cytalix.tutor.broadcast_receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.UserMessageBean;
import com.cytalix.tutor.ui.activity.ChargeListActivity;
import com.cytalix.tutor.ui.activity.LetterDetailActivity;
import com.cytalix.tutor.ui.activity.UserFansListActivity;
import com.cytalix.tutor.ui.activity.UserMessageDetailActivity;
import com.cytalix.tutor.ui.activity.UserQuestionListActivity;

import cn.jpush.android.api.JPushStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Saves a login session for seed user 7001 in the app before any push is shown.
        TestServer.login(app, "7001");
    }

    /** Shows the push, checks its notification, taps it and returns the screen it started. */
    private Intent tapPush(String title, String extras) throws Exception
    {
        int id = JPushStandIn.notify(app, title, "内容", extras);
        // Runs the pending work so that the notification is posted before the NotificationManager
        // shadow is asked for it by the returned id.
        AppDriver.run(0);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
        // Sending the PendingIntent takes the place of the tap. The run that follows lets the
        // receiver start its screen before the started-activity queue is read.
        shown.contentIntent.send();
        AppDriver.run(0);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A push of each type the receiver knows shows its notification, and tapping it opens its screen; an unread push sets the home badge. */
    @Test
    public void pushes() throws Exception
    {
        assertEquals(UserFansListActivity.class.getName(), tapPush("新粉丝", "{\"type\":\"0\"}").getComponent().getClassName());
        assertEquals(UserQuestionListActivity.class.getName(), tapPush("新提问", "{\"type\":\"1\",\"pushType\":\"1\"}").getComponent().getClassName());
        assertEquals(ChargeListActivity.class.getName(), tapPush("收入", "{\"type\":\"3\",\"pushType\":\"3\"}").getComponent().getClassName());
        // Types 2, 4, 5 and 9 must all lead to the message detail screen, with the push's title
        // and type copied into MESSAGE_BEAN.
        for (String type : new String[]{"2", "4", "5", "9"})
        {
            Intent detail = tapPush("通知" + type, "{\"type\":\"" + type + "\",\"pushType\":\"101\",\"title\":\"通知" + type + "\",\"url\":\"http://localhost/n.html\"}");
            assertEquals(UserMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
            UserMessageBean.DataBean.ListBean bean = (UserMessageBean.DataBean.ListBean) detail.getSerializableExtra("MESSAGE_BEAN");
            assertEquals("通知" + type, bean.getTitle());
            assertEquals(type, bean.getType());
        }
        Intent letter = tapPush("私信", "{\"type\":\"13\",\"userId\":\"7002\",\"userName\":\"李想\",\"fans\":\"1\"}");
        assertEquals(LetterDetailActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("7002", letter.getStringExtra("USER_ID"));
        assertEquals("1", letter.getStringExtra("canMsg"));

        // MainActivity is opened only after the taps, so it is on screen to take the count message
        // that follows.
        MainActivity main = AppDriver.open(MainActivity.class, new Intent());
        // A type 6 message carrying amount 4 must reach the open MainActivity, put '4' on
        // message_bv and make the badge visible.
        JPushStandIn.message(app, "", "{\"type\":\"6\",\"amount\":\"4\",\"portrait\":\"\"}");
        AppDriver.run(100);
        assertEquals("4", AppDriver.textOf(main, R.id.message_bv));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.message_bv).getVisibility());
    }
}
