/*
 * Declares the roles for a trade record list that can show expense, income or all records. The
 * presenter switches between these, refreshes the list or loads more. The view receives each list
 * with a boolean, and the model declares nothing.
 */
package com.torlanex.mxy.huiwen.contract;

import com.torlanex.mxy.huiwen.bean.TradeRecord;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface TradeRecordContract {
    interface Model {
    }

    interface View extends BaseView<Presenter> {

        void refreshTradeRecordList(List<TradeRecord> tradeRecords, boolean isFirst);

        void showOtherError(String err);
    }

    interface Presenter extends BasePresenter {

        void getExpendTradeRecords();

        void getIncomeTradeRecords();

        void getAllTradeRecords();

        void refreshList();

        void getMoreTradeRecords();
    }

}
