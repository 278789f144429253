/*
 * Declares the roles for a reward question's detail screen: loading the detail, posting an answer
 * with text and image paths, and marking one answer as best. Each model operation returns void and
 * reports through its own callback, and the view has a method for each outcome.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.RewardAnswer;
import com.torlanex.mxy.huiwen.bean.RewardAskDetail;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface RewardAskDetailContract {

    interface Model {

        interface AnswerCallBack {
            void onAnswerComplete();

            void onAnswerFailed(String err);
        }

        /**
         * The model's answer takes the question id, but the presenter's answer takes none, so the
         * presenter has to supply the id from its own state.
         */
        void answer(long askId, String content, int dataType, List<String> imgs, AnswerCallBack answerCallBack);


        interface GetRewardAskDetailCallBack {
            void onComplete(RewardAskDetail rewardAskDetail);

            void onFailed(String err);
        }

        void getRewardAskDetail(long questionId, GetRewardAskDetailCallBack getRewardAskDetailCallBack);


        interface SetBestAnswerCallBack {
            void onComplete();

            void onFailed(String err);
        }

        /**
         * Answers are identified here by a String id, while the question detail is fetched by a
         * long id.
         */
        void setBestAnswer(String answerId, SetBestAnswerCallBack setBestAnswerCallBack);

    }


    interface View extends BaseView<Presenter> {

        void setBestAnswerView(String answerId);

        void initViewData(RewardAskDetail rewardAskDetail);

        void showOtherError(String err);

        void onAnswerFailed(String err);

        void answerComplete();


        void refreshRewardAnswerList();

    }


    interface Presenter extends BasePresenter {
        void answer(String content, int dataType, List<String> imgs);

        void handleOnActivityResult(int requestCode, int resultCode, Intent data);

        void praiseAdd(Context context, RewardAnswer rewardAnswer);

        void learnOnce(Activity context, RewardAnswer rewardAnswer);

        void setBestAnswer(String answerId);
    }

}
