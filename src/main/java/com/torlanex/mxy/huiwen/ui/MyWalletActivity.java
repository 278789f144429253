/*
 * Shows the wallet balance in a number view, fetched once when the screen is created, and links to
 * the trade records, the withdrawal records and WeChat withdrawal. The withdrawal screen receives
 * the number currently shown. When it returns OK with request code 212, the withdrawn amount is
 * taken off the shown number locally after a short delay, without asking the server again.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.StringBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.NumberScrollView;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private NumberScrollView nsv_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        initData();
    }

    private void initData() {
        DianWenHttpService.getInstance().getWalletBalance(new VolleyResponseListener<StringBaseResponse>(StringBaseResponse.class) {
            @Override
            public void onSuccess(StringBaseResponse response) {
                if (!MyWalletActivity.this.isFinishing()) {
                    BaseBean<String> baseBean = response.getResponseObject();
                    if (baseBean.success) {
                        // The balance comes back as a string and is parsed as a float; a
                        // non-numeric value throws NumberFormatException. A failed response shows
                        // its message in a Snackbar instead.
                        nsv_number.setCurrentNumber(Float.parseFloat(baseBean.data));
                    } else {
                        Snackbar.make(nsv_number, baseBean.message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!MyWalletActivity.this.isFinishing()) {
                    Snackbar.make(nsv_number, errorBean.message, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        nsv_number = (NumberScrollView) findViewById(R.id.nsv_number);

        findViewById(R.id.tv_withdrawals_wechat).setOnClickListener(this);
        findViewById(R.id.tv_trade_record).setOnClickListener(this);
        findViewById(R.id.tv_withdrawals_records).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_trade_record://交易记录
                startActivity(new Intent(this, TradeRecordActivity.class));
                break;
            case R.id.tv_withdrawals_records://提现记录
                startActivity(new Intent(this, WithdrawalsRecordActivity.class));
                break;
            case R.id.tv_withdrawals_wechat://微信提现
                // Passes the value currently shown. Before the balance request returns, that is
                // whatever value the view started with.
                WechatWithdrawalsActivity.startActivityForResult(this, nsv_number.getCurrentNumber());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && requestCode == 212) {
            // Defaults to 0 when the extra is missing, so the amount > 0 check below skips
            // missing, zero or negative amounts.
            final float amount = data.getFloatExtra("amount", 0);
            if (amount > 0) {
                // Runs 400 ms later on the view's message queue and passes the negated amount to
                // setDelta, e.g. a withdrawal of 20 becomes setDelta(-20).
                nsv_number.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nsv_number.setDelta(-amount);
                    }
                }, 400);
            }
        }
    }
}
