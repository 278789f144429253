/*
 * Checks how OrderPaymentActivity answers each payment channel for an order opened from the unpaid
 * tab of My orders. It covers the balance refusals, the WeChat and Alipay answers, and the loop
 * that asks the server for the order's status after WeChat reports success. WeChat's reply is
 * built by hand and passed through WXPayEntryActivity, which forwards it to the payment screen
 * already open. Outcomes are read from toasts, from the activity's result and from a freshly
 * opened unpaid tab.
 */
package com.torlanex.mxy.huiwen.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.MyOrdersActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AbstractPayTest {

    @Test
    public void paymentsLargerThanTheBalanceAreRefusedAndTheOrderStaysUnpaid() {
        signUp();
        // The wallet holds 10.00 and the VIP card nothing, since no card was bought, so both
        // refuse a 20.00 consult.
        fund(10);
        ask("Dearer than the wallet"); // 20.00
        OrderPaymentActivity pay = payFirstUnpaidOrder();

        click(pay, R.id.tv_wallet_balance_pay);
        waitUntil("the wallet refusal", () -> "钱包余额不足".equals(lastToast()));
        click(pay, R.id.tv_vip_card_pay);
        waitUntil("the VIP card refusal", () -> "会员卡余额不足".equals(lastToast()));
        assertFalse(pay.isFinishing());
        // The consult stays the single unpaid order, because fund's reward ask was marked paid.
        assertEquals(1, unpaidOrders());
    }

    @Test
    public void weChatAndAlipayPaymentsEndUnpaidHere() throws Exception {
        signUp();
        orderCard(1);
        OrderPaymentActivity pay = payFirstUnpaidOrder();
        // WeChat's answer reaches this very screen (onNewIntent) because it is single-task.
        ActivityInfo info = pay.getPackageManager().getActivityInfo(new ComponentName(pay, OrderPaymentActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

        payByWechat(pay, BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled WeChat payment ends with a toast, and the screen stays open.
        assertEquals("放弃微信支付", lastToast());

        click(pay, R.id.ll_zhifubao_pay);
        // Alipay fails here with a retry toast, and the screen and the unpaid order both stay.
        waitUntil("Alipay's answer", () -> "支付失败，请重试".equals(lastToast()));
        assertFalse(pay.isFinishing());
        assertEquals(1, unpaidOrders());
    }

    @Test
    public void theStatusQueryLoopEndsUnpaidAtItsDeadline() throws InterruptedException {
        signUp();
        orderCard(1);
        OrderPaymentActivity pay = payFirstUnpaidOrder();
        long start = System.currentTimeMillis(); // the loop's 30 s are wall-clock time
        // WeChat says paid, but only the server decides: it keeps answering "pending".
        payByWechat(pay, BaseResp.ErrCode.ERR_OK);
        Dialog querying = ShadowDialog.getLatestDialog();
        // The query loop shows a progress dialog while it runs.
        assertTrue(querying.isShowing());

        while (!"支付失败".equals(lastToast())) {
            // The 40 s cap leaves 10 s beyond the loop's 30 s before the test gives up.
            assertTrue("the loop goes on", System.currentTimeMillis() - start < 40000);
            idleFor(100); // its queries, 3 s apart, wait on the looper clock
            // The sleep lets wall-clock time pass, which advancing the looper clock alone does not
            // do.
            Thread.sleep(30);
        }
        long took = System.currentTimeMillis() - start;
        // Ending before 30 s would mean the loop stopped short of its deadline.
        assertTrue("ended after " + took + " ms", took >= 30000);
        assertFalse(querying.isShowing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theStatusQueryLoopEndsPaidOnceTheServerHasThePayment() {
        signUp();
        long orderNum = orderCard(1);
        OrderPaymentActivity pay = payFirstUnpaidOrder();
        payByWechat(pay, BaseResp.ErrCode.ERR_OK);
        // Four seconds on the looper clock take in at least one 3 s query while the server still
        // answers pending.
        idleFor(4000);
        server.setOrderPaid(String.valueOf(orderNum)); // WeChat's notice reaches the server
        // Each check moves the looper clock half a second, so the next query gets to run.
        waitUntil("the paid answer", () -> {
            idleFor(500);
            return pay.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(String.valueOf(orderNum), shadowOf(pay).getResultIntent().getStringExtra("orderNum"));
    }

    /** The first order of the unpaid tab of My orders, opened for payment from its row. */
    private static OrderPaymentActivity payFirstUnpaidOrder() {
        MyOrdersActivity orders = open(mine(), R.id.tv_my_order_form, MyOrdersActivity.class);
        // Row 0 of the unpaid tab is the newest unpaid order, the one each test created last.
        row(tab(orders, 1), 0).findViewById(R.id.tv_to_pay).performClick();
        return next(orders, OrderPaymentActivity.class);
    }

    private static int unpaidOrders() {
        // Opens a new My orders from the Mine tab, so the count reflects the orders as they stand
        // now.
        return rows(tab(open(mine(), R.id.tv_my_order_form, MyOrdersActivity.class), 1));
    }

    /**
     * Pays with WeChat: the served SDK takes the request (no WeChat app here to hand it to), then
     * WeChat's answer comes back as WeChat sends it, to WXPayEntryActivity, which passes it on.
     */
    private static void payByWechat(OrderPaymentActivity pay, int errCode) {
        // The click hands the request to WeChat's SDK, and the wait ends once the SDK logs a
        // sendReq line under its tag.
        click(pay, R.id.tv_wechat_pay);
        waitUntil("the request in WeChat's SDK", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq")));

        // The answer is a PayResp carrying the chosen error code, written into a Bundle by its own
        // toBundle.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        // The extras name the WeChat package, the content and the SDK version, and the checksum
        // extra is computed from those same three values.
        Intent intent = new Intent(pay, WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, wechat));
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, intent);
        // WXPayEntryActivity finishes at once and starts OrderPaymentActivity with the answer.
        assertTrue(entry.isFinishing());
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), result.getComponent().getClassName());
        // The started intent is only recorded, so it is delivered to the open payment screen
        // through onNewIntent by hand, and the main looper then runs whatever that posted.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(pay, result);
        ShadowLooper.idleMainLooper();
    }
}
