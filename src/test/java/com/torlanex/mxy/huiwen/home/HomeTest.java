package com.torlanex.mxy.huiwen.home;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.LoginActivity;
import com.torlanex.mxy.huiwen.ui.MessageActivity;
import com.torlanex.mxy.huiwen.ui.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen: start, tabs, search, messages, Back, and the login gate. */
public class HomeTest extends AppTestCase {

    /** A finger dragged across the pager, right to left (forward) or left to right (back). */
    private static void swipe(ViewPager pager, boolean forward) {
        float from = pager.getWidth() * (forward ? 0.9f : 0.1f);
        float to = pager.getWidth() * (forward ? 0.1f : 0.9f);
        float y = pager.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = from + (to - from) * i / 10;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        idleFor(1000);
        // The settling scroll runs frame by frame; no frames are drawn here, so draw the last one.
        pager.computeScroll();
    }

    @Test
    public void startTabsSearchMessagesAndBack() {
        HomeActivity home = PushMessageTest.startApp();
        ViewPager pager = home.findViewById(R.id.vp_home);
        RadioGroup bar = home.findViewById(R.id.rg_home_bar);
        assertEquals(0, pager.getCurrentItem());

        // The bottom bar picks the page.
        int[] tabs = {R.id.rb_home, R.id.rb_tiwen, R.id.rb_study, R.id.rb_mine};
        for (int page : new int[]{2, 3, 1, 0}) {
            click(home, tabs[page]);
            assertEquals(page, pager.getCurrentItem());
        }

        // Swiping moves the page and the bar follows (low on the page, below the home banner).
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
        HomeActivity home = PushMessageTest.startApp();
        // Asking a free question needs a login: the Mine tab asks for it.
        click(home, R.id.tv_free_question);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(LoginActivity.REQUEST_LOGIN, request.requestCode & 0xffff);

        LoginActivity login = launch(LoginActivity.class, request.intent);
        type(login, R.id.et_phone_number, "13900000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_login);
        waitUntil("login", login::isFinishing);
        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        Shadows.shadowOf(home).receiveResult(request.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        waitUntil("Mine tab logged in", () -> {
            TextView name = home.findViewById(R.id.tv_user_name);
            return name != null && name.isShown() && "小明".contentEquals(name.getText());
        });
    }

    @Test
    public void afterRotationAJobNeedingLoginStillOpensLogin() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The screen is rotated: the activity is rebuilt, its tab fragments restored.
        controller.recreate();
        HomeActivity home = controller.get();
        try {
            click(home, R.id.tv_free_question);
            ShadowActivity.IntentForResult request = Shadows.shadowOf(home).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
            assertEquals(LoginActivity.REQUEST_LOGIN, request.requestCode & 0xffff);
        } finally {
            controller.destroy(); // its receiver would also answer the next tests' login requests
        }
    }
}
