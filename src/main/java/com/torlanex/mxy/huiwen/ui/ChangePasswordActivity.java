/*
 * Lets the user change the account password by entering the current password and the new one
 * twice, then sending the request through DianWenHttpService. onCreate sets the layout, then wires
 * the toolbar and the three input fields. The confirm button goes through onClick to
 * changePassword, which validates the inputs in a fixed order and stops at the first failure.
 * Empty fields show an error on their TextInputLayout, which is cleared when that EditText changes
 * focus; a mismatch or bad format shows a toast instead. A successful response shows a toast and
 * closes the screen, and a failed one shows the server's message as a toast.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each EditText is paired with the TextInputLayout declared after it, which shows that field's
     * validation error.
     */
    private EditText et_password;
    private TextInputLayout til_password;
    private EditText et_new_password;
    private TextInputLayout til_new_password;
    private EditText et_new_password_again;
    private TextInputLayout til_new_password_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        initToolbar();
        //界面初始化
        initView();
    }

    /**
     * 界面初始化，找到并绑定控件id
     */
    private void initView() {
        et_password = (EditText) findViewById(R.id.et_password);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        // Fires both when the field gains focus and when it loses it, so an error set by
        // changePassword disappears as soon as the user moves into or out of the field.
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                til_password.setErrorEnabled(false);
            }
        });
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        til_new_password = (TextInputLayout) findViewById(R.id.til_new_password);
        et_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                til_new_password.setErrorEnabled(false);
            }
        });
        et_new_password_again = (EditText) findViewById(R.id.et_new_password_again);
        til_new_password_again = (TextInputLayout) findViewById(R.id.til_new_password_again);
        et_new_password_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                til_new_password_again.setErrorEnabled(false);
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    /**
     * 关于ToolBar的初始化
     */
    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Only the back button and the confirm button are registered with this listener, so other
        // ids fall through with no action.
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_confirm:
                changePassword();
                break;
        }
    }

    /**
     * 修改密码，请求网络
     */
    private void changePassword() {
        String password = et_password.getText().toString();
        String newPassword = et_new_password.getText().toString();
        String newPasswordAgain = et_new_password_again.getText().toString();

        // Checks run top to bottom and only the first failing one reports. For example, an empty
        // current password hides a mismatch between the two new entries until it is filled in.
        if (TextUtils.isEmpty(password)) {
            til_password.setError("请输入当前密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            til_new_password.setError("请输入新密码");
        } else if (TextUtils.isEmpty(newPasswordAgain)) {
            til_new_password_again.setError("请再次输入新密码");
        } else if (!newPassword.equals(newPasswordAgain)) {
            Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
        } else if (!DianWenConstants.checkPassword(newPasswordAgain)) {
            Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // The new password is passed first and the current password second.
            DianWenHttpService.getInstance().changePassword(newPassword, password, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                @Override
                public void onSuccess(ImplBaseResponse response) {
                    // The response can arrive after the user has left the screen, so the toast and
                    // finish are skipped once the activity is finishing.
                    if (!isFinishing()) {
                        Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (!isFinishing()) {
                        Toast.makeText(ChangePasswordActivity.this, errorBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    }
}
