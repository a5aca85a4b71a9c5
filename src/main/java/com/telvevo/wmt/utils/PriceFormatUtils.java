/*
 * Formats prices as text with exactly two decimals using the pattern "0.00", which keeps at least
 * one integer digit. The String overload returns "0.00" for null or empty text but throws
 * NumberFormatException for text that is not a number.
 */
package com.telvevo.wmt.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class PriceFormatUtils {
    /**
     * 格式化价格保留两位小数
     *
     * @param price 价格字符串
     */
    public static String forMatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0.00";
        }
        // Extra digits are rounded with DecimalFormat's default HALF_EVEN mode. For example,
        // "12.5" becomes "12.50".
        double digit = Double.parseDouble(price);
        DecimalFormat form = new DecimalFormat("0.00");
        return form.format(digit);
    }

    /**
     * 格式化价格保留两位小数
     *
     * @param price 价格
     */
    public static String forMatPrice(float price) {
        DecimalFormat form = new DecimalFormat("0.00");
        return form.format(price);
    }
    /**
     * 格式化价格保留两位小数
     *
     * @param price 价格
     */
    public static String forMatPrice(double price) {
        DecimalFormat form = new DecimalFormat("0.00");
        return form.format(price);
    }

    /**
     * 格式化价格保留两位小数
     *
     * @param price 价格
     */
    public static String forMatPrice(int price) {
        // An int is shown as a whole amount followed by .00, so 7 gives "7.00".
        DecimalFormat form = new DecimalFormat("0.00");
        return form.format(price);
    }
}
