/*
 * Static screen that shows a fixed layout under a fixed title, with no input handling or requests.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.cytalix.tutor.R;
import com.brabevel.common.basepage.BaseActivity;

/**
 * 大使：发起活动
 */

public class AmbassadorTip extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambssador_tip);
        setTitle("发起活动");
    }
}
