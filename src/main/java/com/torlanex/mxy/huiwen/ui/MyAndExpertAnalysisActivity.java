package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/**
 * My analysis and the experts' analyses, opened from the case reader's menu. The reader passes no
 * case, so both sections show that there is no analysis yet.
 */
public class MyAndExpertAnalysisActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_and_expert_analysis);
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的分析与专家分析");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }
}
