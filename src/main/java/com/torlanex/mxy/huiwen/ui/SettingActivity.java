/*
 * Each row opens its own screen. Logout first asks for confirmation through ConfirmDialog, then
 * shows a loading dialog and calls the server. Whatever the reply, it dismisses the dialog, sets
 * RESULT_OK and finishes. No stored login is touched here; the result code is the only signal this
 * screen gives its caller.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.StringBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.ConfirmDialog;

/**
 * Settings: change password, help, contact us and logout. MineFragment starts it for request
 * 63252 and takes RESULT_OK as "logged out", clearing the local login itself.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        findViewById(R.id.tv_change_password).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_connection_us).setOnClickListener(this);
        findViewById(R.id.bt_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the five listeners registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.tv_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.tv_connection_us:
                startActivity(new Intent(this, ConnectionUsActivity.class));
                break;
            case R.id.bt_logout:
                // Cancelling does nothing, so the screen stays open and no request is sent.
                new ConfirmDialog(this, "确定退出登录吗？", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
                break;
        }
    }

    /**
     * Tells the server, then returns RESULT_OK. A failed request (an expired token, no network)
     * still ends in the local logout, so the user is never kept logged in.
     */
    private void logout() {
        showLoadingView("正在退出登录");
        // StringBaseResponse.class tells the listener which response type to build from the body.
        // Neither callback reads the response, since success and error end the same way.
        DianWenHttpService.getInstance().logout(new VolleyResponseListener<StringBaseResponse>(StringBaseResponse.class) {
            @Override
            public void onSuccess(StringBaseResponse response) {
                loginOutComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                loginOutComplete();
            }
        });
    }

    /**
     * dismissLoadingView posts to the UI thread, so it is safe here whichever callback runs.
     */
    private void loginOutComplete() {
        dismissLoadingView();
        // The result has to be set before finish(), because it is fixed when the activity
        // finishes.
        setResult(RESULT_OK);
        finish();
    }
}
