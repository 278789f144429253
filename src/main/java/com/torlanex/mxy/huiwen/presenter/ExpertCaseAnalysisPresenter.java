/*
 * Loads and pages the analyses of one case for a view that the constructor binds to this
 * presenter. The case comes from the launching intent, and its caseId keys every request. Sort
 * field, direction and page number are kept in fields so that refresh and load-more reuse the last
 * sort. Refresh and sort go back to page 1 and replace the list, while load-more asks for the next
 * page and appends. Every callback checks the view for null, so detachView keeps late replies from
 * reaching it.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CaseAnalyse;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.GetCaseAnalysisListBean;
import com.torlanex.mxy.huiwen.contract.ExpertCaseAnalysisContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetCaseAnalysisListResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

public class ExpertCaseAnalysisPresenter implements ExpertCaseAnalysisContract.Presenter {
    private ExpertCaseAnalysisContract.View expertCaseAnalysisView;
    private CaseListItem caseListItem;

    private boolean currentAsc = false;
    private String currentOrder;
    private int currentPageNo = 1;

    public ExpertCaseAnalysisPresenter(ExpertCaseAnalysisContract.View expertCaseAnalysisView, Intent intent) {
        this.expertCaseAnalysisView = expertCaseAnalysisView;
        this.expertCaseAnalysisView.setPresenter(this);
        // Precondition: the intent must carry extras holding a "caseListItem" parcelable, because
        // start() reads its caseId straight away.
        caseListItem = intent.getExtras().getParcelable("caseListItem");
        // The first load runs inside the constructor after setPresenter, so the view must be ready
        // to draw the case info as soon as the presenter is built.
        start();
    }

    @Override
    public CaseListItem getCaseListItem() {
        return caseListItem;
    }

    private void getCaseAnalysisList( boolean asc, long caseId, String order, int pageNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().
                getCaseAnalysisList(asc, caseId, order, pageNo, new VolleyResponseListener<GetCaseAnalysisListResponse>(GetCaseAnalysisListResponse.class) {
                    @Override
                    public void onSuccess(GetCaseAnalysisListResponse response) {
                        if (expertCaseAnalysisView != null) {
                            List<CaseAnalyse> caseAnalyses = response.getResponseObject().data;
                            // The page counter moves only after a load-more returns rows. For
                            // example, at page 2 a request for page 3 that returns 0 items leaves
                            // currentPageNo at 2, so the next load-more asks for page 3 again.
                            if (isAddRefresh && caseAnalyses.size() > 0) {
                                currentPageNo++;
                            }
                            expertCaseAnalysisView.refreshCaseAnalysisList(caseAnalyses, isAddRefresh);
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if (expertCaseAnalysisView != null) {
                            expertCaseAnalysisView.showErrorInfo(errorBean.message);
                        }
                    }
                });
    }

    @Override
    public void start() {
        // 初始化病例信息
        expertCaseAnalysisView.initCaseInfo(caseListItem);

        // 初始化病例解析列表
        getCaseAnalysisList( false, caseListItem.caseId, null, currentPageNo, false);
    }

    @Override
    public void refreshCaseAnalysisList() {
        currentPageNo = 1;
        getCaseAnalysisList( currentAsc, caseListItem.caseId, currentOrder, currentPageNo, false);
    }

    @Override
    public void getMoreCaseAnalysisList() {
        // The page is not advanced here; onSuccess advances it only when rows come back.
        int tempPageNo = currentPageNo + 1;
        getCaseAnalysisList( currentAsc, caseListItem.caseId, currentOrder, tempPageNo, true);
    }

    @Override
    public void sortCaseAnalysisList(String order, String sort) {
        currentPageNo = 1;
        currentOrder = order;
        // Any sort value other than exactly "asc", including null, selects descending order.
        currentAsc = "asc".equals(sort);
        getCaseAnalysisList(currentAsc, caseListItem.caseId, currentOrder, currentPageNo, false);
    }

    @Override
    public void detachView() {
        expertCaseAnalysisView = null;
    }
}
