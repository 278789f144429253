/*
 * Pairs a view and presenter for binding a mobile number: the presenter takes sendAuthcode and
 * bind requests, and the view receives phone or code errors, a general status message, success, or
 * a hand-off carrying the mobile number.
 */
package com.torlanex.mxy.huiwen.contract;

public interface BindMobileContract {

    interface View extends com.torlanex.mxy.huiwen.interf.BaseView<Presenter> {

        void showOtherStatus(String msg);

        void errorPhoneNumber(String msg);

        void errorVerifyCode(String msg);

        void toSetPasswordView(String mobile);

        void bindSuccess();
    }

    interface Presenter extends com.torlanex.mxy.huiwen.interf.BasePresenter {
        void sendAuthcode(String mobile);

        void bind(String mobile, String authcode);
    }
}
