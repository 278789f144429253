/*
 * Stand-in (test support, not part of the app): a Robolectric shadow of util/NativeUtils, whose
 * native library "DianWen" does not exist on the JVM host. Loading the library is skipped and the
 * client secret comes from the system property dianwen.client.secret, the same setting the
 * stand-in server checks signatures with. Registered in robolectric.properties:
 * shadows=com.torlanex.mxy.huiwen.stubserver.ShadowNativeUtils
 */
package com.torlanex.mxy.huiwen.stubserver;

import com.torlanex.mxy.huiwen.util.NativeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeUtils.class)
public class ShadowNativeUtils {

    /** Skips System.loadLibrary("DianWen"). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String getClientSecret() {
        return System.getProperty(StandInServer.PROP_CLIENT_SECRET);
    }
}
