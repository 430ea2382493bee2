/*
 * Formats amounts held as doubles into two-decimal strings, rounding half up and avoiding exponent
 * notation.
 */
package com.zentafen.tqlm.utils;

import java.math.BigDecimal;

/**
 * 金额工具
 */
public class AmountUtils {
    /**
     * 分转元，保留两位小数
     */
    public static String centToYuan(double cent) {
        // For example, 1999.5 cents moves to 19.995 and rounds to 20.00.
        return BigDecimal.valueOf(cent).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 保留两位小数
     */
    public static String round2(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
