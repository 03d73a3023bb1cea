/*
 * Builds a centred confirm-style dialog from values stored by setters, and applies them all in one
 * pass when the dialog is created. Callers set the title, message, button texts, colors, sizes and
 * an icon first. onCreate then inflates the layout, and setupDialog copies each non-empty or
 * non-zero value onto its view; anything left unset keeps the layout's default. Because
 * setupDialog runs only from onCreate, setter calls made after creation have no visible effect.
 * Button clicks dismiss the dialog unless a listener is supplied, and the button setup decides
 * whether back and outside taps close it.
 */
package com.cytalix.tutor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;

public class CommonDialog extends Dialog {
    private String title;
    private SpannableString spannableTitle;
    private String message;
    private String positiveText;
    private String negativeText;
    private boolean singleButton;
    private boolean hideButtons;
    private Drawable icon;
    /**
     * 0 puts the icon left, 1 top, 2 right, and 3 bottom with the title text centred; any other
     * value attaches no drawable.
     */
    private int iconGravity;
    private int iconPadding;
    /**
     * Drawable resource for the left side of the title; 0 means none. An icon given through
     * setIcon is applied later and replaces it.
     */
    private int iconRes;
    private Context context;

    /**
     * Color resource IDs, resolved through ContextCompat.getColor; 0 keeps the layout's color.
     */
    private int positiveBgColor;
    private int negativeBgColor;

    private int positiveTextColor;
    private int negativeTextColor;

    /**
     * Sizes in sp; 0 keeps the layout's size.
     */
    private int titleSize;
    private int messageSize;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private LinearLayout buttonLayout;

    private boolean blockBackKey;

    /**
     * The context is kept because setupDialog inflates the layout and resolves resources with it.
     */
    public CommonDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    /**
     * Every value is read once here, so all setters must have run before the dialog is first
     * created.
     */
    private void setupDialog(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        setContentView(contentView);
        // Provisional; the final outside-touch behaviour is set at the end from blockBackKey.
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // The width is 80% of the screen width, so a 1080 px screen gives 864 px; the layout
        // decides the height.
        int screenWidth = (int) (DensityUtils.getScreenWidth(context)*0.8);
        params.width = screenWidth;

        dialogWindow.setAttributes(params);

        buttonLayout = (LinearLayout) contentView.findViewById(R.id.btn_layout);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        messageView = (TextView) contentView.findViewById(R.id.content_tv);
        positiveButton = (TextView) contentView.findViewById(R.id.pos_btn);
        negativeButton = (TextView) contentView.findViewById(R.id.neg_btn);

        // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
        // first; the padding is 3 dp.
        if (iconRes != 0){
            Drawable drawable = ContextCompat.getDrawable(context, iconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
            titleView.setCompoundDrawablePadding(DensityUtils.dip2px(context,3));
        }

        // Plain title text comes first and the spannable is appended after it. With only a
        // spannable, the text is cleared so the append starts from empty. With neither, the title
        // row is hidden.
        if (StringUtils.isNotEmpty(title) || spannableTitle != null){
            if (StringUtils.isNotEmpty(title))
                titleView.setText(title + "");
            if (spannableTitle != null) {
                if (StringUtils.isEmpty(title))
                    titleView.setText("");
                titleView.append(spannableTitle);
            }
        }
        else
            titleView.setVisibility(View.GONE);

        // An empty or null message hides the message view.
        if (StringUtils.isNotEmpty(message))
            messageView.setText(message);
        else
            messageView.setVisibility(View.GONE);

        if (titleSize != 0)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleSize);

        if (messageSize != 0)
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);

        if (positiveTextColor != 0){
            positiveButton.setTextColor(ContextCompat.getColor(context,positiveTextColor));
        }

        if (negativeTextColor != 0){
            negativeButton.setTextColor(ContextCompat.getColor(context,negativeTextColor));
        }

        // Single-button mode hides the negative button and the center_line view.
        if (singleButton){
            negativeButton.setVisibility(View.GONE);
            contentView.findViewById(R.id.center_line).setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(positiveText))
            positiveButton.setText(positiveText);

        if (StringUtils.isNotEmpty(negativeText))
            negativeButton.setText(negativeText);

        if (positiveBgColor != 0)
            positiveButton.setBackgroundColor(ContextCompat.getColor(context,positiveBgColor));

        if (negativeBgColor != 0)
            negativeButton.setBackgroundColor(ContextCompat.getColor(context,negativeBgColor));

        // This runs after the iconRes step, so a set icon replaces that left drawable. The padding
        // is applied even when iconGravity matches no case.
        if (icon != null){
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            switch (iconGravity){
                case 0:
                    titleView.setCompoundDrawables(icon, null, null, null);
                    break;
                case 1:
                    titleView.setCompoundDrawables(null, icon, null, null);
                    break;
                case 2:
                    titleView.setCompoundDrawables(null, null, icon, null);
                    break;
                case 3:
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setCompoundDrawables(null, null, null, icon);
                    break;

                default:
                    break;
            }
            titleView.setCompoundDrawablePadding(iconPadding);
        }

        // A supplied listener replaces the default one, so on that click the dialog stays open
        // unless the listener dismisses it.
        if (positiveListener != null){
            positiveButton.setOnClickListener(positiveListener);
        }else {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (negativeListener != null){
            negativeButton.setOnClickListener(negativeListener);
        }else {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // This overwrites any earlier setBlockBackKey call. The result is false only when
        // singleButton is true and both button texts are empty. For example, a two-button dialog
        // always blocks, while a single button with default text lets back and outside taps cancel
        // it.
        setBlockBackKey(!singleButton || StringUtils.isNotEmpty(positiveText) || StringUtils.isNotEmpty(negativeText));

        // Hiding the buttons leaves the back-key decision above unchanged, so such a dialog can
        // still block back.
        if (hideButtons){
            buttonLayout.setVisibility(View.GONE);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Returning true consumes the back key so the dialog stays open; other keys pass on.
        if (blockBackKey) {
            setCanceledOnTouchOutside(false);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }else {
            setCanceledOnTouchOutside(true);
        }
    }


    public SpannableString getSpannableTitle() {
        return spannableTitle;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * This takes effect only if called before onCreate, since setupDialog reads the context then.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSpannableTitle(SpannableString spannableTitle) {
        this.spannableTitle = spannableTitle;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
    }

    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    /**
     * After creation, this reflects the value computed in setupDialog.
     */
    public boolean isBlockBackKey() {
        return blockBackKey;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * setupDialog recomputes this value, so anything set here before creation is replaced.
     */
    public void setBlockBackKey(boolean blockBackKey) {
        this.blockBackKey = blockBackKey;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public void setPositiveBgColor(int positiveBgColor) {
        this.positiveBgColor = positiveBgColor;
    }

    public void setNegativeBgColor(int negativeBgColor) {
        this.negativeBgColor = negativeBgColor;
    }

    public void setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
    }

    public void setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
    }

    public void setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
    }

    /**
     * A Dialog's onCreate runs once per instance, so the views are built only once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDialog();
    }
}
