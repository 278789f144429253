/*
 * Base for search result tabs that page through results for one search string, with
 * pull-to-refresh and scroll-to-load-more; subclasses supply the request in getData. onCreate
 * reads "searchString" from the arguments and asks for page 1 before onViewCreated has set up the
 * views. Load-more asks for currentPageNo + 1 with isAddRefresh true, and refresh resets to page
 * 1. Advancing currentPageNo and creating loadMoreWrapper are left to the subclass, and
 * showErrorInfo is the shared failure handler.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

public abstract class BaseSearchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView rv_list;
    protected SwipeRefreshLayout srl_layout;

    protected LoadMoreWrapper loadMoreWrapper;

    /**
     * Null when the fragment has no arguments, and then passed to getData as null.
     */
    protected String searchString;

    /**
     * Protected so subclasses can advance it after a successful next page.
     */
    protected int currentPageNo = 1; //当前页码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("Fragment onCreate" + this.getClass().getSimpleName());
        if (getArguments() != null) {
            searchString = getArguments().getString("searchString");
        }
        // Fragment onCreate runs before onCreateView, so this first request starts while rv_list
        // and srl_layout are still null.
        getData(searchString, currentPageNo, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs visibility changes; it does not trigger loading.
        if (getUserVisibleHint()) {
            LogUtils.e("Fragment is show true " + this.getClass().getSimpleName());
        } else {
            LogUtils.e("Fragment is show false " + this.getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_reward_ask, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);
        srl_layout.setOnRefreshListener(this);
        srl_layout.setColorSchemeResources(R.color.color_main);

        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds spacing of 12dp, converted to pixels, through the divider's last argument.
        rv_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(getContext(), 12)));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Depends on the subclass having assigned loadMoreWrapper before the list can
                // scroll to its end.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // The counter is not advanced here; the subclass decides when a page counts as
                // loaded.
                int tempPageNo = currentPageNo + 1;
                getData(searchString, tempPageNo, true);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        currentPageNo = 1;
        getData(searchString, currentPageNo, false);
    }

    protected void showErrorInfo(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // Both checks matter because the error can come from the onCreate request, before the
        // views and wrapper exist.
        if (srl_layout != null) {
            srl_layout.setRefreshing(false);
        }
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    /**
     * pageNo is the page to fetch, and isAddRefresh tells whether to append it or replace the
     * list.
     */
    public abstract void getData(String searchString, int pageNo, boolean isAddRefresh);
}
