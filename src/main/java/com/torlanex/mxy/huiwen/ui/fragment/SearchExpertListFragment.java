/*
 * Lists expert search results using the RecyclerView, refresh layout, load wrapper, page counter
 * and error display inherited from BaseSearchFragment. getData sends the search text and page
 * number to the expert search service. A non-empty appended page advances currentPageNo, and an
 * empty one leaves it unchanged so the same page is asked for again. refreshList then builds the
 * adapter on the first result and afterwards replaces or appends through setExpertlist.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.os.Bundle;

import com.torlanex.mxy.huiwen.adapter.ExpertListAdapter;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.SearchExpertResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

/**
 * 搜索专家
 */

public class SearchExpertListFragment extends BaseSearchFragment {

  /**
   * The search text travels in the arguments bundle under searchString.
   */
  public static SearchExpertListFragment newInstance(String searchString) {
    SearchExpertListFragment fragment = new SearchExpertListFragment();
    Bundle args = new Bundle();
    args.putString("searchString", searchString);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void getData(String searchString, int pageNo, final boolean isAddRefresh) {
    DianWenHttpService.getInstance().searchByExpert(searchString, pageNo, new VolleyResponseListener<SearchExpertResponse>(
        SearchExpertResponse.class) {
      @Override public void onSuccess(SearchExpertResponse response) {
        // Ignored once the fragment is no longer added, because the context and views used by
        // refreshList are then unavailable.
        if (SearchExpertListFragment.this.isAdded()) {
          List<ExpertItem> expertItems = response.getResponseObject().data;
          if (isAddRefresh && expertItems.size() > 0) {
            currentPageNo++;
          }
          refreshList(expertItems, isAddRefresh);
        }
      }

      @Override public void onError(BaseBean errorBean) {
        if (SearchExpertListFragment.this.isAdded()) {
          showErrorInfo(errorBean.message);
        }
      }
    });
  }

  private ExpertListAdapter expertListAdapter;

  /**
   * The first call wraps a new ExpertListAdapter in LoadMoreWrapper and attaches it. Later calls
   * update that adapter and notify the wrapper, which rv_list observes.
   */
  private void refreshList(List<ExpertItem> expertItems, boolean isAddRefresh) {
    if (expertListAdapter == null) {
      expertListAdapter = new ExpertListAdapter(getContext(), expertItems);
      loadMoreWrapper = new LoadMoreWrapper(expertListAdapter);
      rv_list.setAdapter(loadMoreWrapper);
    } else {
      expertListAdapter.setExpertlist(expertItems, isAddRefresh);
      loadMoreWrapper.notifyDataSetChanged();
    }
    // Load state LOADING_COMPLETE follows appends only, not the first load.
    if (isAddRefresh) {
      loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
    }

    if (srl_layout.isRefreshing()) {
      srl_layout.setRefreshing(false);
    }
  }
}
