/*
 * Declares the roles for sign-up with a phone number, a verification code and a password. The
 * presenter sends the code and submits the form. The view has separate error methods for the phone
 * number, the code request, the password and the code. The model only persists the login time and
 * a token.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Context;

import com.torlanex.mxy.huiwen.bean.TokenBean;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

public interface SignUpContract {
    interface Model {
        void saveLoginTime(long loginTime);

        void saveToken(TokenBean tokenBean);
    }

    interface View extends BaseView<Presenter> {
        void errorPhoneNumber(String tips);

        void getAuthcodeError(String tips);

        void startCountDownTime();

        void errorPassword(String tips);

        void errorVerifyCode(String tips);

        void showSuccess();

        void showOtherStatus(String tips);


    }

    interface Presenter extends BasePresenter {

        void signUp(Context context, String phoneNumber, String verifyCode, String password);

        void sendAuthcode(String phoneNumber);

        void showDianWenProtocl(Context context);
    }
}
