/*
 * Loads the native library "DianWen" once, when the class is initialised, and exposes four methods
 * that return strings from it.
 */
package com.torlanex.mxy.huiwen.util;

/**
 * Description: Android调用C语言
 */

public class NativeUtils {
    static {
        System.loadLibrary("DianWen");
    }

    public native String getAesKey();

    public native String getClientId();

    public native String getClientSecret();

    public native String getPublicKey();
}
