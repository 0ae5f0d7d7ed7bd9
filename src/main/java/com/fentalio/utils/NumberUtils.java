/*
 * Formats decimal strings with BigDecimal, so no binary floating-point rounding enters.
 */
package com.fentalio.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额等数字的格式化。
 */
public class NumberUtils {

    /**
     * 四舍五入保留 scale 位小数，如 formatNumber("12.345", 1) 得 "12.3"；null 或空白得 ""。
     */
    public static String formatNumber(String value, int scale) {
        if (CommonUtil.isNull(value)) {
            return "";
        }
        // HALF_UP turns 2.5 at scale 0 into 3; a non-numeric value throws NumberFormatException.
        return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
