package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.PushMessage;
import com.torlanex.mxy.huiwen.data.SpHelper;

/**
 * Launcher screen. It records the first launch, drops a stored login whose token has expired,
 * then opens HomeActivity after a short delay, passing on a push message it was started with.
 */
public class SplashActivity extends BaseActivity {

    private static final long SPLASH_DELAY_MILLIS = 1500;

    private final Handler handler = new Handler();

    private final Runnable toHome = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = getIntent().getExtras();
            PushMessage pushMessage = bundle == null ? null : (PushMessage) bundle.getParcelable("pushMessage");
            if (pushMessage != null) {
                HomeActivity.startActivityFromPushMsg(SplashActivity.this, pushMessage);
            } else {
                HomeActivity.startActivity(SplashActivity.this);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (!SpHelper.getWhetherLaunch()) {
            SpHelper.setWhetherLaunch(true);
        }
        clearExpiredLogin();

        handler.postDelayed(toHome, SPLASH_DELAY_MILLIS);
    }

    /**
     * tokenExpires is the token's lifetime in seconds, counted from the login time saved with it
     * (milliseconds). Without a saved login time or lifetime the login is kept.
     */
    private void clearExpiredLogin() {
        long loginTime = SpHelper.getLoginTime();
        long tokenExpires = SpHelper.getTokenExpires();
        if (UserInfoManager.getsInstance().isLogin(null) && loginTime > 0 && tokenExpires > 0
                && System.currentTimeMillis() > loginTime + tokenExpires * 1000) {
            UserInfoManager.getsInstance().clearCurrentUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends (back) must not open the home screen afterwards.
        handler.removeCallbacks(toHome);
        super.onDestroy();
    }

    /**
     * Restarts the app from this screen in a fresh task, as after a forced logout: every screen
     * left in the old task is closed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Started from a receiver's context, which is not an Activity, so it needs a new task. The
     * message goes on to HomeActivity under the same "pushMessage" key.
     */
    public static void startActivityFromPushMsg(Context context, PushMessage pushMessage) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushMessage", pushMessage);
        context.startActivity(intent);
    }
}
