package com.cytalix.tutor.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a chat message: drawn in the given colour without underline, shaded while pressed,
 * and handing its url to the listener when tapped.
 */
public class LinkClickSpan extends ClickableSpan {
    private final String url;
    private final int color;
    private final MentionLinkifier.OnLinkClickListener listener;
    private boolean pressed;

    public LinkClickSpan(Context context, String url, int colorRes, MentionLinkifier.OnLinkClickListener listener) {
        this.url = url;
        this.color = ContextCompat.getColor(context, colorRes);
        this.listener = listener;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
        ds.bgColor = pressed ? 0x33000000 : Color.TRANSPARENT;
    }
}
