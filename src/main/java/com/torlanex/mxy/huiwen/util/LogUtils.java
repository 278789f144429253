/*
 * Sends error logs to Log.e only while the constant isLog is true; with it set to false, every
 * call does nothing.
 */
package com.torlanex.mxy.huiwen.util;

import android.util.Log;

/**
 * Description: 日志的统一掌控
 */

public class LogUtils {

    private static final String TAG = "dw";
    private static final boolean isLog = false;

    public static void e(String tag, String content) {
        if (isLog) {
            Log.e(tag, content);
        }
    }


    public static void e(String content) {
        e(TAG, content);
    }
}
