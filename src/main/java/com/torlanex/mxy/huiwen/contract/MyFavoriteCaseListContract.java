/*
 * Connects a favorite case list: the presenter refreshes, pages, filters by an answered flag and
 * by a checked category item, and unfavorites an item. The view can remove that item, refresh list
 * batches and set up categories. No Model interface is declared.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface MyFavoriteCaseListContract {
    interface View extends BaseView<Presenter> {

        void deleteCancelFavorite(CaseListItem caseListItem);

        void initCategoryView(List<Category> categories);

        void refreshCaseList(List<CaseListItem> list, boolean isRefresh);

        void showOtherErrorIndo(String info);

    }

    interface Presenter extends BasePresenter {

        void refreshQuestionList();

        void getMoreQuestionList();

        void refreshListByAnswered(boolean isAnswered);

        void unfavorite(CaseListItem item);

        String getCheckedCategoryItem();

        void setCheckedCategoryItem(String id,String categoryName);
    }
}
