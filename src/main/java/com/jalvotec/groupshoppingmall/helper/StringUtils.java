/*
 * Static checks on user input: blank text, an 11-digit mobile number starting with 1, and a 15- or
 * 18-character ID number.
 */
package com.jalvotec.groupshoppingmall.helper;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // Input is trimmed before matching, so " 10000000000 " passes; null returns false instead
        // of throwing.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字或 X
     */
    public static boolean isIdCardNO(String idCard) {
        // Both lengths are checked by pattern only; the check character of the 18-character form
        // is not verified.
        return idCard != null && ID_CARD.matcher(idCard.trim()).matches();
    }
}
