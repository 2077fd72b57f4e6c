/*
 * Does decimal arithmetic on numbers given as text by parsing both operands into BigDecimal, so
 * sums, differences and products avoid binary float error. Each operation has short overloads that
 * delegate to a full version taking a scale and an int rounding mode. The two-argument overloads
 * pass mode 0, which the full versions treat as "keep the natural scale", and the scale overloads
 * pass half-up. divide takes a RoundingMode enum instead, and getMax compares as float. divide and
 * getMin hand back Double text, while the other operations return BigDecimal text.
 */
package com.obvotra.glib.utils;

import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalculationUtil {

    /**
     * Returns the exact sum at its natural scale, e.g. "1.25" plus "2.5" gives "3.75"; text that
     * is not a number throws NumberFormatException.
     */
    public static String add(String constant1, String constant2) {
        return add(constant1, constant2, 0, 0);
    }

    /**
     * Rounds the sum half-up to the given places: "1.25" plus "2.5" with 1 gives 3.75, rounded to
     * "3.8".
     */
    public static String add(String constant1, String constant2, int decimal) {
        return add(constant1, constant2, decimal, BigDecimal.ROUND_HALF_UP);
    }

    public static String add(String constant1, String constant2, int decimal,
                             int roundingMode) {
        BigDecimal decimal1 = new BigDecimal(constant1);
        BigDecimal decimal2 = new BigDecimal(constant2);
        decimal1 = decimal1.add(decimal2);
        // Mode 0 skips setScale entirely, so the decimal argument is ignored in that case.
        if (roundingMode != 0) {
            decimal1 = decimal1.setScale(decimal, roundingMode);
        }
        return decimal1.toString();
    }

    /**
     * Returns the sign of constant1 minus constant2 after the optional rounding of the difference,
     * so values closer than the scale count as equal: "1.004" against "1" at 2 places half-up
     * gives 0.004, rounded to 0.00, so 0.
     */
    public static int compareTo(String constant1, String constant2, int decimal, int roundingMode) {
        BigDecimal decimal1 = new BigDecimal(constant1);
        BigDecimal decimal2 = new BigDecimal(constant2);
        decimal1 = decimal1.subtract(decimal2);



        if (roundingMode != 0) {
            decimal1 = decimal1.setScale(decimal, roundingMode);
        }

       if(decimal1.compareTo(BigDecimal.ZERO) == -1){
            //小于0
            return -1;
        }else if(decimal1.compareTo(BigDecimal.ZERO) == 1){
            //大于0
            return 1;
        }else{
            //等于0
            return 0;
        }
    }

    /**
     * With no scale and no rounding mode the quotient must be exact: "1" over "4" gives "0.25",
     * but "1" over "3" makes BigDecimal.divide throw ArithmeticException.
     */
    public static String divide(String dividend, String divisor)
            throws IllegalAccessException {
        return divide(dividend, divisor, 0, null);
    }

    public static String divide(String dividend, String divisor, int scale)
            throws IllegalAccessException {
        return divide(dividend, divisor, scale, RoundingMode.HALF_UP);
    }

    public static String divide(String dividend, String divisor, int scale,
                                RoundingMode roundingMode) throws IllegalAccessException {
        BigDecimal bigDecimal;
        // A negative scale is refused before any parsing, with this exception and message.
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }

        if (null != roundingMode) {
            bigDecimal = new BigDecimal(dividend)
                    .divide(new BigDecimal(divisor),
                            scale, roundingMode);
        } else {
            bigDecimal = new BigDecimal(dividend)
                    .divide(new BigDecimal(divisor));
        }
        // The result goes through double, so trailing zeros are dropped: a quotient of 1.00 comes
        // back as "1.0".
        return new Double(bigDecimal.doubleValue()).toString();
    }

    /**
     * Compares as float but returns the caller's own string unchanged; on a tie arg1 wins, so
     * "2.50" and "2.5" give "2.50".
     */
    public static String getMax(String arg1, String arg2) {
        float number1, number2;
        number1 = Float.parseFloat(arg1);
        number2 = Float.parseFloat(arg2);
        // Logs both parsed values at error level on every call.
        Logger.e(number1+"----"+number2);
        if (number1>=number2) {
            return arg1;
        } else {
            return arg2;
        }

    }

    public static String getMin(String arg1, String arg2) {
        BigDecimal decimal1 = new BigDecimal(arg1);
        BigDecimal decimal2 = new BigDecimal(arg2);

        // The smaller value is returned as Double text, so "2.50" against "3" gives "2.5".
        return new Double(decimal1.min(decimal2).doubleValue()).toString();
    }

    public static String multiply(String multiplicand, String multiplier) {
        return multiply(multiplicand, multiplier, 0, 0);
    }

    public static String multiply(String multiplicand, String multiplier,
                                  int decimal) {
        // For example "1.5" times "1.5" with 1 place gives 2.25, rounded half-up to "2.3".
        return multiply(multiplicand, multiplier, decimal,
                BigDecimal.ROUND_HALF_UP);
    }

    public static String multiply(String multiplicand, String multiplier,
                                  int decimal, int roundingMode) {
        BigDecimal decimal1 = new BigDecimal(multiplicand);
        BigDecimal decimal2 = new BigDecimal(multiplier);
        decimal1 = decimal1.multiply(decimal2);
        if (roundingMode != 0) {
            decimal1 = decimal1.setScale(decimal, roundingMode);
        }
        return decimal1.toString();
    }

    public static String subtract(String arg1, String arg2) {
        return subtract(arg1, arg2, 0, 0);
    }

    public static String subtract(String arg1, String arg2, int decimal) {
        // For example "5" minus "2.345" with 2 places gives 2.655, rounded half-up to "2.66".
        return subtract(arg1, arg2, decimal, BigDecimal.ROUND_HALF_UP);
    }

    public static String subtract(String arg1, String arg2, int decimal,
                                  int roundingMode) {
        BigDecimal decimal1 = new BigDecimal(arg1);
        BigDecimal decimal2 = new BigDecimal(arg2);
        // Order matters: the result is arg1 minus arg2.
        decimal1 = decimal1.subtract(decimal2);

        if (roundingMode != 0) {
            decimal1 = decimal1.setScale(decimal, roundingMode);
        }
        return decimal1.toString();
    }

}
