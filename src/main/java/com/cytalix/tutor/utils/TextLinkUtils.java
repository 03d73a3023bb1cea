package com.cytalix.tutor.utils;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

public class TextLinkUtils {

    /**
     * Makes the web addresses in a comment clickable (URLSpans that open the address); the rest
     * of the text is kept as is. Null gives an empty builder.
     */
    public static SpannableStringBuilder linkify(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Linkify.addLinks(builder, Linkify.WEB_URLS);
        return builder;
    }
}
