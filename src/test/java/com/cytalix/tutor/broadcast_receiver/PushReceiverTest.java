/*
 * Sends JPush broadcasts straight to the app and checks what its receiver does with each one.
 * Received messages and notifications must post EventMessage or count beans on the default
 * EventBus, which this test subscribes to and records in order. Tapped notifications must start
 * the screen for the push's type, carrying the extras that screen reads. Each test starts from the
 * seed data and a new default bus, so only this test's events land in the list.
 */
package com.cytalix.tutor.broadcast_receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.UnReadWitterCountBean;
import com.cytalix.tutor.bean.UserMessageBean;
import com.cytalix.tutor.ui.activity.ChargeListActivity;
import com.cytalix.tutor.ui.activity.LetterDetailActivity;
import com.cytalix.tutor.ui.activity.UserFansListActivity;
import com.cytalix.tutor.ui.activity.UserMessageDetailActivity;
import com.cytalix.tutor.ui.activity.UserQuestionListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A JPush broadcast (as the push service sends it to the manifest's receiver) of each type, turned into its event or screen. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest
{
    private Application app;
    /**
     * Holds every event posted on the default bus, in posting order. The tests read it by index,
     * so one push that posts two events moves every later index along by one.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Because the parameter is Object, EventBus with its default event inheritance delivers every
     * event type here, not only EventMessage.
     */
    @Subscribe
    public void onEvent(Object event)
    {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception
    {
        // fresh() has to run before register. It drops the old default bus, so registering
        // afterwards puts this test on the new bus and leaves earlier tests' subscribers off it.
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    private void push(String action, String extra)
    {
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // The receiver runs on the main looper, so idling it makes the broadcast's events arrive
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String eventAt(int i)
    {
        EventMessage<?> e = (EventMessage<?>) events.get(i);
        // Joins the code, message and data with single spaces. An empty message gives two spaces
        // in a row and null data prints 'null', so a type 13 letter reads as the code, two spaces,
        // then the content.
        return e.getCode() + " " + e.getMessage() + " " + e.getData();
    }

    /** Custom messages and received notifications post the events the tabs listen to. */
    @Test
    public void receivedPushesPostTheirEvents()
    {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"6\",\"amount\":\"3\",\"portrait\":\"p.png\"}");
        UnReadWitterCountBean count = (UnReadWitterCountBean) events.get(0);
        assertEquals(3, count.getData().getAmount());
        assertEquals("p.png", count.getData().getPortrait());

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"13\",\"content\":\"你好\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"4\",\"pushType\":\"101\",\"dataId\":\"88\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"4\",\"pushType\":\"102\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"4\",\"pushType\":\"201\",\"url\":\"http://localhost/a\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"13\",\"content\":\"在吗\"}");
        // Six pushes give seven events. Index 0 is the count bean, and the pushType 101 push with
        // a dataId posts two events: the tab refresh at index 2 and ID_CHECK_PASSED with 88 at
        // index 3.
        assertEquals(7, events.size());
        assertEquals(EventMessage.EVENT_PRIVATE_LETTER + "  你好", eventAt(1));
        assertEquals(EventMessage.EVENT_CODE_TAB_ME_REFRESH + " 审核通过 null", eventAt(2));
        assertEquals(EventMessage.ID_CHECK_PASSED + " 88 null", eventAt(3));
        assertEquals(EventMessage.EVENT_CODE_TAB_ME_REFRESH + " 审核不通过 null", eventAt(4));
        assertEquals(EventMessage.EVENT_DASHI_CHAECK + "  http://localhost/a", eventAt(5));
        assertEquals(EventMessage.EVENT_PRIVATE_LETTER + "  在吗", eventAt(6));
    }

    private Intent opened(String extra)
    {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by this push. It returns null when the push started no screen.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A tapped notification opens the screen of its type, with what that screen reads. */
    @Test
    public void openedNotificationOpensItsScreen()
    {
        assertEquals(UserFansListActivity.class.getName(), opened("{\"type\":\"0\"}").getComponent().getClassName());
        assertEquals(UserQuestionListActivity.class.getName(), opened("{\"type\":\"1\",\"pushType\":\"1\"}").getComponent().getClassName());
        // Under type 1, pushType 5 opens nothing, while a push with no pushType at all still opens
        // the question list, as pushWithoutPushType shows.
        assertNull(opened("{\"type\":\"1\",\"pushType\":\"5\"}"));
        assertEquals(ChargeListActivity.class.getName(), opened("{\"type\":\"3\"}").getComponent().getClassName());

        Intent detail = opened("{\"type\":\"4\",\"pushType\":\"101\",\"organztionId\":\"4301\",\"title\":\"认证\"}");
        assertEquals(UserMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        UserMessageBean.DataBean.ListBean bean = (UserMessageBean.DataBean.ListBean) detail.getSerializableExtra("MESSAGE_BEAN");
        assertEquals("101 4301 认证", bean.getPushType() + " " + bean.getOrganztionId() + " " + bean.getTitle());

        Intent letter = opened("{\"type\":\"13\",\"userId\":\"7002\",\"userName\":\"小李\",\"fans\":\"1\"}");
        assertEquals(LetterDetailActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("7002 小李 1", letter.getStringExtra("USER_ID") + " " + letter.getStringExtra("USER_NAME") + " " + letter.getStringExtra("canMsg"));
        // The letter screen is started from the receiver's context rather than from an Activity,
        // which Android allows only with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((letter.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent other = opened("{\"type\":\"7\",\"title\":\"系统通知\",\"day\":\"2024-06-10\"}");
        assertEquals(UserMessageDetailActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("2024-06-10", ((UserMessageBean.DataBean.ListBean) other.getSerializableExtra("MESSAGE_BEAN")).getDay());
    }

    /** A push without a push type: received it posts nothing, a tapped question push opens the question list. */
    @Test
    public void pushWithoutPushType()
    {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"4\"}");
        assertTrue(events.isEmpty());
        assertEquals(UserQuestionListActivity.class.getName(), opened("{\"type\":\"1\"}").getComponent().getClassName());
    }
}
