/*
 * Builds a white title bar entirely in code: a back text button at the left, a centred title that
 * is either text or an image, a right-side row holding a text button and two image buttons, and a
 * bottom line. The right-side views start hidden, and setRightButton, setRightLastButton,
 * setRightText and setRightImage each make their view visible as they fill it. The back button
 * calls onBackPressed when the bar's context is an Activity until setBackBtnListener replaces that
 * listener. onMeasure pins any height that is not exact to the 48 dp minimum set here.
 */
package com.brabevel.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.common.R;

/**
 * Title bar: back button on the left, title text or image in the middle, and on the right a
 * text button and two image buttons. The back button calls the activity's onBackPressed until
 * another listener is set.
 */
public class HeadBar extends RelativeLayout {
    private final TextView backBtn;
    private final TextView titleView;
    private final ImageView titleImage;
    private final TextView rightText;
    private final ImageView rightSecondButton;
    private final ImageView rightButton;
    private final View bottomLine;

    public HeadBar(Context context) {
        this(context, null);
    }

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0 pad is 24 px and the minimum height 96 px; the int cast drops fractional
        // pixels.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(Color.WHITE);

        backBtn = new TextView(context);
        // Fixed ids let other code find the back and right views with findViewById.
        backBtn.setId(R.id.back_btn);
        backBtn.setGravity(Gravity.CENTER_VERTICAL);
        backBtn.setPadding(pad, 0, pad, 0);
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        backBtn.setText("返回");
        backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_back_arrow, 0, 0, 0);
        // Only a context that is itself an Activity triggers onBackPressed; with any other context
        // the tap does nothing.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // Full bar height and aligned left, so the whole left edge of the bar is tappable.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backBtn, backParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        titleView.setMaxWidth((int) (200 * density));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar regardless of the side views; the single line and 200 dp
        // maximum width keep its size bounded.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        titleImage = new ImageView(context);
        titleImage.setVisibility(GONE);
        // Takes the same centred spot as the title text; setTitle and setTitleImg keep only one of
        // the two visible.
        addView(titleImage, new LayoutParams(titleParams));

        // Children are added as text, second image, image, so rightButton ends up at the far right
        // edge.
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(pad, 0, pad, 0);
        rightText.setVisibility(GONE);
        rightText.setId(R.id.right_btn);
        rightSecondButton = new ImageView(context);
        rightSecondButton.setPadding(pad, 0, pad, 0);
        rightSecondButton.setVisibility(GONE);
        rightButton = new ImageView(context);
        rightButton.setPadding(pad, 0, pad, 0);
        rightButton.setVisibility(GONE);
        rightButton.setId(R.id.right_image);
        right.addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        right.addView(rightSecondButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        right.addView(rightButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xffdddddd);
        // One pixel high, not one dp, on the bar's bottom edge.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);
    }

    /**
     * Wrapped, the bar keeps its own height instead of taking all the room its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST or UNSPECIFIED height the bar becomes exactly its 48 dp minimum; an exact
        // height from the parent is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The style for a bar laid over a picture: no background and no bottom line.
     */
    public void initStyle() {
        // Leaves the title and buttons as they are, so their colours must suit the picture behind.
        setBackgroundColor(Color.TRANSPARENT);
        bottomLine.setVisibility(GONE);
    }

    /**
     * Switches the centre to text and hides the title image; setTitleImg does the reverse.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        titleImage.setVisibility(GONE);
    }

    public void setTitleImg(int resId) {
        titleImage.setImageResource(resId);
        titleImage.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * The listener is on the bar itself; taps on child views that have their own listeners go to
     * those instead.
     */
    public void setBarClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setBottomLineShow(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackBtnVisibility(boolean visible) {
        backBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Replaces the default onBackPressed listener set in the constructor.
     */
    public void setBackBtnListener(OnClickListener listener) {
        backBtn.setOnClickListener(listener);
    }

    public void setBackBtnText(String text) {
        backBtn.setText(text);
    }

    /**
     * Back button with text, a text colour resource, an icon resource and paddingDp of space
     * between icon and text.
     */
    public void setBackButton(String text, int colorRes, int iconRes, int paddingDp) {
        backBtn.setText(text);
        backBtn.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        backBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // Converts dp to pixels; paddingDp 4 at density 3.0 gives 12 px.
        backBtn.setCompoundDrawablePadding((int) (paddingDp * getResources().getDisplayMetrics().density));
    }

    public void setRightButton(int resId, OnClickListener listener) {
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * Same as setRightButton.
     */
    public void setRightIcon(int resId, OnClickListener listener) {
        setRightButton(resId, listener);
    }

    /**
     * Fills the image button that sits just left of rightButton.
     */
    public void setRightLastButton(int resId, OnClickListener listener) {
        rightSecondButton.setImageResource(resId);
        rightSecondButton.setOnClickListener(listener);
        rightSecondButton.setVisibility(VISIBLE);
    }

    /**
     * The first pair goes to the inner button, the second to the outermost one.
     */
    public void setRightDoubleButton(int resId, OnClickListener listener, int resId1, OnClickListener listener1) {
        setRightLastButton(resId, listener);
        setRightButton(resId1, listener1);
    }

    public void setRightBtnBg(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    /**
     * Takes a View constant such as VISIBLE or GONE rather than a boolean.
     */
    public void setRightBtnVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public TextView getRightTextBtn() {
        return rightText;
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextAction(String text, OnClickListener listener) {
        setRightText(text);
        rightText.setOnClickListener(listener);
    }

    /**
     * The icon is drawn left of the text, then the text and listener are set and the view shown.
     */
    public void setRightTextWithIcon(Context context, Drawable icon, String text, OnClickListener listener) {
        rightText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setRightTextAction(text, listener);
    }

    /**
     * Loads the drawable from the given context before taking setRightTextWithIcon's path.
     */
    public void setRightTextWithIconRes(Context context, int iconRes, String text, OnClickListener listener) {
        setRightTextWithIcon(context, ContextCompat.getDrawable(context, iconRes), text, listener);
    }

    public void setRightTextBackground(Context context, Drawable background) {
        rightText.setBackground(background);
    }

    public void setRightImage(Context context, Drawable image) {
        // Replaces any left icon on the text button and shows it, leaving its text as it is.
        rightText.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        rightText.setVisibility(VISIBLE);
    }
}
