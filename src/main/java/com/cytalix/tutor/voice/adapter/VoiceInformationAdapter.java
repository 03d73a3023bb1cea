/*
 * Extends FragmentStatePagerAdapter, handing the FragmentManager to the superclass. getCount
 * reports zero pages, so a pager using it never asks getItem for a fragment.
 */
package com.cytalix.tutor.voice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cytalix.tutor.voice.bean.VoiceMessageBean;

import java.util.List;

/**
 * @description 新闻Adapter
 **/
public class VoiceInformationAdapter extends FragmentStatePagerAdapter {
    private List<VoiceMessageBean.Information> informationList;
    public VoiceInformationAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
