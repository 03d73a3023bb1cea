/*
 * Shows two swipeable tabs, a conversation list and a group list, in a ViewPager with a tab strip
 * above it, plus a back button that closes the screen. findViews binds the views and init builds
 * the pages. The views must therefore be found before init attaches the adapter. The base
 * activity's header bar is turned off.
 */
package com.cytalix.tutor.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.fragment.ConversationListFragment;
import com.cytalix.tutor.ui.fragment.GroupListFragment;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 群聊天 -- 消息与群组两个标签页
 */
public class GroupConversationActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Titles pair with fragments by index: 消息 goes with ConversationListFragment and 群组 with
     * GroupListFragment.
     */
    private String[] titles = {"消息", "群组"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void findViews() {
        super.findViews();
        tabStrip = findViewById(R.id.pager_tab);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        fragments.add(new ConversationListFragment());
        fragments.add(new GroupListFragment());
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_conversation);
    }
}
