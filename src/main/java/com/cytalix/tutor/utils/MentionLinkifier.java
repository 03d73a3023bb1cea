/*
 * Turns rich text into tappable text for a TextView. URLs, 11-digit numbers, #topic# tags,
 * landline-style numbers and @nickname mentions each get a LinkClickSpan built with the link color
 * and listener. buildLinkedText finds links on one copy of the text and places spans on a second
 * copy. setLinkedText shows that second copy and sets SpanLinkMovementMethod to route taps.
 */
package com.cytalix.tutor.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.cytalix.tutor.bean.AtUserBean;

import java.util.List;
import java.util.regex.Pattern;

public class MentionLinkifier {


    /**
     * 识别URL连接,监听点击动作
     */

    public interface OnLinkClickListener {
        /**
         * 点击超链接
         *
         * @param url
         */
        void onLinkClick(String url);
    }

    /**
     * spannableString is used only for matching and offsets. The builder holds the same
     * characters, so those offsets apply to it unchanged.
     */
    private static SpannableStringBuilder buildLinkedText(Context context, Spanned html, List<AtUserBean> moodMentionNames, int linkColor, OnLinkClickListener listener) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(html);
        SpannableString spannableString = new SpannableString(html);
        Pattern http = Pattern.compile("http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]");
        Pattern https = Pattern.compile("https://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]");
        // The pattern is not anchored, so it matches any run of 11 digits, including one inside a
        // longer number.
        Pattern phone = Pattern.compile("\\d{11}");
        Pattern subject = Pattern.compile("#[^#]+#");
        Pattern fixphone = Pattern.compile("\\d{3}-\\d{8}|\\d{4}-\\d{8}");
        // Linkify adds the scheme argument in front of a match that does not already start with
        // it. For example, the digits 12345678901 become the URL "phone12345678901", and the
        // listener receives these prefixed strings.
        Linkify.addLinks(spannableString, http, "http://");
        Linkify.addLinks(spannableString, https, "https://");
        Linkify.addLinks(spannableString, phone, "phone");
        Linkify.addLinks(spannableString, subject, "subject");
        Linkify.addLinks(spannableString, fixphone, "fixphone");

        // 用自定义的可点击span替换识别出的URLSpan
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            LinkClickSpan customSpan = new LinkClickSpan(context, span.getURL(), linkColor, listener);
            spannableStringBuilder.setSpan(customSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only the first occurrence of each "@nickname" gets a span. end is start plus the
        // nickname length plus one for "@", so "@Tom" at offset 5 spans 5 to 9. The listener
        // receives the "@nickname" text itself.
        for (AtUserBean mood : moodMentionNames) {
            if (spannableString.toString().contains("@" + mood.getNickName())) {
                int start = spannableString.toString().indexOf("@" + mood.getNickName());
                int end = spannableString.toString().indexOf("@" + mood.getNickName()) + mood.getNickName().length() + 1;
                LinkClickSpan customSpan = new LinkClickSpan(context, "@" + mood.getNickName(), linkColor, listener);
                spannableStringBuilder.setSpan(customSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableStringBuilder;
    }

    public static void setLinkedText(Spanned html, TextView textView, List<AtUserBean> moodMentionNames, int linkColor, OnLinkClickListener listener) {
        SpannableStringBuilder spannable = buildLinkedText(textView.getContext(), html, moodMentionNames, linkColor, listener);
        textView.setText(spannable);
        /* 使用自定义的MovementMethod分发span的点击事件*/
        textView.setMovementMethod(new SpanLinkMovementMethod());
    }
}
