/*
 * Application subclass that, only in the process whose name equals the application id, stores
 * itself as the shared Context and initializes the analytics SDK. It also offers static helpers
 * that post runnables either to the main looper or to a single background HandlerThread started
 * when the class loads. getContext returns null until onCreate has run in that process, so code
 * that reads it during class loading, such as DianWenConstants' static fields, depends on this
 * order.
 */
package com.torlanex.mxy.huiwen;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.mob.MobApplication;
import com.umeng.commonsdk.UMConfigure;

public class DianWenApplication extends MobApplication {

    private static Context context;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread thread = new HandlerThread("worker_thread");
    private static Handler workerHandler;

    static {
        // The thread must be started first, because getLooper on a HandlerThread that was never
        // started gives no looper to build the worker handler on.
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (BuildConfig.APPLICATION_ID.equals(getCurrentProcessName())) { //umeng 包名方式判断
            context = this;
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        }
    }

    /**
     * Matches this process id against the running app processes. It returns an empty string when
     * there is no match, and onCreate then skips initialization.
     */
    private String getCurrentProcessName() {
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName;
                break;
            }
        }
        return currentProcessName;
    }

    /**
     * Delay is in seconds, so 3 becomes 3000 ms; zero or negative values post at once. All worker
     * tasks share one thread and run one after another.
     */
    public static void runOnWorkerThread(Runnable r, int second) {
        if (second > 0) {
            workerHandler.postDelayed(r, second * 1000);
        } else {
            workerHandler.post(r);
        }
    }

    public static void runOnWorkerThread(Runnable r) {
        runOnWorkerThread(r, 0);
    }

    /**
     * Cancels only pending posts of this same Runnable instance; a task that has already started
     * keeps running.
     */
    public static void removeWorkerTask(Runnable r) {
        workerHandler.removeCallbacks(r);
    }

    public static void runOnUiThread(Runnable r, int second) {
        if (second > 0) {
            mainHandler.postDelayed(r, second * 1000);
        } else {
            mainHandler.post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnUiThread(r, 0);
    }

    public static void removeUiTask(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static Context getContext() {
        return context;
    }

}
