/*
 * Holds the quantity in count, starting at 1, and shows it with the total price. onCreate fills in
 * the name and unit price and binds the four buttons to onClick; every change of count goes
 * through showCount, which rewrites the quantity and total. 确定 calls onConfirm with the quantity
 * and 取消 calls onCancel, and either then closes the dialog.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/**
 * Asks how many of a VIP card to buy: the card's name and unit price, a quantity changed with -
 * and + (at least 1) and the total. 确定 passes the quantity on, 取消 only closes.
 */
public class ConfirmBuyVipCardDialog extends AppCompatDialog implements View.OnClickListener {
    private String cardName;
    private float unitPrice;
    /**
     * Never drops below 1, since the minus button does nothing at 1.
     */
    private int count = 1;
    private VipCardBuyListener vipCardBuyListener;
    /**
     * Both views are looked up in onCreate, so showCount only works after the dialog has been
     * created.
     */
    private TextView tv_count;
    private TextView tv_total;

    public ConfirmBuyVipCardDialog(@NonNull Context context, String cardName, float unitPrice, VipCardBuyListener vipCardBuyListener) {
        super(context, R.style.widget_dialog);
        this.cardName = cardName;
        this.unitPrice = unitPrice;
        this.vipCardBuyListener = vipCardBuyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_confirm_buy_vip_card_dialog);
        TextView tv_card_name = (TextView) findViewById(R.id.widget_tv_card_name);
        tv_card_name.setText(cardName);
        TextView tv_unit_price = (TextView) findViewById(R.id.widget_tv_unit_price);
        tv_unit_price.setText(getContext().getString(R.string.widget_vip_card_unit_price, unitPrice));
        tv_count = (TextView) findViewById(R.id.widget_tv_count);
        tv_total = (TextView) findViewById(R.id.widget_tv_total);
        findViewById(R.id.widget_tv_minus).setOnClickListener(this);
        findViewById(R.id.widget_tv_plus).setOnClickListener(this);
        findViewById(R.id.widget_tv_cancel).setOnClickListener(this);
        findViewById(R.id.widget_tv_confirm).setOnClickListener(this);
        showCount();
    }

    private void showCount() {
        tv_count.setText(String.valueOf(count));
        // The total is recomputed as unitPrice * count in float on every change, not added up step
        // by step: a unit price of 19.9 and a count of 3 give about 59.7, shown in the string
        // resource's format.
        tv_total.setText(getContext().getString(R.string.widget_vip_card_total, unitPrice * count));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.widget_tv_minus) {
            // At 1 a tap on minus changes neither the count nor the text.
            if (count > 1) {
                count--;
                showCount();
            }
        } else if (id == R.id.widget_tv_plus) {
            // The plus button has no upper limit.
            count++;
            showCount();
        } else if (id == R.id.widget_tv_confirm) {
            // The listener is called without a null check before the dialog closes, so one must be
            // passed to the constructor.
            vipCardBuyListener.onConfirm(count);
            dismiss();
        } else {
            // Any clicked view other than minus, plus and confirm lands here; of the registered
            // buttons that is only cancel.
            vipCardBuyListener.onCancel();
            dismiss();
        }
    }

    public interface VipCardBuyListener {
        /**
         * @param count 购买数量，至少为 1
         */
        void onConfirm(int count);

        void onCancel();
    }
}
