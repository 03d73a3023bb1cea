/*
 * Shows one organization's posts in a RecyclerView, loads them from the server page by page, and
 * lets the viewer like, comment on, delete and follow from each row. Requests go out through
 * sendHttpPostRequest, and readSuccess and readError handle the responses by branching on the URL,
 * updating milieuList and then notifying the adapter; clickPosition and commentInfo record which
 * row a response belongs to. A bottom input bar opens together with the soft keyboard, and a
 * global layout listener measures the keyboard so the tapped row can be scrolled to sit just above
 * it; unsent text is kept as a draft when the bar closes. Posts published elsewhere arrive through
 * EventBus and are merged into both this list and the static MilieuFragment.milieuList, which also
 * seeds the first page. The host must be an OrganizationPagerActivity, because several paths cast
 * the context to it.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.cytalix.tutor.ui.activity.OrganizationPagerActivity;
import com.cytalix.tutor.ui.activity.PublishMeActivity;
import com.cytalix.tutor.ui.activity.WitterDetailActivity;
import com.cytalix.tutor.ui.adapter.MilieuAdapter2;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.refreshview.DividerItemDecoration;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment acts as the adapter's comment, follow and item listener, so row taps from
 * MilieuAdapter2 arrive in the callback methods below.
 */
public class OrgWitterListFragment extends BaseFragment
        implements View.OnClickListener, MilieuListView, MilieuAdapter2.AttentionListener,
        MilieuAdapter2.CommentEventListener {
    /**
     * Organization id whose posts are listed. setArguments fills it from USER_ID, it is sent as
     * organizationId on every list request, and initViews compares it with the session user id to
     * set isSelf.
     */
    private String userId = "";
    private Context context;
    private RecyclerView recyclerView;
    private List<MilieuBean> milieuList;
    private MilieuAdapter2 milieuAdapter;
    /**
     * Index of the next page to request. It is reset to 0 for a full reload and incremented after
     * each successful list response, so a page-0 response replaces the list and every later one
     * appends to it.
     */
    private int page;
    /**
     * Row targeted by the most recent delete, like, follow, comment or detail tap. Follow, like
     * and delete responses are applied to whatever row this holds when they arrive.
     */
    private int clickPosition;
    /**
     * Row and comment that the input bar is open for. setInputVisible overwrites it, so hiding the
     * bar after the keyboard closes or after a list touch leaves it null.
     */
    private CommentClickEvent clickInfo;
    private String targetId;
    private LinearLayout editBodyLayout;
    private EmojiconEditText commentEdit;
    private LinearLayoutManager layoutManager;
    private LinearLayout errorLayout;
    private TextView errorText;
    private TextView intentButton;
    /**
     * Pixel height of the tapped row, measured in updateCommentOffset. If the row is off screen,
     * the previous value stays.
     */
    private int itemHeight;
    /**
     * Distance in pixels from the bottom of the tapped comment down to the bottom of its row. It
     * is added to the scroll offset so that the tapped comment, rather than the row's bottom edge,
     * lands above the input bar.
     */
    private int commentOffset;
    private TextView sendButton;
    /**
     * Last measured keyboard height. The layout listener reacts only when a new measurement
     * differs from this value.
     */
    private int keyboardHeight;
    private int screenHeight;
    private CommonDialog confirmDialog;
    /**
     * Comment built just before SEND_COMMENT is sent. On success it gets its server id and is
     * appended to the row's comment list.
     */
    private CommentBean pendingComment;
    /**
     * Click info captured when a comment is sent, so the success response attaches the comment to
     * the row it was written for.
     */
    private CommentClickEvent commentInfo;
    /**
     * Set to true while a next-page request is in flight so repeated idle scrolls at the bottom do
     * not fire duplicate requests. The list response and the three-argument readError clear it.
     */
    private boolean loadingMore;
    private int editHeight;
    private CommonDialog followTipDialog;
    private FrameLayout bodyLayout;
    /**
     * Text left in the input bar when it was last hidden, together with the row it was typed for.
     * The draft is restored only if the bar reopens on that same row.
     */
    private String draftComment = "";
    private int draftPosition = -1;
    /**
     * True when the viewer is the organization itself. It selects the empty-list message and
     * whether the publish button is offered.
     */
    private boolean isSelf;
    /**
     * First fully visible adapter position, refreshed on every scroll state change.
     */
    private int firstVisiblePosition;

    private void initViews(View view) {
        // The session user id is compared against the value from setArguments, so arguments must
        // be set before the view is created.
        if (userId.equals(UserSession.getUserId(context))) {
            isSelf = true;
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                LinearLayoutManager.VERTICAL));
        editBodyLayout = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        commentEdit = (EmojiconEditText) view.findViewById(R.id.comment_et);
        sendButton = (TextView) view.findViewById(R.id.send_comment_tv);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorText = (TextView) view.findViewById(R.id.error_tv);
        intentButton = (TextView) view.findViewById(R.id.intent_btn);
        intentButton.setOnClickListener(this);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        bodyLayout = (FrameLayout) view.findViewById(R.id.bodyLayout);
        sendButton.setOnClickListener(this);
        if (userId == null) {
            bodyLayout.setVisibility(View.GONE);
            errorText.setText("获取互动列表失败");
            errorText.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            milieuList = new ArrayList<>();
            page = 0;
            milieuAdapter = new MilieuAdapter2(context, milieuList);
            milieuAdapter.setCommentListener((MilieuAdapter2.CommentEventListener) this);
            milieuAdapter.setAttentionListener((MilieuAdapter2.AttentionListener) this);
            milieuAdapter.setItemListener((MilieuListView) this);
            milieuAdapter.setHideSchool(true);
            recyclerView.setAdapter(milieuAdapter);
            // While the input bar is showing, any touch on the list closes it and returns true, so
            // that touch is consumed and the list does not scroll.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (editBodyLayout.getVisibility() == View.VISIBLE) {
                        setInputVisible(View.GONE, null);
                        return true;
                    }
                    return false;
                }
            });
            // The keyboard listener is registered before the first request so that the bar and
            // keyboard are tracked from the start.
            addKeyboardListener();
            CommonMap commonMap = new CommonMap(context);
            commonMap.put("size", "10");
            commonMap.put("page", page + "");
            commonMap.put("organizationId", userId + "");
            // The first page is requested with page 0 and size 10. The response is handled in the
            // ORG_DYNAMICS_LIST branch of readSuccess.
            sendHttpPostRequest(ApiUrls.ORG_DYNAMICS_LIST, commonMap);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // For 20 items this is 19. For an empty adapter it is -1, which equals the
                    // NO_POSITION value (-1) that findLastVisibleItemPosition returns when nothing
                    // is shown, so the childCount check below is what stops a load on an empty
                    // list.
                    int lastItemCount = recyclerView.getAdapter().getItemCount() - 1;
                    int lastVisiblePosition = manager.findLastVisibleItemPosition();
                    int childCount = recyclerView.getChildCount();
                    firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //监听到第一个条目已经完全出现，执行出现动画
                        if (firstVisiblePosition == 0 && ((OrganizationPagerActivity) context).isScrollingDown()) {
                            ((OrganizationPagerActivity) context).expandAppBar();
                        }
                        // When the last adapter row is visible after scrolling stops, the next
                        // page is requested using the current page value, which readSuccess has
                        // already advanced.
                        if (lastVisiblePosition == lastItemCount && childCount > 0) {
                            if (!loadingMore) {
                                //加载更多数据
                                CommonMap commonMap = new CommonMap(context);
                                commonMap.put("size", "10");
                                commonMap.put("page", page + "");
                                commonMap.put("organizationId", userId + "");
                                sendHttpPostRequest(ApiUrls.ORG_DYNAMICS_LIST, commonMap);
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
        }
    }

    private void addKeyboardListener() {
        //注册一个监听，监听键盘的打开与关闭
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each layout pass compares the visible window frame with the root view height to
                // infer the keyboard height, because there is no direct keyboard-open callback.
                Rect rect = new Rect();
                //获取当前界面可视部分
                bodyLayout.getWindowVisibleDisplayFrame(rect);
                //获取状态栏高度
                int statusBarHeight = DensityUtils.getStatusBarHeight(context);
                //获取屏幕的高度
                int screenHeight = bodyLayout.getRootView().getHeight();
                // The top of the frame is pinned to the status bar height so that the visible
                // height is always measured below the status bar, whatever top the frame reports.
                if (rect.top != statusBarHeight) {
                    rect.top = statusBarHeight;
                }

                //键盘的高度
                int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                //当键盘开始显示或关闭后，获取差值更新listview的偏移量
                if (keyboardHeight != OrgWitterListFragment.this.keyboardHeight) {//此时键盘正在收起或显示
                    OrgWitterListFragment.this.keyboardHeight = keyboardHeight;
                    OrgWitterListFragment.this.screenHeight = screenHeight;
                    editHeight = editBodyLayout.getHeight();
                    // Anything under a third of the root height counts as closed. With a height of
                    // 1920 the limit is 640, so 912 counts as open and 72 counts as closed.
                    // Closing the bar here saves any draft and hides it.
                    if (keyboardHeight < OrgWitterListFragment.this.screenHeight / 3) {//此时键盘收起
                        setInputVisible(View.GONE, null);
                    } else {//此时键盘已显示，更新偏移量
                        // After the keyboard finishes opening, the tapped row is scrolled into
                        // place. This must wait until now because computeInputOffset needs the new
                        // keyboard and bar heights.
                        if (layoutManager != null && clickInfo != null) {
                            layoutManager.scrollToPositionWithOffset(clickInfo.getClickItemPosition(),
                                    computeInputOffset(clickInfo));
                        }
                    }
                }
            }
        });
    }

    /**
     * 计算被点击item的高度及评论区的偏移量
     *
     * @param clickInfo 点击的item信息
     */
    private void updateCommentOffset(CommentClickEvent clickInfo) {
        if (clickInfo != null) {
            // The child index is the adapter position minus the first visible position. For
            // example, a tap on position 7 with position 5 at the top gives child index 2.
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            int offset = clickInfo.getClickItemPosition() - firstItemPosition;
            View view = layoutManager.getChildAt(offset);
            if (view != null)
                itemHeight = view.getHeight();
            if (clickInfo.isClickCommentItem()) {//计算评论区偏移量
                if (view == null) {//item不可见
                    return;
                }
                CommentView commentView = (CommentView) view.findViewById(R.id.comment_list);
                if (commentView == null)
                    return;
                View commentItem = commentView.getChildAt(clickInfo.getClickCommentPosition());
                if (commentItem == null)
                    return;
                // The loop climbs from the comment view through its parents up to the row view. At
                // each level it adds the space between the child's bottom and the parent's height.
                // For example, a comment ending at 60 inside a 200-high comment list adds 140, and
                // that list ending at 500 inside a 520-high row adds 20, for a total of 160.
                commentOffset = 0;
                do {
                    int bottom = commentItem.getBottom();
                    commentItem = (View) commentItem.getParent();
                    if (commentItem != null) {
                        commentOffset += commentItem.getHeight() - bottom;
                    }
                } while (commentItem != null && commentItem != view);
            }
        }
    }

    /**
     * 根据点击区域，计算偏移量
     */
    private int computeInputOffset(CommentClickEvent clickInfo) {
        if (clickInfo == null)
            return 0;
        // The offset is measured from the list's top edge. Example: screen 1920, row 400, keyboard
        // 900, bar 120, and 37dp at density 3 is 111, which gives 1920 - 400 - 900 - 120 - 111 =
        // 389. The row's bottom then sits at 789, which is 111 above the bar's top at 900.
        int inputOffset = screenHeight - itemHeight - keyboardHeight - editHeight - DensityUtils.dp2px(context, 37);
        if (clickInfo.isClickCommentItem()) {
            // For a tap on a comment, the row is pushed down by commentOffset so the tapped
            // comment, rather than the row's bottom, sits above the bar.
            inputOffset += commentOffset;
        }
        return inputOffset;
    }

    private void showDeleteConfirm(final int position) {
        confirmDialog = new CommonDialog(context);
        confirmDialog.setDialogTitle("确定删除");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setPositiveText("确定");
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMap map = new CommonMap(context);
                // The row is looked up by the position captured when the dialog was built. The
                // list change after the delete succeeds uses clickPosition.
                map.put("dynamicsId", milieuList.get(position).getXid());
                sendHttpPostRequest(ApiUrls.DELETE_DYNAMICS, map);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    protected int getLayoutId() {
        return R.layout.fragment_org_witter_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Bundle arguments = getArguments();
        // targetId is read from the arguments, so the fragment must be created with an arguments
        // bundle, or getArguments returns null here.
        targetId = arguments.getString("targetId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The registration check stops a recreated view from registering the same fragment twice.
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initViews(view);
    }

    @Override
    public void onDeleteClick(int position) {
        clickPosition = position;
        showDeleteConfirm(position);
    }

    @Override
    public void onFavorClick(int position, MilieuBean item) {
        // Items with an empty id cannot be liked, such as a locally added post that has no server
        // id yet.
        if (StringUtils.isEmpty(item.getXid())) {
            return;
        }
        clickPosition = position;
        // A favor state of "0" sends a like, and any other value sends an unlike. Both requests
        // carry the post id, its type and targetId.
        if (item.getFavorState().equals("0")) {
            CommonMap commonMap = new CommonMap(context);
            commonMap.put("dynamicsId", item.getXid());
            commonMap.put("type", item.getType());
            commonMap.put("userId", targetId);
            //点赞
            sendHttpPostRequest(ApiUrls.PRAISE_DYNAMICS, commonMap);
        } else {
            CommonMap commonMap = new CommonMap(context);
            commonMap.put("dynamicsId", item.getXid());
            commonMap.put("userId", targetId);
            commonMap.put("type", item.getType());
            //取消点赞
            sendHttpPostRequest(ApiUrls.CANCEL_PRAISE_DYNAMICS, commonMap);
        }
    }

    @Override
    public void onItemMoved(MilieuBean item, int position, int offset) {

    }

    public void setInputVisible(int visible, final CommentClickEvent clickInfo) {
        // clickInfo must be non-null when visible is VISIBLE, because its position and comment
        // bean are read below. A hide may pass null.
        this.clickInfo = clickInfo;
        editBodyLayout.setVisibility(visible);
        // Row and comment heights are measured now, while the row is still laid out. The keyboard
        // listener uses them once the keyboard height settles.
        updateCommentOffset(clickInfo);
        if (View.VISIBLE == visible) {
            commentEdit.requestFocus();
            //弹出键盘
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the soft keyboard even though the focus change came from code
            // rather than a user tap.
            inputManager.toggleSoftInput(0,
                    InputMethodManager.SHOW_FORCED);
            // A saved draft wins only when the bar reopens on the same row position. Otherwise the
            // field is cleared, and a reply to a named commenter gets a hint that mentions their
            // nickname.
            if (draftPosition == clickInfo.getClickItemPosition() && StringUtils.isNotEmpty(draftComment)) {
                commentEdit.setText(draftComment);
            } else if (StringUtils.isNotEmpty(clickInfo.getCommentBean().getNickName())) {
                commentEdit.setText("");
                commentEdit.setHint("回复" + clickInfo.getCommentBean().getNickName() + "：");
            } else {
                commentEdit.setText("");
            }

            // The cursor is moved to the end so a restored draft can be continued in place.
            commentEdit.setSelection(commentEdit.getText().length());

            ((OrganizationPagerActivity) context).updateJoinVisibility(false);
        } else if (View.GONE == visible) {
            // Non-empty text is saved as the draft only when it differs from the current draft.
            // The position saved is clickPosition, which is what the restore check compares
            // against.
            if (StringUtils.isNotEmpty(commentEdit.getText().toString()) &&
                    !draftComment.equals(commentEdit.getText().toString())) {
                draftComment = commentEdit.getText().toString();
                draftPosition = clickPosition;
            }
            commentEdit.setHint("");
            ((OrganizationPagerActivity) context).hideKeyboardWithToken(editBodyLayout.getWindowToken());
            ((OrganizationPagerActivity) context).updateJoinVisibility(true);
        }
    }

    /**
     * 监听 监听发动态是否成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPublished(DynamicPublishBean publishEvent) {
        if (publishEvent != null) {
            errorLayout.setVisibility(View.GONE);

            // Merging happens only when the viewer owns this list, because only their own posts
            // can come from this publish flow.
            if (UserSession.getUserId(context).equals(userId)) {
                // Any state other than 1 updates an existing optimistic row, matched by UUID, with
                // the new state and server id, and then stops at the first match.
                if (publishEvent.getPublishState() != 1) {
                    for (int i = 0; i < milieuList.size(); i++) {
                        //循环找出uuid相同的项，更新他们的状态
                        if (StringUtils.isNotEmpty(milieuList.get(i).getDynamicUUID())) {
                            if (milieuList.get(i).getDynamicUUID().equals(publishEvent.getDynamicUUID())) {
                                milieuList.get(i).setPublishState(publishEvent.getPublishState());
                                milieuList.get(i).setXid(publishEvent.getDynamicsId());
                                if (publishEvent.getPublishState() == 2) {//移除MilieuFragment中的数据
                                    Iterator iterator = MilieuFragment.milieuList.iterator();
                                    while (iterator.hasNext()) {
                                        if (((MilieuBean) iterator.next()).getDynamicUUID()
                                                .equals(publishEvent.getDynamicUUID())) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                milieuAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                } else {//添加到milieuList的顶部
                    LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(context);
                    MilieuBean bean = new MilieuBean();
                    bean.setUserId(UserSession.getUserId(context));
                    bean.setUserName(userInfo.getUserName());
                    bean.setNickName(userInfo.getNickName());
                    bean.setContent(publishEvent.getContent());
                    bean.setRole(UserSession.getRole(context));
                    StringBuffer imageSb = new StringBuffer();
                    // Image paths are joined with commas, so paths a, b and c become "a,b,c". The
                    // same string is used for both the thumbnail and the full image fields.
                    for (int i = 0; i < publishEvent.getSelectedImageList().size(); i++) {
                        imageSb.append(publishEvent.getSelectedImageList().get(i).path);
                        if (i != publishEvent.getSelectedImageList().size() - 1) {
                            imageSb.append(",");
                        }
                    }
                    bean.setImgUrlZip(imageSb.toString());
                    bean.setImgUrl(imageSb.toString());
                    bean.setPortrait(userInfo.getPortrait());
                    bean.setSchool(userInfo.getSchool());
                    bean.setXid(publishEvent.getDynamicsId());
                    bean.setSpecialty(userInfo.getSpecialty());
                    bean.setType("5");
                    bean.setFollowState("1");
                    bean.setFavorsList(new ArrayList<PraiseBean>());
                    bean.setCommentsList(new ArrayList<CommentBean>());
                    bean.setDynamicUUID(publishEvent.getDynamicUUID());
                    bean.setFavorState("0");
                    bean.setSubType(publishEvent.getLocation());
                    // Any row with the same UUID is first removed from the shared list, so that
                    // the list holds at most one entry per post before the new bean is appended.
                    Iterator iterator = MilieuFragment.milieuList.iterator();
                    while (iterator.hasNext()) {
                        if (((MilieuBean) iterator.next()).getDynamicUUID()
                                .equals(publishEvent.getDynamicUUID())) {
                            iterator.remove();
                        }
                    }
                    MilieuFragment.milieuList.add(bean);
                    bean.setPublishState(publishEvent.getPublishState());
                    bean.setTimestamp(System.currentTimeMillis() + "");
                    // The new post is inserted at the top of this list. In the shared list it goes
                    // at the end, and a page-0 load reverses that list, which puts the newest post
                    // first there as well.
                    milieuList.add(0, bean);
                    milieuAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCommentEvent(CommentClickEvent clickEvent) {
        // The position is stored for draft saving, and clickInfo is set again by setInputVisible.
        clickInfo = clickEvent;
        clickPosition = clickEvent.getClickItemPosition();
        setInputVisible(View.VISIBLE, clickEvent);
    }

    @Override
    public void onMoreCommentsClick(int position) {
        clickPosition = position;
        // Request code 200 links this call to the branch in onActivityResult that copies the
        // detail screen's changes back into this row.
        startActivityForResult(WitterDetailActivity.newIntent(context, milieuList.get(clickPosition),
                position), 200);
    }

    @Override
    public void onItemReplaced(int position, MilieuBean item) {

    }

    @Override
    public void onAttentionClick(int position) {
        clickPosition = position;
        // redirectByLoginState returns false when the user is logged in, and only then is a follow
        // or unfollow sent. A follow state of "0" sends a follow, "1" sends an unfollow, and any
        // other value sends nothing.
        if (!UserSession.redirectByLoginState(context)) {//此处判断是否已经登陆
            if (milieuList.get(position).getFollowState().equals("0")) {
                CommonMap commonMap = new CommonMap(context);
                commonMap.put("userId", milieuList.get(position).getUserId());
                //关注
                sendHttpPostRequest(ApiUrls.FOLLOW_USER, commonMap);
            } else if (milieuList.get(position).getFollowState().equals("1")) {
                CommonMap commonMap = new CommonMap(context);
                commonMap.put("userId", milieuList.get(position).getUserId());
                //取消关注
                sendHttpPostRequest(ApiUrls.CANCEL_FOLLOW_USER, commonMap);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // The detail screen returns the bean with its own clickPosition, and -1 means
                // there is no row to update. Favor state, comments and likes are copied onto this
                // list's row instead of replacing the bean.
                MilieuBean bean = (MilieuBean) data.getSerializableExtra("MILIEU_BEAN");
                if (bean != null && bean.getClickPosition() != -1) {
                    milieuList.get(bean.getClickPosition()).setFavorState(bean.getFavorState());
                    milieuList.get(bean.getClickPosition()).setCommentsList(bean.getCommentsList());
                    milieuList.get(bean.getClickPosition()).setFavorsList(bean.getFavorsList());
                    if (bean.isDoDelete()) {//执行了删除操作
                        milieuList.remove(bean.getClickPosition());
                        milieuAdapter.notifyDataSetChanged();
                    }
                    milieuAdapter.notifyItemChanged(bean.getClickPosition());
                }
            } else if (requestCode == 21) {//发布动态成功后的返回值
                // After publishing from PublishMeActivity (request 21), the list is reloaded from
                // page 0 so that the first-page handling rebuilds it.
                page = 0;
                CommonMap commonMap = new CommonMap(context);
                commonMap.put("size", "10");
                commonMap.put("page", page + "");
                commonMap.put("organizationId", userId + "");
                sendHttpPostRequest(ApiUrls.ORG_DYNAMICS_LIST, commonMap);
                errorLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intent_btn://发表动态
                Intent intent = new Intent(context, PublishMeActivity.class);
                intent.putExtra("IS_QUAN_ZI_OPEN", false);
                startActivityForResult(intent, 21);
                break;
            case R.id.error_tv://点击重新加载
                // A retry restarts at page 0 and shows the list body again before the response
                // arrives.
                page = 0;
                CommonMap commonMap = new CommonMap(context);
                commonMap.put("size", "10");
                commonMap.put("page", page + "");
                commonMap.put("organizationId", userId + "");
                sendHttpPostRequest(ApiUrls.ORG_DYNAMICS_LIST, commonMap);
                errorLayout.setVisibility(View.GONE);
                bodyLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.send_comment_tv://发送评论
                if (!StringUtils.isEmpty(commentEdit.getText().toString())) {
                    // Comments longer than 300 characters are rejected with a toast before
                    // anything is sent.
                    if (commentEdit.getText().toString().length() > 300) {
                        ToastUtils.showShort(context, "评论过长，300字以内");
                        return;
                    }
                    // A comment is sent only when the target row has a server id. The reply target
                    // comes from the comment bean in clickInfo.
                    if (!StringUtils.isEmpty(milieuList.get(clickInfo.getClickItemPosition()).getXid())) {
                        CommonMap commentParams = new CommonMap(context);
                        commentParams.put("content", commentEdit.getText().toString());
                        commentParams.put("dynamicsId", milieuList.get(clickInfo.getClickItemPosition()).getXid());
                        commentParams.put("type", milieuList.get(clickInfo.getClickItemPosition()).getType());
                        commentParams.put("userId", targetId);

                        pendingComment = new CommentBean();
                        pendingComment.setUserId(UserSession.getUserId(context));
                        pendingComment.setNickName(UserSession.getNickName(context));
                        pendingComment.setTargetId(clickInfo.getCommentBean().getCommentId());
                        pendingComment.setTargetNickName(clickInfo.getCommentBean().getNickName());
                        pendingComment.setContent(commentEdit.getText().toString());
                        commentInfo = clickInfo;
                        sendHttpPostRequest(ApiUrls.SEND_COMMENT, commentParams);
                        // The send button is disabled and relabelled until a response arrives.
                        // readSuccess and both readError overloads restore it.
                        sendButton.setClickable(false);
                        sendButton.setText("发送中");
                    }
                }

                break;
        }
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        // The send button is reset on every response, whatever its URL, because the send button is
        // the only control this fragment disables while waiting.
        if (sendButton != null) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
        }
        if (ApiUrls.FOLLOW_USER.equals(url)) {//关注结果返回
            if (!StringUtils.isEmpty(result)) {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean == null) {
                    return;
                }
                // Event "0000" means success. Event "1020" shows a tip dialog that is built once
                // and reused, and any other event shows the server message as a toast.
                if (bean.getEvent().equals("0000")) {
                    if (milieuList.get(clickPosition).getFollowState().equals("0")) {
                        milieuList.get(clickPosition).setFollowState("1");
                    }
                    milieuAdapter.notifyItemChanged(clickPosition);
                } else if (bean.getEvent().equals("1020")) {
                    if (followTipDialog == null) {
                        followTipDialog = new CommonDialog(context);
                        SpannableString tipTitle = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.tag_color));
                        // The characters from index 8 up to, but not including, index 22 are
                        // coloured with tag_color.
                        tipTitle.setSpan(blueSpan, 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        followTipDialog.setSpannableTitle(tipTitle);
                        followTipDialog.setSingleButton(true);
                        followTipDialog.setPositiveText("好的");
                    }
                    followTipDialog.show();
                } else {
                    ToastUtils.showShort(context, bean.getMessage() + "");
                }
            }

        } else if (ApiUrls.CANCEL_FOLLOW_USER.equals(url)) {//取消关注结果返回
            if (!StringUtils.isEmpty(result)) {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean != null && bean.getEvent().equals("0000")) {
                    if (milieuList.get(clickPosition).getFollowState().equals("1")) {
                        milieuList.get(clickPosition).setFollowState("0");
                    }
                    milieuAdapter.notifyItemChanged(clickPosition);
                }
            }

        } else if (ApiUrls.PRAISE_DYNAMICS.equals(url)) {
            CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
            if (bean != null) {
                if (bean.getEvent().equals("0000")) {
                    // The viewer's earlier like entries are removed first, so the like list holds
                    // one entry for this user even after repeated taps.
                    milieuList.get(clickPosition).setFavorState("1");
                    PraiseBean praise = new PraiseBean();
                    praise.setUserId(UserSession.getUserId(context));
                    praise.setUserName(UserSession.getUserName(context)
                            + "");
                    praise.setNickName(UserSession.getNickName(context)
                            + "");
                    praise.setUrl(UserSession.getUserInfo(context).getPortrait()
                            + "");
                    //防止连续点赞，保证数据的唯一性

                    Iterator iterator = milieuList.get(clickPosition).getFavorsList().iterator();
                    while (iterator.hasNext()) {
                        if (((PraiseBean) iterator.next()).getUserId()
                                .equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }
                    milieuList.get(clickPosition).getFavorsList().add(0, praise);
                    ((OrganizationPagerActivity) context).praiseCountTv.setText(Integer.parseInt((((OrganizationPagerActivity) context).praiseCountTv).getText()
                            .toString()) + 1 + "");
                    milieuAdapter.notifyItemChanged(clickPosition);
                } else {
                    ToastUtils.showShort(context, bean.getMessage());
                }
            }
        } else if (ApiUrls.CANCEL_PRAISE_DYNAMICS.equals(url)) {//取消点赞结果返回
            CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
            if (bean != null) {
                if (bean.getEvent().equals("0000")) {
                    //取消点赞成功
                    milieuList.get(clickPosition).setFavorState("0");
                    // All of the viewer's entries are removed from the like list. The same list is
                    // then set back on the row.
                    List<PraiseBean> praises = milieuList.get(clickPosition).getFavorsList();
                    Iterator iterator = praises.iterator();
                    while (iterator.hasNext()) {
                        if (((PraiseBean) iterator.next()).getUserId()
                                .equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }
                    milieuList.get(clickPosition).setFavorsList(praises);
                    ((OrganizationPagerActivity) context).praiseCountTv.setText((Integer.parseInt(((OrganizationPagerActivity) context).praiseCountTv.getText()
                            .toString()) - 1) + "");
                    milieuAdapter.notifyItemChanged(clickPosition);

                } else {
                    ToastUtils.showShort(context, bean.getMessage());
                }
            }

        } else if (ApiUrls.SEND_COMMENT.equals(url)) {//评论结果返回
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showShort(context, "评论失败");
            } else {
                SendCommentBean bean = JSONHelper.getObject(result, SendCommentBean.class);
                if (bean == null) {
                    ToastUtils.showShort(context, "评论失败");
                } else {
                    if (bean.getEvent().equals("0000")) {
                        //设置成功
                        try {
                            // The id returned by the server becomes the new comment's id, and the
                            // comment is appended to the row captured in commentInfo.
                            pendingComment.setCommentId(bean.getData().getDynamicsId() + "");
                            milieuList.get(commentInfo.getClickItemPosition()).getCommentsList().add(pendingComment);//添加到评论列表中
                            milieuAdapter.notifyItemChanged(commentInfo.getClickItemPosition());//只刷新评论区域
                            commentInfo.setClickCommentPosition(commentInfo.getClickCommentPosition());
                            setInputVisible(View.GONE, clickInfo);//关闭评论输入弹框
                        } catch (Exception e) {
                            // The input bar closes even if attaching the comment throws, so the
                            // bar and keyboard are not left open after a successful send.
                            setInputVisible(View.GONE, clickInfo);//关闭评论输入弹框
                        }
                        // After a successful send, both the draft and the field are cleared, so
                        // the sent text is not restored the next time the bar opens.
                        draftComment = "";
                        commentEdit.setText("");
                    } else {
                        ToastUtils.showShort(context, bean.getMessage().toString());
                    }
                }
            }
        } else if (ApiUrls.ORG_DYNAMICS_LIST.equals(url)) {
            loadingMore = false;
            // An empty response counts as an error only on page 0. On a later page it falls
            // through to parsing, and a null bean then returns quietly, leaving the rows already
            // shown in place.
            if (StringUtils.isEmpty(result) && page == 0) {//出错
                errorText.setText("获取互动列表失败,点击此处重新加载");
                errorText.setVisibility(View.VISIBLE);
                errorText.setOnClickListener(this);
                errorLayout.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.GONE);
            } else {
                UserWitterListBean bean = JSONHelper.getObject(result, UserWitterListBean.class);
                if (bean == null) {
                    if (page == 0) {
                        errorText.setText("获取互动列表失败,点击此处重新加载");
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setOnClickListener(this);
                        errorLayout.setVisibility(View.VISIBLE);
                        bodyLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                if (bean.getEvent().equals("0000")) {
                    if (page == 0) {
                        // Page 0 rebuilds the list. Locally published posts from the shared list
                        // are copied in reverse order first, so a shared list [A, B] yields B, A
                        // followed by the server rows.
                        milieuList.clear();
                        if (MilieuFragment.milieuList == null) {
                            MilieuFragment.milieuList = new ArrayList<>();
                        }
                        if (MilieuFragment.milieuList.size() != 0){
                            for (int i = MilieuFragment.milieuList.size() - 1; i >= 0; i--) {
                                milieuList.add(MilieuFragment.milieuList.get(i));
                            }
                        }
                    }
                    milieuList.addAll(bean.getData().getList());
                    // The page advances only after a successful response, so a failed load retries
                    // the same page on the next bottom scroll.
                    page++;
                    // With no rows at all, the placeholder is shown. Only the owner also gets the
                    // publish button.
                    if (milieuList.size() == 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                        if (!isSelf) {
                            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_placeholder_none);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            errorText.setCompoundDrawables(null, drawable, null, null);
                            errorText.setCompoundDrawablePadding(DensityUtils.dp2px(context, 20));
                            errorText.setText("暂时还没有发表过动态");
                        } else {
                            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_placeholder_none);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            errorText.setCompoundDrawables(null, drawable, null, null);
                            errorText.setCompoundDrawablePadding(DensityUtils.dp2px(context, 20));
                            errorText.setText("还没有发表过动态");
                            intentButton.setVisibility(View.VISIBLE);
                        }
                    }
                    milieuAdapter.notifyDataSetChanged();
                } else if (page == 0) {
                    errorText.setText("获取互动列表失败,点击此处重新加载");
                    errorText.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setOnClickListener(this);
                    bodyLayout.setVisibility(View.GONE);
                }
            }

        } else if (ApiUrls.DELETE_DYNAMICS.equals(url)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showShort(context, "删除失败");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean == null) {
                    ToastUtils.showShort(context, "删除失败");
                } else {
                    if (bean.getEvent().equals("0000")) {
                        // The position is bounds-checked before removal. The delete event is
                        // posted with the bean before it is removed, so subscribers still receive
                        // the deleted item.
                        if (milieuList.size() > 0 && clickPosition <= milieuList.size() - 1) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DELETE_MILIEU,
                                    "", milieuList.get(clickPosition)));
                            milieuList.remove(clickPosition);
                            milieuAdapter.notifyDataSetChanged();
                        }
                        // If the last row was deleted, the empty message is shown again, chosen by
                        // isSelf as in the list branch.
                        if (milieuList.size() == 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setVisibility(View.VISIBLE);
                            if (!isSelf) {
                                errorText.setText("暂时还没有发表过动态");
                            } else {
                                errorText.setText("还没有发表过动态");
                                intentButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showShort(context, "删除失败");
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void readError(String message, String url) {
        super.readError(message, url);
        if (sendButton != null) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
        }
    }

    @Override
    protected void readError(String message, String url, Map<String, String> headers) {
        super.readError(message, url, headers);
        if (sendButton != null) {
            sendButton.setClickable(true);
            sendButton.setText("发送");
        }
        // Only this overload clears loadingMore for a failed list request, which allows the
        // bottom-scroll load to fire again.
        if (ApiUrls.ORG_DYNAMICS_LIST.equals(url))
            loadingMore = false;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // USER_ID defaults to an empty string when missing, so userId is never null after this
        // call.
        userId = args.getString("USER_ID", "");
    }
}
