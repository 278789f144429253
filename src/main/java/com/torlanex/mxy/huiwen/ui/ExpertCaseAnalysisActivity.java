/*
 * Shows an expert-analysis case, with its header details and a sortable, paged list of analyses
 * that supports pull-to-refresh and load-more. The activity is the View side of
 * ExpertCaseAnalysisContract. onCreate builds an ExpertCaseAnalysisPresenter from the launching
 * intent, and results come back through initCaseInfo, refreshCaseAnalysisList and showErrorInfo.
 * User actions are forwarded to the presenter: a swipe, a scroll to the end, a sort button or a
 * tap on the title. expertCaseAnalysisPresenter is assigned only in setPresenter, so every
 * forwarding call relies on that callback having happened.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.adapter.CaseAnalyseListAdapter;
import com.torlanex.mxy.huiwen.bean.CaseAnalyse;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.contract.ExpertCaseAnalysisContract;
import com.torlanex.mxy.huiwen.presenter.ExpertCaseAnalysisPresenter;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;
import com.torlanex.mxy.huiwen.widgets.SortRadioButton;

import java.util.List;

/**
 * 功能：专家详解版案例
 */
public class ExpertCaseAnalysisActivity extends BaseActivity implements ExpertCaseAnalysisContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SortRadioButton.OnSortListener {

    private SwipeRefreshLayout srf_layout;
    private TextView tv_category_icon;
    private TextView tv_case_title;
    /**
     * Footer wrapper around caseAnalyseListAdapter; it stays null until the first list arrives,
     * and load-more depends on it.
     */
    private LoadMoreWrapper caseAnalyseListAdapterWrapper;
    private CaseAnalyseListAdapter caseAnalyseListAdapter;
    /**
     * Set only through setPresenter.
     */
    private ExpertCaseAnalysisContract.Presenter expertCaseAnalysisPresenter;
    private RecyclerView rv_expert_case_analysis;
    private TextView tv_word_count;
    private TextView tv_read_time;
    private TextView tv_creat_time;
    /**
     * All four sort buttons report to onSort, which maps the pressed button to a sort field.
     */
    private SortRadioButton rb_create_time;
    private SortRadioButton rb_price;
    private SortRadioButton rb_sales_volume;
    private SortRadioButton rb_praise_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_case_analysis);
        initToolbar();
        initView();
        // The presenter gets this view and the intent, which carries the "caseListItem" extra put
        // in by startActivity; the instance is kept through setPresenter, not from this
        // expression.
        new ExpertCaseAnalysisPresenter(this,getIntent());
    }

    /**
     * 功能：初始化视图
     */
    private void initView() {
        srf_layout = (SwipeRefreshLayout) findViewById(R.id.srf_layout);
        srf_layout.setOnRefreshListener(this);
        srf_layout.setColorSchemeResources(R.color.color_main);
        tv_category_icon = (TextView) findViewById(R.id.tv_category_icon);
        tv_case_title = (TextView) findViewById(R.id.tv_case_title);
        tv_case_title.setOnClickListener(this);
        tv_word_count = (TextView) findViewById(R.id.tv_word_count);
        tv_read_time = (TextView) findViewById(R.id.tv_read_time);
        tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);

        rb_create_time = (SortRadioButton) findViewById(R.id.rb_create_time);
        rb_create_time.setOnSortListener(this);
        rb_price = (SortRadioButton) findViewById(R.id.rb_price);
        rb_price.setOnSortListener(this);
        rb_sales_volume = (SortRadioButton) findViewById(R.id.rb_sales_volume);
        rb_sales_volume.setOnSortListener(this);
        rb_praise_number = (SortRadioButton) findViewById(R.id.rb_praise_number);
        rb_praise_number.setOnSortListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rv_expert_case_analysis = (RecyclerView) findViewById(R.id.rv_expert_case_analysis);
        rv_expert_case_analysis.setLayoutManager(linearLayoutManager);
        // Item decoration built from three zeros and 7 dp converted to pixels.
        rv_expert_case_analysis.addItemDecoration(new LinearLayoutDivider(0,0,0, Utils.dp2px(this,7)));
        rv_expert_case_analysis.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Scroll-to-end events before the first list has arrived are ignored, because
                // there is no footer to show yet.
                if (caseAnalyseListAdapterWrapper != null) {
                    caseAnalyseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
                    expertCaseAnalysisPresenter.getMoreCaseAnalysisList();
                }
            }
        });

        // Auto-measure lets the LinearLayoutManager size the list from its items, and nested
        // scrolling is turned off for this RecyclerView.
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_expert_case_analysis.setHasFixedSize(true);
        rv_expert_case_analysis.setNestedScrollingEnabled(false);
    }

    /**
     * 功能：初始化Toolbar
     */
    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("专家详解版案例");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }



    /**
     * Fills the header from the case item: category label and icon, title, word count, reading
     * time and publish time, each with its label.
     */
    @Override
    public void initCaseInfo(CaseListItem caseListItem) {
        // Splits the category so its last two characters go on a second line. For example, "ABCD"
        // gives stringTop "AB" and stringBottom "\nCD", and the label reads "AB\nCD". A type of two
        // characters or fewer stays on one line.
        if (!TextUtils.isEmpty(caseListItem.type)) {
            // Last two characters of the category go on a second line
            String stringTop = caseListItem.type.substring(0, Math.max(0, caseListItem.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? caseListItem.type : "\n" + caseListItem.type.substring(stringTop.length());
            tv_category_icon.setText(stringTop + stringBottom);
        }
        // The category background is chosen by typeCode with the second argument true, and it is
        // set whatever the type text is.
        tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(caseListItem.typeCode,true));
        tv_case_title.setText(caseListItem.title);
        tv_word_count.setText("字数：" + caseListItem.words + "字");
        tv_read_time.setText("预计阅读时间：" + caseListItem.readingTime);
        tv_creat_time.setText("发布时间：" + caseListItem.createTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_case_title:
                // Opens the case reading screen for the case the presenter holds, passing its id
                // as a string along with the title, word count and reading time.
                CaseListItem caseListItem = expertCaseAnalysisPresenter.getCaseListItem();
                CaseReadActivity.startActivity(this,caseListItem.caseId + "",caseListItem.title,caseListItem.words,caseListItem.readingTime);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloading is left to the presenter; the spinner stops in refreshCaseAnalysisList or
        // showErrorInfo.
        expertCaseAnalysisPresenter.refreshCaseAnalysisList();
    }

    @Override
    public void setPresenter(ExpertCaseAnalysisContract.Presenter presenter) {
        this.expertCaseAnalysisPresenter = presenter;
    }

    /**
     * isAddRefresh says whether the analyses are appended to the shown list or replace it; the
     * first call ignores it and builds the adapter from the given list.
     */
    @Override
    public void refreshCaseAnalysisList(List<CaseAnalyse> caseAnalyses,boolean isAddRefresh) {
        if (caseAnalyseListAdapterWrapper == null) {
            caseAnalyseListAdapter = new CaseAnalyseListAdapter(this,caseAnalyses);
            caseAnalyseListAdapterWrapper = new LoadMoreWrapper(caseAnalyseListAdapter);
            rv_expert_case_analysis.setAdapter(caseAnalyseListAdapterWrapper);
        } else {
            caseAnalyseListAdapter.setAnalyses(caseAnalyses,isAddRefresh);
            // Both replace and append end the footer's loading, with a full redraw through the
            // wrapper.
            caseAnalyseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srf_layout.isRefreshing()) {
            srf_layout.setRefreshing(false);
        }
    }

    @Override
    public void showErrorInfo(String message) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
        // Whichever load failed, the footer leaves its loading state and the refresh spinner
        // stops.
        if (caseAnalyseListAdapterWrapper != null) {
            caseAnalyseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srf_layout.isRefreshing()) {
            srf_layout.setRefreshing(false);
        }
    }

    @Override
    public void onSort(SortRadioButton sortRadioButton,String sort) {
        // order stays null for any button not listed here, and that null is still passed to the
        // presenter; sort is passed on as the button reported it. For example, pressing the price
        // button sends order "price" with that button's sort value.
        String order = null;
        switch (sortRadioButton.getId()) {
            case R.id.rb_create_time:
                order = "putawayTime";
                break;
            case R.id.rb_praise_number:
                order = "praiseNumber";
                break;
            case R.id.rb_price:
                order = "price";
                break;
            case R.id.rb_sales_volume:
                order = "salesVolume";
                break;
        }
        expertCaseAnalysisPresenter.sortCaseAnalysisList(order,sort);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter that the view is gone once the activity is destroyed.
        expertCaseAnalysisPresenter.detachView();
    }

    /**
     * Launches this screen with the case item stored under the "caseListItem" extra, which reaches
     * the presenter through getIntent in onCreate.
     */
    public static void startActivity(Context context, CaseListItem caseListItem) {
         Intent intent = new Intent(context,ExpertCaseAnalysisActivity.class);
          intent.putExtra("caseListItem",caseListItem);
         context.startActivity(intent);
    }
}
