/*
 * Phone-binding screen acting as the view of BindMobileContract. onCreate builds the toolbar and
 * fields, then creates a BindMobilePresenter with the launching intent. The presenter field is set
 * only through setPresenter, so clicks and onDestroy depend on the presenter calling it. The
 * presenter reports back through the error, status, bindSuccess and toSetPasswordView methods.
 * Callers start this screen for result with code 440.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.contract.BindMobileContract;
import com.torlanex.mxy.huiwen.presenter.BindMobilePresenter;
import com.torlanex.mxy.huiwen.widgets.CountDownView;

/**
 * 绑定手机
 */

public class BindMobileActivity extends BaseActivity implements BindMobileContract.View, View.OnClickListener {

    public static final int REQUEST_BIND_MOBILE = 440;
    private BindMobileContract.Presenter bindMobilePresenter;

    private TextInputLayout til_phone_number, til_verify_code;
    private EditText et_phone_number, et_verify_code;
    private CountDownView tv_cdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        initToolbar();
        iniView();
        new BindMobilePresenter(this, getIntent());
    }

    private void initToolbar() {
        // INVISIBLE hides the back button but keeps its layout space.
        findViewById(R.id.bt_back).setVisibility(View.INVISIBLE);

        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(R.string.bind_account_string);
    }

    private void iniView() {
        til_phone_number = (TextInputLayout) findViewById(R.id.til_phone_number);
        til_verify_code = (TextInputLayout) findViewById(R.id.til_verify_code);

        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Any focus change, gained or lost, clears the field's error.
                til_phone_number.setErrorEnabled(false);
            }
        });

        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_verify_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                til_verify_code.setErrorEnabled(false);
            }
        });

        tv_cdv = (CountDownView) findViewById(R.id.tv_cdv);
        tv_cdv.setOnClickListener(this);
        findViewById(R.id.bt_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_bind:
                bindMobilePresenter.bind(et_phone_number.getText().toString(), et_verify_code.getText().toString());
                break;
            case R.id.tv_cdv:
                // The countdown starts at once, whatever the presenter then decides about the
                // number.
                tv_cdv.start();
                bindMobilePresenter.sendAuthcode(et_phone_number.getText().toString());
                break;
            case R.id.tv_right:
                LoginActivity.startActivity(this);
                break;
        }
    }

    @Override
    public void errorPhoneNumber(String errorMsg) {
        til_phone_number.setError(errorMsg);
    }

    @Override
    public void errorVerifyCode(String errorMsg) {
        til_verify_code.setError(errorMsg);
    }

    @Override
    public void showOtherStatus(String statusMsg) {
        Toast.makeText(this, statusMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bindSuccess() {
        showOtherStatus("绑定成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void toSetPasswordView(String token) {
        // Finishes without setResult, so the caller waiting on code 440 receives RESULT_CANCELED.
        SetPasswordActivity.startActivity(this, token);
        finish();
    }

    @Override
    public void setPresenter(BindMobileContract.Presenter presenter) {
        bindMobilePresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindMobilePresenter.detachView();
    }

    public static void startActivity(Activity activity, String token) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        // The presenter receives this intent in onCreate, which is where the token travels.
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, REQUEST_BIND_MOBILE);
    }
}
