/*
 * Runs a voice chat screen. Spoken input goes through the "asr" EventManager and typed input
 * through the keyboard EditText, and both end in setTextMessage. setTextMessage appends a user
 * bubble and posts the text with the current sessionId to VOICE_INTENT. readSuccess parses each
 * reply, stores its sessionId for the next turn, appends a reply bubble plus an item that depends
 * on actionId to voiceMessageBeans, and speaks through synthesizer. The synthesizer is rebuilt in
 * every onResume and released in onPause. Its statusHandler sets isInitSuccess, which gates every
 * longSpeak call.
 */
package com.cytalix.tutor.voice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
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
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.LogUtil;
import com.cytalix.tutor.utils.SpeechTextFormatter;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.voice.adapter.VoiceMessageAdapter;
import com.cytalix.tutor.voice.animation.CustomRotateAnim;
import com.cytalix.tutor.voice.bean.SpeakToTextResultsBean;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.cytalix.tutor.voice.bean.VoiceResultBean;
import com.cytalix.tutor.voice.control.InitConfig;
import com.cytalix.tutor.voice.control.MySyntherizer;
import com.cytalix.tutor.voice.control.NonBlockSyntherizer;
import com.cytalix.tutor.voice.listener.MessageListener;
import com.brabevel.common.basepage.BaseActivity;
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

public class VoiceActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener,
        TextView.OnEditorActionListener, EventListener {

    /**
     * Used by onClick to toggle the soft keyboard and by onEditorAction to hide it after sending.
     */
    InputMethodManager mInputMethodManager;
    private RelativeLayout keyBoard_rl, speakRl, voice_input_rl;
    private ImageView keyBoardIv, speakImc, icSpeaking;
    private TextView voice_textTv;
    private EditText keyBoard_ed;
    private RecyclerView messageRv;
    private VoiceMessageAdapter mVoiceMessageAdapter;
    /**
     * Chat list shared with the adapter. In the shown code, voiceMessageType is 0 for a server
     * reply, 1 for user text, 2 for the seed item, 3 for news, 4 for schools, 5 for schoolmates
     * and 6 for a view-news item.
     */
    private List<VoiceMessageBean> voiceMessageBeans;
    /**
     * Created in initStt, driven by the asr.start, asr.stop and asr.kws.unload events, and reports
     * back through onEvent.
     */
    private EventManager asr;
    private RelativeLayout speakIngRl;

    //语音合成
    protected String appId = "YOUR_APP_ID";
    /**
     * appId, appKey and secretKey are passed together with ttsMode and buildSpeechParams into a
     * new InitConfig on every initialTts call.
     */
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = TtsMode.ONLINE;
    /**
     * Incremented after each initialTts in onResume; statusHandler compares it with 1.
     */
    private int resumeCount = 0;
    /**
     * Only ever set to true, by statusHandler on INIT_SUCCESS; play() and the news branches check
     * it before longSpeak.
     */
    private boolean isInitSuccess;


    /**
     * Registers for EventBus so OnEvent gets String posts, then runs the setup steps in order.
     * initView builds the adapter while voiceMessageBeans is still null, so initData must run
     * afterwards to hand the adapter its list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_voice_activity);
        setRightTV(this, getString(R.string.voice_useSkill), R.color.voice_right_text_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VoiceActivity.this, VoiceInstauctionsActivity.class));
            }
        });
        EventBus.getDefault().register(this);
        initStt();
        initView();
        initData();

    }

    /**
     * Replaces the adapter's list with a new one seeded by a single type-2 item, so the chat opens
     * with that item.
     */
    private void initData() {
        VoiceMessageBean bean = new VoiceMessageBean();
        bean.voiceMessageType = 2;
        voiceMessageBeans = new ArrayList<>();
        voiceMessageBeans.add(bean);
        if (mVoiceMessageAdapter != null) {
            mVoiceMessageAdapter.setMessageBeanList(voiceMessageBeans);
        }

    }

    /**
     * Registers this activity so recognizer events such as asr.ready and asr.partial arrive in
     * onEvent.
     */
    private void initStt() {
        asr = EventManagerFactory.create(this, "asr");
        asr.registerListener(this);

    }

    private void initView() {
        //键盘输入框
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // keyHeight is a third of the display height, for example 1920 gives 640.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        keyBoard_rl = (RelativeLayout) findViewById(R.id.voice_keyboard_rl);
        // Every layout pass of the keyboard panel calls onLayoutChange, which collapses the panel
        // once the soft keyboard is no longer showing.
        keyBoard_rl.addOnLayoutChangeListener(this);
        keyBoard_ed = (EditText) findViewById(R.id.keyBoard_ed);
        voice_textTv = (TextView) findViewById(R.id.voice_textTv);
        keyBoardIv = (ImageView) findViewById(R.id.voice_keyboard_iv);
        speakRl = (RelativeLayout) findViewById(R.id.voice_speak_rl);
        voice_input_rl = (RelativeLayout) findViewById(R.id.voice_input_rl);
        speakImc = (ImageView) findViewById(R.id.voice_speak_imc);
        icSpeaking = (ImageView) findViewById(R.id.ic_voice_speaking);
        speakIngRl = (RelativeLayout) findViewById(R.id.voice_speaking_imc_rl);
        keyBoardIv.setOnClickListener(this);
        // The speak area has both listeners. onTouch returns false, so a press starts recognition
        // on ACTION_DOWN and the click that follows still reaches onClick to start the rotation.
        speakRl.setOnTouchListener(this);
        speakRl.setOnClickListener(this);
        // The IME send action submits the typed text through onEditorAction.
        keyBoard_ed.setOnEditorActionListener(this);

        //recyclerView
        messageRv = (RecyclerView) findViewById(R.id.voice_message_rv);
        messageRv.setLayoutManager(new LinearLayoutManager(this));
        // voiceMessageBeans is null here; initData supplies the list after initView returns.
        mVoiceMessageAdapter = new VoiceMessageAdapter(voiceMessageBeans, this, getSupportFragmentManager());
        messageRv.setAdapter(mVoiceMessageAdapter);
        mVoiceMessageAdapter.setmOnNewsOnClickListener(new VoiceMessageAdapter.OnNewsOnClickListener() {
            @Override
            public void onNewsDetailListener(final String newsId) {
                // Asks the server for share data of type "22" for this news id before opening the
                // detail page.
                CommonMap map = new CommonMap(VoiceActivity.this);
                map.put("type", "22");
                map.put("xid", newsId);
                HttpUtils.postRequest(VoiceActivity.this, ApiUrls.NEWS_SHARE, map,
                        new StringCallback() {
                            @Override
                            public void onResponse(boolean isFromCache, String s, Request request,
                                                   @Nullable Response response) {
                                // An empty body, an unparsable body or any event other than "0000"
                                // ends the callback without opening anything.
                                if (StringUtils.isEmpty(s)) {
                                    return;
                                }
                                ShareBean sBean = JSONHelper.getObject(s, ShareBean.class);
                                if (sBean == null) {
                                    return;
                                }
                                if (!sBean.getEvent().equals("0000")) {
                                    return;
                                }

                                //动态html
                                Intent intent = new Intent(VoiceActivity.this, NewsWebViewActivity.class);
                                // The token is appended with "&", so a share URL such as "…?id=5"
                                // becomes "…?id=5&token=abc".
                                intent.putExtra("URL", sBean.getData().getUrl() + "&token=" + UserSession.getToken(VoiceActivity.this));
                                intent.putExtra("NEWS_ID", newsId);
                                ActivityTransition.startActivityWithPivot(VoiceActivity.this, intent, null);

                            }
                        });
            }

            @Override
            public void onNewsPlayOrPause(String label, String speechText, int position) {
                String voicePlayText;
                // Flips the button label: a label equal to the pause text becomes play, and any
                // other label becomes pause.
                if (label.equals(getString(R.string.voice_pause))) {
                    voicePlayText = getString(R.string.voice_play);
                } else {
                    voicePlayText = getString(R.string.voice_pause);
                }
                mVoiceMessageAdapter.setVoicePlayOrPauseText(voicePlayText, position);

                // The label as it was before the flip is sent to the server as the user's message.
                setTextMessage(label);
            }

            @Override
            public void onNextListener() {
                // Sends the localized "next" text as if the user had typed it.
                setTextMessage(getString(R.string.voice_next));
            }

            @Override
            public void onViewNewsClickListener(String intentName) {
                setTextMessage(intentName);
            }

            /**
             * 根据动态结果进行语音合成
             * @param text
             */
            @Override
            public void play(String text) {
                // Speech is skipped until statusHandler has seen INIT_SUCCESS and a synthesizer
                // exists.
                if (isInitSuccess && synthesizer != null) {
                    synthesizer.longSpeak(text);
                }
            }

        });

        //技能说明
        mVoiceMessageAdapter.setmOnUseSkillClickListener(new VoiceMessageAdapter.OnUseSkillClickListener() {
            // The four skill entries each open a different list screen and send nothing to the
            // server.
            @Override
            public void onUseSkillLl1ClickListener() {
                startActivity(new Intent(VoiceActivity.this, OrganizationListActivity.class));

            }

            @Override
            public void onUseSkillLl2ClickListener() {
                startActivity(new Intent(VoiceActivity.this, SchoolListActivity.class));

            }

            @Override
            public void onUseSkillLl3ClickListener() {
                startActivity(new Intent(VoiceActivity.this, PrivilegeMeActivity.class));

            }

            @Override
            public void onUseSkillLl4ClickListener() {
                startActivity(new Intent(VoiceActivity.this, ContractActivity.class));
            }
        });

    }


    /**
     * 文字发送
     * 将用户的意图文字和会话id提交到服务器
     *
     * @param intent
     */
    private void sendMessageVoice(String intent, String voiceSessionId) {
        // sessionId is empty until the first reply arrives. Replies whose url equals VOICE_INTENT
        // are handled in readSuccess.
        CommonMap map = new CommonMap(mContext);
        map.put("intent", intent);
        map.put("sessionId", voiceSessionId);
        sendHttpPostRequest(ApiUrls.VOICE_INTENT, map);

    }

    /**
     * Pulses the speaking container by shrinking it from 1.0 to 0.6 around its centre while fading
     * it from 1.0 to 0.5 alpha, repeating until asr.exit clears it.
     */
    private void setAnim() {
        //初始化动画集合
        AnimationSet set = new AnimationSet(true);

        //初始化动画
        Animation animation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        Animation animation2 = new AlphaAnimation(1.0f, 0.5f);

        //设置动画持续时长
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);

        // The set's duration is pushed to both children, which gives the alpha animation the same
        // 1500 ms as the scale.
        set.setDuration(1500);
        //讲一个动画添加到动画集合中
        set.addAnimation(animation);
        set.addAnimation(animation2);

        //将改变的大小位置应用到控件上
        speakIngRl.startAnimation(set);
    }

    /**
     * 设置text消息内容
     */
    private void setTextMessage(String text) {
        // Only the exact empty string is rejected with a toast; whitespace-only text is still
        // added and sent.
        VoiceMessageBean bean = new VoiceMessageBean();
        if (!text.equals("")) {
            bean.text_message = text;
            bean.voiceMessageType = 1;
            voiceMessageBeans.add(bean);
            //将用户文本数据提交到服务器端
            sendMessageVoice(text, sessionId);
            if (mVoiceMessageAdapter != null) {
                mVoiceMessageAdapter.notifyDataSetChanged();
                // Scrolls to the last index, for example position 4 when the adapter holds 5
                // items.
                messageRv.smoothScrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);
            }
        } else
            Toast.makeText(VoiceActivity.this, getString(R.string.voice_send_message_hint), Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置录音图标旋转效果
     */
    private void showAnimation() {
        // Spins the microphone icon every 2000 ms at a linear rate until asr.begin clears it and
        // hides the icon.
        CustomRotateAnim customRotateAnim = CustomRotateAnim.getCustomRotateAnim();
        customRotateAnim.setDuration(2000);
        customRotateAnim.setRepeatCount(Animation.INFINITE);
        customRotateAnim.setInterpolator(new LinearInterpolator());
        speakImc.startAnimation(customRotateAnim);

    }

    /**
     * 发送云端语音请求
     */
    private void start() {
        Map<String, Object> params = new LinkedHashMap<>();
        String event = "asr.start";
        // Serialized with org.json, this gives {"accept-audio-volume":false} as the start
        // parameters.
        params.put("accept-audio-volume", false);
        String json = new JSONObject(params).toString();
        asr.send(event, json, null, 0, 0);

    }

    /**
     * Called from onPause, onDestroy and onSaveInstanceState so recognition does not outlive the
     * visible screen.
     */
    private void stop() {
        asr.send("asr.stop", null, null, 0, 0);
    }

    /**
     * Only called when enableOffline is true, and it is initialised to false.
     */
    private void unloadOfflineEngine() {
        asr.send("asr.kws.unload", null, null, 0, 0);
    }

    //EventBus注册，接受到发过来的消息进行处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(final String accessToken) {
        // Any String posted on EventBus releases the synthesizer on the main thread; the posted
        // value itself is not read.
        if (synthesizer != null)
            synthesizer.release();
    }

    @Override
    public void onClick(View v) {
        // The keyboard icon shows the input panel and gives focus to the edit text, which
        // onLayoutChange takes away again once the keyboard closes.
        switch (v.getId()) {
            case R.id.voice_keyboard_iv:
                keyBoard_rl.setVisibility(View.VISIBLE);
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                keyBoard_ed.setFocusable(true);
                keyBoard_ed.setFocusableInTouchMode(true);
                keyBoard_ed.requestFocus();
                break;
            case R.id.voice_speak_rl:
                showAnimation();
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action submits. Returning true for every action consumes each IME action,
        // including those that are not send.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            setTextMessage(keyBoard_ed.getText().toString());
            if (mInputMethodManager != null)
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LogUtil.debug("\u952e\u76d8\u53d8\u5316");
        // Closing the keyboard hides the panel and clears the field, so any unsent text is
        // dropped.
        if (!isShowKeyboard(this, keyBoard_ed)) {
            keyBoard_rl.setVisibility(View.GONE);
            keyBoard_ed.setFocusable(false);
            keyBoard_ed.setFocusableInTouchMode(false);
            keyBoard_ed.setText("");
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // asr.ready shows the prompt and pauses any ongoing speech playback while the recognizer
        // listens.
        if (name.equals("asr.ready")) {
            voice_textTv.setVisibility(View.VISIBLE);
            synthesizer.pause();
        } else if (name.equals("asr.begin")) {
            speakImc.clearAnimation();
            speakImc.setVisibility(View.GONE);
            icSpeaking.setVisibility(View.VISIBLE);
            setAnim();
            Glide.with(this).load(R.drawable.gif_voice_speaking).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icSpeaking);
        } else if (name.equals("asr.end")) {
            // asr.begin has already swapped the rotating icon for the speaking GIF and the pulse;
            // asr.end only logs.
            LogUtil.debug("\u68c0\u6d4b\u5230\u7528\u6237\u7684\u5df2\u7ecf\u505c\u6b62\u8bf4\u8bdd");
        } else if (name.equals("asr.exit")) {
            LogUtil.debug("\u8bf4\u8bdd\u9000\u51fa");
            // asr.exit restores the idle microphone icon and stops the pulse.
            voice_textTv.setVisibility(View.GONE);
            speakImc.setVisibility(View.VISIBLE);
            icSpeaking.setVisibility(View.GONE);
            speakIngRl.clearAnimation();
        } else if (name.equals("asr.partial")) {
            // Intermediate partial results are ignored. Only JSON whose result_type is
            // "final_result" becomes a message, using its best_result, for example
            // {"result_type":"final_result","best_result":"news"}.
            if (params != null && !params.isEmpty()) {
                SpeakToTextResultsBean resultBeans = JSON.parseObject(params, SpeakToTextResultsBean.class);
                if (resultBeans.getResult_type() != null) {
                    if (resultBeans.getResult_type().equals("final_result")) {
                        setTextMessage(resultBeans.getBest_result());
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The synthesizer is released here and recreated in onResume, so each return to the screen
        // builds a new one.
        if (synthesizer != null)
            synthesizer.release();
        stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new synthesizer is built on every resume because onPause released the previous one.
        initialTts();
        ++resumeCount;
    }

    //界面销毁
    @Override
    protected void onDestroy() {
        // Teardown order is: release speech, unload the offline engine if enabled, stop EventBus
        // delivery, stop recognition, then detach the recognizer listener before super.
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
    protected void onSaveInstanceState(Bundle outState) {
        // Saving state tears down speech and recognition the same way onDestroy does, apart from
        // the EventBus and listener unregistering.
        synthesizer.release();
        if (enableOffline) {
            unloadOfflineEngine();
        }
        stop();
        super.onSaveInstanceState(outState);
    }

    ///////////////////////////////////////////语音合成主体////////////////////////////////////////
    private Handler statusHandler = new Handler() {
        // Created during construction, so the Handler binds to the main thread's looper and
        // handleMessage runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // Only INIT_SUCCESS is acted on; any other what value falls through with no effect.
            switch (msg.what) {
                // The greeting is spoken only after the first resume, not after returning from
                // another screen.
                case MainHandlerConstant.INIT_SUCCESS:
                    isInitSuccess = true;
                    if (resumeCount == 1) {
                        synthesizer.speak(getString(R.string.voice_greetings));
                    }
                    break;
            }
        }
    };
    private boolean logTime = true;
    /**
     * Replaced by each reply's sessionId and sent with the next message, which links consecutive
     * turns into one conversation.
     */
    private String sessionId = "";
    /**
     * Gates unloadOfflineEngine in onDestroy and onSaveInstanceState.
     */
    protected boolean enableOffline = false;
    private int screenHeight;
    private int keyHeight;
    private String content_flag = "";
    /**
     * Built in initialTts on each resume; released in onPause, OnEvent, onDestroy,
     * onSaveInstanceState and before leaving for a user page.
     */
    protected MySyntherizer synthesizer;

    /**
     * Handles VOICE_INTENT replies by appending items to voiceMessageBeans according to actionId,
     * then refreshing the adapter once at the end. The branches that return early skip that final
     * refresh, except the empty-news branch, which refreshes itself.
     */
    @Override
    protected void readSuccess(String response, String url) {
        if (url.equals(ApiUrls.VOICE_INTENT)) {
            LogUtil.debug(response);
            //处理返回的结果，并添加到集合根据类型添加到相应位置，并根据需要进行语音合成
            VoiceResultBean resultBean = JSON.parseObject(response, VoiceResultBean.class);
            // A reply without data or action adds nothing and leaves sessionId unchanged.
            if (resultBean == null || resultBean.getData() == null || resultBean.getData().getAction() == null)
                return;
            //保存会话id
            sessionId = resultBean.getData().getSessionId();
            //获得actionId，用来区分是属于哪一个动态
            String actionId = resultBean.getData().getAction().getActionId();
            // say is always added as a type-0 bubble, even for branches such as pause_satisfy that
            // add nothing else.
            String say = resultBean.getData().getAction().getSay();

            //添加服务端回复的文字消息
            VoiceMessageBean textWhiteBean = new VoiceMessageBean();
            textWhiteBean.voiceMessageType = 0;
            textWhiteBean.text_message = say;
            voiceMessageBeans.add(textWhiteBean);

            // next_satisfy is left out here because its own branch pauses first and then speaks
            // say.
            if (!actionId.equals("next_satisfy")) {
                //如果动态意图不是信息继续（即每次单独的点击新闻，就进行语音播报）
                synthesizer.speak(say);
            }

            // Clarify replies show only the say bubble already added.
            if (actionId.equals("school_user_school_clarify")//学校
                    || actionId.equals("organization_search_user_organization_clarify")//机构
                    || actionId.equals("name_user_name_clarify")//同学
                    ) {
                //澄清类意图只显示回复文字
            } else if (actionId.equals("school_satisfy")) {
                //将List<VoiceResultBean.DataBean.DataListBean>转化为本地的聊天框适配器的学校数据结构
                List<VoiceResultBean.DataBean.DataListBean> dataList = resultBean.getData().getDataList();
                VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
                voiceMessageBean.voiceMessageType = 4;
                List<VoiceMessageBean.School> schools = new ArrayList<>();
                // Each server school entry maps one to one onto a School: badge to image, flag to
                // logo, college name to title and local name to detail.
                for (int i = 0; i < dataList.size(); ++i) {
                    VoiceResultBean.DataBean.DataListBean dataListBean = dataList.get(i);
                    VoiceMessageBean.School school = new VoiceMessageBean.School();
                    //学校图片
                    school.schoolImg = dataListBean.getSchoolBadge();
                    //学校logo
                    school.schoolLogo = dataListBean.getSchoolFlag();
                    //学校标题
                    school.schoolTitle = dataListBean.getCollegename();
                    //学校详情地址
                    school.schoolDetail = dataListBean.getCollegeLocalName();
                    schools.add(school);
                }
                voiceMessageBean.schoolList = schools;
                voiceMessageBeans.add(voiceMessageBean);

            } else if (actionId.equals("information_satisfy")) {
                //新闻
                VoiceMessageBean.Information information = JSONHelper.getObject(response, VoiceMessageBean.Information.class);
                // An empty list adds no news item; the list is refreshed before returning so the
                // reply bubble already added is shown.
                if (information.getData().getDataList() == null || information.getData().getDataList().size() == 0) {
                    // The same response is parsed again as Information, which is why the news data
                    // comes from the raw string and not from resultBean.
                    if (mVoiceMessageAdapter != null) {
                        mVoiceMessageAdapter.setMessageBeanList(voiceMessageBeans);
                        messageRv.smoothScrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);
                    }
                    return;
                }
                // Only the first news entry is read aloud, as its title, a comma, then its content
                // passed through SpeechTextFormatter.
                VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
                voiceMessageBean.voiceMessageType = 3;
                voiceMessageBean.setInformation(information);
                voiceMessageBeans.add(voiceMessageBean);
                //拼接要播放的内容
                if (isInitSuccess && synthesizer != null) {
                    String content_flag = voiceMessageBean.information.getData().getDataList().get(0).getTitle() + ","
                            + SpeechTextFormatter.format(voiceMessageBean.information.getData().getDataList().get(0).getContent());
                    synthesizer.longSpeak(content_flag);
                }

            } else if (actionId.equals("next_satisfy")) {
                //信息继续
                VoiceMessageBean.Information information = JSONHelper.getObject(response, VoiceMessageBean.Information.class);
                // Unlike information_satisfy, the item is added even when the list is empty; only
                // the read-aloud step checks for entries.
                VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
                voiceMessageBean.voiceMessageType = 3;
                voiceMessageBean.setInformation(information);
                voiceMessageBeans.add(voiceMessageBean);
                //需要添加的内容对应播报
                if (isInitSuccess && synthesizer != null) {
                    // Pausing first interrupts the previous article before say and the next
                    // article's first entry are spoken.
                    synthesizer.pause();
                    synthesizer.speak(say);
                    //为了防止出现空指针
                    if (voiceMessageBean.information.getData().getDataList() != null && voiceMessageBean.information.getData().getDataList().size() != 0) {
                        String content_flag = voiceMessageBean.information.getData().getDataList().get(0).getTitle() + ","
                                + SpeechTextFormatter.format(voiceMessageBean.information.getData().getDataList().get(0).getContent());
                        synthesizer.longSpeak(content_flag);
                    }
                }
            } else if (actionId.equals("pause_satisfy")) {
                //暂停
                synthesizer.pause();

            } else if (actionId.equals("goon_satisfy")) {
                //继续
                synthesizer.resume();
            } else if (actionId.equals("information_user_information_clarify")) {
                //查看新闻详情
                VoiceMessageBean.ViewNews viewNews = JSONHelper.getObject(response, VoiceMessageBean.ViewNews.class);
                // A view-news reply adds a type-6 item that carries the parsed ViewNews.
                VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
                voiceMessageBean.mViewNews = viewNews;
                voiceMessageBean.voiceMessageType = 6;
                voiceMessageBeans.add(voiceMessageBean);

            } else if (actionId.equals("name_satisfy")//同学
                    || actionId.equals("schoolmate_satisfy")//校友
                    || actionId.equals("school_major_satisfy")//专业
                    || actionId.equals("schoolexperience_satisfy")//学校经历
                    ) {
                // Four action ids share this branch and all produce a type-5 item from the same
                // SchoolMate parse.
                VoiceMessageBean.SchoolMate schoolmate = JSONHelper.getObject(response, VoiceMessageBean.SchoolMate.class);
                VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
                voiceMessageBean.schoolMates = schoolmate;
                voiceMessageBean.voiceMessageType = 5;
                voiceMessageBeans.add(voiceMessageBean);

            } else if (actionId.equals("follow_satisfy")) {
                //跳转到主页面
                VoiceMessageBean.Follow follow = JSONHelper.getObject(response, VoiceMessageBean.Follow.class);
                // The follower is handed to the adapter before the self check, so it is set even
                // when no page is opened.
                mVoiceMessageAdapter.setFollower(follow.getData().getDataObj());
                String id = follow.getData().getDataObj().getId();
                // If the target id is the signed-in user's own id, the method returns without
                // opening a page and without the final refresh.
                if (UserSession.getUserInfo(this).getUserId().equals(id))
                    return;
                Intent intent = new Intent(this, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id", id);
                bundle.putBoolean("where", true);
                intent.putExtras(bundle);
                startActivity(intent);
                // Speech is stopped and released when leaving for the user page; onResume rebuilds
                // it on return.
                if (synthesizer != null) {
                    synthesizer.stop();
                    synthesizer.release();
                }

            } else if (actionId.equals("homepage_satisfy")) {
                //跳转到主页
                VoiceMessageBean.HomePage homePage = JSONHelper.getObject(response, VoiceMessageBean.HomePage.class);
                // An unparsable homepage reply returns before the final refresh.
                if (homePage == null)
                    return;
                Intent intent = new Intent(this, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id", homePage.getData().getDataObj().getId());
                bundle.putBoolean("where", true);
                intent.putExtras(bundle);
                startActivity(intent);
                if (synthesizer != null) {
                    synthesizer.stop();
                    synthesizer.release();
                }

            } else if (actionId.equals("nextpage_satisfy")) {
                //同学、校友专用下一页
                if (mVoiceMessageAdapter != null) {
                    // nextpage_satisfy adds no item and only sets the adapter's next-page flag.
                    mVoiceMessageAdapter.setSchoolmateNext(true);
                }

            }
            // Shared final step for every branch that did not return, showing the new items and
            // scrolling to the newest.
            if (mVoiceMessageAdapter != null)
                mVoiceMessageAdapter.setMessageBeanList(voiceMessageBeans);
            messageRv.smoothScrollToPosition(mVoiceMessageAdapter.getItemCount() - 1);

        }
    }

    protected Map<String, String> buildSpeechParams() {
        // All values are passed to the SDK as strings inside one parameter map.
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        return params;
    }
    protected void initialTts() {
        // Routes the synthesis SDK's logs to logcat.
        LoggerProxy.printable(true); // 日志打印在logcat中
        MessageListener listener = new MessageListener();
        Map<String, String> params = buildSpeechParams();
        // A new MessageListener and InitConfig are made on each call, so nothing is reused from
        // the previous synthesizer.
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);
        // statusHandler is passed in; its INIT_SUCCESS message is what sets isInitSuccess.
        synthesizer = new NonBlockSyntherizer(this, initConfig, statusHandler);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on the speak area starts recognition; stopping is left to the
        // recognizer's own end detection or to onPause.
        switch (v.getId()) {
            case R.id.voice_speak_rl:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start();
                        break;
                }
                break;
        }
        // Returning false leaves the event unconsumed so the view's click handling still runs.
        return false;
    }
}
