/*
 * Shows a contact form with a message field and a contact-method field under a toolbar whose title
 * is set in initToolbar. The toolbar's back button closes the screen. initToolbar and initView
 * register both the back button and the submit button with this activity's onClick.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/*
* ConnectionUsActivity
* 描述：联系我们界面
*/
public class ConnectionUsActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_connection_way;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_us);
        initToolbar();
        //界面初始化
        initView();
    }

    /**
     * 界面初始化，找到并绑定控件id
     */
    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        et_connection_way = (EditText) findViewById(R.id.et_connection_way);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    /**
     * 关于ToolBar的初始化
     */
    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("联系我们");
        // Hidden, leaving only the back button and the title in the toolbar.
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }
}
