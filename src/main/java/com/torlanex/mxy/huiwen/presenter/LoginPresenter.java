/*
 * Drives the login screen, both password login by phone number and third-party login through
 * ShareSDK. For third-party login, authorize registers this presenter as the platform's action
 * listener, so ShareSDK's result callbacks (onComplete, onCancel, onError) come back here. Both
 * paths gather the device brand, model, OS release and JPush registration ID, and stop with an
 * error when that ID is empty. Password login goes to the home page on success. Third-party login
 * sends the platform's stored profile and token to the model, then routes by bind-mobile and
 * password status to the bind-phone, set-password or home view.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.LoginData;
import com.torlanex.mxy.huiwen.bean.ThirdPortLoginData;
import com.torlanex.mxy.huiwen.contract.LoginContract;
import com.torlanex.mxy.huiwen.data.SpHelper;
import com.torlanex.mxy.huiwen.model.LoginModel;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;
import com.torlanex.mxy.huiwen.util.LogUtils;

import java.util.HashMap;

public class LoginPresenter implements LoginContract.Presenter {
    private static final String TAG = "LoginPresenter";

    /**
     * Set to null by detachView, so the model callbacks check it before touching the view.
     */
    private LoginContract.View loginView;

    private LoginContract.Model loginModel;

    private Context context;

    /**
     * Registers itself with the view and calls start at once, so the view must already be able to
     * take showLastLoginView while this constructor is still running.
     */
    public LoginPresenter(Context context, LoginContract.View loginView) {
        this.context = context;
        this.loginView = loginView;
        this.loginView.setPresenter(this);
        loginModel = new LoginModel();
        start();
    }

    @Override
    public void login(String userName, String passWord) {
        String deviceBrand = Build.BRAND;
        // An empty registration ID makes the login below stop with an error instead of sending a
        // request.
        String deviceId = JPushInterface.getRegistrationID(context);
        String deviceModel = Build.MODEL;
        String deviceVersion = Build.VERSION.RELEASE;
        // The phone number is checked first, so a bad number is reported without looking at the
        // device data.
        boolean checkPhoneNumberResult = CheckFormatUtils.checkPhoneNumber(userName);

        if (!checkPhoneNumberResult) {
            loginView.showPhoneNumberError("请填写正确的手机号");
        } else {
            LogUtils.e(
                "deviceBrand: "
                    + deviceBrand
                    + "  deviceId: "
                    + deviceId
                    + "  deviceModel: "
                    + deviceModel
                    + "  deviceVersion: "
                    + deviceVersion);
            if (TextUtils.isEmpty(deviceId)) {
                loginView.showLoginError("获取应用初始信息失败，请退出重试！");
            } else {
                // Sends credentials and device data together; on success the returned LoginData is
                // not read here, and the view only moves to the home page.
                loginModel.requestLogin(
                    deviceBrand,
                    deviceId,
                    deviceModel,
                    deviceVersion,
                    userName,
                    passWord,
                    new LoginContract.Model.LoginResultCallback() {
                        @Override
                        public void loginError(String error) {
                            if (loginView != null) {
                                loginView.showLoginError(error);
                            }
                        }

                        @Override
                        public void loginComplete(LoginData loginData) {
                            if (loginView != null) {
                                loginView.toHomePage();
                            }
                        }
                    });
            }
        }
    }

    @Override
    public void loginThirdPort(int thirdPortType) {
        // Codes 0, 1 and 2 pick QQ, WeChat and SinaWeibo, the same numbering onComplete sends to
        // the model; any other value throws, so the log below runs only for 0 to 2.
        switch (thirdPortType) {
            case 0:
                // QQ
                QQLogin();
                break;
            case 1:
                // WeChat
                WeChatLogin();
                break;
            case 2:
                // SinaWeiBo
                SinaWeiBoLogin();
                break;
            default:
                throw new RuntimeException("unkown third port!");
        }

        // Authorization has only been started here; its outcome arrives later through onComplete,
        // onCancel or onError.
        LogUtils.e(TAG, "thirdPortType;       " + thirdPortType);
    }

    @Override
    public void clearLastLoginThirdPort() {
        // -1 lies outside the 0 to 2 platform codes.
        SpHelper.saveLastLoginThirdPort(-1);
    }

    @Override
    public void start() {
        // The stored platform code is passed to the view as is, to mark the last login method.
        int modeType = loginModel.getLastLoginPlatform();
        loginView.showLastLoginView(modeType);
    }

    @Override
    public void detachView() {
        loginView = null;
    }

    /**
     * 登陆取消回调
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // Only logs the cancellation; the view is not called.
        LogUtils.e(platform.getName() + " 登录取消");
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        String deviceBrand = Build.BRAND;
        String deviceId = JPushInterface.getRegistrationID(context);
        String deviceModel = Build.MODEL;
        String deviceVersion = Build.VERSION.RELEASE;

        LogUtils.e(
            "deviceBrand: "
                + deviceBrand
                + "  deviceId: "
                + deviceId
                + "  deviceModel: "
                + deviceModel
                + "  deviceVersion: "
                + deviceVersion);
        if (TextUtils.isEmpty(deviceId)) {
            // Drops the platform's stored authorization before reporting the failure, so the next
            // attempt authorizes again.
            platform.removeAccount(true);

            if (loginView != null) {
                loginView.showLoginError("获取应用初始信息失败，请退出重试！");
            }
        } else {
            String thirdPortName = platform.getName();
            PlatformDb platDB = platform.getDb();

            // 0: QQ, 1: WeChat, 2: SinaWeiBo
            int thirdPort = -1;
            if (QQ.NAME.equalsIgnoreCase(thirdPortName)) {
                thirdPort = 0;
            } else if (Wechat.NAME.equalsIgnoreCase(thirdPortName)) {
                thirdPort = 1;

            } else if (SinaWeibo.NAME.equalsIgnoreCase(thirdPortName)) {
                thirdPort = 2;
            }

            // Icon, user name, token and user ID come from the platform's local store, which
            // ShareSDK filled during authorization.
            loginModel.loginThirdPort(
                deviceBrand,
                deviceId,
                deviceModel,
                deviceVersion,
                thirdPort,

                platDB.getUserIcon(),
                platDB.getUserName(),
                platDB.getToken(),
                platDB.getUserId(),
                new LoginContract.Model.LoginResultCallback<ThirdPortLoginData>() {
                    @Override
                    public void loginComplete(ThirdPortLoginData loginData) {
                        if (loginView != null) {
                            handleBindMobile(loginData);
                            // The platform account is removed only after routing, and only while
                            // the view is attached; the error path keeps it.
                            platform.removeAccount(true);
                        }
                    }

                    @Override
                    public void loginError(String error) {
                        if (loginView != null) {
                            loginView.showLoginError(error);
                        }
                    }
                });
            LogUtils.e(hashMap.toString());
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.e("ShareSDK", "onError ----> " + " 登录失败" + throwable.toString());
        LogUtils.e("ShareSDK", "onError ----> " + " 登录失败" + throwable.getStackTrace().toString());
        LogUtils.e("ShareSDK", "onError ----> " + " 登录失败" + throwable.getMessage());
    }

    /**
     * 第三方登录
     */

    private void QQLogin() {
        authorize(QQ.NAME);
    }

    private void WeChatLogin() {
        authorize(Wechat.NAME);
    }

    private void SinaWeiBoLogin() {
        authorize(SinaWeibo.NAME);
    }

    /** 授权 */
    private void authorize(String platformName) {
        // When no platform is returned for the name, nothing is started and no callback will
        // arrive.
        Platform plat = ShareSDK.getPlatform(platformName);
        if (plat != null) {
            plat.SSOSetting(false);
            // 设置授权回调
            plat.setPlatformActionListener(LoginPresenter.this);
            // showUser asks for the current user's profile, authorizing first if needed; the
            // result comes to the listener set above.
            plat.showUser(null);
        }
    }

    /**
     * The user info is stored before routing, so it is saved even when the bind status is neither
     * 0 nor 1.
     */
    private void handleBindMobile(ThirdPortLoginData loginData) {
        if (loginView != null) {
            UserInfoManager.getsInstance().setUserInfo(loginData);
            // Status 0 opens phone binding with the token, 1 goes on to the password check, and
            // any other value leads to no navigation.
            if (loginData.bindMobileStatus == 0) {
                loginView.toBindMobileView(loginData.token);
            } else if (loginData.bindMobileStatus == 1) {
                handleSetPassword(loginData);
            }
        }
    }

    private void handleSetPassword(ThirdPortLoginData loginData) {
        // Password status 0 opens the set-password screen with the token, 1 goes home, and any
        // other value does nothing.
        if (loginData.passwordStatus == 0) {
            loginView.toSetPasswordView(loginData.token);
        } else if (loginData.passwordStatus == 1) {
            loginView.toHomePage();
        }
    }

    /**
     * Activiy Result 回调
     */
    @Override
    public void onActivityResylt(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 440 falls through to 441, so both codes lead to the home page.
                case 440:

                case 441:
                    // 第三方登录
                    thirdPortLoginToHome();
                    break;
            }
        }
    }

    private void thirdPortLoginToHome() {
        loginView.toHomePage();
    }
}
