/*
 * Connects a free question detail screen: the presenter answers with text, a consult type and
 * image URLs. Both Model methods take a long questionId plus a callback that reports either the
 * loaded FreeAskDetail or an error string, or answer completion or failure.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.FreeAskDetail;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface FreeAskDetailContract {

    interface View extends BaseView<Presenter> {

        void showOtherError(String msg);

        void initViewData(FreeAskDetail freeAskDetail);

        void answerComplete();

        void onAnswerFailed(String msg);
    }

    interface Presenter extends BasePresenter {

        /**
         * Takes no question id, unlike the Model's answer method, which requires a long
         * questionId.
         */
        void answer(String answerContent, int consultType, List<String> imageUrl);
    }

    interface Model {
        void getFreeAskDetail(long questionId, GetFreeAskDetailCallBack callBack);


        void answer(long questionId, String answerContent, int consultType, List<String> imageUrl, AnswerCallBack callBack);

        interface GetFreeAskDetailCallBack {
            void onComplete(FreeAskDetail freeAskDetail);

            void onFailed(String error);
        }

        interface AnswerCallBack {
            void onAnswerComplete();

            void onAnswerFailed(String msg);
        }
    }
}
