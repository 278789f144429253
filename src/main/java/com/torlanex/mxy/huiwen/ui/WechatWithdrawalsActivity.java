/*
 * Moves part of the user's wallet balance to a linked WeChat account. The launcher passes the
 * balance as a float extra, and it only fills the amount hint. On start the server is asked
 * whether WeChat is already bound, and adjustView switches between a bind button and the account
 * card with a submit button. Binding runs through ShareSDK. onComplete takes the token and user id
 * from the platform store, asks the server to bind them, and on success patches the cached
 * wechatBindInfo and redraws. Submitting parses the typed amount and requests the withdrawal; on
 * success the activity returns that amount with RESULT_OK. Every network callback first checks
 * isFinishing, so a late reply does nothing once the screen is closing.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.WechatBindInfo;
import com.torlanex.mxy.huiwen.bean.WechatBindInfoBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.WechatBindInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;

import java.util.HashMap;

public class WechatWithdrawalsActivity extends BaseActivity implements View.OnClickListener ,PlatformActionListener{


    /**
     * Request code used by the static launcher, for the caller to match in its onActivityResult.
     */
    public static final int Request_Withdrawal_Code =212;
    private TextView tv_bind;
    private LinearLayout ll_user_info_container;
    private ImageView iv_user_pic;
    private TextView tv_nick_name;
    private TextView tv_submit;
    private LinearLayout ll_remind_container;
    private EditText et_amount;
    /**
     * Null until initData succeeds; the bind callback later changes its fields in place.
     */
    private WechatBindInfo wechatBindInfo;
    private float balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_withdrawals);
        initToolbar();
        initView();
        initData();
    }

    private void initView() {
        // Requires the launching intent to carry extras, as startActivityForResult does; a missing
        // "balance" key reads as 0.
        balance = getIntent().getExtras().getFloat("balance");
        et_amount = (EditText) findViewById(R.id.et_amount);
        // A balance of 12.5 shows the hint "￥12.5".
        et_amount.setHint("￥"+balance);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        tv_bind.setOnClickListener(this);
        ll_user_info_container = (LinearLayout) findViewById(R.id.ll_user_info_container);
        iv_user_pic = (ImageView) findViewById(R.id.iv_user_pic);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ll_remind_container =(LinearLayout)findViewById(R.id.ll_remind_container);
    }

    private void initData() {
        DianWenHttpService.getInstance().getWechatAccountInfo(new VolleyResponseListener<WechatBindInfoResponse>(WechatBindInfoResponse.class) {
            @Override
            public void onSuccess(WechatBindInfoResponse response) {
                if(!isFinishing()) {
                    WechatBindInfoBean wechatBindInfoBean = response.getResponseObject();
                    // On a server-side failure only the message is shown, and every container
                    // keeps its layout visibility.
                    if (wechatBindInfoBean.success) {
                        wechatBindInfo = wechatBindInfoBean.data;
                        adjustView();
                    } else {
                        showErrorInfo(wechatBindInfoBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!isFinishing()) {
                    showErrorInfo(errorBean.message);
                }
            }
        });
    }

    private void adjustView() {
        // The bound state hides the bind button and the reminder and shows submit plus the account
        // card. The unbound state shows only the bind button and reminder and leaves the other
        // views as the layout set them.
        if(wechatBindInfo.binding) {
            tv_bind.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
            ll_user_info_container.setVisibility(View.VISIBLE);
            ll_remind_container.setVisibility(View.GONE);
            tv_nick_name.setText(wechatBindInfo.nickname);
            GlideApp.with(this).load(wechatBindInfo.avatar).headOption().centerCrop().circleCrop().into(iv_user_pic);
        } else {
            tv_bind.setVisibility(View.VISIBLE);
            ll_remind_container.setVisibility(View.VISIBLE);
        }
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的钱包");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the showUser result carries name and icon; the authorize result is not bound.
        if (i != Platform.ACTION_USER_INFOR) {
            return;
        }
        // Name and icon are read here and captured as finals so the async callback can write them
        // into wechatBindInfo.
        PlatformDb platDB = platform.getDb();
        final String userName = platDB.getUserName();
        final String avatar = platDB.getUserIcon();
        DianWenHttpService.getInstance().bindByWechat(platDB.getToken(), platDB.getUserId(), new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                if(!isFinishing()) {
                    BaseBean baseBean = response.getResponseObject();

                    if(baseBean.success) {

                        // The cached info is patched locally instead of fetched again, so the
                        // redraw needs no second request.
                        wechatBindInfo.avatar = avatar;
                        wechatBindInfo.binding = true;
                        wechatBindInfo.nickname = userName;

                        adjustView();
                    } else  {
                        showErrorInfo(baseBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!isFinishing()) {
                    showErrorInfo(errorBean.message);
                }
            }
        });
        // Runs right after the bind request is queued, without waiting for its reply; the token
        // was already read above.
        platform.removeAccount(true);
    }

    /**
     * Platform errors and cancels are ignored, and the screen stays in its unbound state.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    private void showErrorInfo(String message) {
        // Anchored to the amount field, which is always present in the layout.
        Snackbar.make(et_amount,message,Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back: finish(); break;
            case R.id.tv_submit: {
                // The keyboard is closed first so the snackbar that may follow is not hidden
                // behind it.
                Utils.closeKeyboard(this,et_amount);
                withdrawalByWechat(et_amount.getText().toString());
            }
            break;
            case R.id.tv_bind: {
                authorize(Wechat.NAME);
            }
            break;
        }
    }

    private void withdrawalByWechat(String amountString) {
        // Empty input and unparsable input give the same prompt. Otherwise the parsed value is
        // sent as is, so "10.5" becomes 10.5f.
        if(amountString != null && !amountString.equals("")) {
            final float amount;
            try {
                amount = Float.parseFloat(amountString);
            } catch (NumberFormatException e) {
                Snackbar.make(et_amount,"请输入提现金额",Snackbar.LENGTH_SHORT).show();
                return;
            }
            DianWenHttpService.getInstance().withdrawalByWechat(amount, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                @Override
                public void onSuccess(ImplBaseResponse response) {
                    if(!isFinishing()) {
                        Intent intent = new Intent();
                        // The withdrawn amount goes back under "amount", so the caller can read
                        // the value that was sent.
                        intent.putExtra("amount",amount);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if(!isFinishing()) {
                        Snackbar.make(et_amount,errorBean.message,Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Snackbar.make(et_amount,"请输入提现金额",Snackbar.LENGTH_SHORT).show();
        }
    }


    private void authorize(String thirdPortName) {
        Platform plat = ShareSDK.getPlatform(thirdPortName);
        if (plat != null) {
            plat.SSOSetting(false);
            // 授权结果回调到 onComplete / onError / onCancel
            plat.setPlatformActionListener(this);
            // Both the authorize action and the showUser action report to onComplete, which acts
            // only on the user-info one, so the bind request goes out once.
            plat.authorize();
            plat.showUser(null);
        }
    }

    public static void startActivityForResult(Activity activity,float balance) {
        Intent intent = new Intent(activity,WechatWithdrawalsActivity.class);
        intent.putExtra("balance",balance);
        // Starts with Request_Withdrawal_Code, and the balance is stored under the same "balance"
        // key that initView reads.
        activity.startActivityForResult(intent,Request_Withdrawal_Code);
    }

}
