/*
 * Lets the user set a password using a token passed in the intent. Both fields must be non-empty
 * after trimming and equal before the token and password go to DianWenHttpService.setPassword. On
 * success the activity sets RESULT_OK and finishes; on error it shows the server's message. It can
 * be opened for a result under REQUEST_SET_PASSWORD, or with FLAG_ACTIVITY_FORWARD_RESULT so the
 * result goes on to the caller's own requester.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code under which startActivityForResult delivers this screen's result to the
     * starting activity.
     */
    public static final int REQUEST_SET_PASSWORD = 441;

    private EditText et_password;
    private EditText et_password_again;
    /**
     * Both start methods put this under the key "token"; it is sent unchanged with the new
     * password.
     */
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initToolbar();
        initData();
        initView();
    }

    private void initData() {
        token = getIntent().getExtras().getString("token");
    }

    private void initView() {
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    private void initToolbar() {
        // The toolbar back button is hidden, and the screen finishes itself only after a
        // successful submit.
        findViewById(R.id.bt_back).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("设置密码");
    }


    public static void startActivity(Context context, String token) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        // With this flag, the RESULT_OK set here goes to whatever activity started the caller for
        // a result, so the caller should itself have been started for a result.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String token) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, REQUEST_SET_PASSWORD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                // Both fields are trimmed, so a password of only spaces counts as empty and edge
                // spaces are never sent.
                String password = et_password.getText().toString().trim();
                String password_again = et_password_again.getText().toString().trim();
                if (password == null || password.equals("")) {
                    toShowInfo("请输入密码");
                } else {
                    if (password_again == null || password_again.equals("")) {
                        toShowInfo("请再次输入密码");
                    } else {
                        // The comparison happens after trimming, so "abc " and "abc" match.
                        if (!password.equals(password_again)) {
                            toShowInfo("两次密码不一致");
                        } else {
                            // The confirmation value is sent; at this point it equals the first
                            // field.
                            DianWenHttpService.getInstance().setPassword(token, password_again, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                                @Override
                                public void onSuccess(ImplBaseResponse response) {
                                    // The response may come after the user has left; setting the
                                    // result and finishing are skipped once the activity is
                                    // finishing.
                                    if (!SetPasswordActivity.this.isFinishing()) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }

                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    if (!SetPasswordActivity.this.isFinishing()) {
                                        toShowInfo(errorBean.message);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }
    }


    private void toShowInfo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
