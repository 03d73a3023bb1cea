/*
 * Runs a voice assistant chat screen in which spoken or typed text becomes a user message in
 * voiceMessageBeans and is posted, with the current sessionId, to the VOICE_INTENT endpoint. The
 * server reply comes back through readSuccess, which appends a reply entry, speaks it through the
 * synthesizer and, depending on its actionId, adds school, news or schoolmate cards, controls
 * playback or opens another screen. Recognizer events arrive in onEvent and switch the microphone
 * icons and animations. The synthesizer is rebuilt and released as the fragment is shown, hidden,
 * saved and resumed, with ttsReleased and isInitSuccess tracking its state.
 */
package com.cytalix.tutor.voice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.ui.activity.ContractActivity;
import com.cytalix.tutor.ui.activity.NewsWebViewActivity;
import com.cytalix.tutor.ui.activity.OrganizationListActivity;
import com.cytalix.tutor.ui.activity.PrivilegeMeActivity;
import com.cytalix.tutor.ui.activity.SchoolListActivity;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.LogUtil;
import com.cytalix.tutor.utils.SpeechTextFormatter;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.voice.MainHandlerConstant;
import com.cytalix.tutor.voice.VoiceInstauctionsActivity;
import com.cytalix.tutor.voice.adapter.VoiceMessageAdapter;
import com.cytalix.tutor.voice.animation.CustomRotateAnim;
import com.cytalix.tutor.voice.bean.SpeakToTextResultsBean;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.cytalix.tutor.voice.bean.VoiceMessageBean.Follow;
import com.cytalix.tutor.voice.bean.VoiceMessageBean.HomePage;
import com.cytalix.tutor.voice.bean.VoiceMessageBean.Information;
import com.cytalix.tutor.voice.bean.VoiceMessageBean.SchoolMate;
import com.cytalix.tutor.voice.bean.VoiceMessageBean.ViewNews;
import com.cytalix.tutor.voice.bean.VoiceResultBean;
import com.cytalix.tutor.voice.bean.VoiceResultBean.DataBean.DataListBean;
import com.cytalix.tutor.voice.control.InitConfig;
import com.cytalix.tutor.voice.control.MySyntherizer;
import com.cytalix.tutor.voice.control.NonBlockSyntherizer;
import com.cytalix.tutor.voice.listener.MessageListener;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.anim.ActivityTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 语音助手页面：语音识别、语音合成与消息列表
 */
public class NewFindFragment extends BaseFragment implements View.OnClickListener,
		View.OnLayoutChangeListener, View.OnTouchListener, TextView.OnEditorActionListener,
		EventListener {
	private RelativeLayout keyBoard_rl, speakRl, speakIngRl;
	private EditText keyBoard_ed;
	private TextView voice_textTv;
	private ImageView keyBoardIv, icSpeaking;
	private ImageView speakImc;
	private RecyclerView messageRv;
	/**
	 * Shared with the adapter; every user message, reply and card is appended here in arrival
	 * order, and the adapter is refreshed after each change.
	 */
	private List<VoiceMessageBean> voiceMessageBeans;
	private VoiceMessageAdapter mVoiceMessageAdapter;
	/**
	 * Speech recognizer created in initStt; its events come back to onEvent because this fragment
	 * registers itself as the listener.
	 */
	private EventManager asr;

	protected String appId = "YOUR_APP_ID";

	protected String appKey = "YOUR_APP_KEY";

	protected String secretKey = "YOUR_SECRET_KEY";

	protected TtsMode ttsMode = TtsMode.ONLINE;

	protected MySyntherizer synthesizer;
	/**
	 * Set to true only by statusHandler on INIT_SUCCESS and never set back to false in this class;
	 * it gates every longSpeak call.
	 */
	private boolean isInitSuccess;
	/**
	 * True after the synthesizer was released on save or before navigating to a profile screen, so
	 * onResume knows to build a new one.
	 */
	private boolean ttsReleased;

	private int pos = 0;

	/**
	 * Receives status messages from the synthesizer created in initialTts; only INIT_SUCCESS is
	 * acted on, because it marks when long speech may start.
	 */
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MainHandlerConstant.INIT_SUCCESS: {
				// 语音合成初始化完成
				isInitSuccess = true;
				break;
			}
			default:
				break;
			}

		}
	};

	private boolean logTime = true;
	protected boolean enableOffline = false;
	/**
	 * Starts empty, is replaced by the sessionId of each server reply in readSuccess, and is sent
	 * with the next message in sendMessageVoice.
	 */
	private String sessionId = "";
	private String content_flag = "";

	/**
	 * Builds a new map on each call, so every initialTts gets its own parameters; all values are
	 * strings, as the synthesizer parameter keys take them.
	 */
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// 设置在线发声音人
		params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
		// 设置合成的音量
		params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
		// 设置合成的语速
		params.put(SpeechSynthesizer.PARAM_SPEED, "5");
		// 设置合成的语调
		params.put(SpeechSynthesizer.PARAM_PITCH, "5");
		// 设置在线/离线混合策略
		params.put(SpeechSynthesizer.PARAM_MIX_MODE,
				SpeechSynthesizer.MIX_MODE_DEFAULT);
		return params;
	}

	/**
	 * Creates a new synthesizer on every call and drops the old reference, so callers release the
	 * previous one first; initialization finishes asynchronously and is reported to statusHandler.
	 */
	protected void initialTts() {
		MessageListener listener = new MessageListener();
		Map<String, String> params = getParams();
		InitConfig config = new InitConfig(appId, appKey, secretKey, ttsMode,
				params, listener);
		synthesizer = new NonBlockSyntherizer(getContext(), config, statusHandler);
	}

	/**
	 * Replaces the list with a single entry of type 2; it runs after initView, so the adapter
	 * built there is given this new list here.
	 */
	private void initData() {
		// 默认展示的一条消息
		VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
		voiceMessageBean.voiceMessageType = 2;

		voiceMessageBeans = new ArrayList<>();
		voiceMessageBeans.add(voiceMessageBean);

		if (mVoiceMessageAdapter != null) {
			mVoiceMessageAdapter.setMessageBeanList(voiceMessageBeans);
		}
	}

	/**
	 * Unregisters from any earlier recognizer before creating a new one, so this fragment never
	 * receives each event twice.
	 */
	private void initStt() {
		// 初始化语音转文字模块
		if (asr != null) {
			asr.unregisterListener(this);
		}
		asr = EventManagerFactory.create(getContext(), "asr");
		asr.registerListener(this);
	}

	/**
	 * Starts speech synthesis before looking up views, then wires listeners and the adapter
	 * callbacks; pos is incremented here and again in onHiddenChanged.
	 */
	private void initView(View v) {
		initialTts();
		pos++;

		inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();

		// 屏幕高度的三分之一
		keyHeight = screenHeight / 3;

		keyBoard_rl = (RelativeLayout) v.findViewById(R.id.voice_keyboard_rl);
		// Each layout change of the input bar runs onLayoutChange, which hides the bar again once
		// the soft keyboard has closed.
		keyBoard_rl.addOnLayoutChangeListener(this);

		keyBoard_ed = (EditText) v.findViewById(R.id.keyBoard_ed);
		voice_textTv = (TextView) v.findViewById(R.id.voice_textTv);
		keyBoardIv = (ImageView) v.findViewById(R.id.voice_keyboard_iv);
		speakRl = (RelativeLayout) v.findViewById(R.id.voice_speak_rl);
		speakImc = (ImageView) v.findViewById(R.id.voice_speak_imc);
		icSpeaking = (ImageView) v.findViewById(R.id.ic_voice_speaking);
		speakIngRl = (RelativeLayout) v.findViewById(R.id.voice_speaking_imc_rl);

		keyBoardIv.setOnClickListener(this);
		v.findViewById(R.id.right_btn).setOnClickListener(this);
		// The bar has both a touch and a click listener: onTouch returns false, so the touch is
		// not consumed and the click still fires. ACTION_DOWN starts recognition and the click
		// starts the rotation.
		speakRl.setOnTouchListener(this);
		speakRl.setOnClickListener(this);
		keyBoard_ed.setOnEditorActionListener(this);

		messageRv = (RecyclerView) v.findViewById(R.id.voice_message_rv);
		messageRv.setLayoutManager(new LinearLayoutManager(getContext()));
		// voiceMessageBeans is still null at this point because initData runs after initView;
		// initData supplies the list.
		mVoiceMessageAdapter = new VoiceMessageAdapter(voiceMessageBeans,
				getContext(), getChildFragmentManager());
		messageRv.setAdapter(mVoiceMessageAdapter);
		mVoiceMessageAdapter
				.setmOnNewsOnClickListener(new VoiceMessageAdapter.OnNewsOnClickListener() {
					@Override
					public void onNewsDetailListener(final String NewsId) {
						CommonMap cm = new CommonMap(getContext());
						cm.put("type", "22");
						cm.put("xid", NewsId);
						// The response is handled only if it is non-empty and its event equals
						// "0000"; anything else is dropped silently.
						HttpUtils.postRequest(getContext(), ApiUrls.SHARE_INFO, cm,
								new StringCallback() {
									@Override
									public void onResponse(boolean isFromCache,
											String s, Request request,
											@Nullable Response response) {
										if (StringUtils.isEmpty(s)) {
											return;
										}
										if (StringUtils.isEmpty(s)) {
											return;
										}
										// 成功
										ShareBean bean = JSONHelper.getObject(s,
												ShareBean.class);
										if (bean != null
												&& bean.getEvent().equals(
														"0000")) {
											Intent intent = new Intent(
													getContext(),
													NewsWebViewActivity.class);
											// The token is appended with "&", so a returned URL
											// ending in "?id=5" becomes "?id=5&token=T" for a
											// token T.
											intent.putExtra("URL", bean
													.getData().getUrl()
													+ "&token="
													+ UserSession
															.getToken(getContext()));
											intent.putExtra("NEWS_ID", NewsId);
											ActivityTransition
													.startActivityWithPivot(
															getContext(),
															intent, null);
										}
									}
								});
					}

					@Override
					public void onNewsPlayOrPause(String voice_play_text,
												  String speechText, int itemposition) {
						// Flips the item's label between pause and play, then sends the old label
						// as a user message, so the server reply (pause_satisfy or goon_satisfy)
						// performs the actual playback change.
						String voicePlayText;
						if (voice_play_text
								.equals(getString(R.string.voice_pause))) {
							voicePlayText = getString(R.string.voice_play);
						} else {
							voicePlayText = getString(R.string.voice_pause);
						}
						mVoiceMessageAdapter.setVoicePlayOrPauseText(voicePlayText,
								itemposition);
						setTextMessage(voice_play_text);
					}

					@Override
					public void onNextListener() {
						setTextMessage(getString(R.string.voice_next));
					}

					@Override
					public void onViewNewsClickListener(String text) {
						setTextMessage(text);
					}

					@Override
					public void play(String text) {
						// Speaks only once the synthesizer has reported INIT_SUCCESS; earlier
						// calls are silently ignored.
						if (isInitSuccess && synthesizer != null) {
							synthesizer.longSpeak(text);
						}
						
					}
				});
		mVoiceMessageAdapter
				.setmOnUseSkillClickListener(new VoiceMessageAdapter.OnUseSkillClickListener() {
					@Override
					public void onUseSkillLl1ClickListener() {
						startActivity(new Intent(getContext(),
								OrganizationListActivity.class));
					}

					@Override
					public void onUseSkillLl2ClickListener() {
						startActivity(new Intent(getContext(),
								SchoolListActivity.class));
					}

					@Override
					public void onUseSkillLl3ClickListener() {
						startActivity(new Intent(getContext(),
								PrivilegeMeActivity.class));
					}

					@Override
					public void onUseSkillLl4ClickListener() {
						startActivity(new Intent(getContext(),
								ContractActivity.class));
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_voice_fragment, container, false);
		// Registration here is matched by the unregister in onDestroy; the order that follows
		// (views, then recognizer, then data) lets initData hand the list to the adapter created
		// in initView.
		EventBus.getDefault().register(this);
		initView(v);
		// 开启语音转文字
		initStt();
		initData();
		return v;
	}

	@Override
	public void onEvent(String name, String params, byte[] data, int offset,
			int length) {
		// name identifies the recognizer event and params carries its JSON; on ready, any current
		// speech is paused before the user starts talking.
		if (name.equals("asr.ready")) {
			// 引擎准备就绪，可以开始说话
			voice_textTv.setVisibility(View.VISIBLE);
			if (synthesizer != null) {
				synthesizer.pause();
			}
			LogUtil.debug("\u5f15\u64ce\u51c6\u5907\u5c31\u7eea\uff0c\u53ef\u4ee5\u5f00\u59cb\u8bf4\u8bdd");
		} else if (name.equals("asr.begin")) {
			// 检测到用户的已经开始说话
			speakImc.clearAnimation();
			speakImc.setVisibility(View.GONE);
			icSpeaking.setVisibility(View.VISIBLE);

			setAnim();
			Glide.with(this).load(R.drawable.gif_voice_speaking)
					.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(icSpeaking);

		} else if (name.equals("asr.end")) {
			// 检测到用户的已经停止说话
			LogUtil.debug("\u68c0\u6d4b\u5230\u7528\u6237\u7684\u5df2\u7ecf\u505c\u6b62\u8bf4\u8bdd");
		} else if (name.equals("asr.exit")) {

			// Recognition has ended: the idle microphone returns and the pulsing from setAnim is
			// cleared.
			LogUtil.debug("\u8bf4\u8bdd\u9000\u51fa");
			voice_textTv.setVisibility(View.GONE);
			speakImc.setVisibility(View.VISIBLE);
			icSpeaking.setVisibility(View.GONE);
			speakIngRl.clearAnimation();

		} else if (name.equals("asr.partial")) {
			// Only results whose result_type is "final_result" are used; intermediate text is
			// ignored, and each final result is sent as a user message.
			if (params != null && !params.isEmpty()) {
				SpeakToTextResultsBean results = JSON.parseObject(params, SpeakToTextResultsBean.class);
				if (results.getResult_type() != null
						&& results.getResult_type().equals("final_result")) {
					setTextMessage(results.getBest_result());
				}
			}
		}
	}

	/**
	 * 设置缩放、透明度动画
	 */
	private void setAnim() {
		// Pulses the speaking area by scaling from 1.0 to 0.6 around its centre while fading from
		// alpha 1 to 0.5, every 1500 ms, repeating until asr.exit clears it.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation animation = new ScaleAnimation(1.0f,0.6f,1.0f,0.6f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation animation1 = new AlphaAnimation(1f,0.5f);
		animation.setDuration(1500);
		animation.setRepeatCount(Animation.INFINITE);
		animation1.setRepeatCount(Animation.INFINITE);//设置重复次数
		set.setDuration(1500);
		set.addAnimation(animation);
		set.addAnimation(animation1);
		speakIngRl.startAnimation(set);
	}

	/**
	 * 添加用户文字消息并发送
	 */
	private void setTextMessage(String text_message) {
		// The text must not be null; an empty string only shows a hint toast. Non-empty text is
		// added as type 1, sent with the current sessionId, and the list scrolls to its last item.
		VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
		if (!text_message.equals("")) {
			voiceMessageBean.text_message = text_message;
			voiceMessageBean.voiceMessageType = 1;
			voiceMessageBeans.add(voiceMessageBean);
			sendMessageVoice(text_message,sessionId);
			if (mVoiceMessageAdapter != null) {
				mVoiceMessageAdapter.notifyDataSetChanged();
				messageRv.smoothScrollToPosition(mVoiceMessageAdapter
						.getItemCount() - 1);
			}
		} else {
			Toast.makeText(getContext(),
					getString(R.string.voice_send_message_hint), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showAnimation() {
		// Rotates the microphone at constant speed, one turn every 2000 ms, until asr.begin clears
		// the animation.
		CustomRotateAnim rotateAnim = CustomRotateAnim.getCustomRotateAnim();
		rotateAnim.setDuration(2000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		// 匀速旋转
		rotateAnim.setInterpolator(new LinearInterpolator());
		speakImc.startAnimation(rotateAnim);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When shown, a fresh synthesizer is built and the released flag cleared; when hidden,
		// speech is released and any recognition in progress is stopped.
		if (!hidden) {
			initialTts();
			ttsReleased = false;
			pos++;
		} else {
			if (synthesizer != null) {
				synthesizer.release();
			}
			stop();
		}
	}

	/**
	 * Receives any String event posted on the default EventBus, on the main thread, and releases
	 * speech synthesis.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnEvent(String login) {
		// 收到事件时释放语音合成
		if (synthesizer != null) {
			synthesizer.release();
		}
	}

	@Override
	public void onDestroy() {
		// Releases speech, unloads offline resources if enabled, and unregisters from EventBus
		// before stopping and detaching the recognizer.
		synthesizer.release();

		if (enableOffline) {
			unloadOfflineEngine();
		}
		EventBus.getDefault().unregister(this);
		stop();
		asr.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Releases the synthesizer and sets ttsReleased, so onResume builds a new one when the
		// fragment is visible again.
		synthesizer.release();
		ttsReleased = true;

		if (enableOffline) {
			unloadOfflineEngine();
		}
		stop();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment is skipped here, because onHiddenChanged builds the synthesizer when
		// it becomes visible.
		if (ttsReleased && !isHidden()) {
			ttsReleased = false;
			initialTts();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.voice_keyboard_iv:
			// Shows the input bar and keyboard and makes the field focusable again, because
			// onLayoutChange turned focus off when the keyboard last closed.
			keyBoard_rl.setVisibility(View.VISIBLE);
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);

			keyBoard_ed.setFocusable(true);
			keyBoard_ed.setFocusableInTouchMode(true);
			keyBoard_ed.requestFocus();
			break;
		case R.id.voice_speak_rl:
			// 开始旋转动画
			showAnimation();
			break;
		case R.id.right_btn:
			intent = new Intent(getContext(), VoiceInstauctionsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.voice_speak_rl:
			// 按下
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// 开始语音识别
				start();
			}
		}

		// Returning false lets the same press also reach onClick.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action posts the text and hides the keyboard; returning true consumes
		// every editor action, send or not.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			setTextMessage(keyBoard_ed.getText().toString());
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
			}
		}
		return true;
	}

	InputMethodManager inputMethodManager;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹起后所占高度阀值

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// 软键盘未显示时隐藏文字输入栏
		if (!isShowKeyboard(getContext(), keyBoard_ed)) {
			keyBoard_rl.setVisibility(View.GONE);
			keyBoard_ed.setFocusable(false);
			keyBoard_ed.setFocusableInTouchMode(false);
			keyBoard_ed.setText("");
		}

	}

	@Override
	protected void readSuccess(String responseBody, String requestTag) {
		// 这里是请求成功--开始读取数据
		if (requestTag.equals(ApiUrls.VOICE_INTENT)) {
			LogUtil.debug(responseBody);
			VoiceResultBean voiceContentBeen = JSON.parseObject(
					responseBody, VoiceResultBean.class);
			if (voiceContentBeen == null || voiceContentBeen.getData() == null
					|| voiceContentBeen.getData().getAction() == null) {
				return;
			}

			// The new sessionId is stored before any branch, so the next message continues this
			// session even if a branch returns early.
			sessionId = voiceContentBeen.getData().getSessionId();
			String actionType = voiceContentBeen.getData().getAction()
					.getActionId();
			/*
			 * 网络请求成功后的返回结果--
			 * 
			 * 识别到结果后--播放
			 */
			LogUtil.debug("actionId--->" + actionType);
			String voice_response = voiceContentBeen.getData().getAction()
					.getSay();
			VoiceMessageBean voiceReplyMessageBean = new VoiceMessageBean();
			voiceReplyMessageBean.voiceMessageType = 0;
			voiceReplyMessageBean.text_message = voice_response;
			voiceMessageBeans.add(voiceReplyMessageBean);
			// While the fragment is hidden, the reply is appended but neither spoken nor shown
			// until a later refresh.
			if (!isHidden()) {
				synthesizer.speak(voice_response);
				// Clarifying questions carry no data; only the spoken reply is shown.
				if (actionType
						.equals("school_user_school_clarify")
						|| actionType
								.equals("organization_search_user_organization_clarify")
						|| actionType.equals("name_user_name_clarify")) {
					// 学校- 组织-学校校友相关---追问，没返回数据
					
				} else if (actionType.equals("school_satisfy")) {
					// 获取学校-返回学校数据
					List<DataListBean> dataList = voiceContentBeen.getData()
							.getDataList();
					VoiceMessageBean schoolVoiceMessageBean = new VoiceMessageBean();

					schoolVoiceMessageBean.voiceMessageType = 4;

					List<VoiceMessageBean.School> schoolList = new ArrayList<VoiceMessageBean.School>();
					for (int i = 0; i < dataList.size(); i++) {
						DataListBean dataListBean = dataList.get(i);
						VoiceMessageBean.School school = new VoiceMessageBean.School();
						school.schoolImg = dataListBean.getSchoolBadge();
						school.schoolLogo = dataListBean.getSchoolFlag();
						school.schoolTitle = dataListBean.getCollegename();
						school.schoolDetail = dataListBean.getCollegeLocalName();
						schoolList.add(school);
					}
					schoolVoiceMessageBean.schoolList = schoolList;
					voiceMessageBeans.add(schoolVoiceMessageBean);
				} else if (actionType.equals("information_satisfy")) {
					// 获取到最近的新闻并播放
					Information newestNews = JSONHelper.getObject(
							responseBody, Information.class);
					VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
					voiceMessageBean.voiceMessageType = 3;
					voiceMessageBean.setInformation(newestNews);
					voiceMessageBeans.add(voiceMessageBean);

					if (isInitSuccess && synthesizer != null
							&& voiceMessageBean.information.getData()
									.getDataList().size() != 0) {
						synthesizer.longSpeak(voiceMessageBean.information
								.getData().getDataList().get(0).getTitle()
								+ ","
								+ SpeechTextFormatter
										.format(voiceMessageBean.information
												.getData().getDataList().get(0)
												.getContent()));
					}
				} else if (actionType.equals("next_satisfy")) {
					Information newestNews = JSONHelper.getObject(
							responseBody, Information.class);
					VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
					voiceMessageBean.voiceMessageType = 3;
					voiceMessageBean.setInformation(newestNews);
					voiceMessageBeans.add(voiceMessageBean);
					if (isInitSuccess && synthesizer != null
							&& voiceMessageBean.information.getData()
									.getDataList().size() != 0) {
						// The current speech is paused before the next item starts, so the two do
						// not overlap.
						synthesizer.pause();

						synthesizer.longSpeak(voiceMessageBean.information
								.getData().getDataList().get(0).getTitle()
								+ ","
								+ SpeechTextFormatter
										.format(voiceMessageBean.information
												.getData().getDataList().get(0)
												.getContent()));
					}

				} else if (actionType.equals("pause_satisfy")) {
					synthesizer.pause();
				} else if (actionType.equals("goon_satisfy")) {
					synthesizer.resume();
				} else if (actionType
						.equals("information_user_information_clarify")) {
					// 增加查看新闻按钮
					ViewNews news = JSONHelper.getObject(
							responseBody, ViewNews.class);
					VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
					voiceMessageBean.mViewNews = news;
					voiceMessageBean.voiceMessageType = 6;
					voiceMessageBeans.add(voiceMessageBean);
				} else if (actionType.equals("name_satisfy")
						|| actionType.equals("schoolmate_satisfy")
						|| actionType.equals("school_major_satisfy")
						|| actionType
								.equals("schoolexperience_satisfy")) {
					// 查找到校友
					// 显示校友列表
					SchoolMate schoolMates = JSONHelper.getObject(responseBody, SchoolMate.class);
					VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
					voiceMessageBean.schoolMates = schoolMates;
					voiceMessageBean.voiceMessageType = 5;
					voiceMessageBeans.add(voiceMessageBean);
				} else if (actionType.equals("follow_satisfy")) {
					// 关注的人--跳转到其个人主页（自己除外）
					Follow mFollow = JSONHelper.getObject(responseBody,
							Follow.class);
					// The adapter receives the followed user even when that user is the current
					// one; in that case the method returns before navigation and before the list
					// refresh below.
					mVoiceMessageAdapter.setFollower(mFollow.getData()
							.getDataObj());
					String contentsId = mFollow.getData().getDataObj().getId();
						if (UserSession.getUserInfo(getContext()).getUserId()
								.equals(contentsId)) {
						return;
					}
					Intent mIntent = new Intent(getContext(),
							UserCenterPagerActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("other_user_id", contentsId);
					mBundle.putBoolean("where", true);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
					// Speech is stopped and released before leaving, and ttsReleased makes
					// onResume rebuild it on return.
					if (synthesizer != null) {
						synthesizer.stop();
						synthesizer.release();
						ttsReleased = true;
					}
				} else if (actionType.equals("homepage_satisfy")) {
					// 跳转到个人中心
					HomePage mHomePage = JSONHelper.getObject(responseBody,
							HomePage.class);
					if (mHomePage == null) {
						return;
					}
					// Unlike follow_satisfy, there is no check against the current user here, so
					// the profile screen opens for any returned id.
					String contentsId =mHomePage.getData().getDataObj().getId();
					Intent mIntent = new Intent(getContext(),
							UserCenterPagerActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("other_user_id", contentsId);
					mBundle.putBoolean("where", true);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
					if (synthesizer != null) {
						synthesizer.stop();
						synthesizer.release();
						ttsReleased = true;
					}
				} else if (actionType.equals("nextpage_satisfy")) {
					// 校友列表下一页
					if (mVoiceMessageAdapter != null) {
						// Only sets the adapter's next-page flag; no new message is added.
						mVoiceMessageAdapter.setSchoolmateNext(true);
					}
				}
				// Hands the updated list to the adapter and scrolls to the newest entry.
				if (mVoiceMessageAdapter != null) {
					mVoiceMessageAdapter.setMessageBeanList(voiceMessageBeans);
				}
				messageRv.smoothScrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);
			}
		}
	}

	/**
	 * 发送开始事件，开始语音识别
	 */
	private void start() {
		// Sends the start event with the JSON {"accept-audio-volume":false}; results return
		// through onEvent.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		boolean enableVolumeCallback = false;// 不需要音量回调
		params.put("accept-audio-volume", enableVolumeCallback);

		String json = new JSONObject(params).toString();
		asr.send("asr.start", json, null, 0, 0);
	}

	/**
	 * 发送停止事件，提前结束录音等待识别结果
	 */
	private void stop() {
		// Ends recording early; the recognizer still delivers results and then asr.exit.
		asr.send("asr.stop", null, null, 0, 0);
	}

	private void unloadOfflineEngine() {
		// 卸载离线资源文件
		asr.send("asr.kws.unload", null, null, 0, 0);
	}

	protected boolean isShowKeyboard(Context mContext, View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow returns true only if a keyboard was showing; it is then shown
		// again, so the check leaves the keyboard as it found it.
		boolean isHide = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		if (isHide) {
			imm.showSoftInput(view, 0);
			return true;
		}
		return false;
	}

	/**
	 * 把识别到的文字和会话id发送到服务器
	 */
	private void sendMessageVoice(String intent,String sessionId) {
		// The reply arrives in readSuccess, tagged with VOICE_INTENT.
		CommonMap map = new CommonMap(getContext());
		map.put("intent", intent);
		map.put("sessionId",sessionId);
		sendHttpPostRequest(ApiUrls.VOICE_INTENT, map);
	}
}
