/*
 * Login screen acting as the view side of LoginContract: button clicks become presenter calls, and
 * the presenter answers through the View methods with errors, a last-login hint or navigation.
 * loginPresenter is only ever assigned in setPresenter, and onClick, onActivityResult and
 * onDestroy use it without a null check. On creation the screen also checks the READ_PHONE_STATE
 * permission. A successful login ends the screen with RESULT_OK for whoever launched it.
 */
package com.torlanex.mxy.huiwen.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.contract.LoginContract;
import com.torlanex.mxy.huiwen.presenter.LoginPresenter;
import com.torlanex.mxy.huiwen.util.PermissionUtils;

public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {

    /**
     * Public so a calling fragment can match the result it gets back from
     * startActivityForResult(Fragment).
     */
    public static final int REQUEST_LOGIN = 63251;
    private static final int REQUEST_READ_PHONE_STATE_PERMISSION = 821;

    private LoginContract.Presenter loginPresenter;
    private EditText et_phone_number,et_password;
    private TextInputLayout til_phone_number,til_password;
    private LinearLayout ll_last_login_container;
    private final String[] needPermissions={Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initToolbar();

        //与P层绑定
        new LoginPresenter(this, this);

        // The check runs on every creation; its outcome comes back in onRequestPermissionsResult
        // under REQUEST_READ_PHONE_STATE_PERMISSION.
        PermissionUtils.checkPermission(this,needPermissions,REQUEST_READ_PHONE_STATE_PERMISSION);
    }

    private void initView(){
        et_phone_number=(EditText)findViewById(R.id.et_phone_number);
        et_phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change, gained or lost, clears the phone-number error set by
                // showPhoneNumberError.
                til_phone_number.setErrorEnabled(false);
            }
        });
        et_password=(EditText)findViewById(R.id.et_password);
        til_phone_number=(TextInputLayout)findViewById(R.id.til_phone_number);
        til_password=(TextInputLayout)findViewById(R.id.til_password);
        ll_last_login_container=(LinearLayout)findViewById(R.id.ll_last_login_container);

        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_sinaweibo).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    private void initToolbar(){
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.dianwendenglu);

        TextView tv_right=(TextView)findViewById(R.id.tv_right);
        tv_right.setText(R.string.regist_string);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_login:
                loginPresenter.login(et_phone_number.getText().toString(),et_password.getText().toString());
                break;
            case R.id.tv_wechat:
                // Third-party login codes passed to the presenter: WeChat 1, QQ 0, Weibo 2.
                loginPresenter.loginThirdPort(1);
                break;
            case R.id.tv_qq:
                loginPresenter.loginThirdPort(0);
                break;
            case R.id.tv_sinaweibo:
                loginPresenter.loginThirdPort(2);
                break;
            case R.id.tv_forget_password:
                ForgetPasswordActivity.startActivity(this);
                break;
            case R.id.tv_right:
                // The login screen is finished after opening sign-up, so it is not left
                // underneath.
                SignUpActivity.startActivity(LoginActivity.this);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, including the one from SetPasswordActivity, and super is not
        // called; the presenter has to tell results apart by requestCode.
        loginPresenter.onActivityResylt(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode==REQUEST_READ_PHONE_STATE_PERMISSION){
            // A non-null array from PermissionUtils triggers the denied dialog; a null result
            // shows nothing further.
            String[] strings= PermissionUtils.handleRequestPermissionsResult(this,permissions,grantResults);
            if (strings!=null){
                showPermissionDeniedDialog("请开获取设备信息权限。");
            }
        }
    }

    @Override
    public void showLastLoginView(int thirdPortType) {
        // Codes 0 and 1 place the last-login hint left or right; any other value leaves the
        // container as it was.
        switch (thirdPortType){
            case 0:
                ll_last_login_container.setGravity(Gravity.LEFT);
                ll_last_login_container.setVisibility(View.VISIBLE);
                break;
            case 1:
                ll_last_login_container.setGravity(Gravity.RIGHT);
                ll_last_login_container.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.loginPresenter=presenter;
    }

    @Override
    public void showLoginError(String errorMsg) {
        Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPhoneNumberError(String errMsg) {
        til_phone_number.setError(errMsg);
    }

    @Override
    public void toHomePage() {
        // RESULT_OK is the success signal that callers of startActivityForResult wait for.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void toBindMobileView(String encryptUserString) {
        BindMobileActivity.startActivity(this,encryptUserString);
    }

    @Override
    public void toSetPasswordView(String passwordToken) {
        SetPasswordActivity.startActivityForResult(this,passwordToken);
    }

    public static void startActivity(Activity context){
        Intent intent=new Intent(context,LoginActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result on to whoever started the
        // calling activity for a result, so RESULT_OK from toHomePage reaches that original
        // caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    /**
     * 跳转登录activity，登录成功后返回RESULT_OK
     */
    public static void startActivityForResult(Fragment context){
        Intent intent=new Intent(context.getContext(),LoginActivity.class);
        context.startActivityForResult(intent,REQUEST_LOGIN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginPresenter is dereferenced without a check, so it must have been set through
        // setPresenter by this point.
        loginPresenter.detachView();
    }
}
