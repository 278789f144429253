/*
 * Defines the model, view and presenter roles for a screen that shows the latest free questions
 * and the latest reward questions. Each model fetch returns void and reports through its own
 * listener: a success method with a list, or a failure method with an error string. The view has a
 * matching refresh method for each list, and the presenter handles pull-down refresh and
 * publishing.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;

import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.LatestRewardAsk;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface QuestionFragmentContract {

    interface Model {
        interface GetFreeAskLatestListener {
            void onComplete(List<FreeAskItem> freeAskItems);

            void onFailed(String err);
        }

        void getFreeAskLatest(GetFreeAskLatestListener getFreeAskLatestListener);


        interface GetRewardAskLatestListener {
            void onComplete(List<LatestRewardAsk> watchRewardAskes);

            void onFailed(String err);
        }

        void getRewardAskLatest(GetRewardAskLatestListener getRewardAskLatestListener);
    }

    interface View extends BaseView<Presenter> {

        void refreshLatestFreeAsks(List<FreeAskItem> freeAsks);


        void showOtherErrorInfo(String err);

        void refreshLatestRewardAsks(List<LatestRewardAsk> latestRewardAskes);

        void hideRefreshView();
    }

    interface Presenter extends BasePresenter {

        void onDropDownRefreshAllView();

        void toPublishQuestion(int questionType, Activity context);

    }

}
