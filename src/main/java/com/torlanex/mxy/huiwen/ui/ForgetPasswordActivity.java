/*
 * Password reset screen in a view/presenter split: the activity collects phone number,
 * verification code and new password and passes them to a ForgetPasswordContract.Presenter, which
 * answers through the View methods below. The presenter built in onCreate is not stored there;
 * forgetPasswordPresenter is assigned only in setPresenter, so clicks and onDestroy rely on that
 * call having been made. Errors are shown on the matching TextInputLayout and cleared when its
 * field changes focus, while other messages appear as toasts.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.contract.ForgetPasswordContract;
import com.torlanex.mxy.huiwen.presenter.ForgetPasswordPresenter;
import com.torlanex.mxy.huiwen.widgets.CountDownView;

public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordContract.View, View.OnClickListener
{

    private ForgetPasswordContract.Presenter forgetPasswordPresenter;
    private TextInputLayout til_phone_number;
    private TextInputLayout til_verify_code;
    private TextInputLayout til_password;
    private EditText et_phone_number;
    private EditText et_verify_code;
    private EditText et_password;
    private Button bt_commit;
    private CountDownView tv_cdv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Views are looked up before the presenter is created, so any View method it calls already
        // has its widgets.
        iniView();
        initToolbar();
        new ForgetPasswordPresenter(this);
    }

    private void initToolbar()
    {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.forget_password_string);
    }

    private void iniView()
    {
        til_phone_number = (TextInputLayout) findViewById(R.id.til_phone_number);
        til_verify_code = (TextInputLayout) findViewById(R.id.til_verify_code);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        // Each field clears its own error whenever focus changes, whether gained or lost, so a
        // stale error does not stay under the field being edited.
        et_phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                til_phone_number.setErrorEnabled(false);
            }
        });
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_verify_code.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                til_verify_code.setErrorEnabled(false);
            }
        });
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                til_password.setErrorEnabled(false);
            }
        });
        tv_cdv = (CountDownView) findViewById(R.id.tv_cdv);
        tv_cdv.setOnClickListener(this);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_commit:
                // The presenter gets the raw text of all three fields.
                forgetPasswordPresenter.commit(et_phone_number.getText().toString(), et_verify_code.getText().toString(), et_password.getText().toString());
                break;
            case R.id.tv_cdv:
                // The code button is disabled at once so repeated taps cannot send repeated code
                // requests; getAuthcodeError turns it back on.
                tv_cdv.setClickable(false);
                forgetPasswordPresenter.sendAuthcode(et_phone_number.getText().toString());
                break;
        }
    }


    @Override
    public void getAuthcodeError(String message)
    {
        tv_cdv.setClickable(true);
        // An error with an empty message only turns the button back on and shows no toast.
        if (!TextUtils.isEmpty(message))
        {
            showOtherStatus(message);
        }
    }

    @Override
    public void startCountDownTime()
    {
        // Starts the countdown on the code button once the presenter reports that the code request
        // went through.
        tv_cdv.start();
    }

    @Override
    public void errorPhoneNumber(String errorMsg)
    {
        til_phone_number.setError(errorMsg);
    }

    @Override
    public void errorVerifyCode(String errorMsg)
    {
        til_verify_code.setError(errorMsg);
    }

    @Override
    public void errorPassword(String msg)
    {
        til_password.setError(msg);
    }

    @Override
    public void showOtherStatus(String statusMsg)
    {
        Toast.makeText(this, statusMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(ForgetPasswordContract.Presenter presenter)
    {
        forgetPasswordPresenter = presenter;
    }

    @Override
    public void showSuccess()
    {
        Toast.makeText(this, "重置密码成功", Toast.LENGTH_SHORT).show();
        // finish runs through DianWenApplication.runOnUiThread rather than directly, after the
        // success toast has been shown.
        DianWenApplication.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        }, 1);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The presenter is detached when the screen is destroyed so it stops reporting to this
        // view.
        forgetPasswordPresenter.detachView();
    }

    /**
     * Starting this screen needs no extras.
     */
    public static void startActivity(Activity context)
    {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }
}
