/*
 * Shows one order's detail, built from the order number and type read from the launching Intent.
 * getData fetches the order and stores it in orderDetail. It then draws the fields common to every
 * order and the part that depends on the type. toPay and onActivityResult both read orderDetail,
 * so they rely on that fetch having succeeded first. After a successful payment result, the status
 * is updated locally and only the common part is redrawn, with no new fetch.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.OrderDetail;
import com.torlanex.mxy.huiwen.bean.OrderDetailBean;
import com.torlanex.mxy.huiwen.contract.OrderDetailContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.OrderDetailResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.OrderDetailActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {

    /**
     * Nulled by detachView; the fetch callbacks check it, but toPay and onActivityResult do not.
     */
    private OrderDetailContract.View orderDetailView;
    private long orderNum;
    private int type;

    /**
     * Null until getData succeeds with a success flag; set once per successful fetch.
     */
    private OrderDetail orderDetail;

    public OrderDetailPresenter(OrderDetailContract.View view, Intent intent) {
        orderDetailView = view;
        orderDetailView.setPresenter(this);
        // Both extras are read without defaults, so the Intent must carry an extras Bundle.
        orderNum = intent.getExtras().getLong("orderNum");
        type = intent.getExtras().getInt("type");
        start();
    }

    @Override
    public void start() {
        getData(orderNum,type);
    }

    /**
     * 根据订单对象初始化视图
     */
    private void initViewByType(int type) {
        initPublicView();
        // Each type reads a different sub-object of orderDetail, for example type 4 uses
        // detailsConsult.question and photos. Any type other than 1 to 5 draws only the common
        // part.
        switch (type) {
            case 1:
                //悬赏
                orderDetailView.initConsultAndRewardView("悬赏问内容", orderDetail.detailsRewardAsk.content,
                        orderDetail.detailsRewardAsk.photos);
                break;
            case 2:
                //学习一次
                orderDetailView.initLearnOnceView(orderDetail.detailsRewardAskLearn);
                break;
            case 3:
                //案例分析
                orderDetailView.initCaseAnalysis(orderDetail.detailsCaseAnalysis);
                break;
            case 4:
                //预约
                orderDetailView.initConsultAndRewardView("咨询内容", orderDetail.detailsConsult.question,
                        orderDetail.detailsConsult.photos);
                break;
            case 5:
                //会员卡
                orderDetailView.initVipCardView(orderDetail.detailsMembercard);
                break;
            default:
                break;
        }
    }

    /**
     * 显示公共信息
     */
    private void initPublicView() {
        // The amount is shown with a "¥" prefix, and the creation time is shown after a fixed
        // label.
        orderDetailView.initPublicView(orderDetail.typeName, orderDetail.status, orderDetail.goodsName, "¥" + orderDetail.amount,
                "订单生成时间: " + orderDetail.createTime);

    }

    private void getData(long orderNum,int type) {
        // The numeric order number is sent as its decimal string.
        DianWenHttpService.getInstance().getOrderDetails(orderNum + "", type,new VolleyResponseListener<OrderDetailResponse>
                (OrderDetailResponse.class) {
            @Override
            public void onSuccess(OrderDetailResponse response) {
                if (orderDetailView != null) {
                    OrderDetailBean orderDetailBean = response.getResponseObject();
                    if (orderDetailBean.success) {
                        orderDetail = orderDetailBean.data;
                        // This uses the type field, not the callback's parameter, though both hold
                        // the value passed from start.
                        initViewByType(OrderDetailPresenter.this.type);
                    }else {
                        // A reply with success false shows the server's message and leaves
                        // orderDetail as it was.
                        orderDetailView.showGetDataError(orderDetailBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (orderDetailView != null) {
                    orderDetailView.showGetDataError(errorBean.message);
                }
            }
        });
    }

    @Override
    public void toPay(OrderDetailActivity orderDetailActivity) {
        // The amount is narrowed to float for the payment screen, and the order number is passed
        // as a string.
        OrderPaymentActivity.startActivityForResult(orderDetailActivity, orderNum + "", orderDetail.createTime,
                (float) orderDetail.amount, orderDetail.typeName, orderDetail.goodsName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 555:
                    // The order is marked paid locally and only the common part is redrawn; the
                    // type-specific part is left as drawn.
                    orderDetail.status = 1;
                    initPublicView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void detachView() {
        orderDetailView = null;
    }
}
