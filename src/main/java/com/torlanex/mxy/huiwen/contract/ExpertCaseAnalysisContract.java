/*
 * Connects a case-analysis list screen: the presenter offers refresh, load-more and sort requests
 * plus the current case item, and the view receives list batches, the case info and error text.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.CaseAnalyse;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface ExpertCaseAnalysisContract {


    interface View extends BaseView<Presenter> {
        void showErrorInfo(String errorInfo);

        void refreshCaseAnalysisList(List<CaseAnalyse> mList, boolean isRefresh);

        void initCaseInfo(CaseListItem caseInfo);
    }

    interface Presenter extends BasePresenter {
        void refreshCaseAnalysisList();

        void getMoreCaseAnalysisList();

        /**
         * Sort field and sort type are passed as two separate Strings.
         */
        void sortCaseAnalysisList(String sortField,String sortType);

        CaseListItem getCaseListItem();
    }

    interface Model {
    }
}
