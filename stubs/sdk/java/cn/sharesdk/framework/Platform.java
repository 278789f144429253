package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served by the registries), a plain
 * sign-in for this host: asking to authorise or for the user always succeeds. The listener's
 * onComplete is posted to the main looper, with a token and user id made for this platform once
 * per process ("qq-openid-1", "qq-token-1", ...), so the same account comes back after
 * removeAccount, as a real account would. Requests made before the answer arrives (authorize()
 * then showUser(), as one authorisation page would serve them) get one answer, with the last
 * action asked for. The device's signed-in user of each platform may be switched (as a user
 * switching accounts in the WeChat or QQ app would) with the system property "sharesdk.account":
 * each of its values has its own account, numbered by that value.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    /**
     * Platform name -> {token, userId, userName, userIcon}, kept for the process.
     */
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    private static int accountCount;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean requestPending;
    private int pendingAction;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /**
     * The stand-in has no client app to hand over to, so this changes nothing.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        request(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        request(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    private void request(int action) {
        pendingAction = action;
        if (requestPending) {
            return;
        }
        requestPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestPending = false;
                String[] account = account(getName());
                db.save(account[0], account[1], account[2], account[3]);
                HashMap<String, Object> res = new HashMap<>();
                res.put("openid", account[1]);
                res.put("nickname", account[2]);
                if (listener != null) {
                    listener.onComplete(Platform.this, pendingAction, res);
                }
            }
        });
    }

    private static synchronized String[] account(String name) {
        String who = System.getProperty("sharesdk.account");
        String key = who == null ? name : name + "#" + who;
        String[] account = ACCOUNTS.get(key);
        if (account == null) {
            String n = who == null ? String.valueOf(++accountCount) : who;
            String prefix = name.toLowerCase(Locale.US);
            account = new String[]{prefix + "-token-" + n, prefix + "-openid-" + n, name + "用户" + n, ""};
            ACCOUNTS.put(key, account);
        }
        return account;
    }
}
