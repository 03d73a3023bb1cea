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
        // Page count is size/4 + 1: 8 items give 3 pages, 3 items give 1, and an empty list still
        // gives 1.
        count = (dataListBeans.size()/4)+1;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        VoiceVpItemFragment instance = VoiceVpItemFragment.getInstance();
        // Every page gets the full list, not a four-item slice.
        instance.setSchoolMates(dataListBeans);
        return  instance;
    }
}
