/*
 * Runs a feed screen with several parts: a paged list of feed items with up to two header rows, a
 * comment bar that follows the soft keyboard, audio playback through a bound service, and a
 * wake-word listener. A refresh pulls news first, then quick tabs, then the first list page, and
 * each request is started from the previous readSuccess. List JSON is parsed on a single
 * background thread by run(), and the result is merged into milieuItems on the main thread through
 * handler. Row actions such as favor, follow, delete and comment send a request, and readSuccess
 * applies the outcome to the row at clickedPosition or pendingCommentItem. Playback state lives in
 * currentMilieu and playingPosition, which onPlayClick and the service callbacks update together;
 * onResume binds the service and onPause stops and unbinds it.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.cytalix.tutor.MainActivity;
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
import com.cytalix.tutor.bean.QuickBean;
import com.cytalix.tutor.bean.RecommendNewsBean;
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
import com.cytalix.tutor.voice.VoiceActivity;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.FrequencyView;
import com.tendcloud.tenddata.TCAgent;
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
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Besides being a refreshable list fragment, it is its own listener for every row action, the
 * wake-word EventListener, and the Runnable that loaderExecutor runs to parse milieuJson off the
 * main thread.
 */
public class MilieuFragment3 extends SmartRefreshRecyclerFragment implements View.OnClickListener, EventListener, MilieuListView, MilieuAdapter.ItemDeleteListener, MilieuAdapter.CommentListener, MilieuAdapter.FavorListener, MilieuAdapter.FollowListener, Runnable {

    /**
     * Wake-word engine. startWakeUpListening creates a new one in every onResume, and onPause
     * stops and unregisters it, so it is non-null whenever onPause runs.
     */
    private EventManager eventManager;

    /**
     * Preference key for the last QUICK_TAB_LIST response that had a non-empty list;
     * loadCachedData rebuilds the tab header row from it.
     */
    public static final String TAB_CACHE_KEY = "TAB_ACHE";
    private TextView sendButton;
    private EmojiconEditText commentInput;
    /**
     * Comment shown locally once SEND_COMMENT succeeds. onClick fills it from the session user,
     * the reply target and the input text; it then gets its commentId from the response and is
     * appended to the row's comments.
     */
    private CommentBean pendingComment;
    /**
     * Click that opened the comment bar. setCommentInputVisible overwrites it, so it is null after
     * any close that passes null. While the bar is visible it is non-null, which the send branch
     * of onClick and the keyboard listener rely on.
     */
    private CommentClickEvent clickedComment;
    /** The clicked item the pending comment was sent for; closing the bar does not clear it. */
    private CommentClickEvent pendingCommentItem;

    /**
     * 回复草稿
     **/
    private String draftComment = "";
    /**
     * Row position the saved draft belongs to, or -1 for none. A draft is put back only when the
     * bar reopens for the same row position.
     */
    private int draftPosition = -1;

    /**
     * Page number sent with the next MILIEU_LIST request. onRefreshStart sets it to 0, which makes
     * the next parsed page replace the list. The merge posted by run() increments it, so it is 1
     * after the first page.
     */
    private int pageIndex;

    /**
     * List handed to the adapter at construction. Besides feed items it holds the news row (type
     * "-4") and the tab row (type "-3"). run() does not touch it on the loader thread; it posts
     * the merge to the main thread.
     */
    private List<MilieuBean> milieuItems;
    private MilieuAdapter adapter;
    private FrameLayout bodyLayout;
    private LinearLayout inputBarLayout;
    private Context context;

    /**
     * Keyboard height last seen by the layout listener; a change in this value is what triggers a
     * scroll or a close.
     */
    private int keyboardHeight;
    /**
     * Height of the clicked row, measured in measureClickedItem. It keeps the previous click's
     * value when the row is not laid out.
     */
    private int clickedItemHeight;
    /**
     * Distance from the bottom of the clicked comment to the bottom of its row, summed level by
     * level in measureClickedItem.
     */
    private int commentHeight;
    /**
     * Root height and input bar height are captured together with keyboardHeight;
     * computeInputOffset reads all four.
     */
    private int rootHeight;
    private int inputBarHeight;
    /**
     * Row of the last favor, follow, delete, comment or detail action. readSuccess applies
     * responses to the row at this position, not to a row carried by the request, so it must still
     * point at the same row when the response arrives.
     */
    int clickedPosition;

    /**
     * Header row of type "-3" carrying the quick tab list. It is replaced only when a tab response
     * or the cache has a non-empty list; otherwise the previous one is kept. run() inserts it with
     * the first page.
     */
    private MilieuBean tabMilieu;

    /**
     * Controller returned by the binder's attachController; null until the first connection.
     */
    private MP3PlayerService playerService;

    private CommonDialog reviewDialog;
    private CommonDialog identityDialog;
    private MP3PlayerBinder playerBinder;//用于获取播放控制对象
    private CommonDialog deleteDialog;
    private CommonDialog followHintDialog;

    /**
     * Static, so every instance shares it; onViewCreated replaces it with a new empty list.
     */
    public static List<MilieuBean> cachedMilieus;
    public static final String NEWS_CACHE_KEY = "NEWS_ACHE";
    /**
     * JSON handed to run(): either the cached first page from loadCachedData or the latest
     * MILIEU_LIST body. It is written on the calling thread and read on the loader thread.
     */
    private String milieuJson;
    /**
     * Single thread, so submitted parses run one at a time in the order they were submitted.
     */
    private ExecutorService loaderExecutor;

    /**
     * Preference key where run() stores the raw JSON of the first page after merging it.
     */
    private final String MILIEU_CACHE_KEY = "MILIEU_JSON_2";
    /**
     * Header row of type "-4" carrying the news data. Like tabMilieu, it survives a refresh whose
     * news list is empty.
     */
    private MilieuBean newsMilieu;

    /**
     * Shows the last saved feed before the network refresh finishes. Both the news cache and the
     * list cache must be non-empty; if so, it rebuilds the header rows from their cached JSON and
     * queues the cached list for run(). Because pageIndex is still 0 here, run() treats the cached
     * list as a first page: it clears the list, inserts the header rows and caches the same JSON
     * again.
     */
    private void loadCachedData() {
        String newsJson = PreferenceUtils.getString(context, NEWS_CACHE_KEY);
        String jsonStr = PreferenceUtils.getString(context, MILIEU_CACHE_KEY);
        String tabJson = PreferenceUtils.getString(context, TAB_CACHE_KEY);
        if (!StringUtils.isEmpty(newsJson) && !StringUtils.isEmpty(jsonStr)) {
            milieuJson = jsonStr;
            if (!StringUtils.isEmpty(newsJson) && !StringUtils.isEmpty(jsonStr)) {
                RecommendNewsBean newsBean = JSONHelper.getObject(newsJson, RecommendNewsBean.class);
                // The tab cache is read only here. A missing or unparsable tab JSON surfaces as an
                // exception on the getData chain below and lands in the catch.
                QuickBean quickBean = JSONHelper.getObject(tabJson, QuickBean.class);
                try {
                    // The tab row is built only when the cached news list is non-empty.
                    if (newsBean.getData().getNewsList().size() > 0) {
                        newsMilieu = new MilieuBean();
                        newsMilieu.setType("-4");
                        newsMilieu.setNewsBean(newsBean.getData());
                        tabMilieu = new MilieuBean();
                        tabMilieu.setType("-3");
                        tabMilieu.setTabList(quickBean.getData().getList());
                        adapter.setCurrentUserId(UserSession.getUserId(context));
                    }
                } catch (Exception ignored) {
                    // Any failure while rebuilding the rows blanks the news cache, so the outer
                    // check fails on the next start and the cached list is skipped. The
                    // "TINKER_CODE" preference is blanked too.
                    PreferenceUtils.putString(context, NEWS_CACHE_KEY, "");
                    PreferenceUtils.put(context, "TINKER_CODE", "");
                }
                // Runs even after the catch, because milieuJson was already set, so the cached
                // list can still show, possibly without header rows.
                loaderExecutor.execute(this);
            }
        }


    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    /**
     * Builds the review-pending and identity dialogs once; the null checks keep later calls from
     * replacing them. Nothing is shown here.
     */
    private void showDialogs() {
        //提示审核
        if (reviewDialog == null) {
            reviewDialog = new CommonDialog(context);
            reviewDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            reviewDialog.setPositiveText("知道了");
            reviewDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewDialog.dismiss();
                }
            });
        }
        //留海真实用户提示认证
        if (identityDialog == null) {
            identityDialog = new CommonDialog(context);
            identityDialog.setDialogTitle("留海是真实的海归圈子，您尚未认证或认证已过期");
            identityDialog.setPositiveText("去认证");
            identityDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the identity audit screen before dismissing the dialog.
                    startActivity(new Intent(context, IdentityAuditActivity.class));
                    identityDialog.dismiss();
                }
            });
            identityDialog.setNegativeText("取消");
        }
    }

    /**
     * Carries work from loaderExecutor and EventBus events to the main thread, keyed by
     * arg1. -1 and 2 redraw the whole list, 1 starts a refresh, and -2 shows msg.obj as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == -1) {
                adapter.notifyDataSetChanged();
            } else if (msg.arg1 == 1) {
                autoRefresh();
            } else if (msg.arg1 == 2) {
                adapter.notifyDataSetChanged();
            } else if (msg.arg1 == -2) {
                ToastUtils.show(context, (String) msg.obj);
            }
        }
    };

    /**
     * Wires the screen in a fixed order. The executor exists before loadCachedData may submit to
     * it, and the adapter is set before loadCachedData calls adapter.setCurrentUserId. autoRefresh
     * comes last, and its page replaces the cached one because onRefreshStart resets pageIndex to
     * 0.
     */
    private void initViews(View view) {
        loaderExecutor = Executors.newSingleThreadExecutor();
        playWindow = (RelativeLayout) view.findViewById(R.id.play_window);
        frequencyView = (FrequencyView) view.findViewById(R.id.fre_view);
        inputBarLayout = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        frequencyView.start(100);
        closeButton = (ImageView) view.findViewById(R.id.ic_close);
        commentInput = (EmojiconEditText) view.findViewById(R.id.comment_et);
        sendButton = (TextView) view.findViewById(R.id.send_comment_tv);
        sendButton.setOnClickListener(this);
        playTimeText = (TextView) view.findViewById(R.id.play_time_tv);
        milieuItems = new ArrayList<>();
        adapter = new MilieuAdapter(context, milieuItems);
        adapter.setCommentListener(this);
        setAdapter(adapter);
        showDialogs();
        loadCachedData();
        adapter.setFavorListener(this);
        adapter.setFollowListener(this);
        adapter.setItemDeleteListener(this);
        adapter.setMilieuListener(this);
        // Close button of the floating player. The window is made visible only by a progress
        // callback, so playerService and currentMilieu exist here. userStopped keeps later
        // progress callbacks from showing the window again. The item goes to state 3 with progress
        // 0, the state from which the next onPlayClick on that row resumes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playWindow.setVisibility(View.GONE);
                userStopped = true;
                playerService.pauseOrResume();
                currentMilieu.setPlayState(3);
                currentMilieu.setProgress(0);
                ((MainActivity) context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                adapter.notifyItemChanged(playingPosition);
            }
        });
        // While the comment bar is open, the first touch on the list only closes it. Returning
        // true consumes the event, so it neither scrolls the list nor clicks a row.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputBarLayout.getVisibility() == View.VISIBLE) {
                    setCommentInputVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        setupKeyboardListener(view);
        autoRefresh();
    }

    /**
     * Offset from the list top at which the clicked row is placed so that its bottom sits just
     * above the input bar and keyboard. Example: root 1920, row 600, bar 120, keyboard 800 and
     * 46dp = 138px give 1920 - 600 - 120 - 800 - 138 = 262. A comment click adds commentHeight, so
     * the clicked comment, not the row bottom, meets the bar. The result can be negative, which
     * places the row top above the list. A null event gives 0.
     */
    private int computeInputOffset(CommentClickEvent commentClickEvent) {
        if (commentClickEvent == null) {
            return 0;
        }
        int distance = rootHeight - clickedItemHeight - inputBarHeight - keyboardHeight - DensityUtils.dp2px(context, 46);
        if (commentClickEvent.isClickCommentItem()) {
            distance += commentHeight;
        }

        return distance;
    }

    /**
     * Infers the keyboard from the window's visible frame on every layout pass of bodyLayout, and
     * acts only when the inferred height changes.
     */
    private void setupKeyboardListener(View view) {
        bodyLayout = (FrameLayout) view.findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBar = DensityUtils.getStatusBarHeight(context);
                int rootViewHeight = bodyLayout.getRootView().getHeight();
                // Forcing the top to the status bar height keeps a differing frame top from being
                // counted as keyboard.
                if (r.top != statusBar) {
                    r.top = statusBar;
                }
                // Example: root 1920, frame top forced to 72 and bottom 1100 give 1920 - 1028 =
                // 892 as the keyboard height.
                int keyBoardHeight = rootViewHeight - (r.bottom - r.top);
                if (keyBoardHeight != keyboardHeight) {
                    keyboardHeight = keyBoardHeight;
                    rootHeight = rootViewHeight;
                    inputBarHeight = inputBarLayout.getHeight();
                    // Below a third of the root height the keyboard counts as closed; 892 against
                    // 1920 / 3 = 640 counts as open. A close hides the bar, which saves any draft.
                    // An open scrolls the clicked row above the bar.
                    if (keyBoardHeight < rootHeight / 3) {
                        setCommentInputVisible(View.GONE, null);
                    } else {
                        if (layoutManager != null && clickedComment != null) {
                            layoutManager.scrollToPositionWithOffset(clickedComment.getClickItemPosition(), computeInputOffset(clickedComment));
                        }
                    }
                }
            }
        });
    }

    /**
     * Records clickedItemHeight and, for a comment click, commentHeight from the current layout.
     * It runs before the keyboard opens so the layout listener has these values. Row views are
     * looked up by child index, which is adapter position minus first visible position: clicked 7
     * with first visible 5 gives child 2. A row that is off-screen, and the early returns below,
     * leave the heights at their previous values.
     */
    private void measureClickedItem(CommentClickEvent event) {
        if (event == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.getChildAt(event.getClickItemPosition() - firstVisibleItemPosition);
        if (view != null) {
            clickedItemHeight = view.getHeight();
        }
        if (view != null && event.isClickCommentItem()) {
            CommentView commentView = (CommentView) view.findViewById(R.id.comment_list);
            if (commentView == null) {
                return;
            }
            View childView = commentView.getChildAt(event.getClickCommentPosition());
            if (childView == null) {
                return;
            }
            commentHeight = 0;
            int childBottom;
            // Walks from the comment row up to the item row, adding at each level the space
            // between the child's bottom and its parent's height. Example: a comment ending at 80
            // in a 200-high list adds 120; that list ending at 500 in a 560-high row adds 60, for
            // 180 in total.
            do {
                childBottom = childView.getBottom();
                childView = (View) childView.getParent();
                if (childView != null) {
                    commentHeight += childView.getHeight() - childBottom;
                }
            } while (childView != null && childView != view);
        }
    }

    /**
     * Asks before deleting, with a new dialog on each call. Confirming only sends DELETE_DYNAMICS
     * with the row's id; readSuccess removes the row at clickedPosition once the server answers
     * "0000".
     */
    private void confirmDelete(final int position) {
        deleteDialog = new CommonDialog(context);
        deleteDialog.setDialogTitle("确定删除");
        deleteDialog.setNegativeText("取消");
        deleteDialog.setPositiveText("确定");
        deleteDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMap map = new CommonMap(context);
                map.put("dynamicsId", milieuItems.get(position).getXid());
                sendHttpPostRequest(ApiUrls.DELETE_DYNAMICS, map);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_milieu;
    }

    @Override
    public void onDeleteClick(int position) {
        clickedPosition = position;
        confirmDelete(position);
    }

    /**
     * Rows with an empty id are ignored. Favor state "0" adds a favor and any other state cancels
     * it. Both requests carry the same id, type and user, and readSuccess applies the outcome at
     * clickedPosition.
     */
    @Override
    public void onFavorClick(int position, MilieuBean milieuBean) {
        if (!StringUtils.isEmpty(milieuItems.get(position).getXid())) {
            clickedPosition = position;
            if (milieuBean.getFavorState().equals("0")) {
                CommonMap map = new CommonMap(context);
                map.put("dynamicsId", milieuBean.getXid());
                map.put("type", milieuBean.getType());
                map.put("userId",milieuBean.getUserId());
                sendHttpPostRequest(ApiUrls.ADD_FAVOR, map);
            } else {
                CommonMap map = new CommonMap(context);
                map.put("dynamicsId", milieuBean.getXid());
                map.put("userId", milieuBean.getUserId());
                map.put("type", milieuBean.getType());
                sendHttpPostRequest(ApiUrls.CANCEL_FAVOR, map);
            }
        }
    }

    /**
     * Opens or closes the comment bar and hides or restores the host's tab layout; context must be
     * the MainActivity. Opening needs a non-null event. It measures the clicked row before the
     * keyboard appears, so the layout listener can compute the scroll offset.
     */
    public void setCommentInputVisible(int visible, CommentClickEvent event) {
        clickedComment = event;

        inputBarLayout.setVisibility(visible);
        if (visible == View.VISIBLE) {
            ((MainActivity) context).setTabLayoutHidden(true);
        } else {
            ((MainActivity) context).setTabLayoutHidden(false);
        }
        measureClickedItem(event);
        if (visible == View.VISIBLE) {
            commentInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard rather than forcing it open, so this relies on
            // the keyboard being hidden when the bar opens.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // A draft is restored only for the same row position and only when it is non-empty.
            // Otherwise the input is emptied and, when the replied-to comment has a user name,
            // given a hint with that name.
            if (draftPosition == event.getClickItemPosition() && StringUtils.isNotEmpty(draftComment)) {
                commentInput.setText(draftComment);
            } else {
                if (StringUtils.isNotEmpty(event.getCommentBean().getUserName())) {
                    commentInput.setText("");
                    commentInput.setHint("回复" + event.getCommentBean().getUserName() + "：");
                } else {
                    commentInput.setText("");
                }
            }
            commentInput.setSelection(commentInput.getText().length());
        } else if (View.GONE == visible) {
            // Closing saves non-empty text as the draft, tied to clickedPosition; empty text
            // leaves the earlier draft as it was.
            if (StringUtils.isNotEmpty(commentInput.getText().toString())) {
                if (!draftComment.equals(commentInput.getText().toString())) {
                    draftComment = commentInput.getText().toString();
                    draftPosition = clickedPosition;
                }
            }
            commentInput.setHint("");
            ((MainActivity) context).hideKeyboardForToken(inputBarLayout.getWindowToken());
        }
    }

    /**
     * Any tab event from the host pauses playback and keeps the service bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(MainActivity.ActivityTabEvent event) {
        pausePlayback();
    }

    /**
     * Only types 2, 3 and 7 open a screen. Types 2 and 3 open live detail by extId with source
     * "2"; type 7 opens it by the item's own id with source "1". The type must parse as an
     * integer, otherwise parseInt throws.
     */
    @Override
    public void onItemClick(MilieuBean milieuBean) {
        int type = Integer.parseInt("" + milieuBean.getType());
        switch (type) {
            case 2:
            case 3:
                Intent intent = new Intent(context, LiveDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("live_id", milieuBean.getExtId());
                bundle.putString("source", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 7:
                Intent live = new Intent(context, LiveDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("live_id", milieuBean.getXid());
                bundle.putString("source", "1");
                live.putExtras(bundle);
                startActivity(live);
            default:
                break;
        }
    }

    @Override
    public void onItemMoved(MilieuBean milieuBean, int fromPosition, int toPosition) {
    }

    @Override
    public void onItemReplaced(int position, MilieuBean milieuBean) {
    }

    /**
     * Records the click and its row before opening the bar, so a later send or close uses this
     * row.
     */
    @Override
    public void onCommentClick(CommentClickEvent event) {
        clickedComment = event;
        clickedPosition = event.getClickItemPosition();
        setCommentInputVisible(View.VISIBLE, event);
    }


    /**
     * Runs on the main thread. The list is changed here and the redraw is posted through
     * handler with arg1 -1, one message per removed match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message) {
        if (message.getCode() == EventMessage.EVENT_DELETE_MILIEU) {
            MilieuBean bean = (MilieuBean) message.getData();
            Iterator<MilieuBean> iterator = milieuItems.iterator();
            while (iterator.hasNext()) {
                MilieuBean milieuBean = iterator.next();
                // Rows with an empty id are skipped, so they never match the deleted one; every
                // row with the same id is removed.
                if (StringUtils.isNotEmpty(milieuBean.getXid())) {
                    if (milieuBean.getXid().equals(bean.getXid())) {
                        iterator.remove();
                        Message msg = new Message();
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                    }
                }
            }

        } else if (EventMessage.EVENT_CODE_REFRESH_USER_INFO == message.getCode()) {
            // autoRefresh is posted to the main thread through handler.
            Message msg = new Message();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * True when playingPosition lies between the first and last visible positions, inclusive, so
     * partly visible rows count. It decides whether the floating player window is needed.
     */
    public boolean isPlayingItemVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if ((playingPosition <= lastVisiblePosition) && (playingPosition >= firstVisiblePosition)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refresh chain: RECOMMEND_NEWS (page 0, size 5), then QUICK_TAB_LIST, then MILIEU_LIST. Each
     * is started from readSuccess of the one before, so the header rows are rebuilt before the
     * list is parsed. Playback is paused first.
     */
    @Override
    protected synchronized void onRefreshStart() {
        super.onRefreshStart();
        pausePlayback();
        // pageIndex 0 makes the coming list page replace the current one.
        pageIndex = 0;
        adapter.setForceRefresh(true);

        CommonMap map = new CommonMap(context);
        map.put("page", "0");
        map.put("size", "5");
        sendHttpPostRequest(ApiUrls.RECOMMEND_NEWS, map);
    }


    /**
     * Type 1 opens question detail and any other type opens the other detail screen. Both pass the
     * row and its position with request code 200, which onActivityResult uses to merge changes
     * back.
     */
    @Override
    public void onMoreCommentsClick(int position) {
        clickedPosition = position;
        if (Integer.parseInt("" + milieuItems.get(position).getType()) == 1) {
            Intent questionDetailIntent = QuestionDetailActivity.newMilieuIntent(context, milieuItems.get(position), position);
            startActivityForResult(questionDetailIntent, 200);
        } else {
            Intent witterDetailIntent = WitterDetailActivity.newIntent(context, milieuItems.get(position), position);
            startActivityForResult(witterDetailIntent, 200);
        }
    }

    /**
     * Follow state "0" sends a follow and "1" sends an unfollow; any other state sends nothing.
     * readSuccess applies the outcome at clickedPosition.
     */
    @Override
    public void onAttentionClick(int position) {
        clickedPosition = position;
        if (milieuItems.get(position).getFollowState().equals("0")) {
            CommonMap map = new CommonMap(context);
            map.put("userId", milieuItems.get(position).getUserId());
            sendHttpPostRequest(ApiUrls.FOLLOW_USER, map);
        } else if (milieuItems.get(position).getFollowState().equals("1")) {
            CommonMap map = new CommonMap(context);
            map.put("userId", milieuItems.get(position).getUserId());
            sendHttpPostRequest(ApiUrls.UNFOLLOW_USER, map);
        }

    }

    /**
     * Floating mini player, shown while audio plays and its row is scrolled out of view; it has
     * its own remaining-time text.
     */
    private RelativeLayout playWindow;
    private FrequencyView frequencyView;
    private ImageView closeButton;
    private TextView playTimeText;

    /**
     * Turns the buffered percentage into a buffered amount in the units of the item's duration.
     * Example: duration 90000 at 40 percent gives 90000 * 40 / 100 = 36000; multiplying before
     * dividing keeps the percentage from truncating to 0. A percentage of 0 changes nothing, and
     * the first positive one ends the loading state.
     */
    public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(MediaPlayer player, int percentage) {
            if (percentage > 0) {
                if (currentMilieu != null) {
                    currentMilieu.setLoading(false);
                }
                if (!TextUtils.isEmpty(currentMilieu.getDuration())) {
                    currentMilieu.setBuffer(Integer.parseInt(currentMilieu.getDuration()) * percentage / 100);
                }
                adapter.notifyItemChanged(playingPosition);
            }
        }
    }

    /**
     * Item the player callbacks write into; it is the bean at playingPosition once a delayed start
     * has run.
     */
    MilieuBean currentMilieu;
    /**
     * Set when the user closes the floating window, so progress callbacks stop showing it. It is
     * cleared by a new play, stopPlayback, pausePlayback or showEmpty.
     */
    private boolean userStopped;
    /**
     * Replaced on every bindPlayerService call; stopPlayback unbinds the current one.
     */
    ServiceConnection playerConnection;

    /**
     * Play-button state machine over the item's play state. For the row already at
     * playingPosition: 0 starts playback after 500ms, 1 pauses and becomes 2, 3 resumes and
     * becomes 1, and any other state (2) resumes and becomes 1. For a different row, the old item
     * is stopped and reset to 0 and the new one starts after 500ms. Keep-screen-on is set in every
     * case.
     */
    @Override
    public void onPlayClick(final int position) {
        if (playWindow.isShown()) {
            playWindow.setVisibility(View.GONE);
        }
        userStopped = false;
        final MilieuBean bean = milieuItems.get(position);
        // Before any play, currentMilieu is null; seeding it with the clicked bean gives the reset
        // steps below an object to write to.
        if (currentMilieu == null) {
            currentMilieu = bean;
        }
        ((MainActivity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // playingPosition starts at -1, so the first click on any row takes the other branch.
        if (playingPosition == position) {
            currentMilieu = bean;
            if (currentMilieu.getPlayState() == 0) {
                // The start is delayed and sets playingPosition only when it runs, so until then a
                // second click still sees the previous position.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playingPosition = position;
                        playerService.play(milieuItems.get(position).getAnswerUrl());
                        playerService.setOnBufferingUpdateListener(new BufferingListener());
                        currentMilieu.setPlayState(1);
                        currentMilieu.setLoading(true);
                        adapter.notifyItemChanged(position);
                    }
                }, 500);
            } else if (currentMilieu.getPlayState() == 1) {
                playerService.pauseOrResume();
                currentMilieu.setPlayState(2);
                adapter.notifyItemChanged(position);
            } else if (currentMilieu.getPlayState() == 3) {
                playerService.pauseOrResume();
                currentMilieu.setPlayState(1);
                adapter.notifyItemChanged(position);
            } else {
                currentMilieu.setPlayState(1);
                playerService.pauseOrResume();
                adapter.notifyItemChanged(position);
            }
        } else {
            // With no controller yet, stopping is skipped but the old item is still reset. The
            // delayed start still calls playerService, which must be connected by then.
            if (playerService != null) {
                playerService.stop();
                if (playerService.getDuration() != 0) {
                    // Stores the stopped track's duration as the old row's remaining-time text.
                    currentMilieu.setRemainTime(playerService.getDuration() + "");
                }
            }
            currentMilieu.setPlayState(0);
            currentMilieu.setBuffer(0);
            currentMilieu.setProgress(0);
            currentMilieu.setLoading(false);
            adapter.notifyItemChanged(playingPosition);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = position;
                    currentMilieu = bean;
                    playerService.play(milieuItems.get(position).getAnswerUrl());
                    playerService.setOnBufferingUpdateListener(new BufferingListener());
                    currentMilieu.setPlayState(1);
                    currentMilieu.setLoading(true);
                    adapter.notifyItemChanged(position);
                }
            }, 500);
        }
    }

    /**
     * List position of the item being played; -1 before any play.
     */
    int playingPosition = -1;

    /**
     * Started through the application context as well as bound, so unbinding alone does not end
     * the service. Each call makes a new connection, which startPlayerService then binds.
     */
    private void bindPlayerService() {
        // Started through the application context, so the service is not tied to this fragment's
        // context.
        CytaLixApplication.getApplicationContext().startService(new Intent(context, MP3PlayerService.class));
        playerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                playerBinder = (MP3PlayerBinder) iBinder;
                // Every callback below writes into currentMilieu and redraws the row at
                // playingPosition.
                playerService = playerBinder.attachController(new MessageView() {
                    @Override
                    public void showEmpty() {
                        ((MainActivity) context).getWindow().clearFlags(WindowManager.LayoutParams
                                .FLAG_KEEP_SCREEN_ON);
                        // showEmpty puts the item in state 3 with progress 0, hides the floating
                        // window and lets the screen turn off.
                        currentMilieu.setPlayState(3);
                        currentMilieu.setProgress(0);
                        playWindow.setVisibility(View.GONE);
                        userStopped = false;
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showCount(int duration) {
                        // showCount stores the duration as text; BufferingListener parses it back
                        // as an integer.
                        currentMilieu.setDuration("" + duration);
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessage(String remaining) {
                        currentMilieu.setRemainTime(remaining);
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessageWithCode(String remaining, int positionMs) {
                        currentMilieu.setRemainTime(remaining);
                        currentMilieu.setProgress(positionMs);
                        adapter.notifyItemChanged(playingPosition);
                        // Progress updates show the floating window only while the playing row is
                        // off-screen and the user has not closed it.
                        if (!userStopped) {
                            playWindow.setVisibility(isPlayingItemVisible(recyclerView) ? View.GONE : View.VISIBLE);
                        }
                        playTimeText.setText(remaining);
                    }
                });
            }

            // Nothing is reset here; playerService keeps the controller from the last connection.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    /**
     * Load-more logs an analytics event. If redirectByLoginState returns true, it stops loading;
     * otherwise it requests page pageIndex with 20 rows. Because pageIndex is above 0 after a
     * first page, run() appends the result.
     */
    @Override
    protected synchronized void onLoadMoreStart() {
        super.onLoadMoreStart();
        TCAgent.onEvent(context, "click_APP_Cytalix_home", "刷新");
        if (UserSession.redirectByLoginState(context)) {
            finishLoading();
        } else {
            CommonMap map = new CommonMap(context);
            map.put("page", "" + pageIndex);
            map.put("size", "20");
            sendHttpPostRequest(ApiUrls.MILIEU_LIST, map);
        }
    }

    /**
     * Called from onResume when the parent's pager is on page 0. It creates a fresh connection and
     * binds it, creating the service if needed.
     */
    public void startPlayerService() {
        bindPlayerService();
        Intent intent = new Intent(context, MP3PlayerService.class);
        context.bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Full stop used by onPause: resets the current item, hides the window, stops the service and
     * unbinds.
     */
    public void stopPlayback() {
        if (currentMilieu != null) {
            currentMilieu.setPlayState(0);
            currentMilieu.setBuffer(0);
            currentMilieu.setProgress(0);

        }
        userStopped = false;
        // The catch also absorbs the IllegalArgumentException that unbindService throws for a
        // connection that is not bound, for example when onPause runs again without a rebind in
        // between.
        try {
            playWindow.setVisibility(View.GONE);
            adapter.notifyItemChanged(playingPosition);
            if (playerService != null) {
                playerService.stop();
            }

            if (playerConnection != null) {
                context.unbindService(playerConnection);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Lighter stop used on refresh and tab change: resets the item and pauses only when service
     * state is STATE_PLAYING. The binding is kept.
     */
    public void pausePlayback() {
        if (currentMilieu != null) {
            currentMilieu.setPlayState(0);
            currentMilieu.setBuffer(0);
            currentMilieu.setProgress(0);
        }
        userStopped = false;
        playWindow.setVisibility(View.GONE);
        ((MainActivity) context).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        adapter.notifyItemChanged(playingPosition);
        if (playerService != null) {
            if (playerService.getState() == MP3PlayerService.STATE_PLAYING) {
                playerService.pause();
            }
        }
    }

    @Override
    protected boolean isStickyHeader() {
        return true;
    }

    /**
     * Merges changes made on a detail screen back into the list. The returned click position is
     * used as is, so it must still name the same row; -1 is ignored. A non-empty favor state and
     * non-null comment and favor lists are copied. A deleted item is removed and the whole list is
     * redrawn; otherwise only that row is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == 200) {
            MilieuBean milieuBean = (MilieuBean) data.getSerializableExtra("MILIEU_BEAN");
            if (milieuBean != null && milieuBean.getClickPosition() != -1) {
                if (StringUtils.isNotEmpty(milieuBean.getFavorState())) {
                    milieuItems.get(milieuBean.getClickPosition()).setFavorState(milieuBean.getFavorState());
                }
                if (milieuBean.getCommentsList() != null) {
                    milieuItems.get(milieuBean.getClickPosition()).setCommentsList(milieuBean.getCommentsList());
                }
                if (milieuBean.getFavorsList() != null) {
                    milieuItems.get(milieuBean.getClickPosition()).setFavorsList(milieuBean.getFavorsList());
                }
                if (milieuBean.isDoDelete()) {
                    milieuItems.remove(milieuBean.getClickPosition());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemChanged(milieuBean.getClickPosition());
                }
            }
        }
    }

    /**
     * Stores the host. Later code casts it to MainActivity or uses it for services, dialogs and
     * preferences.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                startActivity(new Intent(context, FriendSearchActivity.class));
                break;
            case R.id.right_btn:
                startActivity(new Intent(context, UserFansListActivity.class));
                break;
            // Sends the typed comment. Empty text does nothing; text over 300 characters shows a
            // toast and leaves the button enabled.
            case R.id.send_comment_tv:
                if (!StringUtils.isEmpty(commentInput.getText().toString())) {
                    if (commentInput.getText().toString().length() > 300) {
                        ToastUtils.show(context, "评论过长，300字以内");
                        return;
                    }
                    CommonMap map = new CommonMap(context);
                    map.put("content", commentInput.getText().toString());
                    // The request goes to the row of clickedComment, which is non-null while the
                    // bar is visible.
                    map.put("dynamicsId", milieuItems.get(clickedComment.getClickItemPosition()).getXid());
                    // targetId sends the replied-to user's id, while the local pendingComment
                    // records the replied-to comment's id.
                    map.put("targetId", clickedComment.getCommentBean().getUserId());
                    map.put("type", milieuItems.get(clickedComment.getClickItemPosition()).getType());
                    map.put("userId", milieuItems.get(clickedComment.getClickItemPosition()).getUserId());

                    pendingComment = new CommentBean();
                    pendingComment.setUserId(UserSession.getUserId(context));
                    pendingComment.setNickName("" + UserSession.getNickName(context));
                    pendingComment.setTargetId(clickedComment.getCommentBean().getCommentId());
                    pendingComment.setTargetNickName("" + clickedComment.getCommentBean().getNickName());
                    pendingComment.setContent(commentInput.getText().toString());
                    pendingCommentItem = clickedComment;
                    sendHttpPostRequest(ApiUrls.SEND_COMMENT, map);
                    // The button stays disabled with the sending label until readSuccess or
                    // readError restores it. Any response restores it, not only this one.
                    sendButton.setClickable(false);
                    sendButton.setText("发送中");
                }
                break;
        }
    }

    /**
     * Unregisters from EventBus, which onViewCreated registered, and drops queued handler messages
     * and runnables so no redraw or merge runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Wake-word callback: a "wp.data" event with non-null parameters opens the voice screen; other
     * events are ignored.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if (name.equals("wp.data")) {
            if (params != null) {
                startActivity(new Intent(context, VoiceActivity.class));
            }
        }
    }

    /**
     * Stops the wake-word engine, then fully stops and unbinds the player; onResume starts both
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(context, "首页-推荐");
        stopWakeUpListening();
        stopPlayback();

    }

    @Override
    public void onResume() {
        super.onResume();
        startWakeUpListening();
        TCAgent.onPageStart(context, "首页-推荐");
        // The parent must be a MainWitterFragment; the player is bound only when its pager shows
        // page 0.
        if (((MainWitterFragment) getParentFragment()).viewPager.getCurrentItem() == 0) {
            startPlayerService();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initViews(view);
        cachedMilieus = new ArrayList<>();
    }


    /**
     * Creates a new engine on each resume, registers this fragment for its events, and starts it
     * with JSON parameters: no volume data and a keyword model read from the app's assets.
     */
    private void startWakeUpListening() {
        eventManager = EventManagerFactory.create(getContext(), "wp");
        eventManager.registerListener(this); //  EventListener 中 onEvent方法
        Map<String, Object> params = new TreeMap<String, Object>();

        params.put("accept-audio-volume",false);
        params.put("kws-file","assets:///WakeUp.bin");
        String json = new JSONObject(params).toString();
        eventManager.send("wp.start", json, null, 0, 0);
    }

    private void stopWakeUpListening(){
        eventManager.send("wp.stop",null,null,0,0);
        eventManager.unregisterListener(this);
    }

    /**
     * Any failed request re-enables the send button; only a failed MILIEU_LIST ends the loading
     * indicator.
     */
    @Override
    protected void readError(String msg, String url) {
        super.readError(msg, url);
        if (url.equals(ApiUrls.MILIEU_LIST)) {
            finishLoading();
        }
        // A first page that fails with nothing to show shows the error; a tap on it refreshes.
        if (pageIndex == 0 && milieuItems.isEmpty()) {
            showError("拉取失败，请重试", R.mipmap.ic_placeholder_none);
        }
        sendButton.setClickable(true);
        if (sendButton != null) {
            sendButton.setText("发送");
        }
    }

    /**
     * Dispatches on the request url. Every successful response first re-enables the send button
     * and resets its label.
     */
    @Override
    protected void readSuccess(String json, String url) {
        super.readSuccess(json, url);

        if (sendButton != null) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
        }
        if (url.equals(ApiUrls.RECOMMEND_NEWS)) {
            // The tab request starts before the news body is checked, so the chain continues
            // whatever the news response holds. The news row is replaced and cached only on "0000"
            // with a non-empty list.
            sendHttpGetRequest(ApiUrls.QUICK_TAB_LIST, new CommonMap(context));
            if (!StringUtils.isEmpty(json)) {
                RecommendNewsBean newsBean = JSONHelper.getObject(json, RecommendNewsBean.class);
                if (newsBean != null) {
                    if (newsBean.getEvent().equals("0000")) {
                        if (newsBean.getData().getNewsList().size() > 0) {
                            newsMilieu = new MilieuBean();
                            newsMilieu.setContent("");
                            newsMilieu.setType("-4");
                            newsMilieu.setNewsBean(newsBean.getData());
                            PreferenceUtils.putString(context, NEWS_CACHE_KEY, json);
                        }
                    }
                }
            }
        } else if (ApiUrls.QUICK_TAB_LIST.equals(url)) {
            Log.d("QuickBean", json);
            // As with news, the tab row is replaced and cached only on "0000" with a non-empty
            // list. The first list page is requested afterwards in every case, using pageIndex,
            // which is 0 after a refresh.
            QuickBean quickBean = JSONHelper.getObject(json, QuickBean.class);
            if (quickBean.getEvent().equals("0000")) {
                if (quickBean.getData().getList().size() > 0) {
                    tabMilieu = new MilieuBean();
                    tabMilieu.setType("-3");
                    tabMilieu.setTabList(quickBean.getData().getList());
                    PreferenceUtils.putString(context, TAB_CACHE_KEY, json);
                }
            }
            CommonMap map = new CommonMap(context);
            map.put("page", "" + pageIndex);
            map.put("size", "20");
            sendHttpPostRequest(ApiUrls.MILIEU_LIST, map);
        } else if (url.equals(ApiUrls.MILIEU_LIST)) {
            // An empty body shows a toast only on the first page; any other body is handed to
            // run() on the loader thread.
            if (StringUtils.isEmpty(json)) {
                if (pageIndex == 0) {
                    ToastUtils.show(context, "拉取失败，请重试");
                }
            } else {
                milieuJson = json;
                loaderExecutor.execute(this);
            }
        } else if (ApiUrls.SHARE.equals(url)) {
            if (!StringUtils.isEmpty(json)) {
                ShareBean shareBean = JSONHelper.getObject(json, ShareBean.class);
                if (shareBean != null) {
                    if (shareBean.getEvent().equals("0000")) {
                        // The shared text comes from currentMilieu, the item last played, with a
                        // small thumbnail made from the app logo.
                        Bitmap logoImg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
                        Bitmap thumb = BitmapUtils.createThumbnail(logoImg, 32, 0);
                        WeChatShare.getInstance().init(context)
                                .shareWebpage(shareBean.getData().getUrl()
                                        , "欢迎围观，希望该回答能帮到您：" + currentMilieu.getContent()
                                        , currentMilieu.getContent()
                                        , thumb, 2);
                    }
                }
            }
        } else if (ApiUrls.FOLLOW_USER.equals(url)) {
            // If the body parses to null, handling stops here. On "0000" the row's state moves
            // from "0" to "1" and the row is marked as manually followed.
            if (!StringUtils.isEmpty(json)) {
                CommonConfirmBean confirmBean = JSONHelper.getObject(json, CommonConfirmBean.class);
                if (confirmBean == null)
                    return;
                if (confirmBean.getEvent().equals("0000")) {
                    if (milieuItems.get(clickedPosition).getFollowState().equals("0")) {
                        milieuItems.get(clickedPosition).setFollowState("1");
                    }
                    milieuItems.get(clickedPosition).setHasManualAttention(true);
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    // Event "1020" shows a one-button hint dialog, built once and reused; any
                    // other failure shows the server message as a toast.
                    if (confirmBean.getEvent().equals("1020")) {
                        if (followHintDialog == null) {
                            followHintDialog = new CommonDialog(context);
                            SpannableString span = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                            // Colors characters 8 through 21 of the hint; the end index 22 is
                            // exclusive.
                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_color)), 8, 22,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            followHintDialog.setSpannableTitle(span);
                            followHintDialog.setSingleButton(true);
                            followHintDialog.setPositiveText("好的");
                        }
                        followHintDialog.show();
                        return;
                    }
                    ToastUtils.show(context, "" + confirmBean.getMessage());

                }
            }

        } else if (ApiUrls.ANSWER_EVALUATE.equals(url)) {
            if (!StringUtils.isEmpty(json)) {
                AnswerEvaluateBean evaluateBean = JSONHelper.getObject(json, AnswerEvaluateBean.class);
                if (evaluateBean != null) {
                    if (evaluateBean.getEvent().equals("0000")) {
                        // The evaluation result is applied to the row at playingPosition.
                        milieuItems.get(playingPosition).setFavorState(evaluateBean.getData().getFavorState() + "");
                    }
                }
            }
        } else if (ApiUrls.UNFOLLOW_USER.equals(url)) {
            if (!StringUtils.isEmpty(json)) {
                CommonConfirmBean confirmBean = JSONHelper.getObject(json, CommonConfirmBean.class);
                if (confirmBean == null)
                    return;
                // On "0000" the row's state moves from "1" to "0" and the row is redrawn.
                if (confirmBean.getEvent().equals("0000")) {
                    if (milieuItems.get(clickedPosition).getFollowState().equals("1")) {
                        milieuItems.get(clickedPosition).setFollowState("0");
                    }
                    adapter.notifyItemChanged(clickedPosition);
                }
            }

        } else if (ApiUrls.ADD_FAVOR.equals(url)) {
            CommonConfirmBean confirmBean = JSONHelper.getObject(json, CommonConfirmBean.class);
            if (confirmBean != null) {
                if (confirmBean.getEvent().equals("0000")) {
                    milieuItems.get(clickedPosition).setFavorState("1");
                    PraiseBean bean = new PraiseBean();
                    bean.setUserId(UserSession.getUserId(context));
                    bean.setUserName(UserSession.getUserName(context));
                    bean.setNickName(UserSession.getNickName(context));
                    bean.setUrl(UserSession.getUserInfo(context).getPortrait());
                    // Removes any existing favor by the current user before inserting the new one
                    // at the front, so the user appears once and first. The row's favor list must
                    // be non-null.
                    Iterator<PraiseBean> iterator = milieuItems.get(clickedPosition).getFavorsList().iterator();
                    while (iterator.hasNext()) {
                        PraiseBean existing = iterator.next();
                        if (existing.getUserId().equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }
                    milieuItems.get(clickedPosition).getFavorsList().add(0, bean);
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    ToastUtils.show(context, confirmBean.getMessage());
                }
            }
        } else if (ApiUrls.CANCEL_FAVOR.equals(url)) {
            CommonConfirmBean confirmBean = JSONHelper.getObject(json, CommonConfirmBean.class);
            if (confirmBean != null) {
                if (confirmBean.getEvent().equals("0000")) {
                    milieuItems.get(clickedPosition).setFavorState("0");
                    // Removes every favor by the current user from the row's list.
                    List<PraiseBean> beans = milieuItems.get(clickedPosition).getFavorsList();
                    Iterator<PraiseBean> iterator = beans.iterator();
                    while (iterator.hasNext()) {
                        PraiseBean praiseBean = iterator.next();
                        if (praiseBean.getUserId().equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }
                    milieuItems.get(clickedPosition).setFavorsList(beans);
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    ToastUtils.show(context, confirmBean.getMessage());
                }
            }

        } else if (ApiUrls.SEND_COMMENT.equals(url)) {
            if (StringUtils.isEmpty(json)) {
                ToastUtils.show(context, "评论失败");
            } else {
                SendCommentBean sendCommentBean = JSONHelper.getObject(json, SendCommentBean.class);
                if (sendCommentBean == null) {
                    ToastUtils.show(context, "评论失败");
                } else {
                    if (!sendCommentBean.getEvent().equals("0000")) {
                        ToastUtils.show(context, sendCommentBean.getMessage().toString());
                    } else {
                        // The new comment takes its id from the response's dynamicsId field.
                        pendingComment.setCommentId("" + sendCommentBean.getData().getDynamicsId());
                        try {
                            // The comment is added to the row it was sent for; if that fails, the
                            // catch still closes the bar.
                            milieuItems.get(pendingCommentItem.getClickItemPosition()).getCommentsList().add(pendingComment);
                            adapter.notifyItemChanged(pendingCommentItem.getClickItemPosition());
                            clickedComment.setClickCommentPosition(clickedComment.getClickCommentPosition());
                            setCommentInputVisible(View.GONE, clickedComment);
                        } catch (Exception ignored) {
                            setCommentInputVisible(View.GONE, clickedComment);
                        }
                        // The draft is cleared after closing because closing saves the
                        // still-filled input as a draft.
                        draftComment = "";
                        commentInput.setText("");
                    }
                }
            }
        } else if (ApiUrls.DELETE_DYNAMICS.equals(url)) {
            if (StringUtils.isEmpty(json)) {
                ToastUtils.show(context, "删除失败");
            } else {
                CommonConfirmBean confirmBean = JSONHelper.getObject(json, CommonConfirmBean.class);
                if (confirmBean == null) {
                    ToastUtils.show(context, "删除失败");
                } else {
                    if (!confirmBean.getEvent().equals("0000")) {
                        ToastUtils.show(context, "删除失败");
                    } else {
                        // Removes the row at clickedPosition only when that index is inside the
                        // list; otherwise nothing changes.
                        if (milieuItems.size() > 0 && clickedPosition <= milieuItems.size() - 1) {
                            milieuItems.remove(clickedPosition);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on loaderExecutor. It parses milieuJson, drops rows that cannot be shown, and posts the
     * merge to the main thread.
     */
    @Override
    public void run() {
        if (!StringUtils.isEmpty(milieuJson)) {
            MilieuListBean listBean = JSONHelper.getObject(milieuJson, MilieuListBean.class);
            if (!listBean.getEvent().equals("0000")) {
                // A non-"0000" event shows the server message only for the first page; later pages
                // fail without a message.
                if (pageIndex == 0) {
                    Message message = new Message();
                    message.obj = listBean.getMessage();
                    message.arg1 = -2;
                    handler.sendMessage(message);
                }
            } else {
                final List<MilieuBean> beans = listBean.getData().getList();
                Iterator<MilieuBean> iterator = beans.iterator();
                while (iterator.hasNext()) {
                    MilieuBean bean = iterator.next();
                    // Type "7" rows by other users without a video url are dropped; the current
                    // user's own rows are kept.
                    if (bean.getType().equals("7")) {
                        //查看是否是当前用户
                        if (!bean.getUserId().equals(UserSession.getUserId(context))) {
                            //查看url是否有效
                            if (StringUtils.isEmpty(bean.getVideoUrl())) {
                                //无效就删除
                                iterator.remove();
                            }
                        }
                    }
                }
                // Captured so the posted merge caches this page's JSON even if milieuJson is
                // replaced before the merge runs.
                final String pageJson = milieuJson;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // pageIndex 0 means this is a first page, from a refresh or from the
                        // cache, so the list is replaced.
                        if (pageIndex == 0) {
                            milieuItems.clear();
                        }
                        pageIndex++;
                        if (beans != null) {
                            milieuItems.addAll(beans);
                        }
                        // After the first page the news and tab header rows that exist are inserted. For
                        // role "3" they go at 0 and 1, otherwise at 1 and 2, below the first item (at the
                        // top of an empty page). Example: page A, B, C becomes A, news, tab, B, C.
                        if (pageIndex == 1) {
                            int at = UserSession.getRole(context).equals("3") ? 0 : Math.min(1, milieuItems.size());
                            if (newsMilieu != null) {
                                milieuItems.add(at++, newsMilieu);
                            }
                            if (tabMilieu != null) {
                                milieuItems.add(at, tabMilieu);
                            }
                            adapter.setCurrentUserId(UserSession.getUserId(context));
                        }
                        // Only the first page is cached, for loadCachedData on the next start.
                        if (pageIndex == 1) {
                            PreferenceUtils.putString(context, MILIEU_CACHE_KEY, pageJson);
                        }
                    }
                });
                // milieuItems is changed on the main thread; the redraw is posted after it with
                // arg1 2.
                Message message = new Message();
                message.arg1 = 2;
                handler.sendMessage(message);
            }
        }

    }
}
