/*
 * Validates sign-up input, registers the device together with the phone number, code and password,
 * then stores the returned token and the sign-up time locally. The device fields come from the
 * platform build info and the push registration id. If that id is empty, sign-up stops with an
 * error. Checks run in a fixed order and only the first failure is reported. It also requests a
 * verification code, which on success starts the view's countdown, and opens the user agreement
 * page from the app's assets.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.RegisterBean;
import com.torlanex.mxy.huiwen.bean.TokenBean;
import com.torlanex.mxy.huiwen.contract.SignUpContract;
import com.torlanex.mxy.huiwen.data.SpHelper;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.SendAuthcodeResponse;
import com.torlanex.mxy.huiwen.http.response.SignUpResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.WebActivity;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;
import com.torlanex.mxy.huiwen.util.LogUtils;

public class SignUpPresenter implements SignUpContract.Presenter{

    private SignUpContract.View signupView;

    public SignUpPresenter( SignUpContract.View view) {
        this.signupView = view;
        this.signupView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void signUp(Context context, String phoneNumber, String verifyCode, String password) {

        // The device fields are read before validation, even though they are only used once every
        // check passes.
        String deviceBrand = Build.BRAND;
        // The push SDK may return an empty id while it has not finished registering, which the
        // check below turns into an error.
        String deviceId = JPushInterface.getRegistrationID(context);
        String deviceModel = Build.MODEL;
        String deviceVersion = Build.VERSION.RELEASE;

        // 验证手机号码 验证码等格式
        if(!CheckFormatUtils.checkPhoneNumber(phoneNumber)) {
             // Order of checks: phone, code, device id, empty password, password format. Example:
             // a valid phone with a bad code reports only the code error.
             signupView.errorPhoneNumber("请填写正确的手机号");
        } else if(!CheckFormatUtils.checkAuthcode(verifyCode)) {
            signupView.errorVerifyCode("验证码有误");
        } else {
            LogUtils.e("deviceBrand: " + deviceBrand + "  deviceId: " + deviceId + "  deviceModel: " + deviceModel + "  deviceVersion: " + deviceVersion);
            if(TextUtils.isEmpty(deviceId)) {
                // A missing device id is reported through the phone-number error slot.
                signupView.errorPhoneNumber("获取应用初始信息失败，请退出重试！");
            } else if(TextUtils.isEmpty(password)) {
                signupView.errorPassword("密码不能为空");
            } else if(!DianWenConstants.checkPassword(password)) {
                signupView.errorPassword("密码格式不正确！");
            } else {
                DianWenHttpService.getInstance().signUpRequest(deviceBrand, deviceId, deviceModel, deviceVersion, phoneNumber, verifyCode,password,new VolleyResponseListener<SignUpResponse>(SignUpResponse.class) {

                    @Override
                    public void onError(BaseBean error) {
                        if(signupView != null) {
                            signupView.showOtherStatus(error.message);
                        }
                    }

                    @Override
                    public void onSuccess(SignUpResponse response) {
                        if(signupView != null) {
                            RegisterBean registerBean = response.getResponseObject();
                            // This assumes a successful response always carries a data object with
                            // the token and its expiry.
                            TokenBean tokenBean = registerBean.data;
                            UserInfoManager.getsInstance().setToken(tokenBean.token);
                            UserInfoManager.getsInstance().setTokenExpires(tokenBean.tokenExpires);

                            // 保存登录成功时间到本地
                            saveLoginTime(System.currentTimeMillis());

                            // The token and login time are already stored by the time the view is
                            // told of success.
                            signupView.showSuccess();
                        }
                    }
                });
            }
        }
    }

    /**
     * This is public and not part of the view callbacks; it only writes the time through SpHelper.
     */
    public void saveLoginTime(long timeMillis) {

        // 在本地保存当前登录成功时间
        SpHelper.saveLoginTime(timeMillis);
    }

    @Override
    public void sendAuthcode(String phoneNumber) {
        if(!CheckFormatUtils.checkPhoneNumber(phoneNumber)) {
            signupView.errorPhoneNumber("请输入正确的手机号");
            // A null message tells the view to reset its code button without showing any extra
            // error text.
            signupView.getAuthcodeError(null);
        } else {
            // The 1 is passed through to the service as the code request's type.
            DianWenHttpService.getInstance().sendAuthcode(phoneNumber,1,new VolleyResponseListener<SendAuthcodeResponse>(SendAuthcodeResponse.class) {

                @Override
                public void onSuccess(SendAuthcodeResponse response) {

                    if(signupView != null) {
                        // The countdown starts only after the server accepts the request.
                        signupView.startCountDownTime();
                    }
                }

                @Override
                public void onError(BaseBean error) {
                    if(signupView != null) {
                        signupView.getAuthcodeError(error.message);
                    }
                }
            });
        }
    }

    @Override
    public void showDianWenProtocl(Context context) {
        // The agreement page is a local asset file loaded in the in-app web screen.
        WebActivity.startActivity(context,context.getResources().getString(R.string.protocl_title_string), "file:///android_asset/user_protocol.html");
    }

    @Override
    public void detachView() {
        // The validation error paths above use the view without a null check, so they assume it is
        // still attached.
        signupView = null ;
    }
}
