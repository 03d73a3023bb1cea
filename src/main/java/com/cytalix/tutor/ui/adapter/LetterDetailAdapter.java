/*
 * Shows a message thread in two layouts, one for the signed-in user's messages and one for
 * everyone else's. getItemViewType compares each message's user id with the id read from
 * UserSession once in the constructor. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills whichever holder class it receives. Both holders are filled the same way:
 * a formatted time shown only when isShowTimes is set, the message text, and an avatar with its
 * vip marker. Tapping an avatar reports the holder's current position to the optional listener.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LetterDetailBean;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.brabevel.common.utils.TimeUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class LetterDetailAdapter extends RecyclerView.Adapter {

    /**
     * Type values shared by getItemViewType and onCreateViewHolder; any type other than TYPE_ME
     * gets the other-user layout.
     */
    private final int TYPE_OTHER = 0;
    private final int TYPE_ME = 1;

    public interface MessageItemClickListener {
        void onItemClick(int position);
    }

    class MyMessageHolder extends RecyclerView.ViewHolder {

        private EmojiconTextView contentText;
        private TextView timeText;
        private CommonUserImageView avatar;

        public MyMessageHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.date_tv);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
        }
    }

    class OtherMessageHolder extends RecyclerView.ViewHolder {

        private EmojiconTextView contentText;
        private TextView timeText;
        private CommonUserImageView avatar;

        public OtherMessageHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.date_tv);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
        }

    }

    private Context context;
    private List<LetterDetailBean.LetterDetailData.LetterDetailItem> messages;
    /**
     * Read once at construction, so an existing adapter does not see a later change of signed-in
     * user.
     */
    private String currentUserId;
    private MessageItemClickListener listener;


    public LetterDetailAdapter(Context context, List<LetterDetailBean.LetterDetailData.LetterDetailItem> items) {
        this.context = context;
        this.messages = items;

        this.currentUserId = UserSession.getUserId(context);
    }

    public void setOnItemClickListener(MessageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each message's user id must be non-null; a null currentUserId makes every message
        // TYPE_OTHER.
        if (messages.get(position).getUserId().equals(currentUserId)) {
            return TYPE_ME;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LetterDetailBean.LetterDetailData.LetterDetailItem item = messages.get(position);
        // Dispatches on the holder class, which follows from the view type chosen in
        // getItemViewType.
        if (holder instanceof MyMessageHolder) {
            ((MyMessageHolder) holder).timeText.setText(TimeUtils.formatTime("" + item.getTimestamps()));
            ((MyMessageHolder) holder).timeText.setVisibility(item.isShowTimes() ? View.VISIBLE : View.GONE);
            ((MyMessageHolder) holder).contentText.setText("" + item.getMsg());
            ((MyMessageHolder) holder).avatar.setImageAndVip(item.getPortrait(), item.getTemporary());
            ((MyMessageHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    // Taps are ignored when no listener is set or the holder has no position.
                    if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        // Passes the holder's current adapter position, not the position captured
                        // at bind time.
                        listener.onItemClick(adapterPosition);
                    }
                }
            });

        } else if (holder instanceof OtherMessageHolder) {
            ((OtherMessageHolder) holder).timeText.setText(TimeUtils.formatTime("" + item.getTimestamps()));
            ((OtherMessageHolder) holder).timeText.setVisibility(item.isShowTimes() ? View.VISIBLE : View.GONE);
            ((OtherMessageHolder) holder).contentText.setText("" + item.getMsg());
            ((OtherMessageHolder) holder).avatar.setImageAndVip(item.getPortrait(), item.getTemporary());
            ((OtherMessageHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the other branch: without a listener or a position, the tap is
                    // dropped.
                    int adapterPosition = holder.getAdapterPosition();
                    if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(adapterPosition);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getItemViewType, since each holder class only fits its own
        // layout.
        if (viewType == TYPE_ME) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_letter_detail_me, parent, false);
            return new MyMessageHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_letter_detail_other, parent, false);
            return new OtherMessageHolder(view);
        }
    }

}
