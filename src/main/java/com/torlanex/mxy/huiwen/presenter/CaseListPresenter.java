/*
 * Loads a paged list of cases, filtered by a chosen category, and feeds it to the case-list view.
 * As soon as the presenter is built, it fetches the categories for the filter and the first page
 * of the list. It keeps the chosen category code and the current page number as state, so a
 * refresh restarts at page 1 and load-more asks for the page after the last one that returned
 * items. Replies that arrive after detachView are dropped.
 */
package com.torlanex.mxy.huiwen.presenter;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.CaseListItemBean;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.contract.CaseListContract;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.contract.RewardOrFreeQuestionContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.CaseListResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;
import com.torlanex.mxy.huiwen.model.RewardOrFreeQuestionModel;

import java.util.List;

public class CaseListPresenter implements CaseListContract.Presenter {
    private CaseListContract.View caseListView;
    private RewardOrFreeQuestionContract.Model rewardOrFreeQuestionModle;
    /**
     * This is null until a category is picked, and until then requests send an empty type code.
     */
    private String checkedCategoryItemCode;
    private List<Category> categories;
    /**
     * The highest page loaded so far; a load-more advances it only when that page returns items.
     */
    private int currentPageNo = 1;

    public CaseListPresenter(CaseListContract.View view) {
        this.caseListView = view;
        caseListView.setPresenter(this);
        rewardOrFreeQuestionModle = new RewardOrFreeQuestionModel();
        // start() runs from the constructor, so the category and list requests go out while the
        // presenter is being built.
        start();
    }

    @Override
    public void start() {
        int type = 3;
        HomeActivityModel.getInstent().getCategories(type, new HomeActivityContract.Model.GetCategoryCallBack() {
            @Override
            public void getCompletet(List<Category> list) {
                categories = list;
                if (caseListView != null) {
                    caseListView.initCategoryView(list);
                }
            }

            @Override
            public void getFailed(String msg) {
                if (caseListView != null) {
                    caseListView.showOtherErrorIndo(msg);
                }
            }
        });
        // The list request is sent without waiting for the categories and uses the current code,
        // which is null at first and sent as an empty string.
        refreshCaseList();
    }

    @Override
    public void setCheckedCategoryItem(String checkedCategoryItemCode,String name) {
        this.checkedCategoryItemCode = checkedCategoryItemCode;
        // Picking a category reloads the list from page 1 before the title is updated; the title
        // is the name followed by the case_string resource.
        refreshCaseList();
        String title = name + DianWenApplication.getContext().getResources().getString(R.string.case_string);
        caseListView.setListTitle(title);
    }

    @Override
    public String getCheckedCategoryItem() {
        return checkedCategoryItemCode;
    }

    @Override
    public void refreshCaseList() {
        getCaseList(checkedCategoryItemCode == null ? ""
                : checkedCategoryItemCode, 1, false);
    }

    @Override
    public void getMoreCaseList() {
        // Example: after pages 1 and 2 have loaded, currentPageNo is 2 and this asks for page 3.
        // The counter moves only when that page comes back non-empty, so an empty or failed reply
        // leaves it at 2 and the next call asks for page 3 again.
        int tempPageNo = currentPageNo + 1;
        getCaseList(checkedCategoryItemCode == null ? ""
                : checkedCategoryItemCode, tempPageNo, true);
    }


    private void getCaseList(String typeCode, int pageNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().getCaseList(typeCode, pageNo, new VolleyResponseListener<CaseListResponse>(CaseListResponse.class) {
            @Override
            public void onSuccess(CaseListResponse response) {
                if (caseListView != null) {
                    List<CaseListItem> list = response.getResponseObject().data;
                    if (!isAddRefresh) {
                        // a fresh load starts paging again from the first page
                        currentPageNo = 1;
                    }
                    if (isAddRefresh && list.size() > 0) {
                        ++currentPageNo;
                    }
                    // The same flag goes to the view, so it can tell a refresh from a load-more.
                    caseListView.refreshCaseList(list,isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (caseListView != null) {
                    caseListView.showOtherErrorIndo(errorBean.message);
                }
            }
        });
    }

    @Override
    public void detachView() {
        this.caseListView = null;
    }
}
