/*
 * Builds a two-page ViewPager whose header labels act as tabs. Tapping a label moves the pager.
 * onPageSelected then marks the matching label and moves audio playback between the two child feed
 * fragments. The adapter's getItem returns the two child fragments held in fields instead of
 * creating new ones. onCreateView casts the host to MainActivity to hand it the message entry
 * views, so the fragment must be attached to that activity.
 */
package com.cytalix.tutor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.widget.BadgeView;

/**
 * The home tab: a pager over the recommended feed "推荐" (page 0) and the following feed "关注" (page 1).
 * Only the page shown holds the audio player.
 */
public class MainWitterFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    /**
     * Held as fields so onPageSelected can call the player methods on them directly.
     */
    private final MilieuFragment3 recommendFragment = new MilieuFragment3();
    private final MilieuFragment followFragment = new MilieuFragment();
    private TextView[] titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_witter, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The index in titles equals the pager page, so the click handlers and onPageSelected map
        // between label and page by index alone.
        titles = new TextView[]{(TextView) view.findViewById(R.id.recommend_tv), (TextView) view.findViewById(R.id.follow_tv)};
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local because the anonymous listener cannot capture the loop
            // variable i.
            final int page = i;
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        // ViewPager does not call onPageSelected for the initial page 0, so the first label is
        // selected by hand.
        titles[0].setSelected(true);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? recommendFragment : followFragment;
            }

            @Override
            public int getCount() {
                // Must match the two titles and the two-way choice in getItem, where any position
                // other than 0 gives the follow feed.
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(this);
        ((MainActivity) getActivity()).setMessageEntry(view.findViewById(R.id.message_layout), (BadgeView) view.findViewById(R.id.message_bv));
        return view;
    }

    /**
     * Shows the main screen's bottom tab at tabIndex and this pager's page, e.g. (0, 1) for the following feed.
     */
    public void selectPage(int tabIndex, int page) {
        ((MainActivity) getActivity()).selectTab(tabIndex);
        // The tab is switched first, then the page. Setting the page already shown does not fire
        // onPageSelected, so the player state stays as it is.
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < titles.length; i++) {
            titles[i].setSelected(i == position);
        }
        // The hidden page's player is dealt with before the shown page's is started. Leaving page
        // 1 releases its player, while leaving page 0 only stops playback.
        if (position == 0) {
            followFragment.releasePlayer();
            recommendFragment.startPlayerService();
        } else {
            recommendFragment.stopPlayback();
            followFragment.bindPlayerService();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
