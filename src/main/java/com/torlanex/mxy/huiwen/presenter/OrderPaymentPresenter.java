package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.torlanex.mxy.huiwen.contract.OrderPaymentContract;
import com.torlanex.mxy.huiwen.model.OrderPaymentModel;

/**
 * Runs the payment screen for one order whose details come from the launching Intent. It offers
 * Alipay, WeChat, wallet balance and member-card payment through an OrderPaymentModel that it
 * creates itself. Each pay method passes the order number and a listener, and the listener sends
 * completion, result-query progress or failure back to the view while it is still attached.
 * paySum, the title, the description and the time are only shown on the view; the model receives
 * only orderNum. start runs from the constructor and fills the order summary.
 */
public class OrderPaymentPresenter implements OrderPaymentContract.Presenter {

    private OrderPaymentContract.View orderPaymentView;
    /**
     * Created in the constructor and kept for the presenter's whole life; detachView does not
     * clear it.
     */
    private OrderPaymentContract.Model orderPaymentModel;

    /**
     * Defaults to an empty string if the extra is missing, and is passed as-is to every payment
     * call.
     */
    private String orderNum;
    private String cteatTime;
    private String orderTitle;
    /**
     * orderTitle and orderDescribe have no defaults, so they are null when the extra is absent.
     */
    private String orderDescribe;
    /**
     * Defaults to 0.00f if the extra is missing; here it is only displayed.
     */
    private float paySum;

    public OrderPaymentPresenter(OrderPaymentContract.View view, @NonNull Intent intent) {
        orderPaymentView = view;
        // Registration happens before start, because start pushes the order summary to the view
        // right away.
        orderPaymentView.setPresenter(this);
        orderPaymentModel = new OrderPaymentModel();
        //订单信息
        orderNum = intent.getExtras().getString("orderNum", "");
        cteatTime = intent.getExtras().getString("cteatTime", "");
        orderTitle = intent.getExtras().getString("orderTitle");
        orderDescribe = intent.getExtras().getString("orderDescribe");
        paySum = intent.getExtras().getFloat("paySum", 0.00f);
        start();

    }

    @Override
    public void zhifubaoPay(Activity activity) {
        // Failure goes to the view's onPayFailed, the same as for WeChat; the wallet and card
        // paths use showOtherErrorInfo instead.
        orderPaymentModel.zhiFuBaoPay(activity, orderNum, new OrderPaymentContract.Model.OnPayListener() {
            @Override
            public void onPayComplete(String orderNum) {
                if (orderPaymentView != null) {
                    orderPaymentView.orderPaySuccess(orderNum);
                }
            }

            @Override
            public void onPayResultInfoQuery() {
                if (orderPaymentView != null) {
                    // Shows a loading view while the payment result is queried, before the
                    // listener reports completion or failure.
                    orderPaymentView.showLoadingView("支付结果查询中");
                }
            }

            @Override
            public void onPayFailed(String errorMsg) {
                if (orderPaymentView != null) {
                    orderPaymentView.onPayFailed(errorMsg);
                }
            }
        });
    }

    @Override
    public void handleWeChatPayResult(int payResult) {
        // The WeChat result code is forwarded to the model unchanged; no view update happens here.
        orderPaymentModel.handleWeChatPayResult(payResult);
    }

    @Override
    public void weChatPay(Context context) {
        // Same listener handling as zhifubaoPay, but the model receives a Context instead of an
        // Activity.
        orderPaymentModel.weChatPay(context, orderNum, new OrderPaymentContract.Model.OnPayListener() {
            @Override
            public void onPayComplete(String orderNum) {
                if (orderPaymentView != null) {
                    orderPaymentView.orderPaySuccess(orderNum);
                }
            }

            @Override
            public void onPayResultInfoQuery() {
                if (orderPaymentView != null) {
                    orderPaymentView.showLoadingView("支付结果查询中");
                }
            }

            @Override
            public void onPayFailed(String errorMsg) {
                if (orderPaymentView != null) {
                    orderPaymentView.onPayFailed(errorMsg);
                }
            }
        });
    }

    @Override
    public void walletBalancePay() {
        // The view is dereferenced without a null check, so this must only be called while a view
        // is attached. It shows the order number and amount before the model call.
        orderPaymentView.showOtherErrorInfo("钱包余额支付，订单号 " + orderNum + " 付款： " + paySum);
        orderPaymentModel.walletBalancePay(orderNum, new OrderPaymentContract.Model.OnPayListener() {
            @Override
            public void onPayComplete(String orderNum) {
                if (orderPaymentView != null) {
                    orderPaymentView.orderPaySuccess(orderNum);
                }
            }

            @Override
            public void onPayResultInfoQuery() {
                if (orderPaymentView != null) {
                    orderPaymentView.showLoadingView("支付结果查询中");
                }
            }

            @Override
            public void onPayFailed(String errorMsg) {
                // Wallet failures appear as a generic error message rather than through the view's
                // onPayFailed.
                if (orderPaymentView != null) {
                    orderPaymentView.showOtherErrorInfo(errorMsg);
                }
            }
        });
    }

    @Override
    public void vipCardPay() {
        // Like walletBalancePay, this shows the order number and amount first and needs an
        // attached view.
        orderPaymentView.showOtherErrorInfo("会员卡支付，订单号 " + orderNum + " 付款： " + paySum);
        orderPaymentModel.vipCardPay(orderNum, new OrderPaymentContract.Model.OnPayListener() {
            @Override
            public void onPayComplete(String orderNum) {
                if (orderPaymentView != null) {
                    orderPaymentView.orderPaySuccess(orderNum);
                }
            }

            @Override
            public void onPayResultInfoQuery() {
                if (orderPaymentView != null) {
                    orderPaymentView.showLoadingView("支付结果查询中");
                }
            }

            @Override
            public void onPayFailed(String errorMsg) {
                if (orderPaymentView != null) {
                    orderPaymentView.showOtherErrorInfo(errorMsg);
                }
            }
        });
    }

    @Override
    public void start() {
        // Fills the summary with the values read in the constructor; the title and description may
        // be null.
        orderPaymentView.setOrderInfoOnView(orderTitle, orderDescribe, cteatTime, paySum);
    }

    @Override
    public void detachView() {
        // Only the view is released; a payment already under way still calls its listener, which
        // then does nothing.
        orderPaymentView = null;
    }
}
