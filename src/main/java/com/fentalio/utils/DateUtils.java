/*
 * Date helpers that build a new SimpleDateFormat with the default locale on each call, so no
 * formatter is shared between threads.
 */
package com.fentalio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化和天数计算。
 */
public class DateUtils {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long MILLIS_OF_DAY = 24 * 60 * 60 * 1000L;

    /**
     * null 日期返回 ""。
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 今天，yyyy-MM-dd。
     */
    public static String currentDate() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    /**
     * 从今天到 date 的天数（按 pattern 的精度比较）：7 天前的日期得 -7，明天得 1。
     * 日期解析不了时返回 0。
     */
    public static long daysOfTwo(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date target = format.parse(date);
            // Today is formatted and reparsed with the same pattern so both dates have the same
            // precision; with yyyy-MM-dd today becomes its midnight.
            Date today = format.parse(format.format(new Date()));
            // 四舍五入，夏令时的一小时差不影响天数
            return Math.round((double) (target.getTime() - today.getTime()) / MILLIS_OF_DAY);
        } catch (ParseException e) {
            // An unparsable date yields 0, the same result as today's date.
            LogUtil.e("DateUtils", "日期解析失败：" + date);
            return 0;
        }
    }
}
