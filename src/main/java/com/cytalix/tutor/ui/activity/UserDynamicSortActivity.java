/*
 * Shows one user's profile as four tabs: about, activities, invitations and help answers. init
 * reads the user id, role, name and serialized user info from the Intent. It hands the same
 * argument Bundle to all four fragments and selects the tab given by the "index" extra. The first
 * tab's title depends on whether the profile belongs to the signed-in user.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UserCenterBean;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.fragment.OutdoorJoinedListFragment;
import com.cytalix.tutor.ui.fragment.UserAnswerListFragment;
import com.cytalix.tutor.ui.fragment.AboutTaFragment;
import com.cytalix.tutor.ui.fragment.UserInvitationListFragment;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicSortActivity extends BaseActivity {
    private Context context;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private String[] tabTitles = null;
    private String userId, role;
    private UserCenterBean.DataBean.UserInfoBean userInfo;

    /**
     * Public wrapper so code outside the base class hierarchy can hide the keyboard for a given
     * window token.
     */
    public void hideKeyboardFor(IBinder token) {
        hideKeyboard(token);
    }

    @Override
    protected void findViews() {
        super.findViews();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void init() {
        super.init();
        // Appending "" shows "null" as the title when the "user_name" extra is missing, instead of
        // passing null.
        setTitle(getIntent().getStringExtra("user_name") + "");
        userId = getIntent().getStringExtra("USER_ID");
        role = getIntent().getStringExtra("role");
        userInfo = (UserCenterBean.DataBean.UserInfoBean) getIntent().getSerializableExtra("user_info");

        fragments = new ArrayList<>();
        // One Bundle instance is shared by all four fragments, so each receives the same USER_ID
        // and user_info.
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        bundle.putSerializable("user_info", userInfo);

        tabTitles = new String[4];
        // Requires a non-null "USER_ID" extra, since equals is called on it.
        if (userId.equals(UserSession.getUserId(this))) {
            tabTitles[0] = "关于我";
        } else {
            tabTitles[0] = "关于TA";
        }
        tabTitles[1] = "活动";
        tabTitles[2] = "邀约";
        tabTitles[3] = "帮扶";
        AboutTaFragment aboutTaFragment = new AboutTaFragment();
        aboutTaFragment.setArguments(bundle);
        fragments.add(aboutTaFragment);
        OutdoorJoinedListFragment outdoorFragment = new OutdoorJoinedListFragment();
        outdoorFragment.setArguments(bundle);
        fragments.add(outdoorFragment);
        UserInvitationListFragment userInvitationListFragment = new UserInvitationListFragment();
        userInvitationListFragment.setArguments(bundle);
        fragments.add(userInvitationListFragment);
        UserAnswerListFragment answerListFragment = new UserAnswerListFragment();
        answerListFragment.setArguments(bundle);
        fragments.add(answerListFragment);

        // Fragments were added in the same order as tabTitles, so each title lines up with its
        // page.
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(fragmentTabAdapter);
        // With four fragments the limit is 3, so every tab stays in memory once loaded.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_sort_labels);
    }
}
