/*
 * Backs a ListView-style BaseAdapter with LiveBean rows from item_rv_activity, reusing recycled
 * rows through a LiveListHolder stored as the view's tag. getView sizes the poster from the screen
 * width and the image's own size, fills the texts, and sets the sign-up button from the user's
 * sign-up status. Both buttons get a fresh SignupClickListener on each bind that carries the
 * current position and row view and forwards taps to the OnSignupClickListener from the
 * constructor.
 */
package com.cytalix.tutor.ui.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LiveBean;
import com.cytalix.tutor.utils.AppContextHelper;
import com.cytalix.tutor.utils.DensityUtils;
import com.cytalix.tutor.widget.screen.ScreenInfo;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class LiveListAdapter2 extends BaseAdapter {
	private List<LiveBean> liveList;
	private OnSignupClickListener listener;
	/**
	 * Screen width in pixels, read once at construction; every poster is stretched to this width.
	 */
	private int imageWidth;
	
	public LiveListAdapter2(List<LiveBean> liveList, OnSignupClickListener listener) {
		this.liveList = liveList;
		this.listener = listener;
		
		imageWidth = ScreenInfo.get(AppContextHelper.getContext()).getScreenWidth();
	}
	
	public LiveBean getLive(int position) {
		return liveList.get(position);
	}

	@Override
	public int getCount() {
		return liveList.size();
	}

	@Override
	public Object getItem(int position) {
		return getLive(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveListHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a holder tag; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_activity, null);
			holder = new LiveListHolder();
			holder.posterView = (ImageView) convertView.findViewById(R.id.iv_bg);
			holder.countTv = (TextView) convertView.findViewById(R.id.tv_sign_number);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.limitTv = (TextView) convertView.findViewById(R.id.tv_limit_number);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_live_time);
			holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
			holder.nextButton = (StateButton) convertView.findViewById(R.id.sb_next);
			holder.statusIv = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.enterChatButton = (StateButton) convertView.findViewById(R.id.sb_enter_chat);
			holder.signupLayout = (LinearLayout) convertView.findViewById(R.id.ll_signup);
			holder.enterChatLayout = (LinearLayout) convertView.findViewById(R.id.ll_enter_chat);
            holder.signupBtnLayout = (LinearLayout) convertView.findViewById(R.id.ll_btn_signup);
            holder.endStatusIv = (ImageView) convertView.findViewById(R.id.iv_end_status);

            convertView.setTag(holder);
		} else {
			holder = (LiveListHolder) convertView.getTag();
		}
		LiveBean live = liveList.get(position);

        // Type "4" hides the sign-up button row and shows the end-status image; the else branch
        // resets both because a recycled row may have shown a type "4" entry.
        if("4".equals(live.getType())) {
            holder.signupBtnLayout.setVisibility(View.GONE);
            holder.endStatusIv.setVisibility(View.VISIBLE);
        } else {
            holder.signupBtnLayout.setVisibility(View.VISIBLE);
            holder.endStatusIv.setVisibility(View.GONE);
        }

		// Listeners are replaced on every bind because a recycled view may now show another
		// position.
		holder.nextButton.setOnClickListener(new SignupClickListener(position, convertView));
		holder.enterChatButton.setOnClickListener(new SignupClickListener(position, convertView));
		
		int width = live.getWidth();
		int height  = live.getHeight();
		ViewGroup.LayoutParams params = holder.posterView.getLayoutParams();
		params.width = imageWidth;
		// Keeps the poster's aspect ratio at full screen width: screen 1080 and image 800×600 give
		// 1080*600/800 = 810 px. A width of 0 or less falls back to WRAP_CONTENT, which also
		// avoids dividing by zero.
		params.height = width > 0 ? (imageWidth * height) / width : ViewGroup.LayoutParams.WRAP_CONTENT;
		holder.posterView.setLayoutParams(params);
		
		ImageLoader2.loadImage(parent.getContext(), live.getPoster(), holder.posterView);
		holder.countTv.setText( live.getCount() + "人报名");
        // The same type "4" check also prefixes the title with a bracketed marker.
        if("4".equals(live.getType())) {
            holder.titleTv.setText("【已结束】" + live.getTitle());
        } else {
            holder.titleTv.setText(live.getTitle());
        }

		// "-1" shows the no-limit text; any other value is shown as a number of people.
		if("-1".equals(live.getLimitCount())){
			holder.limitTv.setText("不限");
		}else{
			holder.limitTv.setText(live.getLimitCount()+"人");
		}
       
		holder.timeTv.setText(live.getTime());
		holder.addressTv.setText(live.getAddress());

		// Statuses "0" and "2" leave the button enabled with white text, "2" putting the price in
		// its label; "1" and "3" disable it with grey text.
		if("0".equals(live.getUserSignupStatus())) {
			holder.nextButton.setText("立即报名");
			holder.nextButton.setEnabled(true);
			holder.nextButton.setTextColor(Color.parseColor("#FFFFFF"));
		}else if("1".equals(live.getUserSignupStatus())) {
			holder.nextButton.setText("待审核");
			holder.nextButton.setEnabled(false);
			holder.nextButton.setTextColor(Color.parseColor("#999999"));
		}else if("2".equals(live.getUserSignupStatus())) {
			holder.nextButton.setText("付" + live.getPrice() + "元报名");
			holder.nextButton.setEnabled(true);
			holder.nextButton.setTextColor(Color.parseColor("#FFFFFF"));
		}else if("3".equals(live.getUserSignupStatus())) {
			holder.nextButton.setText("已报名");
			holder.nextButton.setEnabled(false);
			holder.nextButton.setTextColor(Color.parseColor("#999999"));
		}

		int smallMargin=DensityUtils.dp2px(10.0F);
		int BigMargin=DensityUtils.dp2px(20.0F);
		
		// With status "3" the sign-up and enter-chat blocks split the row by weight 1 each, with
		// 10 dp margins between them and 20 dp elsewhere; otherwise enter-chat is hidden and
		// sign-up gets 20 dp on every side.
		if("3".equals(live.getUserSignupStatus())) {
			LayoutParams signupParams = new LayoutParams(0, parent.getResources().getDimensionPixelSize(R.dimen.dimen90px), 1f);
			signupParams.setMargins(BigMargin, BigMargin, smallMargin, BigMargin);
			holder.signupLayout.setLayoutParams(signupParams);
			holder.enterChatLayout.setVisibility(View.VISIBLE);
			LayoutParams enterChatParams = new LayoutParams(0, parent.getResources().getDimensionPixelSize(R.dimen.dimen90px), 1f);
			enterChatParams.setMargins(smallMargin, BigMargin, BigMargin, BigMargin);
			holder.enterChatLayout.setLayoutParams(enterChatParams);
		} else {
			holder.enterChatLayout.setVisibility(View.GONE);
			LayoutParams signupParams = new LayoutParams(0, parent.getResources().getDimensionPixelSize(R.dimen.dimen90px), 1f);
			signupParams.setMargins(BigMargin, BigMargin, BigMargin, BigMargin);
			holder.signupLayout.setLayoutParams(signupParams);
		}
		
		holder.signupLayout.setBackgroundResource(R.drawable.bg_corner);
		holder.enterChatLayout.setBackgroundResource(R.drawable.bg_corner);
		// Parses the count as an integer, and zero hides the label.
		if (Integer.valueOf(live.getCount()) == 0) {
			holder.countTv.setVisibility(View.GONE);
		} else {
			holder.countTv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Carries the position and row view captured at bind time, so the callback knows which entry
	 * was tapped.
	 */
	private class SignupClickListener implements OnClickListener {

		private int position;
		private View view;
		
		public SignupClickListener(int position, View view) {
			this.position = position;
			this.view = view;
		}
		
		@Override
		public void onClick(final View v) {
			// Dispatches on the tapped view's id because one class serves both buttons.
			switch (v.getId()) {
			case R.id.sb_next:
				// briefly disable the button to block repeated taps
				v.setEnabled(false);
				// The Handler is bound to the looper of the thread handling the click, so the
				// button is re-enabled there after 500 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						v.setEnabled(true);
					}
				},500);
				
				// The callback runs at once, while the button is still disabled.
				listener.onNextClick(position, view);

				break;
			case R.id.sb_enter_chat:
				
				listener.onEnterChatClick(position, view);
				break;
			}
		}
		
	}
	
	/**
	 * Holds one row's child views so that getView does not search the layout again when the row is
	 * reused.
	 */
	public class LiveListHolder{
		ImageView posterView;
        TextView countTv, titleTv, limitTv, timeTv, addressTv;
        StateButton nextButton, enterChatButton;
        ImageView statusIv;
        LinearLayout signupLayout, enterChatLayout, signupBtnLayout;
        ImageView endStatusIv;
	}
	
	public interface OnSignupClickListener{
		void onNextClick(int position, View view);
		void onEnterChatClick(int position, View view);
	}
}
