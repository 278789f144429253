/*
 * Drives the bind-phone screen: it checks the phone number and verification code locally, asks the
 * server to send a code, and submits the binding with a token taken from the launching intent. The
 * server's bind result picks the next step: show a message, open the set-password screen, or store
 * the returned user data. The bind and error replies check that the view is still attached,
 * because detachView clears it while requests may still be in flight.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Intent;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.BindData;
import com.torlanex.mxy.huiwen.bean.BindMobileBean;
import com.torlanex.mxy.huiwen.bean.SendAuthcodeBean;
import com.torlanex.mxy.huiwen.contract.BindMobileContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.BindMobileResponse;
import com.torlanex.mxy.huiwen.http.response.SendAuthcodeResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;

public class BindMobilePresenter implements BindMobileContract.Presenter {

    private BindMobileContract.View bindMobileView;
    /**
     * This is the token passed in by the launching screen; it is sent with the bind request and
     * stored in UserInfoManager when the result asks for a password.
     */
    private String token;

    public BindMobilePresenter(BindMobileContract.View view, Intent intent) {
        this.bindMobileView = view;
        bindMobileView.setPresenter(this);
        // The intent must carry extras, because getExtras() otherwise returns null and this line
        // throws.
        token = intent.getExtras().getString("token");
    }

    @Override
    public void start() {

    }

    @Override
    public void sendAuthcode(String phoneNumber) {
        boolean check = CheckFormatUtils.checkPhoneNumber(phoneNumber);
        if (!check) {
            bindMobileView.errorPhoneNumber("请输入正确的手机号");
        } else {
            // Only a number that passes the local format check reaches the server, and an error
            // reply is shown only while the view is attached.
            DianWenHttpService.getInstance().sendAuthcode(phoneNumber, 2
                    , new VolleyResponseListener<SendAuthcodeResponse>(SendAuthcodeResponse.class) {
                        @Override
                        public void onSuccess(SendAuthcodeResponse response) {
                            SendAuthcodeBean responseObject = response.getResponseObject();
                        }

                        @Override
                        public void onError(BaseBean error) {
                            if (bindMobileView != null) {
                                bindMobileView.showOtherStatus(error.message);
                            }
                        }
                    });
        }
    }

    @Override
    public void bind(String phoneNumber, String authcode) {
        // The code is checked before the number, so when both are wrong only the code error is
        // shown.
        boolean authCodeCheck = CheckFormatUtils.checkAuthcode(authcode);
        if (!authCodeCheck) {
            bindMobileView.errorVerifyCode("验证码不正确");
            return;
        }
        boolean check = CheckFormatUtils.checkPhoneNumber(phoneNumber);
        if (!check) {
            bindMobileView.errorPhoneNumber("请输入正确的手机号");
        } else {
            DianWenHttpService.getInstance().bindMobile(token, authcode, phoneNumber
                    , new VolleyResponseListener<BindMobileResponse>(BindMobileResponse.class) {
                        @Override
                        public void onSuccess(BindMobileResponse response) {
                            if (bindMobileView != null) {
                                BindMobileBean bindMobileBean = response.getResponseObject();
                                //0|手机号已被绑定，无法再绑定 1|验证通过，需要前端控制流程，进入设置密码界面 2|验证通过，绑定手机成功
                                handleBindStatus(bindMobileBean.data);
                            }
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            if (bindMobileView != null) {
                                bindMobileView.showOtherStatus(errorBean.message);
                            }
                        }
                    });
        }
    }

    /**
     * Any bindResult other than 0, 1 or 2 leaves the view unchanged. Case 1 stores the token and
     * then passes it to the password screen, while case 2 replaces the cached user info with the
     * returned bind data.
     */
    private void handleBindStatus(BindData bindData) {
        int status = bindData.bindResult;
        switch (status) {
            case 0:
                bindMobileView.showOtherStatus("手机号已被绑定");
                break;
            case 1:
                UserInfoManager.getsInstance().setToken(token);
                bindMobileView.toSetPasswordView(token);
                break;
            case 2:
                UserInfoManager.getsInstance().setUserInfo(bindData);
                bindMobileView.bindSuccess();
                break;
        }
    }

    @Override
    public void detachView() {
        // Once the view is cleared, late bind and error replies skip their view updates, because
        // those handlers check for null.
        bindMobileView = null;
    }
}
