/*
 * Declares the roles for a user's home page, which shows profile info, a reward question and a
 * free question. The view receives the current user's id along with each question block. The
 * presenter handles praise, learnOnce and activity results.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.UserHomePageInfo;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;
import com.torlanex.mxy.huiwen.ui.UserHomePageActivity;

public interface UserHomePageContract {
    interface Model {

    }

    interface View extends BaseView<Presenter> {
        void refreshRbZanStatus(UserHomePageInfo.RewardAskInfo rewardAsks);

        void inflateUserInfoView(UserHomePageInfo.HomePageUserInfo userInfo);

        /**
         * Unlike inflateFreeAskView, this also receives whether the page belongs to the current
         * user.
         */
        void inflateRewardView(UserHomePageInfo.RewardAskInfo rewardAsk, long currentUserId, boolean isCurrentUser);

        void inflateFreeAskView(UserHomePageInfo.FreeAskInfo freeAsk, long currentUserId);

        void showGetUserHomePageError(String err);

        void showLearnOnceError(String err);

        void showAnswerContent(UserHomePageInfo.RewardAskInfo rewardAsk);
    }

    interface Presenter extends BasePresenter {
        void praiseAdd(UserHomePageInfo.RewardAskInfo rewardAsk);

        void learnOnce(UserHomePageActivity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
