/*
 * Builds two-column waterfall invitation cards, where each poster is scaled to a fixed column
 * width and the height comes from the image's aspect ratio. The height is taken from the item's
 * "W*H" size string when it has two parts. Otherwise Glide decodes the image and its real
 * dimensions are used. Each result is cached per position in positionHeights so later binds reuse
 * it without measuring again. Items without a poster get a default image at a fixed 182:280
 * height-to-width ratio. Tapping a card passes its current adapter position to
 * InviteClickListener.sendInvite.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.listener.InviteClickListener;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<InviteItemBean> inviteList;
    /**
     * Half of the screen width after 20dp is taken off. For example, a 1080px screen at density 3
     * gives (1080 - 60) / 2 = 510px.
     */
    private int               itemWidth;
    private InviteClickListener    listener;
    /**
     * Keyed by adapter position, not by item. Entries are only appended here and are never
     * cleared.
     */
    private SparseArray<Integer> positionHeights = new SparseArray<>();

    public InviteAdapter(Context context, InviteClickListener listener, List<InviteItemBean> inviteList) {
        this.context = context;
        this.inviteList = inviteList;
        this.listener = listener;

        itemWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20.0F);
        itemWidth /= 2;
    }

    @Override
    public int getItemCount() {
        return inviteList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final InviteHolder inviteHolder = (InviteHolder) holder;

        final InviteItemBean inviteItemBean = inviteList.get(position);

        inviteHolder.avatarImg.setImageAndVipLink(inviteItemBean.getPortrait(), inviteItemBean.getTemporary(), inviteItemBean.getUserId());
        inviteHolder.nameTv.setText(inviteItemBean.getNickName());
        // Concatenating with an empty string turns a null topic into the text "null" instead of
        // throwing.
        inviteHolder.titleTv.setText("" + inviteItemBean.getTopic());
        inviteHolder.addressTv.setText(inviteItemBean.getActivityPlace());
        inviteHolder.dateTv.setText(inviteItemBean.getActivityStartTime());
        // Like the topic line, a null start time becomes the four-character text "null" here,
        // which takes the horizontal branch.
        String activityStartTime = "" + inviteItemBean.getActivityStartTime();
        // Times longer than five characters stack the date and address vertically, with a 4dp top
        // gap. A five-character value such as 18:30 sits inline, with a 6dp left gap.
        if (activityStartTime.length() > 5) {
            inviteHolder.dateLayout.setOrientation(LinearLayout.VERTICAL);
            inviteHolder.addressTv.setPadding(0, DensityUtils.dip2px(context , 4.0F) , 0 , 0);
        } else {
            inviteHolder.dateLayout.setOrientation(LinearLayout.HORIZONTAL);
            inviteHolder.addressTv.setPadding(DensityUtils.dip2px(context , 6.0F) , 0 , 0 , 0);
        }
        // Visibility is set every bind because holders are recycled, so an empty place or time
        // hides its view and a filled one shows it again.
        inviteHolder.addressTv.setVisibility(StringUtils.isEmpty(inviteItemBean.getActivityPlace()) ? View.GONE : View.VISIBLE);
        inviteHolder.dateTv.setVisibility(StringUtils.isEmpty(inviteItemBean.getActivityStartTime()) ? View.GONE : View.VISIBLE);
        String[] size = null;
        try {
            // The pattern escapes the asterisk. Any exception leaves an empty array, which fails
            // the two-part check below and sends the row down the bitmap-decoding path.
            size = StringUtils.split(inviteItemBean.getSize(), "\\*", 2);
        } catch (Exception e) {
            size = new String[]{};
        }

        // 瀑布流效果，调整图片大小
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = itemWidth;
        if (StringUtils.isNotEmpty(inviteItemBean.getInviteImgUrl())) {
            inviteHolder.posterImg.setAdjustViewBounds(true);
            inviteHolder.posterImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A cached height skips both measuring paths, which keeps the card size the same when
            // the row scrolls back into view.
            if (positionHeights.get(position) == null) {
                if (size.length == 2 && StringUtils.isNotEmpty(size[1])) {
                        layoutParams.width = itemWidth;
                        try {
                            // Scales the declared height to the column width. For example,
                            // itemWidth 510 with size 750*500 gives a rate of 0.68 and a height of
                            // 340.
                            float rate = (float) itemWidth / Integer.parseInt(size[0]);
                            layoutParams.height = (int) (Integer.parseInt(size[1]) * rate);
                        } catch (Exception e) {
                            // A non-numeric part makes parseInt throw, and the fixed ratio is used
                            // instead. For example, 510 * 182 / 280 = 331.
                            layoutParams.height = itemWidth * 182 / 280;
                        }
                        inviteHolder.posterImg.setLayoutParams(layoutParams);
                        // The height is cached even when it came from the fallback ratio.
                        positionHeights.append(position, layoutParams.height);
                        ImageLoader2.loadImage(context, inviteItemBean.getInviteImgUrl(), inviteHolder.posterImg);
                } else {
                    // Integer.MIN_VALUE for both target sizes asks Glide 3 for the bitmap at its
                    // original size, so the width and height read below are the image's own.
                    com.bumptech.glide.Glide.with(context.getApplicationContext())
                            .load(inviteItemBean.getInviteImgUrl())
                            .asBitmap()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim) {
                                    // If the holder was rebound to another row before the bitmap
                                    // arrived, nothing is applied or cached, so this position is
                                    // measured again on its next bind.
                                    if (inviteHolder.getAdapterPosition() != position) {
                                        return;
                                    }
                                    int imageHeight = bitmap.getHeight();
                                    int imageWidth = bitmap.getWidth();
                                    final ViewGroup.LayoutParams params = inviteHolder.posterImg.getLayoutParams();
                                    params.width = itemWidth;
                                    // Same scaling as the size-string path. For example, a
                                    // 1000x1500 bitmap with itemWidth 510 gives a rate of 0.51 and
                                    // a height of 765.
                                    float rate = (float) itemWidth / imageWidth;
                                    params.height = (int) (rate * imageHeight);
                                    positionHeights.append(position, params.height);
                                    inviteHolder.posterImg.setLayoutParams(params);
                                    // The decoded bitmap is used only for its dimensions. The
                                    // image shown is loaded separately through ImageLoader2.
                                    ImageLoader2.loadImage(context, inviteItemBean.getInviteImgUrl(), inviteHolder.posterImg);

                                }
                            });
                }
            } else {
                // Reuses the cached height, but the width stays at itemWidth from the params built
                // above.
                layoutParams.height = positionHeights.get(position);
                inviteHolder.posterImg.setLayoutParams(layoutParams);
                ImageLoader2.loadImage(context, inviteItemBean.getInviteImgUrl(), inviteHolder.posterImg);
            }
        } else {
            layoutParams.height = itemWidth * 182 / 280;
            inviteHolder.posterImg.setLayoutParams(layoutParams);
            // These settings are reset explicitly because a recycled holder may still carry the
            // poster's bounds and crop settings. FIT_XY stretches the default image across the
            // fixed box.
            inviteHolder.posterImg.setAdjustViewBounds(false);
            inviteHolder.posterImg.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader2.loadImage(context, R.mipmap.bg_invite_default, inviteHolder.posterImg);
        }
        // The flag image is loaded from a resource id looked up by the item's flag code.
        ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(inviteItemBean.getFlagCode()), inviteHolder.flagImg);
        inviteHolder.subjectTv.setText(inviteItemBean.getSchool());
        // The double negative hides the flag row when the school is empty and shows it otherwise.
        inviteHolder.flagLayout.setVisibility(!StringUtils.isNotEmpty(inviteItemBean.getSchool()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteHolder(LayoutInflater.from(context).inflate(R.layout.item_list_invitation, parent, false));
    }

    private class InviteHolder extends RecyclerView.ViewHolder {
        private CommonUserImageView avatarImg;
        private LinearLayout dateLayout;
        private EmojiconTextView  nameTv;
        private TextView subjectTv;
        private ImageView flagImg;
        private RoundedImageView posterImg;
        private TextView       titleTv;
        private TextView       dateTv;
        private TextView       addressTv;
        private LinearLayout       flagLayout;

        public InviteHolder(View itemView) {
            super(itemView);
            avatarImg = (CommonUserImageView) itemView.findViewById(R.id.user_img);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.date_layout);
            nameTv = (EmojiconTextView) itemView.findViewById(R.id.name_tv);
            subjectTv = (TextView) itemView.findViewById(R.id.subject_tv);
            flagImg = (ImageView) itemView.findViewById(R.id.flag_img);
            posterImg = (RoundedImageView) itemView.findViewById(R.id.img);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            addressTv = (TextView) itemView.findViewById(R.id.address_tv);
            flagLayout = (LinearLayout) itemView.findViewById(R.id.flag_layout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The position is read at tap time. The call is skipped when no listener was
                    // given or the holder no longer has a position.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.sendInvite(position);
                    }
                }
            });
        }
    }
}
