/*
 * Lists user messages, each row with an unread dot, a date, the content and a title chosen from
 * the message's numeric type. Taps are passed as list positions to an optional ItemClickListener,
 * which is set after construction. The list is held by reference, so the caller must notify the
 * adapter when it changes. There is no header, so an adapter position is also the index into
 * messages.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UserMessageBean;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserMessageBean.DataBean.ListBean> messages;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private ItemClickListener listener;

    public MessageAdapter(Context context, List<UserMessageBean.DataBean.ListBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserMessageBean.DataBean.ListBean item = messages.get(position);
        // Only the first row shows the margin view, which gives spacing above the list. The else
        // branch matters because holders are recycled, and a former first row must hide it again.
        if (position == 0)
            ((MessageViewHolder) holder).marginView.setVisibility(View.VISIBLE);
        else
            ((MessageViewHolder) holder).marginView.setVisibility(View.GONE);
        // Status 0 shows the unread dot and any other status hides it; both branches are needed so
        // a recycled row resets.
        if (item.getStatus() == 0)
            ((MessageViewHolder) holder).redPoint.setVisibility(View.VISIBLE);
        else
            ((MessageViewHolder) holder).redPoint.setVisibility(View.GONE);
        ((MessageViewHolder) holder).contentView.setText(item.getContent());
        ((MessageViewHolder) holder).dateView.setText(item.getDay());
        try {
            // The type arrives as a string. A null or non-numeric type throws
            // NumberFormatException, which the catch below swallows, and the title then keeps
            // whatever text the holder last had. A number outside 0 to 5 matches no case and also
            // leaves the title unchanged.
            switch (Integer.parseInt(item.getType())) {
                case 0: {
                    ((MessageViewHolder) holder).titleView.setText("新关注消息");
                    break;
                }
                // Cases 1, 2 and 3 have empty bodies and no break, so they fall through to case 4
                // and show the message's own title, as case 5 does.
                case 1: {
                }
                case 2: {
                }
                case 3: {
                }
                case 4: {
                    ((MessageViewHolder) holder).titleView.setText("" + item.getTitle());
                    break;
                }
                case 5: {
                    ((MessageViewHolder) holder).titleView.setText("" + item.getTitle());
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView dateView;
        private TextView contentView;
        private View redPoint;
        private View marginView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            redPoint = itemView.findViewById(R.id.red_point);
            marginView = itemView.findViewById(R.id.margin_view);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is read at tap time, so it reflects moves and removals since
                    // the row was bound.
                    if (listener != null && position != RecyclerView.NO_POSITION)
                        listener.onItemClick(position);
                }
            });
        }
    }

    /**
     * The position given is an index into the list the caller passed to the constructor.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
