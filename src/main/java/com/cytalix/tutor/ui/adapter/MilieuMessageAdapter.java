/*
 * Binds a RecyclerView of activity notices. Each row shows the sender's avatar, nickname and
 * message text, the time it was created, and either a thumbnail of the related post or the post's
 * text. onCreateViewHolder always builds a MessageViewHolder, which is why onBindViewHolder can
 * cast every holder to it. Tapping a row opens a screen chosen by the item's dynamicsType (and,
 * for type 11, also by its type field) and passes ids taken from the item.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.MilieuMessageBean;
import com.cytalix.tutor.ui.activity.NewsCommentListActivity;
import com.cytalix.tutor.ui.activity.NewsCommentReplyListActivity;
import com.cytalix.tutor.ui.activity.QuestionDetailActivity;
import com.cytalix.tutor.ui.activity.WitterDetailActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class MilieuMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MilieuMessageBean.MilieuMessageData.MilieuMessageItem> items;

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView             nameView;
        private TextView             tipsView;
        private EmojiconTextView     contentView;
        private ImageView            avatarView;
        private EmojiconTextView     replyView;
        private RoundedImageView     pictureView;
        private RelativeLayout       rootView;

        public MessageViewHolder(View view) {

            super(view);

            contentView     = (EmojiconTextView) view.findViewById(R.id.content_tv);
            avatarView      = (ImageView) view.findViewById(R.id.img);
            nameView        = (TextView) view.findViewById(R.id.name_tv);
            replyView       = (EmojiconTextView) view.findViewById(R.id.reply_tv);
            tipsView        = (TextView) view.findViewById(R.id.tips_tv);
            pictureView     = (RoundedImageView) view.findViewById(R.id.pic_img);

            rootView        = (RelativeLayout) view.findViewById(R.id.root_view);
        }
    }

    public MilieuMessageAdapter(Context context, List<MilieuMessageBean.MilieuMessageData.MilieuMessageItem> items) {

        this.context    = context;
        // The list is kept as given, not copied, so the caller's later changes to it show here
        // once the adapter is notified.
        this.items      = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Both values are final because the click listener created below captures them, so each
        // bind's listener keeps the item that was at this position when it was bound.
        final MilieuMessageBean.MilieuMessageData.MilieuMessageItem item = items.get(position);
        final int dynamicsType = item.getDynamicsType();

        ImageLoader2.loadAvatar(context, item.getPortrait(), ((MessageViewHolder) holder).avatarView);
        ImageLoader2.loadImage(context, item.getDynamicsImg(), ((MessageViewHolder) holder).pictureView);

        ((MessageViewHolder) holder).nameView.setText(item.getNickName());
        ((MessageViewHolder) holder).replyView.setText(item.getContent());

        // Types 0 and 2 get an icon to the left of the reply text, and every other type clears it.
        // The clearing matters because a recycled row would otherwise keep the icon from an
        // earlier item.
        if (item.getType() == 0 || item.getType() == 2) {

            Drawable praisedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_praised);
            // setCompoundDrawables draws a drawable within its own bounds, so they are set to its
            // minimum size first.
            praisedIcon.setBounds(0, 0, praisedIcon.getMinimumWidth(), praisedIcon.getMinimumHeight());

            ((MessageViewHolder) holder).replyView.setCompoundDrawables(praisedIcon, null, null, null);

        } else {

            ((MessageViewHolder) holder).replyView.setCompoundDrawables(null, null, null, null);
        }

        ((MessageViewHolder) holder).replyView.setText(item.getContent());
        ((MessageViewHolder) holder).tipsView.setText(TimeUtils.formatTime(item.getCreateTime() + ""));

        ((MessageViewHolder) holder).contentView.setText("");
        // The text is cleared just before this check, so a recycled row shows nothing when this
        // item has no post text. Right after, exactly one of picture and text is made visible: the
        // picture when dynamicsImg is non-empty, the text otherwise.
        if (StringUtils.isNotEmpty(item.getDynamicsContent())) {

            ((MessageViewHolder) holder).contentView.setText(item.getDynamicsContent() + " ");
        }

        ((MessageViewHolder) holder).pictureView.setVisibility(StringUtils.isNotEmpty(item.getDynamicsImg()) ? View.VISIBLE : View.GONE);
        ((MessageViewHolder) holder).contentView.setVisibility(!StringUtils.isNotEmpty(item.getDynamicsImg()) ? View.VISIBLE : View.GONE);
        ((MessageViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 opens the question by extId. Types 2, 3, 5, 6, 8, 9 and 10 open the post
                // by dynamicsId and userId, with the type passed as a string (5 becomes "5"). Type
                // 11 is a news comment. Any other type does nothing on tap.
                switch (dynamicsType) {

                    case 1:

                        context.startActivity(QuestionDetailActivity.newQuestionIntent(context, item.getExtId()));
                        break;

                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:

                        context.startActivity(WitterDetailActivity.newIntentByWitterId(context, item.getDynamicsId(),
                                item.getUserId(), dynamicsType+""));
                        break;

                    case 11:

                        // For type 11, type 0 opens the news item's comment list keyed by extId,
                        // while types 1 and 2 open the replies of the comment keyed by dynamicsId.
                        // Other types do nothing.
                        if (item.getType() == 0) {

                            Intent intent = new Intent(context, NewsCommentListActivity.class);
                            intent.putExtra("news_id", item.getExtId());
                            context.startActivity(intent);

                        } else if (item.getType() == 1 || item.getType() == 2) {

                            Intent intent = new Intent(context, NewsCommentReplyListActivity.class);
                            intent.putExtra("comment_id", item.getDynamicsId());
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_milieu_msg, viewGroup, false));
    }
}
