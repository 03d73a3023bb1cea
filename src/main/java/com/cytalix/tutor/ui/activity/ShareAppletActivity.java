/*
 * Shows a fixed layout under the title set in onCreate; it reads no extras and returns no result.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.cytalix.tutor.R;
import com.brabevel.common.basepage.BaseActivity;

/**
 * The page the home quick tab "问答" opens.
 */
public class ShareAppletActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_applet);
        setTitle("问答");
    }
}
