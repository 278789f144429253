/*
 * Defines the view and presenter for a case list filtered by category; the view extends BaseView
 * typed with this Presenter, and the Model interface declares no methods.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface CaseListContract {

    interface View extends BaseView<Presenter> {

        void showOtherErrorIndo(String info);

        //刷新案例列表
        void refreshCaseList(List<CaseListItem> list, boolean isClear);

        //初始化category item list
        void initCategoryView(List<Category> data);

        void setListTitle(String categoryName);
    }

    interface Presenter extends BasePresenter {

        //刷新case list
        void refreshCaseList();

        //获取更多case list
        void getMoreCaseList();

        /**
         * Returns the checked category item as one String, while the setter below takes a category
         * id and an item id separately.
         */
        String getCheckedCategoryItem();

        void setCheckedCategoryItem(String categoryId, String itemId);
    }

    interface Model {
    }
}
