package com.torlanex.mxy.huiwen.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: a loading dialog and the permission-denied prompt. Lifecycle and
 * activity results pass through untouched.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    /**
     * Shows a non-cancelable loading dialog with the given message, replacing the message of one
     * already showing.
     */
    public void showLoadingView(String title) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(title);
        loadingDialog.show();
    }

    /**
     * May be called from any thread: the dismissal is posted to the UI thread.
     */
    public void dismissLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Tells the user why a feature cannot work and offers the app's settings page, where the
     * permission can be granted.
     */
    public void showPermissionDeniedDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would leak the destroyed window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
