/*
 * Shows a vertical list of comment rows and rebuilds it from scratch whenever data is set.
 * setDatas stores the list and calls renderComments, which removes all rows and inflates one
 * item_comment view per comment, up to five unless showAllItems is set. Each row's text is built
 * from spans: the author's name, an optional reply target, then the content. Names open the user
 * centre screen, while taps and long presses elsewhere on the row reach the item listeners only
 * when the row's movement method lets them through. Link and highlight colours come from styled
 * attributes read in every constructor.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 评论列表
 */
public class NewsCommentListView extends LinearLayout {

    /**
     * Held by reference from setDatas and never null after setDatas; getDatas returns the same
     * list.
     */
    private List<CommentBean> datas;
    private Context viewContext;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private int linkColor;
    private int highlightColor;

    private LayoutInflater inflater;

    /**
     * Only renderComments reads it, so set it through setAddAll before setDatas for it to take
     * effect.
     */
    private boolean showAllItems;

    /**
     * Calls readAttributes with no attributes, so linkColor and highlightColor take their defaults.
     */
    public NewsCommentListView(Context context) {
        super(context);
        viewContext = context;
        readAttributes(null);
    }

    public NewsCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        readAttributes(attrs);
    }

    public NewsCommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewContext = context;
        readAttributes(attrs);
    }

    /**
     * Makes the whole name a clickable span coloured linkColor; a click starts
     * UserCenterPagerActivity from the constructor's context with the user id under the
     * "other_user_id" extra.
     */
    @NonNull
    private SpannableString createUserLink(String name, final String userId) {
        SpannableString s = new SpannableString(name);
        s.setSpan(new ColorClickableSpan(linkColor) {
            @Override
            public void onClick(View widget) {
                Intent mIntent =new Intent(viewContext,UserCenterPagerActivity.class);
                Bundle bundle =new Bundle();
                bundle.putString("other_user_id",userId);
                mIntent.putExtras(bundle);
                viewContext.startActivity(mIntent);
            }
        }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

    /**
     * Builds one row for datas[position]. The text is the author, then " 回复 " and the target when
     * a target name is present, then ": " and the content passed through TextLinkUtils.linkify,
     * for example "A 回复 B: hello". The inflater is created on first use and then reused.
     */
    private View createItemView(final int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }

        // Inflated with no parent, so the row's layout params come from renderComments rather than
        // from the item layout's root.
        View res = inflater.inflate(R.layout.item_comment, null, false);
        EmojiconTextView commentTv =
                (EmojiconTextView) res.findViewById(R.id.commentTv);

        // One movement method per row, shared by both listeners below so they can ask it through
        // shouldPassClick whether to pass a click on.
        final ClickMovementMethod movementMethod = new ClickMovementMethod(highlightColor, highlightColor);

        CommentBean comment = datas.get(position);
        String userName = comment.getNickName();
        String targetName = comment.getTargetName();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(createUserLink(userName,comment.getUserId()));
        if (!TextUtils.isEmpty(targetName)) {
            ssb.append(" 回复 ");
            ssb.append(createUserLink(targetName,comment.getTargetId()));
        }
        ssb.append(": ");

        String commentText = comment.getContent();
        if (StringUtils.isNotEmpty(commentText)) {
            ssb.append(TextLinkUtils.linkify(commentText));
        }

        commentTv.setText(ssb);
        commentTv.setMovementMethod(movementMethod);
        commentTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is forwarded only when shouldPassClick is true; position is the index into
                // datas captured when the row was built.
                if (movementMethod.shouldPassClick()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });
        commentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when the long press was passed on, and otherwise leaves it
                // unconsumed.
                if (movementMethod.shouldPassClick()) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        return res;
    }

    /**
     * Clears the existing rows first, so a null or empty list leaves the view empty.
     */
    public void renderComments() {
        removeAllViews();
        if (datas == null || datas.size() == 0) {
            return;
        }

        // All rows share this one params object: full width and wrap-content height.
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < datas.size(); i++) {
            View convertView = createItemView(i);
            if (convertView == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            addView(convertView, i, layoutParams);

            // 未展开时最多显示5条评论
            if (!showAllItems && i == 4) {
                // The break comes after index 4 has been added, so the collapsed list shows rows 0
                // to 4, five in all.
                break;
            }
        }
    }

    /**
     * Reads indexes 0 and 1 of the PraiseListView styleable as the link and highlight colours,
     * falling back to the blue text colour and the default selector colour; the TypedArray is
     * recycled in finally even if reading fails.
     */
    protected void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);

        try{
            linkColor = a.getColor(0,
                    getResources().getColor(R.color.common_text_blue));

            highlightColor = a.getColor(1,
                    getResources().getColor(R.color.praise_item_selector_default));
        }finally {
            a.recycle();
        }
    }

    public List<CommentBean> getDatas() {
        return datas;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    /**
     * Only stores the flag; rows already shown are not rebuilt until renderComments runs again.
     */
    public void setAddAll(boolean addAll) {
        this.showAllItems = addAll;
    }

    /**
     * A null list becomes a new empty list, so renderComments simply clears the view.
     */
    public void setDatas(List<CommentBean> datas) {
        this.datas = datas == null ? new ArrayList<CommentBean>() : datas;
        renderComments();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Receives the index into datas of the row that was tapped.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);
    }
}
