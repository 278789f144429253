/*
 * Formats a Date as zero-padded year-month-day text; each call builds its own SimpleDateFormat, so
 * no formatter state is shared between threads.
 */
package com.torlanex.mxy.huiwen.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 日期格式化
 */

public class FormatUtils {

    /**
     * For example, 3 May 1990 gives "1990-05-03".
     */
    public static String formatY_M_D(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
