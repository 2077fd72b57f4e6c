/*
 * Formats money amounts as two-decimal strings and does decimal arithmetic on numeric strings. The
 * formatting methods use DecimalFormat. The nested Algorithm methods parse their operands, compute
 * with BigDecimal and return the result as plain text at a fixed scale.
 */
package com.obvotra.glib.utils;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MoneyUtils {

    /**
     * Parses the text as a double and formats it with DecimalFormat's default half-even rounding,
     * so "3.456" gives "3.46"; non-numeric text throws NumberFormatException.
     */
    public static String formatPrice(String price) {
        DecimalFormat df = new DecimalFormat("0.00");
        Double money = Double.valueOf(price);
        return df.format(money);
    }

    public static String formatPrice(double price) {
        // Amounts between 0 and 1 get no grouping: 0.5 has one digit after the point and becomes
        // "0.50", while 0.456 is cut down, not rounded, to "0.45".
        if (0 < price && price < 1) {
            String data = String.valueOf(price);
            if (data.contains(".")) {//只有一位小数时补一个0
                int point = data.substring(data.indexOf(".") + 1, data.length()).length();
                if (point <= 1) {
                    return String.format("%s%s", price, 0);
                } else {
                    DecimalFormat df = new DecimalFormat("0.00");
                    df.setRoundingMode(RoundingMode.FLOOR);
                    return df.format(price);
                }
            } else {
                return String.format("%s", price);
            }

        } else if (price <= 0) {
            // Zero and every negative amount display as "0.00".
            return "0.00";
        } else {
            // Amounts of 1 or more get thousands grouping and are truncated by FLOOR, so 1234.567
            // gives "1,234.56".
            DecimalFormat df = new DecimalFormat("#,###.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            return String.format("%s", df.format(price));
        }
    }


    /**
     * 计算加减乘除时使用
     *
     */
    public static class Algorithm {
        /**
         * BigDecimal.valueOf keeps the double's shortest decimal text, so "0.1" + "0.2" gives
         * "0.30"; half-up rounding turns "1.005" + "2" into "3.01".
         */
        public static String add(String v1, String v2) {
            Double d1 = Double.parseDouble(v1);
            BigDecimal b1 = BigDecimal.valueOf(d1);
            Double d2 = Double.parseDouble(v2);
            BigDecimal b2 = BigDecimal.valueOf(d2);

            return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }

        public static String subtract(String v1, String v2) {
            // Null or empty operands count as zero, and the text is read directly as a decimal;
            // half-down rounding makes "5.125" - "0" give "5.12".
            if (TextUtils.isEmpty(v1)) {
                v1 = "0";
            }
            if (TextUtils.isEmpty(v2)) {
                v2 = "0";
            }
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);
            return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString();
        }

        public static String multiply(String v1, String v2) {
            Logger.e("v1 = "+v1+"v2 = "+v2);
            return multiply(v1, v2, 2);
        }

        public static String multiply(String v1, String v2, int scale) {
            Double d1 = Double.parseDouble(v1);
            BigDecimal b1 = BigDecimal.valueOf(d1);
            Double d2 = Double.parseDouble(v2);
            BigDecimal b2 = BigDecimal.valueOf(d2);

            return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        }

        /**
         * 除法
         *
         */
        public static String divide(String v1, String v2) {
            // The result always has four decimals with half-up rounding, so "1" / "3" gives
            // "0.3333"; a zero divisor throws ArithmeticException.
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);
            return b1.divide(b2, 4, RoundingMode.HALF_UP).toString();
        }
    }


}
