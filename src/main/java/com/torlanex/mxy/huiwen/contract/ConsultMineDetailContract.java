/*
 * Describes a consultation detail screen whose view is filled section by section through separate
 * init methods for the question, the answer, a follow-up question and a follow-up answer, each
 * taking its display fields as plain Strings. The presenter exposes a single doAction entry, and
 * the view offers failed, complete and already-answered outcome methods alongside it. The Model
 * interface declares no methods.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface ConsultMineDetailContract {

    interface View extends BaseView<Presenter> {

        void showOtherErrorInfo(String content);

        //初始化question view
        void initQuestionView(String questionId, String questionPersonName, String questionPersonAvatar
                , String questionPersonTitle, String questionTime, String questionContent, String tag, String unit,
                String status);

        //返回获取问答详情失败
        void showGetConsultDetailsFail(String msg);

        //初始化answer列表
        void initAnswer(String answerId, String answerPersonName, String answerPersonAvatar
                , String answerPersonTitle, String answerTime, String answerContent, String tag, String unit);

        //初始化add question列表
        void initAddQuestion(String questionId, String questionPersonName, String questionPersonAvatar
                , String questionPersonTitle, String questionTime, String questionContent, String tag);

        //初始化add answer列表
        void initAddAnswer(String answerId, String answerPersonName, String answerPersonAvatar
                , String answerPersonTitle, String answerTime, String answerContent, String tag, String unit);

        /**
         * Takes the action label and a visibility flag together in one call.
         */
        void initActionView(String des, boolean isShow);

        void openInputView();

        //回答失败
        void showAnswerFailed(String msg);

        //回答完成
        void showAnswerComplete();

        //已经回答过了
        void showAlreadyAnswer();
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes the text, a numeric consult state and a list of picture strings in one call; which
         * view outcome method follows is decided by the implementing presenter.
         */
        void doAction(String content, int consultState, List<String> pics);
    }

    interface Model {
    }
}
