package com.cytalix.tutor;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.widget.BadgeView;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.UnReadWitterCountBean;
import com.cytalix.tutor.ui.activity.MessageActivity;
import com.cytalix.tutor.ui.fragment.InviteListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar over the app's tab fragments.
 */
public class MainActivity extends BaseActivity
{
    /** Posted on EventBus whenever the bottom tab changes. */
    public static class ActivityTabEvent
    {
    }

    private LinearLayout tabLayout;
    private final List<Fragment> tabFragments = new ArrayList<>();
    private int currentTab = -1;
    private final InviteListFragment inviteFragment = new InviteListFragment();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected boolean isShowHeaderBar()
    {
        return false;
    }

    @Override
    protected void findViews()
    {
        super.findViews();
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
    }

    @Override
    protected void init()
    {
        super.init();
        EventBus.getDefault().register(this);
        addTab("首页", new com.cytalix.tutor.ui.fragment.MainWitterFragment());
        addTab("约", inviteFragment);
        addTab("发布", new com.cytalix.tutor.ui.fragment.PublishFragment());
        addTab("发现", new com.cytalix.tutor.ui.fragment.FindFragment());
        addTab("我的", new com.cytalix.tutor.ui.fragment.MeFragment());
        if (!tabFragments.isEmpty())
        {
            selectTab(0);
        }
    }

    private void addTab(String title, Fragment fragment)
    {
        final int index = tabFragments.size();
        tabFragments.add(fragment);
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, tabLayout, false);
        tab.setText(title);
        tab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectTab(index);
            }
        });
        tabLayout.addView(tab);
    }

    public void selectTab(int index)
    {
        // The centre tab opens the publish menu instead of showing its page.
        if (tabFragments.get(index) instanceof com.cytalix.tutor.ui.fragment.PublishFragment)
        {
            startActivity(new Intent(this, com.cytalix.tutor.ui.activity.PublishSelectActivity.class));
            return;
        }
        if (index == currentTab)
        {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0)
        {
            transaction.hide(tabFragments.get(currentTab));
        }
        Fragment fragment = tabFragments.get(index);
        if (fragment.isAdded())
        {
            transaction.show(fragment);
        }
        else
        {
            transaction.add(R.id.main_container, fragment);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabLayout.getChildCount(); i++)
        {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
        EventBus.getDefault().post(new ActivityTabEvent());
    }

    /** The feeds call this with true while their comment input shows; the tab bar gives it the room. */
    public void setTabLayoutHidden(boolean commentInputShown)
    {
        tabLayout.setVisibility(commentInputShown ? View.GONE : View.VISIBLE);
    }

    public void hideKeyboardForToken(IBinder token)
    {
        hideKeyboard(token);
    }

    /** Tab fragments start some screens through this activity; their results are passed on to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : tabFragments)
        {
            if (fragment.isAdded())
            {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Unread IM messages (the conversation list posts them) and unread replies and likes (pushed). */
    private int imCount;
    private int witterCount;
    private BadgeView messageBadge;

    /** The home tab hands over its messages entry, which opens the messages hub, and the entry's unread badge. */
    public void setMessageEntry(View entry, BadgeView badge)
    {
        messageBadge = badge;
        showUnreadCount();
        entry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainActivity.this, MessageActivity.class).putExtra("im_count", imCount));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadWitterCount(UnReadWitterCountBean bean)
    {
        witterCount = bean.getData().getAmount();
        showUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadImCount(EventMessage event)
    {
        if (event.getCode() == EventMessage.UNREAD_IM_MESSAGE_COUNT)
        {
            imCount = Integer.parseInt(event.getData().toString());
            showUnreadCount();
        }
    }

    private void showUnreadCount()
    {
        if (messageBadge != null)
        {
            messageBadge.setBadgeCount(imCount + witterCount);
        }
    }

    /** A published invite switches to the invite tab, which reloads its list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpInvite(EventMessage event)
    {
        if (event.getCode() == EventMessage.JUMP_INVITE)
        {
            selectTab(tabFragments.indexOf(inviteFragment));
            EventBus.getDefault().post(new EventMessage(EventMessage.JUMP_INVITE_LIST_ITEM, ""));
        }
    }

    /** The certification tip ("去圈子看看") and the privilege page's back return to the home tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpHome(EventMessage event)
    {
        if (event.getCode() == EventMessage.EVENT_CODE_QUAN_ZI || event.getCode() == EventMessage.JUMP_MAIN_ORG)
        {
            selectTab(0);
        }
    }
}
