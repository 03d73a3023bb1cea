/*
 * Lists the paged replies to one comment, whose id arrives as the "comment_id" extra, and lets a
 * logged-in user delete their own reply or answer someone else's. selectedPosition ties a tap to
 * the later send and to the success handler that builds the new row. replyCount is taken from each
 * list response and adjusted locally on send and delete. It is shown in the title and handed back
 * on back press.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.NewsCommentReplyBean;
import com.cytalix.tutor.bean.SendCommentBean;
import com.cytalix.tutor.ui.adapter.CommentReplyAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.KeyboardHeightHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Replies to one comment. On back it returns the reply count to NewsCommentListActivity.
 */
public class NewsCommentReplyListActivity extends BaseSmartRefreshRecyclerViewActivity implements CommentReplyAdapter.OnReplyClickListener {
    private Context context;
    private List<NewsCommentReplyBean.NewsCommentReplyData.NewsCommentReplyItem>
            replyList;
    private CommentReplyAdapter adapter;
    private String commentId;
    private EmojiconEditText replyEditText;
    private LinearLayout replyInputLayout;
    private TextView sendButton;
    /**
     * Index of the last tapped reply. Both the send button and a successful send read replyList at
     * this index.
     */
    private int selectedPosition;
    /**
     * A new dialog is built on every delete prompt; this field holds the latest so its listeners
     * can dismiss it.
     */
    private Dialog deleteDialog;
    /**
     * Reply total from the server's list response, raised by one on each successful send and
     * lowered by one on each confirmed delete.
     */
    private int replyCount;

    /**
     * Builds a centred dialog 80% of the screen wide, for example 864 px on a 1080 px screen.
     * Cancel only dismisses it, and the delete button gets a handler only when a listener is
     * passed.
     */
    private void showDeleteDialog(View.OnClickListener listener) {
        deleteDialog = new Dialog(context, R.style.common_dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(dialogView);
        deleteDialog.setCanceledOnTouchOutside(true);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        window.setAttributes(params);
        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        if (listener != null) {
            dialogView.findViewById(R.id.delete_tv).setOnClickListener(listener);
        }
        deleteDialog.show();
    }

    @Override
    public void onReplyClick(int position) {
        this.selectedPosition = position;
        if (!UserSession.redirectByLoginState(context)) {
            // own replies can be deleted, others can be answered
            if (replyList.get(selectedPosition).getUserId().equals(UserSession.getUserId(context))) {
                showDeleteDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonMap map = new CommonMap(context);
                        final NewsCommentReplyBean.NewsCommentReplyData.NewsCommentReplyItem deletedItem = replyList.get(selectedPosition);
                        map.put("commentsId", deletedItem.getId());
                        // The dialog closes straight away. The row is removed only if the server
                        // answers with event "0000", and the row removed is the reply chosen here.
                        HttpUtils.postRequest(context, ApiUrls.DELETE_COMMENT, map, new StringCallback() {
                            @Override
                            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                                if (!StringUtils.isEmpty(s)) {
                                    CommonConfirmBean commonConfirmBean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                    if (commonConfirmBean != null && commonConfirmBean.getEvent().equals("0000")) {
                                        replyList.remove(deletedItem);
                                        // The pre-decrement puts the new total in the title; for
                                        // example 5 replies become "4条回复".
                                        setTitle(--replyCount + "条回复");
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        // Runs right after the request is queued, before any response arrives.
                        deleteDialog.dismiss();
                    }
                });
            } else {
                // The answer branch shows the bar with a hint built from the reply's nickname,
                // then makes the field focusable and opens the keyboard.
                replyEditText.setHint("回复" + replyList.get(position).getNickName() + ":");
                replyInputLayout.setVisibility(View.VISIBLE);
                replyEditText.setFocusable(true);
                replyEditText.setFocusableInTouchMode(true);
                replyEditText.requestFocus();
                showKeyboard(replyEditText);
            }
        }
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(context);
        map.put("commentsId", commentId);
        map.put("size", "20");
        map.put("page", pageCount + "");
        sendHttpPostRequest(ApiUrls.COMMENT_REPLY_LIST, map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_comment_list;
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap map = new CommonMap(context);
        map.put("commentsId", commentId);
        map.put("size", "20");
        map.put("page", pageCount + "");
        sendHttpPostRequest(ApiUrls.COMMENT_REPLY_LIST, map);
    }

    /**
     * Hands back the server's reply count (kept up with sends and deletes here) and the row index
     * it received, so the comment list can update that row's count. It always reports RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, NewsCommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("comment_count", replyCount);
        // Passes back the row index it was started with, or 0 when the extra is absent.
        bundle.putInt("click_pos", getIntent().getIntExtra("click_pos", 0));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a comment id only an error is shown. No list, adapter, refresh or listeners are
        // set up in that case.
        super.onCreate(savedInstanceState);
        context = this;
        replyInputLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);
        replyEditText = (EmojiconEditText) findViewById(R.id.comment_et);
        sendButton = (TextView) findViewById(R.id.send_comment_tv);
        commentId = getIntent().getStringExtra("comment_id");
        if (StringUtils.isEmpty(commentId)) {
            showError("评论不存在");
        } else {
            replyList = new ArrayList<>();
            adapter = new CommentReplyAdapter(context,replyList);
            adapter.setReplyListener(this);
            setAdapter(adapter);
            triggerAutoRefresh();
            // Sends to the reply at selectedPosition, using that reply's newsTimesId and id, and
            // locks the button until readSuccess or readError unlocks it.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonMap map = new CommonMap(context);
                    map.put("content",replyEditText.getText().toString());
                    map.put("newsTimesId",replyList.get(selectedPosition).getNewsTimesId());
                    map.put("commentsId",replyList.get(selectedPosition).getId());
                    sendButton.setText("发送中");
                    sendButton.setClickable(false);
                    sendHttpPostRequest(ApiUrls.SEND_COMMENT, map);
                }
            });
            // Hides the input bar but returns false, so the touch still reaches the list and
            // scrolling goes on.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (replyInputLayout.isShown()) {
                        replyInputLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            KeyboardHeightHelper heightHelper = new KeyboardHeightHelper(this);
            // Closing the keyboard also hides the input bar.
            heightHelper.setKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {
                @Override
                public void onKeyboardChanged(boolean keyboardOpen, int keyboardHeight) {
                    if (!keyboardOpen) {
                        replyInputLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void readError(String error, String url) {
        super.readError(error, url);
        // Unlocks the send button after a failed send, the same reset readSuccess does.
        if (ApiUrls.SEND_COMMENT.equals(url)) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
        }
        if (pageCount == 0) {
            showError("加载失败，点击此处重新加载");
        }
    }

    @Override
    protected void readSuccess(String data, String url) {
        super.readSuccess(data, url);
        // A successful send adds a local row built from the stored user info, targeting the reply
        // at selectedPosition, with the current time and the id returned by the server. Without
        // stored user info nothing is added and the count stays the same.
        if (ApiUrls.SEND_COMMENT.equals(url)) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
            if (StringUtils.isEmpty(data)) {
                ToastUtils.showToast(context, "评论失败");
            } else {
                SendCommentBean sendCommentBean = JSONHelper.getObject(data, SendCommentBean.class);
                if (sendCommentBean == null) {
                    ToastUtils.showToast(context, "评论失败");
                } else if (!sendCommentBean.getEvent().equals("0000")) {
                    ToastUtils.showToast(context, sendCommentBean.getMessage().toString());
                } else {
                    LoginBean.DataBean.UserInfoBean userInfoBean = UserSession.getUserInfo(context);
                    if (userInfoBean != null) {
                        NewsCommentReplyBean.NewsCommentReplyData.NewsCommentReplyItem commentReplyItem = new NewsCommentReplyBean.NewsCommentReplyData.NewsCommentReplyItem();
                        commentReplyItem.setTemporary(userInfoBean.getTemporary() + "");
                        commentReplyItem.setTargetName(replyList.get(selectedPosition).getUserName() + "");
                        commentReplyItem.setTargetNickName(replyList.get(selectedPosition).getNickName() + "");
                        commentReplyItem.setTargetId(replyList.get(selectedPosition).getUserId() + "");
                        commentReplyItem.setFavors(0);
                        commentReplyItem.setUserName(userInfoBean.getUserName() + "");
                        commentReplyItem.setNickName(userInfoBean.getNickName() + "");
                        commentReplyItem.setPortrait(userInfoBean.getPortrait() + "");
                        commentReplyItem.setUserId(userInfoBean.getUserId());
                        commentReplyItem.setContent(replyEditText.getText().toString() + "");
                        commentReplyItem.setFavorsCount(0);
                        commentReplyItem.setNewsTimesId(replyList.get(selectedPosition).getNewsTimesId());
                        commentReplyItem.setTargetCommentsId(replyList.get(selectedPosition).getId());
                        commentReplyItem.setTime(System.currentTimeMillis());
                        commentReplyItem.setId(sendCommentBean.getData().getCommentId());
                        // The new reply goes at the end of the list and is not placed next to its
                        // target.
                        replyList.add(commentReplyItem);
                        adapter.notifyDataSetChanged();
                        replyEditText.setText("");
                        replyEditText.setSelection(0);
                        replyInputLayout.setVisibility(View.GONE);
                        setTitle(++replyCount + "条回复");

                    }
                }
            }
        } else {
            // Any URL other than SEND_COMMENT is handled as a reply list page. An empty body or an
            // unparsable one shows an error only on page 1, while a non-"0000" event shows the
            // server message on any page.
            if (StringUtils.isEmpty(data) && pageCount == 1) {
                showError("加载失败，点击此处重新加载");
            } else {
                NewsCommentReplyBean mObject = JSONHelper.getObject(data, NewsCommentReplyBean.class);
                if (mObject == null) {
                    if (pageCount == 1) {
                        showError("加载失败，点击此处重新加载");
                    }
                } else if (!mObject.getEvent().equals("0000")) {
                    showError(mObject.getMessage().toString());
                } else {
                    // The count is overwritten from every page's response, so local changes from
                    // sends and deletes are replaced on the next load.
                    replyCount = mObject.getData().getRepayCount();
                    setTitle(replyCount+"条回复");
                    if (pageCount == 1) {
                        replyList.clear();
                    }
                    replyList.addAll(mObject.getData().getReplyList());
                    adapter.notifyDataSetChanged();
                    if (replyList.size() == 0) {
                        showError("暂时没有回复");
                    }
                }
            }
        }
    }
}
