/*
 * Shows a study home screen with a banner carousel, a list of experts, a list of cases,
 * pull-to-refresh and links to the full expert and case screens. onViewCreated sets up the views,
 * then constructs a presenter with this view. The presenter reference is stored only through
 * setPresenter, so that call must happen before a refresh, a banner click or destruction, since
 * all three use it. The presenter pushes data back through refreshBannerList, refreshExpertlist,
 * refreshCaseInfoList and showError. Each list callback creates its adapter on first data and
 * later hands new data to it. Each list callback and showError stops the refresh spinner.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.content.Intent;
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
import com.torlanex.mxy.huiwen.adapter.TodayCaseAnalysisListAdapter;
import com.torlanex.mxy.huiwen.adapter.TodayExpertListAdapter;
import com.torlanex.mxy.huiwen.bean.Banner;
import com.torlanex.mxy.huiwen.bean.CaseInfo;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.contract.StudyFragmentContract;
import com.torlanex.mxy.huiwen.presenter.StudyFragmentPresenter;
import com.torlanex.mxy.huiwen.ui.CaseListActivity;
import com.torlanex.mxy.huiwen.ui.ExpertsListActivity;
import com.torlanex.mxy.huiwen.widgets.CarouselView;
import com.torlanex.mxy.huiwen.widgets.ImageViewPager;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;

import java.util.List;

public class StudyFragment extends Fragment implements StudyFragmentContract.View,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ImageViewPager.OnImageClickListener<Banner> {

    public static StudyFragment newInstance() {
        return new StudyFragment();
    }

    /**
     * Null until setPresenter runs; onRefresh, onImageClick and onDestroy dereference it without a
     * check.
     */
    private StudyFragmentContract.Presenter studyFragmentPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The new presenter is not kept here; the fragment reaches it only through the reference
        // given to setPresenter.
        new StudyFragmentPresenter(this);
    }

    private SwipeRefreshLayout srl_layout;
    private CarouselView carousel_view;
    private RecyclerView rv_specialist_list;
    private RecyclerView rv_case_list;

    /**
     * Two clickable views lead to each destination: the find-specialist and all-specialists views
     * go to the expert list, and the search-case and case-list views go to the case list.
     */
    private void initView(View view) {
        view.findViewById(R.id.tv_to_all_specialists).setOnClickListener(this);
        view.findViewById(R.id.tv_to_case_list).setOnClickListener(this);
        srl_layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        carousel_view = (CarouselView) view.findViewById(R.id.carousel_view);
        carousel_view.setOnImageClickListener(this);

        view.findViewById(R.id.tv_find_specialist).setOnClickListener(this);
        view.findViewById(R.id.tv_search_case).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        rv_specialist_list = (RecyclerView) view.findViewById(R.id.rv_specialist_list);
        rv_specialist_list.setLayoutManager(linearLayoutManager);
        rv_specialist_list.addItemDecoration(new LinearLayoutDivider(0, 2, 0, 0));
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the layout manager size the list to its content, and with nested
        // scrolling off the list does not join a parent's nested scroll.
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_specialist_list.setHasFixedSize(true);
        rv_specialist_list.setNestedScrollingEnabled(false);
        // Fields start null, so on first creation this binds no adapter and refreshExpertlist
        // binds one later. If the view is rebuilt while this fragment instance lives on, the
        // adapter built earlier is bound again here.
        rv_specialist_list.setAdapter(expertListAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        rv_case_list = (RecyclerView) view.findViewById(R.id.rv_case_list);
        rv_case_list.setLayoutManager(linearLayoutManager1);
        rv_case_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, 2));
        linearLayoutManager1.setSmoothScrollbarEnabled(true);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        rv_case_list.setHasFixedSize(true);
        rv_case_list.setNestedScrollingEnabled(false);
        // Same as the expert list: null on first creation, and an existing adapter is reattached
        // when the view is rebuilt.
        rv_case_list.setAdapter(caseInfoListAdapter);


    }

    @Override
    public void setPresenter(StudyFragmentContract.Presenter presenter) {
        studyFragmentPresenter = presenter;
    }

    @Override
    public void refreshBannerList(List<Banner> bannerList) {
        // The banner list goes straight to the carousel, which raises image clicks through
        // onImageClick.
        carousel_view.setBannerData(bannerList);
    }

    private TodayExpertListAdapter expertListAdapter;

    @Override
    public void refreshExpertlist(List<ExpertItem> expertItemList) {
        // First data creates the adapter and binds it; later data replaces the list inside the
        // existing adapter.
        if (expertListAdapter == null) {
            expertListAdapter = new TodayExpertListAdapter(this.getContext(), expertItemList);
            rv_specialist_list.setAdapter(expertListAdapter);
        } else {
            expertListAdapter.setExpertlist(expertItemList);
        }
        // Whichever list arrives first stops the spinner; a second call finds it already stopped
        // and does nothing.
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    private TodayCaseAnalysisListAdapter caseInfoListAdapter;

    @Override
    public void refreshCaseInfoList(List<CaseInfo> caseInfoList) {
        if (caseInfoListAdapter == null) {
            caseInfoListAdapter = new TodayCaseAnalysisListAdapter(this.getContext(), caseInfoList);
            rv_case_list.setAdapter(caseInfoListAdapter);
        } else {
            caseInfoListAdapter.setCaseInfoList(caseInfoList);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void showError(String message) {
        // Errors show as a short toast and also end the spinner, so a failed refresh does not
        // leave it spinning.
        Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the presenter's start; the spinner stays until a list callback or
        // showError clears it.
        studyFragmentPresenter.start();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_find_specialist:
            case R.id.tv_to_all_specialists:
                this.getContext().startActivity(new Intent(this.getContext(), ExpertsListActivity.class));
                break;
            case R.id.tv_search_case:
            case R.id.tv_to_case_list:
                CaseListActivity.startActivity(this.getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter drop its hold on this view once the fragment is destroyed.
        studyFragmentPresenter.detachView();
    }

    @Override
    public void onImageClick(int position, Banner data) {
        // The presenter decides what a banner click does, based on the context, the page position
        // and the banner item.
        studyFragmentPresenter.handleClickCarouselPage(this.getContext(), position, data);
    }
}
