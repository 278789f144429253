/*
 * Order detail screen, acting as the view in an MVP contract. onCreate builds an
 * OrderDetailPresenter from the launching intent. The activity keeps the presenter only through
 * setPresenter, then forwards pay clicks and activity results to it and detaches it in onDestroy.
 * initPublicView fills the fields every order has. Each other init method makes one section
 * container visible and fills it from its detail object.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.OrderDetail;
import com.torlanex.mxy.huiwen.contract.OrderDetailContract;
import com.torlanex.mxy.huiwen.presenter.OrderDetailPresenter;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;

/**
 * 订单详情页
 */
public class OrderDetailActivity extends BaseActivity implements OrderDetailContract.View, View.OnClickListener {

    /**
     * Assigned only in setPresenter. onClick, onActivityResult and onDestroy all call through it.
     */
    private OrderDetailContract.Presenter orderDetailPresenter;
    private TextView tv_order_type_name;
    private TextView tv_pay_status;
    private TextView tv_goods_name;
    private TextView tv_amount;
    private TextView tv_amount_need_pay;
    private TextView tv_create_time;

    private LinearLayout ll_consult_reward_container;
    private LinearLayout ll_analysis_container;
    private LinearLayout ll_learn_once_container;
    private LinearLayout ll_membercard_container;
    private LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initToolbar();
        initView();
        // The new presenter is not stored here. It gets the intent carrying the orderNum and type
        // extras written by startActivity below.
        new OrderDetailPresenter(this, getIntent());
    }

    private void initView() {
        tv_order_type_name = (TextView) findViewById(R.id.tv_order_type_name);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount_need_pay = (TextView) findViewById(R.id.tv_amount_need_pay);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);

        findViewById(R.id.tv_pay).setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        ll_consult_reward_container = (LinearLayout) findViewById(R.id.ll_consult_reward_container);
        ll_analysis_container = (LinearLayout) findViewById(R.id.ll_analysis_container);
        ll_learn_once_container = (LinearLayout) findViewById(R.id.ll_learn_once_container);
        ll_membercard_container = (LinearLayout) findViewById(R.id.ll_membercard_container);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情页");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    /**
     * Puts orderNum as a long extra and type as an int extra, so readers of the intent must use
     * the matching getter types.
     */
    public static void startActivity(Context context, long orderNum, int type) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_pay:
                // The activity itself is handed to the presenter for the payment step.
                orderDetailPresenter.toPay(this);
                break;
        }
    }

    @Override
    public void setPresenter(OrderDetailContract.Presenter presenter) {
        this.orderDetailPresenter = presenter;
    }

    @Override
    public void showGetDataError(String message) {
        Snackbar.make(tv_amount_need_pay, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void initPublicView(String typeName, int status, String goodsName, String amount, String creatTime) {
        // Status 0 shows the bottom bar and statuses 1 and 2 hide it. Any other value leaves the
        // status text empty and the bar's visibility as it was.
        String statusString = "";
        switch (status) {
            case 0:
                statusString = "待支付";
                ll_bottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                statusString = "已完成";
                ll_bottom.setVisibility(View.GONE);
                break;
            case 2:
                statusString = "已关闭";
                ll_bottom.setVisibility(View.GONE);
                break;
        }
        tv_order_type_name.setText(typeName);
        tv_pay_status.setText(statusString);
        tv_goods_name.setText(goodsName);
        tv_amount.setText(amount);
        // The same amount string fills both the order amount and the amount due.
        tv_amount_need_pay.setText(amount);
        tv_create_time.setText(creatTime);
    }

    @Override
    public void initConsultAndRewardView(String title, String content, String photos) {
        ll_consult_reward_container.setVisibility(View.VISIBLE);
        // Child views are looked up each time this runs, not cached in initView.
        TextView tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_content_title.setText(title);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(content);
    }

    @Override
    public void initLearnOnceView(OrderDetail.DetailsRewardAskLearn detailsRewardAskLearn) {
        ll_learn_once_container.setVisibility(View.VISIBLE);
        TextSurroundIconView tsiv_ask_content = (TextSurroundIconView) findViewById(R.id.tsiv_ask_content);
        tsiv_ask_content.setIcon(R.mipmap.icon_ask);
        tsiv_ask_content.setContentMsg(detailsRewardAskLearn.content);
        TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        // The nickname is prefixed with a fixed label, e.g. a nickname of Li gives "回答专家: Li".
        tv_nickname.setText("回答专家: " + detailsRewardAskLearn.nickname);
    }

    @Override
    public void initCaseAnalysis(OrderDetail.DetailsCaseAnalysis detailsCaseAnalysis) {
        ll_analysis_container.setVisibility(View.VISIBLE);
        TextView tv_analysis_title = (TextView) findViewById(R.id.tv_analysis_title);
        tv_analysis_title.setText(detailsCaseAnalysis.title);
        TextView tv_words = (TextView) findViewById(R.id.tv_words);
        // Number fields are joined with fixed labels, e.g. words 800 gives "详解字数：800字" and a price
        // of 9.9 gives "售价：9.9元".
        tv_words.setText("详解字数：" + detailsCaseAnalysis.words + "字");
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText("售价：" + detailsCaseAnalysis.price + "元");
        TextView tv_sales_volume = (TextView) findViewById(R.id.tv_sales_volume);
        tv_sales_volume.setText("销量：" + detailsCaseAnalysis.salesVolume);
        TextView tv_praise_number = (TextView) findViewById(R.id.tv_praise_number);
        tv_praise_number.setText("好评：" + detailsCaseAnalysis.praiseNumber);
        TextView tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_intro.setText(detailsCaseAnalysis.intro);
    }

    @Override
    public void initVipCardView(OrderDetail.DetailsMembercard detailsMembercard) {
        // Only the name and description of the member card are shown in its section.
        ll_membercard_container.setVisibility(View.VISIBLE);
        TextView tv_vip_card_name = (TextView) findViewById(R.id.tv_vip_card_name);
        tv_vip_card_name.setText(detailsMembercard.name);
        TextView tv_descriptions = (TextView) findViewById(R.id.tv_descriptions);
        tv_descriptions.setText(detailsMembercard.descriptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, OK or not, goes to the presenter unfiltered.
        orderDetailPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching releases the presenter's link to this view once the activity is destroyed.
        orderDetailPresenter.detachView();
    }
}
