/*
 * Connects an expert list screen with title and certification filters: the presenter loads filter
 * data, applies a filter, refreshes, pages and sorts, and the view receives filter options, list
 * batches and error text.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.Certification;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface ExpertsListContract {

    interface View extends BaseView<Presenter> {
        void showErrorMessage(String msg);

        void refreshExpertTitlesFilter(List<String> list, String currentFilter);

        /**
         * The current certification filter comes back as a Certification object, while the titles
         * filter above uses a plain String.
         */
        void refreshExpertCertificationFilter(List<Certification> list, Certification currentFilter);

        void refreshExpertList(List<ExpertItem> list, boolean isClear);
    }

    interface Presenter extends BasePresenter {

        void initFilterData();

        void doFilter(Certification filter, String title);

        void refreshExpertList();

        void getMoreExpertList();

        void sortExpertsList(String sort, String order);
    }

    interface Model {
    }
}
