package com.torlanex.mxy.huiwen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;

/**
 * WeChat opens this activity (by its fixed name, package.wxapi.WXPayEntryActivity) with the payment
 * result. It shows nothing: the error code goes on to OrderPaymentActivity and this finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, DianWenConstants.WeChatAPP_ID);
        // An intent that does not come from WeChat carries no result: there is nothing to show.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode 0 is paid (still checked with the server), -1 failed, -2 cancelled by the user.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogUtils.e("WXPayEntryActivity", "onResp errCode: " + resp.errCode);
        OrderPaymentActivity.setWetChatPayResult(this, resp.errCode);
        finish();
    }
}
