/*
 * Shows an animated publishing menu and routes each tapped option. Photo, text, camera and video
 * taps start PublishMeActivity with a type and open_type pair and then run the closing animation.
 * The article, invitation and activity options check a stored link or the user's returnee status
 * and role, and then show dialogs or toasts or open other screens. The article link comes from the
 * launch intent or, if it is missing, from a share-info request whose reply readSuccess stores for
 * the next tap. init plays the entrance animations, and onBackPressed plays the exit ones before
 * finishing.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

public class PublishSelectActivity extends BaseActivity {

	/**
	 * Base animation time in ms. Other timings are offsets from it; for example, the content
	 * slide-in runs TIME + 200 = 500 ms.
	 */
	private static final long TIME = 300;
	@Override
	protected boolean isShowHeaderBar() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_select);
		// May be null; openArticleLink then fetches the link from the server instead.
		articleLink = getIntent().getStringExtra("ARTICLE_LINK");
	}

	private View bgView;
	private LinearLayout contentLayout;
	private ImageView closeImage;
	@Override
	protected void findViews(){
		super.findViews();
		bgView = findViewById(R.id.bg_view);
		contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		invitationText = (TextView) this.findViewById(R.id.invitation_tv);
		this.findViewById(R.id.photo_btn).setOnClickListener(this);
		this.findViewById(R.id.words_btn).setOnClickListener(this);
		this.findViewById(R.id.camera_btn).setOnClickListener(this);
		this.findViewById(R.id.video_btn).setOnClickListener(this);
		this.findViewById(R.id.article_btn).setOnClickListener(this);
		this.findViewById(R.id.invitation_btn).setOnClickListener(this);
		// Role "3" hides the activity button with INVISIBLE, so it keeps its layout space; its
		// listener is still attached below.
		if (UserSession.getRole(AppContext.context).equals("3")){
			this.findViewById(R.id.activity_btn).setVisibility(View.INVISIBLE);
		}
		this.findViewById(R.id.activity_btn).setOnClickListener(this);
		this.findViewById(R.id.root_view).setOnClickListener(this);
		closeImage = (ImageView)this.findViewById(R.id.close_img);
		closeImage.setOnClickListener(this);

		// The invitation dialogs are built here so onClick can show them directly.
		initInviteDialogs();
		// Before a fixed timestamp, the invitation label gets a leading hot icon; after it, the
		// label stays plain.
		if (System.currentTimeMillis() < 1519920000000L){
			Drawable drawable = ContextCompat.getDrawable(AppContext.context, R.mipmap.ic_theme_hot);
			// setCompoundDrawables needs explicit bounds, here the drawable's own minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			invitationText.setCompoundDrawables(drawable, null, null, null);
			invitationText.setCompoundDrawablePadding(6);
		}

	}

	@Override
	protected void init() {
		super.init();
		// The close icon rotates from 0 to 135 degrees after a 100 ms offset and keeps that pose
		// because of fillAfter; the exit rotation starts from 135.
		RotateAnimation animation = new RotateAnimation(0, 135,
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(TIME);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		animation.setStartOffset(100);
		closeImage.setAnimation(animation);

		AlphaAnimation animation1 = new AlphaAnimation(0,1);
		animation1.setFillAfter(true);
		animation1.setDuration(TIME);
		bgView.startAnimation(animation1);

		// The content starts 1.3 times its own height below its place and slides up with overshoot
		// over TIME + 200 ms.
		TranslateAnimation animation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation2.setInterpolator(new OvershootInterpolator());
		animation2.setRepeatCount(0);
		animation2.setFillAfter(true);
		animation2.setDuration(TIME + 200);
		contentLayout.startAnimation(animation2);
	}

	@Override
	public void onBackPressed() {
		// On exit, the icon rotates from 135 to 270 over TIME after 100 ms, and the content slides
		// down its full height in TIME - 100 = 200 ms. The finish is delayed TIME + 100 = 400 ms,
		// which covers the 100 ms offset plus the 300 ms rotation.
		RotateAnimation animation = new RotateAnimation(135, 270,
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(TIME);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		animation.setStartOffset(100);
		TranslateAnimation animation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation2.setInterpolator(new LinearInterpolator());
		animation2.setRepeatCount(0);
		animation2.setFillAfter(true);
		animation2.setDuration(TIME - 100);
		contentLayout.startAnimation(animation2);
		closeImage.startAnimation(animation);
		closeImage.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						finish();
						// A zero enter animation and a fade-out replace the default close
						// transition.
						overridePendingTransition(0, R.anim.fade_out);
					}
				}
				, TIME + 100);
	}

	private TextView invitationText;
	private ShareBean shareInfo;
	private String articleLink;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Cases that break fall through to the shared launch of PublishMeActivity, while cases
		// that return handle navigation themselves. For example, words_btn sends type "5" with
		// open_type 3.
		Bundle bundle = new Bundle();
		Intent intent = new Intent(mContext, PublishMeActivity.class);
		switch (v.getId()) {
			case R.id.camera_btn:
				bundle.putString("type", "5");
				bundle.putInt("open_type", 1);
				break;
			case R.id.words_btn:
				bundle.putString("type", "5");
				bundle.putInt("open_type", 3);
				break;
			case R.id.photo_btn:
				bundle.putString("type", "5");
				bundle.putInt("open_type", 2);
				break;
			case R.id.video_btn:
				bundle.putString("type", "6");
				bundle.putInt("open_type", 5);
				break;
			case R.id.article_btn:
				openArticleLink();
				return;
			case R.id.invitation_btn:
				// Status "1" shows the under-review dialog, and "0" or "3" shows the certify
				// dialog. Any other non-empty value opens the theme picker and closes this menu;
				// an empty status does nothing.
				String returneesStatus = UserSession.getReturneesStatus(AppContext.context);
				if (!StringUtils.isEmpty(returneesStatus)) {
					if (returneesStatus.equals("1")) {
						inviteReviewDialog.show();
					} else if (returneesStatus.equals("0") || returneesStatus.equals("3")) {
						inviteCertifyDialog.show();
					} else {
						startActivity(new Intent(AppContext.context, InviteThemeSelectActivity.class));
						onBackPressed();
					}
				}
				return;
			case R.id.root_view:
			// Tapping outside the content or on the close icon runs the same animated exit as
			// Back.
			case R.id.close_img:
				onBackPressed();
				return;
			case R.id.activity_btn:
				// Same status split as invitations, except that review status gives a toast. For
				// other statuses, a roleExt of "0" gets a refusal toast and any other value opens
				// AmbassadorTip.
				String currentStatus = UserSession.getReturneesStatus(AppContext.context);
				if (currentStatus.equals("0") || currentStatus.equals("3")){
					showCertifyDialog();
				} else if (currentStatus.equals("1")){
					ToastUtils.show(AppContext.context, "发布活动需要成为认证海归,您的资料正在审核中");
				} else {
					if(UserSession.getUserInfo(this).getRoleExt().equals("0")){
						ToastUtils.showLong(this, "抱歉，仅校友大使能够发布活动。申请成为校友大使请前往【发现-学校主页】");
					}else{
						startActivity(new Intent(mContext, AmbassadorTip.class));
					}
				}
				return;
		}
		// The editor is started first; this menu then runs its exit animation and finishes 400 ms
		// later.
		intent.putExtras(bundle);
		startActivity(intent);
		onBackPressed();
	}

	private void requestShareInfo() {
		CommonMap map = new CommonMap(mContext);
		// Asks for share info of type "28"; readSuccess takes the article link from the reply.
		map.put("type", "28");
		sendHttpPostRequest(ApiUrls.SHARE_INFO, map);
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		if (StringUtils.isEmpty(result)) {
			ToastUtils.show(mContext, "请求失败，请重试");
		} else {
			WBaseBean model = JSONHelper.getObject(result, WBaseBean.class);
			if (model == null) {
				ToastUtils.show(mContext, "请求失败，请重试");
			} else {
				if ("0000".equals(model.getEvent())) {
					// Only the share-info reply is handled. Its data is re-serialised with
					// fastjson and parsed into a ShareBean, whose url becomes articleLink for the
					// next article tap.
					if (ApiUrls.SHARE_INFO.equals(url)) {
						shareInfo = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(model.getData()), ShareBean.class);
						articleLink = shareInfo.getUrl();
					}
				} else {
					ToastUtils.show(mContext, model.getMessage());
				}
			}
		}
	}

	private void openArticleLink() {
		// Without a link, the tap only starts a fetch and asks the user to try again; the page is
		// not opened when the reply arrives.
		if (TextUtils.isEmpty(articleLink)) {
			requestShareInfo();
			ToastUtils.show(mContext, "正在努力加载，请稍后再试");
		} else {
			WebViewBean webViewBean = new WebViewBean();
			Bundle bundle = new Bundle();
			webViewBean.setHideBar(true);
			webViewBean.setAttachToken(true);
			// The user id is appended after "&", so the link is expected to already carry a query
			// string.
			webViewBean.setUrl(articleLink + "&userId=" + UserSession.getUserId(mContext));
			bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
			Intent intent = new Intent(this, LHBaseWebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Unlike the other options, this closes at once, without the exit animation.
			finish();
			return;
		}
	}
	private CommonDialog certifyDialog;
	/**
	 * Created on first use and reused afterwards.
	 */
	private void showCertifyDialog() {
		if (certifyDialog == null) {
			certifyDialog = new CommonDialog(this);
			certifyDialog.setMessage("发布活动需要成为认证海归，请前往认证");
			certifyDialog.setPositiveTextColor(R.color.text_common_blue);
			certifyDialog.setPositiveText("去认证");
			certifyDialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(AppContext.context,IdentityAuditActivity.class));
					certifyDialog.dismiss();
				}
			});
		}
		certifyDialog.show();
	}

	private CommonDialog inviteReviewDialog;
	private CommonDialog inviteCertifyDialog;
	private void initInviteDialogs() {
		// The review dialog only informs; its button just dismisses it.
		if (inviteReviewDialog == null) {
			inviteReviewDialog = new CommonDialog(this);
			inviteReviewDialog.setMessage("发起邀约需成为平台认证海归，您的认证资料正在审核中，请耐心等待");
			inviteReviewDialog.setPositiveText("知道了");
			inviteReviewDialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inviteReviewDialog.dismiss();
				}
			});
		}
		if (inviteCertifyDialog == null) {
			inviteCertifyDialog = new CommonDialog(this);
			inviteCertifyDialog.setMessage("发起邀约需成为平台认证海归，请前往认证");
			inviteCertifyDialog.setPositiveText("去认证");
			inviteCertifyDialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishSelectActivity.this, IdentityAuditActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					inviteCertifyDialog.dismiss();
				}
			});
			inviteCertifyDialog.setNegativeText("取消");
		}
	}

}
