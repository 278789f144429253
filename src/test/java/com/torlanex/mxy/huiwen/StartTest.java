package com.torlanex.mxy.huiwen;

import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void splashOpensHome() {
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(3000);
        HomeActivity home = next(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(home.findViewById(R.id.vp_home).isShown());
    }
}
