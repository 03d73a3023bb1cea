/*
 * Shows a paged list of news comments and lets the user reply either to a comment or to one reply
 * inside it, using an input bar at the bottom. A tap on a comment stores the click event, shows
 * the bar and opens the keyboard. A global layout listener then reads the keyboard height and
 * either scrolls the tapped row to sit just above the bar or hides the bar once the keyboard
 * closes. Text left unsent is kept as a draft tied to a row position. A send posts to
 * SEND_COMMENT, and on success a locally built CommentBean is appended to that row's replies. The
 * "more" action opens NewsCommentReplyListActivity with request code 200, and its result updates
 * that row's reply count.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.NewsCommentListBean;
import com.cytalix.tutor.bean.SendCommentBean;
import com.cytalix.tutor.ui.adapter.NewsCommentAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommentListView;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻评论列表
 */

public class NewsCommentListActivity extends BaseSmartRefreshRecyclerViewActivity implements NewsCommentAdapter.OnCommentActionListener, NewsCommentAdapter.OnMoreClickListener {
    private Context context;
    /**
     * The adapter gets this same list instance, so it is cleared and refilled in place and never
     * replaced; otherwise the adapter would keep showing the old list.
     */
    private List<NewsCommentListBean.NewsCommentListData.NewsCommentItem>
            commentList;
    private NewsCommentAdapter adapter;
    private String newsId;
    private LinearLayout editTextBodyLayout;
    /**
     * The last click event. It picks the row to scroll to, the target of a send and the row
     * updated when a send succeeds.
     */
    private CommentClickEvent clickedItem;
    private EmojiconEditText commentEditText;
    private TextView sendCommentButton;
    /**
     * Built just before a send. Its commentId is filled from the server response only on success.
     */
    private CommentBean pendingComment;
    /**
     * Row index saved as draftPosition when the bar hides. Set by both onCommentClick and
     * onMoreClick.
     */
    int clickPosition;
    /**
     * Last measured height hidden below the visible frame, starting at 0, so the first layout pass
     * always counts as a change.
     */
    private int keyboardHeight;
    private int windowHeight;
    private int itemHeight;
    private int editBodyHeight;
    /**
     * Pixels from the bottom of the clicked reply down to the bottom of its row, filled by
     * measureClickedItem.
     */
    private int commentOffset;
    private LinearLayoutManager layoutManager;
    /**
     * -1 means no draft row, since adapter positions start at 0.
     */
    private int draftPosition = -1;
    private String draftText = "";
    private FrameLayout bodyLayout;

    /**
     * The listener runs on every layout pass of the window, so the code below must stay cheap and
     * act only when the measured height changes.
     */
    private void setupKeyboardListener() {
        bodyLayout = (FrameLayout) findViewById(R.id.bodyLayout);
        bodyLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        bodyLayout.getWindowVisibleDisplayFrame(r);
                        int statusBarHeight =
                                DensityUtils.getStatusBarHeight(context);
                        int screenHeight =
                                bodyLayout.getRootView().getHeight();
                        // The visible frame's top is pinned to the status bar height, so the
                        // computed height is bottom gap plus status bar. Example: root 1920,
                        // status bar 60, keyboard closed with bottom 1920 gives 60; keyboard open
                        // with bottom 1100 gives 880.
                        if (r.top != statusBarHeight) {
                            r.top = statusBarHeight;
                        }
                        int keyHeight = screenHeight - (r.bottom - r.top);
                        // Repeated layout passes with the same height are ignored. Without this
                        // check the bar would be hidden again, or the list scrolled again, on
                        // every pass.
                        if (keyHeight != keyboardHeight) {
                            keyboardHeight = keyHeight;
                            windowHeight = screenHeight;
                            editBodyHeight =
                                    editTextBodyLayout.getHeight();
                            // a small difference means the keyboard was closed
                            if (keyboardHeight < windowHeight / 3) {
                                showInputBar(View.GONE, null);
                            } else {
                                // Only when the keyboard opens after a tap; layoutManager is first
                                // set in measureClickedItem.
                                if (layoutManager != null && clickedItem != null) {
                                    layoutManager
                                            .scrollToPositionWithOffset(
                                                    clickedItem
                                                            .getClickItemPosition(),
                                                    calculateScrollOffset(clickedItem));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Gives the offset from the list top for the clicked row, so that its bottom, or the clicked
     * reply, lands just above the input bar. Example: window 1920, item 300, keyboard 880, bar 120
     * and 46dp at density 3 (138) give 482. A reply click adds commentOffset, say 100, for 582.
     */
    private int calculateScrollOffset(CommentClickEvent
                                              commentClickEvent) {
        int offset;
        if (commentClickEvent == null) {
            offset = 0;
        } else {
            offset = (windowHeight - itemHeight - keyboardHeight
                    - editBodyHeight - DensityUtils.dp2px(context, 46.0F));
            if (commentClickEvent.isClickCommentItem()) {
                offset = offset + commentOffset;
            }
        }
        return offset;
    }

    /**
     * Reads the tapped row's height and the reply's commentOffset from the laid-out views, and
     * does nothing for a null event. Because it does nothing on null, hiding the bar with a null
     * event keeps the old measurements.
     */
    private void measureClickedItem(CommentClickEvent
                                            commentClickEvent) {
        if (commentClickEvent != null) {
            if (layoutManager == null) {
                layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
            }
            int firstVisibleItemNum = layoutManager
                    .findFirstVisibleItemPosition();
            // Layout manager children hold only the attached rows, so the adapter position minus
            // the first visible position gives the child index; for example position 7 with first
            // visible 5 gives child 2.
            View clickItemView = layoutManager.getChildAt(
                    commentClickEvent.getClickItemPosition() -
                            firstVisibleItemNum);
            if (clickItemView != null) {
                itemHeight = clickItemView.getHeight();
            }
            if (commentClickEvent.isClickCommentItem()) {
                CommentListView commentListView =
                        (CommentListView) clickItemView.findViewById(R.id.comment_list);
                if (commentListView != null) {
                    View view =
                            commentListView
                                    .getChildAt(commentClickEvent
                                            .getClickCommentPosition());
                    if (view != null) {
                        // Reset first so a previous tap's offset does not add to this one.
                        commentOffset = 0;
                        // sum the space below the clicked comment up to the item view
                        while (true) {
                            // Each step adds the gap between a view's bottom and the height of its
                            // parent. Example: a reply with bottom 200 in a list of height 260
                            // adds 60, and that list with bottom 500 in a row of height 540 adds
                            // 40, for 100 in all.
                            int bottom = view.getBottom();
                            view = (View) view.getParent();
                            if (view != null) {
                                commentOffset =
                                        commentOffset + (view.getHeight()
                                                - bottom);
                            }
                            if (view == null || view == clickItemView) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Load more and refresh send the same request with 20 per page. pageCount is read after the
     * super call, so the page sent is whatever the base class holds at that point.
     */
    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(context);
        map.put("page", pageCount + "");
        map.put("size", "20");
        map.put("newsTimesId", newsId + "");
        sendHttpPostRequest(ApiUrls.NEWS_COMMENT_LIST, map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_comment_list;
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap map = new CommonMap(context);
        map.put("page", pageCount + "");
        map.put("size", "20");
        map.put("newsTimesId", newsId + "");
        sendHttpPostRequest(ApiUrls.NEWS_COMMENT_LIST, map);
    }

    @Override
    public void onCommentClick(CommentClickEvent clickEvent) {
        clickedItem = clickEvent;
        clickPosition = clickEvent.getClickItemPosition();
        showInputBar(View.VISIBLE, clickEvent);
    }

    /**
     * With VISIBLE, clickEvent must be non-null, since its position and comment bean are read.
     * With GONE, the current text may become the draft and the keyboard is closed. Every call
     * re-measures, which is a no-op for a null event.
     */
    public void showInputBar(int show, CommentClickEvent clickEvent) {
        if (clickEvent != null) {
            clickedItem = clickEvent;
        }
        editTextBodyLayout.setVisibility(show);
        measureClickedItem(clickEvent);
        if (show == View.VISIBLE) {
            commentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the keyboard. The layout listener then sees the height change and scrolls the
            // row.
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // The draft comes back only when the bar is opened again on the same row position. Any
            // other row starts empty, with a hint built from the target's nickname when it has
            // one.
            if (draftPosition == clickEvent.getClickItemPosition() &&
                    StringUtils.isNotEmpty(draftText)) {
                commentEditText.setText(draftText);
            } else {
                if (StringUtils.isNotEmpty(clickEvent.getCommentBean().getNickName())) {
                    commentEditText.setText("");
                    commentEditText.setHint("回复" + clickEvent.getCommentBean().getNickName() + "：");
                } else {
                    commentEditText.setText("");
                }
            }
            // Puts the cursor after any restored draft.
            commentEditText.setSelection(commentEditText.getText().length());
        } else if (View.GONE == show) {
            // Only non-empty text that differs from the stored draft replaces it. Closing with an
            // empty box keeps the earlier draft and its row.
            if (StringUtils.isNotEmpty(commentEditText.getText().toString()) && !draftText.equals(commentEditText.getText().toString())) {
                draftText = commentEditText.getText().toString();
                draftPosition = clickPosition;
            }
            commentEditText.setHint("");
            hideKeyboard(editTextBodyLayout.getWindowToken());
        }
    }

    /**
     * Code 200 matches onMoreClick. The count falls back to the row's current count, so a result
     * without "comment_count" leaves the row unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                int click_pos = data.getIntExtra("click_pos", 0);
                int repayCount = data.getIntExtra("comment_count", commentList.get(click_pos).getCommentsCount());
                commentList.get(click_pos).setCommentsCount(repayCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A send goes ahead only with non-empty text of at most 300 characters and a clicked row whose
     * comment id is non-empty; otherwise nothing is posted.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_comment_tv:
                if (!StringUtils.isEmpty(commentEditText.getText().toString())) {
                    if (commentEditText.getText().toString().length() > 300) {
                        ToastUtils.showToast(context, "评论过长，300字以内");
                        return;
                    }
                    if (!StringUtils.isEmpty(commentList.get(clickedItem.getClickItemPosition()).getId())) {
                        CommonMap map = new CommonMap(context);
                        map.put("content", commentEditText.getText().toString());
                        map.put("newsTimesId", newsId);
                        // An empty userId on the clicked bean sends the reply to the row's top
                        // comment id. Otherwise it goes to the clicked reply's commentId.
                        if (StringUtils.isEmpty(clickedItem.getCommentBean().getUserId())) {
                            map.put("commentsId", commentList.get(clickedItem.getClickItemPosition()).getId());
                        } else {
                            map.put("commentsId", clickedItem.getCommentBean().getCommentId());
                        }
                        // The local copy that is shown when the send succeeds. It takes the sender
                        // from UserSession and the target from the clicked bean.
                        pendingComment = new CommentBean();
                        pendingComment.setUserId(UserSession.getUserId(context));
                        pendingComment.setNickName(UserSession.getNickName(context) + "");
                        pendingComment.setTargetId(clickedItem.getCommentBean().getCommentId());
                        pendingComment.setTargetNickName(clickedItem.getCommentBean().getNickName() + "");
                        pendingComment.setContent(commentEditText.getText().toString());
                        // Disabled so a second tap can't send the same text twice. The
                        // SEND_COMMENT response or error turns it back on.
                        sendCommentButton.setClickable(false);
                        sendCommentButton.setText("发送中");
                        sendHttpPostRequest(ApiUrls.SEND_COMMENT, map);
                    }
                }
                break;
        }
    }

    @Override
    public void onMoreClick(int position) {
        clickPosition = position;
        Intent intent = new Intent(this, NewsCommentReplyListActivity.class);
        intent.putExtra("comment_id", commentList.get(position).getId());
        intent.putExtra("comment_count", commentList.get(position).getCommentsCount());
        intent.putExtra("click_pos", position);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        editTextBodyLayout = (LinearLayout)
                findViewById(R.id.editTextBodyLl);
        newsId = getIntent().getStringExtra("news_id");
        setTitle("评论");

        commentList = new ArrayList<>();
        adapter = new NewsCommentAdapter(this, commentList);
        adapter.setCommentListener(this);
        adapter.setMoreListener(this);
        setAdapter(adapter);
        commentEditText = (EmojiconEditText) findViewById(R.id.comment_et);
        sendCommentButton = (TextView) findViewById(R.id.send_comment_tv);
        sendCommentButton.setOnClickListener(this);

        // While the bar is showing, a touch on the list only hides it and is consumed, so that
        // touch does not scroll or click.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editTextBodyLayout.getVisibility() == View.VISIBLE) {
                    showInputBar(View.GONE, null);
                    return true;
                }
                return false;
            }
        });

        setupKeyboardListener();
        triggerAutoRefresh();
    }

    @Override
    protected void readError(String error, String url) {
        super.readError(error, url);
        // Turns the send button back on after a failed send, mirroring the reset in readSuccess.
        if (ApiUrls.SEND_COMMENT.equals(url)) {
            sendCommentButton.setClickable(true);
            sendCommentButton.setText("发送");
        }
    }

    @Override
    protected void readSuccess(String data, String url) {
        super.readSuccess(data, url);
        // Error views appear only for page 1. A later page that fails to parse, or carries a
        // non-"0000" event, changes nothing.
        if (url.equals(ApiUrls.NEWS_COMMENT_LIST)) {
            NewsCommentListBean mObject = JSONHelper.getObject(data,
                    NewsCommentListBean.class);
            if (mObject == null && pageCount == 1) {
                showError("加载失败，点击此处重新加载");
            } else if (mObject != null && !mObject.getEvent().equals("0000") && pageCount == 1) {
                showError(mObject.getMessage().toString());
            } else if (mObject != null && mObject.getEvent().equals("0000")) {
                if (pageCount == 1) {
                    commentList.clear();
                }
                commentList.addAll(mObject.getData().getCommentsList());
                adapter.notifyDataSetChanged();
                if (commentList.size() == 0) {
                    showError("暂时没有评论");
                }
            }
        } else if (ApiUrls.SEND_COMMENT.equals(url)) {
            // The button is restored before the response is checked, so every outcome unlocks it.
            sendCommentButton.setClickable(true);
            sendCommentButton.setText("发送");
            if (StringUtils.isEmpty(data)) {
                ToastUtils.showToast(context, "评论失败");
            } else {
                SendCommentBean sendCommentBean = JSONHelper.getObject(data, SendCommentBean.class);
                if (sendCommentBean == null) {
                    ToastUtils.showToast(context, "评论失败");
                } else if (!sendCommentBean.getEvent().equals("0000")) {
                    ToastUtils.showToast(context, sendCommentBean.getMessage().toString());
                } else {
                    // On success the pending comment gets the server id, is appended to the
                    // clicked row's replies, and that row's count goes up by one. Then the bar
                    // hides and only that row is redrawn. Any exception here still hides the bar.
                    try {
                        pendingComment.setCommentId(sendCommentBean.getData().getCommentId() + "");
                        commentList.get(clickedItem.getClickItemPosition()).getReplyList().add(pendingComment);
                        commentList.get(clickedItem.getClickItemPosition()).setCommentsCount(commentList.get(clickedItem.getClickItemPosition()).getCommentsCount() + 1);
                        clickedItem.setClickCommentPosition(clickedItem.getClickCommentPosition());
                        showInputBar(View.GONE, clickedItem);
                        adapter.notifyItemChanged(clickedItem.getClickItemPosition());
                    } catch (Exception e) {
                        showInputBar(View.GONE, clickedItem);
                    }
                    // Runs after both the success and the exception path, so a sent text never
                    // comes back as a draft.
                    draftText = "";
                    commentEditText.setText("");
                }
            }
        }
    }
}
