/*
 * Shows a paged feed of posts for the id passed as SCHOOL_ID and handles the row actions the
 * adapter reports: delete, favor, follow, comment, opening a detail screen and audio play. Each
 * tap sends a POST through sendHttpPostRequest, and readSuccess routes each reply by URL back to
 * the row saved in clickPosition, or in pendingCommentPosition for comments, so a tap and its
 * reply share that state. Audio comes from MP3PlayerService, which is bound on each resume and
 * unbound on each pause; its callbacks write time and progress into currentBean and refresh the
 * row at playingPosition. A comment box tracks the keyboard height through global layout events
 * and scrolls the tapped row to sit just above it. onAttach must run before onViewCreated, which
 * registers with EventBus, builds the views and sends the first page request.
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
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.CytaLixApplication;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AnswerEvaluateBean;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.MilieuListBean;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.bean.SendCommentBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.listener.MilieuListView;
import com.cytalix.tutor.player.MP3PlayerBinder;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.ui.activity.UserFansListActivity;
import com.cytalix.tutor.ui.activity.FriendSearchActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.cytalix.tutor.ui.activity.QuestionDetailActivity;
import com.cytalix.tutor.ui.activity.SchoolPagerActivity;
import com.cytalix.tutor.ui.activity.WitterDetailActivity;
import com.cytalix.tutor.ui.adapter.MilieuAdapter;
import com.cytalix.tutor.ui.adapter.MilieuAdapter.CommentListener;
import com.cytalix.tutor.ui.adapter.MilieuAdapter.FavorListener;
import com.cytalix.tutor.ui.adapter.MilieuAdapter.FollowListener;
import com.cytalix.tutor.ui.adapter.MilieuAdapter.ItemDeleteListener;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.FrequencyView;
import com.cytalix.tutor.widget.dialog.DialogCallback;
import com.cytalix.tutor.widget.dialog.DialogHolder;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.BitmapUtils;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.LineItemDecoration;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the adapter's listener for deletes, comments, favors, follows, item taps and play
 * taps, and as the click listener of the send button.
 */
public class MilieuSchoolFragment extends BaseFragment implements View.OnClickListener, MilieuListView,
                                                                  ItemDeleteListener, CommentListener,
                                                                  FavorListener,
                                                                  FollowListener {

    /**
     * Set in onAttach. Several methods cast it to SchoolPagerActivity, so the fragment only works
     * inside that host.
     */
    private Context context;
    private RecyclerView recyclerView;
    private MilieuAdapter adapter;
    /**
     * The adapter is given this same list instance, so an edit here followed by a notify call
     * changes what is shown. Positions passed in by callbacks index into it.
     */
    private List<MilieuBean> milieuList;
    private CommonDialog confirmDialog;
    /** SchoolId **/
    private String schoolId;
    /** Page Index **/
    private int pageIndex;
    /** Layout Manager **/
    private LinearLayoutManager layoutManager;
    /** Loading More Flag **/
    private boolean loadingMore;
    /** Common Error Layout **/
    private LinearLayout errorLayout;
    /** Common Error Text **/
    private TextView errorText;

    /*--------------------Play Back Service-------------------*/
    private ImageView closeButton;
    /**
     * Floating bar that progress callbacks show while audio plays and the playing row has scrolled
     * off screen.
     */
    private RelativeLayout playWindow;
    private FrequencyView frequencyView;
    /**
     * A new connection object is created by bindPlayerService on each resume and unbound in
     * stopPlayback.
     */
    ServiceConnection playerConnection;
    /**
     * Stays -1 until the first play has started. Otherwise it is the row whose bean is
     * currentBean.
     */
    int playingPosition = -1;
    /**
     * The bean the service callbacks and the buffering listener write into, so it must match the
     * row at playingPosition.
     */
    MilieuBean currentBean;
    private MP3PlayerBinder playerBinder;
    private MP3PlayerService playerService;
    /**
     * Set to true by the close button. While it is true, progress callbacks do not show the play
     * window again; the next play tap or end of playback sets it back to false.
     */
    private boolean playerStopped;
    private TextView playTimeText;
    private final String milieuJsonKey = "MILIEU_JSON_1";
    /** No Position **/
    private final int noPosition = -1;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 -1 asks for a full list refresh after a removal. arg1 1 currently
            // triggers nothing.
            if (msg.arg1 == -1) {
                adapter.notifyDataSetChanged();
            } else if (msg.arg1 == 1) {

            }
        }
    };

    /** Comment **/
    private LinearLayout commentBoxLayout;
    private EmojiconEditText commentEditText;
    private TextView sendButton;
    /**
     * Last measured difference between the root view height and the visible window frame. A change
     * in it is what triggers the keyboard logic.
     */
    private int keyboardHeight;
    /**
     * Height of the comment box, read when the keyboard height changes and used by
     * computeCommentOffset.
     */
    private int commentBoxHeight;
    private int displayHeight;
    /**
     * Height of the tapped row, measured in measureCommentPosition. It keeps the previous value
     * when the row is not attached.
     */
    private int clickItemHeight;
    /**
     * Distance from the bottom of a tapped comment line to the bottom of its row, summed over the
     * parent views in between.
     */
    private int commentOffset;
    private int firstVisiblePosition;
    /**
     * The last comment tap, or null once the box is hidden. The keyboard listener scrolls to it
     * only while it is not null.
     */
    private CommentClickEvent clickedItem;
    /** Draft Comment **/
    private String draftComment = "";
    /** Draft Position **/
    private int draftPosition = -1;
    /**
     * Observed for global layout passes to detect the soft keyboard opening and closing.
     */
    private FrameLayout bodyLayout;

    /**
     ** 初始化
     **/
    private void initViews(View rootView) {

        // Looks up the views, makes this fragment the adapter's listener, installs the touch,
        // scroll and keyboard listeners, and sends the first page request. pageIndex starts at 0,
        // so that reply replaces the list contents.
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
        errorText = (TextView) rootView.findViewById(R.id.error_tv);
        playWindow = (RelativeLayout) rootView.findViewById(R.id.play_window);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        frequencyView = (FrequencyView) rootView.findViewById(R.id.fre_view);
        commentBoxLayout = (LinearLayout) rootView.findViewById(R.id.editTextBodyLl);
        frequencyView.start(100);
        closeButton = (ImageView) rootView.findViewById(R.id.ic_close);
        commentEditText = (EmojiconEditText) rootView.findViewById(R.id.comment_et);
        sendButton = (TextView) rootView.findViewById(R.id.send_comment_tv);
        sendButton.setOnClickListener(this);
        playTimeText = (TextView) rootView.findViewById(R.id.play_time_tv);
        // The list is created before the adapter so the two share the same instance.
        milieuList = new ArrayList<MilieuBean>();
        pageIndex = 0;
        adapter = new MilieuAdapter(context, milieuList);
        adapter.setCommentListener(this);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LineItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Needs context, so it depends on onAttach having already run.
        initDialogs();
        adapter.setFavorListener(this);
        adapter.setFollowListener(this);
        adapter.setItemDeleteListener(this);
        adapter.setMilieuListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playWindow.setVisibility(View.GONE);
                playerStopped = true;
                playerService.pauseOrResume();
                // State 3 is the one onPlayClick resumes with pauseOrResume. Progress 0 resets
                // the row's bar.
                currentBean.setPlayState(3);
                currentBean.setProgress(0);
                ((SchoolPagerActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                adapter.notifyItemChanged(playingPosition);
            }
        });

        // While the comment box is open, the first touch on the list closes it. Returning true
        // consumes that touch, so it neither scrolls nor clicks a row.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (commentBoxLayout.getVisibility() == View.VISIBLE) {
                    setCommentBoxVisible(View.GONE, null);
                    result = true;
                }
                return result;
            }
        });

        // Acts only when scrolling settles into the idle state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = recyclerView.getAdapter().getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Uses the completely visible position, so the app bar expands only when row 0 is
                // fully shown and the activity reports an upward scroll.
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisiblePosition == 0 && ((SchoolPagerActivity) context).getScrollingUp()) {
                        ((SchoolPagerActivity) context).expandAppBar();
                    }
                    // Requests the next page once the last row is visible. loadingMore blocks
                    // repeat requests until readSuccess or readError clears it, and pageIndex only
                    // advances on a successful list reply. Example: after a first page of 20 rows
                    // pageIndex is 1, so reaching row 19 sends page=1. Unlike the first request,
                    // this one sends no coordinates.
                    if (newState == 0 && lastVisiblePosition == itemCount - 1 && childCount > 0) {
                        if (!loadingMore) {
                            CommonMap params = new CommonMap(context);
                            params.put("userId", schoolId);
                            params.put("page", pageIndex + "");
                            params.put("size", "20");
                            sendHttpPostRequest(ApiUrls.MILIEU_LIST, params);
                            loadingMore = true;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The first request also sends latitude and longitude when stored user info exists.
        CommonMap params = new CommonMap(context);
        params.put("page", pageIndex + "");
        params.put("size", "20");
        params.put("userId", schoolId);
        if (UserSession.getUserInfo(context) != null) {
            params.put("latitude", UserSession.getUserInfo(context).getLat() + "");
            params.put("longitude", UserSession.getUserInfo(context).getLng() + "");
        }
        sendHttpPostRequest(ApiUrls.MILIEU_LIST, params);
        setupKeyboardListener(rootView);
    }

    /**
     * Gives the pixel offset from the top of the list used by scrollToPositionWithOffset, so the
     * tapped row ends just above the comment box and keyboard. Example: display 1920, row 400,
     * keyboard 800, box 120 and 46dp = 138px gives 1920-400-800-120-138 = 462, placing the row
     * bottom at 862. For a tap on a comment line, adding commentOffset moves the row down so that
     * line's bottom sits at that spot instead. A null event gives 0.
     */
    private int computeCommentOffset(CommentClickEvent event) {
        int offset;
        if (event == null) {
            offset = 0;
        } else {
            offset = displayHeight - clickItemHeight - keyboardHeight - commentBoxHeight -
                     DensityUtils.dp2px(context, 46f);
            if (event.isClickCommentItem()) {
                offset = offset + commentOffset;
            }
        }
        return offset;
    }

    /**
     * On each layout pass, measures the keyboard as root height minus visible frame height and
     * acts only when that value has changed.
     */
    private void setupKeyboardListener(View view) {
        bodyLayout = (FrameLayout) view.findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int navigationBarHeight = DensityUtils.getStatusBarHeight(context);
                int screenHeight = bodyLayout.getRootView().getHeight();
                // Pins the frame top to the status bar height from DensityUtils, so the measured
                // height always starts below that bar whatever top the window reports.
                if (r.top != navigationBarHeight) {
                    r.top = navigationBarHeight;
                }
                // Example: root 1920, frame bottom 1100 and top 60 give 1920 - 1040 = 880.
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference != keyboardHeight) {
                    keyboardHeight = heightDifference;
                    displayHeight = screenHeight;
                    commentBoxHeight = commentBoxLayout.getHeight();
                    // A difference below a third of the screen means the keyboard is down, so the
                    // box closes. Example: 1920 / 3 = 640, so 880 counts as open and the clicked
                    // row is scrolled into place.
                    if (keyboardHeight < displayHeight / 3) {
                        setCommentBoxVisible(View.GONE, null);
                    } else if (layoutManager != null && clickedItem != null) {
                        layoutManager.scrollToPositionWithOffset(
                                clickedItem.getClickItemPosition(), computeCommentOffset(clickedItem));
                    }
                }
            }
        });
    }

    /**
     * Records the heights that computeCommentOffset reads. It must run while the tapped row is
     * still laid out.
     */
    private void measureCommentPosition(CommentClickEvent event) {
        if (event != null) {
            if (layoutManager == null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
            int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Converts the adapter position into a child index by subtracting the first visible
            // position. A row that is not attached gives null.
            View view = layoutManager.getChildAt(event.getClickItemPosition() - findFirstVisibleItemPosition);
            if (view != null) {
                clickItemHeight = view.getHeight();
            }
            // Walks from the tapped comment line up through its parents to the row, adding the gap
            // between each child's bottom and its parent's height. Example: a line ending at 200
            // in a comment list 300 tall adds 100; that list ending at 700 in a row 760 tall adds
            // 60; commentOffset becomes 160.
            if (event.isClickCommentItem()) {
                CommentView commentListView = (CommentView) view.findViewById(R.id.comment_list);
                if (commentListView != null) {
                    View commentItem = commentListView.getChildAt(event.getClickCommentPosition());
                    if (commentItem != null) {
                        commentOffset = 0;
                        do {
                            int bottom = commentItem.getBottom();
                            commentItem = (View) commentItem.getParent();
                            if (commentItem != null) {
                                commentOffset = commentOffset + (commentItem.getHeight() - bottom);
                            }
                        } while (commentItem != null && commentItem != view);
                    }
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call and replaces confirmDialog with it.
     */
    private void showDeleteDialog(int pos) {
        confirmDialog = new CommonDialog(this.context);
        confirmDialog.setDialogTitle("确定删除");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setPositiveText("确定");
        // The dialog captures pos for the request, but the success reply removes the row at
        // clickPosition. onDeleteClick sets both to the same value.
        confirmDialog.setPositiveListener(v -> {
            CommonMap params = new CommonMap(MilieuSchoolFragment.this.context);
            // The server is told which post to delete by its xid, not by its position.
            params.put("dynamicsId", milieuList.get(pos).getXid());
            MilieuSchoolFragment.this.sendHttpPostRequest(ApiUrls.DELETE_MILIEU, params);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Layout inflated by onCreateView.
     */
    private int getLayoutResId() {
        return R.layout.fragment_milieu_school;
    }

    /*------------------播放服务-----------------*/

    /**
     ** 绑定播放服务
     **/
    private void bindPlayerService() {

        // Starting the service makes it keep running apart from the binding. Only the connection
        // object is created here; startPlayerService calls this first, so playerConnection exists
        // before bindService uses it.
        CytaLixApplication.getApplicationContext().startService(new Intent(context, MP3PlayerService.class));
        playerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // attachController registers these callbacks and returns the service, which is
                // then driven directly by the play and close handlers.
                playerBinder = (MP3PlayerBinder) service;
                playerService = playerBinder.attachController(new MessageView() {
                    @Override
                    public void showEmpty() {

                        ((SchoolPagerActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Called when the service has nothing left to play: clears keep-screen-on,
                        // resets the row's progress, hides the play window and clears
                        // playerStopped so the next play can show it again.
                        currentBean.setPlayState(3);
                        currentBean.setProgress(0);
                        playWindow.setVisibility(View.GONE);
                        playerStopped = false;
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showCount(int duration) {
                        // Stored as a string; AudioBufferingListener parses it back to scale the
                        // buffer percentage.
                        currentBean.setDuration(String.valueOf(duration));
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessage(String remaining) {
                        currentBean.setRemainTime(remaining);
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessageWithCode(String remaining, int positionMs) {

                        // The position is written as the row's progress. Unless the user closed
                        // the window, the play window shows only while the playing row is off
                        // screen.
                        currentBean.setRemainTime(remaining);
                        currentBean.setProgress(positionMs);
                        adapter.notifyItemChanged(playingPosition);
                        if (!playerStopped) {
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
     * Shown when the stored status is "1". Built once by initDialogs.
     */
    private DialogHolder reviewDialog;

    /**
     * Shown when the stored status is "0" or "3". Its button leads to IdentityAuditActivity.
     */
    private DialogHolder auditDialog;

    /**
     * The null checks let this run again without rebuilding the dialogs. Both use the same layout,
     * but only the review dialog sets its own texts.
     */
    private void initDialogs() {
        if (reviewDialog == null) {
            reviewDialog = new DialogHolder.DialogBuilder(this.context).setCallback(new DialogCallback() {
                @Override
                public int getLayoutId() {
                    return R.layout.dialog_live_detail;
                }

                @Override
                public void bindView(DialogHolder holder) {
                    ((TextView) holder.findView(R.id.tv_content)).setText("您的认证申请正在审核中，" + "审核通过即可使用，请您耐心等候");
                    ((TextView) holder.findView(R.id.sb_submit)).setText("知道了");
                    holder.setOnViewClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reviewDialog.dismiss();
                        }
                    }, new int[]{R.id.sb_submit});
                }

                @Override
                public void unbindView(DialogHolder holder) {
                }
            }).build();
        }
        if (auditDialog == null) {
            auditDialog = new DialogHolder.DialogBuilder(this.context).setCallback(new DialogCallback() {
                @Override
                public int getLayoutId() {
                    return R.layout.dialog_live_detail;
                }

                @Override
                public void bindView(DialogHolder holder) {
                    holder.setOnViewClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses before starting the audit screen so the dialog is not left
                            // over this fragment.
                            holder.dismiss();
                            Intent intent = new Intent(MilieuSchoolFragment.this.context, IdentityAuditActivity.class);
                            startActivity(intent);
                        }
                    }, new int[]{R.id.sb_submit});
                }

                @Override
                public void unbindView(DialogHolder holder) {
                }
            }).build();
        }
    }

    /**
     ** 启动播放服务
     **/
    public void startPlayerService() {

        // Called from onResume, so each resume creates and binds a fresh connection. stopPlayback,
        // called from onPause, unbinds it again.
        bindPlayerService();
        Intent serviceIntent = new Intent(context, MP3PlayerService.class);
        context.bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDeleteClick(int position) {
        // Saved so the delete reply in readSuccess removes the same row.
        clickPosition = position;
        showDeleteDialog(position);
    }

    @Override
    public void onFavorClick(int position, MilieuBean bean) {

        // Rows without an xid are ignored. The list entry is checked, but the request fields come
        // from the bean passed in.
        if (!StringUtils.isEmpty(milieuList.get(position).getXid())) {
            clickPosition = position;
            // State "0" sends FAVOR and any other state sends UNFAVOR; the reply handler updates
            // the row at clickPosition.
            if (bean.getFavorState().equals("0")) {
                CommonMap params = new CommonMap(context);
                params.put("dynamicsId", bean.getXid());
                params.put("type", bean.getType());
                params.put("userId", bean.getUserId());
                sendHttpPostRequest(ApiUrls.FAVOR, params);
            } else {
                CommonMap params = new CommonMap(context);
                params.put("dynamicsId", bean.getXid());
                params.put("userId", bean.getUserId());
                params.put("type", bean.getType());
                sendHttpPostRequest(ApiUrls.UNFAVOR, params);
            }
        }

    }

    /*------------------Comment Box-------------------*/

    public void setCommentBoxVisible(int visibility, CommentClickEvent event) {
        // Stores the event even when hiding with null, which stops the keyboard listener from
        // scrolling. Measuring happens before the keyboard opens, so the heights are ready when
        // the layout listener fires.
        clickedItem = event;
        commentBoxLayout.setVisibility(visibility);
        measureCommentPosition(event);
        if (View.VISIBLE == visibility) {
            // Get Focus
            commentEditText.requestFocus();
            // Show Keyboard
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard, so it opens when it is currently closed.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // A saved draft is restored only for the row it was typed on. Otherwise a non-empty
            // nickname on the comment bean means a reply, and the hint names that user.
            if (draftPosition == event.getClickItemPosition() && StringUtils.isNotEmpty(draftComment)) {
                commentEditText.setText(draftComment);
            } else {
                // Check If Reply
                if (StringUtils.isNotEmpty(event.getCommentBean().getNickName())) {
                    commentEditText.setText("");
                    commentEditText.setHint("回复" + event.getCommentBean().getNickName() + "：");
                } else {
                    commentEditText.setText("");
                }
            }
            // Puts the caret after any restored text.
            commentEditText.setSelection(commentEditText.getText().length());
        } else if (View.GONE == visibility) {
            // On hide, saves non-empty text that differs from the current draft and ties it to
            // clickPosition. Example: typing "hi" on row 4 then closing saves it; reopening row 4
            // restores it, while opening row 5 starts empty.
            if (StringUtils.isNotEmpty(commentEditText.getText().toString()) && !draftComment.equals(
                    commentEditText.getText().toString())) {
                draftComment = commentEditText.getText().toString();
                draftPosition = clickPosition;
            }
            commentEditText.setHint("");
            ((SchoolPagerActivity) context).dismissKeyboard(commentBoxLayout.getWindowToken());
        }
    }

    @Override
    public void onItemClick(MilieuBean bean) {

        // Read up front but used only by the type 0 branch.
        String status = UserSession.getReturneesStatus(context);

        // Concatenating with an empty string then parsing accepts whatever type getType returns,
        // but throws NumberFormatException on a non-numeric value. Types 7, 2 and 3 open
        // LiveDetailActivity with different source extras; type 0 shows a dialog chosen by status;
        // other types do nothing.
        switch (Integer.parseInt(bean.getType() + "")) {
            case 7: {
                Intent intent = new Intent(context, LiveDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("live_id", bean.getExtId());
                bundle.putString("source", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case 2:
            case 3: {
                Intent intent = new Intent(context, LiveDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("live_id", bean.getExtId());
                bundle.putString("source", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case 0: {
                if (status.equals("1")) {
                    reviewDialog.show();
                } else if (status.equals("0") || status.equals("3")) {
                    auditDialog.show();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemMoved(MilieuBean bean, int fromPosition, int toPosition) {

    }

    @Override
    public void onCommentClick(CommentClickEvent event) {
        // Also sets clickPosition so that a draft saved when the box closes belongs to this row.
        clickedItem = event;
        clickPosition = event.getClickItemPosition();
        setCommentBoxVisible(View.VISIBLE, event);
    }

    /**
     * Runs on the main thread, so list changes here do not overlap drawing or scrolling. The
     * adapter refresh is posted through the handler so it runs on the thread that created the
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Removes every row whose non-empty xid matches the deleted post; going through the
        // iterator avoids ConcurrentModificationException. Each removal posts its own refresh
        // message.
        if (eventMessage.getCode() == EventMessage.EVENT_DELETE_MILIEU) {
            MilieuBean milieuBean = (MilieuBean) eventMessage.getData();
            Iterator<MilieuBean> iterator = milieuList.iterator();
            while (iterator.hasNext()) {
                MilieuBean bean = iterator.next();
                if (StringUtils.isNotEmpty(bean.getXid()) && bean.getXid().equals(milieuBean.getXid())) {
                    iterator.remove();
                    Message msg = new Message();
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            }
        } else if (EventMessage.EVENT_CODE_REFRESH_USER_INFO == eventMessage.getCode()) {
            Message msg = new Message();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    public boolean isPlayingItemVisible(RecyclerView recyclerView) {

        // The visible range is inclusive and counts partly shown rows, since
        // findFirst/LastVisibleItemPosition include them.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        return playingPosition <= lastVisible && playingPosition >= firstVisible;
    }

    public void stopPlayback() {
        // Resets the bean to state 0, so the next tap on it starts playing from the URL.
        if (currentBean != null) {
            currentBean.setPlayState(0);
            currentBean.setBuffer(0);
            currentBean.setProgress(0);
        }
        playerStopped = false;
        playWindow.setVisibility(View.GONE);
        adapter.notifyItemChanged(playingPosition);
        if (playerService != null) {
            playerService.stop();
        }
        // Any exception from unbindService is ignored, such as the IllegalArgumentException thrown
        // when the connection is not bound.
        try {
            if (playerConnection != null) {
                context.unbindService(playerConnection);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Row of the last tap whose reply is still pending. Delete, favor, follow, comment and
     * more-comments taps all write it, so a second tap before the first reply arrives replaces it.
     */
    int clickPosition;

    @Override
    public void onMoreCommentsClick(int position) {
        // Type 1 opens QuestionDetailActivity and other types open WitterDetailActivity, both with
        // request code 200 and the row position. onActivityResult applies the result.
        clickPosition = position;
        if (Integer.parseInt(milieuList.get(position).getType() + "") == 1) {
            startActivityForResult(
                    QuestionDetailActivity.newMilieuIntent(context, milieuList.get(position), position), 200);
        } else {
            startActivityForResult(WitterDetailActivity.newIntent(context, milieuList.get(position), position), 200);
        }

    }

    @Override
    public void onItemReplaced(int position, MilieuBean bean) {

    }

    /**
     * Unlike stopPlayback, this keeps the binding. It pauses only when the service reports its own
     * playing state, STATE_PLAYING.
     */
    public void pausePlayback() {
        // Setting state 0 means the next tap on this row takes the state 0 branch of onPlayClick
        // and calls play from the URL again, even though the service was only paused.
        if (currentBean != null) {
            currentBean.setPlayState(0);
            currentBean.setBuffer(0);
            currentBean.setProgress(0);
        }
        playerStopped = false;
        playWindow.setVisibility(View.GONE);
        adapter.notifyItemChanged(playingPosition);
        if (playerService != null) {
            if (playerService.getState() == MP3PlayerService.STATE_PLAYING) {
                playerService.pause();
            }
        }
    }

    @Override
    public void onAttentionClick(int position) {
        // Follow state "0" sends FOLLOW and "1" sends UNFOLLOW with the post xid; any other value
        // sends nothing.
        clickPosition = position;
        if (milieuList.get(position).getFollowState().equals("0")) {
            CommonMap params = new CommonMap(context);
            params.put("userId", milieuList.get(position).getUserId());
            sendHttpPostRequest(ApiUrls.FOLLOW, params);
        } else if (milieuList.get(position).getFollowState().equals("1")) {
            CommonMap params = new CommonMap(context);
            params.put("userId", milieuList.get(position).getUserId());
            params.put("xid", milieuList.get(position).getXid());
            sendHttpPostRequest(ApiUrls.UNFOLLOW, params);
        }
    }

    /**
     * Created lazily the first time a FOLLOW reply has event "1020", then reused.
     */
    CommonDialog followDialog;

    /*----------------------Get Scroll Offset------------------*/

    public int getScrollOffset() {
        // Estimates the scroll distance by assuming every row above has the first visible row's
        // height. Example: index 3, height 500 and top -120 give 1500 + 120 = 1620.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int index = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = layoutManager.findViewByPosition(index);
        return index * firstVisibleView.getHeight() - firstVisibleView.getTop();
    }

    /**
     * Play states on a bean: 0 means not started (starts from the URL), 1 means playing, 2 means
     * paused from 1, 3 means stopped by the close button or by the end of playback. Both 2 and 3
     * resume through pauseOrResume.
     */
    @Override
    public void onPlayClick(final int position) {
        // Hides the floating window, since the tapped row is on screen.
        if (playWindow.isShown()) {
            playWindow.setVisibility(View.GONE);
        }
        playerStopped = false;
        final MilieuBean bean = milieuList.get(position);
        // Set only when nothing has played yet, so the other-row branch below has a bean to reset.
        if (currentBean == null) {
            currentBean = bean;
        }
        ((SchoolPagerActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A tap on the row that is already playing acts on that row's current state. A tap on any
        // other row stops the current audio and starts the new one.
        if (playingPosition == position) {
            currentBean = bean;
            if (currentBean.getPlayState() == 0) {

                // Playback starts 500 ms later through the list's message queue. That runnable is
                // what sets playingPosition and state 1.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playingPosition = position;
                        playerService.play(milieuList.get(position).getAnswerUrl());
                        playerService.setOnBufferingUpdateListener(new AudioBufferingListener());
                        currentBean.setPlayState(1);
                        currentBean.setLoading(true);
                        adapter.notifyItemChanged(position);
                    }
                }, 500);

            } else if (currentBean.getPlayState() == 1) {

                // State 1 pauses through pauseOrResume and moves to state 2.
                playerService.pauseOrResume();
                currentBean.setPlayState(2);
                adapter.notifyItemChanged(playingPosition);

            } else if (currentBean.getPlayState() == 3) {

                playerService.pauseOrResume();
                currentBean.setPlayState(1);
                adapter.notifyItemChanged(playingPosition);

            } else {

                // Covers state 2, resuming the paused audio.
                currentBean.setPlayState(1);
                playerService.pauseOrResume();
                adapter.notifyItemChanged(playingPosition);
            }
        } else {
            // Stops the old audio and writes the service's duration into the old bean's remaining
            // time before that bean is reset.
            if (playerService != null) {
                playerService.stop();
                if (playerService.getDuration() != 0) {
                    currentBean.setRemainTime(playerService.getDuration() + "");
                }
            }
            currentBean.setPlayState(0);
            currentBean.setBuffer(0);
            currentBean.setProgress(0);
            currentBean.setLoading(false);
            adapter.notifyItemChanged(playingPosition);
            // After 500 ms, makes the new row current, plays its URL and attaches a fresh
            // buffering listener.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = position;
                    currentBean = bean;
                    playerService.play(milieuList.get(position).getAnswerUrl());
                    playerService.setOnBufferingUpdateListener(new AudioBufferingListener());
                    currentBean.setPlayState(1);
                    currentBean.setLoading(true);
                    adapter.notifyItemChanged(position);
                }
            }, 500);
        }
    }

    public void scrollToTop() {
        // Jumps without animation.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screens return the edited bean with its clickPosition; -1 means there is no row
        // to update.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                MilieuBean bean = (MilieuBean) data.getSerializableExtra("MILIEU_BEAN");
                if (bean != null && bean.getClickPosition() != -1) {
                    // Favor state, comments and favors are copied into the list row, which keeps
                    // its other fields.
                    milieuList.get(bean.getClickPosition()).setFavorState(bean.getFavorState());
                    milieuList.get(bean.getClickPosition()).setCommentsList(bean.getCommentsList());
                    milieuList.get(bean.getClickPosition()).setFavorsList(bean.getFavorsList());
                    if (bean.isDoDelete()) {
                        // A full refresh follows because the rows after the removed one shift.
                        milieuList.remove(bean.getClickPosition());
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemChanged(bean.getClickPosition());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Kept for the whole fragment life; views, requests and dialogs all use it.
        this.context = context;

        // getArguments() must not be null. SCHOOL_ID becomes the userId of every list request.
        this.schoolId = getArguments().getString("SCHOOL_ID");

    }

    @Override
    public void onClick(View v) {
        // Read for every click, but used only by right_btn.
        String status = UserSession.getReturneesStatus(context);
        switch (v.getId()) {
            case R.id.back_btn:
                startActivity(new Intent(context, FriendSearchActivity.class));
                break;
            case R.id.right_btn:
                if (status.equals("1")) {
                    reviewDialog.show();
                } else if (status.equals("0") || status.equals("3")) {
                    auditDialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, UserFansListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.send_comment_tv:
                // Empty text does nothing. Text longer than 300 characters shows a toast and
                // leaves the box open.
                if (!StringUtils.isEmpty(commentEditText.getText().toString())) {
                    if (commentEditText.getText().toString().length() > 300) {
                        ToastUtils.showToast(context, "评论过长，300字以内");
                        return;
                    }
                    CommonMap params = new CommonMap(context);
                    params.put("content", commentEditText.getText().toString());
                    // The post is taken from clickedItem's row. targetId is the user of the
                    // comment being replied to.
                    params.put("dynamicsId", milieuList.get(clickedItem.getClickItemPosition()).getXid());
                    params.put("targetId", clickedItem.getCommentBean().getUserId());
                    params.put("type", milieuList.get(clickedItem.getClickItemPosition()).getType());
                    params.put("userId", milieuList.get(clickedItem.getClickItemPosition()).getUserId());
                    // The comment is built now so the reply handler can append it without
                    // re-reading the text. Its row position is captured here too.
                    pendingComment = new CommentBean();
                    pendingComment.setUserId(UserSession.getUserId(context));
                    pendingComment.setNickName(UserSession.getNickName(context) + "");
                    pendingComment.setTargetId(clickedItem.getCommentBean().getCommentId());
                    pendingComment.setTargetNickName(clickedItem.getCommentBean().getNickName());
                    pendingComment.setContent(commentEditText.getText().toString());
                    pendingCommentPosition = clickedItem.getClickItemPosition();
                    sendHttpPostRequest(ApiUrls.SEND_COMMENT, params);
                    // The button stays disabled until readSuccess or readError re-enables it.
                    sendButton.setClickable(false);
                    sendButton.setText("发送中");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the guarded register in onViewCreated, so a recreated view
        // does not register twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and unbinds on every pause.
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds again on every resume.
        startPlayerService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers before initViews so delete events are received as soon as the list exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
    }

    /**
     * Converts the buffered percentage into the same unit as the duration. Example: duration
     * "180000" and 25 percent give 180000 * 25 / 100 = 45000.
     */
    public class AudioBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // A report of 0 percent changes nothing. Any higher value also clears the loading
            // indicator.
            if (percent > 0) {
                if (currentBean != null) {
                    currentBean.setLoading(false);
                }
                if (!TextUtils.isEmpty(currentBean.getDuration())) {
                    currentBean.setBuffer(percent * Integer.parseInt(currentBean.getDuration()) / 100);
                }
                adapter.notifyItemChanged(playingPosition);
            }
        }
    }

    @Override
    protected void readError(String response, String url) {
        super.readError(response, url);
        // Clearing the flag lets the next idle scroll retry the page.
        if (ApiUrls.MILIEU_LIST.equals(url)) {
            loadingMore = false;
        }
        // The send button is reset after any failed request, not only after comments.
        if (sendButton != null) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
        }
    }

    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        // As in readError, the button is reset whatever the URL.
        if (sendButton != null) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
        }
        if (url.equals(ApiUrls.MILIEU_LIST)) {
            loadingMore = false;
            // An empty reply on the first page shows the error layout; on a later page it is
            // ignored.
            if (StringUtils.isEmpty(response)) {
                if (pageIndex == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("拉取失败，请重试");
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else {
                MilieuListBean milieuData = JSONHelper.getObject(response, MilieuListBean.class);
                // On the first page, a reply that does not parse, or whose event is not "0000",
                // shows the error layout. On later pages such replies are dropped and pageIndex
                // stays put, so the same page is asked for again.
                if (milieuData == null && pageIndex == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("拉取失败，请重试");
                    errorLayout.setVisibility(View.VISIBLE);
                } else if (pageIndex == 0 && !milieuData.getEvent().equals("0000")) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("拉取失败，请重试");
                    errorLayout.setVisibility(View.VISIBLE);
                } else if (milieuData == null || !milieuData.getEvent().equals("0000")) {
                    return;
                } else {
                    // Only the first page clears the list, so later pages append.
                    if (pageIndex == 0) {
                        milieuList.clear();
                    }
                    milieuList.addAll(milieuData.getData().getList());
                    adapter.notifyDataSetChanged();
                    // The empty placeholder appears when the list has no rows even after the
                    // merge.
                    if (milieuList.size() == 0) {
                        errorText.setText("这里什么也没有");
                        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_placeholder_none);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        errorText.setCompoundDrawables(null, drawable, null, null);
                        errorText.setCompoundDrawablePadding(DensityUtils.dp2px(context, 20f));
                        errorText.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    // The only place pageIndex advances.
                    pageIndex++;
                }
            }
        } else if (ApiUrls.SHARE_INFO.equals(url)) {
            if (!StringUtils.isEmpty(response)) {
                ShareBean shareBean = JSONHelper.getObject(response, ShareBean.class);
                if (shareBean != null && shareBean.getEvent().equals("0000")) {
                    // Shares a web page for currentBean, using the app logo scaled down as the
                    // thumbnail.
                    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
                    thumb = BitmapUtils.scaleBitmap(thumb, 32, 0);

                    WeChatShare.getInstance().init(context).shareWebpage(shareBean.getData().getUrl(),
                            "欢迎围观，希望该回答能帮到您：" + currentBean.getContent(), currentBean.getContent(),
                            thumb, 2);
                }
            }
        } else if (ApiUrls.FOLLOW.equals(url)) {
            if (!StringUtils.isEmpty(response)) {
                CommonConfirmBean followData = JSONHelper.getObject(response, CommonConfirmBean.class);
                // On "0000", the state flips from "0" to "1" only. Event "1020" opens the limit
                // dialog; any other event shows the server message.
                if (followData.getEvent().equals("0000")) {
                    if (milieuList.get(clickPosition).getFollowState().equals("0")) {
                        milieuList.get(clickPosition).setFollowState("1");
                    }
                    adapter.notifyItemChanged(clickPosition);
                } else if (followData.getEvent().equals("1020")) {
                    if (followDialog == null) {
                        followDialog = new CommonDialog(context);
                        // The span covers characters 8 to 21 of the title, since the end index 22
                        // is exclusive.
                        SpannableString spannableTitle = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        spannableTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                                context, R.color.tag_color)), 8, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        followDialog.setSpannableTitle(spannableTitle);
                        followDialog.setSingleButton(true);
                        followDialog.setPositiveText("好的");
                    }
                    followDialog.show();
                } else {
                    ToastUtils.showToast(context, followData.getMessage() + "");
                }
            }
        } else if (ApiUrls.ANSWER_EVALUATE.equals(url)) {
            if (!StringUtils.isEmpty(response)) {
                AnswerEvaluateBean feedback = JSONHelper.getObject(response, AnswerEvaluateBean.class);
                if (feedback != null && feedback.getEvent().equals("0000")) {
                    // Updates the playing row's favor state. No notify call follows here.
                    milieuList.get(playingPosition).setFavorState(feedback.getData().getFavorState() + "");
                }
            }
        } else if (ApiUrls.UNFOLLOW.equals(url)) {
            if (!StringUtils.isEmpty(response)) {
                CommonConfirmBean followData = JSONHelper.getObject(response, CommonConfirmBean.class);
                // Only the "0000" event changes the row; other replies are ignored without a
                // message.
                if (followData.getEvent().equals("0000")) {
                    if (milieuList.get(clickPosition).getFollowState().equals("1")) {
                        milieuList.get(clickPosition).setFollowState("0");
                    }
                    adapter.notifyItemChanged(clickPosition);
                }
            }
        } else if (ApiUrls.FAVOR.equals(url)) {
            // A reply that fails to parse is ignored. On "0000", the current user's favor entries
            // are removed before a new one is inserted at index 0, so the user appears once and
            // first.
            CommonConfirmBean favorData = JSONHelper.getObject(response, CommonConfirmBean.class);
            if (favorData != null) {
                if (favorData.getEvent().equals("0000")) {
                    milieuList.get(clickPosition).setFavorState("1");
                    PraiseBean praiseBean = new PraiseBean();
                    praiseBean.setUserId(UserSession.getUserId(context));
                    praiseBean.setUserName(UserSession.getUserName(context));
                    praiseBean.setNickName(UserSession.getNickName(context));
                    praiseBean.setUrl(UserSession.getUserInfo(context).getPortrait());
                    Iterator<PraiseBean> iterator = milieuList.get(clickPosition).getFavorsList().iterator();
                    while (iterator.hasNext()) {
                        PraiseBean existing = iterator.next();
                        if (existing.getUserId().equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }
                    milieuList.get(clickPosition).getFavorsList().add(0, praiseBean);
                    adapter.notifyItemChanged(clickPosition);
                } else {
                    ToastUtils.showToast(context, favorData.getMessage());
                }
            }
        } else if (ApiUrls.UNFAVOR.equals(url)) {
            CommonConfirmBean unFavorData = JSONHelper.getObject(response, CommonConfirmBean.class);

            if (unFavorData != null) {
                if (unFavorData.getEvent().equals("0000")) {
                    // Removes the current user's entries from the row's own favor list and sets
                    // that same list back.
                    milieuList.get(clickPosition).setFavorState("0");
                    List<PraiseBean> favorsList = milieuList.get(clickPosition).getFavorsList();
                    Iterator<PraiseBean> iterator = favorsList.iterator();
                    while (iterator.hasNext()) {
                        PraiseBean bean = iterator.next();
                        if (bean.getUserId().equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }
                    milieuList.get(clickPosition).setFavorsList(favorsList);
                    adapter.notifyItemChanged(clickPosition);
                } else {
                    ToastUtils.showToast(context, unFavorData.getMessage());
                }
            }
        } else if (ApiUrls.SEND_COMMENT.equals(url)) {
            if (StringUtils.isEmpty(response)) {
                ToastUtils.showToast(context, "评论失败");
            } else {
                SendCommentBean sendCommentData = JSONHelper.getObject(response, SendCommentBean.class);
                if (sendCommentData == null) {
                    ToastUtils.showToast(context, "评论失败");
                } else {
                    if (!sendCommentData.getEvent().equals("0000")) {
                        ToastUtils.showToast(context, sendCommentData.getMessage().toString());
                    } else {
                        // The reply's dynamicsId becomes the new comment's id before the comment
                        // is appended to the row captured at send time.
                        pendingComment.setCommentId(sendCommentData.getData().getDynamicsId() + "");
                        try {
                            milieuList.get(pendingCommentPosition).getCommentsList().add(pendingComment);
                            adapter.notifyItemChanged(pendingCommentPosition);
                            clickedItem.setClickCommentPosition(clickedItem.getClickCommentPosition());
                            // Hiding saves the text as a draft. Clearing draftComment and the
                            // field afterwards discards it, so a sent comment is never restored.
                            setCommentBoxVisible(View.GONE, clickedItem);
                        } catch (Exception e) {
                            // Closes the box even when appending fails, for example when the row
                            // index is out of range.
                            setCommentBoxVisible(View.GONE, clickedItem);
                        }
                        draftComment = "";
                        commentEditText.setText("");
                    }
                }
            }
        } else if (ApiUrls.DELETE_MILIEU.equals(url)) {
            if (StringUtils.isEmpty(response)) {
                ToastUtils.showToast(context, "删除失败");
            } else {
                CommonConfirmBean confirmBean = JSONHelper.getObject(response, CommonConfirmBean.class);
                if (confirmBean == null) {
                    ToastUtils.showToast(context, "删除失败");
                } else {
                    if (!confirmBean.getEvent().equals("0000")) {
                        ToastUtils.showToast(context, "删除失败");
                    } else {
                        // Removes the row only while clickPosition is inside the list; otherwise
                        // the success reply changes nothing.
                        if (milieuList.size() > 0 && clickPosition <= milieuList.size() - 1) {
                            milieuList.remove(clickPosition);
                            adapter.notifyDataSetChanged();
                        }
                        if (milieuList.size() == 0) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Built when send is tapped and given its id by the SEND_COMMENT reply before it is appended.
     */
    private CommentBean pendingComment;

    /** Row position of the pending comment, taken when send is tapped. **/
    private int pendingCommentPosition;
}
