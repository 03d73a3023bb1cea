/*
 * An empty screen: onCreate only calls the base class and sets no layout of its own.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.brabevel.common.basepage.BaseActivity;

public class CheckUserCertificateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
