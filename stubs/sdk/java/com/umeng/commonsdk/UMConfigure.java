package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common). The served 9.5.6 AAR cannot run under
 * Robolectric on this host: loading UMConfigure fails with "java.lang.VerifyError: Expecting a
 * stackmap frame at branch target 112" in UMConfigure.setLogEnabled. An analytics service, so a
 * plain stand-in that only logs.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + context.getPackageName());
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("UMConfigure", "log enabled " + enabled);
    }
}
