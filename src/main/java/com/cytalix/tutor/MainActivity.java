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

import org.greenrobot.eventbus.EventBus;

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

    private void selectTab(int index)
    {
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
    public void setTabLayoutVisible(boolean commentInputShown)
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
}
