/*
 * Runs a group or one-to-one instant-messaging chat screen. ChatPresenter loads history and
 * delivers incoming and sent messages to the ChatView callbacks here, which parse them with
 * MessageParser into the messages list that ChatAdapter renders. Text, @mentions, camera or
 * gallery images and press-to-talk voice clips are each built as a BaseMessage and handed to
 * presenter.sendMessage. Mention state lives in atUsers and is kept in step with the input text by
 * the TextWatcher methods. Group identifiers are fetched from the group's introduction and cached
 * for later screens. onCreate must run first, since it creates the presenter and every view the
 * callbacks touch.
 */
package com.cytalix.tutor.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AtUserBean;
import com.cytalix.tutor.bean.GroupMemberListBean;
import com.cytalix.tutor.bean.GroupTheme;
import com.cytalix.tutor.bean.ItemList;
import com.cytalix.tutor.bean.JoinChatBean;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.text.ClickMovementMethod;
import com.cytalix.tutor.text.ColorClickableSpan;
import com.cytalix.tutor.tencent_im.presenter.ChatPresenter;
import com.cytalix.tutor.tencent_im.im_util.FileUtil;
import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.cytalix.tutor.tencent_im.im_util.VoiceRecorder;
import com.cytalix.tutor.tencent_im.model.BaseMessage;
import com.cytalix.tutor.tencent_im.model.CustomMessage;
import com.cytalix.tutor.tencent_im.model.ImageMessage;
import com.cytalix.tutor.tencent_im.model.MessageParser;
import com.cytalix.tutor.tencent_im.model.TextMessage;
import com.cytalix.tutor.tencent_im.model.VoiceMessage;
import com.cytalix.tutor.tencent_im.view.ChatView;
import com.cytalix.tutor.tencent_im.view.VoiceSendingView;
import com.cytalix.tutor.ui.adapter.ChatAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.KeyboardHeightHelper;
import com.brabevel.common.utils.NetworkUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, ChatView,
        ChatAdapter.OnResendListener, ChatAdapter.OnAvatarLongClickListener, ChatAdapter.OnImageLoadedListener, OnRefreshListener {
    /**
     * Request codes tell the results apart in onActivityResult. The camera preview reuses
     * REQUEST_CODE_PICTURE, so a confirmed photo arrives through the picture branch.
     */
    private static final  int REQUEST_CODE_CAMERA = 100;
    private static final  int REQUEST_CODE_EXIT_GROUP = 200;
    private static final  int REQUEST_CODE_AT_MEMBER = 300;
    private static final  int REQUEST_CODE_PICTURE= 400;
    private EmojiconEditText inputEditText;
    private ChatAdapter adapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * This same list is handed to ChatAdapter in onCreate, so every change here must be followed
     * by a notify call. Index 0 holds the oldest loaded message and the last index the newest.
     */
    private List<BaseMessage> messages = new ArrayList<>();
    private ChatPresenter presenter;

    private LinearLayout inputLayout;
    private LinearLayout sendKindLayout;
    private FrameLayout chatLayout;
    private TextView voiceHintText;
    private ImageView inputModeIcon;
    private VoiceSendingView voiceSendingView;
    private String chatTitle;

    /**
     * Set when scrolling stops with the last message out of view; the keyboard listener then
     * leaves the scroll position alone.
     */
    private boolean scrolledUp;


    /**
     * True between touch-down and touch-up on the voice hint; toggleVoiceMode reads it to choose
     * between start and stop.
     */
    private boolean recordingVoice;
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    /**
     * Target file for the camera app, read back when the camera returns.
     */
    private Uri cameraImageUri;
    /**
     * Mentions inserted into the draft. beforeTextChanged drops one when its name is deleted, and
     * sendTextMessage sends the list and then clears it.
     */
    private List<AtUserBean> atUsers = new ArrayList<>();
    /**
     * startActivityWithGroupInfo fills these three together from the group introduction and then
     * reuses them, so later screens open without another lookup.
     */
    private String groupId;
    private String groupType;
    private String themeId;

    /**
     * Receives the recorder thread's elapsed milliseconds in msg.what. From 50000 up to just below
     * 59400 it shows a countdown; for example, 52000 gives 60 - 52 = 8. The first tick at or past
     * 59400 stops and sends the clip, which caps a recording near one minute.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            } else {
                if (msg.what >= 50000 && msg.what < 59400) {
                    voiceSendingView.setTips("" + (60 - msg.what / 1000));
                } else if (msg.what >= 59400) {
                    stopVoiceRecording();
                }

            }

        }

    };

    /**
     * 需要有群信息的页面启动
     * @param intent
     */
    private void startActivityWithGroupInfo(final Intent intent, final int requestCode) {

        // When all three values are cached they go straight into the intent. Otherwise the group
        // detail is fetched for the userId extra, which serves as the group id here, and the
        // launch happens inside the callback. On error nothing opens and no message is shown.
        if (StringUtils.isNotEmpty(themeId)&& StringUtils.isNotEmpty(groupId)&& StringUtils.isNotEmpty(groupType)) {
            intent.putExtra("X_ID", themeId);
            intent.putExtra("GROUP_ID", groupId);
            intent.putExtra("GROUP_TYPE", groupType);
            startActivityForResult(intent, requestCode);
        } else {
            // When offline, only a toast is shown and nothing opens.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                ToastUtils.show(getApplicationContext(), "当前网络已断开，请先检查您的网络设置");
            } else {
                TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(getIntent().getStringExtra("userId")), new TIMValueCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        List<TIMGroupDetailInfo> list = (List<TIMGroupDetailInfo>) o;
                        // The group introduction is parsed as JSON into GroupTheme. A null result
                        // means there is no theme data, so a toast is shown and nothing opens.
                        GroupTheme groupTheme = JSONHelper.getObject(list.get(0).getGroupIntroduction(), GroupTheme.class);
                        if (groupTheme == null) {
                            ToastUtils.show(ChatActivity.this, "暂时没有群资料");
                        } else {
                            // These are cached before launching, so the next call takes the fast
                            // branch above.
                            groupType = groupTheme.getGroupType();
                            groupId = getIntent().getStringExtra("userId");
                            themeId = groupTheme.getThemeId();
                            intent.putExtra("X_ID", themeId);
                            intent.putExtra("GROUP_ID", groupId);
                            intent.putExtra("GROUP_TYPE", groupType);
                            startActivityForResult(intent, requestCode);
                        }

                    }
                });
            }
        }
    }

    /**
     * Wraps the whole shown name in one clickable coloured span; a click opens that user's profile
     * page with the id under "other_user_id". SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either
     * edge out of the span.
     */
    private SpannableString  createAtSpan(String showName, final String userId) {
        SpannableString atSpan = new SpannableString(showName);
        ColorClickableSpan span = new ColorClickableSpan(ContextCompat.getColor(this, R.color.assist_33)) {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ChatActivity.this, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id", userId);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        };
        atSpan.setSpan(span, 0, atSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return atSpan;
    }
    @Override
    public void onDataRefreshed() {

    }

    @Override
    public void onResend(int position) {
        // position indexes the same messages list the adapter shows, so the underlying TIMMessage
        // is handed back to the presenter unchanged.
        presenter.resendMessage(messages.get(position).getMessage());
    }

    @Override
    public void onMessageStatusChanged(int index, String text, TIMMessage message) {
        // Redraws the whole list; the index and text arguments are not used.
        adapter.notifyDataSetChanged();
    }

    /**
     * A null message only redraws the list. Parsed messages that are null or custom are dropped.
     * Any other message is linked to the current last message as its previous one and appended,
     * and the list scrolls to the bottom after 500 ms. With one message or none, no scroll is
     * made.
     */
    @Override
    public void addNewMessage(TIMMessage msg) {
        if (msg == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        BaseMessage message = MessageParser.parse(msg);
        if (message == null || message instanceof CustomMessage) {
            return;
        }
        if (messages.size() == 0) {
            message.setPreviousMessage(null);
        } else {
            message.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
        }
        messages.add(message);
        adapter.notifyDataSetChanged();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messages.size() > 1) {
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        }, 500);
    }

    @Override
    public void showToast(String str) {

    }

    /**
     * The watcher is detached while the draft is written, so restoring it cannot trigger the
     * mention logic, such as opening the member picker for a draft that ends in "@". The cursor is
     * then placed at the end.
     */
    @Override
    public void showDraft(TIMMessageDraft draft) {
        inputEditText.removeTextChangedListener(this);
        inputEditText.setText(TextMessage.elemsToText(draft.getElems(), this));
        inputEditText.setSelection(inputEditText.getText().length());
        inputEditText.addTextChangedListener(this);
    }

    @Override
    public void onMessageLocated(TIMMessageLocator locator) {

    }

    @Override
    public void onMessageTip(String type) {

    }

    /**
     * Builds the same mention as the member picker does, but prepends "@" itself, then appends a
     * space so further typing stays outside the span. ClickMovementMethod lets the span respond to
     * taps inside the input field. The mention is recorded in atUsers so it is sent with the text.
     */
    @Override
    public void onAvatarLongClick(final String id, String memberName) {
        SpannableStringBuilder  spannableStringBuilder = new SpannableStringBuilder ();
        SpannableString atSpan = createAtSpan("@" + memberName, id);
        spannableStringBuilder.append(atSpan);
        inputEditText.append(spannableStringBuilder);
        inputEditText.append(" ");
        inputEditText.setMovementMethod(new ClickMovementMethod(getResources().getColor(R.color.praise_item_selector_default), getResources().getColor(R.color.praise_item_selector_default)));
        AtUserBean atUserBean = new AtUserBean();
        atUserBean.setNickName(memberName);
        atUserBean.setUserId(id);
        atUsers.add(atUserBean);
        showKeyboard(inputEditText);
    }

    /**
     * Each item of msgs is inserted at index 0, so the last item of msgs ends up at the top, and
     * item i + 1 becomes the previous message of item i. Deleted and unparsable messages, and
     * typing or invalid custom messages, are skipped and not counted in newMessageCount.
     */
    @Override
    public void addHistoryMessages(List<TIMMessage> msgs) {
        // count is the size before this page is added; zero marks the first load.
        int count = messages.size();
        newMessageCount = 0;
        // On first load the list is hidden until the delayed scroll below has placed it, then
        // shown again.
        if (messages.size() == 0) {
            chatLayout.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < msgs.size(); ++i) {
            BaseMessage msg = MessageParser.parse(msgs.get(i));
            if (msg == null || msgs.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (msg instanceof CustomMessage && (((CustomMessage) msg).getType() == CustomMessage.Type.TYPING
                    || ((CustomMessage) msg).getType() == CustomMessage.Type.INVALID)) {
                continue;
            }
            ++newMessageCount;
            // The last item of the page has no i + 1 neighbour, so its previous message is null.
            if (i != msgs.size() - 1) {
                msg.setPreviousMessage(msgs.get(i + 1));
                messages.add(0, msg);
            } else {
                msg.setPreviousMessage(null);
                messages.add(0, msg);
            }
        }
        refreshLayout.finishRefresh();
        adapter.notifyDataSetChanged();
        // On first load, 20 messages or fewer scroll to the newest, and more than that scroll to
        // position newMessageCount. Later pages keep the view on the row just above the previously
        // first message; with 15 new rows, position 14 goes to the top.
        if (count == 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messages.size() <= 20) {
                        recyclerView.scrollToPosition(messages.size() - 1);
                    } else {
                        recyclerView.scrollToPosition(newMessageCount);
                    }
                    chatLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset((newMessageCount - 1), 0);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Asks for the page before the current oldest message; with an empty list, null is passed
        // instead.
        TIMMessage first = messages.size() > 0 ? messages.get(0).getMessage() : null;
        presenter.loadMessages(first);
    }

    /**
     * Rows added by the last addHistoryMessages call. It is read later by the delayed scroll
     * runnable, which is why it is a field rather than a local.
     */
    int newMessageCount;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void openPicturePicker() {
        Intent intent = new Intent(ChatActivity.this, SelectPictureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PICTURE);
    }

    @Override
    public void onMessageReceived(TIMMessage msg) {
        addNewMessage(msg);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        for (AtUserBean atBean : atUsers) {
            // A name longer than the whole text cannot be in it.
            if (charSequence.length() < atBean.getNickName().length()) {
                continue;
            }
            if (charSequence.toString().indexOf(atBean.getNickName()) != -1) {
                if (charSequence.toString().indexOf(atBean.getNickName()) + atBean.getNickName().length() == charSequence.length() && count > 0) {
                    // The watcher is detached so setText does not re-enter these callbacks, and it
                    // is reattached straight after.
                    inputEditText.removeTextChangedListener(this);
                    inputEditText.setText(inputEditText.getText().toString().substring(0, charSequence.length() - atBean.getNickName().length() - 1));
                    inputEditText.setSelection(charSequence.length() - atBean.getNickName().length() - 1);
                    inputEditText.addTextChangedListener(this);
                    // The break right after remove ends the for-each, so its iterator is not used
                    // on the changed list; only one mention goes per edit.
                    atUsers.remove(atBean);
                    break;
                }

            }

        }
    }

    @Override
    public void takePhoto() {

        // On Android N and above the read-URI permission flag is added. The camera opens only when
        // some app can handle the intent. The output file comes from FileUtil; if none is created,
        // cameraImageUri keeps its earlier value.
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getImageByCamera.resolveActivity(getPackageManager()) != null) {
            File file = FileUtil.createFile(FileUtil.FileType.IMG);
            if (file != null) {
                cameraImageUri = Uri.fromFile(file);
            }
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * With pending mentions, the text is sent together with a Gson JSON of an ItemList wrapping
     * atUsers, and atUsers is then cleared; otherwise plain text is sent. The input is emptied
     * afterwards in both cases. An empty input only shows a toast.
     */
    @Override
    public void sendTextMessage() {
        if (inputEditText.getText().toString().length() == 0) {
            ToastUtils.show(this, "发送消息不能为空");
        } else {
            BaseMessage message;
            if (atUsers.size() == 0) {
                message = new TextMessage(inputEditText.getText().toString());
            } else {
                ItemList itemList = new ItemList();
                itemList.setList(atUsers);
                message = new TextMessage(inputEditText.getText().toString(), new Gson().toJson(itemList));
                atUsers.clear();
            }
            presenter.sendMessage(message.getMessage());

            inputEditText.setText("");
            inputEditText.setSelection(0);
        }

    }

    @Override
    public void onInputEnded() {

    }

    @Override
    public void onInputStarted() {

    }

    /**
     * A background thread polls the recorder every second and posts the elapsed milliseconds to
     * uiHandler as the message code, which drives the countdown and the time limit. The loop ends
     * once the recorder stops.
     */
    @Override
    public void startVoiceRecording() {
        voiceSendingView.showRecording();
        voiceRecorder.startRecording();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (voiceRecorder.isRecording()) {
                    try {
                        Thread.sleep(1000);
                        // The value is cast to int for Message.what; values up to the stop near
                        // 60000 fit easily.
                        uiHandler.sendEmptyMessage((int) voiceRecorder.getElapsedMillis());
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    @Override
    public void stopVoiceRecording() {
        // The isRecording check makes a second stop harmless, as when uiHandler hits the limit and
        // the finger lifts afterwards. A clip with a duration below 1 only shows a toast. Any
        // other clip is sent as a VoiceMessage with the recorded file path.
        if (voiceRecorder.isRecording()) {
            voiceSendingView.hideRecording();
            voiceRecorder.stopRecording();
            if (voiceRecorder.getDuration() < 1) {
                Toast.makeText(ChatActivity.this, "说话时长太短", Toast.LENGTH_SHORT).show();
            } else {
                BaseMessage voiceMessage = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
                presenter.sendMessage(voiceMessage.getMessage());
            }
        }

    }

    @Override
    public void cancelVoiceRecording() {
        // Stops the recorder without sending anything.
        voiceRecorder.stopRecording();
        voiceSendingView.cancelRecording();
    }

    @Override
    public void onVoiceStarted() {

    }

    @Override
    public void onVoiceEnded() {

    }

    /**
     * A loaded image can change a row's height, so the list scrolls to the newest message again
     * after 200 ms. With one message or none, nothing scrolls.
     */
    @Override
    public void onImageLoaded() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messages.size() > 1) {
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        }, 200);
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Any result other than RESULT_OK ends here for every request code, including a cancelled
        // camera or picker.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case REQUEST_CODE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // isOri is passed unchanged to each ImageMessage. Each path is checked on its
                    // own, so one bad picture does not stop the rest.
                    boolean isOri = data.getBooleanExtra("isOri", false);
                    List<PictureSelectBean> list=(ArrayList< PictureSelectBean> ) data.getSerializableExtra("pic_list");
                    for (PictureSelectBean bean : list) {
                        String path = bean.getPath();
                        File file = new File(path);
                        if (file.exists()) {
                            // inJustDecodeBounds reads only the image header to get its width
                            // without decoding pixels. An empty file whose width is also 0 is
                            // reported missing and skipped.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            int width = options.outWidth;
                            if (file.length() == 0 && width == 0) {
                                Toast.makeText(ChatActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                            // The limit is 10 * 1024 * 1024 = 10485760 bytes; a larger file only
                            // gets a toast and is not sent.
                            if (file.length() > 10 * 1024 * 1024) {
                                Toast.makeText(ChatActivity.this, "图片太大", Toast.LENGTH_SHORT).show();
                            } else {
                                BaseMessage msg = new ImageMessage(path, isOri);
                                presenter.sendMessage(msg.getMessage());
                            }
                        } else {
                            Toast.makeText(ChatActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;


            case REQUEST_CODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The photo goes to the preview screen instead of being sent here, and its
                    // result returns under REQUEST_CODE_PICTURE.
                    if (cameraImageUri != null) {
                        showPicturePreview(cameraImageUri.getPath());
                    }
                }
                break;
            case REQUEST_CODE_EXIT_GROUP:
                if (data != null) {
                    // A missing EXIT_GROUP extra defaults to true, so the chat closes unless the
                    // settings screen returns false.
                    if (data.getBooleanExtra("EXIT_GROUP", true)) {
                        finish();
                    }

                }
                break;
            case REQUEST_CODE_AT_MEMBER:
                GroupMemberListBean.DataBean dataBean = (GroupMemberListBean.DataBean) data.getSerializableExtra("Member_bean");


                SpannableStringBuilder  spannableStringBuilder = new SpannableStringBuilder ();
                // No "@" is prepended here, unlike onAvatarLongClick, because the "@" the user typed
                // to open the picker is already in the text.
                SpannableString atSpan = createAtSpan(dataBean.getImNickname(), dataBean.getUserId());
                spannableStringBuilder.append(atSpan);
                inputEditText.append(spannableStringBuilder);
                inputEditText.append(" ");
                inputEditText.setMovementMethod(new ClickMovementMethod(getResources().getColor(R.color.praise_item_selector_default), getResources().getColor(R.color.praise_item_selector_default)));
                AtUserBean atUserBean = new AtUserBean();
                atUserBean.setNickName(dataBean.getImNickname());
                atUserBean.setUserId(dataBean.getUserId());
                atUsers.add(atUserBean);
                showKeyboard(inputEditText);

                break;
            default:
                break;

        }
    }

    /**
     * Opens the single-picture confirmation screen for the photo path; a null path opens nothing.
     */
    private void showPicturePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(ChatActivity.this, SinglePictureConfirmActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQUEST_CODE_PICTURE);
        }

    }

    @Override
    public void onClick(View v) {
        // Any click first hides the attachment panel; the more button then shows it again below.
        super.onClick(v);
        if (sendKindLayout.isShown()) {
            sendKindLayout.setVisibility(View.GONE);
        }
        switch (v.getId()) {
            // Swaps the hold-to-talk hint and the text field, changing the icon to match.
            case R.id.input_mode:
                if (voiceHintText.isShown()) {
                    inputModeIcon.setImageResource(R.mipmap.ic_talk_input);
                    voiceHintText.setVisibility(View.GONE);
                    inputEditText.setVisibility(View.VISIBLE);
                } else {
                    inputModeIcon.setImageResource(R.mipmap.ic_keyboard_input);
                    voiceHintText.setVisibility(View.VISIBLE);
                    inputEditText.setVisibility(View.GONE);
                }
                break;
            case R.id.more_img:
                // Slides the attachment panel in from the bottom, scrolling to the newest message
                // before it appears.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
                sendKindLayout.setAnimation(animation);
                animation.start();
                recyclerView.scrollToPosition(messages.size() - 1);
                sendKindLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.camera_tv:
                takePhoto();
                break;
            case R.id.photo_tv:
                openPicturePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);

        // Clears this app's notifications when the chat opens.
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancelAll();
        // The title extra is used unless it equals the userId extra. In that case the group name
        // is fetched and becomes both chatTitle and the screen title; a failed lookup changes
        // nothing.
        chatTitle = "" + getIntent().getStringExtra("title");
        if (StringUtils.isNotEmpty(chatTitle) && !chatTitle.equals(getIntent().getStringExtra("userId"))) {
            setTitle(getIntent().getStringExtra("title"));
        } else {

            TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(getIntent().getStringExtra("userId")), new TIMValueCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(Object o) {
                    List<TIMGroupDetailInfo> list = (List<TIMGroupDetailInfo>) o;
                    TIMGroupDetailInfo timGroupDetailInfo = list.get(0);
                    chatTitle = timGroupDetailInfo.getGroupName();
                    setTitle(timGroupDetailInfo.getGroupName());
                }
            });

        }
        setRightLasterBtn(R.mipmap.ic_qlxx_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithGroupInfo(new Intent(ChatActivity.this, IMGroupSettingActivity.class), REQUEST_CODE_EXIT_GROUP);
            }
        });

        chatLayout = ((FrameLayout) findViewById(R.id.chat_layout));
        refreshLayout = (RefreshLayout) findViewById(R.id.smart_refresh);
        sendKindLayout = ((LinearLayout) findViewById(R.id.send_kind_layout));
        inputLayout = ((LinearLayout) findViewById(R.id.input_layout));
        inputEditText = ((EmojiconEditText) findViewById(R.id.input_et));
        inputEditText.addTextChangedListener(this);
        voiceHintText = (TextView) findViewById(R.id.input_voice);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);

        // Pull-down refresh loads older history through onRefresh. The rebound duration is 0, and
        // load-more is also switched off below.
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setFooterHeight(60);
        refreshLayout.setReboundDuration(0);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        // The adapter holds this activity's messages list. The three listeners route resend,
        // avatar long-press and image-load events back here.
        adapter = new ChatAdapter(this, messages);
        adapter.setOnAvatarLongClickListener((ChatAdapter.OnAvatarLongClickListener) this);
        adapter.setOnResendListener((ChatAdapter.OnResendListener) this);
        adapter.setOnImageLoadedListener((ChatAdapter.OnImageLoadedListener) this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling stops, scrolledUp records whether the newest message is out
                    // of view.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int position = layoutManager.findLastVisibleItemPosition();
                        scrolledUp = position != messages.size() - 1;
                        break;
                    // Any drag or fling hides the keyboard and the attachment panel.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        hideKeyboard(inputEditText.getWindowToken());
                        if (sendKindLayout.isShown()) {
                            sendKindLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }


        });

        refreshLayout.setEnableLoadmore(false);

        // A conversationType of 0, which is also the default, opens a group conversation; any
        // other value opens a one-to-one (C2C) chat with the same userId.
        if (getIntent().getIntExtra("conversationType", 0) == 0) {
            presenter = new ChatPresenter(this, getIntent().getStringExtra("userId"), TIMConversationType.Group);
            presenter.start();
        } else {
            presenter = new ChatPresenter(this, getIntent().getStringExtra("userId"), TIMConversationType.C2C);
            presenter.start();

        }
        // On first entry, a greeting containing the user's nickname and chatTitle is sent after
        // 1000 ms through the presenter created above.
        if (getIntent().getBooleanExtra("first_enter", false)) {
            String nickname = UserSession.getNickName(this);
            final BaseMessage message = new TextMessage("hi，我是" + nickname + "，我也想参加#" + chatTitle + "，一起吧");
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.sendMessage(message.getMessage());
                }
            }, 1000);
        }
        inputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends only on key release, so one press sends once. Returning false leaves
                // the event unconsumed.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        if (inputEditText.getText().toString().length() == 0) {
                            ToastUtils.show(ChatActivity.this, "发送消息不能为空");
                        } else {
                            sendTextMessage();
                        }
                    }
                }
                return false;
            }
        });
        KeyboardHeightHelper helper = new KeyboardHeightHelper(this);
        // When the keyboard opens, the list jumps to the newest message unless the reader had
        // scrolled up or the list is empty.
        helper.setKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean opened, int keyboardHeight) {
                if (opened) {
                    if (!scrolledUp && messages.size() > 0) {
                        recyclerView.scrollToPosition(messages.size() - 1);
                    }
                }
            }
        });

        findViewById(R.id.more_img).setOnClickListener(this);
        findViewById(R.id.camera_tv).setOnClickListener(this);
        findViewById(R.id.photo_tv).setOnClickListener(this);

        inputModeIcon = (ImageView) findViewById(R.id.input_mode);
        inputModeIcon.setOnClickListener(this);
        voiceHintText.setOnTouchListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the IM helper and the presenter when the screen is destroyed.
        ImHelper.getInstance().stop();
        presenter.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the screen is paused, the input is saved as a draft, or the draft is cleared
        // with null when the input is empty, and then the conversation is marked read.
        if (inputEditText.getText().length() > 0) {
            TextMessage message = new TextMessage(inputEditText.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        presenter.readMessages();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Opens the group member picker whenever characters were added (count > 0) and the text
        // now ends in "@". A deletion that leaves "@" last does not reopen it.
        String content = inputEditText.getText().toString();
        if (content.length() > 0 && count > 0) {
            if (content.substring(content.length() - 1, content.length()).equals("@")) {
                startActivityWithGroupInfo(new Intent(ChatActivity.this, GroupMemberListActivity.class), REQUEST_CODE_AT_MEMBER);
            }

        }
    }

    /**
     * Set once the finger moves more than 100 px above its touch-down point. It stays set until
     * release, even if the finger moves back.
     */
    boolean cancelVoice = false;
    float touchStartY = 0;

    /**
     * Handles press-to-talk on the voice hint. Down starts recording if none is running. A move to
     * more than 100 px above the start, such as 500 to 380 (120), switches to cancel mode. Up
     * either cancels the clip or stops and sends it. Returning true consumes every event, so the
     * move and up events keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                recordingVoice = true;
                if (!voiceRecorder.isRecording()) {
                    toggleVoiceMode();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float moveY = event.getY();
                if (touchStartY - moveY > 100) {
                    cancelVoice = true;
                    voiceSendingView.showCancel();    // 取消录音
                }
                break;
            case MotionEvent.ACTION_UP:
                recordingVoice = false;
                voiceHintText.setText("按住 说话");
                if (cancelVoice) {
                    cancelVoiceRecording();
                    cancelVoice = false;
                    touchStartY = 0;
                } else {
                    toggleVoiceMode();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts recording while recordingVoice is true and stops and sends otherwise, setting the
     * hint text for each state.
     */
    private void toggleVoiceMode() {
        if (recordingVoice) {
            voiceHintText.setText("松开 发送");
            startVoiceRecording();
        } else {
            voiceHintText.setText("按住 说话");
            stopVoiceRecording();
        }
    }

    /**
     * For the join-chat request, an event of "0000" and a status of 0 in the data trigger the same
     * greeting as first entry. The data field is turned back into JSON with fastjson and parsed
     * again as JoinChatBean. Other responses are ignored here.
     */
    @Override
    protected void readSuccess(String data, String requestUrl) {
        super.readSuccess(data, requestUrl);
        if (ApiUrls.JOIN_CHAT.equals(requestUrl)) {
            WBaseBean base_bean = JSONHelper.getObject(data, WBaseBean.class);
            if (base_bean != null && "0000".equals(base_bean.getEvent())) {
                JoinChatBean bean = JSON.parseObject(JSON.toJSONString(base_bean.getData()), JoinChatBean.class);
                if (bean != null && bean.getStatus()==0) {
                    String nickname = UserSession.getNickName(this);
                    BaseMessage message = new TextMessage("hi，我是" + nickname + "，我也想参加#" + chatTitle + "，一起吧");
                    presenter.sendMessage(message.getMessage());
                }

            }
        }
    }
}
