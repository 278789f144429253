/*
 * Tests the My wallet screen after fund has put money in. It covers withdrawal to a bound WeChat
 * account, with its refusals, and the trade record list's paging and its income and expense
 * filters. The balance is read from an animated number, so waitForBalance moves the clock while it
 * polls.
 */
package com.torlanex.mxy.huiwen.pay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.MyWalletActivity;
import com.torlanex.mxy.huiwen.ui.TradeRecordActivity;
import com.torlanex.mxy.huiwen.ui.WechatWithdrawalsActivity;
import com.torlanex.mxy.huiwen.ui.WithdrawalsRecordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AbstractPayTest {

    @Test
    public void withdrawalToWechatBindsTheAccountThenTheWalletShowsLess() {
        String mobile = signUp();
        fund(50);
        MyWalletActivity wallet = open(mine(), R.id.tv_my_wallet, MyWalletActivity.class);
        // fund(50) shows as 50.00 once the animation settles.
        waitForBalance(wallet, "50.00");

        WechatWithdrawalsActivity withdraw = open(wallet, R.id.tv_withdrawals_wechat, WechatWithdrawalsActivity.class);
        View bind = withdraw.findViewById(R.id.tv_bind);
        // The bind button shows while no account is bound.
        waitUntil("the WeChat account state", bind::isShown);
        // This user's WeChat account, signed in on the device (the ShareSDK stand-in authorises it).
        System.setProperty("sharesdk.account", mobile);
        // The property is cleared in finally, so a failed bind does not leave the account set for
        // the tests that follow.
        try {
            click(withdraw, R.id.tv_bind);
            waitUntil("binding", () -> withdraw.findViewById(R.id.tv_submit).isShown());
        } finally {
            System.clearProperty("sharesdk.account");
        }
        assertFalse(bind.isShown());
        // The nickname shown is built from the account set above.
        assertEquals("Wechat用户" + mobile, text(withdraw, R.id.tv_nick_name));

        // The screen leaves the balance to the server: more than the wallet holds is refused.
        type(withdraw, R.id.et_amount, "80");
        // 80 is more than the 50.00 held, so the server refuses it and the screen stays.
        click(withdraw, R.id.tv_submit);
        assertEquals("钱包余额不足", snackbar(withdraw));
        assertFalse(withdraw.isFinishing());
        // Not a number, such as a lone decimal point: an amount is asked for and nothing is sent.
        type(withdraw, R.id.et_amount, ".");
        click(withdraw, R.id.tv_submit);
        assertEquals("请输入提现金额", snackbar(withdraw));
        assertFalse(withdraw.isFinishing());

        // 20.5 goes through: 50.00 − 20.50 leaves 29.50.
        type(withdraw, R.id.et_amount, "20.5");
        click(withdraw, R.id.tv_submit);
        waitUntil("the withdrawal", withdraw::isFinishing);
        returnResult(wallet, withdraw, Activity.RESULT_OK);
        waitForBalance(wallet, "29.50");

        WithdrawalsRecordActivity records = open(wallet, R.id.tv_withdrawals_records, WithdrawalsRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_list);
        assertEquals(1, rows(list));
        // The withdrawal record shows the amount with two decimals.
        assertEquals("20.50", text(row(list, 0), R.id.tv_amount));
        assertTrue(text(row(list, 0), R.id.tv_time).startsWith("提现时间："));
    }

    @Test
    public void tradeRecordsPageAndFilterByIncomeAndExpense() {
        signUp();
        fund(5); // an expense (the reward ask) and an income (its refund)
        // Ten paid silver-card orders add ten expenses, for twelve records in all, two more than
        // the first page.
        for (int i = 0; i < 10; i++) {
            server.setOrderPaid(String.valueOf(orderCard(1)));
        }
        MyWalletActivity wallet = open(mine(), R.id.tv_my_wallet, MyWalletActivity.class);
        TradeRecordActivity trades = open(wallet, R.id.tv_trade_record, TradeRecordActivity.class);
        RecyclerView list = trades.findViewById(R.id.rv_data_list);
        assertEquals(10, rows(list));
        scrollToEnd(list, 12);
        // Newest first, rows 0 to 9 are the card payments, row 10 is the refund and row 11 is the
        // reward ask.
        assertEquals("+5.00", text(row(list, 10), R.id.tv_amount));
        click(trades, R.id.rb_category_income);
        // The refund is the only income.
        waitUntil("income only", () -> rows(list) == 1);
        assertEquals("悬赏问退款", text(row(list, 0), R.id.tv_trade_type));
        click(trades, R.id.rb_category_expend);
        // There are eleven expenses; the first page holds ten, each shown with a minus sign.
        waitUntil("expenses only", () -> rows(list) == 10);
        for (int i = 0; i < 10; i++) {
            assertTrue(text(row(list, i), R.id.tv_amount).startsWith("-"));
        }
    }

    /** The balance rolls to its number (an animation), so the clock moves while waiting. */
    private static void waitForBalance(MyWalletActivity wallet, String shown) {
        waitUntil("balance " + shown, () -> {
            // Each poll moves the looper clock 200 ms so the roll-up animation advances.
            idleFor(200);
            return shown.equals(text(wallet, R.id.nsv_number));
        });
    }
}
