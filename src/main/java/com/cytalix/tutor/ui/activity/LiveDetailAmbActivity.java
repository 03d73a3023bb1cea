/*
 * Activity subclass that keeps one LiveDetailBean field and has no behaviour of its own.
 */
package com.cytalix.tutor.ui.activity;

import com.cytalix.tutor.bean.LiveDetailBean;
import com.brabevel.common.basepage.BaseActivity;

public class LiveDetailAmbActivity extends BaseActivity {

    private LiveDetailBean liveDetail;
}
