/*
 * Renders a user's feed under an optional header view. Each MilieuBean becomes one of four rows,
 * chosen from its string type: a text post with one sized image or a picture grid, a video cover,
 * an article card, or an empty-state row. getItemViewType makes that choice only while a header is
 * set; without one, every row uses the post layout. With a header, adapter position p maps to
 * messages index p - 1, and getItemCount, binding and the post click handler all apply that
 * offset. Views are tagged under R.id.img_0 so recycled rows can tell which item or image they
 * currently hold.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.ui.activity.CommonWebViewWithShareActivity;
import com.cytalix.tutor.ui.activity.NewsWebViewActivity;
import com.cytalix.tutor.ui.activity.WitterPictureBrowseActivity;
import com.cytalix.tutor.widget.ninegridlayout.NineGridlayout;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.anim.ActivityTransition;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Arrays;
import java.util.List;

/**
 * Uses the raw Adapter type, so view holders are told apart with instanceof when binding.
 */
public class UserCenterAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_WITTER = 0;
    private static final int TYPE_VIDEO = 1;
    /**
     * Chosen when an item's type is the string "-99", which marks the empty-state row.
     */
    private static final int TYPE_EMPTY = -99;

    private Context context;
    private List<MilieuBean> messages;
    private OnItemClickListener itemClickListener;

    private View headerView;
    /**
     * An instance constant that shares the view-type number space with the static constants;
     * articles get view type 2.
     */
    private final int articleType = 2;

    public UserCenterAdapter(Context context, List<MilieuBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * notifyItemInserted(0) tells RecyclerView about the new first row. getItemCount grows by one
     * only because it checks headerView, so this field must be set before the notify call.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // For example, a header and three messages give 4 rows; without a header, 3.
        return headerView != null ? messages.size() + 1 : messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id does not follow an item when items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; any other position reads messages[position - 1]. "6" gives
        // video; "8", "9" and "10" give articleType; "-99" gives empty; any other type gives the
        // post layout. For example, with a header, position 2 reads messages[1], and type "9"
        // returns 2. Without a header, every position returns TYPE_WITTER, even for video or
        // article items.
        return headerView == null ? TYPE_WITTER :
                (position == 0 ? TYPE_HEADER :
                        (messages.get(position - 1).getType().equals("6") ? TYPE_VIDEO :
                                (messages.get(position - 1).getType().equals("8") || messages.get(position - 1).getType().equals("9") ||
                                        messages.get(position - 1).getType().equals("10") ? articleType :
                                        messages.get(position - 1).getType().equals("-99") ? TYPE_EMPTY : TYPE_WITTER)));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is skipped; the adapter never fills it.
        if (getItemViewType(position) != TYPE_HEADER) {
            // The index subtracts one only when a header occupies position 0.
            final MilieuBean item = messages.get(headerView != null ? position - 1 : position);
            // When imgUrlZip is empty, imageUrls stays as a zero-length array, so posts and videos
            // take their no-image branches below.
            String[] imageUrls = new String[0];
            if (StringUtils.isNotEmpty(item.getImgUrlZip())) {
                imageUrls = item.getImgUrlZip().split(",");
            }
            if (holder instanceof VideoViewHolder) {
                final VideoViewHolder videoHolder = ((VideoViewHolder) holder);
                // Tags the row with the item it now shows, so the asynchronous bitmap callback
                // below can check that the row was not rebound meanwhile.
                videoHolder.itemView.setTag(R.id.img_0, item);
                TimeUtils.bindTimestamp(item.getTimestamp(), videoHolder.dateView);
                videoHolder.contentView.setText(item.getContent());
                // Both cover frames only show the voice hint toast; the item passed in is not used
                // by the listener.
                videoHolder.firstVideoLayout.setOnClickListener(new VoiceHintClickListener(item));
                videoHolder.secondVideoLayout.setOnClickListener(new VoiceHintClickListener(item));
                videoHolder.contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                videoHolder.dateView.setText(TimeUtils.formatTimestamp(item.getTimestamp()));
                // The frame choice only runs for exactly one image URL; otherwise both frames are
                // hidden.
                if (imageUrls.length == 1) {
                    // size is given as "width*height"
                    String[] sizes = new String[0];
                    // A missing size throws here and is swallowed, leaving sizes empty so the
                    // bitmap path below decides.
                    try {
                        sizes = item.getSize().split("\\*");
                    } catch (Exception e) {

                    }
                    // For example, the size "1280*720" gives 1280 > 720, so the first frame is
                    // used; "720*1280" or an equal pair such as "500*500" uses the second frame.
                    if (sizes.length == 2) {
                        if (Double.parseDouble(sizes[0]) > Double.parseDouble(sizes[1])) {
                            videoHolder.firstVideoLayout.setVisibility(View.VISIBLE);
                            videoHolder.secondVideoLayout.setVisibility(View.GONE);
                            // With exactly one URL, splitting on commas returns the whole string
                            // as element 0.
                            ImageLoader2.load(context, item.getImgUrlZip().split(",")[0], videoHolder.firstImage);
                        } else {
                            videoHolder.firstVideoLayout.setVisibility(View.GONE);
                            videoHolder.secondVideoLayout.setVisibility(View.VISIBLE);
                            ImageLoader2.load(context, item.getImgUrlZip().split(",")[0], videoHolder.secondImage);
                        }

                    } else {
                        // size unknown: load the bitmap to decide the orientation
                        Glide.with(context.getApplicationContext()).load(item.getImgUrlZip()).asBitmap().placeholder(R.drawable.loading).error(R.drawable.loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // By the time the bitmap arrives, the holder may be showing
                                // another item; comparing the tag by identity drops that stale
                                // result.
                                if (videoHolder.itemView.getTag(R.id.img_0) != item) {
                                    return;
                                }
                                int height = resource.getHeight();
                                int width = resource.getWidth();

                                // Same rule as the size string: a wider image uses the first
                                // frame, and a square or taller one uses the second.
                                if (width > height) {
                                    videoHolder.firstVideoLayout.setVisibility(View.VISIBLE);
                                    videoHolder.secondVideoLayout.setVisibility(View.GONE);
                                    ImageLoader2.load(context, item.getImgUrlZip().split(",")[0], videoHolder.firstImage);
                                } else {
                                    videoHolder.firstVideoLayout.setVisibility(View.GONE);
                                    videoHolder.secondVideoLayout.setVisibility(View.VISIBLE);
                                    ImageLoader2.load(context, item.getImgUrlZip().split(",")[0], videoHolder.secondImage);
                                }
                            }
                        });
                    }
                } else {
                    // With zero URLs, or two or more, both frames are hidden, so the video row
                    // shows only text and date.
                    videoHolder.firstVideoLayout.setVisibility(View.GONE);
                    videoHolder.secondVideoLayout.setVisibility(View.GONE);
                }
            } else if (holder instanceof ArticleViewHolder) {
                final ArticleViewHolder articleViewHolder = ((ArticleViewHolder) holder);
                TimeUtils.bindTimestamp(item.getTimestamp(), articleViewHolder.dateView);
                articleViewHolder.contentView.setText(item.getContent());
                articleViewHolder.contentView.setVisibility(!TextUtils.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);
                articleViewHolder.titleView.setText(item.getDesc());
                articleViewHolder.dateView.setText(TimeUtils.formatTimestamp(item.getTimestamp()));
                ImageLoader2.load(context, item.getImgUrlZip(), articleViewHolder.imageView);
                // The listener sits on the article card, not on the whole row; the row's own
                // listener in ArticleViewHolder reports the position separately.
                articleViewHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Types "8" and "10" open the web view with sharing, and "10" also passes
                        // the content as share text. Type "9" opens the news view with the
                        // external id. Only these three types map to articleType, so the missing
                        // else is never reached.
                        if (item.getType().equals("8") || item.getType().equals("10")) {
                            Intent intent = new Intent(context, CommonWebViewWithShareActivity.class);
                            intent.putExtra("EXTRA_URL", item.getUrl());
                            intent.putExtra("SHARE_TITLE", item.getDesc());
                            if (item.getType().equals("10")) {
                                intent.putExtra("SHARE_CONTENT", item.getContent());
                            }
                            intent.putExtra("COMMON_ID", item.getXid());
                            intent.putExtra("COMMON_TYPE", item.getType());
                            intent.putExtra("SHARE_IMG", item.getImgUrlZip());
                            context.startActivity(intent);
                        } else if (item.getType().equals("9")) {
                            Intent intent = new Intent(context, NewsWebViewActivity.class);
                            intent.putExtra("URL", item.getUrl());
                            intent.putExtra("NEWS_ID", item.getExtId());
                            context.startActivity(intent);
                        }
                    }
                });
            } else if (holder instanceof WitterViewHolder) {
                WitterViewHolder witterViewHolder = ((WitterViewHolder) holder);
                TimeUtils.bindTimestamp(item.getTimestamp(), witterViewHolder.dateView);
                witterViewHolder.contentView.setText(item.getContent());
                witterViewHolder.contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                witterViewHolder.dateView.setText(TimeUtils.formatTimestamp(item.getTimestamp()));
                // With zero URLs the picture area is hidden; one URL uses the single sized image;
                // two or more use the nine-grid.
                if (imageUrls.length == 0) {
                    witterViewHolder.picLayout.setVisibility(View.GONE);
                } else if (imageUrls.length == 1) {
                    witterViewHolder.picLayout.setVisibility(View.VISIBLE);
                    witterViewHolder.singleImage.setVisibility(View.VISIBLE);
                    witterViewHolder.picGrid.setVisibility(View.GONE);
                    String[] sizes = new String[0];
                    // A missing or malformed size ends in the catch and leaves sizes empty, which
                    // selects the square box below.
                    try {
                        sizes = StringUtils.split(item.getSize(), "\\*", 2);
                    } catch (Exception e) {

                    }
                    ViewGroup.LayoutParams layoutParams = witterViewHolder.singleImage.getLayoutParams();
                    // For example, "800*600" gives width 226dp with the height wrapping, "600*800"
                    // gives height 226dp with the width wrapping, and no usable size gives a 226dp
                    // square.
                    if (sizes.length == 2) {
                        if (Double.parseDouble(sizes[0]) > Double.parseDouble(sizes[1])) {
                            layoutParams.width = DensityUtils.dpToPx(context, 226f);
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = DensityUtils.dpToPx(context, 226f);
                        }
                    } else {
                        layoutParams.width = DensityUtils.dpToPx(context, 226f);
                        layoutParams.height = DensityUtils.dpToPx(context, 226f);
                    }
                    // The params are written back on every bind, so a recycled row never keeps the
                    // box of the previous post.
                    witterViewHolder.singleImage.setLayoutParams(layoutParams);
                    // The loaded URL is stored as a tag on the image, so rebinding the same post
                    // skips the reload; a different URL loads the image and replaces the tag.
                    if (!item.getImgUrlZip().equals(witterViewHolder.singleImage.getTag(R.id.img_0))) {
                        ImageLoader2.load(context, item.getImgUrlZip(), witterViewHolder.singleImage);
                        witterViewHolder.singleImage.setTag(R.id.img_0, item.getImgUrlZip());
                    }
                    witterViewHolder.singleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The browser receives the single URL as a one-element array, opened
                            // at index 0.
                            Intent intent = WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{item.getImgUrlZip()}, 0);
                            ActivityTransition.startActivityWithPivot(context, intent, view);
                        }
                    });
                } else {
                    witterViewHolder.picLayout.setVisibility(View.VISIBLE);
                    witterViewHolder.singleImage.setVisibility(View.GONE);
                    witterViewHolder.picGrid.setVisibility(View.VISIBLE);
                    // The comma-separated URLs are given to the grid in their original order.
                    witterViewHolder.picGrid.setImagesData(Arrays.asList(item.getImgUrlZip().split(",")));
                }
            } else if (holder instanceof EmptyViewHolder) {
                ((EmptyViewHolder) holder).emptyView.setText("还没有发过动态");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is wrapped in a WitterViewHolder; its constructor sees itemView ==
        // headerView, so it skips the view lookups and the click listener.
        if (headerView != null && viewType == TYPE_HEADER)
            return new WitterViewHolder(headerView);
        else if (viewType == TYPE_VIDEO) {
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_center_video, parent, false));
        } else if (viewType == TYPE_WITTER) {
            return new WitterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_center_witter, parent, false));
        } else if (viewType == articleType) {
            return new ArticleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_center_article, parent, false));
        } else if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
        } else {
            // Any other view type falls back to the post layout.
            return new WitterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_center_witter, parent, false));
        }
    }


    /**
     * Holds a post row, and also the header row, whose view fields stay null.
     */
    class WitterViewHolder extends RecyclerView.ViewHolder {
        private EmojiconTextView contentView;
        private NineGridlayout picGrid;
        private LinearLayout picLayout;
        private ImageView singleImage;
        private TextView dateView;

        public WitterViewHolder(View itemView) {
            super(itemView);
            if (itemView != headerView) {
                dateView = (TextView) itemView.findViewById(R.id.date_tv);
                contentView = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
                picGrid = (NineGridlayout) itemView.findViewById(R.id.pic_gv);
                picLayout = (LinearLayout) itemView.findViewById(R.id.pic_layout);
                singleImage = (ImageView) itemView.findViewById(R.id.img_0);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports an index into messages, one less than the adapter position to
                        // skip the header when one is set: row 3 reports 2.
                        int position = getAdapterPosition();
                        // Reports an index into messages, one less than the adapter position when
                        // a header is set; for example, row 3 reports 2.
                        if (itemClickListener != null && position != RecyclerView.NO_POSITION)
                            itemClickListener.onItemClick(headerView != null ? position - 1 : position);
                    }
                });
            }
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private EmojiconTextView contentView;
        private FrameLayout firstVideoLayout;
        private ImageView firstImage;
        private FrameLayout secondVideoLayout;
        private ImageView secondImage;
        private TextView dateView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            if (itemView != headerView) {
                dateView = (TextView) itemView.findViewById(R.id.date_tv);
                contentView = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
                firstImage = (ImageView) itemView.findViewById(R.id.img_0);
                secondImage = (ImageView) itemView.findViewById(R.id.img_1);
                firstVideoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout0);
                secondVideoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout1);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Video rows are only created while a header is set, so position - 1 is
                        // their index into messages.
                        int position = getAdapterPosition();
                        if (itemClickListener != null && position != RecyclerView.NO_POSITION)
                            itemClickListener.onItemClick(position - 1);
                    }
                });
            }
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout articleLayout;
        private TextView dateView;
        private EmojiconTextView contentView;
        private ImageView imageView;
        private EmojiconTextView titleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            if (itemView != headerView) {
                articleLayout = (LinearLayout) itemView.findViewById(R.id.article_layout);
                dateView = (TextView) itemView.findViewById(R.id.date_tv);
                contentView = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
                imageView = (ImageView) itemView.findViewById(R.id.article_img);
                titleView = (EmojiconTextView) itemView.findViewById(R.id.article_title_tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Article rows, like video rows, only exist while a header is set, so
                        // position - 1 is the index into messages.
                        int position = getAdapterPosition();
                        if (itemClickListener != null && position != RecyclerView.NO_POSITION)
                            itemClickListener.onItemClick(position - 1);
                    }
                });
            }
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private EmojiconTextView emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            // The text is set on each bind, not here, so it is refreshed whenever the row is
            // reused.
            emptyView = (EmojiconTextView) itemView.findViewById(R.id.empty_tv);
        }
    }

    /**
     * Receives an index into messages, not an adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // Shows the voice hint toast when a video is tapped
    private class VoiceHintClickListener implements View.OnClickListener {
        private MilieuBean bean;

        public VoiceHintClickListener(MilieuBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ToastUtils.showToast(context, context.getString(R.string.voice_hint));
        }
    }
}
