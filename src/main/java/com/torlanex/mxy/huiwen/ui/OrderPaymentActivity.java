/*
 * Shows an order's title, description, creation time and amount, and lets the user pay for it with
 * one of four options, each handed to the presenter this screen is bound to. Callers start it with
 * startActivityForResult, which packs the order into extras. The OrderPaymentPresenter built in
 * onCreate is given that intent and pushes the data back through setOrderInfoOnView. A WeChat
 * payment comes back as a new intent carrying payResult, and a successful payment ends the screen
 * with RESULT_OK and the order number.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.contract.OrderPaymentContract;
import com.torlanex.mxy.huiwen.presenter.OrderPaymentPresenter;
import com.torlanex.mxy.huiwen.wxapi.WXPayEntryActivity;

public class OrderPaymentActivity extends BaseActivity implements OrderPaymentContract.View, View.OnClickListener {

    /**
     * Request code used to launch this screen; PublishConsultActivity.onActivityResult checks it
     * to recognise results from here.
     */
    public static final int REQUEST_PAY_CODE = 555;

    private TextView tv_pay_category;
    private TextView tv_pay_sub_category;
    private TextView tv_pay_sum;
    private TextView tv_order_time;
    /**
     * Assigned only through setPresenter, while onClick, onNewIntent and onDestroy all dereference
     * it, so that call must happen before any of them runs.
     */
    private OrderPaymentContract.Presenter orderPaymentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment);
        initToolbar();
        initView();
        // The presenter object is not kept from this expression. It receives the intent so it can
        // read the extras written by startActivityForResult.
        new OrderPaymentPresenter(this, getIntent());
    }


    private void initView() {
        tv_pay_category = (TextView) findViewById(R.id.tv_pay_category);
        tv_pay_sub_category = (TextView) findViewById(R.id.tv_pay_sub_category);
        tv_pay_sum = (TextView) findViewById(R.id.tv_pay_sum);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        findViewById(R.id.tv_wechat_pay).setOnClickListener(this);
        findViewById(R.id.ll_zhifubao_pay).setOnClickListener(this);
        findViewById(R.id.tv_wallet_balance_pay).setOnClickListener(this);
        findViewById(R.id.tv_vip_card_pay).setOnClickListener(this);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("订单支付");
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(OrderPaymentContract.Presenter presenter) {
        orderPaymentPresenter = presenter;
    }

    /**
     * Receives the intent built by setWetChatPayResult when the system delivers it to this running
     * instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when payResult is absent, so an intent without that extra
        // reaches the presenter as result 0.
        int payResult = bundle.getInt("payResult");
        orderPaymentPresenter.handleWeChatPayResult(payResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_wechat_pay:
                orderPaymentPresenter.weChatPay(this);
                break;
            case R.id.ll_zhifubao_pay:
                orderPaymentPresenter.zhifubaoPay(this);
                break;
            case R.id.tv_wallet_balance_pay:
                orderPaymentPresenter.walletBalancePay();
                break;
            case R.id.tv_vip_card_pay:
                orderPaymentPresenter.vipCardPay();
                break;
        }

    }

    @Override
    public void setOrderInfoOnView(String orderTitle, String orderDescribe, String orderCreateTime, float paySum) {
        tv_pay_category.setText(orderTitle);
        tv_pay_sub_category.setText(orderDescribe);
        // Concatenation uses Java's float formatting, so 12.5f shows as ¥12.5 and 10f shows as
        // ¥10.0.
        tv_pay_sum.setText("¥" + paySum);
        tv_order_time.setText("订单生成时间：" + orderCreateTime);
    }

    @Override
    public void showOtherErrorInfo(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayFailed(String errorMsg) {
        // Reports the error and hides the loading view, leaving the user on this screen to pick
        // another option.
        showOtherErrorInfo(errorMsg);
        dismissLoadingView();
    }

    @Override
    public void orderPaySuccess(String orderNum) {
        Intent intent = new Intent();
        // Hands the paid order number back under the orderNum key to whichever activity started
        // this one for a result.
        intent.putExtra("orderNum", orderNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoadingView(String title) {
        // Fulfils the contract's method by delegating to BaseActivity's loading view.
        super.showLoadingView(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after orderPaySuccess or the back button calls finish.
        orderPaymentPresenter.detachView();
    }


    /**
     * These extras keys, including the spelling cteatTime, are what the presenter has to read.
     * Launching with REQUEST_PAY_CODE ties the returned RESULT_OK to this screen.
     */
    public static void startActivityForResult(Activity context, String orderNum, String cteatTime, float paySum, String orderTitle, String orderDescribe) {
        Intent intent = new Intent(context, OrderPaymentActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("cteatTime", cteatTime);
        intent.putExtra("paySum", paySum);
        intent.putExtra("orderTitle", orderTitle);
        intent.putExtra("orderDescribe", orderDescribe);
        context.startActivityForResult(intent, REQUEST_PAY_CODE);

    }

    /**
     * Called from WXPayEntryActivity to pass the payment outcome back here as a payResult extra.
     * It uses startActivity, so the outcome arrives as an intent rather than as an activity
     * result.
     */
    public static void setWetChatPayResult(WXPayEntryActivity wxPayEntryActivity, int payResult) {
        Intent intent = new Intent(wxPayEntryActivity, OrderPaymentActivity.class);
        intent.putExtra("payResult", payResult);
        wxPayEntryActivity.startActivity(intent);
    }
}
