/*
 * Runs a paged search over free questions and shows the results in a list that can load more
 * pages. getData asks the HTTP service for one page. On success, if the fragment is still
 * attached, it moves the shared page counter forward only for an appended page that brought items,
 * then refreshList shows the items. refreshList builds the adapter on the first result and feeds
 * later results into it. Errors are shown as message text.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.os.Bundle;

import com.torlanex.mxy.huiwen.adapter.SearchFreeQuestionAdapter;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.GetFreeAskListBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.SearchFreeAskResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class SearchFreeAskFragment extends BaseSearchFragment {


    /**
     * Puts the search text in the arguments bundle under the key "searchString", so the key must
     * match wherever the text is read back.
     */
    public static SearchFreeAskFragment newInstance(String searchString) {
        SearchFreeAskFragment fragment = new SearchFreeAskFragment();
        Bundle args = new Bundle();
        args.putString("searchString", searchString);
        fragment.setArguments(args);
        return fragment;
    }

    private SearchFreeQuestionAdapter searchFreeQuestionAdapter;

    @Override
    public void getData(String searchString, int page, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().searchByFreeAsk(searchString, page, new VolleyResponseListener<SearchFreeAskResponse>(SearchFreeAskResponse.class) {
            @Override
            public void onSuccess(SearchFreeAskResponse response) {
                // A reply can arrive after the fragment has left its activity, and the list views
                // and context are then unusable, so the reply is dropped.
                if (!SearchFreeAskFragment.this.isAdded()) {
                    return;
                }
                List<FreeAskItem> freeAskItems = response.getResponseObject().data;
                // An empty appended page leaves the counter alone, so the next load-more asks for
                // the same page again: counter 2 with 10 items becomes 3, and with 0 items it
                // stays 2.
                if (isAddRefresh && freeAskItems.size() > 0) {
                    currentPageNo++;
                }
                refreshList(freeAskItems, isAddRefresh);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!SearchFreeAskFragment.this.isAdded()) {
                    return;
                }
                showErrorInfo(errorBean.message);
            }
        });
    }

    private void refreshList(List<FreeAskItem> freeAskItems, boolean isAddRefresh) {
        // The first result builds the adapter and its load-more wrapper and binds the wrapper to
        // the list; later results pass the items and the isAddRefresh flag to the existing
        // adapter.
        if (searchFreeQuestionAdapter == null) {
            searchFreeQuestionAdapter = new SearchFreeQuestionAdapter(this.getContext(), freeAskItems);
            loadMoreWrapper = new LoadMoreWrapper(searchFreeQuestionAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            searchFreeQuestionAdapter.setFreeAskList(freeAskItems, isAddRefresh);
            // The list is bound to the wrapper, not the inner adapter, so the wrapper is the one
            // notified.
            loadMoreWrapper.notifyDataSetChanged();
        }

        // Only an appended page puts the load-more footer back to its complete state.
        if(isAddRefresh){
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }

        if(srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }
}
