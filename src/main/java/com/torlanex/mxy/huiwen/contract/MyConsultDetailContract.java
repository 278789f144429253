/*
 * Connects a consult detail screen: the view fills the question, follow-up question, answer and
 * follow-up answer sections from plain String fields and sets an action label with its visibility.
 * The presenter runs that action from the concrete MyConsultDetailActivity and takes activity
 * results.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Intent;

import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;
import com.torlanex.mxy.huiwen.ui.MyConsultDetailActivity;

public interface MyConsultDetailContract {

    interface View extends BaseView<Presenter> {

        void showGetConsultDetailsFail(String msg);

        void initQuestionView(String questionId, String title, String content, String name, String img, String time, String status, String tag);

        /**
         * Unlike the other three init methods, this one takes no tag argument.
         */
        void initAddQuestion(String questionId, String title, String content, String name, String img, String time, String status);

        void initAnswer(String questionId, String title, String content, String name, String img, String time, String status, String tag);

        void initAddAnswer(String questionId, String title, String content, String name, String img, String time, String status, String tag);

        void initActionView(String actionDesc, boolean isVisable);
    }

    interface Presenter extends BasePresenter {

        void action(MyConsultDetailActivity myConsultDetailActivity);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface Model {
    }
}
