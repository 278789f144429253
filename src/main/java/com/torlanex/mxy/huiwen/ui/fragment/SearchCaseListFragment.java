/*
 * Shows case search results on top of BaseSearchFragment, which provides rv_list, srl_layout,
 * loadMoreWrapper, currentPageNo and showErrorInfo. getData sends the search text and page number
 * to the case search service. On success it advances currentPageNo only for a non-empty appended
 * page, then refreshList creates the adapter and wrapper on the first data or replaces or appends
 * afterwards.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.os.Bundle;

import com.torlanex.mxy.huiwen.adapter.SearchCaseListAdapter;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.SearchCaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class SearchCaseListFragment extends BaseSearchFragment {

  /**
   * The search text is stored in the arguments bundle under the key searchString.
   */
  public static SearchCaseListFragment newInstance(String searchString) {
    SearchCaseListFragment fragment = new SearchCaseListFragment();
    Bundle args = new Bundle();
    args.putString("searchString", searchString);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void getData(String searchString, int pageNo, final boolean isAddRefresh) {
    DianWenHttpService.getInstance().searchByCaseInfo(searchString, pageNo, new VolleyResponseListener<SearchCaseResponse>(
        SearchCaseResponse.class) {
      @Override public void onSuccess(SearchCaseResponse response) {
        // Replies that arrive after the fragment has left its activity are dropped, because
        // getContext would then return null.
        if (SearchCaseListFragment.this.isAdded()) {
          List<CaseListItem> caseListItems = response.getResponseObject().data;
          if (isAddRefresh && caseListItems.size() > 0) {
            currentPageNo++;
          }
          refreshList(caseListItems, isAddRefresh);
        }
      }

      @Override public void onError(BaseBean errorBean) {
        if (SearchCaseListFragment.this.isAdded()) {
          showErrorInfo(errorBean.message);
        }
      }
    });
  }

  private SearchCaseListAdapter searchCaseListAdapter;

  /**
   * The wrapper is notified rather than the inner adapter, since the wrapper is what rv_list
   * observes. The spinner is stopped on both paths.
   */
  private void refreshList(List<CaseListItem> caseListItems, boolean isAddRefresh) {
    if (searchCaseListAdapter == null) {
      searchCaseListAdapter = new SearchCaseListAdapter(getContext(), caseListItems);
      loadMoreWrapper = new LoadMoreWrapper(searchCaseListAdapter);
      rv_list.setAdapter(loadMoreWrapper);
    } else {
      searchCaseListAdapter.setFreeAskList(caseListItems, isAddRefresh);
      loadMoreWrapper.notifyDataSetChanged();
    }

    // Load state LOADING_COMPLETE follows appends only.
    if (isAddRefresh) {
      loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
    }

    if (srl_layout.isRefreshing()) {
      srl_layout.setRefreshing(false);
    }
  }
}
