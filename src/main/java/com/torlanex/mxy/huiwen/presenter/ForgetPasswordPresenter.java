/*
 * Validates the forgot-password form and sends the reset and verification-code requests through
 * ForgetPasswordModel. commit checks, in order, the phone number, the code, an empty password and
 * the password format. It shows only the first failure on the matching view field and calls the
 * model only when every check passes. sendAuthcode checks the phone number before requesting a
 * code, and a successful request starts the view's countdown. Model callbacks check the view for
 * null, so detachView stops late replies from reaching it.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.text.TextUtils;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.contract.ForgetPasswordContract;
import com.torlanex.mxy.huiwen.model.ForgetPasswordModel;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;

/**
 * [找回密码表单控制类]
 */

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {
    private ForgetPasswordContract.View forgetPasswordView;
    private ForgetPasswordContract.Model forgetPasswordModel;

    public ForgetPasswordPresenter(ForgetPasswordContract.View loginView) {
        forgetPasswordView = loginView;
        forgetPasswordView.setPresenter(this);
        // Each presenter builds its own ForgetPasswordModel here.
        forgetPasswordModel = new ForgetPasswordModel();
    }

    @Override
    public void commit(String phoneNumber, String verifyCode, String password) {
        if (!CheckFormatUtils.checkPhoneNumber(phoneNumber)) { //错误提示
            forgetPasswordView.errorPhoneNumber("请填写正确的手机号");
        } else if (!CheckFormatUtils.checkAuthcode(verifyCode)) { //错误提示
            forgetPasswordView.errorVerifyCode("验证码有误");
        } else if (TextUtils.isEmpty(password)) {
            forgetPasswordView.errorPassword("密码不能为空");
        } else if (!DianWenConstants.checkPassword(password)) {
            forgetPasswordView.errorPassword("密码格式不正确！");
        } else {
            forgetPasswordModel.commit(phoneNumber, verifyCode, password, new ForgetPasswordContract.Model.CommitCallBack() {
                @Override
                public void commitError(BaseBean error) {
                    if (forgetPasswordView != null) {
                        forgetPasswordView.showOtherStatus(error.message);
                    }
                }

                @Override
                public void commitComplete() {
                    if (forgetPasswordView != null) {
                        forgetPasswordView.showSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void sendAuthcode(String phoneNumber) {
        if (!CheckFormatUtils.checkPhoneNumber(phoneNumber)) {
            forgetPasswordView.errorPhoneNumber("请输入正确的手机号");
            // Null is passed so the view learns the request failed without any server message,
            // alongside the phone error shown above.
            forgetPasswordView.getAuthcodeError(null);
        } else {
            forgetPasswordModel.sendAuthcode(phoneNumber, new ForgetPasswordContract.Model.AuthcodeCallBack() {
                @Override
                public void authcodeError(BaseBean error) {
                    if (forgetPasswordView != null) {
                        forgetPasswordView.getAuthcodeError(error.message);
                    }
                }

                @Override
                public void authcodeComplete() {
                    if (forgetPasswordView != null) {
                        // The countdown starts only after the model reports that the code request
                        // succeeded.
                        forgetPasswordView.startCountDownTime();
                    }
                }
            });
        }
    }

    /**
     * Empty because the form needs no initial data.
     */
    @Override
    public void start() {

    }

    @Override
    public void detachView() {
        forgetPasswordView = null;
    }
}
