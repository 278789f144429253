/*
 * Connects a reward question list: the presenter refreshes, pages, filters by an answered flag and
 * by category, starts a new question, cancels a reward and takes activity results. The view gets
 * list batches with both a clear flag and the answered flag, builds the category view and removes
 * a cancelled item. No Model interface is declared.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface MyRewardAskListContract {

    interface View extends BaseView<Presenter> {

        void showOtherErrorIndo(String info);

        //刷新question list
        void refreshMyRewardAskList(List<RewardAskItem> list, boolean isClear, boolean isAnswered);

        //初始化category item list
        void initCategoryView(List<Category> categories);

        void deleteCancelReward(RewardAskItem rewardAskItem);
    }

    interface Presenter extends BasePresenter {

        //刷新question list
        void refreshQuestionList();

        //获取更多question list
        void getMoreQuestionList();

        void refreshListByAnswered(boolean isAnswered);

        void askQuestion(Activity activity);

        String getCheckedCategoryItem();

        void setCheckedCategoryItem(String id,String categoryName);

        void cancelReward(RewardAskItem item);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
