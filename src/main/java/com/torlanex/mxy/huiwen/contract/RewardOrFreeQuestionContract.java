/*
 * Declares the roles for a list screen of free or reward questions that are filtered by category
 * and fetched page by page. Both model list calls take a category id and a page number and report
 * through a listener. The presenter keeps the checked category and offers refresh and load-more
 * actions, and the view receives each page of items together with a boolean.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface RewardOrFreeQuestionContract {

    interface Model {
        interface GetFreeAskListListener {
            void onComplete(List<FreeAskItem> freeAskItems);

            void onFailed(String err);
        }

        void getFreeAskList(String categoryId, int page, GetFreeAskListListener getRewardAskListListener);


        interface GetRewardAskListListener {
            void onComplete(List<RewardAskItem> rewardAskItems);

            void onFailed(String err);
        }

        void getRewardAskList(String categoryId, int page, GetRewardAskListListener getRewardAskListListener);


    }

    interface View extends BaseView<Presenter> {

        void refreshFreeAskList(List<FreeAskItem> freeAskes, boolean isFirst);

        void refreshRewardAskList(List<RewardAskItem> rewardAskes, boolean isFirst);

        void initCategoryView(List<Category> categories);


        void setListTitle(String title);

        void showOtherErrorIndo(String err);
    }


    interface Presenter extends BasePresenter {
        void askQuestion(Activity activity);

        void refreshQuestionList();

        void getMoreQuestionList();

        String getCheckedCategoryItem();

        /**
         * Setting a category takes both the id and a display name, but the getter returns only a
         * String.
         */
        void setCheckedCategoryItem(String categoryId,String categoryName);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
