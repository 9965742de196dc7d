/*
 * Formats price text for TextViews. It produces two-decimal number strings, and
 * SpannableStringBuilders that colour, scale or strike through ranges computed from text lengths.
 * A single lazily created instance holds the DecimalFormat objects. Builders that both take a view
 * and return the builder skip setText when the view is null; the void ones call setText directly.
 * Span ends must stay inside the text, since SpannableStringBuilder.setSpan throws
 * IndexOutOfBoundsException otherwise.
 */
package com.norterix.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import java.text.DecimalFormat;

public class SpanPriceFormatter {

    private static SpanPriceFormatter instance;
    public static SpanPriceFormatter getInstance(){
        // Created on first use; the second null check inside the class lock keeps two threads from
        // both constructing it.
        if(instance == null){
            synchronized (SpanPriceFormatter.class){
                if(instance == null){
                    instance = new SpanPriceFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * A DecimalFormat built from a pattern uses the default locale's symbols, so the separator
     * need not be "."; it rounds half-even by default.
     */
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    /**
     * -字符串 价格保留两位小数
     * @param str
     * @return
     */
    public String formatPrice(String str){
        if(!TextUtils.isEmpty(str)){
            // The text is parsed as a double: "12.5" becomes "12.50". Text that is not a number
            // throws NumberFormatException. Null or empty text gives "0.00".
            return twoDecimalFormat.format(Double.valueOf(str)).trim();
        }else{
            return twoDecimalFormat.format(0.0);
        }
    }

    /**
     * -浮点数 价格保留两位小数
     * @param arg
     * @return
     */
    public String formatDouble(double arg){
        // For example, 3.0 gives "3.00" and 2.5 gives "2.50".
        return twoDecimalFormat.format(arg).trim();
    }

    /**
     * *文本带删除线
     * @param strTip
     * @param strPrice
     * @param color
     * @return
     */
    public SpannableStringBuilder setPriceWithStrike(TextView tv, CharSequence strTip, CharSequence strPrice, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strTip);
        builder.append(strPrice);
        // The colour covers tip and price together; the strike-through covers only the price range
        // that starts at the tip's length.
        builder.setSpan(new ForegroundColorSpan(color), 0, strTip.length() + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StrikethroughSpan(), strTip.length(), strTip.length() + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(tv != null) {
            tv.setText(builder);
        }
        return builder;
    }

    public SpannableStringBuilder toSpannable(CharSequence charSequence){
        return new SpannableStringBuilder(charSequence);
    }

    /**
     * -小数部分缩小
     *
     * @param strPrice
     * @return
     */
    public SpannableStringBuilder toSmallDecimalSpannable(CharSequence strPrice) {
        SpannableStringBuilder builder = null;
        if(TextUtils.isEmpty(strPrice)){
            builder = new SpannableStringBuilder("");
        }else{
            builder = new SpannableStringBuilder(strPrice);
            int pointIndex = strPrice.toString().indexOf(".");
            // The point must follow at least one character, so ".5" or text without a point stays
            // unscaled. For "12.50", ".50" (indices 2 to 5) is shrunk to 80%.
            if(pointIndex > 0){
                builder.setSpan(new RelativeSizeSpan(0.8f), pointIndex, strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * *前后两段不同颜色
     * @param tv
     * @param strTip
     * @param colorTip
     * @param strPrice
     * @param colorPrice
     * @return
     */
    public SpannableStringBuilder setTwoColorText(TextView tv, CharSequence strTip, int colorTip, CharSequence strPrice, int colorPrice) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strTip);
        builder.append(strPrice);
        int length = strTip.length();
        builder.setSpan(new ForegroundColorSpan(colorTip), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tip length is the split point: colorTip applies to [0, length) and colorPrice to
        // [length, length + price length).
        builder.setSpan(new ForegroundColorSpan(colorPrice), length, length + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(tv != null) {
            tv.setText(builder);
        }
        return builder;
    }


    /**
     * *前后两段不同颜色
     * @param tv
     * @param strTip
     * @param strPrice
     * @param tip
     * @param color
     */
    public void setPriceSpans(TextView tv, CharSequence strTip, CharSequence strPrice,CharSequence tip, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strTip);
        builder.append(strPrice);

        // The tip gets the colour, its first character is shrunk to 80% and the rest is enlarged
        // to 120%. This assumes the tip has at least one character, since an empty tip makes the
        // 1.2 span run from 1 to 0.
        builder.setSpan(new ForegroundColorSpan(color), 0, strTip.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new RelativeSizeSpan(1.2f), 1, strTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Price styling starts one character in, so the price's first character keeps the default
        // look. With tip "¥9" and price "¥20", the gray, struck, 80% range is indices 3 to 5
        // ("20"). Prices of two or fewer characters stay plain.
        if (!TextUtils.isEmpty(strPrice)&&strPrice.length() > 2) {
            builder.setSpan(new RelativeSizeSpan(0.8f), strTip.length()+1, strTip.length()+strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //增加划线
            builder.setSpan(new StrikethroughSpan(), strTip.length()+1, strTip.length()+strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new ForegroundColorSpan(Color.LTGRAY), strTip.length()+1, strTip.length()+strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The extra text is appended only when it is longer than three characters. Its first
        // character is skipped by the gray and 80% spans in the same way as the price.
        if (!TextUtils.isEmpty(tip)&&tip.length()>3) {
            builder.append(tip);
            builder.setSpan(new ForegroundColorSpan(Color.LTGRAY), strTip.length()+strPrice.length()+1, strTip.length()+strPrice.length()+tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.8f), strTip.length()+strPrice.length()+1, strTip.length()+strPrice.length()+tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(builder);
    }

    /**
     * *后缀数值缩小
     * @param tv
     * @param strTip
     * @param color
     */
    public void setSuffixSmall(TextView tv, CharSequence strTip, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strTip);

        builder.setSpan(new ForegroundColorSpan(color), 0, strTip.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the last character is shrunk to 60%; an empty text makes the start -1 and setSpan
        // throws.
        builder.setSpan(new RelativeSizeSpan(0.6f), strTip.length() - 1, strTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
    }

    /*****************************价格优惠***********************************/

    /**
     * *末尾若干字符缩放
     *
     * @param tv
     * @param strPrice
     * @param color
     * @param length
     */
    public void setTailRelativeSize(TextView tv, CharSequence strPrice, int color, float size, int length) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strPrice);
        // length counts characters from the end: with "12.50" and length 3, ".50" is scaled.
        builder.setSpan(new RelativeSizeSpan(size), strPrice.length() - length, strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * *末尾若干字符着色
     *
     * @param tv
     * @param strPrice
     * @param color
     * @param length
     */
    public void setTailColor(TextView tv, CharSequence strPrice, int color, int length) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strPrice);
        builder.setSpan(new ForegroundColorSpan(color), strPrice.length() - length, strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * *前段或后段缩放
     *
     * @param tv
     * @param strTip
     * @param strPrice
     * @param isHead
     */
    public void setRelativeSizeSpan(TextView tv, CharSequence strTip, CharSequence strPrice, float size, boolean isHead) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strTip);
        builder.append(strPrice);

        if (isHead) {
            // isHead chooses which segment is scaled: the tip (0 to tip length) or the price after
            // it.
            builder.setSpan(new RelativeSizeSpan(size), 0, strTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new RelativeSizeSpan(size), strTip.length(), strTip.length() + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
    }

    /**
     * *开头若干字符及小数部分缩放
     *
     * @param tv
     * @param strTip
     * @param size
     * @param length
     */
    public void setRelativeSizeText(TextView tv, CharSequence strTip, float size, int length) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strTip);
        // Scales the first length characters and, separately, everything from the first point
        // onward. With "¥12.50" and length 1, both "¥" and ".50" get the size.
        builder.setSpan(new RelativeSizeSpan(size), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int pointIndex = strTip.toString().indexOf(".");
        if (pointIndex > 0) {
            builder.setSpan(new RelativeSizeSpan(size), pointIndex, strTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
    }

    /**
     * *前后两段不同颜色 左边颜色 右边大字号
     *
     * @param tv
     * @param strTip
     * @param strPrice
     * @param color
     * @return
     */
    public SpannableStringBuilder setColoredLargeText(TextView tv, CharSequence strTip, CharSequence strPrice, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strTip);
        builder.append(strPrice);

        int length = strTip.length();
        // The colour spans the full text, while only the price part is enlarged 1.7 times. For a
        // three-character tip and price "99", the enlargement covers indices 3 to 5.
        builder.setSpan(new ForegroundColorSpan(color), 0, length + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.7f), length, length + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tv != null) {
            tv.setText(builder);
        }
        return builder;
    }

}
