package com.cytalix.tutor.voice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.cytalix.tutor.voice.fragment.VoiceVpItemFragment;

import java.util.List;

public class VoiceShoolAdapter extends FragmentStatePagerAdapter {
    private int count;
    private List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> dataListBeans;

    public VoiceShoolAdapter(FragmentManager fm, List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> dataListBeans) {
        super(fm);
        this.dataListBeans = dataListBeans;
        // Page count is size/4 rounded up: 8 items give 2 pages, 3 items give 1, and an empty list
        // gives 0.
        count = (dataListBeans.size()+3)/4;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        VoiceVpItemFragment instance = VoiceVpItemFragment.getInstance();
        // Every page gets its own four-item slice of the list.
        instance.setSchoolMates(dataListBeans.subList(position*4, Math.min(position*4+4, dataListBeans.size())));
        return  instance;
    }
}
