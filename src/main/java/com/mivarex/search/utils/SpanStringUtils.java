package com.mivarex.search.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivarex.search.R;

public class SpanStringUtils {

    /**
     * The consent text (the string resource textResId, or R.string.protocol_privacy_policy_text
     * when it is 0) with its first part between [ and ] linked to BS_SETTINGS_PROTOCOL and its
     * second to BS_SETTINGS_POLICY. The brackets are dropped; the links open in a browser.
     */
    public static SpannableStringBuilder clickProtoPolicySpan(Context context, int textResId) {
        String text = context.getString(textResId != 0 ? textResId : R.string.protocol_privacy_policy_text);
        String[] urls = {Constants.BS_SETTINGS_PROTOCOL, Constants.BS_SETTINGS_POLICY};
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int from = 0;
        for (final String url : urls) {
            int start = builder.toString().indexOf('[', from);
            int end = start < 0 ? -1 : builder.toString().indexOf(']', start);
            if (end < 0) {
                break;
            }
            builder.delete(end, end + 1);
            builder.delete(start, start + 1);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Helper.startActivityInDefaultOrder(widget.getContext(),
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end - 1;
        }
        return builder;
    }
}
