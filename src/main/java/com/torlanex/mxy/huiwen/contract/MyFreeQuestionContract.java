/*
 * Connects a free-question list screen with category filtering: the presenter refreshes and pages
 * the list, starts asking a question from an Activity, deletes an item and takes activity results.
 * The view removes a deleted item, refreshes list batches, builds the category view and sets its
 * swipe refresh.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface MyFreeQuestionContract {

    interface View extends BaseView<Presenter> {

        void deleteFreeAskList(FreeAskItem freeAskItem);

        void showOtherErrorIndo(String info);

        //刷新提问列表
        void refreshFreeAskList(List<FreeAskItem> list, boolean isClear);

        //初始化category item list
        void initCategoryView(List<Category> categories);

        void setSwipeRefresh();
    }

    interface Presenter extends BasePresenter {

        //刷新question list
        void refreshQuestionList();

        //获取更多question list
        void getMoreQuestionList();

        void askQuestion(Activity activity);

        String getCheckedCategoryItem();

        /**
         * The checked item is set from an id and a category name but read back as one String.
         */
        void setCheckedCategoryItem(String id,String categoryName);

        void deleteFreeAsk(FreeAskItem item);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface Model {
    }
}
