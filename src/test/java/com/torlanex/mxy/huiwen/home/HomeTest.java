package com.torlanex.mxy.huiwen.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.BuildConfig;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.LoginActivity;
import com.torlanex.mxy.huiwen.ui.MessageActivity;
import com.torlanex.mxy.huiwen.ui.SearchActivity;
import com.torlanex.mxy.huiwen.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 3 of the home screen: start, tabs, search, messages, Back, and the login gate. */
public class HomeTest extends AppTestCase {

    /** The app as a user starts it: the launcher intent, the splash, then the home screen. */
    private static HomeActivity startApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        SplashActivity splash = launch(SplashActivity.class, launcher);
        idleFor(2000);
        return next(splash, HomeActivity.class);
    }

    /** A finger dragged across the pager, right to left (forward) or left to right (back). */
    private static void swipe(ViewPager pager, boolean forward) {
        float from = pager.getWidth() * (forward ? 0.9f : 0.1f);
        float to = pager.getWidth() * (forward ? 0.1f : 0.9f);
        float y = pager.getHeight() * 0.9f;
        System.out.println("PAGER " + pager.getWidth() + "x" + pager.getHeight());
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = from + (to - from) * i / 10;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        idleFor(1000);
    }

    @Test
    public void startTabsSearchMessagesAndBack() {
        HomeActivity home = startApp();
        ViewPager pager = home.findViewById(R.id.vp_home);
        RadioGroup bar = home.findViewById(R.id.rg_home_bar);
        assertEquals(0, pager.getCurrentItem());

        // The bottom bar picks the page.
        int[] tabs = {R.id.rb_home, R.id.rb_tiwen, R.id.rb_study, R.id.rb_mine};
        for (int page : new int[]{2, 3, 1, 0}) {
            click(home, tabs[page]);
            assertEquals(page, pager.getCurrentItem());
        }

        // Swiping moves the page and the bar follows.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int p) { System.out.println("SEL " + p + " " + pager.getScrollX()); new Throwable().printStackTrace(System.out); }
        });
        swipe(pager, true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.rb_tiwen, bar.getCheckedRadioButtonId());
        swipe(pager, true);
        swipe(pager, true);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.id.rb_mine, bar.getCheckedRadioButtonId());
        swipe(pager, false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.rb_study, bar.getCheckedRadioButtonId());

        click(home, R.id.tv_search);
        next(home, SearchActivity.class);
        click(home, R.id.piv_message);
        next(home, MessageActivity.class);

        // Back leaves the app running in the background.
        home.onBackPressed();
        assertTrue(Shadows.shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void jobNeedingLoginOpensLoginFromMineTab() {
        HomeActivity home = startApp();
        // Asking a free question needs a login.
        click(home, R.id.tv_free_question);
        idleFor(100);
        Intent login = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(UserInfoManager.getsInstance().isLogin(null));
    }
}
