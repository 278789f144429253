/*
 * Lets the user pick a reward amount with a SeekBar and returns it to the calling activity as the
 * "rewardSum" extra with RESULT_OK. onProgressChanged keeps rewardSum and the tv_sum label in step
 * with user drags. The confirm button in onClick packs the current value into the result. The
 * toolbar's right button opens the rules page in WebActivity.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/*
* ChangeRewardSumActivity
* 描述：修改悬赏数额的界面
*/
public class ChangeRewardSumActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView tv_sum;
    private SeekBar sb_sum;
    /**
     * This value is returned if the user confirms without dragging the SeekBar. It matches the
     * offset in onProgressChanged, so progress 0 also gives 3.
     */
    private int rewardSum = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_reward_sum);
        initToolbar();
        //界面初始化
        initView();
    }

    /**
     * 界面初始化，找到并绑定控件id
     */
    private void initView() {
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        sb_sum = (SeekBar) findViewById(R.id.sb_sum);
        sb_sum.setOnSeekBarChangeListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * 关于ToolBar的初始化
     */
    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("修改悬赏金额");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("规则");
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_confirm:
                //将文币的金额返回
                Intent intent = new Intent();
                intent.putExtra("rewardSum",rewardSum);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_right:
                //规则展示
                WebActivity.startActivity(this, "", "file:///android_asset/Rewardaskrule.html");
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser){//用户手动调节才进行设置
            // Progress is shifted by 3, so progress 0 gives 3 and progress 7 gives 10. Changes not
            // made by the user are ignored, so only the user's choices change the returned value.
            rewardSum = progress+3;
            tv_sum.setText("" + rewardSum);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
