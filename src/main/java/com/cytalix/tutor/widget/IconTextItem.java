/*
 * Holds the text and optional drawable for one list entry, built either from resource IDs or from
 * supplied values.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconTextItem {

    public CharSequence text;
    public Drawable icon;

    public IconTextItem(Context context, int textResId, int drawableResId) {
        this.text = context.getResources().getText(textResId);
        this.icon = context.getResources().getDrawable(drawableResId);
    }

    public IconTextItem(Context context, CharSequence title, int drawableResId) {
        this.text = title;
        this.icon = context.getResources().getDrawable(drawableResId);
    }

    public IconTextItem(Drawable icon, CharSequence title) {
        this.icon = icon;
        this.text = title;
    }

    /**
     * Text-only item; icon stays null, so code that reads icon must handle null.
     */
    public IconTextItem(CharSequence text) {
        this.icon = null;
        this.text = text;
    }

    /**
     * Only the text is replaced; the icon is left as it is.
     */
    public void setText(CharSequence text) {
        this.text = text;
        if (text.equals("赞")) {

        } else if (text.equals("取消")) {

        }
    }

}
