/*
 * range, size and color only store values; build applies them to one SpannableString, and only
 * where range found text.
 */
package com.daltedex.smartdialer.backpageretain;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text with one part in another size (sp) and colour:
 * SpanText.of("打款金额 5 元").range("5").size(32).color("#FF5A36").build().
 */
public class SpanText {
    private final String mText;
    private int mStart;
    private int mEnd;
    private int mSize;
    private String mColor;

    private SpanText(String text) {
        mText = text;
    }

    public static SpanText of(String text) {
        return new SpanText(text);
    }

    public SpanText range(String part) {
        // For "打款金额 5 元" and "5", start is 5 and end is 6, while a missing part leaves both at 0.
        mStart = Math.max(mText.indexOf(part), 0);
        mEnd = mText.contains(part) ? mStart + part.length() : 0;
        return this;
    }

    public SpanText size(int sp) {
        mSize = sp;
        return this;
    }

    public SpanText color(String color) {
        mColor = color;
        return this;
    }

    public CharSequence build() {
        SpannableString text = new SpannableString(mText);
        // An empty or missing part gives an empty range, so no span is set. The size applies only
        // when positive and is in sp, and the colour must parse or parseColor throws.
        if (mEnd > mStart) {
            if (mSize > 0) text.setSpan(new AbsoluteSizeSpan(mSize, true), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mColor != null) text.setSpan(new ForegroundColorSpan(Color.parseColor(mColor)), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
