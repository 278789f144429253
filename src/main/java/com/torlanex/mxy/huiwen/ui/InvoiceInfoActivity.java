/*
 * Edits ten invoice and delivery fields and saves them to the server through DianWenHttpService.
 * onCreate sets up the toolbar, then binds the fields, then loads data; the fields must be bound
 * before initData because the fetch callback writes into them. When the caller passes
 * invoiceInfoExists true, the saved record is fetched and filled in. Save runs only when every
 * field is non-empty. After a successful save the screen returns RESULT_OK and finishes once the
 * confirmation Snackbar is dismissed. Each network callback first checks isFinishing so it does
 * not touch views after the user has left.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.InvoiceInfo;
import com.torlanex.mxy.huiwen.bean.InvoiceInfoBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.InvoiceInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

/**
 * 发票信息界面
 */
public class InvoiceInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code passed by startActivityForResult; the caller matches it in onActivityResult to
     * learn the invoice was saved.
     */
    public static final int Request_Invoice_Code = 110;

    private EditText et_invoice_title;
    private EditText et_duty_paragraph;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_deposit_bank;
    private EditText et_bank_account;
    private EditText et_recipient;
    private EditText et_recipient_mobile;
    private EditText et_recipient_address;
    private EditText et_postcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info);
        initToolbar();
        initView();
        initData();
    }

    private void initData() {
        // Both starters always put this flag. When it is false, the form starts empty and no
        // request is sent.
        boolean invoiceInfoExists = getIntent().getExtras().getBoolean("invoiceInfoExists");
        if (invoiceInfoExists){
            getInvoiceInfo();
        }
    }


    private void initView(){
        et_invoice_title = (EditText) findViewById(R.id.et_invoice_title);
        et_duty_paragraph = (EditText) findViewById(R.id.et_duty_paragraph);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_deposit_bank = (EditText) findViewById(R.id.et_deposit_bank);
        et_bank_account = (EditText) findViewById(R.id.et_bank_account);
        et_recipient = (EditText) findViewById(R.id.et_recipient);
        et_recipient_mobile = (EditText) findViewById(R.id.et_recipient_mobile);
        et_recipient_address= (EditText) findViewById(R.id.et_recipient_address);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
    }


    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("发票信息");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        // The right toolbar text serves as the save button and is handled in onClick.
        tv_right.setText("保存");
        tv_right.setTextColor(getResources().getColor(R.color.color_main));
        tv_right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_right:
                saveInvoiceInfo();
                break;
        }
    }

    /**
     * A field passes when its text is not empty. Whitespace counts as filled, so "  " passes.
     */
    private boolean checkInfo(EditText editText){
        String message = editText.getText().toString();
        return !(message == null || message.equals(""));
    }

    private void saveInvoiceInfo(){
        // The || chain stops at the first empty field. One Snackbar covers any number of missing
        // fields, and nothing is sent.
        if (!checkInfo(et_invoice_title)
                || !checkInfo(et_duty_paragraph)
                || !checkInfo(et_address)
                || !checkInfo(et_phone)
                || !checkInfo(et_deposit_bank)
                || !checkInfo(et_bank_account)
                || !checkInfo(et_recipient)
                || !checkInfo(et_recipient_mobile)
                || !checkInfo(et_recipient_address)
                || !checkInfo(et_postcode)){
            Snackbar.make(et_address, "请完善信息", Snackbar.LENGTH_SHORT).show();
        }else {
            // The loading view is dismissed only on failure. On success it stays up until the
            // activity finishes.
            showLoadingView("保存信息");
            InvoiceInfo invoiceInfo = new InvoiceInfo();
            invoiceInfo.invoiceTitle = et_invoice_title.getText().toString();
            invoiceInfo.dutyParagraph = et_duty_paragraph.getText().toString();
            invoiceInfo.companyAddress = et_address.getText().toString();
            invoiceInfo.phone = et_phone.getText().toString();
            invoiceInfo.depositBank = et_deposit_bank.getText().toString();
            invoiceInfo.bankAccount = et_bank_account.getText().toString();
            invoiceInfo.recipient = et_recipient.getText().toString();
            invoiceInfo.recipientMobile = et_recipient_mobile.getText().toString();
            invoiceInfo.recipientAddress = et_recipient_address.getText().toString();
            invoiceInfo.postcode = et_postcode.getText().toString();
            submitInfo(invoiceInfo);
        }
    }

    private void submitInfo(InvoiceInfo invoiceInfo){
        DianWenHttpService.getInstance().save(invoiceInfo, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                // Skips all UI work if the activity is already finishing when the response
                // arrives.
                if (!isFinishing()){
                    if (response.getResponseObject().success) {
                        Snackbar.make(et_postcode, "保存成功", Snackbar.LENGTH_SHORT)
                                .addCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar transientBottomBar, int event) {
                                        super.onDismissed(transientBottomBar, event);
                                        // RESULT_OK reaches a caller only when it used
                                        // startActivityForResult; the plain startActivity launch
                                        // gets no result.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }).show();
                    } else {
                        dismissLoadingView();
                        // The server's message is shown and the form stays open with its input, so
                        // the user can retry.
                        Snackbar.make(et_address, response.getResponseObject().message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()){
                    dismissLoadingView();
                    // The error text comes from errorBean and appears as a Toast, not a Snackbar.
                    Toast.makeText(InvoiceInfoActivity.this,errorBean.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getInvoiceInfo(){
        // Unlike saving, fetching shows no loading view; the fields stay editable and empty until
        // the response arrives.
        DianWenHttpService.getInstance().getInvoiceInfo(new VolleyResponseListener<InvoiceInfoResponse>(InvoiceInfoResponse.class) {
            @Override
            public void onSuccess(InvoiceInfoResponse response) {
                if(!isFinishing()){
                    InvoiceInfoBean invoiceInfoBean = response.getResponseObject();
                    if (invoiceInfoBean.success){
                        // Only a successful response fills the form. A failure leaves the fields
                        // as they are and shows the server message.
                        setInvoiceInfoOnView(invoiceInfoBean.data);
                    }else {
                        Snackbar.make(et_address, invoiceInfoBean.message, Snackbar.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!isFinishing()){
                    // A fixed message is shown here instead of errorBean.message.
                    Snackbar.make(et_address, "获取发票信息异常", Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Overwrites all ten fields, including anything the user typed before the response arrived.
     */
    private void setInvoiceInfoOnView(InvoiceInfo invoiceInfo){
        et_invoice_title.setText(invoiceInfo.invoiceTitle);
        et_duty_paragraph.setText(invoiceInfo.dutyParagraph);
        et_address.setText(invoiceInfo.companyAddress);
        et_phone.setText(invoiceInfo.phone);
        et_deposit_bank.setText(invoiceInfo.depositBank);
        et_bank_account.setText(invoiceInfo.bankAccount);
        et_recipient.setText(invoiceInfo.recipient);
        et_recipient_mobile.setText(invoiceInfo.recipientMobile);
        et_recipient_address.setText(invoiceInfo.recipientAddress);
        et_postcode.setText(invoiceInfo.postcode);
    }


    /**
     * Use this starter when the caller needs RESULT_OK after a save; the result comes back under
     * Request_Invoice_Code.
     */
    public static void startActivityForResult(Activity activity, boolean invoiceInfoExists){
        Intent intent = new Intent(activity, InvoiceInfoActivity.class);
        intent.putExtra("invoiceInfoExists", invoiceInfoExists);
        activity.startActivityForResult(intent, Request_Invoice_Code);
    }


    public static void startActivity(Context context, boolean invoiceInfoExists){
        Intent intent = new Intent(context, InvoiceInfoActivity.class);
        intent.putExtra("invoiceInfoExists", invoiceInfoExists);
        context.startActivity(intent);
    }
}
