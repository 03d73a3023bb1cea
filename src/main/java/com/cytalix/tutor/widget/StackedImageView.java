/*
 * Lays out circular avatar images that overlap from left to right inside a FrameLayout.
 * readAttributes sets the item size, the visible limit and the image used for the overflow slot.
 * setImages then rebuilds the children from a URL list, offsetting each one by two thirds of the
 * item size. With more URLs than the limit, only the first maxVisible are shown, followed by the
 * overflow image.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytalix.tutor.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;

public class StackedImageView extends FrameLayout {
    /**
     * itemSize is in dp until readAttributes converts it. The one-argument constructor never reads
     * attributes, so it keeps 23 used as pixels and leaves defaultResId at 0.
     */
    private int maxVisible = 3;
    private int itemSize = 23;
    private int defaultResId;
    private Context context;


    public StackedImageView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public StackedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public StackedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        readAttributes(attrs);
    }

    /**
     * Styleable indexes 0, 1 and 2 are read as the count, the pixel size and the resource; the
     * array is recycled even if reading throws.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.stacked_img);
        try {
            maxVisible = array.getInt(0, maxVisible);
            itemSize = array.getDimensionPixelSize(1, DensityUtils.dip2px(context,itemSize));
            defaultResId = R.mipmap.ic_home_people_more;
            defaultResId = array.getResourceId(2, defaultResId);
        } finally {
            array.recycle();
        }
    }

    public void setImages(String[] imgUrls){

        // An empty array returns before removeAllViews, so the previous avatars remain.
        if (imgUrls.length == 0) return;
        removeAllViews();

        // With itemSize 69, margin is 46, so neighbouring avatars overlap by 23 pixels.
        int margin = itemSize*2/3;

        // Children added later draw on top. The overflow image is added first at
        // margin*maxVisible, then URLs from index maxVisible-1 down to 0, so imgUrls[0] sits
        // leftmost and on top. With a limit of 3 and margin 46: overflow at 138, urls[2] at 92,
        // urls[1] at 46, urls[0] at 0.
        if (imgUrls.length > maxVisible){
            //最后一个中显示更多
            LayoutParams moreLayoutParams = new LayoutParams(itemSize, itemSize);
            ImageView moreView = new ImageView(context);
            moreLayoutParams.setMargins(margin*maxVisible, 0, 0, 0);
            moreLayoutParams.gravity = Gravity.NO_GRAVITY;
            moreView.setLayoutParams(moreLayoutParams);
            ImageLoader2.loadImageRes(context,defaultResId, moreView);
            addView(moreView);

            for (int i=0; i<maxVisible; i++){
                LayoutParams layoutParams = new LayoutParams(itemSize, itemSize);
                ImageView imgView = new ImageView(context);
                layoutParams.setMargins(margin*(maxVisible-(i+1)), 0, 0, 0);
                layoutParams.gravity = Gravity.NO_GRAVITY;
                imgView.setPadding(1,1,1,1);
                imgView.setLayoutParams(layoutParams);
                imgView.setBackgroundResource(R.drawable.bg_common_color_circle);
                imgView.setId(i);
                ImageLoader2.loadCircleImage(context,imgUrls[maxVisible - i - 1], imgView);
                addView(imgView);
            }
        }else {
            for (int i=0; i<imgUrls.length; i++){
                LayoutParams layoutParams = new LayoutParams(itemSize, itemSize);
                ImageView imgView = new ImageView(context);
                // Offsets run from margin*(length-1) down to 0, so the leftmost avatar starts
                // at zero. With 2 URLs and margin 46, imgUrls[1] is at 46 and imgUrls[0] at
                // 0.
                layoutParams.setMargins(margin*(imgUrls.length-(i+1)), 0, 0, 0);
                imgView.setLayoutParams(layoutParams);
                imgView.setPadding(1,1,1,1);
                imgView.setBackgroundResource(R.drawable.bg_common_color_circle);

                ImageLoader2.loadCircleImage(context,imgUrls[imgUrls.length - i - 1], imgView);
                addView(imgView);
            }
        }
    }

    /**
     * The new limit is kept for later setImages calls.
     */
    public void setImagesWithMax(String[] imgUrls, int max){
        maxVisible = max;
        setImages(imgUrls);
    }

}
