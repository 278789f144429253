/*
 * Loads the user's trade records page by page, filtered by all, income or expense. Two fields hold
 * the state that every request reuses: the filter flag and the last loaded page number. Switching
 * filter or refreshing resets to page 1 and replaces the list. getMoreTradeRecords asks for the
 * following page and appends it. The view receives each page with the append flag, so it can tell
 * a replacement from an addition.
 */
package com.torlanex.mxy.huiwen.presenter;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.TradeRecord;
import com.torlanex.mxy.huiwen.bean.TradeRecordBean;
import com.torlanex.mxy.huiwen.contract.TradeRecordContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetTradeRecordResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

public class TradeRecordPresenter implements TradeRecordContract.Presenter {
    private TradeRecordContract.View tradeRecordView;

    private final int IncomeFlag_Income = 1;//收入
    private final int IncomeFlag_Expend = 2;//支出
    /**
     * Last page that was loaded and shown. It starts at 1 and is set back to 1 whenever the list
     * is replaced.
     */
    private int currentPageNo = 1;
    private int currentIncomeFlag = 0;//0全部；1：收入 ;2：支出

    public TradeRecordPresenter(TradeRecordContract.View view) {
        this.tradeRecordView = view;
        tradeRecordView.setPresenter(this);
        start();
    }

    @Override
    public void start() {
        getMyTradeRecordList(currentIncomeFlag, currentPageNo, false);
    }

    private void getMyTradeRecordList(int incomeFlag, int pageNo, boolean isAddRefresh) {
        DianWenHttpService.getInstance().getMyTradeRecordList(incomeFlag, pageNo, new VolleyResponseListener<GetTradeRecordResponse>(GetTradeRecordResponse.class) {
            @Override
            public void onSuccess(GetTradeRecordResponse response) {
                if (tradeRecordView != null) {
                    List<TradeRecord> tradeRecords = response.getResponseObject().data;
                    // Example: with currentPageNo at 1, load-more requests page 2. If it returns 5
                    // records, currentPageNo becomes 2; if it returns none, it stays 1. Replacing
                    // loads leave it untouched here because their callers have already set it.
                    if (isAddRefresh && tradeRecords.size() > 0) {
                        currentPageNo++;
                    }
                    tradeRecordView.refreshTradeRecordList(response.getResponseObject().data, isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (tradeRecordView != null) {
                    tradeRecordView.showOtherError(errorBean.message);
                }
            }
        });
    }

    @Override
    public void getMoreTradeRecords() {
        // The page number is not advanced here; it only moves in onSuccess. A failed or empty
        // load-more therefore requests the same page again next time.
        int tempPageNo = currentPageNo + 1;
        getMyTradeRecordList(currentIncomeFlag, tempPageNo, true);
    }

    @Override
    public void refreshList() {
        currentPageNo = 1;
        getMyTradeRecordList(currentIncomeFlag, currentPageNo, false);
    }

    @Override
    public void getAllTradeRecords() {
        currentIncomeFlag = 0;
        currentPageNo = 1;
        getMyTradeRecordList(currentIncomeFlag, currentPageNo, false);
    }

    @Override
    public void getIncomeTradeRecords() {
        currentIncomeFlag = IncomeFlag_Income;
        currentPageNo = 1;
        getMyTradeRecordList(currentIncomeFlag, currentPageNo, false);
    }

    @Override
    public void getExpendTradeRecords() {
        currentIncomeFlag = IncomeFlag_Expend;
        currentPageNo = 1;
        getMyTradeRecordList(currentIncomeFlag, currentPageNo, false);
    }

    @Override
    public void detachView() {
        tradeRecordView = null;
    }
}
