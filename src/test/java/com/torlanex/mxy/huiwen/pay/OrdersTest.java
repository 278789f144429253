/*
 * Drives the My orders screen as a freshly signed-up user: orders are created, and some marked
 * paid, through the app's service and the server's setOrderPaid, and then the three tabs, their
 * paging and the order detail screen are checked against them. The lists show the newest order
 * first, so row positions run in the reverse of the order in which each test created its orders.
 * Each test signs up its own user, so every count covers that user's orders alone.
 */
package com.torlanex.mxy.huiwen.pay;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.OrderResponse;
import com.torlanex.mxy.huiwen.ui.MyOrdersActivity;
import com.torlanex.mxy.huiwen.ui.OrderDetailActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AbstractPayTest {

    @Test
    public void theThreeTabsFilterByStatusAndPage() {
        signUp();
        // Eleven unpaid silver-card orders plus one paid gold order make twelve, two more than a
        // first page of ten, so the all tab needs a second page.
        for (int i = 0; i < 11; i++) {
            orderCard(1);
        }
        // Created last, the paid gold order is row 0 of the all tab and the only row of the paid
        // tab.
        server.setOrderPaid(String.valueOf(orderCard(2)));
        MyOrdersActivity orders = open(mine(), R.id.tv_my_order_form, MyOrdersActivity.class);
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        assertEquals("全部", tabs.getTabAt(0).getText());
        RecyclerView all = tab(orders, 0);
        // rows leaves out the load-more footer, so ten here is one full page.
        assertEquals(10, rows(all));
        assertEquals("已支付", text(row(all, 0), R.id.tv_pay_status));
        // A paid row hides its to-pay button.
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.tv_to_pay).getVisibility());
        assertEquals("待支付", text(row(all, 1), R.id.tv_pay_status));
        // Scrolling to the end loads page two: 10 + 2 = 12 orders.
        scrollToEnd(all, 12);

        tabs.getTabAt(1).select();
        assertEquals("待支付", tabs.getTabAt(1).getText());
        RecyclerView unpaid = tab(orders, 1);
        // Only the eleven unpaid card orders match, again ten on the first page, so row 9 is the
        // last row loaded.
        assertEquals(10, rows(unpaid));
        assertEquals("待支付", text(row(unpaid, 9), R.id.tv_pay_status));

        tabs.getTabAt(2).select();
        RecyclerView paid = tab(orders, 2);
        assertEquals(1, rows(paid));
        assertEquals("¥500.00", text(row(paid, 0), R.id.tv_amount));
    }

    @Test
    public void anOrdersDetailShowsWhatItsTypeBought() {
        signUp();
        orderCard(2);
        ask("What is deferred tax?");
        // Buying an answer adds a third order, and since it is created last it is row 0.
        call(OrderResponse.class, l -> DianWenHttpService.getInstance().learn("401", l)); // 李税务's seed answer
        MyOrdersActivity orders = open(mine(), R.id.tv_my_order_form, MyOrdersActivity.class);
        RecyclerView all = tab(orders, 0);
        assertEquals(3, rows(all));

        // Both the detail button and the whole row open OrderDetailActivity.
        row(all, 0).findViewById(R.id.tv_order_detail).performClick();
        OrderDetailActivity learn = next(orders, OrderDetailActivity.class);
        // One detail screen serves every order type and shows only the container for that type, so
        // the wait is on the learn container.
        waitUntil("the learn", () -> learn.findViewById(R.id.ll_learn_once_container).isShown());
        assertEquals("回答专家: 李税务", text(learn, R.id.tv_nickname));

        row(all, 1).findViewById(R.id.rl_order_item).performClick();
        OrderDetailActivity consult = next(orders, OrderDetailActivity.class);
        waitUntil("the consult", () -> consult.findViewById(R.id.ll_consult_reward_container).isShown());
        assertEquals("咨询内容", text(consult, R.id.tv_content_title));
        assertEquals("What is deferred tax?", text(consult, R.id.tv_content));
        assertEquals("待支付", text(consult, R.id.tv_pay_status));
        assertFalse(consult.findViewById(R.id.ll_learn_once_container).isShown());

        row(all, 2).findViewById(R.id.rl_order_item).performClick();
        OrderDetailActivity card = next(orders, OrderDetailActivity.class);
        waitUntil("the card", () -> card.findViewById(R.id.ll_membercard_container).isShown());
        assertEquals("黄金会员卡", text(card, R.id.tv_vip_card_name));
        // The detail screen shows the amount with one decimal, while the list shows two.
        assertEquals("¥500.0", text(card, R.id.tv_amount_need_pay));
        assertFalse(card.findViewById(R.id.ll_consult_reward_container).isShown());
    }

    @Test
    public void anUnpaidOrderIsPaidFromTheListOrFromItsDetail() {
        signUp();
        // The 30.00 in the wallet and the 100.00 on the VIP card each cover one 20.00 consult.
        fund(30);
        server.setOrderPaid(String.valueOf(orderCard(1))); // the VIP card holds 100.00
        long fromDetail = ask("Paid from the detail");
        // Asked last, this consult is row 0 of the unpaid tab, and fromDetail is row 1.
        long fromList = ask("Paid from the list");
        MyOrdersActivity orders = open(mine(), R.id.tv_my_order_form, MyOrdersActivity.class);
        RecyclerView unpaid = tab(orders, 1);
        assertEquals(2, rows(unpaid));

        row(unpaid, 0).findViewById(R.id.tv_to_pay).performClick();
        OrderPaymentActivity pay = next(orders, OrderPaymentActivity.class);
        // The VIP card pays for row 0's consult.
        click(pay, R.id.tv_vip_card_pay);
        waitUntil("the VIP card payment", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(String.valueOf(fromList), shadowOf(pay).getResultIntent().getStringExtra("orderNum"));

        // The first payment's result is never handed back to the list, and row 1 is still the
        // other consult.
        row(unpaid, 1).findViewById(R.id.rl_order_item).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        View payBar = detail.findViewById(R.id.ll_bottom);
        waitUntil("the detail", payBar::isShown);
        OrderPaymentActivity payDetail = open(detail, R.id.tv_pay, OrderPaymentActivity.class);
        click(payDetail, R.id.tv_wallet_balance_pay);
        waitUntil("the wallet payment", payDetail::isFinishing);
        assertEquals(String.valueOf(fromDetail), shadowOf(payDetail).getResultIntent().getStringExtra("orderNum"));
        // The detail screen shows the completed status and hides its pay bar only after the result
        // reaches it.
        returnResult(detail, payDetail, Activity.RESULT_OK);
        assertEquals("已完成", text(detail, R.id.tv_pay_status));
        assertFalse(payBar.isShown());

        MyOrdersActivity after = open(mine(), R.id.tv_my_order_form, MyOrdersActivity.class);
        assertEquals(0, rows(tab(after, 1)));
        // A new list shows no unpaid orders and four paid ones: the card, both consults, and the
        // reward ask that fund paid before cancelling it.
        assertEquals(4, rows(tab(after, 2)));
    }
}
