/*
 * Shows a user avatar with an optional small verification badge over its corner, in a
 * local-resource, remote-URL or recommendation style. Construction inflates layout_common_user_img
 * into this RelativeLayout and overrides the avatar and badge sizes when XML gives them. Each
 * setter loads the avatar through ImageLoader2, then picks the badge from a vip type string: "0"
 * and "1" select the two badge icons, and any other non-empty value hides it. setImageAndVipLink
 * can also make the whole view open the user center screen for a given user id.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;

/**
 * 用户头像显示控件
 */
public class CommonUserImageView extends RelativeLayout {
    /**
     * Platform attributes that are not sizes; the constructors read the sizes from
     * R.styleable.CommonUserImageView.
     */
    private static final int[] ATTRS = {android.R.attr.screenSize
            , android.R.attr.textColor};
    private Context context;
    private ImageView userImage;
    private ImageView vipImage;
    /**
     * Pixel sizes from XML. A value of 0 means the view keeps the size the inflated layout gives
     * it.
     */
    private int avatarSize;
    private int vipSize;

    public CommonUserImageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CommonUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, avatarSize,
                metrics);
        vipSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vipSize,
                metrics);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonUserImageView);
        // When the attribute is absent the size stays 0, and initViews then leaves that view's
        // layout params alone.
        avatarSize = a.getDimensionPixelSize(0, avatarSize);
        vipSize = a.getDimensionPixelSize(1, vipSize);
        // initViews reads avatarSize and vipSize, so it must run after both are read from the
        // TypedArray.
        initViews();
        a.recycle();
    }

    public CommonUserImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, avatarSize,
                metrics);
        vipSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vipSize,
                metrics);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonUserImageView);
        avatarSize = a.getDimensionPixelSize(0, avatarSize);
        vipSize = a.getDimensionPixelSize(1, vipSize);
        initViews();
        a.recycle();
    }

    private void initViews() {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.layout_common_user_img, this);
        userImage = (ImageView) findViewById(R.id.user_img_iv);
        vipImage = (ImageView) findViewById(R.id.vip_img_iv);

        // The avatar is centered in a square of avatarSize pixels.
        if (avatarSize != 0) {
            LayoutParams userParams = new LayoutParams(avatarSize, avatarSize);
            userParams.addRule(CENTER_IN_PARENT);
            userImage.setLayoutParams(userParams);
        }

        // The badge is pinned to the bottom right corner, with a left margin of minus 14 dp
        // converted to pixels.
        if (vipSize != 0) {
            LayoutParams vipParams = new LayoutParams(vipSize, vipSize);
            vipParams.addRule(ALIGN_PARENT_BOTTOM);
            vipParams.addRule(ALIGN_PARENT_RIGHT);
            vipParams.leftMargin = -DensityUtils.dp2px(context, 14.0F);
            vipImage.setLayoutParams(vipParams);
        }
    }

    /**
     * 显示使用本地图片模式
     */
    public void setLocalImage(int imgRes, String userVip) {
        // The badge is hidden and cleared before the type check, so an empty type leaves no badge
        // from earlier data on a reused view.
        ImageLoader2.loadResource(context,imgRes, userImage);
        vipImage.setVisibility(View.GONE);
        vipImage.setImageResource(0);
        // Example: userVip "1" shows ic_small_bv and "2" hides the badge. invalidate is skipped
        // when userVip is empty.
        if (!StringUtils.isEmpty(userVip)) {
            if (userVip.equals("0")) {  //使用黄V
                vipImage.setImageResource(R.mipmap.ic_small_yv);
                vipImage.setVisibility(VISIBLE);
            } else if (userVip.equals("1")) { //使用蓝V
                vipImage.setImageResource(R.mipmap.ic_small_bv);
                vipImage.setVisibility(VISIBLE);
            } else { //不使用V
                vipImage.setVisibility(GONE);
            }
            invalidate();
        }
    }

    /**
     * 显示使用网络图片模式
     */
    public void setImageAndVip(String imgUrl, String vipType) {
        // Same badge rules as setLocalImage, but the avatar is loaded from a URL.
        ImageLoader2.loadUrl(context, imgUrl, userImage);
        vipImage.setVisibility(View.GONE);
        vipImage.setImageResource(0);
        if (!StringUtils.isEmpty(vipType)) {
            if (vipType.equals("0")) {  //使用黄V
                vipImage.setImageResource(R.mipmap.ic_small_yv);
                vipImage.setVisibility(VISIBLE);
            } else if (vipType.equals("1")) { //使用蓝V
                vipImage.setImageResource(R.mipmap.ic_small_bv);
                vipImage.setVisibility(VISIBLE);
            } else { //不使用V
                vipImage.setVisibility(GONE);
            }
            invalidate();
        }
    }

    /**
     * 显示使用网络图片模式
     */
    public void setImageAndVipLink(String imgUrl, String vipType, final String userId) {
        ImageLoader2.loadUrl(context, imgUrl, userImage);
        vipImage.setVisibility(View.GONE);
        vipImage.setImageResource(0);
        // A reused view drops the link of its earlier data.
        setOnClickListener(null);
        // setOnClickListener turns clickable on even for a null listener, so clickable is cleared
        // after it.
        setClickable(false);
        if (!StringUtils.isEmpty(vipType)) {
            if (vipType.equals("0")) {  //使用黄V
                vipImage.setImageResource(R.mipmap.ic_small_yv);
                vipImage.setVisibility(VISIBLE);
            } else if (vipType.equals("1")) { //使用蓝V
                vipImage.setImageResource(R.mipmap.ic_small_bv);
                vipImage.setVisibility(VISIBLE);
            } else { //不使用V
                vipImage.setVisibility(GONE);
            }
            if (StringUtils.isNotEmpty(userId)) {
                // The click listener is set only when both vipType and userId are non-empty.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserCenterPagerActivity.class);
                        Bundle bundle = new Bundle();
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        bundle.putString("other_user_id", userId);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 显示推荐英才模式
     */
    public void setRecommendImage(String imgUrl, String vipType, String recommendFlag) {
        // Background, badge image and padding are reset first so a reused view keeps no frame from
        // earlier data. The padding is 6 raw pixels on each side.
        userImage.setBackgroundResource(0);
        vipImage.setImageResource(0);
        userImage.setPadding(6, 6, 6, 6);
        // recommendFlag must not be null, since equals is called on it. Only "1" draws the
        // bg_rec_seaer_1 frame behind the avatar.
        if (recommendFlag.equals("1")) {//标识将其头像设置为第一个头像
            userImage.setBackgroundResource(R.mipmap.bg_rec_seaer_1);
        }
        ImageLoader2.loadUrl(context, imgUrl, userImage);
        // Here the badge is made visible before the type check and hidden again for types other
        // than "0" and "1".
        if (!StringUtils.isEmpty(vipType)) {
            vipImage.setVisibility(VISIBLE);
            if (vipType.equals("0")) {  //使用黄V
                vipImage.setImageResource(R.mipmap.ic_small_yv);
            } else if (vipType.equals("1")) { //使用蓝V
                vipImage.setImageResource(R.mipmap.ic_small_bv);
            } else { //不使用V
                vipImage.setVisibility(GONE);
            }
        }
    }
}
