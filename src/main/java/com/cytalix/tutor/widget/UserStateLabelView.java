/*
 * Small centred text badge with 10 sp theme-colored text and 3 dp by 1 dp padding. setOtherState
 * shows whatever text it is given, while setState maps a state code to a label. Both hide the view
 * when there is nothing to show.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;

import com.cytalix.tutor.R;
import com.brabevel.common.utils.StringUtils;

public class UserStateLabelView extends AppCompatTextView {
    private Context context;
    private int textColorRes;

    public UserStateLabelView(Context context) {
        super(context);
        // Set before init in every constructor, because init reads it.
        textColorRes = R.color.theme_color;
        this.context = context;

        init();
    }

    public UserStateLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textColorRes = R.color.theme_color;
        this.context = context;

        init();
    }

    public UserStateLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColorRes = R.color.theme_color;
        this.context = context;

        init();
    }

    private void init() {
        setTextColor(ContextCompat.getColor(context,textColorRes));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // At density 2 this gives 6 px of horizontal and 2 px of vertical padding.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        setPadding(px,py,px,py);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
    }

    /**
     * Null or empty input hides the view; any other text is shown with the stroked background.
     */
    public void setOtherState(String userState){
        if (StringUtils.isEmpty(userState)){
            this.setVisibility(GONE);
        }else{
            setBackgroundResource(R.drawable.bg_blue_stroke);
            setText(userState);
            this.setVisibility(StringUtils.isNotEmpty(getText().toString()) ? VISIBLE : GONE);
        }
    }

    /**
     * Only code 0 produces visible text. Code 3 and every other code set empty text, which hides
     * the view, so setState("3") leaves it GONE.
     */
    public void setState(String userState){
        if (StringUtils.isEmpty(userState)){
            this.setVisibility(GONE);
        }else{
            setBackgroundResource(R.drawable.bg_blue_stroke);
            if (userState.equals("0")){     //状态 0 表示是想留学
                setText("想留学");
            }else if (userState.equals("3")){
                setText("");
            }else {
                setText("");
            }
            // Visibility follows the text just set rather than the input, so the background set
            // above is hidden along with it.
            this.setVisibility(StringUtils.isNotEmpty(getText().toString()) ? VISIBLE : GONE);
        }

    }
}
