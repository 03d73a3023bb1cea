/*
 * Screen that only sets the activity_contract layout and the header title "关注", with no other
 * logic.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.cytalix.tutor.R;
import com.brabevel.common.basepage.BaseActivity;

public class ContractActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        setTitle("关注");
    }

}
