/*
 * Runs a paged search over reward questions and shows the results in a list that can load more
 * pages. getData asks the HTTP service for one page. On success, if the fragment is still
 * attached, it raises the shared page counter only when an appended page returned items, then
 * refreshList shows them. refreshList creates the adapter and load-more wrapper on the first
 * result and hands every later result to that adapter. Errors are shown through the message of the
 * error bean.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.os.Bundle;

import com.torlanex.mxy.huiwen.adapter.SearchRewardQuestionAdapter;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.bean.SearchRewardAskBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.SearchRewardAskResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class SearchRewardAskFragment extends BaseSearchFragment {

    /**
     * The search text goes into the arguments bundle under "searchString"; any reader of it must
     * use the same key.
     */
    public static SearchRewardAskFragment newInstance(String searchString) {
        SearchRewardAskFragment fragment = new SearchRewardAskFragment();
        Bundle args = new Bundle();
        args.putString("searchString", searchString);
        fragment.setArguments(args);
        return fragment;
    }


    private SearchRewardQuestionAdapter rewardQuestionAdapter;

    @Override
    public void getData(String searchString, int page, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().searchByRewardAsk(searchString, page, new VolleyResponseListener<SearchRewardAskResponse>(SearchRewardAskResponse.class) {
            @Override
            public void onSuccess(SearchRewardAskResponse response) {
                // A late reply for a fragment no longer attached is ignored, because the views and
                // context behind refreshList would not be usable.
                if (!SearchRewardAskFragment.this.isAdded()) {
                    return;
                }
                List<RewardAskItem> rewardAskItems = response.getResponseObject().data;
                // The page counter moves only when appended data is not empty: counter 4 with 8
                // items becomes 5, and counter 4 with no items stays 4, so the next load-more
                // retries page 4.
                if (isAddRefresh && rewardAskItems.size() > 0) {
                    currentPageNo++;
                }
                refreshList(rewardAskItems, isAddRefresh);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!SearchRewardAskFragment.this.isAdded()) {
                    return;
                }
                showErrorInfo(errorBean.message);
            }
        });
    }

    private void refreshList(List<RewardAskItem> rewardAskItems, boolean isAddRefresh) {
        // The adapter and wrapper are created once; after that, setRewardAskList receives both the
        // items and isAddRefresh.
        if (rewardQuestionAdapter == null) {
            rewardQuestionAdapter = new SearchRewardQuestionAdapter(this.getContext(), rewardAskItems);
            loadMoreWrapper = new LoadMoreWrapper(rewardQuestionAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            rewardQuestionAdapter.setRewardAskList(rewardAskItems, isAddRefresh);
            // The wrapper is what the list is bound to, so it is the adapter notified of the
            // change.
            loadMoreWrapper.notifyDataSetChanged();
        }

        // After an appended page the load-more footer is set to complete.
        if(isAddRefresh){
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }

        if(srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }
}
