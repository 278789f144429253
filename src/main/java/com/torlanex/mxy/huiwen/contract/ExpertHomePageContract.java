/*
 * Describes an expert's home page: the view inflates expert, case-analysis and reward sections
 * from parts of ExpertHomePageInfo and CaseAnalysisInfo, and the presenter handles navigation,
 * follow state, consulting, paid learning, praise and activity results. Several presenter methods
 * take a Context, an Activity or the concrete ExpertHomePageActivity, so the caller passes the
 * screen in at call time. The Model interface declares no methods.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.CaseAnalysisInfo;
import com.torlanex.mxy.huiwen.bean.ExpertHomePageInfo;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;

public interface ExpertHomePageContract {

    interface View extends com.torlanex.mxy.huiwen.interf.BaseView<Presenter> {
        void showGetHomePageInfoError(String error);

        void showOtherError(String info);

        void inflateExpertInfoView(ExpertHomePageInfo.ExpertInfo expertInfo);

        void setFollowBtStatus(boolean isFollowed);

        void inflateCaseAnalysisView(CaseAnalysisInfo caseInfo);

        /**
         * Takes the reward info together with the expert info, a joined flag and a long
         * payAccount, so the reward section gets everything in one call.
         */
        void inflateRewardView(ExpertHomePageInfo.RewardAskInfo rewardAskInfo, ExpertHomePageInfo.ExpertInfo expertInfo, boolean isHasJoin, long payAccount);

        void refreshRbZanStatus(ExpertHomePageInfo.RewardAskInfo rewardAskInfo);
    }

    interface Presenter extends com.torlanex.mxy.huiwen.interf.BasePresenter {
        //跳转至更多悬赏问答界面
        void toMoreRewardAskActivity(ExpertHomePageActivity expertHomePageActivity);

        //跳转至更多案例分析界面
        void toMoreCaseAnalysisActivity(ExpertHomePageActivity expertHomePageActivity);
        //关注或者取消关注
        void followOrUnFollow(Context context,boolean isFollow);

        void consult(Context context);

        void learnOnce(Activity activity, String expertId);

        /**
         * Matches the Android onActivityResult argument order, so the hosting activity can forward
         * its results unchanged.
         */
        void handleOnActivityResult(int requestCode, int resultCode, Intent data);

        void praiseAdd(Context context, ExpertHomePageInfo.RewardAskInfo rewardAskInfo);
    }

    interface Model {
    }
}
