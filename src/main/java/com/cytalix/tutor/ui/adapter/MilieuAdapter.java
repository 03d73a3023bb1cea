/*
 * Binds a mixed feed of MilieuBean rows to a RecyclerView, choosing a layout for each row from the
 * bean's type string. getItemViewType turns that string into a view type, onCreateViewHolder
 * inflates one layout per view type, and onBindViewHolder branches on the holder class to fill
 * views and attach click handlers. Most handlers forward the bound position to listeners set
 * through the setters at the end; a few post to the server, update the bean and call
 * notifyItemChanged. Shared state includes the host's items list, read again by position at tap
 * time, one lastClickTime for all like buttons, and inner adapters rebuilt while forceRefresh
 * holds.
 */
package com.cytalix.tutor.ui.adapter;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.QuickBean;
import com.cytalix.tutor.bean.RecommendNewsBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.listener.MilieuListView;
import com.cytalix.tutor.service.DynamicPublishService;
import com.cytalix.tutor.ui.activity.CommonWebViewWithShareActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.InviteDetailWebView;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.cytalix.tutor.ui.activity.NewsWebViewActivity;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.ui.activity.WitterPictureBrowseActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CircleUserImageListView;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.FrequencyView;
import com.cytalix.tutor.widget.InnerHorizontalRecyclerView;
import com.cytalix.tutor.widget.StackedImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.UserStateLabelView;
import com.cytalix.tutor.widget.ninegridlayout.NineGridlayout;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.AnimExpandableTextView;
import com.brabevel.common.widget.BlankViewHolder;
import com.brabevel.common.widget.ActivityTransitions;
import com.brabevel.common.widget.banner.Banner;
import com.brabevel.common.widget.banner.listener.OnBannerClickListener;
import com.brabevel.common.widget.banner.loader.BannerImageLoader;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * onCreateViewHolder makes this adapter the click listener of each inflated row view, and onClick
 * then passes the bean stored in that view's tag to the FavorListener. Stable ids are turned on in
 * the constructor, but getItemId returns the position itself, so an id names a slot in items
 * rather than a particular bean.
 */
public class MilieuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to inflate layouts, resolve colors, strings and drawables, build dialogs, start
     * activities and start the publish service. startActivity is called on it with intents that
     * carry no new-task flag, which the platform accepts from an Activity context.
     */
    private Context context;
    /**
     * Created once by initDialogs with a single positive button whose only action is to dismiss
     * the dialog again.
     */
    private CommonDialog reviewDialog;
    /**
     * Created once by initDialogs; its positive button starts IdentityAuditActivity and then
     * dismisses the dialog, and its negative button only has a label set.
     */
    private CommonDialog certifyDialog; //未认证或认证过期
    /**
     * Read from UserSession in the constructor and replaceable through setCurrentUserId. Each bind
     * compares it with the bean's userId so that only the author sees the delete button,
     * CommentItemClickListener compares it with a comment's userId to choose between delete and
     * reply, and UserProfileClickListener uses it to treat the user's own avatar differently.
     * Because equals is called on it, it has to be non-null by the time rows bind.
     */
    private String currentUserId;
    /**
     * One inner adapter for the team row, created on the first bind of a TeamHolder and replaced
     * on each later bind while forceRefresh is true. With forceRefresh false the existing adapter
     * is kept and the members of a newly bound team bean are not read at all.
     */
    private TeamMemberAdapter teamAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Told of play-button taps in question rows through onPlayClick with the bound position. When
     * it is null, a tap still runs the seek-bar animation and may still post a play count.
     */
    private FollowListener playListener;
    /**
     * Receives a CommentClickEvent from the comment-count button of every feed row and from taps
     * on other users' comments inside a CommentView.
     */
    private CommentListener commentListener;
    /**
     * Receives the tagged bean when a whole row is tapped. onClick calls it without a null check,
     * so it has to be set before the first row tap.
     */
    private FavorListener itemClickListener;
    /**
     * Receives follow-button taps through onAttentionClick with the bound position, and only after
     * the login check lets the tap through.
     */
    private ItemDeleteListener attentionListener;
    /**
     * Receives more-comments, like and delete taps. Each call site checks it for null first, so
     * without a listener those taps do nothing.
     */
    private MilieuListView milieuListener;
    /**
     * Inner adapter for the quick-tab grid row, kept or rebuilt under the same rule as
     * teamAdapter.
     */
    private QuickTabAdapter quickTabAdapter;

    /**
     * Set to true by the constructor. While it is true, every bind of a team or tab row rebuilds
     * that row's inner adapter from the current bean; once the host sets it false, those rows keep
     * the inner adapter they already have.
     */
    private boolean forceRefresh;

    private int screenWidth;

    /**
     * View types returned by getItemViewType. Each one equals the integer written in the bean type
     * string that selects it, so "7" selects 7 and "-99" selects -99. The three outdoor types
     * share one layout and holder, and so do the three article types.
     */
    private final int TYPE_QUESTION = 1;
    private final int TYPE_OUTDOOR = 2;
    private final int TYPE_OUTDOOR_SHARE = 3;
    private final int TYPE_TEAM = 4;
    private final int TYPE_WITTER = 5;
    private final int TYPE_NEWS = -4;
    private final int TYPE_TAB = -3;
    private final int TYPE_VIDEO = 6;
    private final int TYPE_OUTDOOR_TIPS = 7;
    private final int TYPE_ARTICLE = 8;
    private final int TYPE_ARTICLE_NEWS = 9;
    private final int TYPE_ARTICLE_COMMON = 10;
    private final int TYPE_INVITATION = 12;
    /**
     * Title rows use -99. TYPE_BLANK below, -100, is not selected by any type string; it is the
     * fallback for a null bean, a lookup that throws or a type string with no mapping.
     */
    private final int TYPE_TITLE = -99;
    private final int TYPE_BLANK=-100;

    /**
     * The host's list, held by reference with no copy made. Click handlers keep the position they
     * were bound with, and several of them index this list again at tap time, so the list and the
     * bound positions need to stay in step until the host notifies a change.
     */
    private List<MilieuBean> items;
    /**
     * Backing list handed to TeamMemberAdapter. It is cleared and refilled from the team bean's
     * newsea list on each rebuild, and the inner adapter works on this same list object.
     */
    private List<MilieuBean.RecommendNewseaVo> teamMembers;

    /**
     * Backing list handed to QuickTabAdapter, cleared and refilled from the tab bean's tab list
     * whenever the tab row rebuilds its adapter.
     */
    private List<QuickBean.QuickData.QuickItem> quickItems;

    /**
     * One timestamp shared by the like buttons of all rows, so a like on one row within a second
     * of a like on another row is dropped as well. It starts at 0, so the first tap passes because
     * the current time in milliseconds is far past the interval.
     */
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds between two like taps that are both handled; a shorter gap drops
     * the later tap.
     */
    private final long DOUBLE_CLICK_INTERVAL = 1000;

    /**
     * The most recent delete dialog. showDeleteDialog replaces it on each call, and the cancel and
     * delete handlers dismiss whatever it holds when they run.
     */
    private Dialog deleteDialog;

    /**
     * Reads the screen width and the current user id once, turns on stable ids and builds both
     * dialogs. setHasStableIds has to run before any observer is registered, since RecyclerView
     * throws if it is changed after that, and a constructor runs before the adapter can be
     * attached.
     */
    public MilieuAdapter(Context context, List<MilieuBean> items) {
        // Declared here, before attachment, which is when RecyclerView starts reading getItemId.
        setHasStableIds(true);
        this.context = context;
        this.items = items;
        // Screen width in pixels, taken once at construction; a later change in size is not picked
        // up by this field.
        screenWidth = DensityUtils.getScreenWidth(context);
        teamMembers = new ArrayList<>();
        quickItems = new ArrayList<>();
        // Taken once here; a later login or logout changes nothing in this adapter until
        // setCurrentUserId is called.
        currentUserId = UserSession.getUserId(context);
        // Starts as true, so until the host clears it each bind of a team or tab row builds a
        // fresh inner adapter.
        setForceRefresh(true);
        // Both dialogs are created now so they exist before any row is bound.
        initDialogs();
    }

    /**
     * Chooses the branch by the holder's class, not by the view type, so types that share a holder
     * bind through one branch and test getType inside it. Handlers attached here capture the bound
     * position and bean; after an insert or removal they still point at the old index until the
     * row is bound again. A null bean skips every branch and leaves the view's tag as it was.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every feed branch below follows one pattern for the comment area: the comment block and
        // its arrow hide only when both comments and favors are empty, while the divider between
        // the two lists shows only when both are non-empty. With two comments and no favors, the
        // block and arrow show and the divider hides. The comment and like counts render as an
        // empty string instead of 0.
        final MilieuBean item = items.get(position);
        // Stays empty when imgUrlZip is empty; otherwise it comes from StringUtils.splitToArray
        // with 9. Only the video and witter branches read it, and only its length.
        String[] pics = new String[0];
        if (item != null) {
            if (StringUtils.isNotEmpty(item.getImgUrlZip())) {
                pics = StringUtils.splitToArray(item.getImgUrlZip(), 9);
            }
            if (holder instanceof BlankViewHolder) {
                // only the first blank item takes up space
                if (position == 0) {
                    // Width 1 with a fixed height of 100 dp converted to pixels. A new
                    // layout-params object is built rather than the inflated one edited, so it
                    // carries no margins.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, DensityUtils.dip2px(context, 100));
                    ((BlankViewHolder) holder).itemView.setLayoutParams(params);
                } else {
                    // Every other blank row, each unknown type included, collapses to 1 by 1 pixel
                    // so it takes almost no room in the list.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
                    ((BlankViewHolder) holder).itemView.setLayoutParams(params);
                }
            } else if (holder instanceof QuestionHolder) {
                ((QuestionHolder) holder).labelViews.setOrgLabels(item.getMemberUrls() + "", item.getMemberNames(), item.getUserId());
                ((QuestionHolder) holder).avatar.setImageAndVip(item.getPortrait(),item.getTemporary());
                ((QuestionHolder) holder).stateLabel.setState(item.getPreStatus());
                ((QuestionHolder) holder).nameText.setText(item.getNickName() + "");

                ((QuestionHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(item.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
                // The flag hides with INVISIBLE rather than GONE, so the space it takes in the
                // name row stays the same with or without a country. The resource id from
                // ParamsUtils is loaded either way, with corner radius 5.
                ImageLoader2.loadRoundImage(context, ParamsUtils.getCountryFlagResId(item.getFlagCode()), ((QuestionHolder) holder).flagImage, 5);

                ((QuestionHolder) holder).msgText.setText("");
                // msgText is cleared on every bind because holders are reused. A school alone
                // gives "School", school and specialty give "School | Specialty", and a specialty
                // without a school is left out, since the second append first checks that msgText
                // already holds text. An empty result hides the view. The same steps repeat in
                // each branch that shows a profile header.
                if (StringUtils.isNotEmpty(item.getSchool())) {
                    ((QuestionHolder) holder).msgText.append(item.getSchool());
                }
                if (StringUtils.isNotEmpty(((QuestionHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(item.getSpecialty())) {
                    ((QuestionHolder) holder).msgText.append(" | " + item.getSpecialty());
                }
                ((QuestionHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((QuestionHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);

                // The "@" and questioner name form one colored span, and the question label and
                // text are appended after it. A null questioner is printed as "@null" by string
                // concatenation.
                SpannableString questioner = new SpannableString("@" + item.getQuestioner());
                // The span covers the whole "@name" text and is exclusive at both ends, so the
                // text appended next does not take the color.
                questioner.setSpan(new ForegroundColorSpan(Color.parseColor("#4790CC")), 0, questioner.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((QuestionHolder) holder).contentText.setText(questioner);
                ((QuestionHolder) holder).contentText.append("  提问：" + item.getContent());

                ((QuestionHolder) holder).tipsText.setText(item.getSubType() + "    " + TimeUtils.formatTime(item.getTimestamp()));
                // The play count is added after the subtype and time only when it is nonzero;
                // counts under 1000 print as they are, so 999 stays "999".
                if (item.getCount() != 0) {
                    ((QuestionHolder) holder).tipsText.append("  播放");
                    if (item.getCount() >= 1000) {
                        // Float division: 1234 gives 1.234, which the "#.0" pattern prints as
                        // "1.2", so the tips line ends with "1.2k".
                        float thousands = item.getCount() / 1000.0f;
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        // HALF_EVEN settles exact ties toward the even digit: 1250 gives 1.25,
                        // which float holds exactly, and it prints as "1.2k" rather than "1.3k".
                        decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
                        ((QuestionHolder) holder).tipsText.append(decimalFormat.format(thousands) + "k");
                    } else {
                        ((QuestionHolder) holder).tipsText.append(item.getCount() + "");
                    }
                }
                // The duration is parsed as an int and becomes the seek bar max; progress and
                // buffer below are measured against it. One that is not a whole number is skipped.
                if (!TextUtils.isEmpty(item.getDuration()) && TextUtils.isDigitsOnly(item.getDuration())) {
                    ((QuestionHolder) holder).seekBar.setMax(Integer.parseInt(item.getDuration()));
                }
                ((QuestionHolder) holder).seekBar.setProgress(item.getProgress());
                ((QuestionHolder) holder).seekBar.setSecondaryProgress(item.getBuffer());

                // Compared as text after concatenation, so only a value that prints as "0" counts
                // as not followed; any other value, null included, takes the followed style. A
                // followed author's button stays visible only when isHasManualAttention is true
                // and is GONE otherwise. The same block repeats in every branch that has a follow
                // button.
                if (("" + item.getFollowState()).equals("0")) {
                    ((QuestionHolder) holder).attentionText.setText(context.getString(R.string.attention));
                    ((QuestionHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((QuestionHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                    ((QuestionHolder) holder).attentionText.setVisibility(View.VISIBLE);
                } else {
                    ((QuestionHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                    ((QuestionHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                    ((QuestionHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                    ((QuestionHolder) holder).attentionText.setVisibility(item.isHasManualAttention() ? View.VISIBLE : View.GONE);
                }
                ((QuestionHolder) holder).playImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // States 1 and 3 shrink the seek bar from 100 dp to 0 over 300 ms; any
                        // other state grows it from 0 to 100 dp. The width is written through
                        // LinearLayout.LayoutParams, so the seek bar's parent in item_question has
                        // to be a LinearLayout or the cast throws on the first frame.
                        if (item.getPlayState() == 1 || item.getPlayState() == 3) {
                            ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dip2px(context, 100), 0);
                            animator.setDuration(300);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Each animation frame reads the seek bar's current params and
                                    // writes the new width back, which asks for a new layout of
                                    // that row.
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((QuestionHolder) holder).seekBar.getLayoutParams();
                                    params.width = (int) animation.getAnimatedValue();
                                    ((QuestionHolder) holder).seekBar.setLayoutParams(params);
                                }
                            });
                            animator.start();
                        } else {
                            // Grows the seek bar back to its full 100 dp width, the reverse of the
                            // branch above.
                            ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtils.dip2px(context, 100));
                            animator.setDuration(300);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((QuestionHolder) holder).seekBar.getLayoutParams();
                                    params.width = (int) animation.getAnimatedValue();
                                    ((QuestionHolder) holder).seekBar.setLayoutParams(params);
                                }
                            });
                            animator.start();
                        }
                        // The listener is told after the animation has started, with the position
                        // captured when the row was bound.
                        if (playListener != null) {
                            playListener.onPlayClick(position);
                        }
                        // The state is read through items.get(position) after onPlayClick has run,
                        // so the check sees anything the listener wrote into the bean at that
                        // index. Only state 0 posts the play count for the answer id.
                        if (items.get(position).getPlayState() == 0) {
                            CommonMap parmas = new CommonMap(context);
                            parmas.put("answerId", item.getQuestionId());
                            HttpUtils.postRequest(context, ApiUrls.ANSWER_PLAY_COUNT, parmas, new StringCallback() {
                                @Override
                                public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                                    // onResponse adds one to the local count without reading the
                                    // body, and rebinding the row recomputes the "k" suffix from
                                    // the new count.
                                    item.setCount(item.getCount() + 1);
                                    notifyItemChanged(position);
                                }
                            });
                        }
                    }
                });
                // A non-empty duration is parsed for the formatted length, and state 0 parses it
                // again without that check. So in state 0 an empty or non-numeric duration throws
                // and the clock shows "00:00". In other states a non-empty remainTime wins, then
                // the formatted duration, and "-- : --" appears only when both are empty.
                try {
                    String duration = StringUtils.isNotEmpty(item.getDuration()) ? TimeUtils.formatDuration(Integer.parseInt(item.getDuration())) : "-- : --";
                    if (item.getPlayState() == 0) {
                        ((QuestionHolder) holder).clockText.setText(TimeUtils.formatDuration(Integer.parseInt(item.getDuration())));
                    } else {
                        ((QuestionHolder) holder).clockText.setText(TextUtils.isEmpty(item.getRemainTime()) ? duration : item.getRemainTime());
                    }
                } catch (Exception e) {
                    ((QuestionHolder) holder).clockText.setText("00:00");
                }
                // The loading branch can show the spinner, but the play-state check below resets
                // spinner and play button for every state other than 1, so the spinner stays
                // visible only while the bean is loading and in state 1.
                if (item.isLoading()) {
                    ((QuestionHolder) holder).playLoading.setVisibility(View.VISIBLE);
                    ((QuestionHolder) holder).playImage.setVisibility(View.GONE);
                } else {
                    ((QuestionHolder) holder).playLoading.setVisibility(View.GONE);
                    ((QuestionHolder) holder).playImage.setVisibility(View.VISIBLE);
                }
                // State 1 shows the pause icon and starts the frequency animation with 600; all
                // other states show the play icon and stop the animation, so a recycled holder
                // does not keep animating for a row that is not playing.
                if (item.getPlayState() == 1) {
                    ((QuestionHolder) holder).playImage.setImageResource(R.drawable.bg_pause);
                    ((QuestionHolder) holder).frequencyView.start(600);
                } else {
                    ((QuestionHolder) holder).playImage.setImageResource(R.drawable.bg_play);
                    ((QuestionHolder) holder).playLoading.setVisibility(View.GONE);
                    ((QuestionHolder) holder).playImage.setVisibility(View.VISIBLE);
                    ((QuestionHolder) holder).frequencyView.stopAnimation();
                }
                ((QuestionHolder) holder).avatar.setOnClickListener(new UserProfileClickListener(item));
                ((QuestionHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When redirectByLoginState returns true the tap ends here. The same check
                        // guards follow, comment and more-comments taps in every branch, but not
                        // like or delete taps.
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (attentionListener != null) {
                            attentionListener.onAttentionClick(position);
                        }
                    }
                });
                ((QuestionHolder) holder).commentList.setDatas(item.getCommentsList());
                ((QuestionHolder) holder).praiseListView.setPraises(item.getFavorsList());
                ((QuestionHolder) holder).commentLayout.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((QuestionHolder) holder).commentArrow.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((QuestionHolder) holder).commentLine.setVisibility((item.getCommentsList().size() == 0 || item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((QuestionHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    @Override
                    public void onMoreClick() {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (milieuListener != null) {
                            // A tap on more comments goes to milieuListener.onMoreCommentsClick with
                            // this row's position.
                            milieuListener.onMoreCommentsClick(position);
                        }
                    }
                });
                ((QuestionHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(item, position));
                // A sortId of 0 or more shows the pin image, and "-1" or an empty sortId hides it.
                // A non-numeric sortId makes parseInt throw out of onBindViewHolder.
                if (!StringUtils.isEmpty(item.getSortId())) {
                    ((QuestionHolder) holder).topImage.setVisibility(Integer.parseInt(item.getSortId()) > -1 ? View.VISIBLE : View.GONE);
                } else {
                    ((QuestionHolder) holder).topImage.setVisibility(View.GONE);
                }
                if (((QuestionHolder) holder).topImage.getVisibility() == View.VISIBLE) {
                    // Pinned rows set the follow button's margins to 0, 0, 45 and 0 dp through
                    // setViewMargins, which converts each value with dpToPx.
                    setViewMargins(((QuestionHolder) holder).attentionText, 0, 0, 45, 0);
                }
                ((QuestionHolder) holder).abbLabel.setOtherState(item.getIndustryTag());
                ((QuestionHolder) holder).commentText.setText(item.getCommentsList().size() == 0 ? "" : item.getCommentsList().size() + "");
                ((QuestionHolder) holder).praiseText.setText(item.getFavorsList().size() == 0 ? "" : item.getFavorsList().size() + "");
                ((QuestionHolder) holder).commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        // The comment-count tap sends a new CommentBean after setValue, together
                        // with the row position, and leaves the comment-item flag unset. Taps on
                        // an existing comment in CommentItemClickListener send the tapped comment,
                        // its index and the flag set to true, so the listener can tell the two
                        // sources apart by that flag.
                        CommentClickEvent commentClickEvent = new CommentClickEvent();
                        CommentBean commentBean = new CommentBean();
                        commentBean.setValue();
                        commentClickEvent.setCommentBean(commentBean);
                        commentClickEvent.setClickItemPosition(position);
                        if (commentListener != null) {
                            commentListener.onCommentClick(commentClickEvent);
                        }
                    }
                });
                ((QuestionHolder) holder).praiseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap that comes too soon is dropped, not delayed, and it still moves
                        // lastClickTime. With the last tap long past, taps at t, t+600 and t+1300
                        // ms run only the first: the second is 600 ms after the first, and the
                        // third is 700 ms after the dropped second.
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                            lastClickTime = clickTime;
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onFavorClick(position, item);
                        }
                        lastClickTime = clickTime;
                    }
                });
                Drawable drawable;
                // "0" selects the unliked icon and any other value the liked one. equals is called
                // on favorState, so a null value throws.
                if (item.getFavorState().equals("0")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
                }
                // setCompoundDrawables draws within the drawable's own bounds, so they are set to
                // its minimum size first; without them the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((QuestionHolder) holder).praiseText.setCompoundDrawables(drawable, null, null, null);
                // Only the author of the row sees the delete button, while its listener is
                // attached either way.
                if (currentUserId.equals(item.getUserId())) {
                    ((QuestionHolder) holder).deleteText.setVisibility(View.VISIBLE);
                } else {
                    ((QuestionHolder) holder).deleteText.setVisibility(View.GONE);
                }
                ((QuestionHolder) holder).deleteText.setOnClickListener(new ItemClickListener(position));
            } else if (holder instanceof InviteHolder) {

                ((InviteHolder) holder).labelViews.setOrgLabels(item.getMemberUrls() + "", item.getMemberNames(), item.getUserId());
                ((InviteHolder) holder).avatar.setImageAndVip(item.getPortrait(),item.getTemporary());
                ((InviteHolder) holder).stateLabel.setState(item.getPreStatus());
                ((InviteHolder) holder).nameText.setText(item.getNickName() + "");

                ((InviteHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(item.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
                ImageLoader2.loadRoundImage(context, ParamsUtils.getCountryFlagResId(item.getFlagCode()), ((InviteHolder) holder).flagImage, 5);

                ((InviteHolder) holder).msgText.setText("");
                if (StringUtils.isNotEmpty(item.getSchool())) {
                    ((InviteHolder) holder).msgText.append(item.getSchool());
                }
                if (StringUtils.isNotEmpty(((InviteHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(item.getSpecialty())) {
                    ((InviteHolder) holder).msgText.append(" | " + item.getSpecialty());
                }
                ((InviteHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((InviteHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);

                ((InviteHolder) holder).contentText.setContent(item.getContent(), position);

                ((InviteHolder) holder).tipsText.setText(TimeUtils.formatTime(item.getTimestamp()));
                if (("" + item.getFollowState()).equals("0")) {
                    ((InviteHolder) holder).attentionText.setText(context.getString(R.string.attention));
                    ((InviteHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((InviteHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                    ((InviteHolder) holder).attentionText.setVisibility(View.VISIBLE);
                } else {
                    ((InviteHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                    ((InviteHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                    ((InviteHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                    ((InviteHolder) holder).attentionText.setVisibility(item.isHasManualAttention() ? View.VISIBLE : View.GONE);
                }
                ((InviteHolder) holder).avatar.setOnClickListener(new UserProfileClickListener(item));
                ((InviteHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (attentionListener != null) {
                            attentionListener.onAttentionClick(position);
                        }
                    }
                });

                ((InviteHolder) holder).commentList.setDatas(item.getCommentsList());
                ((InviteHolder) holder).praiseListView.setPraises(item.getFavorsList());
                ((InviteHolder) holder).commentArrow.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((InviteHolder) holder).commentLayout.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((InviteHolder) holder).commentLine.setVisibility((item.getCommentsList().size() == 0 || item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((InviteHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(item, position));
                ((InviteHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    @Override
                    public void onMoreClick() {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onMoreCommentsClick(position);
                        }
                    }
                });
                if (!StringUtils.isEmpty(item.getSortId())) {
                    ((InviteHolder) holder).topImage.setVisibility(Integer.parseInt(item.getSortId()) > -1 ? View.VISIBLE : View.GONE);
                } else {
                    ((InviteHolder) holder).topImage.setVisibility(View.GONE);
                }
                if (((InviteHolder) holder).topImage.getVisibility() == View.VISIBLE) {
                    setViewMargins(((InviteHolder) holder).attentionText, 0, 0, 45, 0);
                }
                // desc holds up to four fields separated by "|": topic, cost, start time and
                // place. For "Talk|free|Sat" there are three entries, so placeText is hidden and no
                // place is set on the invite bean. An empty desc is bound as one empty topic, so a
                // recycled row gets this invite's handlers too.
                String[] desc = StringUtils.isEmpty(item.getDesc()) ? new String[]{""} : StringUtils.split(item.getDesc(), "\\|", 5);
                // A new InviteItemBean for each bind, filled from the desc fields below and
                // captured by the detail tap handler, which adds the invite id just before putting
                // it into the intent.
                final InviteItemBean inviteItemBean = new InviteItemBean();
                // With one to three fields, each shown field is visible when it is non-empty. In
                // the last branch, for four or more fields, costText shows only when the cost equals
                // the literal 我买单.
                if (desc.length == 1) {
                    ((InviteHolder) holder).descText.setText(desc[0]);
                    ((InviteHolder) holder).descText.setVisibility(StringUtils.isNotEmpty(desc[0]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).costText.setVisibility(View.GONE);
                    ((InviteHolder) holder).startTimeText.setVisibility(View.GONE);
                    ((InviteHolder) holder).placeText.setVisibility(View.GONE);
                    inviteItemBean.setTopic(desc[0]);
                } else if (desc.length == 2) {
                    ((InviteHolder) holder).descText.setText(desc[0]);
                    ((InviteHolder) holder).descText.setVisibility(StringUtils.isNotEmpty(desc[0]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).costText.setText(desc[1]);
                    ((InviteHolder) holder).costText.setVisibility(StringUtils.isNotEmpty(desc[1]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).startTimeText.setVisibility(View.GONE);
                    ((InviteHolder) holder).placeText.setVisibility(View.GONE);
                    inviteItemBean.setTopic(desc[0]);
                    inviteItemBean.setCost(desc[1]);
                } else if (desc.length == 3) {
                    ((InviteHolder) holder).descText.setText(desc[0]);
                    ((InviteHolder) holder).descText.setVisibility(StringUtils.isNotEmpty(desc[0]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).costText.setText(desc[1]);
                    ((InviteHolder) holder).costText.setVisibility(StringUtils.isNotEmpty(desc[1]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).startTimeText.setText(desc[2]);
                    ((InviteHolder) holder).startTimeText.setVisibility(StringUtils.isNotEmpty(desc[2]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).placeText.setVisibility(View.GONE);
                    inviteItemBean.setTopic(desc[0]);
                    inviteItemBean.setCost(desc[1]);
                    inviteItemBean.setActivityStartTime(desc[2]);
                } else {
                    ((InviteHolder) holder).descText.setText(desc[0]);
                    ((InviteHolder) holder).descText.setVisibility(StringUtils.isNotEmpty(desc[0]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).costText.setText(desc[1]);
                    ((InviteHolder) holder).costText.setVisibility(desc[1].equals("我买单") ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).startTimeText.setText(desc[2]);
                    ((InviteHolder) holder).startTimeText.setVisibility(StringUtils.isNotEmpty(desc[2]) ? View.VISIBLE : View.GONE);
                    ((InviteHolder) holder).placeText.setText(desc[3]);
                    ((InviteHolder) holder).placeText.setVisibility(StringUtils.isNotEmpty(desc[3]) ? View.VISIBLE : View.GONE);
                    // Any desc with four or more entries reaches this branch, and only the first
                    // four are read.
                    inviteItemBean.setTopic(desc[0]);
                    inviteItemBean.setCost(desc[1]);
                    inviteItemBean.setActivityStartTime(desc[2]);
                    inviteItemBean.setActivityPlace(desc[3]);
                }
                // With no picture the bundled share logo is shown; otherwise the whole imgUrlZip
                // string is loaded as one image with corner radius 20, not split into a list as
                // pics is.
                if (StringUtils.isEmpty(item.getImgUrlZip())) {
                    ImageLoader2.loadResource(context, R.mipmap.ic_invite_share_logo, ((InviteHolder) holder).picImage);
                } else {
                    ImageLoader2.loadRoundImage(context, item.getImgUrlZip(), ((InviteHolder) holder).picImage, 20);
                }
                ((InviteHolder) holder).detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the detail area first asks the server for a share URL with type
                        // "33" and the invite id, and opens InviteDetailWebView only when the
                        // reply parses into a ShareBean whose event is "0000". Any other reply
                        // ends the tap with nothing shown.
                        CommonMap params = new CommonMap(context);
                        params.put("type", "33");
                        // The invite id is read through items.get(position) at tap time, not from
                        // the captured bean, so it belongs to whatever bean now sits at that
                        // index.
                        params.put("inviteId", items.get(position).getXid());
                        HttpUtils.postRequest(context, ApiUrls.SHARE_URL, params, new StringCallback() {
                            @Override
                            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                                if (StringUtils.isEmpty(result) || StringUtils.isEmpty(result)) {
                                    return;
                                }
                                // A null result from JSONHelper also ends the tap through the
                                // check below.
                                ShareBean shareBean = JSONHelper.getObject(result, ShareBean.class);
                                if (shareBean != null && shareBean.getEvent().equals("0000")) {
                                    WebViewBean bean = new WebViewBean();
                                    Bundle bundle = new Bundle();
                                    // The page keeps its title bar and receives the session token;
                                    // the invite id goes along as an extra parameter, and the
                                    // whole bean is serialized into the bundle under
                                    // BASE_WEB_VIEW_BEAN.
                                    bean.setHideBar(false);
                                    bean.setAttachToken(true);
                                    bean.setUrl(shareBean.getData().getUrl());
                                    Map<String, String> params = new HashMap<>();
                                    params.put("inviteId", items.get(position).getXid());
                                    bean.setExtParam(params);
                                    bundle.putSerializable("BASE_WEB_VIEW_BEAN", bean);
                                    Intent intent = new Intent(context, InviteDetailWebView.class);
                                    // The id is set on the captured InviteItemBean only here, so
                                    // the detail screen receives topic, cost, time and place from
                                    // the bind together with the id read at tap time.
                                    inviteItemBean.setInviteId(items.get(position).getXid());
                                    intent.putExtra("INVITE_BEAN",inviteItemBean);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                });

                if (currentUserId.equals(item.getUserId())) {
                    ((InviteHolder) holder).deleteText.setVisibility(View.VISIBLE);
                } else {
                    ((InviteHolder) holder).deleteText.setVisibility(View.GONE);
                }
                ((InviteHolder) holder).deleteText.setOnClickListener(new ItemClickListener(position));

                ((InviteHolder) holder).joinLayout.setVisibility(item.getCount() != 0 ? View.VISIBLE : View.GONE);
                // The count is built as its own span colored with common_text_red, and the suffix
                // literal is appended after it. joinLayout is hidden when the count is 0, but the
                // text is still set.
                SpannableString joinCount = new SpannableString(item.getCount() + "");
                joinCount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.common_text_red)), 0, joinCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((InviteHolder) holder).joinText.setText(joinCount);
                ((InviteHolder) holder).joinText.append("人感兴趣");
                // answerUrl is split with 4 to feed the stacked avatar images of those who showed
                // interest.
                String[] avatarUrls = StringUtils.splitToArray(item.getAnswerUrl(), 4);
                ((InviteHolder) holder).stackImage.setImages(avatarUrls);

                ((InviteHolder) holder).abbLabel.setOtherState(item.getIndustryTag());
                ((InviteHolder) holder).commentText.setText(item.getCommentsList().size() == 0 ? "" : item.getCommentsList().size() + "");
                ((InviteHolder) holder).praiseText.setText(item.getFavorsList().size() == 0 ? "" : item.getFavorsList().size() + "");
                ((InviteHolder) holder).commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        CommentClickEvent commentClickEvent = new CommentClickEvent();
                        CommentBean commentBean = new CommentBean();
                        commentBean.setValue();
                        commentClickEvent.setCommentBean(commentBean);
                        commentClickEvent.setClickItemPosition(position);
                        if (commentListener != null) {
                            commentListener.onCommentClick(commentClickEvent);
                        }
                    }
                });
                ((InviteHolder) holder).praiseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                            lastClickTime = clickTime;
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onFavorClick(position, item);
                        }
                        lastClickTime = clickTime;
                    }
                });
                Drawable drawable;
                if (item.getFavorState().equals("0")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((InviteHolder) holder).praiseText.setCompoundDrawables(drawable, null, null, null);

            } else if (holder instanceof OutdoorHolder) {
                ((OutdoorHolder) holder).avatar.setImageAndVip(item.getPortrait(),item.getTemporary());
                ((OutdoorHolder) holder).nameText.setText(item.getNickName() + "");
                ((OutdoorHolder) holder).stateLabel.setState(item.getPreStatus());

                if (!StringUtils.isEmpty(item.getSortId())) {
                    ((OutdoorHolder) holder).topImage.setVisibility(Integer.parseInt(item.getSortId()) > -1 ? View.VISIBLE : View.GONE);
                } else {
                    ((OutdoorHolder) holder).topImage.setVisibility(View.GONE);
                }
                if (((OutdoorHolder) holder).topImage.getVisibility() == View.VISIBLE) {
                    setViewMargins(((OutdoorHolder) holder).attentionText, 0, 0, 45, 0);
                }
                // Type "7" rows have no title, so their content goes into contentText. Other
                // outdoor rows show content as the title and desc as the body. contentText is
                // hidden further down whenever its text ends up empty.
                if (!item.getType().equals("7")) {
                    ((OutdoorHolder) holder).titleText.setVisibility(View.VISIBLE);
                    ((OutdoorHolder) holder).titleText.setText(item.getContent());
                    ((OutdoorHolder) holder).contentText.setText(item.getDesc());
                } else {
                    ((OutdoorHolder) holder).titleText.setVisibility(View.GONE);
                    ((OutdoorHolder) holder).contentText.setText(item.getContent());
                }
                if (currentUserId.equals(item.getUserId())) {
                    ((OutdoorHolder) holder).deleteText.setVisibility(View.VISIBLE);
                } else {
                    ((OutdoorHolder) holder).deleteText.setVisibility(View.GONE);
                }
                ((OutdoorHolder) holder).deleteText.setOnClickListener(new ItemClickListener(position));
                ((OutdoorHolder) holder).tipsText.setText(TimeUtils.formatTime(item.getTimestamp()) + "    " + item.getSubType());
                // Outdoor rows load imgUrl, not the imgUrlZip that other branches read.
                ImageLoader2.loadImage(context, item.getImgUrl(), ((OutdoorHolder) holder).outdoorImage);
                ((OutdoorHolder) holder).labelViews.setOrgLabels(item.getMemberUrls() + "", item.getMemberNames(), item.getUserId());
                ((OutdoorHolder) holder).commentList.setDatas(item.getCommentsList());
                ((OutdoorHolder) holder).praiseListView.setPraises(item.getFavorsList());
                ((OutdoorHolder) holder).commentArrow.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentLayout.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentLine.setVisibility((item.getCommentsList().size() == 0 || item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(item, position));
                ((OutdoorHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    @Override
                    public void onMoreClick() {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onMoreCommentsClick(position);
                        }
                    }
                });
                ((OutdoorHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(item.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
                ImageLoader2.loadRoundImage(context, ParamsUtils.getCountryFlagResId(item.getFlagCode()), ((OutdoorHolder) holder).flagImage, 5);
                // Only outdoor and share rows get a profile listener on the avatar; tips rows skip
                // it.
                if (getItemViewType(position) != TYPE_OUTDOOR_TIPS) {
                    ((OutdoorHolder) holder).avatar.setOnClickListener(new UserProfileClickListener(item));
                }
                ((OutdoorHolder) holder).msgText.setText("");
                if (StringUtils.isNotEmpty(item.getSchool())) {
                    ((OutdoorHolder) holder).msgText.append(item.getSchool());
                }
                if (StringUtils.isNotEmpty(((OutdoorHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(item.getSpecialty())) {
                    ((OutdoorHolder) holder).msgText.append(" | " + item.getSpecialty());
                }
                ((OutdoorHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((OutdoorHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);
                if (("" + item.getFollowState()).equals("0")) {
                    ((OutdoorHolder) holder).attentionText.setText(context.getString(R.string.attention));
                    ((OutdoorHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((OutdoorHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                    ((OutdoorHolder) holder).attentionText.setVisibility(View.VISIBLE);
                } else {
                    ((OutdoorHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                    ((OutdoorHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                    ((OutdoorHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                    ((OutdoorHolder) holder).attentionText.setVisibility(item.isHasManualAttention() ? View.VISIBLE : View.GONE);
                }
                ((OutdoorHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (attentionListener != null) {
                            attentionListener.onAttentionClick(position);
                        }
                    }
                });
                ((OutdoorHolder) holder).contentText.setVisibility(StringUtils.isEmpty(((OutdoorHolder) holder).contentText.getText().toString()) ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).abbLabel.setOtherState(item.getIndustryTag());
                ((OutdoorHolder) holder).commentText.setText(item.getCommentsList().size() == 0 ? "" : item.getCommentsList().size() + "");
                ((OutdoorHolder) holder).praiseText.setText(item.getFavorsList().size() == 0 ? "" : item.getFavorsList().size() + "");
                ((OutdoorHolder) holder).commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        CommentClickEvent commentClickEvent = new CommentClickEvent();
                        CommentBean commentBean = new CommentBean();
                        commentBean.setValue();
                        commentClickEvent.setCommentBean(commentBean);
                        commentClickEvent.setClickItemPosition(position);
                        if (commentListener != null) {
                            commentListener.onCommentClick(commentClickEvent);
                        }
                    }
                });
                ((OutdoorHolder) holder).praiseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                            lastClickTime = clickTime;
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onFavorClick(position, item);
                        }
                        lastClickTime = clickTime;
                    }
                });
                // The like icon is prepared for type "3" rows as well; for those rows the like
                // count, comment count, praise list and comment list are all hidden right after.
                Drawable drawable;
                if (item.getFavorState().equals("0")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((OutdoorHolder) holder).praiseText.setCompoundDrawables(drawable, null, null, null);
                ((OutdoorHolder) holder).praiseText.setVisibility(item.getType().equals("3") ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentText.setVisibility(item.getType().equals("3") ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).praiseListView.setVisibility(item.getType().equals("3") ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentList.setVisibility(item.getType().equals("3") ? View.GONE : View.VISIBLE);
            } else if (holder instanceof TeamHolder) {
                // The inner adapter is rebuilt only when none exists yet or forceRefresh is true;
                // otherwise the row keeps the members it showed before, even if the bean now holds
                // others.
                if (teamAdapter == null || isForceRefresh()) {
                    // Members are grouped into teams by runs of equal desc. For desc values A, A,
                    // B, A the loop marks members 0, 2 and 3 as teamFirst and gives them teamIndex
                    // 1, 1, 2, 3, because only a change from the previous member's desc starts a
                    // new team. The flags and indexes are written into the bean's own member
                    // objects.
                    int index = 0;
                    String last = "";
                    List<MilieuBean.RecommendNewseaVo> newseaVos = item.getNewseaList();
                    // last.equals is called on the previous member's desc, so a null desc on a
                    // member that is followed by another member throws.
                    for (int i = 0; i < newseaVos.size(); i++) {
                        if (i == 0) {
                            //标记团队的开始位置
                            last = newseaVos.get(i).getDesc();
                            item.getNewseaList().get(i).setTeamFirst(true);
                            index++;
                        } else if (!last.equals(newseaVos.get(i).getDesc())) {
                            //标记团队的开始位置
                            last = newseaVos.get(i).getDesc();
                            item.getNewseaList().get(i).setTeamFirst(true);
                            index++;
                        }
                        //按照当前团队的名称生成索引值
                        item.getNewseaList().get(i).setTeamIndex(index);
                    }
                    // The members are copied into teamMembers before the adapter is made, so the
                    // adapter starts with the new team list.
                    teamMembers.clear();
                    teamMembers.addAll(item.getNewseaList());
                    // The new adapter is given teamMembers, a list this class keeps refilling, so
                    // both sides work on one list object.
                    teamAdapter = new TeamMemberAdapter(context, teamMembers);
                    ((TeamHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    ((TeamHolder) holder).recyclerView.setAdapter(teamAdapter);
                    teamMembers.clear();
                    teamMembers.addAll(item.getNewseaList());
                    // Makes the inner list redraw from the refilled list once it is attached to
                    // the horizontal layout manager.
                    teamAdapter.notifyDataSetChanged();
                }
            } else if (holder instanceof ArticleHolder) {
                ((ArticleHolder) holder).labelViews.setOrgLabels(item.getMemberUrls() + "", item.getMemberNames(), item.getUserId());
                ((ArticleHolder) holder).avatar.setImageAndVip(item.getPortrait(),item.getTemporary());
                ((ArticleHolder) holder).nameText.setText(item.getNickName() + "");
                ((ArticleHolder) holder).stateLabel.setState(item.getPreStatus());

                ((ArticleHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(item.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
                ImageLoader2.loadRoundImage(context, ParamsUtils.getCountryFlagResId(item.getFlagCode()), ((ArticleHolder) holder).flagImage, 5);

                ((ArticleHolder) holder).msgText.setText("");
                if (StringUtils.isNotEmpty(item.getSchool())) {
                    ((ArticleHolder) holder).msgText.append(item.getSchool());
                }
                if (StringUtils.isNotEmpty(((ArticleHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(item.getSpecialty())) {
                    ((ArticleHolder) holder).msgText.append(" | " + item.getSpecialty());
                }
                ((ArticleHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((ArticleHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);

                ((ArticleHolder) holder).tipsText.setText(TimeUtils.formatTime(item.getTimestamp()));
                if (("" + item.getFollowState()).equals("0")) {
                    ((ArticleHolder) holder).attentionText.setText(context.getString(R.string.attention));
                    ((ArticleHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((ArticleHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                    ((ArticleHolder) holder).attentionText.setVisibility(View.VISIBLE);
                } else {
                    ((ArticleHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                    ((ArticleHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                    ((ArticleHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                    ((ArticleHolder) holder).attentionText.setVisibility(item.isHasManualAttention() ? View.VISIBLE : View.GONE);
                }
                ((ArticleHolder) holder).avatar.setOnClickListener(new UserProfileClickListener(item));
                // Role "3" hides msgText even if it holds text; any other role makes it visible
                // even when it is empty, overriding the emptiness check a few lines above. Video
                // and witter rows do the same.
                if (item.getRole().equals("3")) {
                    ((ArticleHolder) holder).msgText.setVisibility(View.GONE);
                } else {
                    ((ArticleHolder) holder).msgText.setVisibility(View.VISIBLE);
                }
                ((ArticleHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (attentionListener != null) {
                            attentionListener.onAttentionClick(position);
                        }
                    }
                });

                ((ArticleHolder) holder).commentList.setDatas(item.getCommentsList());
                ((ArticleHolder) holder).praiseListView.setPraises(item.getFavorsList());
                ((ArticleHolder) holder).commentArrow.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((ArticleHolder) holder).commentLayout.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((ArticleHolder) holder).commentLine.setVisibility((item.getCommentsList().size() == 0 || item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((ArticleHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(item, position));
                ((ArticleHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    @Override
                    public void onMoreClick() {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onMoreCommentsClick(position);
                        }
                    }
                });
                if (currentUserId.equals(item.getUserId())) {
                    ((ArticleHolder) holder).deleteText.setVisibility(View.VISIBLE);
                } else {
                    ((ArticleHolder) holder).deleteText.setVisibility(View.GONE);
                }
                ((ArticleHolder) holder).titleText.setText(item.getContent());
                ((ArticleHolder) holder).titleText.setVisibility(StringUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                ((ArticleHolder) holder).articleTitleText.setText(item.getDesc());
                // The article cover comes from imgUrlZip, loaded without rounding.
                ImageLoader2.loadImage(context, item.getImgUrlZip(), ((ArticleHolder) holder).articleImage);

                // publish state: -1 failed, 1 succeeded, 2 running, 3 waiting for resend
                if (StringUtils.isNotEmpty(item.getDynamicUUID())) {
                    // These checks run only for rows with a dynamicUUID and after the author
                    // check, so they take over the delete button. A failed row swaps delete for a
                    // resend button bound to PublishRetryListener, a running row shows delete, and
                    // a succeeded or waiting row hides both. Rows without a UUID keep the
                    // author-based delete visibility and leave resendText as it was.
                    if (item.getPublishState() == -1) {
                        ((ArticleHolder) holder).deleteText.setVisibility(View.GONE);
                        ((ArticleHolder) holder).resendText.setVisibility(View.VISIBLE);
                        ((ArticleHolder) holder).resendText.setOnClickListener(new PublishRetryListener(position));
                    } else if (item.getPublishState() == 1) {
                        ((ArticleHolder) holder).deleteText.setVisibility(View.GONE);
                        ((ArticleHolder) holder).resendText.setVisibility(View.GONE);
                    } else if (item.getPublishState() == 2) {
                        ((ArticleHolder) holder).deleteText.setVisibility(View.VISIBLE);
                        ((ArticleHolder) holder).resendText.setVisibility(View.GONE);
                    } else if (item.getPublishState() == 3) {
                        ((ArticleHolder) holder).deleteText.setVisibility(View.GONE);
                        ((ArticleHolder) holder).resendText.setVisibility(View.GONE);
                    }
                }
                ((ArticleHolder) holder).deleteText.setOnClickListener(new ItemClickListener(position));
                if (!StringUtils.isEmpty(item.getSortId())) {
                    ((ArticleHolder) holder).topImage.setVisibility(Integer.parseInt(item.getSortId()) > -1 ? View.VISIBLE : View.GONE);
                } else {
                    ((ArticleHolder) holder).topImage.setVisibility(View.GONE);
                }
                if (((ArticleHolder) holder).topImage.getVisibility() == View.VISIBLE) {
                    setViewMargins(((ArticleHolder) holder).attentionText, 0, 0, 45, 0);
                }
                ((ArticleHolder) holder).imgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types "8" and "10" open the sharing web view with the URL, desc as share
                        // title, xid, type and cover; only "10" adds the content as share text.
                        // Type "9" opens the news view with extId as the news id.
                        if (item.getType().equals("8") || item.getType().equals("10")) {
                            Intent intent = new Intent(context, CommonWebViewWithShareActivity.class);
                            intent.putExtra("EXTRA_URL", item.getUrl());
                            intent.putExtra("SHARE_TITLE", item.getDesc());
                            if(item.getType().equals("10")){
                                intent.putExtra("SHARE_CONTENT",item.getContent());
                            }
                            intent.putExtra("COMMON_ID", item.getXid());
                            intent.putExtra("COMMON_TYPE", item.getType());
                            intent.putExtra("SHARE_IMG", item.getImgUrlZip());
                            context.startActivity(intent);
                        } else if (item.getType().equals("9")) {
                            Intent intent = new Intent(context, NewsWebViewActivity.class);
                            intent.putExtra("URL", item.getUrl());
                            intent.putExtra("NEWS_ID", item.getExtId());
                            context.startActivity(intent);
                        }
                    }
                });
                ((ArticleHolder) holder).abbLabel.setVisibility(StringUtils.isNotEmpty(item.getIndustryTag()) ? View.VISIBLE : View.GONE);
                ((ArticleHolder) holder).abbLabel.setText(item.getIndustryTag());
                ((ArticleHolder) holder).abbLabel.setOtherState(item.getIndustryTag());
                ((ArticleHolder) holder).commentText.setText(item.getCommentsList().size() == 0 ? "" : item.getCommentsList().size() + "");
                ((ArticleHolder) holder).praiseText.setText(item.getFavorsList().size() == 0 ? "" : item.getFavorsList().size() + "");
                ((ArticleHolder) holder).commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        CommentClickEvent commentClickEvent = new CommentClickEvent();
                        CommentBean commentBean = new CommentBean();
                        commentBean.setValue();
                        commentClickEvent.setCommentBean(commentBean);
                        commentClickEvent.setClickItemPosition(position);
                        if (commentListener != null) {
                            commentListener.onCommentClick(commentClickEvent);
                        }
                    }
                });
                ((ArticleHolder) holder).praiseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                            lastClickTime = clickTime;
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onFavorClick(position, item);
                        }
                        lastClickTime = clickTime;
                    }
                });
                Drawable drawable;
                if (item.getFavorState().equals("0")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((ArticleHolder) holder).praiseText.setCompoundDrawables(drawable, null, null, null);
            } else if (holder instanceof BannerHolder) {
                // Each bind rebuilds the image and title lists from the news bean in the same
                // order, so banner page i maps to newsData entry i, and restarts the banner with
                // 5000 ms between pages.
                final List<RecommendNewsBean.RecommendNewsData.RecommendNewsItem> newsData = item.getNewsBean().getNewsList();
                final List<String> imageFiles = new ArrayList<>();
                final List<String> imageTitle = new ArrayList<>();
                for (final RecommendNewsBean.RecommendNewsData.RecommendNewsItem data : newsData) {
                    imageFiles.add(data.getCoverUrl());
                    imageTitle.add(data.getTitle());
                }
                ((BannerHolder) holder).banner.setBannerStyle(8);
                ((BannerHolder) holder).banner.setBannerTitles(imageTitle);
                ((BannerHolder) holder).banner.setImageLoader(new BannerImageLoader()).setImages(imageFiles).setDelayTime(5000).setOnBannerClickListener(new OnBannerClickListener() {
                    // The position passed here is the banner page index, and it hides the row
                    // position of the enclosing bind.
                    @Override
                    public void onBannerClick(final int position) {
                        // Records an analytics event through TCAgent before the share URL request
                        // is sent.
                        TCAgent.onEvent(context, "click_APP_Cytalix_home", "首页-查看资讯详情");
                        CommonMap parmas = new CommonMap(context);
                        parmas.put("type", "22");
                        // The news id of the tapped page is sent with type "22", and the same id
                        // goes into the intent as NEWS_ID.
                        parmas.put("xid", newsData.get(position).getId());
                        HttpUtils.postRequest(context, ApiUrls.SHARE_URL, parmas, new StringCallback() {
                            @Override
                            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                                if (StringUtils.isEmpty(result) || StringUtils.isEmpty(result)) {
                                    return;
                                }
                                ShareBean shareBean = JSONHelper.getObject(result, ShareBean.class);
                                if (shareBean != null && shareBean.getEvent().equals("0000")) {
                                    Intent intent = new Intent(context, NewsWebViewActivity.class);
                                    // The session token is added with "&token=", which joins it to
                                    // an existing query string on the returned URL.
                                    intent.putExtra("URL", shareBean.getData().getUrl() + "&token=" + UserSession.getToken(context));
                                    intent.putExtra("NEWS_ID", newsData.get(position).getId());
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                });
                ((BannerHolder) holder).banner.start();
            } else if (holder instanceof VideoHolder) {
                ((VideoHolder) holder).labelViews.setOrgLabels(item.getMemberUrls() + "", item.getMemberNames(), item.getUserId());
                ((VideoHolder) holder).avatar.setImageAndVip(item.getPortrait(),item.getTemporary());
                ((VideoHolder) holder).nameText.setText(item.getNickName() + "");
                ((VideoHolder) holder).stateLabel.setState(item.getPreStatus());

                ((VideoHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(item.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
                ImageLoader2.loadRoundImage(context, ParamsUtils.getCountryFlagResId(item.getFlagCode()), ((VideoHolder) holder).flagImage, 5);

                ((VideoHolder) holder).msgText.setText("");
                if (StringUtils.isNotEmpty(item.getSchool())) {
                    ((VideoHolder) holder).msgText.append(item.getSchool());
                }
                if (StringUtils.isNotEmpty(((VideoHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(item.getSpecialty())) {
                    ((VideoHolder) holder).msgText.append(" | " + item.getSpecialty());
                }
                ((VideoHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((VideoHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);

                ((VideoHolder) holder).contentText.setContent(item.getContent(), position);
                ((VideoHolder) holder).contentText.setVisibility(TextUtils.isEmpty(((VideoHolder) holder).contentText.getText().toString()) ? View.GONE : View.VISIBLE);

                ((VideoHolder) holder).tipsText.setText(TimeUtils.formatTime(item.getTimestamp()));
                if (("" + item.getFollowState()).equals("0")) {
                    ((VideoHolder) holder).attentionText.setText(context.getString(R.string.attention));
                    ((VideoHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((VideoHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                    ((VideoHolder) holder).attentionText.setVisibility(View.VISIBLE);
                } else {
                    ((VideoHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                    ((VideoHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                    ((VideoHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                    ((VideoHolder) holder).attentionText.setVisibility(item.isHasManualAttention() ? View.VISIBLE : View.GONE);
                }
                ((VideoHolder) holder).avatar.setOnClickListener(new UserProfileClickListener(item));
                if (item.getRole().equals("3")) {
                    ((VideoHolder) holder).msgText.setVisibility(View.GONE);
                } else {
                    ((VideoHolder) holder).msgText.setVisibility(View.VISIBLE);
                }
                ((VideoHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (attentionListener != null) {
                            attentionListener.onAttentionClick(position);
                        }
                    }
                });

                ((VideoHolder) holder).commentList.setDatas(item.getCommentsList());
                ((VideoHolder) holder).praiseListView.setPraises(item.getFavorsList());
                ((VideoHolder) holder).commentArrow.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((VideoHolder) holder).commentLayout.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((VideoHolder) holder).commentLine.setVisibility((item.getCommentsList().size() == 0 || item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((VideoHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(item, position));
                ((VideoHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    @Override
                    public void onMoreClick() {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onMoreCommentsClick(position);
                        }
                    }
                });
                if (currentUserId.equals(item.getUserId())) {
                    ((VideoHolder) holder).deleteText.setVisibility(View.VISIBLE);
                } else {
                    ((VideoHolder) holder).deleteText.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(item.getDynamicUUID())) {
                    if (item.getPublishState() == -1) {
                        ((VideoHolder) holder).deleteText.setVisibility(View.GONE);
                        ((VideoHolder) holder).resendText.setVisibility(View.VISIBLE);
                        ((VideoHolder) holder).resendText.setOnClickListener(new PublishRetryListener(position));
                    } else if (item.getPublishState() == 1) {
                        ((VideoHolder) holder).deleteText.setVisibility(View.GONE);
                        ((VideoHolder) holder).resendText.setVisibility(View.GONE);
                    } else if (item.getPublishState() == 2) {
                        ((VideoHolder) holder).deleteText.setVisibility(View.VISIBLE);
                        ((VideoHolder) holder).resendText.setVisibility(View.GONE);
                    } else if (item.getPublishState() == 3) {
                        ((VideoHolder) holder).deleteText.setVisibility(View.GONE);
                        ((VideoHolder) holder).resendText.setVisibility(View.GONE);
                    }
                }
                ((VideoHolder) holder).deleteText.setOnClickListener(new ItemClickListener(position));

                // subType is shown as an address line here and in witter rows, and hidden when
                // empty; question and outdoor rows put it in the tips line instead.
                if (StringUtils.isEmpty(item.getSubType())) {
                    ((VideoHolder) holder).addressText.setVisibility(View.GONE);
                } else {
                    ((VideoHolder) holder).addressText.setVisibility(View.VISIBLE);
                    ((VideoHolder) holder).addressText.setText(item.getSubType());
                }

                ((VideoHolder) holder).picLayout.setVisibility(View.VISIBLE);
                // Only a single cover URL sets up the cover image. The size string "W*H" picks the
                // box: a wider-than-tall size gives 226 by 128 dp and any other gives 157 by 226
                // dp, so "1920*1080" gives 226 by 128 and "720*1280" gives 157 by 226.
                if (pics.length == 1) {
                    ((VideoHolder) holder).picImage.setVisibility(View.VISIBLE);
                    ((VideoHolder) holder).picImage.setImageResource(R.drawable.loading);
                    String[] size;
                    try {
                        // A size that fails to split counts as no size; two parts that are not
                        // numbers make parseDouble throw outside this try.
                        size = StringUtils.split(item.getSize(), "\\*", 2);
                    } catch (Exception e) {
                        size = new String[0];
                    }
                    ViewGroup.LayoutParams layoutParams = ((VideoHolder) holder).picImage.getLayoutParams();
                    if (size.length == 2) {
                        if (Double.parseDouble(size[0]) > Double.parseDouble(size[1])) {
                            layoutParams.width = DensityUtils.dip2px(context, 226);
                            layoutParams.height = DensityUtils.dip2px(context, 128);
                        } else {
                            layoutParams.width = DensityUtils.dip2px(context, 157);
                            layoutParams.height = DensityUtils.dip2px(context, 226);
                        }

                    } else {
                        // Without a usable size the cover takes the landscape box of 226 by 128
                        // dp.
                        layoutParams.width = DensityUtils.dip2px(context, 226);
                        layoutParams.height = DensityUtils.dip2px(context, 128);
                    }
                    ((VideoHolder) holder).picImage.setLayoutParams(layoutParams);
                    // The image loads into the box only after the new params are applied to the
                    // view.
                    ImageLoader2.loadImage(context, item.getImgUrlZip(), ((VideoHolder) holder).picImage);
                }
                ((VideoHolder) holder).playVideoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort(context, context.getString(R.string.voice_hint));
                    }
                });
                if (!StringUtils.isEmpty(item.getSortId())) {
                    ((VideoHolder) holder).topImage.setVisibility(Integer.parseInt(item.getSortId()) > -1 ? View.VISIBLE : View.GONE);
                } else {
                    ((VideoHolder) holder).topImage.setVisibility(View.GONE);
                }
                if (((VideoHolder) holder).topImage.getVisibility() == View.VISIBLE) {
                    setViewMargins(((VideoHolder) holder).attentionText, 0, 0, 45, 0);
                }

                ((VideoHolder) holder).abbLabel.setOtherState(item.getIndustryTag());
                ((VideoHolder) holder).commentText.setText(item.getCommentsList().size() == 0 ? "" : item.getCommentsList().size() + "");
                ((VideoHolder) holder).praiseText.setText(item.getFavorsList().size() == 0 ? "" : item.getFavorsList().size() + "");
                ((VideoHolder) holder).commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        CommentClickEvent commentClickEvent = new CommentClickEvent();
                        CommentBean commentBean = new CommentBean();
                        commentBean.setValue();
                        commentClickEvent.setCommentBean(commentBean);
                        commentClickEvent.setClickItemPosition(position);
                        if (commentListener != null) {
                            commentListener.onCommentClick(commentClickEvent);
                        }
                    }
                });
                ((VideoHolder) holder).praiseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                            lastClickTime = clickTime;
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onFavorClick(position, item);
                        }
                        lastClickTime = clickTime;
                    }
                });
                Drawable drawable;
                if (item.getFavorState().equals("0")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((VideoHolder) holder).praiseText.setCompoundDrawables(drawable, null, null, null);
            } else if (holder instanceof LiveHolder) {
                // Both this image tap and the row tap set in LiveHolder open LiveDetailActivity
                // with the xid as live_id and source "1".
                ImageLoader2.loadImage(context, item.getImgUrl(), ((LiveHolder) holder).outdoorImage);
                ((LiveHolder) holder).titleText.setText(item.getContent());
                ((LiveHolder) holder).outdoorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras go into a Bundle that is then copied onto the intent, so the
                        // receiving screen reads live_id and source as plain strings.
                        Intent intent = new Intent(context, LiveDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("live_id", item.getXid());
                        bundle.putString("source", "1");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof WitterHolder) {
                ((WitterHolder) holder).labelViews.setOrgLabels(item.getMemberUrls() + "", item.getMemberNames(), item.getUserId());
                ((WitterHolder) holder).avatar.setImageAndVip(item.getPortrait(),item.getTemporary());
                ((WitterHolder) holder).stateLabel.setState(item.getPreStatus());
                ((WitterHolder) holder).nameText.setText(item.getNickName() + "");

                ((WitterHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(item.getFlagCode()) ? View.GONE : View.VISIBLE);
                // Unlike the other branches, an empty flag code collapses the flag with GONE
                // instead of keeping its space.
                ImageLoader2.loadRoundImage(context, ParamsUtils.getCountryFlagResId(item.getFlagCode()), ((WitterHolder) holder).flagImage, 5);

                ((WitterHolder) holder).msgText.setText("");
                if (StringUtils.isNotEmpty(item.getSchool())) {
                    ((WitterHolder) holder).msgText.append(item.getSchool());
                }
                if (StringUtils.isNotEmpty(((WitterHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(item.getSpecialty())) {
                    ((WitterHolder) holder).msgText.append(" | " + item.getSpecialty());
                }
                ((WitterHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((WitterHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);

                ((WitterHolder) holder).contentText.setContent(item.getContent(), position);
                ((WitterHolder) holder).contentText.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

                ((WitterHolder) holder).tipsText.setText(TimeUtils.formatTime(item.getTimestamp()));
                if (("" + item.getFollowState()).equals("0")) {
                    ((WitterHolder) holder).attentionText.setText(context.getString(R.string.attention));
                    ((WitterHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((WitterHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                    ((WitterHolder) holder).attentionText.setVisibility(View.VISIBLE);
                } else {
                    ((WitterHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                    ((WitterHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                    ((WitterHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                    ((WitterHolder) holder).attentionText.setVisibility(item.isHasManualAttention() ? View.VISIBLE : View.GONE);
                }
                ((WitterHolder) holder).avatar.setOnClickListener(new UserProfileClickListener(item));
                if (item.getRole().equals("3")) {
                    ((WitterHolder) holder).msgText.setVisibility(View.GONE);
                } else {
                    ((WitterHolder) holder).msgText.setVisibility(View.VISIBLE);
                }
                ((WitterHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (attentionListener != null) {
                            attentionListener.onAttentionClick(position);
                        }
                    }
                });

                ((WitterHolder) holder).commentList.setDatas(item.getCommentsList());
                ((WitterHolder) holder).praiseListView.setPraises(item.getFavorsList());
                ((WitterHolder) holder).commentArrow.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((WitterHolder) holder).commentLayout.setVisibility((item.getCommentsList().size() == 0 && item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((WitterHolder) holder).commentLine.setVisibility((item.getCommentsList().size() == 0 || item.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((WitterHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(item, position));
                ((WitterHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    @Override
                    public void onMoreClick() {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onMoreCommentsClick(position);
                        }
                    }
                });
                if (currentUserId.equals(item.getUserId())) {
                    ((WitterHolder) holder).deleteText.setVisibility(View.VISIBLE);
                } else {
                    ((WitterHolder) holder).deleteText.setVisibility(View.GONE);
                }
                ((WitterHolder) holder).deleteText.setOnClickListener(new ItemClickListener(position));
                // The publish checks come after the author check and after the delete listener is
                // attached, so they only change visibility and never the handler.
                if (StringUtils.isNotEmpty(item.getDynamicUUID())) {
                    if (item.getPublishState() == -1) {
                        ((WitterHolder) holder).deleteText.setVisibility(View.GONE);
                        ((WitterHolder) holder).resendText.setVisibility(View.VISIBLE);
                        ((WitterHolder) holder).resendText.setOnClickListener(new PublishRetryListener(position));
                    } else if (item.getPublishState() == 1) {
                        ((WitterHolder) holder).deleteText.setVisibility(View.GONE);
                        ((WitterHolder) holder).resendText.setVisibility(View.GONE);
                    } else if (item.getPublishState() == 2) {
                        ((WitterHolder) holder).deleteText.setVisibility(View.VISIBLE);
                        ((WitterHolder) holder).resendText.setVisibility(View.GONE);
                    } else if (item.getPublishState() == 3) {
                        ((WitterHolder) holder).deleteText.setVisibility(View.GONE);
                        ((WitterHolder) holder).resendText.setVisibility(View.GONE);
                    }
                }
                if (StringUtils.isEmpty(item.getSubType())) {
                    ((WitterHolder) holder).addressText.setVisibility(View.GONE);
                } else {
                    ((WitterHolder) holder).addressText.setVisibility(View.VISIBLE);
                    ((WitterHolder) holder).addressText.setText(item.getSubType());
                }

                if (!StringUtils.isEmpty(item.getSortId())) {
                    ((WitterHolder) holder).topImage.setVisibility(Integer.parseInt(item.getSortId()) > -1 ? View.VISIBLE : View.GONE);
                } else {
                    ((WitterHolder) holder).topImage.setVisibility(View.GONE);
                }
                ((WitterHolder) holder).topImage.setFocusableInTouchMode(true);
                ((WitterHolder) holder).topImage.requestFocus();
                ((WitterHolder) holder).abbLabel.setOtherState(item.getIndustryTag());
                ((WitterHolder) holder).commentText.setText(item.getCommentsList().size() == 0 ? "" : item.getCommentsList().size() + "");
                ((WitterHolder) holder).praiseText.setText(item.getFavorsList().size() == 0 ? "" : item.getFavorsList().size() + "");
                ((WitterHolder) holder).commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        CommentClickEvent commentClickEvent = new CommentClickEvent();
                        CommentBean commentBean = new CommentBean();
                        commentBean.setValue();
                        commentClickEvent.setCommentBean(commentBean);
                        commentClickEvent.setClickItemPosition(position);
                        if (commentListener != null) {
                            commentListener.onCommentClick(commentClickEvent);
                        }
                    }
                });
                ((WitterHolder) holder).praiseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                            lastClickTime = clickTime;
                            return;
                        }
                        if (milieuListener != null) {
                            milieuListener.onFavorClick(position, item);
                        }
                        lastClickTime = clickTime;
                    }
                });
                Drawable drawable;
                if (item.getFavorState().equals("0")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((WitterHolder) holder).praiseText.setCompoundDrawables(drawable, null, null, null);
                // No picture hides the whole picture area, one picture uses the single image view,
                // and two or more switch to the nine grid, which gets imgUrlZip split on commas.
                if (pics.length == 0) {
                    ((WitterHolder) holder).picLayout.setVisibility(View.GONE);
                } else if (pics.length == 1) {
                    ((WitterHolder) holder).picLayout.setVisibility(View.VISIBLE);
                    ((WitterHolder) holder).picImage.setVisibility(View.VISIBLE);
                    ((WitterHolder) holder).imageGrid.setVisibility(View.GONE);
                    ((WitterHolder) holder).picImage.setImageResource(R.drawable.loading);
                    String[] size;
                    try {
                        size = StringUtils.split(item.getSize(), "\\*", 2);
                    } catch (Exception e) {
                        size = new String[0];
                    }
                    ViewGroup.LayoutParams layoutParams = ((WitterHolder) holder).picImage.getLayoutParams();
                    // With a "W*H" size, a landscape picture is fixed at 226 dp wide with wrapping
                    // height, and any other is fixed at 226 dp tall with wrapping width; without a
                    // usable size both sides are 226 dp.
                    if (size.length == 2) {
                        if (Double.parseDouble(size[0]) > Double.parseDouble(size[1])) {
                            layoutParams.width = DensityUtils.dip2px(context, 226);
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = DensityUtils.dip2px(context, 226);
                        }

                    } else {
                        layoutParams.width = DensityUtils.dip2px(context, 226);
                        layoutParams.height = DensityUtils.dip2px(context, 226);
                    }
                    ((WitterHolder) holder).picImage.setLayoutParams(layoutParams);
                    // The image loads only after the resized params are applied, so it is fitted
                    // to the chosen box.
                    ImageLoader2.loadImage(context, item.getImgUrlZip(), ((WitterHolder) holder).picImage);
                    ((WitterHolder) holder).picImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the picture browser on the single URL at index 0, with the
                            // tapped view as the transition view.
                            ActivityTransitions.startActivity(context, WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{item.getImgUrlZip()}, 0), v);
                        }
                    });
                } else {
                    ((WitterHolder) holder).picLayout.setVisibility(View.VISIBLE);
                    ((WitterHolder) holder).picImage.setVisibility(View.GONE);
                    ((WitterHolder) holder).imageGrid.setVisibility(View.VISIBLE);
                    ((WitterHolder) holder).imageGrid.setImagesData(Arrays.asList(item.getImgUrlZip().split(",")));
                }

            } else if (holder instanceof TitleHolder) {
                ((TitleHolder) holder).titleText.setText(item.getContent() + "");
                // imgUrlZip here holds a drawable resource id written as decimal text; a
                // non-numeric value makes parseInt throw. The icon sits left of the title with 4
                // dp padding.
                if (StringUtils.isNotEmpty(item.getImgUrlZip())) {
                    // ContextCompat.getDrawable resolves the id against the app resources, and an
                    // id that is not a drawable resource throws from that call.
                    Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(item.getImgUrlZip()));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TitleHolder) holder).titleText.setCompoundDrawables(drawable, null, null, null);
                    ((TitleHolder) holder).titleText.setCompoundDrawablePadding(DensityUtils.dip2px(context, 4));
                }
            } else if (holder instanceof TabHolder) {
                // The grid of quick tabs follows the same rebuild rule as the team row, laid out
                // in four columns.
                if (quickTabAdapter == null || isForceRefresh()) {
                    quickItems.clear();
                    // The tab bean's list replaces quickItems before the adapter is built on it,
                    // so the grid shows the new tabs from the start.
                    quickItems.addAll(item.getTabList());
                    quickTabAdapter = new QuickTabAdapter(context, quickItems);
                    GridLayoutManager manager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
                    // Auto measure lets the nested grid size itself to its content inside the row.
                    manager.setAutoMeasureEnabled(true);
                    ((TabHolder) holder).recyclerView.setLayoutManager(manager);
                    ((TabHolder) holder).recyclerView.setAdapter(quickTabAdapter);
                    quickTabAdapter.notifyDataSetChanged();
                }
            }
            // The bean is stored as the row view's tag so that onClick can pass it to
            // FavorListener; every non-null bean is tagged, blank, title and tab rows included.
            holder.itemView.setTag(item);
        }
    }


    /**
     * Inflates with attachToRoot false, leaving RecyclerView to attach the view. Every value
     * getItemViewType can return has a case here, and each inflated view gets this adapter as its
     * click listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_QUESTION:
                view = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
                holder = new QuestionHolder(view);
                break;
            case TYPE_OUTDOOR:
            // Outdoor, tips and share rows share item_outdoor and OutdoorHolder; the bind tells
            // them apart by their type string.
            case TYPE_OUTDOOR_TIPS:
            case TYPE_OUTDOOR_SHARE:
                view = LayoutInflater.from(context).inflate(R.layout.item_outdoor, parent, false);
                holder = new OutdoorHolder(view);
                break;
            case TYPE_TEAM:
                view = LayoutInflater.from(context).inflate(R.layout.item_team, parent, false);
                holder = new TeamHolder(view);
                break;
            case TYPE_WITTER:
                view = LayoutInflater.from(context).inflate(R.layout.item_witter1, parent, false);
                holder = new WitterHolder(view);
                break;
            case TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.item_milieu_video, parent, false);
                holder = new VideoHolder(view);
                break;
            case TYPE_ARTICLE:
            case TYPE_ARTICLE_COMMON:
            // The three article types share item_article and ArticleHolder, and the image tap
            // chooses the screen by type.
            case TYPE_ARTICLE_NEWS:
                view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
                holder = new ArticleHolder(view);
                break;
            case TYPE_NEWS:
                view = LayoutInflater.from(context).inflate(R.layout.item_milieu_news, parent, false);
                holder = new BannerHolder(view);
                break;
            case TYPE_TAB:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_view, parent, false);
                holder = new TabHolder(view);
                break;
            case TYPE_INVITATION:
                view = LayoutInflater.from(context).inflate(R.layout.item_invitation, parent, false);
                holder = new InviteHolder(view);
                break;
            case TYPE_TITLE:
                view = LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false);
                holder = new TitleHolder(view);
                break;
            case TYPE_BLANK:
                view = LayoutInflater.from(context).inflate(R.layout.item_blank, parent, false);
                holder = new BlankViewHolder(view);
                break;
        }
        if (view != null) {
            // Whole-row taps reach onClick below, apart from the handlers set on child views
            // during the bind.
            view.setOnClickListener(this);
        }
        return holder;
    }

    /**
     * Counts the current items list, so a list given to setItems is counted from then on.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the bean of a tapped row from onClick.
     */
    public interface FavorListener {
        void onItemClick(MilieuBean bean);
    }

    /**
     * Casts the row view's tag back to the bean stored at the end of the bind; the listener is
     * called without a null check.
     */
    @Override
    public void onClick(View v) {
        itemClickListener.onItemClick((MilieuBean) v.getTag());
    }

    /**
     * Ids follow slots rather than beans: after an insert at position 0, the bean that had id 3
     * now has id 4.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the bean's type string to a view type; "1" through "12" except "11", plus three
     * negative codes, each have one.
     */
    @Override
    public int getItemViewType(int position) {
        // The default covers both a type string with no mapping and any exception during the
        // lookup.
        int type = TYPE_BLANK;
        try {
            // Concatenating "" turns a null type into "null", which matches no branch; a null bean
            // throws on this line instead, and the catch returns TYPE_BLANK.
            String itemType = items.get(position).getType() + "";
            if (itemType.equals("1")) {
                type = TYPE_QUESTION;
            } else if (itemType.equals("3")) {
                type = TYPE_OUTDOOR_SHARE;
            } else if (itemType.equals("2")) {
                type = TYPE_OUTDOOR;
            } else if (itemType.equals("4")) {
                type = TYPE_TEAM;
            } else if (itemType.equals("5")) {
                type = TYPE_WITTER;
            } else if(itemType.equals("-4")){
                type=TYPE_NEWS;
            }else if(itemType.equals("6")){
                type=TYPE_VIDEO;
            }else if(itemType.equals("7")){
                type=TYPE_OUTDOOR_TIPS;
            }else if(itemType.equals("8")){
                type=TYPE_ARTICLE;
            }else if(itemType.equals("9")){
                type=TYPE_ARTICLE_NEWS;
            }else if(itemType.equals("10")){
                type=TYPE_ARTICLE_COMMON;
            }else if(itemType.equals("12")){
                type=TYPE_INVITATION;
            }else if(itemType.equals("-99")){
                type=TYPE_TITLE;
            }else if(itemType.equals("-3")){
                type=TYPE_TAB;
            }
        } catch (Exception e) {
            // An exception in the lookup returns TYPE_BLANK, so the row binds as a collapsed blank
            // row.
            return type;
        }
        return type;
    }

    /**
     * Receives the bound position when the play button of a question row is tapped.
     */
    public interface FollowListener {
        void onPlayClick(int position);
    }

    /**
     * Holds the banner view of news rows; the bind fills it with covers and titles and starts it.
     */
    class BannerHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public BannerHolder(View view) {
            super(view);
            // auto_vp is the Banner view inside item_milieu_news.
            banner = (Banner) view.findViewById(R.id.auto_vp);
        }
    }

    /**
     * 资讯-带头像发问
     */
    class QuestionHolder extends RecyclerView.ViewHolder {
        private UserLabelView labelViews;
        private UserStateLabelView stateLabel;
        private TextView nameText;
        private TextView tipsText;
        private TextView msgText;
        private CommonUserImageView avatar;
        private TextView attentionText;
        private LinearLayout mp3Layout;
        private SeekBar seekBar;
        private ImageView playImage;
        private ProgressBar playLoading;
        private TextView clockText;
        private FrequencyView frequencyView;
        private EmojiconTextView contentText;
        private CircleUserImageListView praiseListView;
        private TextView commentText;
        private TextView deleteText;
        private TextView praiseText;
        private UserStateLabelView abbLabel;
        private ImageView topImage;
        private ImageView flagImage;
        private CommentView commentList;
        private LinearLayout commentLayout;
        private ImageView commentArrow;
        private View commentLine;

        /**
         * Looks up every view once, when the holder is created, so each bind only sets values; the
         * casts must match the view classes in item_question.
         */
        public QuestionHolder(View view) {
            super(view);
            commentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            commentLine = view.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) view.findViewById(R.id.praise_list_view);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
            praiseText = (TextView) view.findViewById(R.id.praise_tv);
            abbLabel = (UserStateLabelView) view.findViewById(R.id.abb_tv);
            labelViews = (UserLabelView) view.findViewById(R.id.label_views);
            stateLabel = (UserStateLabelView) view.findViewById(R.id.state_tv);
            avatar = (CommonUserImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            contentText = (EmojiconTextView) view.findViewById(R.id.content_tv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            msgText = (TextView) view.findViewById(R.id.msg_tv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            mp3Layout = (LinearLayout) view.findViewById(R.id.mp3_view);
            playImage = (ImageView) view.findViewById(R.id.play_img);
            seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
            clockText = (TextView) view.findViewById(R.id.clock_tv);
            playLoading = (ProgressBar) view.findViewById(R.id.play_loading);
            frequencyView = (FrequencyView) view.findViewById(R.id.fre_view);
            commentList = (CommentView) view.findViewById(R.id.comment_list);
            flagImage = (ImageView) view.findViewById(R.id.flag_img);
            topImage = (ImageView) view.findViewById(R.id.top_img);
            deleteText = (TextView) view.findViewById(R.id.ic_delete);
        }
    }


    /**
     * 资讯-户外活动
     */
    class OutdoorHolder extends RecyclerView.ViewHolder {
        private UserLabelView labelViews;
        private UserStateLabelView stateLabel;
        private TextView nameText;
        private TextView tipsText;
        private TextView msgText;
        private CommonUserImageView avatar;
        private TextView attentionText;
        private RoundedImageView outdoorImage;
        private AnimExpandableTextView titleText;
        private AnimExpandableTextView contentText;
        private CircleUserImageListView praiseListView;
        private TextView commentText;
        private TextView praiseText;
        private TextView deleteText;
        private UserStateLabelView abbLabel;
        private ImageView topImage;
        private ImageView flagImage;
        private CommentView commentList;
        private LinearLayout commentLayout;
        private ImageView commentArrow;
        private View commentLine;

        /**
         * Same header and comment-area lookups as the question holder, plus the expandable title
         * and content views and the rounded outdoor image.
         */
        public OutdoorHolder(View view) {
            super(view);
            commentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            commentLine = view.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) view.findViewById(R.id.praise_list_view);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
            praiseText = (TextView) view.findViewById(R.id.praise_tv);
            abbLabel = (UserStateLabelView) view.findViewById(R.id.abb_tv);
            deleteText = (TextView) view.findViewById(R.id.ic_delete);

            labelViews = (UserLabelView) view.findViewById(R.id.label_views);
            stateLabel = (UserStateLabelView) view.findViewById(R.id.state_tv);

            avatar = (CommonUserImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            msgText = (TextView) view.findViewById(R.id.msg_tv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            titleText = (AnimExpandableTextView) view.findViewById(R.id.title_tv);
            contentText = (AnimExpandableTextView) view.findViewById(R.id.content_tv);
            outdoorImage = (RoundedImageView) view.findViewById(R.id.outdoor_img);
            commentList = (CommentView) view.findViewById(R.id.comment_list);
            flagImage = (ImageView) view.findViewById(R.id.flag_img);
            topImage = (ImageView) view.findViewById(R.id.top_img);

        }
    }


    /**
     * 资讯-团队列表
     */
    class TeamHolder extends RecyclerView.ViewHolder {
        private InnerHorizontalRecyclerView recyclerView;

        public TeamHolder(View view) {
            super(view);
            recyclerView = (InnerHorizontalRecyclerView) view.findViewById(R.id.recycler_view);
        }
    }


    /**
     * 资讯-活动
     */
    class InviteHolder extends RecyclerView.ViewHolder {
        private UserLabelView labelViews;
        private UserStateLabelView stateLabel;
        private TextView nameText;
        private TextView tipsText;
        private TextView msgText;
        private CommonUserImageView avatar;
        private TextView attentionText;
        private AnimExpandableTextView contentText;
        private CircleUserImageListView praiseListView;
        private TextView commentText;
        private TextView deleteText;
        private TextView praiseText;
        private EmojiconTextView descText;
        private UserStateLabelView abbLabel;
        private ImageView topImage;
        private ImageView flagImage;
        private CommentView commentList;
        private TextView costText;
        private TextView startTimeText;
        private TextView placeText;
        private LinearLayout commentLayout;
        private RelativeLayout joinLayout;
        private TextView joinText;
        private RelativeLayout detailLayout;
        private ImageView commentArrow;
        private ImageView picImage;
        private StackedImageView stackImage;
        private View commentLine;


        /**
         * tv_1, tv_2 and tv_3 become the cost, start time and place views that the bind fills from
         * the desc fields.
         */
        public InviteHolder(View view) {
            super(view);
            commentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            commentLine = view.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) view.findViewById(R.id.praise_list_view);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
            praiseText = (TextView) view.findViewById(R.id.praise_tv);
            abbLabel = (UserStateLabelView) view.findViewById(R.id.abb_tv);
            deleteText = (TextView) view.findViewById(R.id.ic_delete);
            descText = (EmojiconTextView) view.findViewById(R.id.desc_tv);
            detailLayout = (RelativeLayout) view.findViewById(R.id.detail_layout);
            picImage = (ImageView) view.findViewById(R.id.pic_iv);
            labelViews = (UserLabelView) view.findViewById(R.id.label_views);
            stateLabel = (UserStateLabelView) view.findViewById(R.id.state_tv);
            avatar = (CommonUserImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            msgText = (TextView) view.findViewById(R.id.msg_tv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            contentText = (AnimExpandableTextView) view.findViewById(R.id.content_tv);
            commentList = (CommentView) view.findViewById(R.id.comment_list);
            flagImage = (ImageView) view.findViewById(R.id.flag_img);
            topImage = (ImageView) view.findViewById(R.id.top_img);
            costText = (TextView) view.findViewById(R.id.tv_1);
            startTimeText = (TextView) view.findViewById(R.id.tv_2);
            placeText = (TextView) view.findViewById(R.id.tv_3);
            joinLayout = (RelativeLayout) view.findViewById(R.id.join_layout);
            joinText = (TextView) view.findViewById(R.id.join_tv);
            stackImage = (StackedImageView) view.findViewById(R.id.stack_img);

        }
    }

    /**
     * 资讯-长文
     */
    class ArticleHolder extends RecyclerView.ViewHolder {
        private UserLabelView labelViews;
        private UserStateLabelView stateLabel;
        private TextView nameText;
        private TextView tipsText;
        private TextView msgText;
        private CommonUserImageView avatar;
        private TextView attentionText;
        private AnimExpandableTextView titleText;
        private EmojiconTextView articleTitleText;
        private ImageView articleImage;
        private CircleUserImageListView praiseListView;
        private TextView commentText;
        private TextView praiseText;
        private UserStateLabelView abbLabel;
        private TextView deleteText;
        private TextView resendText;
        private ImageView topImage;
        private ImageView flagImage;
        private CommentView commentList;
        private LinearLayout commentLayout;
        private ImageView commentArrow;
        private View commentLine;
        private LinearLayout imgLayout;

        /**
         * Adds the resend button and the image area whose tap opens the article screen chosen by
         * type.
         */
        public ArticleHolder(View view) {
            super(view);
            commentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            commentLine = view.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) view.findViewById(R.id.praise_list_view);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
            praiseText = (TextView) view.findViewById(R.id.praise_tv);
            abbLabel = (UserStateLabelView) view.findViewById(R.id.abb_tv);
            imgLayout = (LinearLayout) view.findViewById(R.id.img_layout);
            resendText = (TextView) view.findViewById(R.id.re_send_tv);
            deleteText = (TextView) view.findViewById(R.id.ic_delete);
            articleTitleText = (EmojiconTextView) view.findViewById(R.id.article_title_tv);
            articleImage = (ImageView) view.findViewById(R.id.article_img);
            labelViews = (UserLabelView) view.findViewById(R.id.label_views);
            stateLabel = (UserStateLabelView) view.findViewById(R.id.state_tv);
            avatar = (CommonUserImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            msgText = (TextView) view.findViewById(R.id.msg_tv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            titleText = (AnimExpandableTextView) view.findViewById(R.id.title_tv);
            commentList = (CommentView) view.findViewById(R.id.comment_list);
            flagImage = (ImageView) view.findViewById(R.id.flag_img);
            topImage = (ImageView) view.findViewById(R.id.top_img);

        }
    }

    /**
     * 资讯-推文
     */
    class WitterHolder extends RecyclerView.ViewHolder {
        private UserLabelView labelViews;
        private UserStateLabelView stateLabel;
        private TextView nameText;
        private TextView tipsText;
        private TextView msgText;
        private CommonUserImageView avatar;
        private TextView attentionText;
        private AnimExpandableTextView contentText;
        private CircleUserImageListView praiseListView;
        private TextView commentText;
        private TextView deleteText;
        private TextView praiseText;
        private UserStateLabelView abbLabel;
        private ImageView topImage;
        private ImageView flagImage;
        private CommentView commentList;
        private TextView resendText;
        private TextView addressText;
        private LinearLayout commentLayout;
        private LinearLayout picLayout;
        private ImageView commentArrow;
        private ImageView picImage;
        private NineGridlayout imageGrid;
        private View commentLine;

        /**
         * img_0 is the single-picture view and img_rv the nine grid; the bind shows one or the
         * other by picture count.
         */
        public WitterHolder(View view) {
            super(view);
            commentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            commentLine = view.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) view.findViewById(R.id.praise_list_view);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
            praiseText = (TextView) view.findViewById(R.id.praise_tv);
            abbLabel = (UserStateLabelView) view.findViewById(R.id.abb_tv);

            labelViews = (UserLabelView) view.findViewById(R.id.label_views);
            stateLabel = (UserStateLabelView) view.findViewById(R.id.state_tv);

            avatar = (CommonUserImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            msgText = (TextView) view.findViewById(R.id.msg_tv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            contentText = (AnimExpandableTextView) view.findViewById(R.id.content_tv);
            commentList = (CommentView) view.findViewById(R.id.comment_list);
            flagImage = (ImageView) view.findViewById(R.id.flag_img);
            topImage = (ImageView) view.findViewById(R.id.top_img);
            deleteText = (TextView) view.findViewById(R.id.ic_delete);
            resendText = (TextView) view.findViewById(R.id.re_send_tv);
            addressText = (TextView) view.findViewById(R.id.address_tv);
            picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
            picImage = (ImageView) view.findViewById(R.id.img_0);
            imageGrid = (NineGridlayout) view.findViewById(R.id.img_rv);
        }
    }

    /**
     * 资讯-视频
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        private UserLabelView labelViews;
        private UserStateLabelView stateLabel;
        private TextView nameText;
        private TextView tipsText;
        private TextView msgText;
        private CommonUserImageView avatar;
        private TextView attentionText;
        private AnimExpandableTextView contentText;
        private CircleUserImageListView praiseListView;
        private TextView commentText;
        private TextView deleteText;
        private TextView praiseText;
        private UserStateLabelView abbLabel;
        private ImageView topImage;
        private ImageView flagImage;
        private CommentView commentList;
        private TextView resendText;
        private TextView addressText;
        private LinearLayout commentLayout;
        private FrameLayout picLayout;
        private ImageView commentArrow;
        private ImageView playVideoImage;
        private ImageView picImage;
        private View commentLine;

        /**
         * pic_layout is a FrameLayout here, holding the cover image and the play icon.
         */
        public VideoHolder(View view) {
            super(view);
            commentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            commentLine = view.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) view.findViewById(R.id.praise_list_view);
            commentText = (TextView) view.findViewById(R.id.comment_tv);
            praiseText = (TextView) view.findViewById(R.id.praise_tv);
            abbLabel = (UserStateLabelView) view.findViewById(R.id.abb_tv);

            labelViews = (UserLabelView) view.findViewById(R.id.label_views);
            stateLabel = (UserStateLabelView) view.findViewById(R.id.state_tv);

            avatar = (CommonUserImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            msgText = (TextView) view.findViewById(R.id.msg_tv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            contentText = (AnimExpandableTextView) view.findViewById(R.id.content_tv);
            commentList = (CommentView) view.findViewById(R.id.comment_list);
            flagImage = (ImageView) view.findViewById(R.id.flag_img);
            topImage = (ImageView) view.findViewById(R.id.top_img);
            deleteText = (TextView) view.findViewById(R.id.ic_delete);
            resendText = (TextView) view.findViewById(R.id.re_send_tv);
            addressText = (TextView) view.findViewById(R.id.address_tv);
            picLayout = (FrameLayout) view.findViewById(R.id.pic_layout);
            playVideoImage = (ImageView) view.findViewById(R.id.play_video_iv);
            picImage = (ImageView) view.findViewById(R.id.img_0);
        }
    }

    /**
     * 资讯-直播
     */
    class LiveHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView outdoorImage;

        /**
         * The row tap reads getAdapterPosition at tap time rather than a position captured at bind
         * time, so it follows the row after inserts above it.
         */
        public LiveHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            outdoorImage = (ImageView) view.findViewById(R.id.outdoor_img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the row's position is pending
                    // or the row is being removed; the tap is ignored then.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("live_id", items.get(position).getXid());
                    bundle.putString("source", "1");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * 资讯-快捷分类块
     */
    class TabHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public TabHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }

    /**
     * 资讯-标题块
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_tv);
        }
    }

    /**
     * Receives follow-button taps through onAttentionClick with the bound position.
     */
    public interface ItemDeleteListener {
        void onAttentionClick(int position);
    }

    /**
     * Builds a new dialog on every call and stores it in deleteDialog, so dismiss calls act on the
     * latest one. The dialog is centered and 80 percent of the screen width, so a 1080-pixel
     * screen gives 864. Cancel only dismisses; the delete button gets the given listener only when
     * it is non-null, and otherwise a tap on it does nothing.
     */
    private void showDeleteDialog(View.OnClickListener listener) {
        deleteDialog = new Dialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(view);
        deleteDialog.setCanceledOnTouchOutside(true);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        window.setAttributes(params);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        if (listener != null) {
            view.findViewById(R.id.delete_tv).setOnClickListener(listener);
        }
        deleteDialog.show();
    }

    /**
     * Holds the bean and position from the bind. A tap on the user's own comment offers to delete
     * it; a tap on anyone else's comment sends a reply event to commentListener.
     */
    private class CommentItemClickListener implements CommentView.OnItemClickListener {
        private MilieuBean item;
        private int position;

        public CommentItemClickListener(MilieuBean item, int position) {
            this.item = item;
            this.position = position;
        }

        public void update(MilieuBean item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onItemClick(final int index) {
            // index comes from CommentView and is used both to read the comment now and to remove
            // it after the server confirms.
            final CommentBean comment = item.getCommentsList().get(index);
            // The comment's userId is the receiver of equals, so a comment without a userId throws
            // here.
            if (comment.getUserId().equals(currentUserId)) {
                showDeleteDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request names the comment, the row type and the row author.
                        CommonMap params = new CommonMap(context);
                        params.put("commentId", comment.getCommentId());
                        params.put("type", item.getType());
                        params.put("userId", item.getUserId());
                        HttpUtils.postRequest(context, ApiUrls.DELETE_COMMENT, params, new StringCallback() {
                            @Override
                            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                                if (StringUtils.isEmpty(result)) {
                                    return;
                                }
                                // The reply counts as success only when it parses and its event is
                                // "0000".
                                CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
                                if (confirmBean != null && confirmBean.getEvent().equals("0000")) {
                                    try {
                                        // The comment leaves the local list only after that
                                        // confirmation. An index that is out of range by then
                                        // throws inside the try and is only logged.
                                        item.getCommentsList().remove(index);
                                        notifyItemChanged(position);
                                    } catch (Exception e) {
                                        Log.e("----e----", "" + e.getMessage());
                                    }
                                }
                            }
                        });
                        // Dismissed as soon as the request is sent, without waiting for the reply.
                        deleteDialog.dismiss();
                    }
                });
            } else {
                // The login check applies only to replies; the user's own comments reach the
                // delete dialog without it.
                if (UserSession.redirectByLoginState(context)) {
                    return;
                }
                CommentClickEvent commentClickEvent = new CommentClickEvent();
                commentClickEvent.setClickItemPosition(position);
                commentClickEvent.setClickCommentPosition(index);
                commentClickEvent.setCommentBean(comment);
                commentClickEvent.setClickCommentItem(true);
                if (commentListener != null) {
                    commentListener.onCommentClick(commentClickEvent);
                }
            }
        }
    }

    /**
     * 点击区域删除消息
     */
    private class ItemClickListener implements View.OnClickListener {
        /**
         * Position captured when the row was bound and passed on unchanged to onDeleteClick.
         */
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        /**
         * A delete tap goes to milieuListener.onDeleteClick with the position from the bind.
         */
        @Override
        public void onClick(View v) {
            if (milieuListener != null) {
                milieuListener.onDeleteClick(position);
            }
        }
    }

    /**
     * 重新发送
     */
    private class PublishRetryListener implements View.OnClickListener {
        /**
         * Position captured at bind; onClick reads items by it at tap time and marks that row.
         */
        private int position;

        public PublishRetryListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The resend button hides at once, so the tap cannot be repeated before the row is
            // bound again.
            v.setVisibility(View.GONE);
            // Builds a DynamicPublishBean from the feed bean at the bound position: not running,
            // not succeeded, publish state 3, send count 0, with the row's xid as the dynamics id.
            MilieuBean bean = items.get(position);
            DynamicPublishBean publishBean = new DynamicPublishBean();
            publishBean.setDynamicUUID(bean.getDynamicUUID());
            publishBean.setContent(bean.getContent());
            // Empty coordinates become "" rather than being passed on as they are.
            publishBean.setLongitude(TextUtils.isEmpty(bean.getLongitude()) ? "" : bean.getLongitude());
            publishBean.setLatitude(TextUtils.isEmpty(bean.getLatitude()) ? "" : bean.getLatitude());
            // Concatenating "" turns a null location into the text "null".
            publishBean.setLcoationDtl(bean.getLcoationDtl() + "");
            publishBean.setLocation(bean.getLocation() + "");
            publishBean.setSize(bean.getSize());
            publishBean.setRunning(false);
            publishBean.setSuccess(false);
            publishBean.setPublishState(3);
            publishBean.setDynamicsId(bean.getXid());
            publishBean.setType(bean.getType());
            publishBean.setSendCount(0);
            publishBean.setSize(bean.getSize() + "");
            // Type "6" carries a cover path and, when present, the video URL; type "5" carries the
            // pictures; types "8", "9" and "10" carry article fields. Any other type carries only
            // the common fields set above.
            if (bean.getType().equals("6")) {
                publishBean.setLocalCoverPath(bean.getImgUrlZip());
                publishBean.setLocalCoverPath(bean.getImgUrl());
                if (StringUtils.isNotEmpty(bean.getVideoUrl())) {
                    publishBean.setLocalVideoPath(bean.getVideoUrl());
                }
            } else if (bean.getType().equals("5")) {
                if (StringUtils.isNotEmpty(bean.getImgUrl())) {
                    ArrayList<ImageItem> images = new ArrayList<ImageItem>();
                    // imgUrl is split with 9 and each path becomes one ImageItem, in order.
                    String[] picPath = StringUtils.splitToArray(bean.getImgUrl(), 9);
                    for (int i = 0; i < picPath.length; i++) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = picPath[i];
                        images.add(imageItem);
                    }
                    publishBean.setSelectedImageList(images);
                }
            } else if (bean.getType().equals("8")) {
                publishBean.setDesc(bean.getArticleContent());
                publishBean.setArticleThumbnail(bean.getImgUrlZip());
                publishBean.setUrl(bean.getUrl());
                publishBean.setTitle(bean.getDesc());
            } else if (bean.getType().equals("9")) {
                publishBean.setDesc(bean.getArticleContent());
                publishBean.setArticleThumbnail(bean.getImgUrlZip());
                publishBean.setTitle(bean.getDesc());
                // For type "9" extId is the row's xid, while type "10" below uses the author's
                // userId.
                publishBean.setExtId(bean.getXid());
                publishBean.setUrl(bean.getUrl());
            } else if (bean.getType().equals("10")) {
                publishBean.setDesc(bean.getArticleContent());
                publishBean.setArticleThumbnail(bean.getImgUrlZip());
                publishBean.setTitle(bean.getDesc());
                publishBean.setUrl(bean.getUrl());
                publishBean.setExtId(bean.getUserId());
            }
            // The row is marked state 3 and rebound, which hides both delete and resend under the
            // publish checks in the bind, before the service starts.
            items.get(position).setPublishState(3);
            notifyItemChanged(position);
            // The rebuilt bean goes to DynamicPublishService under publish_bean, and the same
            // object is posted on the default EventBus.
            Intent intent = new Intent(context, DynamicPublishService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("publish_bean", publishBean);
            intent.putExtras(bundle);
            context.startService(intent);
            EventBus.getDefault().post(publishBean);
        }
    }


    /**
     * Opens the profile of the bean's author; the bean is fixed when the listener is created
     * during the bind.
     */
    private class UserProfileClickListener implements View.OnClickListener {
        private MilieuBean item;

        public UserProfileClickListener(MilieuBean item) {
            this.item = item;
        }

        public void setItem(MilieuBean item) {
            this.item = item;
        }

        /**
         * Another user's avatar always opens their profile. The user's own avatar opens it only
         * when getReturneesStatus is non-empty.
         */
        @Override
        public void onClick(View v) {
            if (!currentUserId.equals(item.getUserId()) || !StringUtils.isEmpty(UserSession.getReturneesStatus(context))) {
                Intent intent = new Intent(context, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id", item.getUserId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Receives comment events from the comment-count button and from taps on other users'
     * comments.
     */
    public interface CommentListener {
        void onCommentClick(CommentClickEvent event);
    }

    /**
     * Each dialog is built only while its field is still null, so repeat calls change nothing.
     */
    private void initDialogs() {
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
        if (certifyDialog == null) {
            certifyDialog = new CommonDialog(context);
            certifyDialog.setDialogTitle("星桥是真实的海归圈子，您尚未认证或认证已过期");
            certifyDialog.setPositiveText("去认证");
            certifyDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The identity audit screen is started before the dialog is dismissed.
                    context.startActivity(new Intent(context, IdentityAuditActivity.class));
                    certifyDialog.dismiss();
                }
            });
            certifyDialog.setNegativeText("取消");
        }
    }

    /**
     * TypedValue returns a float that the int cast truncates: 45 dp at density 2.75 gives 123.75
     * and then 123 px.
     */
    public int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Changes only views whose layout params carry margins and leaves others alone. All four
     * values are dp, each converted separately, and the view is laid out again afterwards.
     */
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(dpToPx(context, left), dpToPx(context, top), dpToPx(context, right), dpToPx(context, bottom));
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
    }

    /**
     * Handlers read this field at tap time, so a listener set after rows are bound still receives
     * their taps.
     */
    public void setMilieuListener(MilieuListView milieuListener) {
        this.milieuListener = milieuListener;
    }

    /**
     * The follow listener, read at tap time like the other listeners.
     */
    public void setItemDeleteListener(ItemDeleteListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Sets the listener for whole-row taps; onClick reads it at tap time.
     */
    public void setFavorListener(FavorListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The play listener for question rows, read at tap time.
     */
    public void setFollowListener(FollowListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Delete buttons use the new id from the next bind on, while comment and avatar taps read it
     * at tap time.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Replaces the list reference only and notifies nothing, so the rows change once the host
     * calls a notify method.
     */
    public void setItems(List<MilieuBean> items) {
        this.items = items;
    }

    /**
     * Setting it false makes team and tab rows keep their current inner adapters on later binds.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }
}
