package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.cytalix.tutor.R;
import com.brabevel.common.basepage.BaseActivity;

/**
 * 大使：申请已提交。Shown after AmbassadorApplyActivity sends the application, and from a school page
 * while that application is waiting for review.
 */
public class AmbassadorApplySuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambassador_apply_success);
        setTitle("申请成为校友大使");
    }
}
