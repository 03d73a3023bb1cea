/*
 * Shows one user's profile page: a header of profile fields and counters sits above a paged list
 * of that user's posts, with share, follow, private-message and voice-control features around it.
 * onCreate reads the target user id from the intent extras and requests the profile and a share
 * link. Successful replies arrive in readSuccess, which dispatches on the request URL to build the
 * header (setupListHeader, then bindUserInfo), append list pages, update the follow button or act
 * on a voice command. Voice control chains the Baidu wake-up and recognition event managers
 * through onEvent: a wake word starts recognition, and a final transcript is posted to the
 * voice-intent endpoint, whose action id opens pages or marks a follow. The speech synthesizer and
 * wake-up are created in onResume and released in onPause, while the recognizer lives from
 * onCreate to onDestroy.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.UserCenterBean;
import com.cytalix.tutor.bean.UserWitterListBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.ui.adapter.UserCenterAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.LogUtil;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.voice.MainHandlerConstant;
import com.cytalix.tutor.voice.bean.HomePageBean;
import com.cytalix.tutor.voice.bean.RecogResult;
import com.cytalix.tutor.voice.bean.SpeakToTextResultsBean;
import com.cytalix.tutor.voice.control.InitConfig;
import com.cytalix.tutor.voice.control.MySyntherizer;
import com.cytalix.tutor.voice.control.NonBlockSyntherizer;
import com.cytalix.tutor.voice.listener.MessageListener;
import com.cytalix.tutor.voice.widget.VoiceDialog;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.UserStateLabelView;
import com.cytalix.tutor.widget.CommonDialog;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用户详情页
 */
public class UserCenterPagerActivity extends BaseSmartRefreshRecyclerViewActivity implements OnClickListener, EventListener, UserCenterAdapter.OnItemClickListener {

    /**
     * Second flag image inside the header; bindUserInfo shows it only when the school/specialty
     * line is empty, so a flag appears either beside the school text or here.
     */
    private ImageView innerFlagImage;
    private TextView backText;
    private UserStateLabelView stateLabel;
    private Button letterButton;
    private ImageView flagImage;
    private EmojiconTextView nickNameText;
    private UserLabelView labelView;
    private TextView realNameText;
    private TextView schoolText;
    private TextView jobText;
    private TextView invitationCountText;
    private TextView liveCountText;
    private TextView helpCountText;
    private TextView attentionCountText;
    private TextView fansCountText;
    private TextView visitorCountText;
    private TextView aboutHerText;
    private TextView attentionButton;
    private CommonUserImageView userImage;

    /**
     * Profile of the viewed user, taken from userCenterBean once a USER_INFO reply has event
     * "0000"; it stays null until then, and bindUserInfo does nothing while it is null.
     */
    private UserCenterBean.DataBean.UserInfoBean userInfo;
    /**
     * Whole parsed USER_INFO reply; the click handlers, share texts and follow replies read and
     * update the follow state through it.
     */
    private UserCenterBean userCenterBean;
    /**
     * Backing list shared with witterAdapter; readSuccess appends each page here and then notifies
     * the adapter, so the adapter's positions map straight onto this list.
     */
    private List<MilieuBean> witterList;
    private UserCenterAdapter witterAdapter;
    private View headView;
    private FrameLayout bodyLayout;
    private LinearLayout infoLayout;

    /**
     * Id of the user being shown, read from the "other_user_id" extra; it is sent with the
     * profile, post-list, share-link, follow and voice requests.
     */
    private String otherUserId;

    private String currentYear;
    /**
     * True when the viewed id equals the logged-in user's id; it turns the follow button into an
     * edit button, hides the message button and enables the follow/fans/visitor counters as links.
     */
    private boolean isSelf;
    /**
     * Bitmap attached to WeChat shares, filled asynchronously by the Glide callback in
     * bindUserInfo; a share made before the image loads passes the previous value, which starts
     * out null.
     */
    private Bitmap blurredAvatar;
    // 语音播报
    protected MySyntherizer speechSynthesizer;
    // 收到消息 2 后允许语音播报回复
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // NonBlockSyntherizer reports its state through this handler; only INIT_SUCCESS is
            // handled, and it unlocks spoken replies to voice commands by setting speakEnabled.
            switch (msg.what) {
                case MainHandlerConstant.INIT_SUCCESS:
                    speakEnabled = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These credentials, the TTS mode and the parameters from buildSpeechParams are bundled into
     * the InitConfig that initSpeechSynthesizer builds on every resume.
     */
    protected String appId = "YOUR_APP_ID";
    protected String apiKey = "YOUR_API_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = TtsMode.ONLINE;
    /**
     * Set only by the handler on INIT_SUCCESS and never cleared, so once one synthesizer has
     * started, later synthesizers created in onResume are treated as ready too.
     */
    private boolean speakEnabled;
    /**
     * Never reassigned in this class, so each voice-intent request sends this initial value as its
     * session id.
     */
    private String sessionId = "";
    private VoiceDialog voiceDialog;
    /**
     * Read from the boolean "where" extra; when true, the voice button is shown, along with a
     * one-time hint.
     */
    private boolean showVoice = false;
    private ImageView voiceImage;
    private TextView voiceHintText;
    /**
     * A new wake-up manager is created on every onResume and unregistered on every onPause, so at
     * most one is listening while the page is visible.
     */
    private EventManager wakeUpManager;       // 唤醒
    /**
     * Recognition manager created once in initAsr during onCreate and released in onDestroy; both
     * the voice button and a wake-word hit start recognition through it.
     */
    private EventManager asrEventManager;   // 语音识别
    Dialog shareDialog;
    /**
     * Share link from the SHARE_URL reply; while it is empty, shareProfile requests it instead of
     * opening the dialog.
     */
    public String shareUrl;
    /**
     * Built lazily the first time a follow reply carries event "1020", then reused for later
     * replies.
     */
    CommonDialog followRewardDialog;
    /**
     * Set when the user asked to share before the link was known; the SHARE_URL reply opens the
     * dialog if it is set, and showShareDialog clears it.
     */
    boolean pendingShare;
    /**
     * Share texts chosen in bindUserInfo from the user's role and preStatus; if none of the
     * branches matches, they keep whatever they held before.
     */
    String shareTitle, shareDesc;

    /**
     * Builds a bottom sheet with two share targets and a cancel button, each of which dismisses
     * the sheet; a new Dialog is inflated on every call instead of reusing shareDialog.
     */
    private void showShareDialog() {
        shareDialog = new Dialog(UserCenterPagerActivity.this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_share, null);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view);
        Window dialogWindow = shareDialog.getWindow();
        // Pinning the window to the bottom and setting its width to the screen width makes the
        // sheet span the full width under the slide animation.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = DensityUtils.getScreenWidth(UserCenterPagerActivity.this); // 宽度
        dialogWindow.setAttributes(lp);
        view.findViewById(R.id.tv_timeline).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share buttons do nothing until the profile has loaded, because the share
                // texts are derived from it.
                if (userCenterBean == null)
                    return;
                // The timeline button passes 2 and the other WeChat button passes 1 as the last
                // argument; the rest of the arguments are the same for both.
                WeChatShare.getInstance().init(UserCenterPagerActivity.this).shareWebpage(shareUrl, "" + shareTitle, shareDesc, blurredAvatar, 2);
                shareDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_wx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userCenterBean == null)
                    return;
                WeChatShare.getInstance().init(UserCenterPagerActivity.this).shareWebpage(shareUrl, "" + shareTitle, shareDesc, blurredAvatar, 1);
                shareDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
        // Clearing the flag here means a SHARE_URL reply arriving later will not reopen the sheet.
        pendingShare = false;
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(this);
        //获取第一页数据
        map.put("size", "10");
        map.put("page", "" + pageCount);
        map.put("userId", otherUserId + "");
        sendHttpPostRequest(ApiUrls.USER_WITTER_LIST, map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center_pager;
    }

    /**
     * Inflates the list header and wires its views; the layout is inflated with the RecyclerView
     * as parent but not attached (false), so it takes its layout params from the list and can be
     * handed to the adapter as a header.
     */
    private void initHeadView(RecyclerView recyclerView) {
        headView = LayoutInflater.from(this).inflate(R.layout.layout_user_center_head, recyclerView, false);
        nickNameText = (EmojiconTextView) headView.findViewById(R.id.nick_name_tv);
        realNameText = (TextView) headView.findViewById(R.id.real_name_tv);
        infoLayout = (LinearLayout) headView.findViewById(R.id.layout2);
        innerFlagImage = (ImageView) headView.findViewById(R.id.inner_flag);
        schoolText = (TextView) headView.findViewById(R.id.school_tv);
        jobText = (TextView) headView.findViewById(R.id.job_tv);
        invitationCountText = (TextView) headView.findViewById(R.id.invitation_count_tv);
        liveCountText = (TextView) headView.findViewById(R.id.live_count_tv);
        helpCountText = (TextView) headView.findViewById(R.id.help_count_tv);
        attentionCountText = (TextView) headView.findViewById(R.id.attention_count_tv);
        fansCountText = (TextView) headView.findViewById(R.id.fans_count_tv);
        visitorCountText = (TextView) headView.findViewById(R.id.visitor_count_tv);
        flagImage = (ImageView) headView.findViewById(R.id.flag_img);
        attentionButton = (TextView) headView.findViewById(R.id.attention_tv);
        stateLabel = (UserStateLabelView) headView.findViewById(R.id.state_tv);
        attentionButton.setOnClickListener(this);
        userImage = (CommonUserImageView) headView.findViewById(R.id.user_img);
        labelView = (UserLabelView) headView.findViewById(R.id.label_views);
        invitationCountText.setOnClickListener(this);
        liveCountText.setOnClickListener(this);
        helpCountText.setOnClickListener(this);
        aboutHerText = (TextView) headView.findViewById(R.id.about_her_tv);
        aboutHerText.setOnClickListener(this);
    }

    /**
     * Posts the recognized sentence with the viewed user's id; the VOICE_INTENT reply in
     * readSuccess turns the returned action id into an action on this page.
     */
    private void sendVoiceIntent(String best_result, String sessionId) {
        CommonMap map = new CommonMap(mContext);
        map.put("intent", best_result);
        map.put("sessionId", sessionId);
        map.put("targetId", otherUserId);
        sendHttpPostRequest(ApiUrls.VOICE_INTENT, map);
    }

    /**
     * 头部设置
     */
    private void setupListHeader(RecyclerView recyclerView) {
        // The first profile reply inflates the header, binds it, requests the first page of posts
        // and installs the header on the adapter; later replies, such as after a follow-state
        // refresh, only rebind the existing views and redraw the list without requesting posts
        // again.
        if (headView == null) {
            initHeadView(recyclerView);
            bindUserInfo();
            CommonMap map = new CommonMap(this);
            //获取第一页数据
            map.put("size", "10");
            map.put("page", "" + pageCount);
            map.put("userId", otherUserId + "");
            sendHttpPostRequest(ApiUrls.USER_WITTER_LIST, map);
            // The header is installed after the request is sent but before its reply, so the
            // header shows at once while the list is still empty.
            witterAdapter.setHeaderView(headView);
        } else {
            bindUserInfo();
            witterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 语音动态显示
     *
     * @param result
     */
    private void showVoiceMessage(String result) {
        // Skips work once the activity is destroyed, since showing a dialog on a dead window
        // fails; the dialog is created on demand because onDestroy sets voiceDialog to null.
        if (!isDestroyed()) {
            if (voiceDialog == null) {
                voiceDialog = new VoiceDialog(this);
            }
            voiceDialog.setMessage(result);
            voiceDialog.show();
        }
    }

    /**
     * 显示语音说话状态 true 正在说话 false 正在处理
     */
    private void showSpeakingState(boolean isSpeaking) {
        // Same guard and lazy creation as showVoiceMessage; true switches the dialog to the
        // speaking state and false to the processing state.
        if (isDestroyed()) {
            return;
        }
        if (voiceDialog == null) {
            voiceDialog = new VoiceDialog(this);
        }
        voiceDialog.setSpeak(isSpeaking);
        voiceDialog.show();
    }

    /**
     * 从毫秒时间戳取年份
     */
    private String formatYear(String createTime) {
        // Treats the input as epoch milliseconds and returns only the four-digit year in the
        // device's default time zone; empty input returns "".
        String year = "";
        if (StringUtils.isEmpty(createTime)) {
            return year;
        }
        try {
            // Non-numeric input throws NumberFormatException, which is caught here, so the method
            // falls back to returning "".
            Date date = new Date(Long.parseLong(createTime));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            year = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    // start   语音唤醒
    private void startWakeUp() {
        // 唤醒相关
        wakeUpManager = EventManagerFactory.create(this, "wp");
        // The activity itself is the listener, so wake-up hits arrive in onEvent as "wp.data".
        wakeUpManager.registerListener(this);
        String json = null;
        Map<String, Object> params = new TreeMap<String, Object>();
        // Volume callbacks are turned off, and the wake-word model is loaded from the bundled
        // assets file.
        params.put("accept-audio-volume", false);
        params.put("kws-file", "assets:///WakeUp.bin"); // 更新唤醒词时请修改此处
        json = new JSONObject(params).toString();
        // The parameters travel as a JSON string; a TreeMap keeps the keys sorted, though the SDK
        // reads them by name.
        wakeUpManager.send("wp.start", json, null, 0, 0);
    }

    /**
     * Relies on startWakeUp having run first, as onResume does before any onPause; the listener is
     * removed so a paused page gets no wake events.
     */
    private void stopWakeUp() {
        wakeUpManager.send("wp.stop", null, null, 0, 0);
        wakeUpManager.unregisterListener(this);
    }

    // 提示 正在聆听
    private void showReadyHint() {
        // Called on "asr.ready" to tell the user the recognizer is listening.
        showVoiceMessage(getString(R.string.voice_dialog_message));
    }

    // 收起对话框
    private void dismissVoiceDialog() {
        // Dismisses only a dialog that is showing, so calls made after an error or a reply are
        // harmless when it is already closed.
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
        }
    }

    // end   语音唤醒

    // start 语音识别

    private void startAsr() {
        // Starts recognition with volume callbacks off; progress and results come back to onEvent
        // as "asr.*" events.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accept-audio-volume", false);
        String json = new JSONObject(params).toString();
        asrEventManager.send("asr.start", json, null, 0, 0);
    }

    private void stopAsr() {
        // Sent from onSaveInstanceState to end any recognition in progress before the state is
        // saved.
        asrEventManager.send("asr.stop", null, null, 0, 0);
    }

    private void initAsr() {
        // Called once from onCreate; the manager must exist before the voice button or a wake-word
        // hit can call startAsr.
        asrEventManager = EventManagerFactory.create(this, "asr");
        asrEventManager.registerListener(this);
    }

    private void releaseAsr() {
        // Stops recognition, detaches the activity as listener and drops the manager, so no
        // recognition events reach a destroyed activity.
        asrEventManager.send("asr.stop", null, null, 0, 0);
        asrEventManager.unregisterListener(this);
        asrEventManager = null;
    }

    // end 语音识别

    /**
     * 数据绑定
     */
    private void bindUserInfo() {
        // Fills every header view from userInfo; the views must already exist (initHeadView), and
        // bodyLayout and letterButton come from onCreate, so this runs only through
        // setupListHeader after a profile reply.
        if (userInfo != null) {
            nickNameText.setText(userInfo.getNickName());
            labelView.setOrgLabels(userInfo.getMemberUrls() + "", userInfo.getMemberNames(), userInfo.getUserId());
            // Tapping the avatar opens the picture browser on the portrait URL at index 0, with a
            // fade transition.
            userImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UserCenterPagerActivity.this, PictureBrowseActivity.class);
                    intent.putExtra("IMGS", userCenterBean.getData().getUserInfo().getPortrait() + "");
                    intent.putExtra("current_index", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.page_alpha_in, R.anim.page_alpha_out);

                }
            });
            // Loads the portrait through Glide as a bitmap and keeps a copy compressed by
            // BitmapUtils.compress with 25.0 for sharing; when no bitmap comes back, the app logo
            // is used instead.
            Glide.with(getApplicationContext()).load(userInfo.getPortrait()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        blurredAvatar = BitmapUtils.compress(resource, 25.0);
                    } else {
                        blurredAvatar = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                    }
                }
            });
            // Any role other than "0" gets the "name, from school" title; role "0" picks one of
            // four invitation texts by preStatus "0" to "3".
            if (!(userCenterBean.getData().getUserInfo().getRole() + "").equals("0")) {
                shareTitle = userCenterBean.getData().getUserInfo().getUserName() + ",来自" + userCenterBean.getData().getUserInfo().getSchool();
                shareDesc = "找组织、找校友、找活动、找经验，尽在留海海归专属圈。";
            } else {
                // Appending "" turns a null preStatus into "null", which matches none of the
                // branches and so leaves the share texts unchanged.
                String preStatus = userCenterBean.getData().getUserInfo().getPreStatus() + "";
                if (preStatus.equals("0")) {
                    shareTitle = "我是" + userCenterBean.getData().getUserInfo().getUserName() + "，邀你加入我的留学圈";
                    shareDesc = "选学校，找经验，加群组，齐出国，尽在留海留学圈。";
                } else if (preStatus.equals("3")) {
                    shareTitle = "推荐你加入靠谱的留学生（海归）圈子";
                    shareDesc = "找组织、找校友、找活动、找经验，尽在留海app";
                } else if (preStatus.equals("1")) {
                    shareTitle = "我是" + userCenterBean.getData().getUserInfo().getUserName() + "，邀您加入我的留学专属圈";
                    shareDesc = "找组织，找校友，找活动，找经验，尽在留海——留学生专属圈。";
                } else if (preStatus.equals("2")) {
                    shareTitle = "我是" + userCenterBean.getData().getUserInfo().getUserName() + "，邀您加入我的海归专属圈";
                    shareDesc = "找组织，找校友，找活动，找经验，尽在留海——海归专属圈。";
                }
            }
            realNameText.setCompoundDrawablePadding(DensityUtils.dp2px(this, 5));
            //*************真实姓名**********//
            if (userInfo.getIsMutalFollow() == 1) {
                // Real name is shown only when getIsMutalFollow() returns 1; other viewers get a
                // hint to follow each other, and when viewing your own page the text is set later,
                // for role "1" only.
                realNameText.setText("真实姓名：" + userInfo.getUserName());
            } else if (userInfo.getIsMutalFollow() != 1 && !isSelf) {
                realNameText.setText("相互关注后可查看真实姓名");
            }
            // Gender "1" puts the male icon and "2" the female icon to the left of the name line;
            // setBounds is needed because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws nothing without bounds.
            if (StringUtils.isNotEmpty(userInfo.getGender())) {
                if (userInfo.getGender().equals("1")) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_man);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    realNameText.setCompoundDrawables(drawable, null, null, null);
                } else if (userInfo.getGender().equals("2")) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_women);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    realNameText.setCompoundDrawables(drawable, null, null, null);
                }
            }
            // The line stays visible if either a name or a gender exists, so the gender icon can
            // show with only the hint text.
            realNameText.setVisibility(StringUtils.isNotEmpty(userInfo.getUserName()) || StringUtils.isNotEmpty(userInfo.getGender()) ? View.VISIBLE : View.GONE);
            //**************************//

            StringBuffer buffer = new StringBuffer();
            // Builds "school | specialty" when both are present, otherwise whichever one exists,
            // for example "Oxford" and "Law" give "Oxford | Law", while only "Law" gives "Law".
            if (StringUtils.isNotEmpty(userInfo.getSchool())) {
                buffer.append(userInfo.getSchool());
            }
            if (StringUtils.isNotEmpty(buffer.toString()) && StringUtils.isNotEmpty(userInfo.getSpecialty())) {
                buffer.append(" | " + userInfo.getSpecialty());
            } else if (StringUtils.isEmpty(buffer.toString()) && StringUtils.isNotEmpty(userInfo.getSpecialty())) {
                buffer.append(userInfo.getSpecialty());
            }
            schoolText.setText("" + buffer.toString());
            // The same flag resource is loaded into both flag views; which one ends up visible is
            // decided by the lines after this.
            ImageLoader2.load(getApplicationContext(), ParamsUtils.getCountryFlagResId(userInfo.getFlagCode()), flagImage);
            flagImage.setVisibility(StringUtils.isEmpty(userInfo.getFlagCode()) ? View.GONE : View.VISIBLE);
            ImageLoader2.load(getApplicationContext(), ParamsUtils.getCountryFlagResId(userInfo.getFlagCode()), innerFlagImage);
            schoolText.setVisibility(StringUtils.isNotEmpty(schoolText.getText().toString()) ? View.VISIBLE : View.GONE);
            // These two lines override the visibility set from the flag code just above: the outer
            // flag follows whether the school line has text, and the inner flag gets the opposite.
            flagImage.setVisibility(StringUtils.isNotEmpty(schoolText.getText().toString()) ? View.VISIBLE : View.GONE);
            innerFlagImage.setVisibility(StringUtils.isNotEmpty(schoolText.getText().toString()) ? View.GONE : View.VISIBLE);
            //**************************//

            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_job);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jobText.setCompoundDrawablePadding(DensityUtils.dp2px(this, 6));
            jobText.setCompoundDrawables(drawable, null, null, null);
            // A two-word industry is joined with a middle dot, for example "IT Internet" becomes
            // "IT·Internet"; any other number of words is shown unchanged.
            String[] industryParts = userInfo.getIndustry().split(" ");
            if (industryParts.length == 2) {
                jobText.setText(industryParts[0] + "·" + industryParts[1]);
            } else {
                jobText.setText("" + userInfo.getIndustry());
            }
            jobText.setVisibility(StringUtils.isEmpty(jobText.getText().toString()) ? View.GONE : View.VISIBLE);
            //**************************//
            if (userInfo.getIsFollowed().equals("1")) {
                // A followed profile gets the muted "followed" style plus 30dp of bottom padding
                // on the body; an unfollowed one gets the theme button and no padding.
                attentionButton.setText("已关注");
                attentionButton.setBackgroundResource(R.drawable.bg_common_no_bound4dp);
                attentionButton.setTextColor(ContextCompat.getColor(this, R.color.assist_66));
                bodyLayout.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
            } else {
                attentionButton.setText(getString(R.string.attention));
                attentionButton.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);
                attentionButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                bodyLayout.setPadding(0, 0, 0, 0);
            }
            // On your own page the follow button becomes "edit", which overrides the follow
            // styling above, and its click opens the profile editor in onClick.
            if (isSelf) { // 本人
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setText("编辑");
                attentionButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                attentionButton.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);
                if ("1".equals(userInfo.getRole())) {
                    realNameText.setText("真实姓名：" + userInfo.getUserName());
                }
                // You cannot message yourself, so the message button is hidden and the body
                // padding is reset.
                letterButton.setVisibility(View.GONE);
                bodyLayout.setPadding(0, 0, 0, 0);
                attentionCountText.setOnClickListener(this);
                fansCountText.setOnClickListener(this);
                visitorCountText.setOnClickListener(this);
            }
            //*************关注数**********//
            attentionCountText.setText("" + userInfo.getFollowCount());
            // Each counter reads as the number on the first line with a smaller grey label below
            // it, for example followCount 35 gives "35" over "关注" at 12sp.
            SpannableString spannableString = new SpannableString("\n关注");
            // Both spans cover the whole label, including the leading line break, so only the
            // appended label is resized and greyed, not the number.
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(this, 12)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.assist_99)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            attentionCountText.append(spannableString);
            //**************************//

            //*************粉丝**********//
            fansCountText.setText("" + userInfo.getFansCount());
            SpannableString spannableString2 = new SpannableString("\n粉丝");
            spannableString2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(this, 12)), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.assist_99)), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fansCountText.append(spannableString2);
            //**************************//

            //*************访客人数**********//
            visitorCountText.setText("" + userInfo.getCheckCount());
            SpannableString spannableString4;
            // The visitor label reads "seen me" on your own page and "seen TA" otherwise, and uses
            // 11sp instead of 12sp.
            if (isSelf) {
                spannableString4 = new SpannableString("\n看过我");
            } else {
                spannableString4 = new SpannableString("\n看过TA");
            }
            spannableString4.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(this, 11)), 0, spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString4.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.assist_99)), 0, spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            visitorCountText.append(spannableString4);
            //**************************//

            if (!"1".equals(userInfo.getRole())) {
                // For role "1" the state label is hidden; for other roles it shows preStatus, and
                // the inner flag is recomputed so that it shows only when a flag code exists and
                // the school line is empty.
                stateLabel.setState(userInfo.getPreStatus());
                innerFlagImage.setVisibility(!StringUtils.isEmpty(userInfo.getFlagCode()) && !StringUtils.isNotEmpty(schoolText.getText().toString()) ? View.VISIBLE : View.GONE);

            } else {
                stateLabel.setVisibility(View.GONE);
            }
            // Loads the portrait into the avatar widget along with the temporary value, which the
            // widget uses for its VIP marking.
            userImage.setImageAndVip(userInfo.getPortrait(), userInfo.getTemporary());

            //*************邀约**********//
            invitationCountText.setText("邀约");
            // These three entries reverse the counter layout: the label text comes first, and the
            // count is appended after it in grey on the same line.
            SpannableString invitationSpannableString = new SpannableString("" + userInfo.getDateCount());
            invitationSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.assist_99)), 0, invitationSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            invitationCountText.append(invitationSpannableString);
            //**************************//

            //*************活动**********//
            liveCountText.setText("活动");
            SpannableString liveSpannableString = new SpannableString("" + userInfo.getActivityCount());
            liveSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.assist_99)), 0, liveSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            liveCountText.append(liveSpannableString);
            //**********************//

            //*************帮扶**********//
            helpCountText.setText("帮扶");
            SpannableString helpSpannableString = new SpannableString("" + userInfo.getHelpCount());
            helpSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.assist_99)), 0, helpSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helpCountText.append(helpSpannableString);
            //**********************//

            if (isSelf) {
                // The "about" link names the user as "me" on your own page and "TA" otherwise.
                aboutHerText.setText("关于我");
            } else {
                aboutHerText.setText("关于TA");
            }


        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions index straight into witterList because the same list backs the adapter; the
        // post and its position are passed to the detail page.
        Intent intent = WitterDetailActivity.newIntent(this, witterList.get(position), position);
        startActivity(intent);
    }

    //请求关注状态的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfo(EventMessage message) {
        // Only the refresh-user-info code is handled; it resets paging to the first page and
        // refetches the profile, whose reply rebinds the existing header.
        if (EventMessage.EVENT_CODE_REFRESH_USER_INFO == message.getCode()) {
            pageCount = 0;
            CommonMap map = new CommonMap(mContext);
            map.put("userId", otherUserId);
            sendHttpPostRequest(ApiUrls.USER_INFO, map);
        }
    }

    @Override
    protected boolean isDividerEnabled() {
        // The three overrides turn off the base list's item dividers, pull-to-refresh and title
        // bar; this page draws its own top bar with back, share and voice buttons.
        return false;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Returns the current follow state to the caller as "canMsg"; if the profile never loaded,
        // the lookup throws and the catch still closes the page.
        try {
            Intent intent2 = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("canMsg", userCenterBean.getData().getUserInfo().getIsFollowed() + "");
            intent2.putExtras(bundle);
            setResult(RESULT_OK, intent2);
            finish();
        } catch (Exception ignored) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base class sees every click first; the cases then cover the top-bar buttons and the
        // header views registered in initHeadView and onCreate.
        switch (view.getId()) {
            case R.id.more_img:
                shareProfile();
                break;
            case R.id.back_img:
                // Without a loaded profile there is no follow state to report, so the page just
                // closes.
                if (userCenterBean == null) {
                    finish();
                    break;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("canMsg", userCenterBean.getData().getUserInfo().getIsFollowed() + "");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                finish();
                break;
            case R.id.attention_tv:
                if (isSelf) {
                    startActivity(new Intent(this, ModifyUserInformationActivity.class));
                    return;
                }
                // The follow toggle proceeds only when UserSession.redirectByLoginState returns
                // false; isFollowed "0" sends a follow request and any other value sends an
                // unfollow request.
                if (!UserSession.redirectByLoginState(this)) {
                    if ("0".equals(userCenterBean.getData().getUserInfo().getIsFollowed())) {
                        CommonMap map = new CommonMap(mContext);
                        map.put("userId", otherUserId);
                        sendHttpPostRequest(ApiUrls.FOLLOW, map);
                    } else {
                        CommonMap map = new CommonMap(mContext);
                        map.put("userId", otherUserId);
                        sendHttpPostRequest(ApiUrls.UNFOLLOW, map);
                    }
                }
                break;
            // The voice button starts recognition directly; the same recognizer is used when a
            // wake word is detected.
            case R.id.voice_img:
                // 跳出语音识别
                startAsr();
                break;
            case R.id.letter_img:
                // Messaging needs a logged-in state and a loaded profile, and the target must be
                // followed ("0" shows a toast instead); the message page gets the id, nickname and
                // follow state.
                if (!UserSession.redirectByLoginState(this) && userCenterBean != null) {

                    if (userCenterBean.getData().getUserInfo().getIsFollowed().equals("0")) {
                        ToastUtils.show(this, "关注以后才能私信TA");
                    } else {
                        Intent intent2 = new Intent(this, LetterDetailActivity.class);
                        intent2.putExtra("USER_ID", otherUserId);
                        intent2.putExtra("USER_NAME", userCenterBean.getData().getUserInfo().getNickName() + "");
                        intent2.putExtra("canMsg", userCenterBean.getData().getUserInfo().getIsFollowed() + "");
                        startActivity(intent2);
                    }

                }
                break;
            // The follow, fans and visitor counters get their click listener only on your own
            // page, so these cases are reached only there; fans and follow lists open with no user
            // id.
            case R.id.fans_count_tv:
                startActivity(new Intent(this, UserFansListActivity.class));
                break;
            case R.id.live_count_tv:
                // The live, help, about and invitation links all open the same sorted-dynamics
                // page and differ only in the "index" extra: 0 about, 1 activity, 2 invitation, 3
                // help.
                Intent intent1 = new Intent(this, UserDynamicSortActivity.class);
                intent1.putExtra("USER_ID", otherUserId);
                intent1.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                intent1.putExtra("index", 1);
                intent1.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                intent1.putExtra("user_info", userInfo);
                startActivity(intent1);
                break;
            case R.id.help_count_tv:
                Intent intent11 = new Intent(this, UserDynamicSortActivity.class);
                intent11.putExtra("USER_ID", otherUserId);
                intent11.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                intent11.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                intent11.putExtra("index", 3);
                intent11.putExtra("user_info", userInfo);
                startActivity(intent11);
                break;
            case R.id.attention_count_tv:
                startActivity(new Intent(this, ContractActivity.class));
                break;
            case R.id.visitor_count_tv:
                // The visitor list is opened only on your own page, matching the listener setup in
                // bindUserInfo.
                if (isSelf) {
                    Intent intent3 = new Intent(this, VisitorListActivity.class);
                    intent3.putExtra("USER_ID", otherUserId);
                    intent3.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                    intent3.putExtra("USER_NAME", userCenterBean.getData().getUserInfo().getNickName() + "");
                    startActivity(intent3);
                }
                break;
            case R.id.about_her_tv:
                Intent intent12 = new Intent(this, UserDynamicSortActivity.class);
                intent12.putExtra("USER_ID", otherUserId);
                intent12.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                intent12.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                intent12.putExtra("index", 0);
                intent12.putExtra("user_info", userInfo);
                startActivity(intent12);
                break;

            case R.id.invitation_count_tv:
                Intent intent13 = new Intent(this, UserDynamicSortActivity.class);
                intent13.putExtra("USER_ID", otherUserId);
                intent13.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                intent13.putExtra("index", 2);
                intent13.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                intent13.putExtra("user_info", userInfo);
                startActivity(intent13);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up voice, the event bus, the top bar and the list adapter, reads the extras, then
        // requests the profile and share link; the list header is not built here but after the
        // profile reply.
        super.onCreate(savedInstanceState);
        // The recognizer must exist before any click or wake-word event can call startAsr.
        initAsr();
        voiceDialog = new VoiceDialog(this);
        // Registration is guarded because register throws if the same subscriber is added twice;
        // onRefreshUserInfo receives the refresh events on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bodyLayout = (FrameLayout) findViewById(R.id.bodyLayout);
        currentYear = "" + Calendar.getInstance().get(Calendar.YEAR);
        findViewById(R.id.more_img).setOnClickListener(this);
        backText = (TextView) findViewById(R.id.back_img);
        backText.setOnClickListener(this);
        letterButton = (Button) findViewById(R.id.letter_img);
        letterButton.setOnClickListener(this);
        voiceImage = (ImageView) findViewById(R.id.voice_img);
        voiceImage.setOnClickListener(this);
        voiceHintText = (TextView) findViewById(R.id.voice_hint_tv);
        // The adapter holds this list object, so readSuccess fills it in place; stable ids are
        // enabled before the adapter is attached, since RecyclerView rejects that change once
        // observers exist.
        witterList = new ArrayList<>();
        witterAdapter = new UserCenterAdapter(this, witterList);
        witterAdapter.setOnItemClickListener(this);
        witterAdapter.setHasStableIds(true);
        setAdapter(witterAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras the id stays null, which the empty check below treats as a missing
            // user and closes the page.
            otherUserId = bundle.getString("other_user_id", "");
            showVoice = bundle.getBoolean("where");
        }

        // The voice hint is shown at most once per install: it hides itself after 5000 ms, and the
        // preference flag stops it from appearing again.
        if (showVoice) {
            voiceImage.setVisibility(View.VISIBLE);
            if (!PreferenceUtils.getBoolean(UserCenterPagerActivity.this, "isShowVoiceHint", false)) {
                voiceHintText.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceHintText.setVisibility(View.GONE);
                    }
                }, 5000);
                PreferenceUtils.putBoolean(UserCenterPagerActivity.this, "isShowVoiceHint", true);
            }
        }
        // An empty id closes the page at once, so the network requests and scroll listener below
        // only run for a real user.
        if (StringUtils.isEmpty(otherUserId)) {
            ToastUtils.show(this, "找不到该用户");
            finish();
        } else {
            if (otherUserId.equals(UserSession.getUserId(this))) {
                isSelf = true;
            }
            // Both requests go out together; their replies are told apart by URL in readSuccess
            // and can arrive in either order.
            CommonMap map = new CommonMap(mContext);
            map.put("userId", otherUserId);
            setLoadingText("");
            sendHttpPostRequest(ApiUrls.USER_INFO, map);
            CommonMap map1 = new CommonMap(mContext);
            map1.put("type", "2");
            map1.put("xid", otherUserId);
            sendHttpPostRequest(ApiUrls.SHARE_URL, map1);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The scroll offset is converted from pixels to dp, and past 40dp the nickname
                    // appears in the back button, for example 150px on a 3x screen gives 50dp and
                    // shows the name.
                    int scrollY = UserCenterPagerActivity.this.recyclerView.computeVerticalScrollOffset();
                    int abs = DensityUtils.px2dp(UserCenterPagerActivity.this, scrollY);
                    super.onScrolled(recyclerView, dx, dy);
                    backText.setText(abs > 40 ? nickNameText.getText().toString() : "");
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer, synthesizer and voice dialog before calling super;
        // unregistering from the event bus afterwards stops further refresh events reaching the
        // closed page.
        releaseAsr();
        if (speechSynthesizer != null) {
            speechSynthesizer.release();
        }
        if (voiceDialog != null) {
            voiceDialog.cancel();
            voiceDialog = null;
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Single callback for both managers, told apart by event name: "wp.*" events come from
        // wake-up and "asr.*" events from recognition.
        LogUtil.debug("UserCenterPagerActivity-->" + params + "---name-->" + name);
        // A wake-word hit plays a greeting if a synthesizer exists, then starts listening for a
        // command.
        if (name.equals("wp.data")) {
            // 已经从沉睡中唤醒
            if (speechSynthesizer != null) {
                speechSynthesizer.speak(getString(R.string.wakeUp_greetings));
            }

            startAsr();
        } else if (name.equals("asr.ready")) { // 语音识别开始
            showReadyHint();
        } else if (name.equals("asr.begin")) { // 开始说话
            showSpeakingState(true);
        } else if (name.equals("asr.end")) { // 结束说话
            showSpeakingState(false);
        } else if (name.equals("asr.exit")) {
            // 识别结束（包括成功和失败）
        } else if (name.equals("asr.finish")) {
            //识别结束
            RecogResult result = RecogResult.parseJson(params);
            // Only a failed recognition closes the dialog here; on success the dialog stays open
            // until the voice-intent reply dismisses it.
            if (result.hasError()) {
                dismissVoiceDialog();

            }
        } else if (name.equals("asr.partial")) {
            // Partial results fire several times while speaking; only the one whose result_type is
            // "final_result" is shown and sent to the server, so each utterance is sent once.
            SpeakToTextResultsBean result = com.alibaba.fastjson.JSON.parseObject(params, SpeakToTextResultsBean.class);
            if (result.getResult_type() != null && result.getResult_type().equals("final_result")) {
                showVoiceMessage(result.getBest_result());
                sendVoiceIntent(result.getBest_result(), sessionId);
            }
        }
    }

    @Override
    protected void onPause() {
        // The synthesizer is released and wake-up stopped whenever the page leaves the foreground;
        // onResume creates both again.
        super.onPause();
        if (speechSynthesizer != null) {
            speechSynthesizer.release();
        }
        stopWakeUp();
        TCAgent.onPageEnd(this, "个人主页");
    }

    @Override
    protected void onResume() {
        // A new synthesizer is created and wake-up restarted on every resume, in pairs with the
        // releases in onPause.
        super.onResume();
        initSpeechSynthesizer();
        startWakeUp();
        TCAgent.onPageStart(this, "个人主页");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving state also releases the synthesizer and stops recognition.
        if (speechSynthesizer != null) {
            speechSynthesizer.release();
        }
        stopAsr();
        super.onSaveInstanceState(outState);
    }

    /**
     * 语音合成
     */
    protected void initSpeechSynthesizer() {
        // Turns on SDK logging to logcat, then builds a NonBlockSyntherizer whose readiness comes
        // back through messageHandler; each call replaces the previous speechSynthesizer
        // reference.
        LoggerProxy.printable(true); // 日志打印在logcat中
        MessageListener listener = new MessageListener();
        Map<String, String> params = buildSpeechParams();

        InitConfig initConfig = new InitConfig(appId, apiKey, secretKey, ttsMode, params, listener);

        speechSynthesizer = new NonBlockSyntherizer(this, initConfig, messageHandler);

    }

    /**
     * 合成参数
     */
    protected Map<String, String> buildSpeechParams() {
        // Fixed voice settings passed as strings: speaker "0", volume "9", speed "5", pitch "5",
        // and the default mix mode.
        Map<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        return params;
    }

    //个人分享
    public void shareProfile() {
        // If the link is still missing, the request is sent again and pendingShare makes the reply
        // open the dialog; otherwise the dialog opens at once.
        if (StringUtils.isEmpty(shareUrl)) {
            CommonMap map = new CommonMap(mContext);
            map.put("type", "2");
            map.put("xid", otherUserId);
            sendHttpPostRequest(ApiUrls.SHARE_URL, map);
            pendingShare = true;
        } else {
            showShareDialog();
        }
    }

    @Override
    protected void readError(String errorMessage, String url) {
        // Errors are left entirely to the base class; none of the screens here reacts to a failed
        // request.
        super.readError(errorMessage, url);
    }

    @Override
    protected void readSuccess(String successMessage, String url) {
        // Every successful reply comes through here and is routed by the URL it was sent to.
        super.readSuccess(successMessage, url);
        // An empty or unparseable profile closes the page with "user not found"; event "1015"
        // closes it with a message that the user is frozen; any other event besides "0000" closes
        // it with the server message.
        if (ApiUrls.USER_INFO.equals(url)) {
            if (StringUtils.isEmpty(successMessage)) {
                ToastUtils.show(this, "找不到该用户");
                finish();
            } else {
                userCenterBean = JSONHelper.getObject(successMessage, UserCenterBean.class);
                if (userCenterBean == null) {
                    ToastUtils.show(this, "找不到该用户");
                    finish();
                } else if (userCenterBean.getEvent().equals("1015")) {
                    ToastUtils.show(this, "该用户已被冻结，无法查看");
                    finish();
                } else if (!userCenterBean.getEvent().equals("0000")) {
                    ToastUtils.show(this, userCenterBean.getMessage() + "");
                    finish();
                } else {
                    userInfo = userCenterBean.getData().getUserInfo();
                    // Role "3" accounts are shown on the organization page instead: it is opened
                    // with the org id and this page finishes without an animation.
                    if (StringUtils.isNotEmpty(userInfo.getRole()) && "3".equals(userInfo.getRole() + "")) {
                        Intent intent2 = new Intent(this, OrganizationPagerActivity.class);
                        intent2.putExtra("USER_ID", userInfo.getOrgId());
                        startActivity(intent2);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        setupListHeader(recyclerView);
                        // The loading dialog is hidden 500 ms after the header is built rather
                        // than at once.
                        errorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.hideLoading();
                            }
                        }, 500);
                    }
                }
            }
        } else if (ApiUrls.FOLLOW.equals(url)) {
            // Event "1020" shows a single-button notice instead of following; event "0000" marks
            // the user as followed and restyles the button the same way bindUserInfo does for a
            // followed user.
            if (!StringUtils.isEmpty(successMessage)) {
                CommonConfirmBean beanData = JSONHelper.getObject(successMessage, CommonConfirmBean.class);
                if (beanData == null)
                    return;
                if (beanData.getEvent().equals("1020")) {
                    if (null == followRewardDialog) {
                        followRewardDialog = new CommonDialog(this);
                        // The colour span runs from index 8 to 22, which covers the first line
                        // break and the whole second line of the notice.
                        SpannableString title = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.tag_color)), 8, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        followRewardDialog.setSpannableTitle(title);
                        followRewardDialog.setSingleButton(true);
                        followRewardDialog.setPositiveText("好的");

                    }
                    followRewardDialog.show();
                } else if ("0000".equals(beanData.getEvent())) {
                    userCenterBean.getData().getUserInfo().setIsFollowed("1");
                    attentionButton.setText("已关注");
                    attentionButton.setBackgroundResource(R.drawable.bg_common_no_bound);
                    attentionButton.setTextColor(ContextCompat.getColor(this, R.color.assist_66));
                    bodyLayout.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
                    if (userCenterBean != null) {
                        userCenterBean.getData().getUserInfo().setIsFollowed("1");
                    }
                }
            }
        } else if (ApiUrls.UNFOLLOW.equals(url)) {
            CommonConfirmBean unfollowBean = JSONHelper.getObject(successMessage, CommonConfirmBean.class);
            // Any reply other than "0000" leaves the button untouched; success restores the theme
            // "follow" style, removes the body padding and records isFollowed as "0".
            if (unfollowBean == null || !"0000".equals(unfollowBean.getEvent())) { return; }
            attentionButton.setText(getString(R.string.attention));
            attentionButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            attentionButton.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);
            bodyLayout.setPadding(0, 0, 0, 0);
            userCenterBean.getData().getUserInfo().setIsFollowed("0");
            if (userCenterBean != null) {
                userCenterBean.getData().getUserInfo().setIsFollowed("0");
            }
        } else if (ApiUrls.USER_WITTER_LIST.equals(url)) { //切换获取的是发布的动态
            // A page reply with event "0000" is appended; when pageCount is 0, the old list is
            // cleared first and pageCount is moved to 1, so a refresh replaces the posts instead
            // of adding to them.
            if (!StringUtils.isEmpty(successMessage)) {
                UserWitterListBean data = JSONHelper.getObject(successMessage, UserWitterListBean.class);
                if (null != data) {
                    if (data.getEvent().equals("0000")) {
                        if (pageCount == 0) {
                            witterList.clear();
                            pageCount++;
                        }
                        witterList.addAll(data.getData().getList());
                        // If the list is still empty after adding, a single item of type "-99" is
                        // added in its place and load-more is turned off.
                        if (witterList.size() == 0) {
                            MilieuBean bean = new MilieuBean();
                            bean.setType("-99");
                            witterList.add(bean);
                            refreshLayout.setEnableLoadmore(false);
                        }
                        witterAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (ApiUrls.SHARE_URL.equals(url)) {
            // An unparseable reply or one without data leaves shareUrl unchanged, so a pending
            // share waits for the next attempt.
            ShareBean bean = JSONHelper.getObject(successMessage, ShareBean.class);
            if (bean == null || bean.getData() == null) {
                return;
            }
            shareUrl = bean.getData().getUrl();
            if (pendingShare) {
                showShareDialog();
            }
        } else if (url.equals(ApiUrls.VOICE_INTENT)) {
            // The voice dialog closes as soon as the reply arrives; a reply without an action ends
            // here.
            LogUtil.debug(successMessage);
            dismissVoiceDialog();
            HomePageBean bean = JSONHelper.getObject(successMessage, HomePageBean.class);
            String actionId;
            String say;
            // The server's "say" text is spoken only when the synthesizer has reported ready, and
            // never for "message_satisfy", whose branch below chooses its own words.
            if (bean != null && bean.getData() != null && bean.getData().getAction() != null) {
                say = bean.getData().getAction().getSay();
                actionId = bean.getData().getAction().getActionId();
                if (null != say) {
                    if (speakEnabled && speechSynthesizer != null && !actionId.equals("message_satisfy")) {
                        speechSynthesizer.speak(say);
                    }
                }
            } else {
                return;
            }
            Intent intent;
            // The action id picks what happens on the page: follow, open messages, or open the
            // sorted-dynamics page with the same index values as the header links; unknown ids do
            // nothing.
            switch (actionId) {
                // The follow action only updates the local state and button styling; no follow
                // request is sent from this branch.
                case "follow_satisfy":   //关注
                    attentionButton.setText("已关注");
                    userCenterBean.getData().getUserInfo().setIsFollowed("1");
                    attentionButton.setBackgroundResource(R.drawable.bg_common_no_bound4dp);
                    attentionButton.setTextColor(ContextCompat.getColor(this, R.color.assist_66));
                    bodyLayout.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
                    break;
                case "message_satisfy": //私信
                    // Messaging by voice applies the same login and follow checks as the message
                    // button, and speaks a refusal instead of showing a toast.
                    if (!UserSession.redirectByLoginState(this) && userCenterBean != null) {
                        if (userCenterBean.getData().getUserInfo().getIsFollowed().equals("0")) {
                            speechSynthesizer.speak("关注以后才能私信他");
                        } else {
                            speechSynthesizer.speak(say);
                            Intent intent2 = new Intent(this, LetterDetailActivity.class);
                            intent2.putExtra("USER_ID", otherUserId);
                            intent2.putExtra("USER_NAME", userCenterBean.getData().getUserInfo().getNickName() + "");
                            intent2.putExtra("canMsg", userCenterBean.getData().getUserInfo().getIsFollowed() + "");
                            startActivity(intent2);
                        }
                    }
                    break;
                case "ta_about_satisfy":  //关于
                    intent = new Intent(this, UserDynamicSortActivity.class);
                    intent.putExtra("USER_ID", otherUserId);
                    intent.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                    intent.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                    intent.putExtra("index", 0);
                    intent.putExtra("user_info", userInfo);
                    startActivity(intent);
                    break;
                case "ta_help_satisfy": //帮扶
                    intent = new Intent(this, UserDynamicSortActivity.class);
                    intent.putExtra("USER_ID", otherUserId);
                    intent.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                    intent.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                    intent.putExtra("index", 3);
                    intent.putExtra("user_info", userInfo);
                    startActivity(intent);
                    break;
                case "ta_activity_satisfy": //活动
                    intent = new Intent(this, UserDynamicSortActivity.class);
                    intent.putExtra("USER_ID", otherUserId);
                    intent.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                    intent.putExtra("index", 1);
                    intent.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                    intent.putExtra("user_info", userInfo);
                    startActivity(intent);
                    break;
                case "ta_invitations_satisfy":  //邀约
                    intent = new Intent(this, UserDynamicSortActivity.class);
                    intent.putExtra("USER_ID", otherUserId);
                    intent.putExtra("role", userCenterBean.getData().getUserInfo().getRole());
                    intent.putExtra("index", 2);
                    intent.putExtra("user_name", userCenterBean.getData().getUserInfo().getNickName() + "");
                    intent.putExtra("user_info", userInfo);
                    startActivity(intent);
                    break;
                default:

            }
        }
    }
}
