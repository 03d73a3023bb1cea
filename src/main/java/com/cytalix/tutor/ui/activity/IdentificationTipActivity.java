/*
 * A tip page for overseas-returnee verification whose next button posts an EventBus message and
 * closes the page.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class IdentificationTipActivity extends BaseActivity {
    private StateButton nextButton;

    @Override
    protected void findViews() {
        nextButton = (StateButton) findViewById(R.id.sb_next);
        // Passing this works because the overridden onClick comes from BaseActivity, which
        // therefore acts as a View.OnClickListener.
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("留学生海归认证");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sb_next:
                // Posts an EventMessage with EVENT_CODE_QUAN_ZI on EventBus, then closes this tip
                // page.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_QUAN_ZI, "跳转圈子首页"));
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_tip);
    }
}
