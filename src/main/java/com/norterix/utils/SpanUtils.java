/*
 * Builds styled text for text views. One method puts an inserted string in place of "@" and
 * colours the first insertion; the other sets an absolute text size on the first occurrence of a
 * target substring. colorText and resizeText only forward to these two.
 */
package com.norterix.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 局部字体设置工具类
 */
public class SpanUtils {

    /**
     * 用拼接文字替换"@"，并为其设置颜色
     *
     * @param content       目标文字
     * @param concatContent 拼接文字
     * @param textColor     颜色
     * @return SpannableStringBuilder，content为null时返回null
     */
    public static SpannableStringBuilder buildColoredText(String content, String concatContent,String textColor) {
        if (null == content) {
            return null;
        } else {
            // With no "@" or an empty insert, the text comes back as a plain copy with no span.
            if (!content.contains("@") || TextUtils.isEmpty(concatContent)) {
                return new SpannableStringBuilder().append(content);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The span starts at the first "@", but replace substitutes every "@". For
                // example, "共@件，@元" with "12" becomes "共12件，12元", and only indices 1 to 3, the
                // first "12", are coloured.
                int targetStart=content.indexOf("@");
                int targetEnd=targetStart+concatContent.length();
                builder.append(content.replace("@", concatContent));
                ForegroundColorSpan foregroundColorSpan;
                try {
                    // A null or unparseable colour string falls back to "#FF6353" instead of
                    // failing.
                    foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(textColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6353"));
                }
                // SPAN_EXCLUSIVE_INCLUSIVE makes text typed right after the coloured part take the
                // colour too.
                builder.setSpan(foregroundColorSpan, targetStart, targetEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                return builder;
            }
        }
    }

    /**
     * 局部设置字体大小
     *
     * @param content textView content
     * @param target  需要设置大小的文字
     * @param size    字体大小
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder buildSizedText(String content, String target, int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //目标内容在content里面的下标位置
        int targetStart=content.indexOf(target);
        // The target must occur in content. For "合计¥99" with target "¥99", the span covers indices
        // 2 to 5, and only the first occurrence is sized.
        int targetEnd=targetStart+target.length();
        builder.append(content);
        // AbsoluteSizeSpan(int) takes the size in pixels, not sp.
        builder.setSpan(new AbsoluteSizeSpan(size), targetStart, targetEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /** Same as buildColoredText. */
    public static SpannableStringBuilder colorText(String content, String concatContent, String textColor) {
        return buildColoredText(content, concatContent, textColor);
    }

    /** Same as buildSizedText. */
    public static SpannableStringBuilder resizeText(String content, String target, int size) {
        return buildSizedText(content, target, size);
    }

}
