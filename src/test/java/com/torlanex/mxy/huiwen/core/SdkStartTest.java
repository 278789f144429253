package com.torlanex.mxy.huiwen.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torlanex.mxy.huiwen.BuildConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app starts with its SDKs in place. Third-party login, WeChat binding, pushes, the
 * pickers and the tag cloud are covered by the job tests of the screens that use them.
 */
public class SdkStartTest extends CoreTest {

    @Test
    public void applicationConfiguresAnalyticsAndHomeInitialisesPush() {
        List<String> analytics = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMConfigure")) {
            if (item.type == Log.INFO) analytics.add(item.msg);
        }
        assertTrue(analytics.toString(), analytics.contains("init " + BuildConfig.APPLICATION_ID));

        SharedPreferences push = RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        assertFalse(push.contains("registration_id"));
        launchHome();
        assertTrue("JPush was not initialised", push.contains("registration_id"));
    }
}
