/*
 * Shows the application notes and a consent toggle; the next button opens AmbassadorApplyActivity
 * with the logo URL this screen received. Consent is kept as the tag "0" or "1" on agreeLayout. A
 * click on the row or on its icon flips the tag, swaps the icon, and enables next only when the
 * tag becomes "1".
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cytalix.tutor.R;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;

public class AmbassadorApplyTipActivity extends BaseActivity {
    private LinearLayout agreeLayout;
    private ImageButton agreeIcon;
    private StateButton nextButton;

    private String logoUrl;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_next:
                Intent intent = new Intent(this, AmbassadorApplyActivity.class);
                intent.putExtra("logo_url", logoUrl);
                startActivity(intent);
                // This screen is finished after starting the form, so backing out of the form does
                // not return here.
                finish();
                break;
            case R.id.ll_agree:
                // The row and the icon run the same toggle, so either one flips the tag, the icon
                // and the button together.
                if (agreeLayout.getTag().toString().equals("0")) {
                    agreeIcon.setImageResource(R.mipmap.ic_asm_tip_selected);
                    agreeLayout.setTag("1");

                    nextButton.setEnabled(true);
                } else {
                    agreeIcon.setImageResource(R.mipmap.ic_asm_tip_unselected);
                    agreeLayout.setTag("0");

                    nextButton.setEnabled(false);
                }
                break;
            case R.id.iv_agree:
                if (agreeLayout.getTag().toString().equals("0")) {
                    agreeIcon.setImageResource(R.mipmap.ic_asm_tip_selected);
                    agreeLayout.setTag("1");

                    nextButton.setEnabled(true);
                } else {
                    agreeIcon.setImageResource(R.mipmap.ic_asm_tip_unselected);
                    agreeLayout.setTag("0");

                    nextButton.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ambassador_apply_tip);

        setTitle("申请须知");

        logoUrl = getIntent().getStringExtra("logo_url");

        agreeLayout = (LinearLayout)findViewById(R.id.ll_agree);
        agreeIcon = (ImageButton)findViewById(R.id.iv_agree);
        nextButton = (StateButton)findViewById(R.id.sb_next);

        agreeIcon.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        // The tag must be set before any click, since the toggle reads it with toString.
        agreeLayout.setTag("0");

        nextButton.setOnClickListener(this);
    }
}
