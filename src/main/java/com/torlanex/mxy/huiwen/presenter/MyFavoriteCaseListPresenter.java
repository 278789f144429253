/*
 * Shows the user's favorite cases as a paged list filtered by a chosen category, with category
 * choices loaded from HomeActivityModel. The constructor calls start, which requests the
 * categories and the first page together. currentPageNo holds the last page loaded: a refresh
 * resets it to 1, and load-more asks for the next page but moves the counter on only when that
 * page has items. unfavorite removes an item from the view once the server accepts.
 */
package com.torlanex.mxy.huiwen.presenter;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.CaseListItemBean;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.contract.MyFavoriteCaseListContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.CaseListResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;

import java.util.List;

public class MyFavoriteCaseListPresenter implements MyFavoriteCaseListContract.Presenter{

    private MyFavoriteCaseListContract.View myFavoriteCaseListView;

    public MyFavoriteCaseListPresenter(MyFavoriteCaseListContract.View myFavoriteCaseListView) {
        this.myFavoriteCaseListView = myFavoriteCaseListView;
        this.myFavoriteCaseListView.setPresenter(this);
        // Runs after the field initializers below, since Java runs those before the constructor
        // body, so currentPageNo is already 1 here.
        this.start();
    }

    /**
     * The last page shown, not the one being requested; it changes only in the success callback.
     */
    private int currentPageNo = 1;
    /**
     * Null means no category is chosen, and it is then sent as an empty string.
     */
    private String checkedCategoryItemCode;

    @Override
    public void start() {
        // 3: case categories
        HomeActivityModel.getInstent().getCategories(
                3,
                new HomeActivityContract.Model.GetCategoryCallBack() {
                    @Override
                    public void getCompletet(List<Category> myTypeCategory) {
                        if (myFavoriteCaseListView != null) {
                            myFavoriteCaseListView.initCategoryView(myTypeCategory);
                        }
                    }

                    @Override
                    public void getFailed(String msg) {
                        if (myFavoriteCaseListView != null) {
                            myFavoriteCaseListView.showOtherErrorIndo(msg);
                        }
                    }
                });
        refreshQuestionList();
    }

    @Override
    public void setCheckedCategoryItem(String categoryCode, String categoryItem) {
        // Only the code is kept, the display name is ignored, and the list reloads from page 1.
        checkedCategoryItemCode = categoryCode;
        refreshQuestionList();
    }

    @Override
    public String getCheckedCategoryItem() {
        return checkedCategoryItemCode;
    }

    @Override
    public void refreshQuestionList() {
        getMyFavoriteCaseList(checkedCategoryItemCode == null ? "" : checkedCategoryItemCode, 1, false);
    }

    @Override
    public void getMoreQuestionList() {
        // The counter is left alone until a reply comes. For example, with currentPageNo at 2,
        // page 3 is requested; if it returns items the counter becomes 3, and if it is empty or
        // fails it stays at 2.
        int tempPageNo = currentPageNo + 1;
        getMyFavoriteCaseList(checkedCategoryItemCode == null ? "" : checkedCategoryItemCode, tempPageNo, true);
    }

    @Override
    public void refreshListByAnswered(boolean answered) {
        refreshQuestionList();
    }

    @Override
    public void detachView() {
        myFavoriteCaseListView = null;
    }

    /**
     * 获取案例列表
     */
    private void getMyFavoriteCaseList(String categoryCode, int pageNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().getMyFavoriteCaseList(
                pageNo,
                categoryCode,
                new VolleyResponseListener<CaseListResponse>(CaseListResponse.class) {
                    @Override
                    public void onSuccess(CaseListResponse response) {
                        if (null != myFavoriteCaseListView) {
                            CaseListItemBean caseListItemBean = response.getResponseObject();
                            // The response data is cast to a list of CaseListItem.
                            List<CaseListItem> items = (List<CaseListItem>) caseListItemBean.data;
                            // A refresh sets the counter to 1, whatever page it was on before.
                            if (!isAddRefresh) {
                                currentPageNo = 1;
                            }
                            // Load-more moves the counter on only when the page had items, so an
                            // empty last page is asked for again next time.
                            if (isAddRefresh && items.size() > 0) {
                                currentPageNo++;
                            }
                            // isAddRefresh tells the view whether to append the items or replace
                            // the list.
                            myFavoriteCaseListView.refreshCaseList(items, isAddRefresh);
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if (null != myFavoriteCaseListView) {
                            myFavoriteCaseListView.showOtherErrorIndo(errorBean.message);
                        }
                    }
                });
    }

    /**
     * 取消收藏案例
     */
    @Override
    public void unfavorite(final CaseListItem caseListItem) {
        DianWenHttpService.getInstance().unFavorite(
                "" + caseListItem.caseId,
                new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                    @Override
                    public void onSuccess(ImplBaseResponse response) {
                        if (null != myFavoriteCaseListView) {
                            // The same item object that was passed in is removed, after the server
                            // has answered with success.
                            myFavoriteCaseListView.deleteCancelFavorite(caseListItem);
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if (null != myFavoriteCaseListView) {
                            myFavoriteCaseListView.showOtherErrorIndo(errorBean.message);
                        }
                    }
                });
    }
}
