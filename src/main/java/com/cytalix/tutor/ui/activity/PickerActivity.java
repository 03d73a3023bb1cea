/*
 * Opens with its base activity's default setup and adds no behaviour of its own.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.brabevel.common.basepage.BaseActivity;

public class PickerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
    }
}
