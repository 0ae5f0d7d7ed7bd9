/*
 * Pads receipt text with spaces to a column width, measuring each character as one or two columns.
 */
package com.fentalio.utils;

/**
 * 小票按打印列对齐：ASCII 字符占 1 列，中文等其他字符占 2 列。
 */
public class PrintUtil {

    /**
     * 左边补空格到 width 列，即右对齐；超宽时原样返回，null 得 ""。
     */
    public static String getLeftSpaceStr(int width, String str) {
        if (str == null) {
            return "";
        }
        // Width 6 with "单价" (4 columns) gives 2 leading spaces; when the text is wider the count
        // is negative and spaces() adds none.
        return spaces(width - printWidth(str)) + str;
    }

    /**
     * 右边补空格到 width 列，即左对齐；超宽时原样返回，null 得 ""。
     */
    public static String getRightSpaceStr(int width, String str) {
        if (str == null) {
            return "";
        }
        return str + spaces(width - printWidth(str));
    }

    private static int printWidth(String str) {
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            // The test runs per UTF-16 char, so a character outside the BMP counts as two chars
            // and 4 columns.
            width += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    private static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
