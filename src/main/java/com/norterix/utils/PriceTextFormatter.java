/*
 * Formats prices to two decimals and builds styled text for TextViews: a colour with
 * strikethrough, two colours, or a relative size on the leading characters and the decimal part. A
 * lazily created singleton holds the DecimalFormat instances, so all callers share one formatter.
 * Each span method builds a fresh SpannableStringBuilder and applies spans by character offset.
 * Where a view is given, it also sets the result as that view's text.
 */
package com.norterix.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Description :实现各种格式化 TextView文本的工具类。
 */
public class PriceTextFormatter {
    private static PriceTextFormatter instance;

    private DecimalFormat priceFormat2 = new DecimalFormat("0.00");
    private DecimalFormat priceFormat1 = new DecimalFormat("0.0");

    /**
     * Double-checked locking creates the instance only on the first call.
     */
    public static PriceTextFormatter getInstance() {
        if (instance == null) {
            synchronized (PriceTextFormatter.class) {
                if (instance == null) {
                    instance = new PriceTextFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * 格式化价格为0.00格式。不足两位(包括等于0)的。补位。
     */
    public String formatPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            // The string must parse as a number, otherwise Double.valueOf throws
            // NumberFormatException. For example, "3.5" becomes "3.50".
            return priceFormat2.format(Double.valueOf(price)).trim();
        }
        // Null or empty input yields "0.00" instead of throwing.
        return priceFormat2.format(0.00);
    }

    /**
     * 格式化价格为0.00格式。不足两位(包括等于0)的。补位。
     */
    public String formatPrice(double price) {
        // Rounds to two places and pads with zeros: 3 becomes "3.00" and 0.5 becomes "0.50".
        // Separators follow the default locale, because DecimalFormat(String) uses it.
        return priceFormat2.format(price).trim();
    }

    /**
     * 创建一个后半段带删除线的TextView文本
     *
     * @param tv        要设置文本的TextView，可为null
     * @param sourt     前半段文本
     * @param newstr    拼接在后面并带删除线的文本
     * @param textcolor 整段文本的颜色
     */
    public SpannableStringBuilder setStrikethroughText(TextView tv, CharSequence sourt, CharSequence newstr, int textcolor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(sourt);
        builder.append(newstr);
        int startlen = sourt.length();
        int newcharlen = newstr.length();
        // With "¥10 " and "¥20", the lengths 4 and 3 give colour over 0..7 and strikethrough over
        // 4..7 only.
        builder.setSpan(new ForegroundColorSpan(textcolor), 0, startlen + newcharlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StrikethroughSpan(), startlen, startlen + newcharlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (tv != null) tv.setText(builder);
        return builder;
    }

    public SpannableStringBuilder toSpannable(CharSequence str) {
        return new SpannableStringBuilder(str);

    }

    //设置两种颜色的文本
    public SpannableStringBuilder setTwoColorText(TextView tv, CharSequence sourt, int sourtTextColor, CharSequence newstr, int newTextColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(sourt);
        builder.append(newstr);
        int startlen = sourt.length();
        int newcharlen = newstr.length();
        // The two colour ranges meet at the end of sourt, so together they cover the whole text
        // without overlapping.
        builder.setSpan(new ForegroundColorSpan(sourtTextColor), 0, startlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(newTextColor), startlen, startlen + newcharlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tv != null) tv.setText(builder);
        return builder;
    }

    /**
     * 将开头start个字符及小数点起的部分按px设置相对大小
     */
    public void setRelativeSizeText(TextView tv, CharSequence str, float px, int start) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);
        //设置开头部分
        builder.setSpan(new RelativeSizeSpan(px), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置小数点及后面的作为尾数
        int index = str.toString().indexOf(".");
        // For "12.50" with start 1, the spans cover "1" and ".50", leaving "2" at normal size. A
        // dot at index 0, or no dot at all, adds no second span.
        if (index > 0) {
            builder.setSpan(new RelativeSizeSpan(px), index, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
    }
}
