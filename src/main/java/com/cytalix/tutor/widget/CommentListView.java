/*
 * Builds one row per comment inside this LinearLayout, without recycling. Each row holds spannable
 * text made of the commenter name, an optional reply target name, a colon and the linkified
 * content. Both names open the user page for their id. A tap elsewhere on the row reaches the
 * ItemClickListener only when ClickMovementMethod reports that no span took the click. setDatas
 * stores the list and calls refresh, which rebuilds every row and caps the count unless showAll is
 * set.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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

public class CommentListView extends LinearLayout {
    private int linkColor;
    private int pressColor;
    /**
     * Index of the last row shown when showAll is false, so the default of 4 shows up to five
     * rows.
     */
    private int limit = 4;
    private boolean showAll;
    private Context context;
    private LayoutInflater inflater;
    private List<CommentBean> comments;
    private ItemClickListener itemClickListener;

    /**
     * Calls readAttributes with no attributes, so linkColor and pressColor take their defaults.
     */
    public CommentListView(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }


    public CommentListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    @NonNull
    private SpannableString createClickableName(String text, final String userId) {
        // The span covers the whole name and is exclusive at both ends, so text appended after it
        // in the builder does not become clickable.
        SpannableString name = new SpannableString(text);
        name.setSpan(new ColorClickableSpan(linkColor) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id", userId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return name;
    }

    private View createItemView(int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated with no parent, so the row gets its layout params from addView in refresh.
        View itemLayout = inflater.inflate(R.layout.item_comment, null, false);
        EmojiconTextView commentTv = itemLayout.findViewById(R.id.commentTv);
        // pressColor is passed for both arguments. This per-row instance is what the row's click
        // listener asks whether to pass the click on.
        final ClickMovementMethod method = new ClickMovementMethod(pressColor, pressColor);
        CommentBean comment = comments.get(position);

        // String concatenation turns a null nickname into the text "null".
        String commentName = "" + comment.getNickName();
        String replyName = comment.getTargetNickName();
        SpannableStringBuilder commentText = new SpannableStringBuilder();

        //构建评论人姓名SpannableString
        SpannableString commenterName = createClickableName(commentName, comment.getUserId());
        commentText.append(commenterName);
        //如果是回复型评论则构建回复人姓名SpannableString
        if (!TextUtils.isEmpty(replyName)) {
            commentText.append(" 回复 ");
            SpannableString receiverName = createClickableName(replyName, comment.getTargetId());
            commentText.append(receiverName);
        }

        commentText.append(": ");
        String content = comment.getContent();
        // Null or empty content leaves only the names and the colon.
        if (StringUtils.isNotEmpty(content)) {
            SpannableStringBuilder comment_ctx = TextLinkUtils.linkify(content);
            commentText.append(comment_ctx);
        }

        commentTv.setText(commentText);
        commentTv.setMovementMethod(method);
        commentTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (method.shouldPassClick() && itemClickListener != null) {
                    // position is the index into comments. It is also the row index, since refresh
                    // adds rows in order from 0.
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return itemLayout;
    }


    /**
     * Rows are removed first, so an empty or null list leaves the view empty. Example with limit
     * 4, showAll false and ten comments: the loop adds rows 0 to 4 and then breaks, showing five
     * rows.
     */
    public void refresh() {
        removeAllViews();
        if (comments == null || comments.size() == 0) {
            return;
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < comments.size(); i++) {
            View itemView = createItemView(i);
            if (itemView == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            addView(itemView, i, layoutParams);
            if (!showAll && i == limit) {
                break;
            }
        }

    }

    protected void readAttributes(AttributeSet attrs) {
        // Reads the PraiseListView attribute set. With null attrs, both colors fall back to the
        // resource defaults. The finally block recycles the array even when a lookup throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            linkColor = a.getColor(R.styleable.PraiseListView_linkColor, getResources().getColor(R.color.common_text_blue));
            pressColor = a.getColor(R.styleable.PraiseListView_itemPressColor, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            a.recycle();
        }
    }

    /**
     * Neither this setter nor setAddAll rebuilds rows, so call them before setDatas or call
     * refresh afterwards.
     */
    public void setLimiteShow(int limit) {
        this.limit = limit;
    }

    public void setAddAll(boolean addAll) {
        this.showAll = addAll;
    }


    public void setDatas(List<CommentBean> list) {
        // Stores the caller's list itself, not a copy. A null list becomes an empty one.
        this.comments = (list == null) ? new ArrayList<CommentBean>() : list;
        refresh();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // The listener is read at click time, so setting it after the rows exist still applies to
        // them.
        this.itemClickListener = listener;
    }

}
