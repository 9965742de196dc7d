/*
 * Three overloads turn prices into display strings. The String and Float versions give two fixed
 * decimals through DecimalFormat("0.00") and return "0.00" for empty or null input and zero; the
 * primitive float version strips trailing zeros instead.
 */
package com.norterix.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class PriceFormatter {
    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
            return price;
        }
        if (price.equals("0.00")){
            return "0.00";
        }
        // A non-numeric string makes parseDouble throw NumberFormatException to the caller; "3.5"
        // gives "3.50".
        double v = Double.parseDouble(price);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        price = decimalFormat.format(v);
        return price;
    }
    public static String formatPrice(Float price) {
        if (price == null) {
            return "0.00";
        }
        if (Float.compare(price, 0) == 0) {
            return "0.00";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(price);
    }
    public static String formatPrice(float price) {
        if (Float.compare(price, 0) == 0) {
            return "0.00";
        }
        String value=String.valueOf(price);
        if(value.indexOf(".")>0){
            // For example, 3.0f gives "3.0", then "3.", then "3"; 12.5f stays "12.5".
            value = value.replaceAll("0+?$", "");//去掉多余的0
            value = value.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return value;
    }
}
