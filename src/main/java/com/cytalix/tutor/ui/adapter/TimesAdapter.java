/*
 * Binds news items to RecyclerView rows in one of four layouts chosen by each item's coverType:
 * one large cover, one small cover, three covers, or a blank row for any other value.
 * getItemViewType maps coverType to a layout constant, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder picks its branch by the holder's class and fills the title,
 * the cover images and a line of release time plus comment count. Tapping a row posts a share
 * request for the item and, on success, opens the returned URL with the user's token in
 * NewsWebViewActivity.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.TimesBean;
import com.cytalix.tutor.ui.activity.NewsWebViewActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.widget.BlankViewHolder;
import com.brabevel.common.widget.anim.ActivityTransition;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class TimesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TimesBean.TimesData.TimesNewsItem> items;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. They must
     * stay distinct, and they differ from the coverType values they stand for (coverType 0 → 1, 1
     * → -1, 2 → 3).
     */
    private final int blankType = -100;
    private final int singleType = 1;
    private final int smallType = -1;
    private final int tripleType = 3;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = items.get(position).getCoverType();

        if (itemType == 0) {
            return singleType;
        } else if (itemType == 1) {
            return smallType;
        } else if (itemType == 2) {
            return tripleType;
        }
        // Any other coverType gets the blank layout.
        return blankType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimesBean.TimesData.TimesNewsItem item = items.get(position);
        // coverUrl is a comma-separated list. For an empty coverUrl, split gives one empty string,
        // so covers[0] exists and the emptiness checks below clear the image.
        String[] covers = item.getCoverUrl().split(",");
        if (holder instanceof SingleImageViewHolder) {
            SingleImageViewHolder singleImageViewHolder = (SingleImageViewHolder) holder;
            singleImageViewHolder.titleText.setText(item.getTitle() + "");
            if (StringUtils.isNotEmpty(covers[0])) {
                ImageLoader2.loadImage(context, covers[0], singleImageViewHolder.image);
            } else {
                // Clearing the drawable stops a recycled holder from showing the previous row's
                // cover.
                singleImageViewHolder.image.setImageDrawable(null);
            }
            // The tips line starts as the formatted release time; the comment count is appended
            // only when it is nonzero.
            singleImageViewHolder.tipsText.setText(TimeUtils.formatTime(item.getReleaseTime()));
            if (item.getCommentsCount() != 0) {
                singleImageViewHolder.tipsText.append("  评论 ");
                // Counts of 1000 and up are shown in thousands with one decimal, rounding
                // half-even: 1234 → 1.234 → "1.2k", 1250 → 1.25 → "1.2k", 1000 → "1.0k". Smaller
                // counts are shown as they are, for example "999".
                if (item.getCommentsCount() >= 1000) {
                    float thousands = item.getCommentsCount() / 1000f;
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
                    singleImageViewHolder.tipsText.append(decimalFormat.format(thousands) + "k");
                } else {
                    singleImageViewHolder.tipsText.append("" + item.getCommentsCount());
                }
            }
            singleImageViewHolder.rootView.setOnClickListener(new CoverClickListener(item));
        } else if (holder instanceof SmallImageViewHolder) {
            SmallImageViewHolder smallImageViewHolder = (SmallImageViewHolder) holder;
            smallImageViewHolder.titleText.setText(item.getTitle() + "");
            // Each small image is a third of the screen width minus 36dp, and 85dp tall. With a
            // 1080px screen and 36dp converting to 108px, that gives (1080 - 108) / 3 = 324px
            // wide. The params are rebuilt on every bind.
            int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 36.0F)) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(context, 85.0F));
            smallImageViewHolder.image.setLayoutParams(params);
            if (StringUtils.isNotEmpty(covers[0])) {
                ImageLoader2.loadImage(context, covers[0], smallImageViewHolder.image);
            } else {
                smallImageViewHolder.image.setImageDrawable(null);
            }
            smallImageViewHolder.tipsText.setText(TimeUtils.formatTime(item.getReleaseTime()));
            if (item.getCommentsCount() != 0) {
                smallImageViewHolder.tipsText.append("  评论 ");
                if (item.getCommentsCount() >= 1000) {
                    float thousands = item.getCommentsCount() / 1000f;
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
                    smallImageViewHolder.tipsText.append(decimalFormat.format(thousands) + "k");
                } else {
                    smallImageViewHolder.tipsText.append("" + item.getCommentsCount());
                }
            }
            smallImageViewHolder.rootView.setOnClickListener(new CoverClickListener(item));
        } else if (holder instanceof TripleImageViewHolder) {
            TripleImageViewHolder tripleImageViewHolder = (TripleImageViewHolder) holder;
            tripleImageViewHolder.titleText.setText(item.getTitle() + "");
            // Images load only when at least three URLs are present; with fewer, no image is
            // loaded for this row.
            if (covers.length >= 3) {
                ImageLoader2.loadImage(context, covers[0], tripleImageViewHolder.image0);
                ImageLoader2.loadImage(context, covers[1], tripleImageViewHolder.image1);
                ImageLoader2.loadImage(context, covers[2], tripleImageViewHolder.image2);
            }
            tripleImageViewHolder.tipsText.setText(TimeUtils.formatTime(item.getReleaseTime()));
            if (item.getCommentsCount() != 0) {
                tripleImageViewHolder.tipsText.append("  评论 ");
                if (item.getCommentsCount() >= 1000) {
                    float thousands = item.getCommentsCount() / 1000f;
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
                    tripleImageViewHolder.tipsText.append(decimalFormat.format(thousands) + "k");
                } else {
                    tripleImageViewHolder.tipsText.append("" + item.getCommentsCount());
                }
            }
            tripleImageViewHolder.rootView.setOnClickListener(new CoverClickListener(item));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each case matches a constant returned by getItemViewType, so every view type this
        // adapter produces gets a holder.
        switch (viewType) {
            case singleType:
                holder = new SingleImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_times_1, parent, false));
                break;
            case smallType:
                holder = new SmallImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_times_1_small, parent, false));
                break;
            case tripleType:
                holder = new TripleImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_times_3, parent, false));
                break;
            case blankType:
                // A BlankViewHolder matches none of the instanceof branches in onBindViewHolder,
                // so its row is never filled.
                holder = new BlankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_blank, parent, false));
                break;
        }
        return holder;
    }

    private class SingleImageViewHolder extends RecyclerView.ViewHolder {

        private EmojiconTextView titleText;
        private ImageView image;
        private TextView tipsText;
        private RelativeLayout rootView;

        public SingleImageViewHolder(View view) {
            super(view);
            titleText = (EmojiconTextView) view.findViewById(R.id.title_tv);
            image = (ImageView) view.findViewById(R.id.img);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            rootView = (RelativeLayout) view.findViewById(R.id.root_view);
        }
    }

    private class SmallImageViewHolder extends RecyclerView.ViewHolder {

        private EmojiconTextView titleText;
        private ImageView image;
        private TextView tipsText;
        private LinearLayout rootView;

        public SmallImageViewHolder(View view) {
            super(view);
            titleText = (EmojiconTextView) view.findViewById(R.id.title_tv);
            image = (ImageView) view.findViewById(R.id.img);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            rootView = (LinearLayout) view.findViewById(R.id.root_view);
        }
    }

    private class TripleImageViewHolder extends RecyclerView.ViewHolder {

        private EmojiconTextView titleText;
        private ImageView image0;
        private ImageView image1;
        private ImageView image2;
        private TextView tipsText;
        private RelativeLayout rootView;

        public TripleImageViewHolder(View view) {
            super(view);
            titleText = (EmojiconTextView) view.findViewById(R.id.title_tv);
            image0 = (ImageView) view.findViewById(R.id.img_0);
            image1 = (ImageView) view.findViewById(R.id.img_1);
            image2 = (ImageView) view.findViewById(R.id.img_2);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
            rootView = (RelativeLayout) view.findViewById(R.id.root_view);
        }
    }

    public TimesAdapter(Context context, List<TimesBean.TimesData.TimesNewsItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A new listener is set on each bind, so it always carries the item the row currently shows.
     */
    class CoverClickListener implements View.OnClickListener {
        private TimesBean.TimesData.TimesNewsItem item;

        public CoverClickListener(TimesBean.TimesData.TimesNewsItem item) {
            this.item = item;
        }

        @Override
        public void onClick(final View v) {
            CommonMap commonMap = new CommonMap(context);
            // The share request names the item by type "22" and xid set to the item id; the
            // response supplies the page URL.
            commonMap.put("type", "22");
            commonMap.put("xid", item.getId());

            String[] covers = this.item.getCoverUrl().split(",");
            HttpUtils.postRequest(context, ApiUrls.NEWS_SHARE_URL, commonMap, new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                    // Only a non-empty response that parses to a bean with event "0000" opens the
                    // page; any other response does nothing.
                    if (!StringUtils.isEmpty(result) && !StringUtils.isEmpty(result)) {
                        ShareBean shareBean = JSONHelper.getObject(result, ShareBean.class);
                        if (shareBean != null && shareBean.getEvent().equals("0000")) {
                            Intent intent = new Intent(context, NewsWebViewActivity.class);
                            // The user's token is joined to the returned URL as "&token=...", and
                            // the item id goes along as NEWS_ID.
                            intent.putExtra("URL", shareBean.getData().getUrl() + "&token=" + UserSession.getToken(context));
                            intent.putExtra("NEWS_ID", item.getId());
                            // The transition starts from the tapped view v, which is why onClick
                            // declares it final for use inside this callback.
                            ActivityTransition.startActivityWithPivot(context, intent, v);
                        }
                    }
                }
            });
        }
    }
}
