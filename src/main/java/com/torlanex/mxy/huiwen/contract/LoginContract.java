/*
 * Connects password and third-party login: the presenter also implements ShareSDK's
 * PlatformActionListener, so it receives platform authorization callbacks itself. The Model
 * reports through LoginResultCallback, whose type parameter is bounded by LoginData. The view
 * exposes navigation to the home page, a set-password view and a bind-mobile view.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Intent;

import cn.sharesdk.framework.PlatformActionListener;

import com.torlanex.mxy.huiwen.bean.LoginData;
import com.torlanex.mxy.huiwen.bean.ThirdPortLoginData;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

public interface LoginContract {

    interface View extends BaseView<Presenter>{
        void showLoginError(String msg);

        void showPhoneNumberError(String msg);

        void toSetPasswordView(String thirdPortKey);

        void toHomePage();

        void toBindMobileView(String thirdPortKey);

        void showLastLoginView(int platform);
    }

    interface Presenter extends BasePresenter,PlatformActionListener{

        void login(String phoneNumber, String password);

        void loginThirdPort(int platform);

        void onActivityResylt(int resultCode,int requestCode,Intent data);

        void clearLastLoginThirdPort();
    }

    interface Model{

        /**
         * Uses the raw LoginResultCallback type, so loginComplete receives a LoginData here, while
         * loginThirdPort below fixes the type to ThirdPortLoginData.
         */
        void requestLogin(String username,String password,String deviceId,
                          String deviceName,String appVersion,String pushToken,
                          LoginResultCallback callback);

        void loginThirdPort(String openId, String nickname, String avatar, String accessToken, int platform,String gender,String city,String province,String country, LoginResultCallback<ThirdPortLoginData> resultCallback);

        /**
         * Returns the last platform as an int, the same type loginThirdPort and the view's
         * showLastLoginView use.
         */
        int getLastLoginPlatform();

        interface LoginResultCallback<T extends LoginData>{

            void loginComplete(T result);

            void loginError(String msg);

        }

    }
}
