/*
 * Binds answered questions to RecyclerView rows that show the asker, the question, an audio player
 * strip and a play count. Each row's look comes from its QuestionItem: play state picks the play
 * or pause icon and the frequency animation, duration sets the seek bar range and the clock, and
 * browseSum feeds the count text. A tap on the play icon animates the seek bar open or shut and
 * hands the position to PlayClickListener. If the item's play state is then 0, it posts a browse
 * request whose reply bumps the count and rebinds the row. A tap on the share icon goes to
 * ShareClickListener.
 */
package com.cytalix.tutor.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.QuestionBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.widget.FrequencyView;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class TreatedQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int screenWidth;
    private Context context;
    private List<QuestionBean.QuestionListData.QuestionItem> questions;

    private PlayClickListener playListener;
    private ShareClickListener shareListener;

    public TreatedQuestionAdapter(Context context, List<QuestionBean.QuestionListData.QuestionItem> questions) {
        this.context = context;
        this.questions = questions;
        // Screen width from DensityUtils, read once when the adapter is built.
        screenWidth = DensityUtils.getScreenWidth(context);
    }

    public void setPlayListener(PlayClickListener listener) {
        this.playListener = listener;
    }

    public void setShareListener(ShareClickListener listener) {
        this.shareListener = listener;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder is a TreatedViewHolder, since onCreateViewHolder makes no other kind, so
        // the casts below hold.
        final QuestionBean.QuestionListData.QuestionItem item = questions.get(position);
        ImageLoader2.loadAvatar(context, item.getAvator(), ((TreatedViewHolder) holder).avatarView);
        ((TreatedViewHolder) holder).nameView.setText(item.getNickname() + " ");
        ((TreatedViewHolder) holder).messageView.setText(item.getCity() + " ");
        ((TreatedViewHolder) holder).contentView.setText(item.getQuestion() + " ");
        ((TreatedViewHolder) holder).progressSeekBar.setProgress(item.getProgress());
        ((TreatedViewHolder) holder).progressSeekBar.setSecondaryProgress(item.getBuffer());
        // Duration is parsed with Integer.parseInt, which throws on non-numeric text. When
        // duration is empty, setMax is skipped and the bar keeps the max it already had.
        if (!TextUtils.isEmpty(item.getDuration())) {
            ((TreatedViewHolder) holder).progressSeekBar.setMax(Integer.parseInt(item.getDuration()));
        }
        ((TreatedViewHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 伸缩动画效果
                if (item.getPlayState() != 1 && item.getPlayState() != 3) {
                    // Any play state other than 1 or 3 grows the seek bar's width from 0 to 100dp
                    // over 300 ms, and states 1 and 3 shrink it back to 0. Each frame writes the
                    // animated value into the bar's LinearLayout params, so the bar must sit in a
                    // LinearLayout or the cast fails.
                    ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtils.dp2px(context, 100.0F));
                    animator.setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((TreatedViewHolder) holder).progressSeekBar.getLayoutParams();
                            params.width = (int) animation.getAnimatedValue();
                            ((TreatedViewHolder) holder).progressSeekBar.setLayoutParams(params);
                        }
                    });
                    animator.start();
                } else {
                    ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dp2px(context, 100.0F), 0);
                    animator.setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((TreatedViewHolder) holder).progressSeekBar.getLayoutParams();
                            params.width = (int) animation.getAnimatedValue();
                            ((TreatedViewHolder) holder).progressSeekBar.setLayoutParams(params);
                        }
                    });
                    animator.start();
                }

                // The listener runs before the state check below, so any play state it sets on the
                // item decides whether a browse is recorded.
                if (playListener != null) {
                    playListener.onPlayClick(position);
                }
                // A browse is recorded only when the item's state is still 0 after the listener
                // returns: the answer id is posted to the browse endpoint. The reply handler adds
                // one to browseSum and rebinds the row so the count text updates.
                if (questions.get(position).getPlayState() == 0) {
                    CommonMap map = new CommonMap(context);
                    map.put("answerId", item.getAnswerId());
                    HttpUtils.postRequest(context, ApiUrls.ANSWER_BROWSE_URL, map, new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                            item.setBrowseSum(item.getBrowseSum() + 1);
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        });
        ((TreatedViewHolder) holder).shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.onShareClick(position);
                }
            }
        });
        // The clock falls back to this placeholder when duration is empty; otherwise
        // TimeUtils.formatDuration formats the parsed duration.
        String timeStr = "-- : --";
        if (StringUtils.isNotEmpty(item.getDuration())) {
            timeStr = TimeUtils.formatDuration(Integer.parseInt(item.getDuration()));
        }
        // State 0 shows the total length. Other states prefer the remaining-time text and fall
        // back to the total length when it is empty.
        if (item.getPlayState() == 0) {
            ((TreatedViewHolder) holder).clockView.setText(timeStr);
        } else {
            ((TreatedViewHolder) holder).clockView.setText(!TextUtils.isEmpty(item.getRemainTime()) ? item.getRemainTime() : timeStr);
        }
        // The play-state block below sets the icon and loading bar again for any state but 1, so
        // the loading bar can stay visible only while the state is 1.
        if (item.isLoading()) {
            ((TreatedViewHolder) holder).loadingBar.setVisibility(View.VISIBLE);
            ((TreatedViewHolder) holder).playIcon.setVisibility(View.GONE);
        } else {
            ((TreatedViewHolder) holder).loadingBar.setVisibility(View.GONE);
            ((TreatedViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
        }
        // State 1 shows the pause image and starts the frequency view with 600. Every other state
        // shows the play image and stops that animation.
        if (item.getPlayState() == 1) {
            ((TreatedViewHolder) holder).playIcon.setImageResource(R.drawable.bg_pause);
            ((TreatedViewHolder) holder).frequencyView.start(600);
        } else {
            ((TreatedViewHolder) holder).playIcon.setImageResource(R.drawable.bg_play);
            ((TreatedViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
            ((TreatedViewHolder) holder).loadingBar.setVisibility(View.GONE);
            ((TreatedViewHolder) holder).frequencyView.stopAnimation();
        }

        ((TreatedViewHolder) holder).playTipsView.setText(TimeUtils.formatAnswerTime(item.getAnswerTime()));
        // The count is appended after the answer time only when browseSum is non-zero. From 1000
        // up it is shown in thousands with one decimal, rounded half-even: 1234 gives 1.234, shown
        // as 1.2k, and 12500 gives 12.5k. Below 1000 the raw number is appended, so 999 stays 999.
        if (item.getBrowseSum() != 0) {
            ((TreatedViewHolder) holder).playTipsView.append("  播放");
            if (item.getBrowseSum() >= 1000) {
                float count = item.getBrowseSum() / 1000f;
                DecimalFormat df = new DecimalFormat("#.0");
                df.setRoundingMode(RoundingMode.HALF_EVEN);
                ((TreatedViewHolder) holder).playTipsView.append(df.format(count) + "k");
            } else {
                ((TreatedViewHolder) holder).playTipsView.append(item.getBrowseSum() + "");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TreatedViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_treated, parent, false));
    }

    /**
     * Holds the item_treated views, looked up once per inflated row so that binding does not
     * search the view tree again.
     */
    class TreatedViewHolder extends RecyclerView.ViewHolder {
        private TextView playTipsView;

        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private ImageView shareIcon;
        private TextView messageView;
        private TextView tipsView;
        private LinearLayout mp3View;
        private ImageView playIcon;
        private SeekBar progressSeekBar;
        private TextView clockView;
        private ProgressBar loadingBar;
        private FrequencyView frequencyView;

        public TreatedViewHolder(View itemView) {
            super(itemView);
            playTipsView = (TextView) itemView.findViewById(R.id.play_tips_tv);
            avatarView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            shareIcon = (ImageView) itemView.findViewById(R.id.share_img);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            mp3View = (LinearLayout) itemView.findViewById(R.id.mp3_view);
            playIcon = (ImageView) itemView.findViewById(R.id.play_img);
            progressSeekBar = (SeekBar) itemView.findViewById(R.id.seek_bar);
            clockView = (TextView) itemView.findViewById(R.id.clock_tv);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.play_loading);
            frequencyView = (FrequencyView) itemView.findViewById(R.id.fre_view);
        }
    }

    /**
     * Receives the adapter position of the row whose play icon was tapped, after the seek bar
     * animation has started.
     */
    public interface PlayClickListener {
        public void onPlayClick(int position);
    }

    /**
     * Receives the adapter position of the row whose share icon was tapped; nothing happens when
     * no listener is set.
     */
    public interface ShareClickListener {
        public void onShareClick(int position);
    }
}
