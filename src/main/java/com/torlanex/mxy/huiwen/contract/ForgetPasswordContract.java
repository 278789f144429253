/*
 * Structures password reset in three layers: the presenter takes sendAuthcode and commit calls,
 * and the Model mirrors those two calls with an added callback parameter. AuthcodeCallBack and
 * CommitCallBack each have one complete method and one error method.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

public interface ForgetPasswordContract {
    interface View extends BaseView<Presenter> {
        void startCountDownTime();

        void showSuccess();

        void showOtherStatus(String msg);

        void errorPhoneNumber(String msg);

        void errorVerifyCode(String msg);

        void errorPassword(String msg);

        void getAuthcodeError(String msg);
    }

    interface Presenter extends BasePresenter {
        void commit(String mobile, String password, String authcode);

        void sendAuthcode(String mobile);
    }

    interface Model {
        void sendAuthcode(String mobile, AuthcodeCallBack callBack);

        void commit(String mobile, String password, String authcode, CommitCallBack callBack);

        /**
         * Unlike the other callbacks in these contracts, the error method here receives a BaseBean
         * rather than a String.
         */
        interface AuthcodeCallBack {
            void authcodeComplete();

            void authcodeError(BaseBean message);
        }

        interface CommitCallBack {
            void commitComplete();

            void commitError(BaseBean message);
        }
    }
}
