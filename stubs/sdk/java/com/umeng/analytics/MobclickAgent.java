package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK (com.umeng.umsdk:analytics), which needs the common SDK that
 * cannot run on this host (see com.umeng.commonsdk.UMConfigure). An analytics service, so a plain
 * stand-in: an event is only logged.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
