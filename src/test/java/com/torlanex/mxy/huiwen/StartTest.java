/*
 * Checks app start and the simplest login against the test server: the package's launcher intent
 * must name SplashActivity and lead on to a shown HomeActivity, and a seed user's login must load
 * that user's nickname.
 */
package com.torlanex.mxy.huiwen;

import android.content.Intent;

import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void launcherIntentOpensSplashThenHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = launch(SplashActivity.class, launcher);
        // Advances the main looper's clock by 3000 ms, so any task posted to it with a delay up to
        // that long runs before the next started activity is read.
        idleFor(3000);
        HomeActivity home = next(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(home.findViewById(R.id.vp_home).isShown());
    }

    @Test
    public void seedUserLogsIn() {
        loginAs("13900000001");
        assertEquals("小明", UserInfoManager.getsInstance().getNickname());
    }
}
