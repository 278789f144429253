/*
 * Handles login for the login screen. Password login and third-party login each call the HTTP
 * service asynchronously and turn the reply into loginComplete or loginError. Password login
 * stores the returned user data in UserInfoManager. Third-party login records the platform type in
 * shared preferences and fills a missing avatar or nickname from the platform profile.
 * getLastLoginPlatform reads that stored type back.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.LoginBean;
import com.torlanex.mxy.huiwen.bean.LoginData;
import com.torlanex.mxy.huiwen.bean.ThirdPortLoginBean;
import com.torlanex.mxy.huiwen.bean.ThirdPortLoginData;
import com.torlanex.mxy.huiwen.contract.LoginContract;
import com.torlanex.mxy.huiwen.data.SpHelper;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.LoginResponse;
import com.torlanex.mxy.huiwen.http.response.ThirdPortLoginResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

public class LoginModel implements LoginContract.Model {

    @Override
    public void requestLogin(
            String deviceBrand,
            String deviceId,
            String deviceModel,
            String deviceVersion,
            String phoneNumber,
            String passwords,
            LoginResultCallback callback) {
        DianWenHttpService.getInstance().loginRequest(deviceBrand,deviceId,deviceModel,deviceVersion,phoneNumber, passwords,new VolleyResponseListener<LoginResponse>(LoginResponse.class) {
            @Override
            public void onError(BaseBean errorBean) {
               callback.loginError(errorBean.message);
            }

            @Override
            public void onSuccess(LoginResponse response) {
                // Failure has two routes: a transport error goes through onError, while a reply
                // whose success flag is false passes its own message.
                LoginBean loginBean = response.getResponseObject();
                if (loginBean.success) {
                    LoginData data= loginBean.data;
                    /**
                     * 保存用户信息
                     */
                    UserInfoManager.getsInstance().setUserInfo(data);
                    // Called after setUserInfo, so observers of the callback already see the
                    // stored user.
                    callback.loginComplete(data);
                }else {
                    callback.loginError(loginBean.message);
                }
            }
        });
    }


    @Override
    public void loginThirdPort(
            String deviceBrand,
            String deviceId,
            String deviceModel,
            String deviceVersion,
            final int thirdPortType,
            final String thirdPortAvatar,
            final String nickName,
            String accessToken,
            String openId,
            LoginResultCallback<ThirdPortLoginData> listener) {

        // Only the token and open id go to the server; the platform avatar and nickname are used
        // only as local fallbacks.
        DianWenHttpService.getInstance().loginByThirdPort(deviceBrand,deviceId,deviceModel,deviceVersion,thirdPortType,accessToken, openId, new VolleyResponseListener<ThirdPortLoginResponse>(ThirdPortLoginResponse.class) {
            @Override
            public void onSuccess(ThirdPortLoginResponse response) {
                ThirdPortLoginBean thirdPortLoginBean = response.getResponseObject();
                // Unlike requestLogin, this success path stores no user data in UserInfoManager,
                // only the platform type.
                if (thirdPortLoginBean.success) {
                    /**
                     * 保存第三方登陆方式
                     */
                    SpHelper.saveLastLoginThirdPort(thirdPortType);
                    ThirdPortLoginData loginData = response.getResponseObject().data;
                    /**
                     * 如果此时用户没有头像则设置第三方平台头像
                     */
                    if (loginData.getAvatarPath() == null)loginData.setAvatar(thirdPortAvatar);
                    // The avatar is replaced only when null, but the nickname also when it is an
                    // empty string.
                    if (loginData.nickname == null||loginData.nickname.equals(""))loginData.nickname = nickName;
                    listener.loginComplete(loginData);

                }else {
                    listener.loginError(thirdPortLoginBean.message);
                }
            }
            @Override
            public void onError(BaseBean errorBean) {
                listener.loginError(errorBean.message);
            }
        });
    }

    /**
     * 获得最后一次登陆的第三方平台
     */
    @Override
    public int getLastLoginPlatform() {
        // Returns the value saved by the last successful third-party login.
        return SpHelper.getLastLoginThirdPort();
    }
}
