package com.torlanex.mxy.huiwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.stubserver.StandInServer;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Base of the app's Robolectric tests. The stand-in server starts once per sandbox, and its
 * settings are in place before the app's classes read them. Each test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final StandInServer server = StandInServer.start().exportSettings();

    @Before
    public void logOut() {
        UserInfoManager.getsInstance().clearCurrentUserInfo();
    }

    /**
     * No reply of this test may reach the next one: the app's worker thread and its one Volley
     * queue (DianWenHttpService's VolleyHttpClient) live as long as the sandbox. Tasks still
     * waiting on the worker (a payment query's next poll) are dropped, the one running is let
     * finish, then every request still queued or in flight is cancelled, and Volley drops the
     * reply of a cancelled request instead of delivering it.
     */
    @After
    public void dropRepliesStillUnderWay() throws InterruptedException {
        Handler worker = ReflectionHelpers.getStaticField(DianWenApplication.class, "workerHandler");
        worker.removeCallbacksAndMessages(null);
        CountDownLatch idle = new CountDownLatch(1);
        worker.post(idle::countDown);
        idle.await(30, TimeUnit.SECONDS);
        Object client = ReflectionHelpers.getField(DianWenHttpService.getInstance(), "mClient");
        RequestQueue queue = ReflectionHelpers.getField(client, "mRequestQueue");
        queue.cancelAll(request -> true);
    }

    /** Runs the main looper until the condition holds: replies arrive from other threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets posted and delayed tasks on the main looper run. */
    protected static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * HomeActivity as a user finds it: when logged in, once the Mine tab has loaded the header
     * info, which decides what several screens offer (expert or not).
     */
    protected static HomeActivity launchHome() {
        HomeActivity home = launch(HomeActivity.class);
        if (UserInfoManager.getsInstance().isLogin(null)) {
            waitUntil("header info", () -> UserInfoManager.getsInstance().getMyHeadInfo() != null);
        }
        return home;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity that `from` started last, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        if (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " but " + intent + " started");
        }
        return launch(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through LoginActivity as a user would; the stand-in server's seed users use 123456. */
    protected static void loginAs(String mobile) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone_number, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_login);
        waitUntil("login of " + mobile, login::isFinishing);
        assertTrue(UserInfoManager.getsInstance().isLogin(null));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
