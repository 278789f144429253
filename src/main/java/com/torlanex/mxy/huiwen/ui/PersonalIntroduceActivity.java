/*
 * Lets the user edit a personal introduction. The current text arrives in the introduce extra and
 * is shown in an EditText. On save it is returned to the caller under the same key with RESULT_OK.
 * Blank input is refused with a toast, and the back button closes the screen without a result.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.Utils;

public class PersonalIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_introduce;
    private String personalIntroduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_introduce);
        initToolbar();
        // initData must run before initView, because initView reads personalIntroduce to prefill
        // the field.
        initData();
        initView();
    }

    private void initView() {
        et_introduce = (EditText) findViewById(R.id.et_introduce);
        // Null and empty text both leave the field at its layout default.
        if (null != personalIntroduce && !personalIntroduce.equals("")) {
            et_introduce.setText(personalIntroduce);
        }
    }

    private void initData() {
        // Assumes the activity was started with extras, which startActivityForResult below always
        // provides.
        personalIntroduce = getIntent().getExtras().getString("introduce");
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("个人简介");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.save_string);
        tv_right.setTextColor(getResources().getColor(R.color.color_main));
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
        }

    }

    private void save() {
        String introduce = et_introduce.getText().toString();
        // Only this blank check trims. A valid entry such as "  hi " is returned with its spaces
        // kept.
        if (introduce.trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "请填写简介", Toast.LENGTH_SHORT).show();
        } else {
            Utils.closeKeyboard(this, et_introduce);
            Intent intent = new Intent();
            intent.putExtra("introduce", introduce);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    public static void startActivityForResult(Activity activity, @NonNull String personalIntroduce, int requestCode) {
        Intent intent = new Intent(activity, PersonalIntroduceActivity.class);
        intent.putExtra("introduce", personalIntroduce);
        activity.startActivityForResult(intent, requestCode);
    }
}
