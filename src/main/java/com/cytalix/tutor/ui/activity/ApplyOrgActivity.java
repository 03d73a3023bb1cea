/*
 * Web-view based screen using the activity_join_org_tip layout, with a StateButton labelled 下一步
 * that is looked up and wired to this activity's click handler in init.
 */
package com.cytalix.tutor.ui.activity;

import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.widget.statebutton.StateButton;

/**
 *申请加入机构
 */

public class ApplyOrgActivity extends LHBaseWebViewActivity {
    private StateButton nextButton;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_org_tip;
    }

    @Override
    protected void init() {
        super.init();
        nextButton = (StateButton)findViewById(R.id.sb_next);
        nextButton.setOnClickListener(this);
        nextButton.setText("下一步");
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click before the button switch runs.
        super.onClick(v);
        switch (v.getId()){
            case R.id.sb_next:
                break;
        }
    }
}
