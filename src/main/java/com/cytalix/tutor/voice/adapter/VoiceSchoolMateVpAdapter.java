/*
 * Splits a schoolmate list into pages of four for a ViewPager; each page gets a new
 * VoiceVpItemFragment that holds its slice.
 */
package com.cytalix.tutor.voice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.cytalix.tutor.voice.fragment.VoiceVpItemFragment;

import java.util.List;

public class VoiceSchoolMateVpAdapter extends FragmentStatePagerAdapter {
    private  List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> schoolMates ;
    private int flag = 4;//viewpager 一页显示多少条
    private int start = 0;//切割时开始的下标
    private int end = flag;//切割时结束的下标
    private int count ;//总数
    private int pageNum ;

    public VoiceSchoolMateVpAdapter(FragmentManager fm, List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> schoolMates) {
        super(fm);
        this.schoolMates = schoolMates;
        count = this.schoolMates.size();
        // The page count rounds up: 9 entries give 9 % 4 = 1, so 9/4 + 1 = 3 pages; 8 entries give
        // 2 and an empty list gives 0. The list must not be null here.
        pageNum = count % flag == 0?count/flag:count/flag+1;

    }

    @Override
    public int getCount() {
        return pageNum;
    }

    @Override
    public Fragment getItem(int position) {
        start = flag*position;
        end = flag*(position+1);
        // The last page's slice stops at the list size: for 9 entries, page 2 runs from 8 to 9 and
        // page 1 from 4 to 8. subList returns a view backed by the original list.
        List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> sublist = count>end?schoolMates.subList(start, end):schoolMates.subList(start,count);

        VoiceVpItemFragment voiceVpItemFragment = new VoiceVpItemFragment();
        voiceVpItemFragment.setSchoolMates(sublist);

        return voiceVpItemFragment;
    }
}
