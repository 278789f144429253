/*
 * Connects order payment through weChat, zhifubao, wallet balance and vip card. The Model's four
 * pay methods add an order id and an OnPayListener that reports completion with a service number,
 * a result-info query, or failure. WeChat results come back separately through
 * handleWeChatPayResult with an int code, which both the presenter and the Model declare.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;
import android.content.Context;

import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

public interface OrderPaymentContract {

    interface View extends BaseView<Presenter> {

        void showLoadingView(String message);

        /**
         * Payment price is a float, while the other order fields are Strings.
         */
        void setOrderInfoOnView(String orderType, String orderNo, String createTime, float payMentPrice);

        void orderPaySuccess(String serviceNo);

        void showOtherErrorInfo(String message);

        void onPayFailed(String result);
    }

    interface Presenter extends BasePresenter{

        void weChatPay(Context context);

        void zhifubaoPay(Activity activity);

        void walletBalancePay();

        void vipCardPay();

        void handleWeChatPayResult(int code);
    }

    interface Model{

        void walletBalancePay(String orderId, OnPayListener listener);

        void vipCardPay(String orderId,OnPayListener listener);

        void weChatPay(Context context,String orderId, OnPayListener listener);

        void zhiFuBaoPay(Activity activity,String orderId, OnPayListener listener);

        void handleWeChatPayResult(int code);

        interface OnPayListener {
            void onPayComplete(String serviceNo);

            void onPayResultInfoQuery();

            void onPayFailed(String msg);
        }
    }
}
