/*
 * Shows the member-card balance and a list of cards for sale, both loaded from the server, and
 * lets the user buy a card or ask for an invoice on it. getVipCardList stores the result in
 * getMyMemberCardInfo and builds the adapter. The adapter's click handler reads that shared object
 * to allow or block the invoice checkbox. It also opens a confirm dialog whose callback calls buy.
 * buy saves the quantity and card in fields, posts the order and opens the payment screen;
 * onActivityResult later uses those saved fields to raise the shown balance locally, without a
 * reload.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.GetMyMemberCardInfo;
import com.torlanex.mxy.huiwen.bean.GetMyMemberCardInfoBean;
import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.bean.VipCardInfo;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.BuyResponse;
import com.torlanex.mxy.huiwen.http.response.GetMyMemberCardInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.ConfirmBuyVipCardDialog;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;

import java.util.List;

public class MyVipCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_vip_card_balance;
    private TextView tv_invoice;
    private TextView tv_expense_record;

    private RecyclerView rv_list;
    private VipCardAdapter vipCardAdapter;

    /**
     * Null until the first successful load. The adapter is created only after this is assigned, so
     * adapter clicks always see it set, but the invoice button in onClick must check for null
     * itself.
     */
    private GetMyMemberCardInfo getMyMemberCardInfo;
    /**
     * Quantity and card of the most recent buy call, kept so onActivityResult can work out how
     * much the balance grows once payment returns OK.
     */
    private int count;
    private VipCardInfo vipCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_card);
        initToolbar();
        initView();
        getVipCardList();
    }

    private void initView() {
        tv_vip_card_balance = (TextView) findViewById(R.id.tv_vip_card_balance);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        tv_invoice.setOnClickListener(this);

        tv_expense_record = (TextView) findViewById(R.id.tv_expense_record);
        tv_expense_record.setOnClickListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的会员卡");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    private void getVipCardList() {
        DianWenHttpService.getInstance().getMyMemberCardInfo(new VolleyResponseListener<GetMyMemberCardInfoResponse>(GetMyMemberCardInfoResponse.class) {
            @Override
            public void onSuccess(GetMyMemberCardInfoResponse response) {
                // Skips all view updates once the activity is finishing, because the response can
                // arrive after the user has left.
                if (!MyVipCardActivity.this.isFinishing()) {
                    GetMyMemberCardInfoBean getMyMemberCardInfoBean = response.getResponseObject();
                    // When success is false nothing changes: no list, no balance text and no
                    // message.
                    if (getMyMemberCardInfoBean.success) {
                        getMyMemberCardInfo = getMyMemberCardInfoBean.data;
                        List<VipCardInfo> cards = getMyMemberCardInfo.cards;
                        tv_vip_card_balance.setText("会员卡余额：" + getMyMemberCardInfo.balance + "元");
                        vipCardAdapter = new VipCardAdapter(cards);
                        rv_list.setAdapter(vipCardAdapter);
                        vipCardAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!MyVipCardActivity.this.isFinishing()) {
                    Toast.makeText(MyVipCardActivity.this, errorBean.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Long.parseLong throws NumberFormatException if cardId is not a plain integer string. The
     * invoice flag sent is whatever the checkbox last stored in the card model.
     */
    private void buy(final int count, final VipCardInfo vipCardInfo) {
        this.count = count;
        this.vipCardInfo = vipCardInfo;
        DianWenHttpService.getInstance().buy(Long.parseLong(vipCardInfo.cardId), vipCardInfo.isNeedInvoice(), count, new VolleyResponseListener<BuyResponse>(BuyResponse.class) {
            @Override
            public void onSuccess(BuyResponse response) {
                if (!MyVipCardActivity.this.isFinishing()) {
                    OrderBean orderBean = response.getResponseObject();
                    if (orderBean.success) {
                        OrderInfo orderInfo = orderBean.data;
                        // The numeric order number is turned into a string by concatenation. The
                        // amount string is parsed as a float, which throws if it is not numeric.
                        // The card name is passed as the item title.
                        OrderPaymentActivity.startActivityForResult(MyVipCardActivity.this, orderInfo.orderNum + "", orderInfo.createTime, Float.parseFloat(orderInfo.amount), "会员卡订单", vipCardInfo.name);
                    } else {
                        Toast.makeText(MyVipCardActivity.this, orderBean.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!MyVipCardActivity.this.isFinishing()) {
                    Toast.makeText(MyVipCardActivity.this, errorBean.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled invoice or payment screen
        // changes nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    // 添加发票信息成功
                    getMyMemberCardInfo.invoiceInfoExists = true;
                    break;
                case 555:
                    // 购买成功
                    getMyMemberCardInfo.balance = getMyMemberCardInfo.balance + (count * vipCardInfo.amount);
                    tv_vip_card_balance.setText("会员卡余额：" + getMyMemberCardInfo.balance + "元");
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_expense_record:
                startActivity(new Intent(this, ExpenseRecordActivity.class));
                break;
            case R.id.tv_invoice:
                // Tapping before the card info has loaded does nothing.
                if (getMyMemberCardInfo == null) {
                    break;
                }
                // Both branches pass the current flag. Only the else branch starts the screen for
                // a result, and its OK return is handled in onActivityResult.
                if (getMyMemberCardInfo.invoiceInfoExists) {
                    InvoiceInfoActivity.startActivity(this, getMyMemberCardInfo.invoiceInfoExists);
                } else {
                    InvoiceInfoActivity.startActivityForResult(this, getMyMemberCardInfo.invoiceInfoExists);
                }
                break;
        }
    }

    /**
     * Binds each card row and serves as the single click listener for every row's buy button and
     * invoice checkbox. Each clicked view finds its card through the VipCardInfo stored in its
     * tag.
     */
    class VipCardAdapter extends RecyclerView.Adapter<VipCardAdapter.VipCardViewHolder> implements View.OnClickListener {

        private List<VipCardInfo> cards;

        public VipCardAdapter(List<VipCardInfo> cards) {
            this.cards = cards;
        }

        @Override
        public VipCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyVipCardActivity.this).inflate(R.layout.item_vip_card_layout, parent, false);
            return new VipCardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VipCardViewHolder holder, int position) {
            VipCardInfo vipCardInfo = cards.get(position);
            // The image URL is built from a fixed first argument and the card's photo field, then
            // loaded through the Glide options of imageOption.
            String url = DianWenConstants.createOssFileUrl("dwsoft", vipCardInfo.photo);
            GlideApp.with(MyVipCardActivity.this).load(url).imageOption().into(holder.iv_vip_card);
            holder.tv_amount.setText("¥" + vipCardInfo.amount);
            holder.tv_description.setText(vipCardInfo.descriptions);
            // Tags are rewritten on every bind, so a recycled holder always points at the card now
            // shown in that row.
            holder.tv_buy.setTag(vipCardInfo);
            holder.cb_nead_invoice.setTag(vipCardInfo);
            // Sets the checkbox from the model on every bind, so a recycled row does not carry
            // over the previous card's checked state.
            if (vipCardInfo.isNeedInvoice()) {
                holder.cb_nead_invoice.setChecked(true);
            } else {
                holder.cb_nead_invoice.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        public void onClick(View view) {
            // Both handled views hold a VipCardInfo in their tag, so the cast is read once before
            // the switch.
            final VipCardInfo vipCardInfo = (VipCardInfo) view.getTag();
            switch (view.getId()) {
                case R.id.cb_nead_invoice:
                    CheckBox checkBox = (CheckBox) view;
                    // 如果添加了发票信息，可以选择复选框
                    // 如果没有添加发票信息，会取消你选择
                    if (getMyMemberCardInfo.invoiceInfoExists) {
                        // By the time the click listener runs, the checkbox has already toggled,
                        // so isChecked() is the new state and is saved into the card model that
                        // buy later reads.
                        vipCardInfo.setNeedInvoice(checkBox.isChecked());
                    } else {
                        // Undoes the toggle the click just made, so the box stays unchecked while
                        // no invoice info exists.
                        checkBox.setChecked(false);
                        Snackbar.make(tv_invoice, "您还为添加发票信息，请先添加发票信息", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_buy:
                    // The dialog gets the card name and its amount as a float. The int given to
                    // onConfirm is passed to buy as the quantity; cancelling does nothing.
                    ConfirmBuyVipCardDialog confirmBuyVipCardDialog = new ConfirmBuyVipCardDialog(MyVipCardActivity.this, vipCardInfo.name,
                            (float) vipCardInfo.amount, new ConfirmBuyVipCardDialog.VipCardBuyListener() {
                                @Override
                                public void onConfirm(int data) {
                                    buy(data, vipCardInfo);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    confirmBuyVipCardDialog.show();
                    break;
            }
        }

        /**
         * Each holder sets the adapter as its click listener once, at creation, not on every bind.
         */
        class VipCardViewHolder extends RecyclerView.ViewHolder {
            public CheckBox cb_nead_invoice;
            public ImageView iv_vip_card;
            public TextView tv_amount;
            public TextView tv_description;
            public TextView tv_buy;

            public VipCardViewHolder(View itemView) {
                super(itemView);
                iv_vip_card = (ImageView) itemView.findViewById(R.id.iv_vip_card);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
                tv_description = (TextView) itemView.findViewById(R.id.tv_description);
                tv_buy = (TextView) itemView.findViewById(R.id.tv_buy);
                tv_buy.setOnClickListener(VipCardAdapter.this);
                cb_nead_invoice = (CheckBox) itemView.findViewById(R.id.cb_nead_invoice);
                cb_nead_invoice.setOnClickListener(VipCardAdapter.this);
            }
        }
    }
}
