/*
 * Shows one private-letter conversation with another user: it loads the history ten messages at a
 * time, sends new letters and polls for incoming ones. onCreate asks for the first LETTER_LIST
 * page, and every server reply returns through readSuccess or readError, which branch on the API
 * name. Older pages are prepended when the list is scrolled to its top. The first successful page
 * starts a background thread that posts NEW_LETTERS every three seconds until onDestroy clears
 * polling. The message list, adapter and page counter are shared by the scroll listener, the reply
 * handlers and UiHandler.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.LetterDetailBean;
import com.cytalix.tutor.ui.adapter.LetterDetailAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.KeyboardHeightHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the adapter's click listener and as the Runnable for its own polling thread, so run()
 * reads the same userId and context fields as the UI code.
 */
public class LetterDetailActivity extends BaseActivity implements LetterDetailAdapter.MessageItemClickListener, Runnable {

    /**
     * Count of history pages loaded so far, starting at 0. It is sent as the page number of the
     * next LETTER_LIST request and grows only on a successful reply, so a failed page is asked for
     * again.
     */
    private int page;
    private String userId;
    /**
     * canMsg mirrors whether sending is allowed. isScrolledUp is true while the last message is
     * off screen, as measured when scrolling stops. polling keeps run() looping.
     */
    private boolean canMsg, isScrolledUp, polling;
    /**
     * pageLoading is set while a LETTER_LIST page is on its way; allPagesLoaded once a page comes
     * back with fewer than the 10 asked for. Either one stops the scroll listener asking for more.
     */
    private boolean pageLoading, allPagesLoaded;
    private TextView sendText, tipsText;
    private RefreshLayout refreshLayout;
    private EmojiconEditText inputEditText;
    private Context context;

    /**
     * Each conversation screen keeps its own; UiHandler and the scroll callbacks reach them through
     * these fields.
     */
    private LetterDetailAdapter messageAdapter;
    private RecyclerView recyclerView;
    private List<LetterDetailBean.LetterDetailData.LetterDetailItem> messages;

    /**
     * Created in onCreate, so it is bound to the main thread's Looper; list updates after polled
     * messages go through it.
     */
    private UiHandler handler;
    /**
     * Started at most once, after the first page arrives.
     */
    private Thread pollThread;

    @Override
    public void onItemClick(int position) {
        // Opens the profile of whoever wrote the tapped message, passing that id under both keys.
        Intent intent = new Intent(context, UserCenterPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("other_user_id", messages.get(position).getUserId());
        bundle.putString("x_id", messages.get(position).getUserId());
        intent.putExtras(bundle);
        // Another user's profile is opened for request 200 so onActivityResult can pick up whether
        // messaging is now allowed; the user's own profile needs no result.
        if (!messages.get(position).getUserId().equals(UserSession.getUserId(context))) {
            startActivityForResult(intent, 200);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected boolean isAutoHideKeyboard() {
        // Keyboard hiding is done explicitly by the list's touch listener set up in onCreate.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request 200 must carry a canMsg extra. "1" hides the tip and
        // enables the send button in the darker colour, and any other value does the reverse.
        if (resultCode == RESULT_OK && requestCode == 200) {
            canMsg = data.getStringExtra("canMsg").equals("1");
            tipsText.setVisibility(canMsg ? View.GONE : View.VISIBLE);
            sendText.setEnabled(canMsg);
            sendText.setTextColor(canMsg ? ContextCompat.getColor(context, R.color.assist_66) : ContextCompat.getColor(context, R.color.assist_99));
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller; the title bar's back button goes through here
        // too.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.send_tv:
                // Empty input sends nothing. Making the button unclickable blocks repeat sends
                // until readSuccess or readError for the request makes it clickable again.
                if (!StringUtils.isEmpty(inputEditText.getText().toString())) {
                    sendText.setClickable(false);
                    CommonMap params = new CommonMap(context);
                    params.put("userId", userId);
                    params.put("content", inputEditText.getText().toString());
                    sendHttpPostRequest(ApiUrls.SEND_LETTER, params);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_detail);

        context = this;
        handler = new UiHandler(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.smart_refresh);
        tipsText = (TextView) findViewById(R.id.tips_tv);
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setFooterHeight(60.0F);
        refreshLayout.setReboundDuration(0);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        sendText = (TextView) findViewById(R.id.send_tv);
        sendText.setClickable(true);
        sendText.setOnClickListener(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Concatenation turns a missing USER_ID into the text "null" rather than leaving the field
        // null.
        userId = "" + getIntent().getStringExtra("USER_ID");
        setTitle("" + getIntent().getStringExtra("USER_NAME"));
        // The launching intent must carry canMsg, because equals is called on it directly.
        canMsg = getIntent().getStringExtra("canMsg").equals("1");
        tipsText.setVisibility(canMsg ? View.GONE : View.VISIBLE);
        sendText.setEnabled(canMsg);
        sendText.setTextColor(canMsg ? ContextCompat.getColor(context, R.color.assist_66) : ContextCompat.getColor(context, R.color.assist_99));
        inputEditText = (EmojiconEditText) findViewById(R.id.input_et);

        messages = new ArrayList<>();
        messageAdapter = new LetterDetailAdapter(context, messages);
        messageAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(messageAdapter);

        refreshLayout.setEnableLoadmore(false);
        setLoadingText("正在加载...");
        // The first request asks for page 0 with size 10. pageLoading keeps the scroll listener
        // from asking again before this one is answered.
        final CommonMap params = new CommonMap(context);
        params.put("page", "" + page);
        params.put("size", "10");
        params.put("type", "1");
        params.put("userId", userId);
        pageLoading = true;
        sendHttpPostRequest(ApiUrls.LETTER_LIST, params);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list hides the keyboard; returning false leaves the touch to the
                // list, so it still scrolls.
                hideKeyboard(inputEditText.getWindowToken());
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reaching the top, with the first item fully visible and scrolling stopped,
                // requests the next older page with the current page number, unless one is on
                // its way or all were loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Recorded here so the keyboard listener knows whether the user is reading
                    // older messages.
                    isScrolledUp = lastVisibleItem != messages.size() - 1;
                    if (firstVisibleItem == 0 && !pageLoading && !allPagesLoaded) {
                        pageLoading = true;
                        CommonMap params = new CommonMap(context);
                        params.put("page", "" + page);
                        params.put("size", "10");
                        params.put("type", "1");
                        params.put("userId", userId);
                        sendHttpPostRequest(ApiUrls.LETTER_LIST, params);
                    }
                }
            }
        });

        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LetterDetailActivity.this.onBackPressed();
            }
        });

        KeyboardHeightHelper softKeyHelper = new KeyboardHeightHelper(this);
        // When the keyboard opens while the user is at the bottom, the list follows to the newest
        // message after 100 ms.
        softKeyHelper.setKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int height) {
                if (visible && !isScrolledUp) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (messages.size() > 0) {
                                recyclerView.smoothScrollToPosition(messages.size() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the poll loop; run() stops at its next check of the flag, at most about one
        // 3-second sleep later.
        polling = false;
    }

    @Override
    protected void readError(String event, String api) {
        super.readError(event, api);
        // Restores the send button after any failed request. The pager is freed only for
        // LETTER_LIST, so the next scroll to the top retries the same page.
        sendText.setClickable(true);
        if (ApiUrls.LETTER_LIST.equals(api)) {
            pageLoading = false;
        }
    }

    @Override
    protected void readSuccess(String content, String api) {
        if (ApiUrls.LETTER_LIST.equals(api)) { // 私信详情
            // Cleared before parsing, so an empty or non-0000 reply also lets the top scroll ask
            // again for the same page number.
            pageLoading = false;
            if (!StringUtils.isEmpty(content)) {
                LetterDetailBean data = JSONHelper.getObject(content, LetterDetailBean.class);
                if (data != null && data.getEvent().equals("0000")) {
                    List<LetterDetailBean.LetterDetailData.LetterDetailItem> mLists = data.getData().getList();
                    // A timestamp that Long.parseLong cannot read ends the flagging at that point
                    // through the catch, but the page is still added below.
                    try {
                        // 相邻消息间隔超过5分钟时显示时间
                        for (int i = 0; i < mLists.size(); i++) {
                            // Items come newest first. An item's time is shown when it is more
                            // than 300000 ms newer than the next, older item, and always for the
                            // last item or when either timestamp is empty. With 1000000, 900000,
                            // 500000: item 0 is only 100000 newer and gets no time, item 1 is
                            // 400000 newer and shows its time, and item 2 is last and shows its
                            // time.
                            if (i != mLists.size() - 1 && StringUtils.isNotEmpty(mLists.get(i).getTimestamps()) &&
                                    StringUtils.isNotEmpty(mLists.get(i + 1).getTimestamps())) {
                                if (Long.parseLong(mLists.get(i).getTimestamps()) -
                                        Long.parseLong(mLists.get(i + 1).getTimestamps()) > 1000 * 60 * 5) {
                                    mLists.get(i).setShowTimes(true);
                                }
                            } else {
                                mLists.get(i).setShowTimes(true);
                            }
                        }
                        if (mLists.size() > 1 && StringUtils.isNotEmpty(mLists.get(mLists.size() - 2).getTimestamps()) &&
                                StringUtils.isNotEmpty(mLists.get(mLists.size() - 1).getTimestamps())) {
                            if (Long.parseLong(mLists.get(mLists.size() - 2).getTimestamps()) -
                                    Long.parseLong(mLists.get(mLists.size() - 1).getTimestamps()) < 1000 * 60 * 5) {
                                mLists.get(mLists.size() - 2).setShowTimes(false);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception  ", e.getMessage().toString());
                    }
                    // Adding each item at index 0 reverses the newest-first page, so the batch
                    // sits above the messages already shown, oldest at the top. Items A (newest),
                    // B, C end up as C, B, A.
                    for (LetterDetailBean.LetterDetailData.LetterDetailItem message : mLists) {
                        messages.add(0, message);
                    }
                    refreshLayout.finishRefresh();
                    messageAdapter.notifyDataSetChanged();
                    page++;
                    allPagesLoaded = mLists.size() < 10;
                    // page was incremented just above, so page == 1 means this is the first page
                    // to succeed.
                    if (page == 1) {
                        if (messages.size() > 0) {
                            // The 300 ms delay before scrolling to the newest message comes after
                            // notifyDataSetChanged has been called.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (messages.size() > 0) {
                                        recyclerView.smoothScrollToPosition(messages.size() - 1);
                                    }
                                }
                            }, 300);
                        }
                        // Polling begins only after the first page, and the null check keeps it to
                        // one thread.
                        if (pollThread == null) {
                            pollThread = new Thread(this);
                            polling = true;
                            pollThread.start();
                        }
                    } else {
                        if (data.getData().getList().size() > 0) {
                            // For later pages the view jumps to the batch size plus 3, for example
                            // position 13 after 10 older messages, rather than to the new top
                            // rows.
                            recyclerView.scrollToPosition(data.getData().getList().size() + 3);
                        }
                    }
                }
            }
        } else if (ApiUrls.SEND_LETTER.equals(api)) { // 发送私信
            // The button is usable again whatever the outcome.
            sendText.setClickable(true);
            if (StringUtils.isEmpty(content)) {
                ToastUtils.show(context, "发送失败");
            } else {
                final CommonConfirmBean data = JSONHelper.getObject(content, CommonConfirmBean.class);
                if (data == null) {
                    ToastUtils.show(context, "发送失败");
                } else if (data.getEvent().equals("1018")) {
                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.setSingleButton(true);
                    if (UserSession.getReturneesStatus(context).equals("0")) {
                        dialog.setDialogTitle("继续发送私信需成为认证海归");
                        dialog.setMessage("未认证用户每天仅可私信5名好友");
                        dialog.setPositiveText("去认证");
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(context, IdentityAuditActivity.class));
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        dialog.setDialogTitle("继续发送私信需发布动态或成功报名活动");
                        dialog.setPositiveText("好的");
                        dialog.show();
                    }
                } else if (!data.getEvent().equals("0000")){
                    ToastUtils.show(context, "" + data.getMessage());
                } else {
                    // On success the sent letter is built locally from the session's user data and
                    // the current time. Its text is read from the input box before the box is
                    // cleared.
                    LetterDetailBean.LetterDetailData.LetterDetailItem message =
                            new LetterDetailBean.LetterDetailData.LetterDetailItem();
                    message.setUserId("" + UserSession.getUserId(context));
                    message.setPortrait(UserSession.getUserInfo(context).getPortrait());
                    message.setUserName("" + UserSession.getUserName(context));
                    message.setMsg("" + inputEditText.getText().toString());
                    message.setTemporary("" + UserSession.getUserInfo(context).getTemporary());
                    message.setTimestamps("" + System.currentTimeMillis());
                    inputEditText.setText("");
                    // The same 5-minute rule as the list is applied against the current bottom
                    // message. As in the list, an empty timestamp shows the time.
                    if (messages.size() > 0) {
                        if (StringUtils.isEmpty(messages.get(messages.size() - 1).getTimestamps())
                                || Long.parseLong(message.getTimestamps()) -
                                Long.parseLong(messages.get(messages.size() - 1).getTimestamps()) > 1000 * 60 * 5) {
                            message.setShowTimes(true);
                        }
                    }
                    messages.add(message);
                    messageAdapter.notifyDataSetChanged();
                    // Jumps straight to the new last message, without the smooth scroll used
                    // elsewhere.
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        } else if (ApiUrls.NEW_LETTERS.equals(api)) { // 轮询接口
            if (!StringUtils.isEmpty(content)) {
                LetterDetailBean data = JSONHelper.getObject(content, LetterDetailBean.class);
                if (data != null && data.getEvent().equals("0000")) {
                    List<LetterDetailBean.LetterDetailData.LetterDetailItem> mLists = data.getData().getList();
                    // New letters arrive newest first like the history, so reversing them lets
                    // them be appended in display order after the current last message.
                    Collections.reverse(mLists);
                    if (mLists.size() > 0) {
                        messages.addAll(mLists);
                        // The refresh and scroll run through UiHandler on the main thread,
                        // whichever thread delivered this reply.
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Each pass posts one NEW_LETTERS request and then waits 3 seconds. An interrupted sleep
        // is swallowed, and the loop simply checks polling again.
        while (polling) {
            CommonMap params = new CommonMap(context);
            params.put("userId", userId);
            sendHttpPostRequest(ApiUrls.NEW_LETTERS, params);
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds the activity weakly and does nothing once it has been collected; otherwise it redraws
     * the list and scrolls smoothly to the newest message.
     */
    private class UiHandler extends Handler {
        private final WeakReference<LetterDetailActivity> activityRef;

        public UiHandler(LetterDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LetterDetailActivity activity = activityRef.get();
            super.handleMessage(msg);
            if (activity != null && msg != null) {
                messageAdapter.notifyDataSetChanged();
                if (messages.size() > 0) {
                    recyclerView.smoothScrollToPosition(messages.size() - 1);
                }
            }
        }
    }
}
