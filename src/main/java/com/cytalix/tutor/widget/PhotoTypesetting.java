/*
 * Lays out one or two images from URLs as vertically stacked ImageViews, sized from the screen
 * width and loaded through ImageLoader2; any other URL count adds nothing.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;

public class PhotoTypesetting extends LinearLayout {
    private Context viewContext;
    private String[] imageUrls;
    private ImageView photoView1,photoView2,photoView3,photoView4,photoView5,photoView6,photoView7,photoView8,photoView9;
    private String[] photoUrls;


    public PhotoTypesetting(Context context) {
        super(context);
    }

    public PhotoTypesetting(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTypesetting(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Expects a non-null array. One URL gives an image the full screen width with a 332:750
     * height, for example 1080 by 478 px. Two URLs give two images of half that size, 540 by 239
     * px, which the vertical orientation stacks. New views are appended after any children already
     * present.
     */
    public void setPhotos(Context context,String[] urls){
         viewContext=context;
         imageUrls = urls;
        this.setOrientation(VERTICAL);
        int imagewidth = DensityUtils.getScreenWidth(context);//图片的宽设定为屏幕宽度
        int count = imageUrls.length;
       if (count == 1){
           //一张图片
           ImageView imageView = new ImageView(context);
           // Multiplies before dividing in integer math, so 1080 * 332 / 750 gives 478.
           LayoutParams lp = new LayoutParams(imagewidth, imagewidth*332/750);
           imageView.setLayoutParams(lp);
           ImageLoader2.loadImage(context, urls[0], imageView);
           this.addView(imageView);
       }else if(count == 2){
           //两张图片
           ImageView imageView = new ImageView(context);
           // Halves the already-rounded full height, so 478 / 2 gives 239.
           LayoutParams lp = new LayoutParams(imagewidth/2, imagewidth*332/750/2);
           imageView.setLayoutParams(lp);
           ImageLoader2.loadImage(context,urls[0],imageView);
           this.addView(imageView);

           ImageView imageView1 = new ImageView(context);
           LayoutParams lp1 = new LayoutParams(imagewidth / 2, imagewidth * 332 / 750 / 2);
           imageView1.setLayoutParams(lp);
           ImageLoader2.loadImage(context, urls[1], imageView1);
           this.addView(imageView1);

       }
    }
}
