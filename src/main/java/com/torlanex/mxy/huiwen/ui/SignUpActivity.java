/*
 * The presenter, created in onCreate, registers itself through setPresenter and checks and submits
 * the typed input. Its callbacks come back to this view, which puts field errors on the matching
 * TextInputLayout, toasts other messages, starts the code countdown or closes the screen. The code
 * button is made unclickable on tap and made clickable again by getAuthcodeError. There are two
 * ways in: startActivity forwards the login screen's result, and startActivityForResult uses
 * REQUEST_SIGN_UP.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.contract.SignUpContract;
import com.torlanex.mxy.huiwen.presenter.SignUpPresenter;
import com.torlanex.mxy.huiwen.widgets.CountDownView;

/**
 * Phone sign-up: phone number, SMS code and password. The presenter checks the input and
 * registers; on success this screen returns RESULT_OK, which the caller treats as a login.
 */
public class SignUpActivity extends BaseActivity implements SignUpContract.View, View.OnClickListener {

    /**
     * The request code for the Fragment helper below; MineFragmentPresenter handles RESULT_OK
     * under it.
     */
    public static final int REQUEST_SIGN_UP = 7412;

    /**
     * Set by setPresenter when SignUpPresenter is constructed. onClick and onDestroy call it
     * without a null check.
     */
    private SignUpContract.Presenter signUpPresenter;
    private TextInputLayout til_phone_number;
    private TextInputLayout til_verify_code;
    private TextInputLayout til_password;
    private EditText et_phone_number;
    private EditText et_verify_code;
    private EditText et_password;
    private CountDownView tv_cdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Views are looked up before the presenter exists, so any callback it makes finds the
        // fields set.
        initView();
        initToolbar();
        // The new instance is reached only through setPresenter; the constructor's return value is
        // not kept.
        new SignUpPresenter(this);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.regist_string);
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    private void initView() {
        til_phone_number = (TextInputLayout) findViewById(R.id.til_phone_number);
        til_verify_code = (TextInputLayout) findViewById(R.id.til_verify_code);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_password = (EditText) findViewById(R.id.et_password);
        // Any focus change on a field clears that field's previous error.
        clearErrorOnFocusChange(et_phone_number, til_phone_number);
        clearErrorOnFocusChange(et_verify_code, til_verify_code);
        clearErrorOnFocusChange(et_password, til_password);
        tv_cdv = (CountDownView) findViewById(R.id.tv_cdv);
        tv_cdv.setOnClickListener(this);
        findViewById(R.id.bt_sign_up).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
    }

    private void clearErrorOnFocusChange(EditText editText, final TextInputLayout layout) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This fires both when the field gains focus and when it loses it. So an error set
                // by errorPhoneNumber, errorVerifyCode or errorPassword disappears as soon as the
                // user moves into or out of that field.
                layout.setErrorEnabled(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_sign_up:
                // The raw, untrimmed text is sent; all checking is left to the presenter.
                signUpPresenter.signUp(this, et_phone_number.getText().toString(),
                        et_verify_code.getText().toString(), et_password.getText().toString());
                break;
            case R.id.tv_cdv:
                // Disabled while the code request is pending; getAuthcodeError enables it again.
                tv_cdv.setClickable(false);
                // Only the phone number is needed to request a code. Its errors come back through
                // errorPhoneNumber and getAuthcodeError.
                signUpPresenter.sendAuthcode(et_phone_number.getText().toString());
                break;
            case R.id.tv_protocol:
                signUpPresenter.showDianWenProtocl(this);
                break;
        }
    }

    @Override
    public void setPresenter(SignUpContract.Presenter presenter) {
        signUpPresenter = presenter;
    }

    @Override
    public void errorPhoneNumber(String tips) {
        // setError also turns the error display on; the focus listener turns it off again.
        til_phone_number.setError(tips);
    }

    @Override
    public void getAuthcodeError(String tips) {
        tv_cdv.setClickable(true);
        // A null message only re-enables the button; the error is already on the phone field.
        if (!TextUtils.isEmpty(tips)) {
            showOtherStatus(tips);
        }
    }

    @Override
    public void startCountDownTime() {
        tv_cdv.start();
    }

    @Override
    public void errorPassword(String tips) {
        til_password.setError(tips);
    }

    @Override
    public void errorVerifyCode(String tips) {
        til_verify_code.setError(tips);
    }

    @Override
    public void showSuccess() {
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        // RESULT_OK goes to whichever target the start path set: the fragment under
        // REQUEST_SIGN_UP, or the screen that started LoginActivity.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showOtherStatus(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first and dismisses any loading dialog. detachView then stops later
        // presenter callbacks from reaching this finished screen.
        signUpPresenter.detachView();
    }

    /**
     * From LoginActivity, which finishes right after: with FORWARD_RESULT the login screen's
     * pending result target passes to this screen, so RESULT_OK reaches the original requester.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        // FORWARD_RESULT can only be used with a plain startActivity. The caller must not request
        // a result itself, or Android rejects the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    /**
     * 跳转注册activity，注册成功后返回RESULT_OK
     */
    public static void startActivityForResult(Fragment fragment) {
        // Starting through the fragment sends the result to that fragment's onActivityResult under
        // REQUEST_SIGN_UP.
        Intent intent = new Intent(fragment.getContext(), SignUpActivity.class);
        fragment.startActivityForResult(intent, REQUEST_SIGN_UP);
    }
}
