/*
 * The view shows an unread-message dot and error text, while the presenter exposes only
 * initMessageData. The Model fetches categories by an int type, and fetches search settings; each
 * goes through a callback pair with getCompletet on success and getFailed with an error string.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.SearchSettings;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface HomeActivityContract {

    interface View extends BaseView<Presenter> {

        void showUnReadMessageStatus(boolean showDot);

        void showOtherErrorInfo(String info);
    }

    interface Presenter extends BasePresenter {
        void initMessageData();
    }

    interface Model {
        void getCategories(int type, GetCategoryCallBack callBack);

        void getSearchSettings(GetSearchSettingsCallBack callBack);

        interface GetCategoryCallBack {
            void getCompletet(List<Category> data);
            void getFailed(String errorInfo);
        }

        interface GetSearchSettingsCallBack {
            void getCompletet(SearchSettings searchSettings);
            void getFailed(String errorInfo);
        }
    }
}
