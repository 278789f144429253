/*
 * Tests the My VIP card screen as a new user, covering card purchase through the quantity dialog
 * and the payment screen, and the invoice info that the need-invoice box depends on. The results
 * of the payment and invoice screens are handed back with returnResult. MyVipCardActivity is
 * checked for the new balance or the checked box only after that.
 */
package com.torlanex.mxy.huiwen.pay;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.ExpenseRecordActivity;
import com.torlanex.mxy.huiwen.ui.InvoiceInfoActivity;
import com.torlanex.mxy.huiwen.ui.MyVipCardActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VipCardTest extends AbstractPayTest {

    /**
     * The ten invoice fields, in the order the test fills them: the postcode comes last so it can
     * be left out, and index 8 is the recipient address read back at the end.
     */
    private static final int[] INVOICE_FIELDS = {R.id.et_invoice_title, R.id.et_duty_paragraph, R.id.et_address,
            R.id.et_phone, R.id.et_deposit_bank, R.id.et_bank_account, R.id.et_recipient, R.id.et_recipient_mobile,
            R.id.et_recipient_address, R.id.et_postcode};

    @Test
    public void buyingTwoCardsPaysTheOrderThenRaisesTheCardBalance() {
        signUp();
        // 200.00 pays for exactly two of the first row's cards at 100.00 each.
        fund(200);
        MyVipCardActivity vip = open(mine(), R.id.tv_my_vip_card, MyVipCardActivity.class);
        RecyclerView cards = vip.findViewById(R.id.rv_list);
        row(cards, 0).findViewById(R.id.tv_buy).performClick();
        assertEquals("会员卡余额：0.0元", text(vip, R.id.tv_vip_card_balance));

        Dialog quantity = ShadowDialog.getLatestDialog();
        // A tap on minus at the starting count leaves it at one, so the tap on plus gives two.
        quantity.findViewById(R.id.widget_tv_minus).performClick(); // never below one
        quantity.findViewById(R.id.widget_tv_plus).performClick();
        assertEquals("2", text(quantity.getWindow().getDecorView(), R.id.widget_tv_count));
        quantity.findViewById(R.id.widget_tv_confirm).performClick();
        // Confirming creates the order first, and the payment screen starts only after that.
        waitUntil("the order", () -> Shadows.shadowOf(vip).peekNextStartedActivity() != null);
        OrderPaymentActivity pay = next(vip, OrderPaymentActivity.class);
        assertEquals("¥200.0", text(pay, R.id.tv_pay_sum));

        // The wallet pays out its whole 200.00, an exact match.
        click(pay, R.id.tv_wallet_balance_pay);
        waitUntil("the payment", pay::isFinishing);
        returnResult(vip, pay, Activity.RESULT_OK);
        // The card balance rises by the sum paid.
        assertEquals("会员卡余额：200.0元", text(vip, R.id.tv_vip_card_balance));

        ExpenseRecordActivity records = open(vip, R.id.tv_expense_record, ExpenseRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_list);
        assertEquals(1, rows(list));
        assertEquals("购买会员卡", text(row(list, 0), R.id.tv_tradeType));
        // The purchase is recorded as an addition to the card.
        assertEquals("+ 200.0", text(row(list, 0), R.id.tv_amount));
        assertTrue(text(row(list, 0), R.id.tv_time).startsWith("消费时间："));
    }

    @Test
    public void invoiceInfoNeedsAllTenFieldsThenIsSavedAndReadBack() {
        signUp();
        MyVipCardActivity vip = open(mine(), R.id.tv_my_vip_card, MyVipCardActivity.class);
        CheckBox needInvoice = row(vip.findViewById(R.id.rv_list), 0).findViewById(R.id.cb_nead_invoice);
        needInvoice.performClick();
        // With no invoice info saved yet, tapping the box leaves it unchecked.
        assertFalse("no invoice info yet", needInvoice.isChecked());

        InvoiceInfoActivity invoice = open(vip, R.id.tv_invoice, InvoiceInfoActivity.class);
        // Fills nine of the ten fields and skips the postcode, so saving is refused.
        for (int i = 0; i < INVOICE_FIELDS.length - 1; i++) {
            type(invoice, INVOICE_FIELDS[i], "field " + i);
        }
        click(invoice, R.id.tv_right);
        assertEquals("请完善信息", snackbar(invoice));
        // Lets the refusal's snackbar go before the second save.
        idleFor(3000);

        type(invoice, R.id.et_postcode, "100000");
        click(invoice, R.id.tv_right);
        waitUntil("saved", () -> "保存成功".equals(snackbar(invoice)));
        // The screen is finished only once this time has passed.
        idleFor(3000);
        assertTrue(invoice.isFinishing());
        returnResult(vip, invoice, Activity.RESULT_OK);
        needInvoice.performClick();
        // After the saved result comes back, the same tap checks the box.
        assertTrue(needInvoice.isChecked());

        InvoiceInfoActivity again = open(vip, R.id.tv_invoice, InvoiceInfoActivity.class);
        // The saved values arrive after the screen opens, so the test waits for the postcode
        // before reading the rest.
        waitUntil("the saved info", () -> "100000".equals(text(again, R.id.et_postcode)));
        assertEquals("field 0", text(again, R.id.et_invoice_title));
        assertEquals("field 8", text(again, R.id.et_recipient_address));
    }
}
