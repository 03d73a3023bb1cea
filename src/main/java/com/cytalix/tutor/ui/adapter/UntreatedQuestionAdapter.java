/*
 * Shows a mixed list of question rows in which each item's type string picks the row kind: -1 is
 * an empty placeholder, -2 is a title row, and every other value is a question card. Question
 * cards show the avatar, name, question text, a province and city line and an optional price note.
 * They switch between two button layouts depending on whether the type is "2". Taps on the record,
 * refuse and invite buttons go to a single OnItemActionListener with action codes 0, 1 and 2, plus
 * the item and its position.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.QuestionBean;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;

import java.util.List;

public class UntreatedQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<QuestionBean.QuestionListData.QuestionItem> questions;
    /**
     * These are view type ids. TYPE_EMPTY and TYPE_TITLE equal the raw type values they come from,
     * while TYPE_TREATED covers every raw value other than -1, 1 and -2.
     */
    private final int TYPE_UNTREATED = 1;
    private final int TYPE_TREATED = 2;
    private final int TYPE_EMPTY = -1;
    private final int TYPE_TITLE = -2;

    private OnItemActionListener onItemActionListener;

    public UntreatedQuestionAdapter(Context context, List<QuestionBean.QuestionListData.QuestionItem> questions) {
        this.context = context;
        this.questions = questions;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is parsed with Integer.parseInt, so it must hold a whole number or a
        // NumberFormatException is thrown. For example, "3" maps to TYPE_TREATED.
        int type = Integer.parseInt(questions.get(position).getType());
        if (type == -1) {
            return TYPE_EMPTY;
        } else if (type == 1) {
            return TYPE_UNTREATED;
        } else if (type == -2) {
            return TYPE_TITLE;
        } else {
            return TYPE_TREATED;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final QuestionBean.QuestionListData.QuestionItem item = questions.get(position);
        // Only question cards are bound; empty and title rows show their layouts unchanged.
        if (holder instanceof UntreatedViewHolder) {
            ImageLoader2.loadAvatar(context, item.getAvator(), ((UntreatedViewHolder) holder).avatarView);
            ((UntreatedViewHolder) holder).nameView.setText(item.getNickname() + " ");
            ((UntreatedViewHolder) holder).contentView.setText(item.getQuestion() + " ");
            ((UntreatedViewHolder) holder).addressView.setText("");
            // The address is cleared first because holders are reused, then built by appending.
            // The city is added only after a non-empty province, so province "A" and city "B" give
            // "A | B", while an empty province leaves the line blank even when a city is set.
            if (StringUtils.isNotEmpty(item.getProvince())) {
                ((UntreatedViewHolder) holder).addressView.append(item.getProvince());
            }
            if (StringUtils.isNotEmpty(((UntreatedViewHolder) holder).addressView.getText().toString())
                    && StringUtils.isNotEmpty(item.getCity())) {
                ((UntreatedViewHolder) holder).addressView.append(" | " + item.getCity());
            }
            // Type "2" gets the second card style: the bottom layout is shown and the refuse
            // button and top layout are hidden. Any other type, including 1, shows the refuse
            // button and top layout and hides the bottom one. The check compares the raw string,
            // so a value that parses to 2 but is written differently takes the else branch.
            if (item.getType().equals("2")) {
                ((UntreatedViewHolder) holder).tipsView.setText("提问");
                ((UntreatedViewHolder) holder).recordButton.setText("抢答");
                ((UntreatedViewHolder) holder).refuseButton.setVisibility(View.GONE);
                ((UntreatedViewHolder) holder).topLayout.setVisibility(View.GONE);
                ((UntreatedViewHolder) holder).bottomLayout.setVisibility(View.VISIBLE);
            } else {
                ((UntreatedViewHolder) holder).tipsView.setText("向我提问");
                ((UntreatedViewHolder) holder).recordButton.setText("录音回答");
                ((UntreatedViewHolder) holder).refuseButton.setVisibility(View.VISIBLE);
                ((UntreatedViewHolder) holder).topLayout.setVisibility(View.VISIBLE);
                ((UntreatedViewHolder) holder).bottomLayout.setVisibility(View.GONE);
            }
            // The price note is hidden for an empty price and for exactly "0". Any other text,
            // such as "5", is shown inside the sentence.
            if (StringUtils.isEmpty(item.getPrice())) {
                ((UntreatedViewHolder) holder).priceView.setVisibility(View.GONE);
            } else if (item.getPrice().equals("0")) {
                ((UntreatedViewHolder) holder).priceView.setVisibility(View.GONE);
            } else {
                ((UntreatedViewHolder) holder).priceView.setVisibility(View.VISIBLE);
                ((UntreatedViewHolder) holder).priceView.setText("该问题的诚意金" + item.getPrice() + "元，回答后归你所有");
            }
            // Each button below passes the bound item, its bind-time position and its own action
            // code; taps are ignored while no listener is set. The row view also carries the item
            // as its tag.
            holder.itemView.setTag(item);
            ((UntreatedViewHolder) holder).recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemActionListener != null) {
                        onItemActionListener.onItemAction(item, position, 0);
                    }
                }
            });
            ((UntreatedViewHolder) holder).refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemActionListener != null) {
                        onItemActionListener.onItemAction(item, position, 1);
                    }
                }
            });
            ((UntreatedViewHolder) holder).inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemActionListener != null) {
                        onItemActionListener.onItemAction(item, position, 2);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Both TYPE_UNTREATED and TYPE_TREATED fall through to the same item_untreated card;
     * onBindViewHolder tells them apart by the type string.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_no_untreated, parent, false));
        } else if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_interested_title, parent, false));
        }
        return new UntreatedViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_untreated, parent, false));
    }

    /**
     * Title and empty holders only wrap their inflated layouts and carry no bound data.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the item_untreated views found once per inflated card so that each bind reuses them.
     */
    class UntreatedViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView addressView;
        private TextView contentView;
        private TextView recordButton;
        private TextView refuseButton;
        private TextView inviteButton;
        private TextView tipsView;
        private TextView priceView;
        private LinearLayout topLayout;
        private LinearLayout bottomLayout;

        public UntreatedViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.user_img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            addressView = (TextView) itemView.findViewById(R.id.address_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            recordButton = (TextView) itemView.findViewById(R.id.record_btn);
            refuseButton = (TextView) itemView.findViewById(R.id.refuse_btn);
            inviteButton = (TextView) itemView.findViewById(R.id.invite_btn);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            topLayout = (LinearLayout) itemView.findViewById(R.id.top_layout);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom_layout);
        }
    }

    /**
     * actionType is 0 for the record button, 1 for refuse and 2 for invite. The item and position
     * are the values captured when the row was bound.
     */
    public interface OnItemActionListener {
        public void onItemAction(QuestionBean.QuestionListData.QuestionItem item, int position, int actionType);
    }
}
