/*
 * Shows a vertical list of comments as styled text rows, capped at a configurable number of rows
 * plus a trailing "view all" row unless showAll is set. setDatas copies the caller's list into the
 * comments field, possibly truncating it and appending a marker bean. On the first non-empty call
 * it creates the adapter and layout manager; on later calls it only notifies the adapter. The
 * inner adapter turns each bean into one SpannableStringBuilder: nickname spans open the user
 * center screen and the marker span calls the more-comments listener. linkColor and
 * highlightColor, read from XML attributes at construction, are passed to those spans and to each
 * row's ClickMovementMethod.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.text.ClickMovementMethod;
import com.cytalix.tutor.text.ColorClickableSpan;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.TextLinkUtils;
import com.brabevel.common.utils.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends RecyclerView {
    private Context context;

    /**
     * When true, setDatas shows every comment without truncation. It is read from XML attribute
     * index 3 with false as the default. setShowAll can change it, and the change takes effect at
     * the next setDatas call.
     */
    private boolean showAll;

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * Size of the last list passed to setDatas, before truncation. It decides visibility and
     * supplies the count shown in the marker row.
     */
    private int totalCount;
    private CommentAdapter adapter;
    private OnItemClickListener itemClickListener;
    private OnMoreCommentClickListener moreClickListener;
    /**
     * Rows actually shown: at most maxVisibleCount comments plus one marker bean whose isEndTips()
     * is true.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private int maxVisibleCount = 5;

    private int linkColor;
    private int highlightColor;


    public CommentView(Context context) {
        super(context);
        // readAttributes runs before context is assigned, which works because it uses
        // getContext(), already set by the super constructor.
        readAttributes(null);
        this.context = context;
    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        this.context = context;
    }

    /**
     * Makes the whole text one clickable span that calls moreClickListener if one is set, plus a
     * 14 dip size span over the same range.
     */
    @NonNull
    private SpannableString buildMoreSpan(String moreTips) {
        final SpannableString spannableString = new SpannableString(moreTips);
        ColorClickableSpan clickableSpan = new ColorClickableSpan(linkColor) {
            @Override
            public void onClick(View widget) {
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick();
                }
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Wraps a nickname in a clickable span that starts UserCenterPagerActivity with userId under
     * the "other_user_id" extra. userId is captured per span, so each name in a row links to its
     * own user.
     */
    @NonNull
    private SpannableString buildUserSpan(String name, final String userId) {
        final SpannableString nickSpan = new SpannableString(name);
        ColorClickableSpan clickableSpan = new ColorClickableSpan(linkColor) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id", userId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };
        nickSpan.setSpan(clickableSpan, 0, nickSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return nickSpan;
    }

    /**
     * Reads indices 0 to 3 of the PraiseListView styleable: link color, highlight color, max
     * visible count and showAll. Each falls back to a resource color or to the field's current
     * value.
     */
    protected void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            linkColor = a.getColor(0, getResources().getColor(R.color.common_text_blue));
            highlightColor = a.getColor(1, getResources().getColor(R.color.praise_item_selector_default));
            maxVisibleCount = a.getInt(2, maxVisibleCount);
            showAll = a.getBoolean(3, isShowAll());
        } finally {
            a.recycle();
        }

    }

    public void setDatas(@Nullable List<CommentBean> datas) {
        // A null list is treated as empty, which hides the view.
        if (datas == null) datas = new ArrayList<>();
        totalCount = datas.size();
        comments.clear();
        // Example: 8 comments with maxVisibleCount 5 and showAll false give rows 0 to 4 from datas
        // plus a marker at row 5. Five or fewer comments are copied unchanged.
        if (datas.size() > maxVisibleCount && !isShowAll()) {
            for (int i = 0; i < maxVisibleCount; i++) {
                comments.add(datas.get(i));
            }
            CommentBean moreTipsBean = new CommentBean();
            moreTipsBean.setEndTips(true);
            comments.add(moreTipsBean);
        } else {
            comments.addAll(datas);
        }
        if (totalCount == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The adapter, layout manager and pool are set up once, on the first non-empty list.
            // Later calls only notify, because comments is the same list object the adapter reads.
            if (adapter == null) {
                adapter = new CommentAdapter();
                setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                setAdapter(adapter);
                // The adapter defines no view types, so every row uses type 0, and the pool keeps
                // up to 5 spare rows of it.
                RecycledViewPool pool = getRecycledViewPool();
                pool.setMaxRecycledViews(0, 5);
                setRecycledViewPool(pool);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnMoreCommentClickListener(OnMoreCommentClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class CommentAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The row text is built fresh on each bind, so a recycled holder carries nothing over
            // from its earlier row.
            CommentViewHolder mHolder = (CommentViewHolder) holder;
            CommentBean item = comments.get(position);
            SpannableStringBuilder commentSpan = new SpannableStringBuilder();
            // A new movement method per bind is both installed on the TextView and checked by its
            // click listener, so both use the same object for this row.
            final ClickMovementMethod movementMethod = new ClickMovementMethod(highlightColor, highlightColor);
            if (item.isEndTips()) {
                // Example: with totalCount 8 the marker text includes 8 even though only 5
                // comments are shown.
                String allCommentTips = "查看所有" + totalCount + "条评论>>";
                SpannableString moreSpan = buildMoreSpan(allCommentTips);
                commentSpan.append(moreSpan);
            } else {
                // Concatenation always yields a non-null String to hand to SpannableString.
                String from = "" + item.getNickName();
                String targetNickName = item.getTargetNickName();
                SpannableString fromSpan = buildUserSpan(from, item.getUserId());
                commentSpan.append(fromSpan);
                // A row with a target reads nickname, reply marker, target nickname, then colon
                // and content. Without a target the marker and the second link are left out.
                if (!TextUtils.isEmpty(targetNickName)) {
                    commentSpan.append(" 回复 ");
                    SpannableString targetSpan = buildUserSpan(targetNickName, item.getTargetId());
                    commentSpan.append(targetSpan);
                }
                commentSpan.append(": ");
                String content = item.getContent();
                // Content goes through TextLinkUtils.linkify before being appended. Empty content
                // leaves the row ending at the colon.
                if (StringUtils.isNotEmpty(content)) {
                    CharSequence spannable = TextLinkUtils.linkify(content);
                    commentSpan.append(spannable);
                }
            }
            mHolder.textView.setText(commentSpan);
            mHolder.textView.setMovementMethod(movementMethod);
            mHolder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item click reaches itemClickListener only when shouldPassClick() returns
                    // true for this row's movement method. position is the position captured at
                    // bind time.
                    if(movementMethod.shouldPassClick()) {
                        if (itemClickListener != null) itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates item_comment, which must contain an EmojiconTextView with id
            // commentTv.
            return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            private EmojiconTextView textView;

            public CommentViewHolder(View itemView) {
                super(itemView);
                textView = (EmojiconTextView) itemView.findViewById(R.id.commentTv);
            }
        }
    }

    public interface OnMoreCommentClickListener {
        void onMoreClick();
    }
}
