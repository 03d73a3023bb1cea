/*
 * Binds a list of ConversationItem rows into a RecyclerView. Each row shows a name, a last-message
 * preview, an unread badge and a formatted time. The avatar is filled in asynchronously from a
 * group-detail lookup through TIMGroupManagerExt. The list given to the constructor is read
 * directly, so the caller must notify the adapter after changing it. Row clicks go, as adapter
 * positions, to the single ConversationClickListener set through setOnConversationClickListener;
 * with none set, clicks do nothing.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.tencent_im.model.ConversationItem;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.widget.BadgeView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter {

    /**
     * The LinkedList initializer is replaced by whatever list the constructor receives, so every
     * read goes to the caller's list.
     */
    private List<ConversationItem> items = new LinkedList<>();

    private Context context;

    private ConversationClickListener listener;

    public ConversationAdapter(Context context, List<ConversationItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnConversationClickListener(ConversationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ConversationViewHolder
        // instances.
        final ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
        final ConversationItem item = items.get(position);
        try {
            viewHolder.nameText.setText(item.getName());
            // For drafts the first four characters of the preview are coloured #f23071. If the
            // preview is shorter than four characters, setSpan throws and the catch below skips
            // the rest of these steps for this bind.
            if (item.isDraft()) {
                SpannableString spanString = new SpannableString(item.getLastMessage());
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#f23071")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.contentText.setText(spanString);
            } else {
                // The preview is cleared first because the branches below append, and a recycled
                // holder still holds the previous row's text.
                viewHolder.contentText.setText("");
                String msgContent = item.getLastMessage();
                // A plain preview is shown when the text lacks the marker and the item is not
                // flagged at-me, or when mentions are disabled. Otherwise every marker occurrence
                // is removed and one coloured marker is put in front. For example, "hi[有人@我]"
                // becomes a coloured "[有人@我]" followed by "hi", and an at-me item without the
                // marker gets the coloured marker before its full text.
                if ((!msgContent.contains("[有人@我]") && !item.isAtMe()) || item.isMentionDisabled()) {
                    viewHolder.contentText.append(item.getLastMessage());
                } else {
                    String newContent = msgContent.replace("[有人@我]", "");
                    SpannableString spanString = new SpannableString("[有人@我]");
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#f23071")), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.contentText.append(spanString);
                    viewHolder.contentText.append(newContent);
                }
            }
            // The unread count is narrowed to int for the badge.
            viewHolder.badgeView.setBadgeCount((int) item.getUnreadNum());
            // The time is hidden only when the preview equals that exact notice string; any other
            // text keeps it visible.
            viewHolder.dateText.setVisibility(item.getLastMessage().equals("群成员变更通知") ? View.GONE : View.VISIBLE);
            viewHolder.dateText.setText(TimeUtils.formatTime("" + item.getTimestamp()));
            // The tag records which conversation this holder now shows, so the asynchronous avatar
            // callback below can check it.
            viewHolder.avatar.setTag(item.getIdentify());
        } catch (Exception e) {
        };
        // The lookup runs on every bind, outside the try block, for the item's identifier. Errors
        // are ignored, so on failure the avatar keeps whatever image it already had.
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(item.getIdentify()), new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(Object data) {
                onGroupInfo((List<TIMGroupDetailInfo>)data);
            }

            public void onGroupInfo(List<TIMGroupDetailInfo> result) {
                String avatarUrl = result.get(0).getFaceUrl();
                // The holder may be rebound to another conversation before the reply arrives.
                // Comparing the tag with this item's identifier keeps an old reply from writing
                // its avatar into a reused row.
                if (item.getIdentify().equals(viewHolder.avatar.getTag())) {
                    viewHolder.avatar.setImageAndVip(avatarUrl, null);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout params, but not attached, because
        // RecyclerView attaches rows itself.
        return new ConversationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false));
    }

    class ConversationViewHolder extends RecyclerView.ViewHolder {
        private CommonUserImageView avatar;
        private EmojiconTextView contentText;
        private EmojiconTextView nameText;
        private TextView stateText;
        private TextView dateText;
        private BadgeView badgeView;


        public ConversationViewHolder(View itemView) {
            super(itemView);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.msg_name_tv);
            stateText = (TextView) itemView.findViewById(R.id.state_tv);
            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            badgeView = (BadgeView) itemView.findViewById(R.id.bv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while the row is being removed or has
                    // no layout position yet. Such clicks are dropped, as are clicks when no
                    // listener is set.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        // The adapter position is read at click time, so it reflects the row's
                        // current place.
                        listener.onConversationClick(position);
                    }
                }
            });
        }
    }

    /**
     * The position passed is an index into the adapter's items list; the receiver resolves it to
     * an item.
     */
    public interface ConversationClickListener {
        void onConversationClick(int position);
    }
}
