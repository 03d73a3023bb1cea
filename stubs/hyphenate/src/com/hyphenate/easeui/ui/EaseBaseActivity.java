/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) class com.hyphenate.easeui.ui.EaseBaseActivity. */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class EaseBaseActivity extends FragmentActivity {
    /** Target of a title bar's back button. */
    public void back(View view) {
        finish();
    }
}
