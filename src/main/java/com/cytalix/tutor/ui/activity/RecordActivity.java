/*
 * Displays the dialog_record layout as a plain Activity with no further behaviour.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cytalix.tutor.R;

public class RecordActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_record);
	}
}
