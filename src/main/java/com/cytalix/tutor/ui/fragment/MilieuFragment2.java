/*
 * Shows one user's posts in a pull-to-refresh list where the viewer can follow or unfollow the
 * author, favor or unfavor a post, reply to it, delete it, or open its detail screen. Most actions
 * send an HTTP POST keyed by an ApiUrls constant, and readSuccess branches on that key to update
 * `items` and notify the adapter. The item an action targets is stored in clickPosition or
 * clickInfo before the request, because the response handler reads it back later. A global layout
 * listener measures the soft keyboard so it can hide the comment box or scroll the tapped item
 * above it. EventBus delivers posts published on this device; they are kept in the static
 * milieuCache and placed at the top when page one loads.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.bean.SendCommentBean;
import com.cytalix.tutor.bean.UserWitterListBean;
import com.cytalix.tutor.listener.MilieuListView;
import com.cytalix.tutor.ui.adapter.MilieuAdapter3;
import com.cytalix.tutor.ui.activity.InnerSingleFragmentActivity;
import com.cytalix.tutor.ui.activity.UserDynamicSortActivity;
import com.cytalix.tutor.ui.activity.WitterDetailActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户动态列表界面
 */
public class MilieuFragment2 extends SmartRefreshRecyclerFragment implements View.OnClickListener, MilieuListView,
        MilieuAdapter3.AttentionListener, MilieuAdapter3.CommentEventListener {
    /**
     * Set in initView when the shown userId equals the session user; used only to choose the
     * empty-list text after a delete.
     */
    private boolean isSelf = false;
    private TextView sendCommentView;
    private EmojiconEditText commentInput;
    private LinearLayout editBodyLayout;
    private FrameLayout bodyLayout;
    private MilieuAdapter3 adapter;
    //本地刚发布的动态，刷新时显示在列表顶部
    public static List<MilieuBean> milieuCache = new ArrayList<>();
    /**
     * Backing list shared with the adapter. clickPosition, CommentClickEvent positions and bean
     * click positions are all indexes into this list.
     */
    private List<MilieuBean> items;
    /**
     * Filled from the USER_ID argument in setArguments and sent as the userId of every list
     * request.
     */
    private String userId = "";
    private Context context;
    /**
     * Most recent comment click. It is read when sending a comment, when the send response
     * arrives, and by the keyboard listener to pick the item to scroll to.
     */
    private CommentClickEvent clickInfo;
    /**
     * 当前操作的item位置
     */
    private int clickPosition;

    //屏幕高度
    private int screenHeight;
    //键盘高度
    private int keyboardHeight;
    //输入框高度
    private int editBodyHeight;
    //选中Item的高度
    private int itemHeight;

    //偏移量
    private int commentOffset;
    /**
     * Fetched from recyclerView on first use in adjustScrollToItem. The keyboard listener scrolls
     * only once this is non-null.
     */
    private LinearLayoutManager layoutManager;

    /**
     * A new dialog is built on each delete tap and stored here so its button listener can dismiss
     * it.
     */
    private CommonDialog deleteDialog;

    //评论草稿
    private String draftText = "";
    //草稿位置
    private int draftPosition = -1;

    //记录正在发送的评论
    private CommentBean pendingComment;
    /**
     * From the TYPE argument. 0 means the host context is cast to UserDynamicSortActivity when
     * hiding the keyboard; any other value casts it to InnerSingleFragmentActivity.
     */
    private int type;
    /**
     * Built on the first "1020" follow response and reused after that.
     */
    private CommonDialog followSuccessDialog;

    @Override
    protected boolean isDividerEnabled(){
        return false;
    }

    /**
     * Measures the tapped item's height into itemHeight. For a tap on a reply, it also measures
     * commentOffset, the gap from that reply row's bottom down to the item's bottom. The child
     * index is the adapter position minus the first visible position; for example, position 7 with
     * first visible 5 reads child 2.
     */
    private void adjustScrollToItem(CommentClickEvent clickInfo) {
        if (clickInfo != null){
            if (layoutManager == null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
            int first = layoutManager.findFirstVisibleItemPosition();
            //点击的item
            View view = layoutManager.getChildAt(clickInfo.getClickItemPosition() - first);
            if (view != null) {
                itemHeight = view.getHeight();
            }
            if (clickInfo.isClickCommentItem()) {
                //点击的回复的item
                final CommentView relyLayout = view.findViewById(R.id.comment_list);
                if (relyLayout != null) {
                    View childAt = relyLayout.getChildAt(clickInfo.getClickCommentPosition());
                    if (childAt != null) {
                        commentOffset = 0;
                        // Walks up from the reply row. Each step adds the space below the child
                        // inside its parent (parent height minus child bottom). Example: a row
                        // with bottom 120 in a 200-high CommentView adds 80, and that CommentView
                        // with bottom 500 in a 600-high item adds 100, for 180 in total.
                        while (true) {
                            final int childAtBottom = childAt.getBottom();
                            childAt = (View) childAt.getParent();
                            if (childAt != null) {
                                commentOffset += childAt.getHeight() - childAtBottom;
                            }
                            // Stops at the tapped item view, so only space inside the item is
                            // counted, or at the top of the hierarchy when there is no parent.
                            if (childAt == null || childAt == view) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes the top offset for scrollToPositionWithOffset so the item's bottom lands just above
     * the input bar. Example: screen 1920, item 400, keyboard 800, input bar 120, and 37dp as
     * 111px at 3x density gives 1920-400-800-120-111 = 489. For a reply tap, commentOffset is
     * added so the reply row's bottom lands there instead. A null event gives 0.
     */
    private int computeCommentOffset(CommentClickEvent clickInfo) {
        int scrollOffset = 0;
        if (clickInfo == null) {
            return scrollOffset;
        }
        //计算评论的位置
        scrollOffset = screenHeight - itemHeight - keyboardHeight - editBodyHeight - DensityUtils.dp2px(context, 37.0F);
        if (clickInfo.isClickCommentItem()) {
            scrollOffset += commentOffset;
        }
        return scrollOffset;
    }

    /**
     * The position is fixed when the dialog is built. Confirming posts DELETE_DYNAMICS with that
     * item's xid. The response handler removes items.get(clickPosition), which onDeleteClick set
     * to the same position.
     */
    private void showDeleteDialog(final int position) {
        deleteDialog = new CommonDialog(context);
        deleteDialog.setMessage("确定删除");
        deleteDialog.setNegativeText("取消");
        deleteDialog.setPositiveText("确定");
        deleteDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMap params = new CommonMap(context);
                params.put("dynamicsId", items.get(position).getXid());
                sendHttpPostRequest(ApiUrls.DELETE_DYNAMICS, params);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 监听键盘弹出与收起，调整评论输入框和列表位置
     */
    private void setupKeyboardListener() {
        // Runs on every layout pass of bodyLayout but acts only when the measured keyboard height
        // changes, so repeated layouts do not rescroll.
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // r will be populated with the coordinates of your view that
                // area still visible.

                bodyLayout.getWindowVisibleDisplayFrame(rect);

                final int statusBarHeight = DensityUtils.getStatusBarHeight(context);
                final int screenHeight = bodyLayout.getRootView().getHeight();
                //获取状态栏高度
                if (rect.top != statusBarHeight) {
                    rect.top = statusBarHeight;
                }

                //键盘高度
                int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                if (keyboardHeight != MilieuFragment2.this.keyboardHeight) {
                    MilieuFragment2.this.keyboardHeight = keyboardHeight;
                    MilieuFragment2.this.screenHeight = screenHeight;
                    // The input bar height is sampled here, while the keyboard state changes, for
                    // use in computeCommentOffset.
                    MilieuFragment2.this.editBodyHeight = editBodyLayout.getHeight();

                    // Anything under a third of the root height counts as a closed keyboard and
                    // hides the comment box, which also saves the draft. A larger value scrolls
                    // the tapped item above the keyboard and input bar.
                    if (keyboardHeight < MilieuFragment2.this.screenHeight / 3) {
                        setCommentBoxVisible(View.GONE, null);
                    } else if (layoutManager != null && clickInfo != null) {
                        layoutManager.scrollToPositionWithOffset(clickInfo.getClickItemPosition(), computeCommentOffset(clickInfo));

                    }
                }
            }
        });
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap params=new CommonMap(context);
        params.put("size", "10");
        params.put("page", loadedPage + "");
        params.put("userId", userId + "");
        sendHttpPostRequest(ApiUrls.USER_DYNAMICS_LIST, params);
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap params=new CommonMap(context);
        params.put("size", "10");
        params.put("page", loadedPage + "");
        params.put("userId", userId + "");
        sendHttpPostRequest(ApiUrls.USER_DYNAMICS_LIST, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                MilieuBean milieuBean = (MilieuBean) data.getSerializableExtra("MILIEU_BEAN");
                // A click position of -1 means the bean has no list position, so nothing is
                // copied.
                if (milieuBean != null && milieuBean.getClickPosition() != -1) {
                    items.get(milieuBean.getClickPosition()).setFavorState(milieuBean.getFavorState());
                    items.get(milieuBean.getClickPosition()).setCommentsList(milieuBean.getCommentsList());
                    items.get(milieuBean.getClickPosition()).setFavorsList(milieuBean.getFavorsList());
                    if (milieuBean.isDoDelete()) {
                        items.remove(milieuBean.getClickPosition());
                        adapter.notifyDataSetChanged();
                    }
                    adapter.notifyItemChanged(milieuBean.getClickPosition());
                }
            } else if (requestCode == 21) {
                loadedPage = 0;
                CommonMap params=new CommonMap(context);
                params.put("size", "10");
                params.put("page", loadedPage + "");
                params.put("userId", userId + "");
                sendHttpPostRequest(ApiUrls.USER_DYNAMICS_LIST, params);
            }
        }
    }

    @Override
    public void onItemMoved(MilieuBean milieuBean, int position, int staticPosition) {

    }

    @Override
    public void onAttach(Context context) {
        // Kept for requests, dialogs, session lookups, and the cast to the host activity in
        // setCommentBoxVisible.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, as the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_milieu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check avoids registering twice when the view is recreated while the fragment lives.
        // Unregistration happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
    }


    /**
     * Binds the comment bar views, then builds items and the adapter, registers this fragment as
     * the adapter's comment, attention and item listener, starts the first load through
     * autoRefresh, and only then installs the keyboard listener, which needs bodyLayout.
     */
    private void initView(View v) {
        if (userId.equals(UserSession.getUserId(context))) {
            isSelf = true;
        }
        editBodyLayout = v.findViewById(R.id.editTextBodyLl);
        commentInput = v.findViewById(R.id.comment_et);
        sendCommentView = v.findViewById(R.id.send_comment_tv);
        errorTextView = v.findViewById(R.id.error_tv);
        bodyLayout = v.findViewById(R.id.bodyLayout);
        sendCommentView.setOnClickListener(this);

        //获取当前用户id为空
        if (userId == null) {
            bodyLayout.setVisibility(View.GONE);
            errorTextView.setText("获取互动列表失败");
            errorTextView.setVisibility(View.VISIBLE);
        } else {
            items = new ArrayList<>();
            adapter = new MilieuAdapter3(context, items);
            adapter.setCommentListener(this);
            adapter.setAttentionListener(this);
            adapter.setItemListener(this);
            // With stable ids, RecyclerView can keep matching item views across the
            // notifyDataSetChanged calls used throughout this class.
            adapter.setHasStableIds(true);
            setAdapter(adapter);
            autoRefresh();
            setupKeyboardListener();
        }

    }

    @Override
    protected boolean isNotifyOnSuccess() {
        return true;
    }

    @Override
    protected void readSuccess(String string,String requestCode) {
        super.readSuccess(string,requestCode);
        if (sendCommentView!=null){
            sendCommentView.setClickable(true);
            sendCommentView.setText("发送");
        }

        if (ApiUrls.FOLLOW_USER.equals(requestCode)){
            if (!StringUtils.isEmpty(string)) {
                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(string, CommonConfirmBean.class);
                if (commonConfirmBean == null)
                    return;
                // "0000" is the success event. The follow state moves from "0" (not followed) to
                // "1" (followed) on the item at clickPosition, which onAttentionClick set.
                if (commonConfirmBean.getEvent().equals("0000")) {
                    if (items.get(clickPosition).getFollowState().equals("0")) {
                        items.get(clickPosition).setFollowState("1");
                    }
                    adapter.notifyItemChanged(clickPosition);
                } else if (commonConfirmBean.getEvent().equals("1020")) {
                    if (followSuccessDialog == null){
                        followSuccessDialog = new CommonDialog(context);
                        SpannableString tipTitle = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        // Colors the characters at indexes 8 through 21 of the title with
                        // tag_color.
                        tipTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_color)), 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        followSuccessDialog.setSpannableTitle(tipTitle);
                        followSuccessDialog.setSingleButton(true);
                        followSuccessDialog.setPositiveText("好的");
                    }
                    followSuccessDialog.show();
                } else {
                    ToastUtils.showShort(context,""+commonConfirmBean.getMessage());
                }
            }
        }else if (ApiUrls.UNFOLLOW_USER.equals(requestCode)){
            if (!StringUtils.isEmpty(string)){
                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(string, CommonConfirmBean.class);
                if (commonConfirmBean == null)
                    return;
                // Success sets follow state "1" back to "0". Failure events are ignored without a
                // toast.
                if (commonConfirmBean.getEvent().equals("0000")) {
                    if (items.get(clickPosition).getFollowState().equals("1")){
                        items.get(clickPosition).setFollowState("0");
                    }
                    adapter.notifyItemChanged(clickPosition);
                }
            }
        }//点赞动态

        else if (ApiUrls.FAVOR_DYNAMICS.equals(requestCode)){
            // This branch parses without the empty-string check the follow branches use. A null
            // parse result shows nothing.
            CommonConfirmBean repBean = JSONHelper.getObject(string, CommonConfirmBean.class);
            if (repBean!=null){
                if (repBean.getEvent().equals("0000")){
                    items.get(clickPosition).setFavorState("1");
                    PraiseBean praiseBean = new PraiseBean();
                    praiseBean.setUserId(UserSession.getUserId(context));
                    praiseBean.setUserName(""+UserSession.getUserName(context));
                    praiseBean.setNickName(""+ UserSession.getNickName(context));
                    praiseBean.setUrl(UserSession.getUserInfo(context).getPortrait());
                    // Removes any existing entry for the current user before inserting at the
                    // head, so the user appears once. Example: favors [A, me, B] become [me, A,
                    // B].
                    Iterator<PraiseBean> iterator = items.get(clickPosition).getFavorsList().iterator();
                    while (iterator.hasNext()){
                        if (iterator.next().getUserId().equals(UserSession.getUserId(context))){
                            iterator.remove();
                        }
                    }
                    items.get(clickPosition).getFavorsList().add(0,praiseBean);
                    adapter.notifyItemChanged(clickPosition);
                }else {
                    ToastUtils.showShort(context,repBean.getMessage());
                }
            }

        }//取消点赞

        else if (ApiUrls.UNFAVOR_DYNAMICS.equals(requestCode)){
            CommonConfirmBean repBean = JSONHelper.getObject(string, CommonConfirmBean.class);
            if (repBean!=null){
                if (repBean.getEvent().equals("0000")){
                    // Removes every favor entry whose userId matches the session user, then writes
                    // the same list back and redraws the item.
                    items.get(clickPosition).setFavorState("0");
                    List<PraiseBean> favorsList = items.get(clickPosition).getFavorsList();
                    Iterator<PraiseBean> iterator = favorsList.iterator();
                    while (iterator.hasNext()){
                        if (iterator.next().getUserId().equals(UserSession.getUserId(context))){
                            iterator.remove();
                        }
                    }
                    items.get(clickPosition).setFavorsList(favorsList);
                    adapter.notifyItemChanged(clickPosition);
                }else {
                    ToastUtils.showShort(context,repBean.getMessage());
                }
            }

        }//评论

        else if (ApiUrls.SEND_COMMENT.equals(requestCode)){
            // On success, pendingComment (built in onClick) gets the id from the response and is
            // appended to the item the comment box was opened for. If that fails with any
            // exception, the box is still hidden.
            if (!StringUtils.isEmpty(string)) {
                SendCommentBean sendCommentBean = null;
                sendCommentBean = JSONHelper.getObject(string, SendCommentBean.class);
                if (sendCommentBean == null) {
                    ToastUtils.showShort(context,"评论失败");
                } else if (sendCommentBean.getEvent().equals("0000")) {
                    try {
                        pendingComment.setCommentId(""+sendCommentBean.getData().getDynamicsId());
                        items.get(clickInfo.getClickItemPosition()).getCommentsList().add(pendingComment);
                        adapter.notifyItemChanged(clickInfo.getClickItemPosition());
                        clickInfo.setClickCommentPosition(clickInfo.getClickCommentPosition());
                        setCommentBoxVisible(View.GONE, clickInfo);
                    } catch (Exception e) {
                        setCommentBoxVisible(View.GONE, clickInfo);
                    }
                    // Clearing the draft and the input stops a sent comment from being restored
                    // the next time the box opens.
                    draftText = "";
                    commentInput.setText("");
                } else {
                    ToastUtils.showShort(context,sendCommentBean.getMessage().toString());

                }
            } else {
                ToastUtils.showShort(context,"评论失败");
            }
        }//获取动态列表

        else if (ApiUrls.USER_DYNAMICS_LIST.equals(requestCode)){
            // An empty, unparsable or non-"0000" response shows the retry error and hides the list
            // only on page 1. Later pages keep what is already shown.
            if (StringUtils.isEmpty(string)) {
                if (loadedPage==1){
                    errorTextView.setText("获取互动列表失败,点击此处重新加载");
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setOnClickListener(this);
                    bodyLayout.setVisibility(View.GONE);
                }
            } else {
                UserWitterListBean getUserTwitterListRepBean = JSONHelper.getObject(string, UserWitterListBean.class);
                if (getUserTwitterListRepBean == null && loadedPage==1) {
                    errorTextView.setText("获取互动列表失败,点击此处重新加载");
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setOnClickListener(this);
                    bodyLayout.setVisibility(View.GONE);
                } else if (getUserTwitterListRepBean == null || !getUserTwitterListRepBean.getEvent().equals("0000")) {
                    if (loadedPage==1){
                        errorTextView.setText("获取互动列表失败,点击此处重新加载");
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setOnClickListener(this);
                        bodyLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (loadedPage==1){
                        // Page 1 replaces the list, first adding locally published posts from
                        // milieuCache in reverse. Example: cache [A, B] with B added last gives
                        // [B, A, ...server posts].
                        items.clear();
                        if (milieuCache.size() != 0) {
                            for (int i = milieuCache.size() - 1; i >= 0; i--) {
                                items.add(milieuCache.get(i));
                            }
                        }
                    }
                    items.addAll(getUserTwitterListRepBean.getData().getList());
                    // The empty placeholder appears only when neither the cache nor the server
                    // supplied any post.
                    if (items.size()==0){
                        showDisabledError("还没有发表过动态",R.mipmap.ic_placeholder_none);
                    }
                }
            }
        }
        //删除朋友圈动态

        else if (ApiUrls.DELETE_DYNAMICS.equals(requestCode)){
            if (StringUtils.isEmpty(string)) {
                ToastUtils.showShort(context,"删除失败");
            } else {
                CommonConfirmBean commonRepBean = JSONHelper.getObject(string, CommonConfirmBean.class);
                if (commonRepBean == null) {
                    ToastUtils.showShort(context, "删除失败");
                } else if (commonRepBean.getEvent().equals("0000")) {
                    // The bounds check skips removal when clickPosition is past the end of the
                    // list.
                    if (items.size() > 0 && clickPosition <= items.size() - 1) {
                        // The event is posted before removal, so subscribers receive the bean
                        // being deleted.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DELETE_MILIEU, "", items.get(clickPosition)));
                        items.remove(clickPosition);
                        adapter.notifyDataSetChanged();
                    }

                    // The empty text depends on whether the list belongs to the session user.
                    if (items.size() == 0) {
                        errorTextView.setVisibility(View.VISIBLE);
                        if (!isSelf) {
                            errorTextView.setText("暂时还没有发表过动态");
                        } else {
                            errorTextView.setText("还没有发表过动态");
                        }
                    }
                } else {
                    ToastUtils.showShort(context, "删除失败");
                }
            }
        }
    }

    @Override
    protected void readError(String source, String requestCode, Map<String, String> respHead) {
        super.readError(source, requestCode, respHead);
        if (sendCommentView!=null){
            sendCommentView.setClickable(true);
            sendCommentView.setText("发送");
        }
    }

    @Override
    protected void readError(String source,String requestCode) {
        super.readError(source,requestCode);
        if (sendCommentView!=null){
            sendCommentView.setClickable(true);
            sendCommentView.setText("发送");
        }
    }

    /**
     * A non-null event replaces clickInfo; null keeps the previous one. The VISIBLE path reads the
     * event directly, so showing the box needs a non-null event. adjustScrollToItem measures
     * before the keyboard's layout pass, and the keyboard listener then scrolls using those sizes.
     */
    public void setCommentBoxVisible(int visible, CommentClickEvent event) {
        if (event != null)
            clickInfo = event;
        editBodyLayout.setVisibility(visible);
        adjustScrollToItem(event);
        if (View.VISIBLE == visible) {
            commentInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);

            // The draft is restored only when reopening the item it was saved for. Example: draft
            // "hi" saved at position 3 comes back on item 3, while item 4 opens empty and the
            // draft is kept.
            if (draftPosition == event.getClickItemPosition() && StringUtils.isNotEmpty(draftText)) {
                commentInput.setText(draftText);
            } else {
                // With a target nickname, the hint becomes a reply prompt naming that user.
                // Otherwise the input is just cleared.
                if (StringUtils.isNotEmpty(event.getCommentBean().getNickName())) {
                    commentInput.setText("");
                    commentInput.setHint("回复" + event.getCommentBean().getNickName() + "：");
                } else {
                    commentInput.setText("");
                }

            }
            // Puts the cursor after any restored draft.
            commentInput.setSelection(commentInput.getText().length());
        } else if (View.GONE == visible) {
            // Saves non-empty text that differs from the current draft, tied to clickPosition.
            // Empty input leaves the earlier draft in place.
            if (StringUtils.isNotEmpty(commentInput.getText().toString()) && !draftText.equals(commentInput.getText().toString())) {
                draftText = commentInput.getText().toString();
                draftPosition = clickPosition;
            }
            commentInput.setHint("");
            // The host context must be the activity matching type, otherwise the cast throws
            // ClassCastException.
            if (type == 0){
                ((UserDynamicSortActivity) context).hideKeyboardFor(editBodyLayout.getWindowToken());
            }else {
                ((InnerSingleFragmentActivity) context).hideSoftKeyboard(editBodyLayout.getWindowToken());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_tv:
                loadedPage = 0;
                CommonMap params=new CommonMap(context);
                params.put("size", "10");
                params.put("page", loadedPage + "");
                params.put("userId", userId + "");
                sendHttpPostRequest(ApiUrls.USER_DYNAMICS_LIST, params);
                break;
            case R.id.send_comment_tv:
                if (!StringUtils.isEmpty(commentInput.getText().toString())) {

                    // String.length counts UTF-16 units, so one emoji can count as two toward the
                    // 300 limit.
                    if (commentInput.getText().toString().length() > 300) {
                        ToastUtils.showShort(context, "评论过长，300字以内");
                        return;
                    } else {
                        if (!StringUtils.isEmpty(items.get(clickInfo.getClickItemPosition()).getXid())) {
                            CommonMap commentParams=new CommonMap(context);
                            commentParams.put("content", commentInput.getText().toString());
                            commentParams.put("dynamicsId", items.get(clickInfo.getClickItemPosition()).getXid());
                            // The request's targetId is the target commenter's user id. The local
                            // pendingComment below stores that comment's commentId as its targetId
                            // instead.
                            commentParams.put("targetId", clickInfo.getCommentBean().getUserId());
                            commentParams.put("type", items.get(clickInfo.getClickItemPosition()).getType());
                            commentParams.put("userId", items.get(clickInfo.getClickItemPosition()).getUserId());
                            // A local copy of the comment, appended to the item only after
                            // SEND_COMMENT returns "0000".
                            pendingComment = new CommentBean();
                            pendingComment.setUserId(UserSession.getUserId(context));
                            pendingComment.setNickName(""+UserSession.getNickName(context));
                            pendingComment.setTargetId(clickInfo.getCommentBean().getCommentId());
                            pendingComment.setTargetNickName(""+clickInfo.getCommentBean().getNickName());
                            pendingComment.setContent(commentInput.getText().toString());
                            sendHttpPostRequest(ApiUrls.SEND_COMMENT, commentParams);
                            // Stays disabled with a "sending" label until readSuccess or readError
                            // re-enables it, which prevents double sends.
                            sendCommentView.setClickable(false);
                            sendCommentView.setText("发送中");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onAttentionClick(int position) {
        clickPosition = position;
        if (items.get(position).getFollowState().equals("0")) {
            CommonMap params = new CommonMap(context);
            params.put("userId", items.get(position).getUserId());
            sendHttpPostRequest(ApiUrls.FOLLOW_USER, params);
        } else if (items.get(position).getFollowState().equals("1")) {
            CommonMap params = new CommonMap(context);
            params.put("userId", items.get(position).getUserId());
            params.put("xid", items.get(position).getXid());
            sendHttpPostRequest(ApiUrls.UNFOLLOW_USER, params);
        }
    }

    @Override
    public void onCommentAction(CommentClickEvent clickEvent) {
        clickInfo = clickEvent;
        clickPosition = clickEvent.getClickItemPosition();
        setCommentBoxVisible(View.VISIBLE, clickEvent);
    }

    @Override
    public void onDeleteClick(int position) {
        clickPosition = position;
        showDeleteDialog(position);
    }

    @Override
    public void onFavorClick(int position, MilieuBean replaceItem) {
        if (!StringUtils.isEmpty(replaceItem.getXid())) {
            clickPosition = position;
            if (replaceItem.getFavorState().equals("0")) {
                CommonMap params = new CommonMap(context);
                params.put("dynamicsId", replaceItem.getXid());
                params.put("type", replaceItem.getType());
                params.put("userId", replaceItem.getUserId());
                sendHttpPostRequest(ApiUrls.FAVOR_DYNAMICS, params);
            } else {
                CommonMap params = new CommonMap(context);
                params.put("dynamicsId", replaceItem.getXid());
                params.put("userId", replaceItem.getUserId());
                params.put("type", replaceItem.getType());
                sendHttpPostRequest(ApiUrls.UNFAVOR_DYNAMICS, params);
            }
        }
    }

    @Override
    public void onItemReplaced(int position, MilieuBean replaceItem) {

    }

    @Override
    public void onMoreCommentsClick(int position) {
        this.clickPosition = position;
        startActivityForResult(WitterDetailActivity.newIntent(context, items.get(clickPosition), position), 200);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPublish(DynamicPublishBean dynamicPublishBean) {
        if (dynamicPublishBean != null && (UserSession.getUserId(context).equals(userId))) {
            if (dynamicPublishBean.getPublishState() == 1) {
                LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(context);
                MilieuBean placeholder = new MilieuBean();
                placeholder.setUserId(UserSession.getUserId(context));
                placeholder.setUserName(""+userInfo.getUserName());
                placeholder.setNickName(""+userInfo.getNickName());
                placeholder.setContent(""+dynamicPublishBean.getContent());
                placeholder.setRole(""+UserSession.getRole(context));
                placeholder.setRoleExt(""+userInfo.getRoleExt());
                placeholder.setSize(""+dynamicPublishBean.getSize());
                placeholder.setSortId("-1");
                // Joins the selected image paths with commas. Example: [a.jpg, b.jpg] gives
                // "a.jpg,b.jpg", and an empty selection gives "".
                StringBuffer imgUrlSb = new StringBuffer();
                for (int i = 0; i < dynamicPublishBean.getSelectedImageList().size(); i++) {
                    imgUrlSb.append(dynamicPublishBean.getSelectedImageList().get(i).path);
                    if (i != dynamicPublishBean.getSelectedImageList().size() - 1) {
                        imgUrlSb.append(",");
                    }
                }
                placeholder.setImgUrlZip(imgUrlSb.toString());
                placeholder.setImgUrl(imgUrlSb.toString());
                placeholder.setPortrait(""+userInfo.getPortrait());
                placeholder.setSchool(""+userInfo.getSchool());
                placeholder.setXid(""+dynamicPublishBean.getDynamicsId());
                placeholder.setSpecialty(""+userInfo.getSpecialty());
                placeholder.setType("5");
                placeholder.setFollowState("1");
                placeholder.setFavorsList(new ArrayList<PraiseBean>());
                placeholder.setCommentsList(new ArrayList<CommentBean>());
                placeholder.setDynamicUUID(""+dynamicPublishBean.getDynamicUUID());
                placeholder.setFavorState("0");
                placeholder.setSubType(""+dynamicPublishBean.getLocation());
                placeholder.setPublishState(dynamicPublishBean.getPublishState());
                // The local time in milliseconds, as a string, stands in as the post time until
                // the server copy replaces it.
                placeholder.setTimestamp("" + System.currentTimeMillis());
                placeholder.setFlagCode(UserSession.getUserInfo(context).getFlagCode());
                if (placeholder.getType().equals("6")) {
                    placeholder.setImgUrlZip(dynamicPublishBean.getLocalCoverPath());
                    placeholder.setImgUrl(dynamicPublishBean.getLocalCoverPath());
                    if (StringUtils.isNotEmpty(dynamicPublishBean.getExtId())) {
                        placeholder.setVideoUrl(dynamicPublishBean.getPlayUrl());
                    } else {
                        placeholder.setVideoUrl(dynamicPublishBean.getLocalVideoPath());
                    }
                } else if (placeholder.getType().equals("5")) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < dynamicPublishBean.getSelectedImageList().size(); i++) {
                        sb.append(dynamicPublishBean.getSelectedImageList().get(i).path);
                        if (i != dynamicPublishBean.getSelectedImageList().size() - 1) {
                            sb.append(",");
                        }
                    }
                    placeholder.setImgUrlZip(sb.toString());
                    placeholder.setImgUrl(sb.toString());
                } else if (placeholder.getType().equals("8")) {
                    placeholder.setArticleContent(dynamicPublishBean.getDesc());
                    placeholder.setImgUrlZip(dynamicPublishBean.getArticleThumbnail());
                    placeholder.setImgUrl(dynamicPublishBean.getArticleThumbnail());
                    placeholder.setUrl(dynamicPublishBean.getUrl());
                    placeholder.setDesc(dynamicPublishBean.getTitle());
                    placeholder.setExtId(dynamicPublishBean.getExtId());
                } else if (placeholder.getType().equals("9")) {
                    placeholder.setContent(dynamicPublishBean.getContent());
                    placeholder.setImgUrlZip(dynamicPublishBean.getArticleThumbnail());
                    placeholder.setImgUrl(dynamicPublishBean.getArticleThumbnail());
                    placeholder.setExtId(dynamicPublishBean.getExtId());
                    placeholder.setUrl(dynamicPublishBean.getUrl());
                    placeholder.setDesc(dynamicPublishBean.getTitle());
                }else if (placeholder.getType().equals("10"))
                {
                    placeholder.setArticleContent(dynamicPublishBean.getDesc());
                    placeholder.setImgUrlZip(dynamicPublishBean.getArticleThumbnail());
                    placeholder.setImgUrl(dynamicPublishBean.getArticleThumbnail());
                    placeholder.setUserId(dynamicPublishBean.getExtId());
                    placeholder.setExtId(dynamicPublishBean.getExtId());
                    placeholder.setUrl(dynamicPublishBean.getUrl());

                }

                // Drops any cached entry with the same dynamicUUID before adding, so one publish
                // is held once in the cache.
                Iterator<MilieuBean> iterator = milieuCache.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getDynamicUUID().equals(placeholder.getDynamicUUID())) {
                        iterator.remove();
                    }
                }
                milieuCache.add(placeholder);

                // The item goes straight into the list. The cached copy is what puts it back on
                // top at the next page-1 load.
                items.add(0, placeholder);
                adapter.notifyDataSetChanged();
                errorTextView.setVisibility(View.GONE);
            } else {
                // Stops at the first item with a matching dynamicUUID. Items without a UUID are
                // skipped.
                for (int i = 0; i < items.size(); i++) {
                    if (StringUtils.isNotEmpty(items.get(i).getDynamicUUID()) && items.get(i).getDynamicUUID().equals(dynamicPublishBean.getDynamicUUID())) {
                        items.get(i).setPublishState(dynamicPublishBean.getPublishState());
                        items.get(i).setXid(dynamicPublishBean.getDynamicsId());
                        items.get(i).setExtId(dynamicPublishBean.getExtId());
                        // For type "6", play and cover URLs overwrite the local ones only when the
                        // server supplied them.
                        if (items.get(i).getType().equals("6")) {
                            if (StringUtils.isNotEmpty(dynamicPublishBean.getPlayUrl())) {
                                items.get(i).setVideoUrl(dynamicPublishBean.getPlayUrl());
                            }
                            if (StringUtils.isNotEmpty(dynamicPublishBean.getCoverUrl()))
                                items.get(i).setImgUrlZip(dynamicPublishBean.getCoverUrl());
                        }
                        if (StringUtils.isNotEmpty(dynamicPublishBean.getUrl())) {
                            items.get(i).setUrl(dynamicPublishBean.getUrl());
                        }
                        // State 2 removes the post from milieuCache, so later page-1 loads no
                        // longer prepend the local copy.
                        if (dynamicPublishBean.getPublishState() == 2) {
                            Iterator<MilieuBean> iterator = milieuCache.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getDynamicUUID().equals(dynamicPublishBean.getDynamicUUID())) {
                                    iterator.remove();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (items.size() == 0) {
                            errorTextView.setVisibility(View.VISIBLE);
                            errorTextView.setText("这里什么也没有");
                        }

                        break;

                    }
                }
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        userId = args.getString("USER_ID", "");
        type = args.getInt("TYPE", 0);


    }

}
