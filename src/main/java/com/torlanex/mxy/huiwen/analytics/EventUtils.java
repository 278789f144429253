/*
 * Static helpers that report analytics events through MobclickAgent. Each public method passes one
 * fixed event id to the private onEvent, and onEvent always supplies the application context from
 * DianWenApplication, so callers never need a Context of their own.
 */
package com.torlanex.mxy.huiwen.analytics;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.umeng.analytics.MobclickAgent;

public class EventUtils {

    private static void onEvent(String eventId) {
        MobclickAgent.onEvent(DianWenApplication.getContext(), eventId);
    }

    public static void onEventAsk() {
        onEvent("onEventAsk");
    }

    public static void onEventAnswer() {
        onEvent("onEventAnswer");
    }

    public static void onEventAskAgain() {
        onEvent("onEventAskAgain");
    }

    public static void onEventLogin() {
        onEvent("");
    }

    public static void onEventExit() {
        onEvent("onEventExit");
    }

    public static void onEventShare() {
        onEvent("onEventShare");
    }

}
