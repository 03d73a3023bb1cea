/*
 * Runs a paged social feed backed by a RecyclerView. Each page is parsed on a single-thread
 * executor, first from a preference cache and then from the server, and the result goes to a
 * main-thread Handler that merges it into the adapter's list. On page 1 the Handler puts locally
 * published items ahead of server rows. Row actions (delete, favor, follow, comment) first store
 * the row index, then send a POST request. readSuccess picks the answer apart by URL and updates
 * that stored row. Audio rows play through a bound MP3PlayerService whose callbacks write progress
 * into the playing bean. A global layout listener detects the soft keyboard and scrolls the
 * commented item to sit just above the comment input.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.CytaLixApplication;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AnswerEvaluateBean;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.MilieuListBean;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.bean.SendCommentBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.listener.MilieuListView;
import com.cytalix.tutor.player.MP3PlayerBinder;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.ui.activity.UserFansListActivity;
import com.cytalix.tutor.ui.activity.FriendSearchActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.cytalix.tutor.ui.activity.QuestionDetailActivity;
import com.cytalix.tutor.ui.activity.WitterDetailActivity;
import com.cytalix.tutor.ui.adapter.MilieuAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.FrequencyView;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.helper.ContextHelper;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.BitmapUtils;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own Runnable, so the executor can run run() to parse whatever JSON is currently in
 * milieuJson. It also implements the adapter's row callbacks, which all report through the same
 * fragment state.
 */
public class MilieuFragment extends SmartRefreshRecyclerFragment implements View.OnClickListener, MilieuListView,
        MilieuAdapter.ItemDeleteListener,
        MilieuAdapter.CommentListener, MilieuAdapter.FavorListener, MilieuAdapter.FollowListener, Runnable {

    /**
     * Concatenation makes this the fixed preference key "MILIEU_JSON_1". run() writes the page-1
     * JSON under it, and loadCache reads it back when the view is created.
     */
    private final String cacheKey = "MILIEU_JSON_" + 1;
    /**
     * Items published locally in this session. The handler adds them ahead of server data on
     * every page-1 parse. Entries are replaced by dynamic UUID and removed when their publish state
     * reaches 2.
     */
    public static List<MilieuBean> milieuList;
    private LinearLayout loginLayout;
    private Button loginButton;
    /**
     * Index into dataList that the row callbacks set before sending a request. readSuccess looks
     * the row up by this index when the answer arrives, so the index must still point at the same
     * row by then.
     */
    int clickedPosition;
    /**
     * Bean of the row whose audio is playing or was last played. The service callbacks,
     * BufferingListener and the share answer all read or write it.
     */
    MilieuBean playingBean;
    private static final int INVALID_POSITION = -1;
    /**
     * Also used as page number 1, as handler code 1 (auto refresh) and as the handler's arg2 flag
     * that marks a page-1 parse.
     */
    private static final int FIRST_POSITION = 1;
    private Context context;
    private CommonDialog deleteDialog;
    /**
     * This same list instance is handed to the adapter. It is always changed in place and then the
     * adapter is notified, and it is never replaced.
     */
    private List<MilieuBean> dataList;
    private List<MilieuBean> cacheList;
    /**
     * JSON text for the next parse. loadCache and readSuccess write it on the main thread, and
     * run() reads it on the executor thread.
     */
    private String milieuJson;
    /**
     * A single thread makes parses run one at a time, in the order their answers arrived.
     */
    private ExecutorService executor;
    private MilieuAdapter adapter;

    private RelativeLayout playWindow;

    private TextView playTimeText;
    private FrequencyView frequencyView;
    private ImageView closeIcon;
    /**
     * Set when the user closes the play window. While it is true, the progress callback stops
     * showing the window again, until a new play or a reset clears it.
     */
    private boolean playWindowClosed;
    private ContextHelper contextHelper;
    private EmojiconEditText commentEditText;
    /**
     * Pixel distance from the bottom of the clicked comment row to the bottom of its item.
     * measureCommentHeights computes it and calculateCommentOffset adds it.
     */
    private int commentOffset;
    private int rootHeight;
    private int itemHeight;
    private TextView sendCommentText;
    private CommentClickEvent clickedItem;
    private LinearLayoutManager cachedLayoutManager;
    CommonDialog followSuccessDialog;
    private CommonDialog auditDialog;
    private CommonDialog unauthDialog;
    /**
     * Last visible-frame height difference seen by the layout listener. The listener acts only
     * when a new value differs from this one.
     */
    private int keyboardHeight;
    private int editBodyHeight;
    private FrameLayout bodyLayout;

    private LinearLayout editTextBody;

    /**
     * The order matters here. The adapter is bound to dataList before loadCache queues a parse, so
     * that the handler's result lands in the list the adapter shows. loadCache also relies on
     * onViewCreated having created the executor first.
     */
    private void initView(View view) {

        loginLayout = view.findViewById(R.id.login_layout);
        loginButton = view.findViewById(R.id.login_btn);
        playWindow = view.findViewById(R.id.play_window);
        frequencyView = view.findViewById(R.id.fre_view);
        editTextBody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        frequencyView.start(100);
        closeIcon = view.findViewById(R.id.ic_close);
        commentEditText = view.findViewById(R.id.comment_et);
        sendCommentText = view.findViewById(R.id.send_comment_tv);
        sendCommentText.setOnClickListener(this);
        playTimeText = view.findViewById(R.id.play_time_tv);
        cacheList = new ArrayList<>();
        dataList = new ArrayList<>();
        adapter = new MilieuAdapter(context, dataList);
        adapter.setCommentListener(this);
        setAdapter(adapter);
        initDialogs();
        loadCache();
        adapter.setFavorListener(this);
        adapter.setFollowListener(this);
        adapter.setItemDeleteListener(this);
        adapter.setMilieuListener(this);
        // Pauses rather than stops, and marks the bean with state 3. In onPlayClick, tapping the
        // same row in state 3 resumes playback instead of starting again.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playWindow.setVisibility(View.GONE);
                playWindowClosed = true;
                playerService.pause();
                playingBean.setPlayState(3);
                playingBean.setProgress(0);
                ((MainActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                adapter.notifyItemChanged(playingPosition);
            }
        });

        // While the comment input is open, the first touch on the list only closes it and consumes
        // the event, so that touch neither scrolls nor clicks a row.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editTextBody.getVisibility() == View.VISIBLE) {
                    setCommentInputVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        initBodyLayout(view);
        loginButton.setOnClickListener(this);
        // The login prompt shows only when there is no session token. onResume checks this again
        // each time the fragment returns.
        loginLayout.setVisibility(StringUtils.isEmpty(UserSession.getToken(context)) ? View.VISIBLE : View.GONE);
    }

    // Scroll offset that keeps the clicked item just above the comment input
    private int calculateCommentOffset(CommentClickEvent clickedItem) {
        // Worked example: root 1920, item 400, keyboard 800, edit body 120, and 46dp at density 3
        // is 138. That gives 1920-400-800-120-138 = 462 px from the list top.
        int yOffset;
        if (clickedItem == null) {
            yOffset = 0;
        } else {
            yOffset = rootHeight - itemHeight - keyboardHeight - editBodyHeight - DensityUtils.dp2px(context, 46);
            // For a reply to a comment, adding commentOffset moves the item down, so the clicked
            // comment row meets the input instead of the item's bottom edge.
            if (clickedItem.isClickCommentItem()) {
                yOffset = yOffset + commentOffset;
            }
        }
        return yOffset;
    }

    /**
     * Detects the soft keyboard from changes in the window's visible frame, because the layout
     * fires whenever the keyboard opens or closes.
     */
    private void initBodyLayout(View view) {
        bodyLayout = view.findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        bodyLayout.getWindowVisibleDisplayFrame(r);
                        int statusBarHeight = DensityUtils.getStatusBarHeight(context);
                        int screenHeight = bodyLayout.getRootView().getHeight();
                        // Pins the top edge to the status bar height, so the difference below
                        // always counts the status bar in the same way.
                        if (r.top != statusBarHeight) {
                            r.top = statusBarHeight;
                        }
                        // Worked example: root 1920, visible bottom 1120 and top 72 give a visible
                        // height of 1048, so the difference is 872.
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        if (heightDifference != keyboardHeight) {
                            keyboardHeight = heightDifference;
                            rootHeight = screenHeight;
                            editBodyHeight = editTextBody.getHeight();
                            // A difference below a third of the root height counts as the keyboard
                            // being hidden. With a root of 1920 the cut is 640: a difference of
                            // 872 scrolls the clicked item, while 72 closes the input.
                            if (heightDifference < rootHeight / 3) {
                                setCommentInputVisible(View.GONE, null);
                            } else {
                                // Scrolls only after measureCommentHeights has cached the layout
                                // manager and a comment target exists.
                                if (cachedLayoutManager != null && clickedItem != null) {
                                    cachedLayoutManager.scrollToPositionWithOffset(clickedItem.getClickItemPosition(), calculateCommentOffset(clickedItem));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Must run while the clicked item is on screen. If the item is off screen, itemView is null
     * and itemHeight and commentOffset keep their previous values.
     */
    private void measureCommentHeights(CommentClickEvent clickedItem) {
        if (clickedItem != null) {
            if (cachedLayoutManager == null) {
                cachedLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
            int first = cachedLayoutManager.findFirstVisibleItemPosition();
            // Layout manager children are indexed from the first visible row. For example, adapter
            // position 7 with first visible 5 gives child 2.
            View itemView = cachedLayoutManager.getChildAt(clickedItem.getClickItemPosition() - first);
            if (itemView != null) {
                itemHeight = itemView.getHeight();
            }
            if (clickedItem.isClickCommentItem() && itemView != null) {
                CommentView commentView = (CommentView) itemView.findViewById(R.id.comment_list);
                if (commentView != null) {
                    View commentItem = commentView.getChildAt(clickedItem.getClickCommentPosition());
                    if (commentItem != null) {
                        commentOffset = 0;
                        // Walks up from the comment row to the item view, adding at each level the
                        // gap between the child's bottom and its parent's height. Example: a
                        // comment ending at 60 inside a 200 px CommentView adds 140, and a
                        // CommentView ending at 350 inside a 400 px item adds 50, for 190 in
                        // total.
                        while (true) {
                            int bottom = commentItem.getBottom();
                            commentItem = (View) commentItem.getParent();
                            if (commentItem != null) {
                                commentOffset += (commentItem.getHeight() - bottom);
                            }
                            if (commentItem == null || commentItem == itemView) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call. The list row is removed only later, in readSuccess for
     * DELETE_DYNAMIC, and that step uses clickedPosition, which onDeleteClick sets before calling
     * this.
     */
    private void showDeleteDialog(final int position) {
        deleteDialog = new CommonDialog(context);
        deleteDialog.setDialogTitle("确定删除？");
        deleteDialog.setNegativeText("取消");
        deleteDialog.setPositiveText("确定");
        deleteDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMap maps = new CommonMap(context);
                maps.put("dynamicsId", dataList.get(position).getXid());
                sendHttpPostRequest(ApiUrls.DELETE_DYNAMIC, maps);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    ServiceConnection playerConnection;
    private MP3PlayerService playerService;
    private MP3PlayerBinder playerBinder;

    /**
     * Starts the service so it keeps running apart from any binding, and prepares the connection
     * that bindPlayerService then uses to bind.
     */
    private void startPlayerService() {
        CytaLixApplication.getApplicationContext().startService(new Intent(context, MP3PlayerService.class));
        playerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                playerBinder = (MP3PlayerBinder) service;
                // attachController returns the service instance that onPlayClick drives. The
                // callbacks below write into playingBean and refresh the row at playingPosition.
                playerService = playerBinder.attachController(new MessageView() {
                    @Override
                    public void showEmpty() {
                        ((MainActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        playingBean.setPlayState(3);
                        playingBean.setProgress(0);
                        playWindow.setVisibility(View.GONE);
                        playWindowClosed = false;
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showCount(int duration) {
                        // Duration is stored as a string. BufferingListener parses it back to turn
                        // a buffering percent into a buffered amount.
                        playingBean.setDuration(duration + "");
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessage(String remaining) {
                        playingBean.setRemainTime(remaining);
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessageWithCode(String remaining, int progress) {
                        playingBean.setRemainTime(remaining);
                        playingBean.setProgress(progress);
                        adapter.notifyItemChanged(playingPosition);
                        if (!playWindowClosed) {
                            // Recomputed on every progress tick: the window is hidden while the
                            // playing row is on screen and shown once that row scrolls away,
                            // unless the user has closed it.
                            playWindow.setVisibility(isPlayingItemVisible(recyclerView) ? View.GONE : View.VISIBLE);
                        }
                        playTimeText.setText(remaining);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

    }

    /**
     * Reads the cached page JSON and parses it on the executor, so a cached feed can appear before
     * the first server answer.
     */
    private void loadCache() {
        milieuJson = PreferenceUtils.getString(context, cacheKey);
        executor.execute(this);
    }

    /**
     * Message codes sent by run() and onBusEvent: -1 refreshes the whole adapter, 2 puts the
     * parsed page (msg.obj) into dataList and refreshes the whole adapter, FIRST_POSITION (1)
     * starts an auto refresh, -2 toasts msg.obj, and -3 shows the empty placeholder when dataList
     * is empty. Each code's sender and the branch here must be changed together.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == -1) {
                adapter.notifyDataSetChanged();
            } else if (msg.arg1 == FIRST_POSITION) {
                autoRefresh();
            } else if (msg.arg1 == 2) {
                // A page-1 parse rebuilds the list with the locally published items first,
                // followed by the server rows. Later pages only append to the end.
                if (msg.arg2 == FIRST_POSITION) {
                    dataList.clear();
                    dataList.addAll(milieuList);
                }
                if (msg.obj != null) {
                    dataList.addAll((List<MilieuBean>) msg.obj);
                }
                adapter.notifyDataSetChanged();
            } else if (msg.arg1 == -2) {
                ToastUtils.showToast(context, (String) msg.obj);
            } else if (msg.arg1 == -3 && dataList.isEmpty()) {
                showError("这里什么也没有", R.mipmap.ic_placeholder_none);
            }
        }
    };

    /**
     * The null checks make each dialog get built only once. onItemClick and onClick both reuse
     * them.
     */
    private void initDialogs() {
        if (auditDialog == null) {
            auditDialog = new CommonDialog(context);
            auditDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            auditDialog.setPositiveText("知道了");
            auditDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditDialog.dismiss();
                }
            });
        }
        if (unauthDialog == null) {
            unauthDialog = new CommonDialog(context);
            unauthDialog.setDialogTitle("留海是真实的海归圈子，您尚未认证或认证已过期");
            unauthDialog.setPositiveText("去认证");
            unauthDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, IdentityAuditActivity.class));
                    unauthDialog.dismiss();
                }
            });
            unauthDialog.setNegativeText("取消");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_milieu;
    }

    @Override
    public void onDeleteClick(int position) {
        clickedPosition = position;
        this.showDeleteDialog(position);
    }

    /**
     * Rows with an empty xid are ignored. A favor state of "0" sends ADD_FAVOR and any other value
     * sends CANCEL_FAVOR, each with the same three keys.
     */
    @Override
    public void onFavorClick(int position, MilieuBean bean) {
        if (!StringUtils.isEmpty(dataList.get(position).getXid())) {
            clickedPosition = position;
            if (bean.getFavorState().equals("0")) {
                CommonMap maps = new CommonMap(context);
                maps.put("dynamicsId", bean.getXid());
                maps.put("type", bean.getType());
                maps.put("userId", bean.getUserId());
                sendHttpPostRequest(ApiUrls.ADD_FAVOR, maps);
            } else {
                CommonMap maps = new CommonMap(context);
                maps.put("dynamicsId", bean.getXid());
                maps.put("userId", bean.getUserId());
                maps.put("type", bean.getType());
                sendHttpPostRequest(ApiUrls.CANCEL_FAVOR, maps);
            }
        }
    }

    /**
     * Stores the target and measures the item before the keyboard opens, so the layout listener
     * has fresh heights when it scrolls. Showing the input requires a non-null clickedItem.
     */
    public void setCommentInputVisible(int visible, CommentClickEvent clickedItem) {
        this.clickedItem = clickedItem;
        editTextBody.setVisibility(visible);
        if (visible == View.VISIBLE) {
            ((MainActivity) context).setTabLayoutHidden(true);
        } else {
            ((MainActivity) context).setTabLayoutHidden(false);
        }
        measureCommentHeights(clickedItem);
        if (View.VISIBLE == visible) {
            commentEditText.requestFocus();
            //弹出键盘
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // A saved draft is restored only when it was stored for the same item position.
            // Otherwise the field is cleared and, if the target comment has a nickname, a reply
            // hint naming that nickname is shown.
            if (pendingCommentPosition == clickedItem.getClickItemPosition() && StringUtils.isNotEmpty(pendingCommentText)) {
                commentEditText.setText(pendingCommentText);
            } else {
                if (StringUtils.isNotEmpty(clickedItem.getCommentBean().getNickName())) {
                    commentEditText.setText("");
                    commentEditText.setHint("回复" + clickedItem.getCommentBean().getNickName() + "：");
                } else {
                    commentEditText.setText("");
                }
            }
            commentEditText.setSelection(commentEditText.getText().length());
        } else if (View.GONE == visible) {
            // On close, non-empty text that differs from the saved draft becomes the new draft for
            // clickedPosition. Empty text leaves the older draft in place.
            if (StringUtils.isNotEmpty(commentEditText.getText().toString())) {
                if (!pendingCommentText.equals(commentEditText.getText().toString())) {
                    pendingCommentText = commentEditText.getText().toString();
                    pendingCommentPosition = clickedPosition;
                }
            }
            commentEditText.setHint("");
            ((MainActivity) context).hideKeyboardForToken(editTextBody.getWindowToken());
        }
    }

    /**
     * Draft text and the item position it belongs to, kept across closing and reopening the input.
     */
    private String pendingCommentText = "";
    private int pendingCommentPosition = -1;
    /**
     * Local copy of the comment being sent. It is added to the row only when SEND_COMMENT
     * succeeds.
     */
    private CommentBean pendingComment;
    /** The clicked item the pending comment was sent for; closing the input does not clear it. */
    private CommentClickEvent pendingCommentItem;

    /**
     * Switching tabs pauses any playing audio and hides the play window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(MainActivity.ActivityTabEvent event) {
        resetPlayState();
    }

    /**
     * Publish state 1 inserts a new local row at the top. Any other state updates the existing row
     * whose UUID matches, and state 2 also drops that item from milieuList, so later page-1 parses
     * no longer put it first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPublished(DynamicPublishBean dynamicEvent) {
        if (dynamicEvent != null) {
            if (dynamicEvent.getPublishState() != 1) {
                // Server rows have no UUID and are skipped. The loop stops at the first matching
                // row.
                for (int i = 0; i < dataList.size(); i++) {
                    if (StringUtils.isNotEmpty(dataList.get(i).getDynamicUUID())) {
                        if (dataList.get(i).getDynamicUUID().equals(dynamicEvent.getDynamicUUID())) {
                            dataList.get(i).setPublishState(dynamicEvent.getPublishState());
                            dataList.get(i).setXid(dynamicEvent.getDynamicsId());
                            dataList.get(i).setExtId(dynamicEvent.getExtId());
                            // For type "6", play and cover URLs replace the row's values only when
                            // the event carries them.
                            if (dataList.get(i).getType().equals("6")) {
                                if (StringUtils.isNotEmpty(dynamicEvent.getPlayUrl())) {
                                    dataList.get(i).setVideoUrl(dynamicEvent.getPlayUrl());
                                }
                                if (StringUtils.isNotEmpty(dynamicEvent.getCoverUrl())) {
                                    dataList.get(i).setImgUrlZip(dynamicEvent.getCoverUrl());
                                }
                            }
                            if (StringUtils.isNotEmpty(dynamicEvent.getUrl())) {
                                dataList.get(i).setUrl(dynamicEvent.getUrl());
                            }

                            if (dynamicEvent.getPublishState() == 2) {
                                Iterator<MilieuBean> it = milieuList.iterator();
                                while (it.hasNext()) {
                                    MilieuBean x = it.next();
                                    if (x.getDynamicUUID().equals(dynamicEvent.getDynamicUUID())) {
                                        it.remove();
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (dataList.size() == 0) {
                                showError("这里什么都没有", R.mipmap.ic_placeholder_none);
                            }
                            break;
                        }
                    }
                }
            }else {
                ((MainWitterFragment) this.getParentFragment()).selectPage(0, 1);
                startActivity(new Intent(context, MainActivity.class));
                LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(context);
                MilieuBean milieuBean = new MilieuBean();
                milieuBean.setUserId(UserSession.getUserId(context));
                milieuBean.setNickName(userInfo.getNickName() + "");
                milieuBean.setUserName(userInfo.getUserName() + "");
                milieuBean.setMemberUrls(userInfo.getMemberUrls());
                milieuBean.setContent(dynamicEvent.getContent() + "");
                milieuBean.setRole(UserSession.getRole(context) + "");
                milieuBean.setRoleExt(userInfo.getRoleExt() + "");
                milieuBean.setSize(dynamicEvent.getSize() + "");
                milieuBean.setTimestamp(userInfo.getTemporary() + "");
                milieuBean.setSortId("-1");
                milieuBean.setPreStatus(UserSession.getUserInfo(context).getPreStatus() + "");
                milieuBean.setPortrait(userInfo.getPortrait() + "");
                milieuBean.setSchool(userInfo.getSchool() + "");
                milieuBean.setXid(dynamicEvent.getDynamicsId() + "");
                milieuBean.setSpecialty(userInfo.getSpecialty() + "");
                milieuBean.setType(dynamicEvent.getType());
                milieuBean.setFollowState("1");
                milieuBean.setFavorsList(new ArrayList<>());
                milieuBean.setCommentsList(new ArrayList<>());
                milieuBean.setDynamicUUID(dynamicEvent.getDynamicUUID() + "");
                milieuBean.setFavorState("0");
                milieuBean.setSubType(dynamicEvent.getLocation() + "");
                milieuBean.setPublishState(dynamicEvent.getPublishState());
                // This second setTimestamp call replaces the earlier one, so the row shows the
                // current time in milliseconds.
                milieuBean.setTimestamp(System.currentTimeMillis() + "");
                milieuBean.setFlagCode(UserSession.getUserInfo(context).getFlagCode());
                // Media fields depend on the type. Type "6" uses the local cover, and its video
                // comes from the play URL once extId is set, otherwise from the local file path.
                if (milieuBean.getType().equals("6")) {
                    milieuBean.setImgUrlZip(dynamicEvent.getLocalCoverPath());
                    milieuBean.setImgUrl(dynamicEvent.getLocalCoverPath());
                    if (StringUtils.isNotEmpty(dynamicEvent.getExtId())) {
                        milieuBean.setVideoUrl(dynamicEvent.getPlayUrl());
                    } else {
                        milieuBean.setVideoUrl(dynamicEvent.getLocalVideoPath());
                    }
                } else if (milieuBean.getType().equals("5")) {
                    StringBuffer buffer = new StringBuffer();
                    // Joins the selected image paths with commas. For example, three paths a, b
                    // and c give "a,b,c".
                    for (int i = 0; i < dynamicEvent.getSelectedImageList().size(); i++) {
                        buffer.append(dynamicEvent.getSelectedImageList().get(i).path);
                        if (i != dynamicEvent.getSelectedImageList().size() - 1) {
                            buffer.append(",");
                        }
                    }
                    milieuBean.setImgUrlZip(buffer.toString());
                    milieuBean.setImgUrl(buffer.toString());
                } else if (milieuBean.getType().equals("8")) {
                    milieuBean.setArticleContent(dynamicEvent.getDesc());
                    milieuBean.setImgUrlZip(dynamicEvent.getArticleThumbnail());
                    milieuBean.setImgUrl(dynamicEvent.getArticleThumbnail());
                    milieuBean.setUrl(dynamicEvent.getUrl());
                    milieuBean.setDesc(dynamicEvent.getTitle());
                    milieuBean.setExtId(dynamicEvent.getExtId());
                } else if (milieuBean.getType().equals("9")) {
                    milieuBean.setContent(dynamicEvent.getContent());
                    milieuBean.setImgUrlZip(dynamicEvent.getArticleThumbnail());
                    milieuBean.setImgUrl(dynamicEvent.getArticleThumbnail());
                    milieuBean.setExtId(dynamicEvent.getExtId());
                    milieuBean.setUrl(dynamicEvent.getUrl());
                    milieuBean.setDesc(dynamicEvent.getTitle());
                } else if (milieuBean.getType().equals("10")) {
                    milieuBean.setDesc(dynamicEvent.getTitle());
                    milieuBean.setImgUrlZip(dynamicEvent.getArticleThumbnail());
                    milieuBean.setImgUrl(dynamicEvent.getArticleThumbnail());
                    // For type "10" the row's userId is overwritten with the event's extId.
                    milieuBean.setUserId(dynamicEvent.getExtId());
                    milieuBean.setUrl(dynamicEvent.getUrl());
                    milieuBean.setExtId(dynamicEvent.getExtId());
                }
                // Removes any earlier entry with the same UUID before adding, so milieuList holds
                // at most one bean per UUID.
                Iterator<MilieuBean> it = milieuList.iterator();
                while (it.hasNext()) {
                    MilieuBean x = it.next();
                    if (x.getDynamicUUID().equals(milieuBean.getDynamicUUID())) {
                        it.remove();
                    }
                }
                milieuList.add(milieuBean);
                dataList.add(0, milieuBean);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * The type must parse as an integer or parseInt throws. Types not listed here do nothing.
     */
    @Override
    public void onItemClick(MilieuBean bean) {
        String returneesStatus = UserSession.getReturneesStatus(context);
        switch (Integer.parseInt("" + bean.getType())) {
            case 0:
                // Status "1" shows the audit dialog and "0" or "3" shows the authentication
                // dialog. Any other status does nothing for type 0.
                if (returneesStatus.equals("1")) {
                    auditDialog.show();
                } else if (returneesStatus.equals("0") || returneesStatus.equals("3")) {
                    unauthDialog.show();
                }
                break;
            case 2:
            case 3:
                Intent intent1 = new Intent(context, LiveDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("live_id", bean.getExtId());
                // Types 2 and 3 open the live detail with source "2", while type 7 opens it with
                // source "1".
                bundle1.putString("source", "2");
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case 7:
                Intent intent2 = new Intent(context, LiveDetailActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("live_id", bean.getExtId());
                bundle2.putString("source", "1");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
        }
    }


    @Override
    public void onItemMoved(MilieuBean bean, int fromPosition, int toPosition) {
    }

    @Override
    public void onCommentClick(CommentClickEvent event) {
        clickedItem = event;
        clickedPosition = event.getClickItemPosition();
        setCommentInputVisible(View.VISIBLE, event);
    }

    /**
     * Delivered on the main thread. Adapter refreshes are routed through handler rather than
     * made here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventMessage event) {
        // Removes every row whose non-empty xid matches. Each removal posts its own code -1
        // refresh.
        if (event.getCode() == EventMessage.EVENT_DELETE_MILIEU) {
            MilieuBean timeLine = (MilieuBean) event.getData();
            Iterator<MilieuBean> it = dataList.iterator();
            while (it.hasNext()) {
                MilieuBean x = it.next();
                if (StringUtils.isNotEmpty(x.getXid()) && x.getXid().equals(timeLine.getXid())) {
                    it.remove();
                    Message message = new Message();
                    message.arg1 = -1;
                    handler.sendMessage(message);
                }
            }
        } else if (EventMessage.EVENT_CODE_REFRESH_USER_INFO == event.getCode()) {
            // Code FIRST_POSITION makes the handler start an auto refresh.
            Message message = new Message();
            message.arg1 = FIRST_POSITION;
            handler.sendMessage(message);
        }
    }

    int playingPosition = -1;

    /**
     * Inclusive range check against the visible rows. For example, first 3, last 6 and playing 5
     * returns true.
     */
    public boolean isPlayingItemVisible(RecyclerView view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (playingPosition <= last && playingPosition >= first) {
            return true;
        }
        return false;
    }

    @Override
    protected synchronized void onRefreshStart() {
        super.onRefreshStart();
        TCAgent.onEvent(context, "click_APP_Cytalix_home", "刷新");
        resetPlayState();
        CommonMap maps = new CommonMap(context);
        maps.put("page", loadedPage + "");
        maps.put("size", "20");
        // Location is added when user info exists. Any exception while reading it is swallowed, so
        // the list request is still sent.
        try {
            if (UserSession.getUserInfo(context) != null) {
                maps.put("latitude", UserSession.getUserInfo(context).getLat() + "");
                maps.put("longitude", UserSession.getUserInfo(context).getLng() + "");
            }
        } catch (Exception e) {

        }
        sendHttpPostRequest(ApiUrls.MILIEU_LIST, maps);
    }

    @Override
    public void onMoreCommentsClick(int position) {
        clickedPosition = position;
        if (Integer.parseInt("" + dataList.get(position).getType()) == 1) {
            startActivityForResult(QuestionDetailActivity.newMilieuIntent(context, dataList.get(position), position), 200);
        } else {
            startActivityForResult(WitterDetailActivity.newIntent(context, dataList.get(position), position), 200);
        }

    }

    @Override
    public void onItemReplaced(int position, MilieuBean bean) {
    }

    @Override
    public void onAttentionClick(int position) {
        // Follow state "0" sends FOLLOW_USER and "1" sends CANCEL_FOLLOW. Any other value sends
        // nothing.
        clickedPosition = position;
        // 关注
        if (dataList.get(position).getFollowState().equals("0")) {
            CommonMap maps = new CommonMap(context);
            maps.put("userId", dataList.get(position).getUserId());
            sendHttpPostRequest(ApiUrls.FOLLOW_USER, maps);
        } else if (dataList.get(position).getFollowState().equals("1")) {
            CommonMap maps = new CommonMap(context);
            maps.put("userId", dataList.get(position).getUserId());
            sendHttpPostRequest(ApiUrls.CANCEL_FOLLOW, maps);
        }
    }

    @Override
    protected boolean isNotifyOnSuccess() {
        return true;
    }

    @Override
    public void onPlayClick(final int position) {
        if (playWindow.isShown()) {
            playWindow.setVisibility(View.GONE);
        }
        playWindowClosed = false;
        final MilieuBean bean = dataList.get(position);

        // On the first tap playingPosition is -1, so the different-row branch runs. This
        // assignment gives that branch a bean to reset.
        if (playingBean == null) {
            playingBean = bean;
        }
        ((MainActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (playingPosition == position) {
            playingBean = bean;
            if (playingBean.getPlayState() == 0) {
                // The 500 ms delay runs the start code after the current click handling has
                // finished. The position and bean are captured as final for the delayed start.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playingPosition = position;
                        playerService.play(dataList.get(position).getAnswerUrl());
                        playerService.setOnBufferingUpdateListener(new BufferingListener());
                        playingBean.setPlayState(1);
                        playingBean.setLoading(true);
                        adapter.notifyItemChanged(position);
                    }
                }, 500);
            } else if (playingBean.getPlayState() == 1) {
                playerService.pause();
                playingBean.setPlayState(2);
                adapter.notifyItemChanged(position);
            } else if (playingBean.getPlayState() == 3) {
                playerService.resume();
                playingBean.setPlayState(1);
                adapter.notifyItemChanged(position);
            } else {
                playingBean.setPlayState(1);
                playerService.resume();
                adapter.notifyItemChanged(position);
            }

        } else {
            if (playerService != null) {
                playerService.stop();
                // Gives the stopped row its full duration again as remaining time, so it shows the
                // track length rather than where it stopped.
                if (playerService.getDuration() != 0) {
                    playingBean.setRemainTime(playerService.getDuration() + "");
                }
            }
            playingBean.setPlayState(0);
            playingBean.setBuffer(0);
            playingBean.setProgress(0);
            playingBean.setLoading(false);
            // Refreshes the old row now, with state 0. playingPosition changes only inside the
            // delayed runnable, so until then callbacks still target the old row.
            adapter.notifyItemChanged(playingPosition);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = position;
                    playingBean = bean;
                    playerService.play(dataList.get(position).getAnswerUrl());
                    playerService.setOnBufferingUpdateListener(new BufferingListener());
                    playingBean.setPlayState(1);
                    playingBean.setLoading(true);
                    adapter.notifyItemChanged(position);
                }
            }, 500);
        }

    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected synchronized void onLoadMoreStart() {
        super.onLoadMoreStart();
        if (UserSession.redirectByLoginState(context)) {
            finishLoading();
            return;
        }
        CommonMap maps = new CommonMap(context);
        maps.put("page", loadedPage + "");
        maps.put("size", "20");
        sendHttpPostRequest(ApiUrls.MILIEU_LIST, maps);
    }

    // Parses the cached or fetched list JSON off the main thread and posts the result to the handler
    @Override
    public void run() {
        // Only non-empty JSON is parsed.
        if (!StringUtils.isEmpty(milieuJson)) {
            if (StringUtils.isEmpty(milieuJson)) {
                if (dataList.size() == 1) {
                    Message message = new Message();
                    message.arg1 = -2;
                    handler.sendMessage(message);
                }
            } else {
                MilieuListBean entity = JSONHelper.getObject(milieuJson, MilieuListBean.class);
                // "0000" is the success event. On any other event a toast is shown, but only when
                // dataList holds exactly one row.
                if (!entity.getEvent().equals("0000")) {
                    if (dataList.size() == 1) {
                        Message message = new Message();
                        message.obj = entity.getMessage();
                        message.arg1 = -2;
                        handler.sendMessage(message);
                    }
                } else {
                    List<MilieuBean> items = entity.getData().getList();
                    Iterator<MilieuBean> it = items.iterator();
                    while (it.hasNext()) {
                        MilieuBean x = it.next();
                        // Type "7" rows from other users that have no video URL are dropped. The
                        // current user's own type "7" rows are kept.
                        if (x.getType().equals("7")) {
                            if (!x.getUserId().equals(UserSession.getUserId(context)) && StringUtils.isEmpty(x.getVideoUrl())) {
                                it.remove();
                            }
                        }
                    }
                    Message message = new Message();
                    message.obj = items;
                    message.arg1 = 2;
                    // Marks page-1 results, so the handler clears the list and puts local items
                    // first instead of appending.
                    message.arg2 = loadedPage == FIRST_POSITION ? FIRST_POSITION : 0;
                    handler.sendMessage(message);
                    if (loadedPage == FIRST_POSITION) {
                        adapter.setCurrentUserId(UserSession.getUserId(context));
                        // Only page-1 JSON is cached, so a cold start shows the first page.
                        PreferenceUtils.putString(context, cacheKey, milieuJson);
                    }

                    // An empty page also sends code -3, which shows the placeholder only if the
                    // list ends up empty.
                    if (items == null || items.isEmpty()) {
                        Message emptyMessage = new Message();
                        emptyMessage.obj = entity.getMessage();
                        emptyMessage.arg1 = -3;
                        handler.sendMessage(emptyMessage);
                    }
                }

            }
        }
    }


    /**
     * Turns buffering percent into a buffered amount on the bean's duration scale. Example:
     * duration "120" at 45 percent gives 120*45/100 = 54.
     */
    public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {
            if (percent > 0) {
                if (playingBean != null) {
                    playingBean.setLoading(false);
                }
                if (!TextUtils.isEmpty(playingBean.getDuration())) {
                    playingBean.setBuffer((Integer.parseInt(playingBean.getDuration()) * percent / 100));
                }
                adapter.notifyItemChanged(playingPosition);
            }
        }
    }

    /**
     * Starts the service, then binds it with the connection just built. If binding throws, it
     * tries to unbind and only prints any second failure.
     */
    public void bindPlayerService() {
        startPlayerService();
        Intent intent = new Intent(context, MP3PlayerService.class);
        try {
            context.bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            try {
                context.unbindService(playerConnection);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    /**
     * Estimates the scroll distance as if every row had the first visible row's height. Example:
     * position 4, height 300 and top -120 give 4*300+120 = 1320.
     */
    public int getScrollDistance() {
        int offset = 0;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = linearLayoutManager.findFirstVisibleItemPosition();
        View view = linearLayoutManager.findViewByPosition(pos);
        int position = pos;
        int itemHeight = view.getHeight();
        int itemTop = view.getTop();
        offset = itemHeight * position - itemTop;
        return offset;
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Resets the bean, hides the window, stops playback and unbinds. Exceptions from unbinding are
     * ignored, so a call while not bound has no further effect.
     */
    public void releasePlayer() {
        if (playingBean != null) {
            playingBean.setPlayState(0);
            playingBean.setBuffer(0);
            playingBean.setProgress(0);
        }
        playWindowClosed = false;
        playWindow.setVisibility(View.GONE);
        adapter.notifyItemChanged(playingPosition);
        if (playerService != null) {
            playerService.stop();
        }
        try {
            if (playerConnection != null) {
                context.unbindService(playerConnection);
            }
        } catch (Exception x) {

        }
    }

    /**
     * Unlike releasePlayer, this keeps the binding and only pauses. State 0 makes the next tap on
     * the same row start from the URL again.
     */
    public void resetPlayState() {
        if (playingBean != null) {
            playingBean.setPlayState(0);
            playingBean.setBuffer(0);
            playingBean.setProgress(0);
        }
        playWindowClosed = false;
        playWindow.setVisibility(View.GONE);
        adapter.notifyItemChanged(playingPosition);
        if (playerService != null) {
            // A playing service (STATE_PLAYING) is paused.
            if (playerService.getState() == MP3PlayerService.STATE_PLAYING) {
                playerService.pause();
            }
        }
    }

    /**
     * Code 200 comes from onMoreCommentsClick. The returned favor state, comments and favors are
     * copied onto the row at the returned position before any delete flag removes that row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                MilieuBean item = (MilieuBean) data.getSerializableExtra("MILIEU_BEAN");
                if (item != null && item.getClickPosition() != INVALID_POSITION) {
                    dataList.get(item.getClickPosition()).setFavorState(item.getFavorState());
                    dataList.get(item.getClickPosition()).setCommentsList(item.getCommentsList());
                    dataList.get(item.getClickPosition()).setFavorsList(item.getFavorsList());
                    if (item.isDoDelete()) {
                        dataList.remove(item.getClickPosition());
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemChanged(item.getClickPosition());
                    }
                }
            }
        }
    }

    /**
     * Stored context is used throughout, and several calls cast it to MainActivity, so the
     * fragment must be hosted by MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Intent intent = new Intent(context, FriendSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.right_btn:
                String returneesStatus = UserSession.getReturneesStatus(context);
                // Same status rules as onItemClick type 0. Only other statuses open the fans list.
                if (returneesStatus.equals("1")) {
                    auditDialog.show();
                } else if (returneesStatus.equals("0") || returneesStatus.equals("3")) {
                    unauthDialog.show();
                } else {
                    Intent followIntent = new Intent(context, UserFansListActivity.class);
                    startActivity(followIntent);
                }
                break;
            case R.id.login_btn:
                UserSession.redirectByLoginState(context);
                break;
            case R.id.send_comment_tv:
                // Empty text is ignored and more than 300 UTF-16 chars only toasts. Otherwise the
                // request targets the clicked item and the comment's author, and the local comment
                // is kept until the answer comes back.
                if (!StringUtils.isEmpty(commentEditText.getText().toString())) {
                    if (commentEditText.getText().toString().length() > 300) {
                        ToastUtils.showToast(context, "评论过长，300字以内");
                    } else {
                        CommonMap maps = new CommonMap(context);
                        maps.put("content", commentEditText.getText().toString());
                        maps.put("dynamicsId", dataList.get(clickedItem.getClickItemPosition()).getXid());
                        maps.put("targetId", clickedItem.getCommentBean().getUserId());
                        maps.put("type", dataList.get(clickedItem.getClickItemPosition()).getType());
                        maps.put("userId", dataList.get(clickedItem.getClickItemPosition()).getUserId());
                        pendingComment = new CommentBean();
                        pendingComment.setUserId(UserSession.getUserId(context));
                        pendingComment.setNickName(UserSession.getNickName(context) + "");
                        pendingComment.setTargetId(clickedItem.getCommentBean().getCommentId());
                        pendingComment.setTargetNickName(clickedItem.getCommentBean().getNickName() + "");
                        pendingComment.setContent(commentEditText.getText().toString());
                        pendingCommentItem = clickedItem;
                        sendHttpPostRequest(ApiUrls.SEND_COMMENT, maps);
                        // The send button stays disabled and relabeled until readSuccess or
                        // readError restores it, which blocks a second send while one is in
                        // flight.
                        sendCommentText.setClickable(false);
                        sendCommentText.setText("发送中");
                    }
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (executor != null) {
            executor.shutdown();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(context, "首页-关注");
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(context, "首页-关注");
        // Rebinds the player only when the parent pager shows page 1.
        if (((MainWitterFragment) this.getParentFragment()).viewPager.getCurrentItem() == 1) {
            bindPlayerService();
        }
        loginLayout.setVisibility(StringUtils.isNotEmpty(UserSession.getToken(context)) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        milieuList = new ArrayList<>();
        initView(view);
        contextHelper = ContextHelper.getInstance(getActivity());
    }

    @Override
    protected void readError(String message, String url) {
        super.readError(message, url);
        sendCommentText.setClickable(true);
        if (sendCommentText != null) {
            sendCommentText.setText("发送");
        }
    }

    @Override
    protected void readSuccess(String data, String url) {
        super.readSuccess(data, url);
        if (sendCommentText != null) {
            sendCommentText.setClickable(true);
            sendCommentText.setText("发送");
        }
        if (url.equals(ApiUrls.MILIEU_LIST)) {
            // Stores the list JSON for run() to parse on the executor.
            milieuJson = data;
            // A list answer that arrives after onDestroy shut the executor down is dropped.
            if (!executor.isShutdown()) {
                executor.execute(this);
            }
        } else if (ApiUrls.SHARE.equals(url)) {
            if (!StringUtils.isEmpty(data)) {
                ShareBean entity = JSONHelper.getObject(data, ShareBean.class);
                if (entity != null && entity.getEvent().equals("0000")) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
                    Bitmap thumbBmp = BitmapUtils.compressBitmap(bmp, 32, 0);
                    // The share text uses the content of the row that is playing or was last
                    // played.
                    WeChatShare.getInstance().init(context).shareWebpage(entity.getData().getUrl(), "欢迎围观，希望该回答能帮到您：" + playingBean.getContent(), playingBean.getContent(), thumbBmp, 2);
                }
            }
        } else if (ApiUrls.FOLLOW_USER.equals(url)) {
            if (!StringUtils.isEmpty(data)) {
                CommonConfirmBean confirmBean = JSONHelper.getObject(data, CommonConfirmBean.class);
                if (confirmBean == null)
                    return;
                if (confirmBean.getEvent().equals("0000")) {
                    if (dataList.get(clickedPosition).getFollowState().equals("0")) {
                        dataList.get(clickedPosition).setFollowState("1");
                    }
                    adapter.notifyItemChanged(clickedPosition);
                } else if (confirmBean.getEvent().equals("1020")) {
                    if (followSuccessDialog == null) {
                        followSuccessDialog = new CommonDialog(context);
                        SpannableString tipTitle = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        tipTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_color)), 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        followSuccessDialog.setSpannableTitle(tipTitle);
                        followSuccessDialog.setSingleButton(true);
                        followSuccessDialog.setPositiveText("好的");
                    }
                    followSuccessDialog.show();
                } else {
                    ToastUtils.showToast(context, "" + confirmBean.getMessage());
                }
            }
        } else if (ApiUrls.ANSWER_EVALUATE.equals(url)) {
            if (!StringUtils.isEmpty(data)) {
                AnswerEvaluateBean entity = JSONHelper.getObject(data, AnswerEvaluateBean.class);
                if (entity != null && entity.getEvent().equals("0000")) {
                    // Updates the playing row's favor state without refreshing the row.
                    dataList.get(playingPosition).setFavorState(entity.getData().getFavorState() + "");
                }
            }
        } else if (ApiUrls.CANCEL_FOLLOW.equals(url)) {
            if (!StringUtils.isEmpty(data)) {
                CommonConfirmBean confirmBean = JSONHelper.getObject(data, CommonConfirmBean.class);
                if (confirmBean == null)
                    return;
                if (confirmBean.getEvent().equals("0000")) {
                    if (dataList.get(clickedPosition).getFollowState().equals("1")) {
                        dataList.get(clickedPosition).setFollowState("0");
                    }
                    adapter.notifyItemChanged(clickedPosition);
                }
            }
        } else if (ApiUrls.ADD_FAVOR.equals(url)) {
            CommonConfirmBean confirmBean = JSONHelper.getObject(data, CommonConfirmBean.class);
            if (confirmBean != null) {
                if (confirmBean.getEvent().equals("0000")) {
                    dataList.get(clickedPosition).setFavorState("1");
                    PraiseBean item = new PraiseBean();
                    item.setUserId(UserSession.getUserId(context));
                    item.setUserName(UserSession.getUserName(context) + "");
                    item.setNickName(UserSession.getNickName(context) + "");
                    item.setUrl(UserSession.getUserInfo(context).getPortrait());
                    // Removes any existing entry for the current user before putting one at the
                    // front, so the favors list keeps one entry per user.
                    Iterator<PraiseBean> it = dataList.get(clickedPosition).getFavorsList().iterator();
                    while (it.hasNext()) {
                        PraiseBean x = it.next();
                        if (x.getUserId().equals(UserSession.getUserId(context))) {
                            it.remove();
                        }
                    }
                    dataList.get(clickedPosition).getFavorsList().add(0, item);
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    ToastUtils.showToast(context, confirmBean.getMessage());
                }
            }
        } else if (ApiUrls.CANCEL_FAVOR.equals(url)) {
            CommonConfirmBean confirmBean = JSONHelper.getObject(data, CommonConfirmBean.class);
            if (confirmBean != null) {
                if (confirmBean.getEvent().equals("0000")) {
                    dataList.get(clickedPosition).setFavorState("0");
                    List<PraiseBean> list = dataList.get(clickedPosition).getFavorsList();
                    Iterator<PraiseBean> it = list.iterator();
                    while (it.hasNext()) {
                        PraiseBean x = it.next();
                        if (x.getUserId().equals(UserSession.getUserId(context))) {
                            it.remove();
                        }
                    }
                    dataList.get(clickedPosition).setFavorsList(list);
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    ToastUtils.showToast(context, confirmBean.getMessage());
                }
            }
        } else if (ApiUrls.SEND_COMMENT.equals(url)) {
            if (StringUtils.isEmpty(data)) {
                ToastUtils.showToast(context, "评论失败");
            } else {
                SendCommentBean entity = JSONHelper.getObject(data, SendCommentBean.class);
                if (entity == null) {
                    ToastUtils.showToast(context, "评论失败");
                } else {
                    if (entity.getEvent().equals("0000")) {
                        // The new comment's id comes from the answer's dynamicsId. The comment is
                        // added to the row named by pendingCommentItem, and the input closes even
                        // if that step throws.
                        pendingComment.setCommentId(entity.getData().getDynamicsId() + "");
                        try {
                            dataList.get(pendingCommentItem.getClickItemPosition()).getCommentsList().add(pendingComment);
                            adapter.notifyItemChanged(pendingCommentItem.getClickItemPosition());
                            clickedItem.setClickCommentPosition(clickedItem.getClickCommentPosition());
                            setCommentInputVisible(View.GONE, clickedItem);
                        } catch (Exception e) {
                            setCommentInputVisible(View.GONE, clickedItem);
                        }
                        // Clears the draft, so reopening the input does not bring back text that
                        // was already sent.
                        pendingCommentText = "";
                        commentEditText.setText("");
                    } else {
                        ToastUtils.showToast(context, entity.getMessage().toString());
                    }
                }
            }
        } else if (ApiUrls.DELETE_DYNAMIC.equals(url)) {
            if (StringUtils.isEmpty(data)) {
                ToastUtils.showToast(context, "删除失败");
            } else {
                CommonConfirmBean entity = JSONHelper.getObject(data, CommonConfirmBean.class);
                if (entity == null) {
                    ToastUtils.showToast(context, "删除失败");
                } else {
                    if (entity.getEvent().equals("0000")) {
                        // Removes the row only when clickedPosition is within the list, and shows
                        // the placeholder once the list is empty.
                        if (dataList.size() > 0 && clickedPosition <= dataList.size() - 1) {
                            dataList.remove(clickedPosition);
                            adapter.notifyDataSetChanged();
                        }

                        if (dataList.size() == 0) {
                            showError("这里什么也没有", R.mipmap.ic_placeholder_none);
                        }
                    } else {
                        ToastUtils.showToast(context, "删除失败");
                    }
                }
            }
        }
    }

}
