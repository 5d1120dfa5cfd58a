/*
 * Formats numbers with comma thousands grouping. fmtMicrometer(String, int) does the work for the
 * String, double and int overloads, and it cuts off extra digits instead of rounding.
 * fmtMicrometer(double) instead keeps every decimal the value has, with at least two.
 */
package com.yx.base.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * description: 数字千分位格式化工具
 */

public class FmtMicrometer {
    public static String fmtMicrometer(String text) {
        // Empty text gives "0.00". Other text must parse as a double, and it is cut to two
        // decimals: "1234.567" gives "1,234.56".
        if (TextUtils.isEmpty(text)) return "0.00";
        return fmtMicrometer(Double.parseDouble(text), 2);
    }

    /**
     * 至少保留两位小数，保留原数值的全部小数位
     */
    public static String fmtMicrometer(double number) {
        DecimalFormat df = null;
        String fmtNum = String.valueOf(number);
        // This counts the decimals the double needs (its exponent form included). For 123456.789
        // that is 3, giving pattern "###,##0.000" and "123,456.789". For 123456 it is 0, so two
        // decimals are kept: "123,456.00".
        int decimalLength = BigDecimal.valueOf(number).stripTrailingZeros().scale();
        if (fmtNum.indexOf(".") > 0) {
            StringBuffer sbStr = new StringBuffer("###,##0.00");
            // Starts at 2 because the pattern already has two decimals. A decimalLength of 5
            // (123456.78912) adds three zeros, giving "###,##0.00000".
            for (int i = 2; i < decimalLength; i++) {
                sbStr.append("0");
            }
            df = new DecimalFormat(sbStr.toString());
        }
        return df.format(number);
    }

    /**
     * 保留指定位数的小数，多余部分直接截断；decimal 小于0时原样返回
     */
    public static String fmtMicrometer(String text, int decimal) {
        if (TextUtils.isEmpty(text)) text = "0";
        DecimalFormat df = null;

        // A negative count returns the text unchanged, without grouping.
        if (decimal < 0) {
            return text;
        }
        StringBuffer sbStr = new StringBuffer("###,##0");

        for (int i = 0; i < decimal; i++) {
            // The point is added only with the first zero, so decimal 0 gives the integer pattern
            // "###,##0".
            if(i==0){
                sbStr.append(".");
            }
            sbStr.append("0");
        }
        df = new DecimalFormat(sbStr.toString());
        // DOWN truncates toward zero, so -1.239 with 2 decimals gives "-1.23".
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(Double.parseDouble(text));
    }

    public static String fmtMicrometer(double number, int decimal) {
        return fmtMicrometer(String.valueOf(number), decimal);
    }


    public static String fmtMicrometer(int number, int decimal) {

        return fmtMicrometer(String.valueOf(number), decimal);
    }


    public static void main(String[] args) {
        // The int widens to double, so this calls fmtMicrometer(double) and prints "123,456.00".
        System.out.println(fmtMicrometer(123456));
        System.out.println(fmtMicrometer(123456.7));
        System.out.println(fmtMicrometer(123456.78));
        System.out.println(fmtMicrometer(123456.789));
        System.out.println(fmtMicrometer(123456.7891));
        System.out.println(fmtMicrometer(123456.78912));
    }
}
