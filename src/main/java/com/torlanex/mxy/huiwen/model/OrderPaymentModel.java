/*
 * Drives order payment through four routes: WeChat, Alipay, wallet balance and VIP card. Each
 * route first calls the server's payment() with a mode code. The wallet and card routes finish on
 * that reply alone. WeChat and Alipay pass the server's order data to the payment SDK, and on an
 * SDK success hand off to queryPayStatus, which starts a QuertyTask that polls the server for
 * about 30 seconds before reporting complete or failed. The listener from the latest weChatPay or
 * zhiFuBaoPay call is kept in a field and used by result handling and polling. weChatPay must run
 * before handleWeChatPayResult, since it stores the order number and creates the WeChat API
 * object.
 */
package com.torlanex.mxy.huiwen.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.IntegerBaseBean;
import com.torlanex.mxy.huiwen.bean.WeChatOrderInfo;
import com.torlanex.mxy.huiwen.bean.WeChatOrderInfoBean;
import com.torlanex.mxy.huiwen.contract.OrderPaymentContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.IntegerBaseResponse;
import com.torlanex.mxy.huiwen.http.response.WeChatOrderInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class OrderPaymentModel implements OrderPaymentContract.Model {
    /**
     * Mode codes passed as the second argument to payment(), one per payment route below.
     */
    public static final int PAYMENT_MODE_WECHAT = 1;
    public static final int PAYMENT_MODE_ZHIFUBAO = 2;
    public static final int PAYMENT_MODE_WALLET = 3;
    public static final int PAYMENT_MODE_VIP_CARD = 4;

    /**
     * Order number of the latest weChatPay call; handleWeChatPayResult reads it to start polling,
     * because the WeChat result it receives holds only an error code.
     */
    private String orderNum;
    /**
     * Created lazily by initWeChatPay and then reused for every later WeChat payment made through
     * this instance.
     */
    private IWXAPI msgApi;
    /**
     * Shared by the WeChat and Alipay routes and by queryPayStatus; each weChatPay or zhiFuBaoPay
     * call replaces it, so an earlier payment still in flight reports to the newer listener.
     */
    private OrderPaymentContract.Model.OnPayListener onPayListener;

    private void initWeChatPay(Context context) {
        // The null check means the API object is created and registered only on the first call.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * 微信支付,执行支付请求
     *
     * @param context
     * @param orderNum
     */
    @Override
    public void weChatPay(final android.content.Context context, String orderNum, OrderPaymentContract.Model.OnPayListener listener) {
        // Stored before the request so that handleWeChatPayResult can query this order once the
        // WeChat app returns a result.
        this.orderNum = orderNum;
        onPayListener = listener;
        initWeChatPay(context);

        DianWenHttpService.getInstance()
                .payment(orderNum, PAYMENT_MODE_WECHAT,
                        new VolleyResponseListener<WeChatOrderInfoResponse>(WeChatOrderInfoResponse.class) {
                            @Override
                            public void onSuccess(WeChatOrderInfoResponse response) {
                                // On this route the server's data holds the prepay fields that
                                // handleWeChatPayRequest copies into a PayReq.
                                WeChatOrderInfo orderInfo = response.getResponseObject().data;
                                handleWeChatPayRequest(orderInfo);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // A fixed message is reported here; the server's error message in
                                // errorBean is not passed on.
                                onPayListener.onPayFailed("支付失败");
                            }

                        });
    }

    /**
     * Copies each server field into the PayReq one to one and sends it through msgApi. Nothing is
     * returned here, and the outcome code is handled separately by handleWeChatPayResult.
     */
    private void handleWeChatPayRequest(WeChatOrderInfo orderInfo) {
        PayReq request = new PayReq();
        request.appId = orderInfo.appid;
        request.partnerId = orderInfo.partnerid;
        request.prepayId = orderInfo.prepayid;
        request.packageValue = orderInfo.packageValue;
        request.nonceStr = orderInfo.noncestr;
        request.timeStamp = orderInfo.timestamp;
        request.sign = orderInfo.sign;
        msgApi.sendReq(request);
    }

    /**
     * 处理微信支付结果
     *
     * @param errCode
     */
    @Override
    public void handleWeChatPayResult(int errCode) {

        // With no listener set, any result is dropped. Codes other than the three cases below fall
        // through the switch, and nothing is reported for them.
        if (onPayListener != null) {
            switch (errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    onPayListener.onPayFailed("放弃微信支付");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    onPayListener.onPayFailed("微信支付失败");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // A client-side OK is not taken as final; the server is polled to confirm the
                    // order, using the number stored by weChatPay.
                    queryPayStatus(orderNum);
                    break;
            }
        }

    }

    /**
     * 支付宝支付,执行支付请求
     *
     * @param orderNum
     */
    @Override
    public void zhiFuBaoPay(final Activity activity, final String orderNum, OrderPaymentContract.Model.OnPayListener listener) {
        // Unlike weChatPay, this route does not store the order number in the field; it is passed
        // down to handleZhiFuBaoPay and from there to queryPayStatus.
        this.onPayListener = listener;

        DianWenHttpService.getInstance()
                .payment(orderNum, PAYMENT_MODE_ZHIFUBAO,
                        new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                            @Override
                            public void onSuccess(ImplBaseResponse response) {
                                // On this route the server's data is an order string, cast
                                // directly to String and handed unchanged to payV2.
                                final String orderInfo = (String) response.getResponseObject().data;
                                handleZhiFuBaoPay(activity, orderNum, orderInfo);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                onPayListener.onPayFailed(errorBean.message);
                            }

                        });
    }

    private void handleZhiFuBaoPay(final Activity activity, final String orderNum, final String orderInfo) {

        // payV2 blocks until the Alipay flow ends, so it runs on a worker thread, and any failure
        // is posted back to the UI thread.
        DianWenApplication.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为9000或8000时向服务器确认支付状态
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {

                    queryPayStatus(orderNum);
                } else {
                    // 其他状态代表支付失败
                    DianWenApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onPayListener != null) {
                                onPayListener.onPayFailed("支付失败，请重试");
                            }
                        }
                    });
                }
                // The raw result map is logged after either branch, whatever the outcome.
                LogUtils.e(result.toString());
            }
        });
    }

    /**
     * 向服务器确认支付状态
     *
     * @param orderNum
     */
    private void queryPayStatus(String orderNum) {
        // The listener is first told on the UI thread that the result is being checked, and then
        // polling starts on a worker thread. The task captures whichever listener is current at
        // this call.
        DianWenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPayListener.onPayResultInfoQuery();
            }
        });
        QuertyTask quertyTask = new QuertyTask(orderNum, onPayListener);
        DianWenApplication.runOnWorkerThread(quertyTask);
    }

    /**
     * 钱包余额支付,执行支付请求
     *
     * @param orderNum
     */
    @Override
    public void walletBalancePay(String orderNum, OrderPaymentContract.Model.OnPayListener listener) {
        // Wallet and VIP card payments each settle in a single server call with no SDK step, so
        // both share localPay and differ only in the mode code.
        localPay(orderNum, PAYMENT_MODE_WALLET, listener);
    }

    /**
     * 会员权益卡支付,执行支付请求
     *
     * @param orderNum
     */
    @Override
    public void vipCardPay(String orderNum, OrderPaymentContract.Model.OnPayListener listener) {
        localPay(orderNum, PAYMENT_MODE_VIP_CARD, listener);
    }

    /**
     * Uses the listener passed to this call rather than the shared field, so these routes neither
     * read nor replace onPayListener. The reply's success flag chooses between onPayComplete with
     * the order number and a fixed failure message. A transport error passes the server's message
     * on.
     */
    private void localPay(final String orderNum, int paymentMode, final OrderPaymentContract.Model.OnPayListener listener) {
        DianWenHttpService.getInstance()
                .payment(orderNum, paymentMode,
                        new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                            @Override
                            public void onSuccess(ImplBaseResponse response) {
                                boolean success = response.getResponseObject().success;
                                if (success) {
                                    listener.onPayComplete(orderNum);
                                } else {
                                    listener.onPayFailed("支付失败");
                                }
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                listener.onPayFailed(errorBean.message);
                            }

                        });
    }

    /*
    轮询向服务器问询支付状态，超过30秒后执行最终状态查询
     */
    class QuertyTask implements Runnable {
        private String orderNum;
        private OrderPaymentContract.Model.OnPayListener listener;
        /**
         * Used only in the log line at the end of run.
         */
        private int queryCount = 0;
        /**
         * Fixed when the task is built, 30 * 1000 ms later; it does not move when the same task is
         * queued again.
         */
        private long endTime = (System.currentTimeMillis() + 30 * 1000);
        /**
         * Once set it stays true. It is sent with the query, and it turns a pending state into a
         * final failure.
         */
        private boolean isLastQuary = false;

        public QuertyTask(String orderNum, OnPayListener listener) {
            this.orderNum = orderNum;
            this.listener = listener;
        }

        @Override
        public void run() {
            queryCount++;
            // Holds the current time in milliseconds, compared with endTime and used for the
            // remaining time in the log.
            long duration = System.currentTimeMillis();

            // For example, with the task built at t=0, a run at t=31000 ms is past the deadline,
            // so that query is the final one.
            if (duration >= endTime) {
                // 进行最终交易状态查询
                isLastQuary = true;
            }
            DianWenHttpService.getInstance()
                    .query(orderNum, isLastQuary,
                            new VolleyResponseListener<IntegerBaseResponse>(IntegerBaseResponse.class) {

                                @Override
                                public void onSuccess(IntegerBaseResponse response) {
                                    int state = response.getResponseObject().data;
                                    // State 0 means failed, 1 paid and 2 still pending. Any other
                                    // value ends polling with no callback and no new run. The two
                                    // final branches remove this task from the worker before
                                    // calling the listener.
                                    switch (state) {
                                        case 0:
                                            // 支付失败
                                            DianWenApplication.removeWorkerTask(QuertyTask.this);
                                            listener.onPayFailed("支付失败");
                                            break;
                                        case 1:
                                            // 支付成功
                                            DianWenApplication.removeWorkerTask(QuertyTask.this);
                                            listener.onPayComplete(orderNum);
                                            break;
                                        case 2:
                                            // A pending state on the final query is reported as
                                            // failure on the UI thread. Otherwise the same task
                                            // object, keeping its count and deadline, is queued
                                            // again with the argument 3.
                                            if (isLastQuary) {
                                                // 最终交易状态未知
                                                DianWenApplication.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onPayFailed("支付失败");
                                                    }
                                                });
                                            } else {
                                                // 正在支付中，重新开启子线程进行轮询
                                                DianWenApplication.runOnWorkerThread(QuertyTask.this, 3);
                                            }

                                            break;
                                    }
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // A transport error ends polling at once, with no retry.
                                    DianWenApplication.removeWorkerTask(QuertyTask.this);
                                    listener.onPayFailed(errorBean.message);
                                }
                            });
            // Remaining seconds use integer division: 12500 ms after start gives (30000 - 12500) /
            // 1000 = 17. Runs past the deadline print a negative value.
            LogUtils.e("轮询查询订单次数: " + queryCount + "  剩余轮询时长：" + ((endTime - duration) / 1000) + "秒");
        }
    }

}
