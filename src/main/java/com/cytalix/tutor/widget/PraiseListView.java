/*
 * Renders the people who praised an item as one line of text: a praise icon, then each nickname as
 * a clickable coloured span, separated by commas. setDatas stores a non-empty list and calls
 * renderPraises, which replaces the whole text on each call. A tap on a name reports that name's
 * index in the list to the item listener, and the movement method set at the end of renderPraises
 * is what delivers those taps. Colours come from styled attributes read in every constructor.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.text.ClickMovementMethod;
import com.cytalix.tutor.text.ColorClickableSpan;
import com.brabevel.common.utils.CenteredImageSpan;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * 点赞列表组件
 */
public class PraiseListView extends EmojiconTextView {
    private List<PraiseBean> praises;
    private OnItemClickListener onItemClickListener;
    private Context viewContext;

    /**
     * linkColor colours the clickable names; highlightColor is passed to the movement method.
     */
    private int linkColor;
    private int highlightColor;

    private boolean showAllItems;

    /**
     * Calls readAttributes with no attributes, so linkColor and highlightColor take their defaults.
     */
    public PraiseListView(Context context) {
        super(context);
        viewContext = context;
        readAttributes(null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        readAttributes(attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewContext = context;
        readAttributes(attrs);
    }

    /**
     * The span covers the whole name and reports position, the index into praises, which still
     * counts any null entries before it.
     */
    @NonNull
    private SpannableString createClickableName(String name, final int position) {
        SpannableString s = new SpannableString(name);
        s.setSpan(new ColorClickableSpan(linkColor) {
            @Override
            public void onClick(View widget) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

    /**
     * Reads indexes 0 and 1 of the styleable as the link and highlight colours, with the same
     * fallbacks as the comment list, and recycles the array in finally.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);

        try{
            linkColor = a.getColor(0,
                    getResources().getColor(R.color.common_text_blue));

            highlightColor = a.getColor(1,
                    getResources().getColor(R.color.praise_item_selector_default));
        } finally{
            a.recycle();
        }
    }

    public void renderPraises() {
        // The icon is drawn at its own minimum size; without bounds the image span would have
        // nothing to draw.
        Drawable d = ContextCompat.getDrawable(viewContext, R.mipmap.ic_praise);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(d);

        //添加一个点赞图标到text
        SpannableString spanString = new SpannableString("   ");
        // The icon replaces only the first of the three spaces, and the other two leave a gap
        // before the first name.
        spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText discards any earlier names, so each call rebuilds the line from the start.
        setText(spanString);

        //遍历集合添加数据到text
        if(praises!= null && praises.size() > 0) {
            for(int k=0; k< praises.size(); k++) {
                PraiseBean praiseBean = praises.get(k);
                if(praiseBean != null) {
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append(createClickableName(praiseBean.getNickName(), k));
                    // A foreground colour span in the blue text colour covers the whole name on
                    // top of the clickable span.
                    sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_text_blue))
                            ,0 , sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    append(sb);

                    //添加间隔符
                    if(k != praises.size() - 1) {
                        // No comma is added after the entry at the last list index.
                        append(", ");
                    }
                }
            }
        }

        //设置点击事件
        setMovementMethod(new ClickMovementMethod(highlightColor));

    }

    public List<PraiseBean> getDatas() {
        return praises;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * An empty list is ignored, which leaves the earlier data and text in place; the list must not
     * be null because size() is called on it directly.
     */
    public void setDatas(List<PraiseBean> datas) {
        if(datas.size() != 0){
            this.praises = datas;
            renderPraises();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setShowAllItem(boolean showAll){
        this.showAllItems = showAll;
    }



    /**
     * Receives the index in the praise list of the tapped name.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
