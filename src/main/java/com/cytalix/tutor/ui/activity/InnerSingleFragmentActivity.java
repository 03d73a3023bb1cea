/*
 * Hosts one fragment chosen by the FRAGMENT_NAME extra: "user_witter" shows MilieuFragment2 and
 * "user_invitation" shows UserInvitationListFragment, each given the current user id and TYPE 1.
 * Any other name adds no fragment and sets no title.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.os.IBinder;

import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.fragment.MilieuFragment2;
import com.cytalix.tutor.ui.fragment.UserInvitationListFragment;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;

public class InnerSingleFragmentActivity extends BaseActivity {
	public static final String FRAGMENT_NAME_EXTRA = "FRAGMENT_NAME";
	private String fragmentName;

	/**
	 * Exposes the inherited hideKeyboard as a public method.
	 */
	public void hideSoftKeyboard(IBinder windowToken) {
		hideKeyboard(windowToken);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_witter_list);
		fragmentName = this.getIntent().getStringExtra(FRAGMENT_NAME_EXTRA);
		android.support.v4.app.FragmentManager fm = this.getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		if (fragmentName.equals("user_witter")) {//我的动态
			this.setTitle("我的动态");
			MilieuFragment2 fragment2 = new MilieuFragment2();
			Bundle bundle2 = new Bundle();
			bundle2.putString("USER_ID", UserSession.getUserId(this));//传入本人id
			bundle2.putInt("TYPE", 1);//传type
			fragment2.setArguments(bundle2);
			// Added only on first creation; after recreation the fragment manager restores the
			// existing fragment, and adding again would stack a duplicate.
			if (savedInstanceState == null) {
				ft.add(R.id.container, fragment2);//添加fragment
				ft.commit();//提交
			}
		} else if (fragmentName.equals("user_invitation")) {
			this.setTitle("我的邀约");
			UserInvitationListFragment invitationFragment = new UserInvitationListFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("USER_ID", UserSession.getUserId(this));
			bundle2.putInt("TYPE", 1);
			invitationFragment.setArguments(bundle2);
			if (savedInstanceState == null) {
				ft.add(R.id.container, invitationFragment);
				ft.commit();
			}
		}
	}
}
