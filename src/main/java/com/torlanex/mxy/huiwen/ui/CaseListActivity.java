/*
 * A case list screen with two levels of category filters, pull-to-refresh and endless scrolling,
 * driven by a CaseListContract presenter. Views are wired first, then the presenter is built with
 * this activity; caseListPresenter is only assigned in setPresenter, so every handler that uses it
 * relies on that call. The presenter pushes top categories into the radio group and pages of cases
 * into refreshCaseList. Picking a category fills the sub-category grid and reports the choice back
 * to the presenter. Refresh, load-more and errors all feed the spinner and the load-more footer
 * state.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.adapter.CaseListAdapter;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.contract.CaseListContract;
import com.torlanex.mxy.huiwen.presenter.CaseListPresenter;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.GridDivider;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

public class CaseListActivity extends BaseActivity implements CaseListContract.View,View.OnClickListener,RadioGroup.OnCheckedChangeListener,SwipeRefreshLayout.OnRefreshListener{
    private CaseListContract.Presenter caseListPresenter;
    private TextView tv_list_title;
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_case_list;
    private RecyclerView rv_child_category;
    private RadioGroup radioGroup;

    private ChildCategoryAdapter childCategoryAdapter;
    private CaseListAdapter caseListAdapter;
    private LoadMoreWrapper caseListAdapterWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_or_free_question_activivty);
        initView();
        initToolbar();
        // Created only after initView, so the view fields are already assigned if the presenter
        // calls View methods at once. The instance is not kept here; it arrives through
        // setPresenter.
        new CaseListPresenter(this);
    }

    private void initView(){
        findViewById(R.id.tv_search).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_category);
        radioGroup.setOnCheckedChangeListener(this);

        rv_child_category = (RecyclerView) findViewById(R.id.rv_child_category);
        rv_child_category.setLayoutManager(new GridLayoutManager(this,4, LinearLayoutManager.VERTICAL,false));
        rv_child_category.addItemDecoration(new GridDivider(0,0,Utils.dp2px(this,9),Utils.dp2px(this,10)));

        tv_list_title = (TextView) findViewById(R.id.tv_list_title);
        tv_list_title.setText("全部案例");

        rv_case_list = (RecyclerView) findViewById(R.id.rv_question_list);
        rv_case_list.setLayoutManager(new LinearLayoutManager(this));
        rv_case_list.addItemDecoration(new LinearLayoutDivider(0,0,0,Utils.dp2px(this,12)));
        // Marks the footer as loading before asking for the next page; refreshCaseList or
        // showOtherErrorIndo set it back to LOADING_COMPLETE. This relies on
        // caseListAdapterWrapper existing, which first happens in refreshCaseList.
        rv_case_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                caseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
                caseListPresenter.getMoreCaseList();
            }
        });
        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0); any
                // collapse gives a negative offset and disables the swipe.
                if(verticalOffset>=0){
                    srl_layout.setEnabled(true);
                }else{
                    srl_layout.setEnabled(false);
                }
            }
        });
    }

    private void initToolbar(){
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.case_string);
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_search:
                startActivity(new Intent(this,SearchActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The tag is the Category that initCategoryView attached. Buttons that got no category
        // have a null tag and are ignored.
        Category category = (Category) group.findViewById(checkedId).getTag();
        if(category!=null){
            // The sub-category adapter is created on the first selection and reused afterwards by
            // swapping its list.
            if(childCategoryAdapter==null){
                childCategoryAdapter = new ChildCategoryAdapter(category.subCategories);
                rv_child_category.setAdapter(childCategoryAdapter);
            }else{
                childCategoryAdapter.setSubCategorys(category.subCategories);
            }
            caseListPresenter.setCheckedCategoryItem(category.code, category.name);

        }
    }

    @Override
    public void setPresenter(CaseListContract.Presenter presenter) {
        this.caseListPresenter = presenter;
    }

    @Override
    public void showOtherErrorIndo(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        // The wrapper can still be null if the error comes before any page was shown, because it
        // is created in refreshCaseList.
        if (caseListAdapterWrapper != null) {
            caseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }

        if(srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void initCategoryView(List<Category> categorys) {
        // RadioButtons are collected in child order, skipping other children. Category i goes to
        // the i-th button: with children [RadioButton, View, RadioButton], categories 0 and 1 land
        // on the first and third child. There must be no more categories than buttons, or get(i)
        // throws; extra buttons keep their layout text and no tag.
        List<RadioButton> radioButtons = new ArrayList<>();
        for(int i=0;i<radioGroup.getChildCount();i++){
            View view = radioGroup.getChildAt(i);
            if(view instanceof RadioButton){
                radioButtons.add((RadioButton)view);
            }
        }
        for(int i=0;i<categorys.size();i++){
            RadioButton radioButton = radioButtons.get(i);
            radioButton.setText(categorys.get(i).name);
            radioButton.setTag(categorys.get(i));
        }
    }

    @Override
    public void refreshCaseList(List<CaseListItem> freeAskListItems,boolean isAddRefresh) {
        // Only a non-additive result ends the pull-to-refresh spinner; an appended page leaves it
        // as it is.
        if(!isAddRefresh){
            srl_layout.setRefreshing(false);
        }

        // The first delivery builds the adapter and its load-more wrapper and ignores
        // isAddRefresh. Later deliveries forward the flag to setFreeAskList and clear the footer's
        // loading state.
        if(caseListAdapter==null){
            caseListAdapter = new CaseListAdapter(this, freeAskListItems);
            caseListAdapterWrapper = new LoadMoreWrapper(caseListAdapter);
            rv_case_list.setAdapter(caseListAdapterWrapper);
        }else{
            caseListAdapter.setFreeAskList(freeAskListItems,isAddRefresh);
            caseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void onRefresh() {
        srl_layout.setRefreshing(true);
        caseListPresenter.refreshCaseList();
    }

    @Override
    public void setListTitle(String title) {
        tv_list_title.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter stop calling back into this finished activity.
        caseListPresenter.detachView();
    }

    public static void startActivity(Context context){
        Intent intent = new Intent(context,CaseListActivity.class);
        context.startActivity(intent);
    }
    /**
     * Shows one RadioButton per sub-category in the 4-column grid. Which one is checked is taken
     * from the presenter's checked item on every bind, not from the buttons, so a rebind is needed
     * whenever the selection changes.
     */
    class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ChildCategoryViewHolder> implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
        private List<SubCategory> subCategories;

        public ChildCategoryAdapter(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
        }

        @Override
        public ChildCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CaseListActivity.this).inflate(R.layout.item_child_category_layout,parent,false);
            return new ChildCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChildCategoryViewHolder holder, int position) {
            SubCategory subCategory = subCategories.get(position);
            holder.radioButton.setTag(subCategory);
            holder.radioButton.setText(subCategory.name);
            // When the presenter has no checked item (null), the checked state of a recycled
            // button is left as it was.
            String selectSubCategoryItem = caseListPresenter.getCheckedCategoryItem();
            if(selectSubCategoryItem!=null){
                if(subCategory.code!=selectSubCategoryItem){
                    holder.radioButton.setChecked(false);
                }else{
                    holder.radioButton.setChecked(true);
                }
            }
        }

        @Override
        public int getItemCount() {
            return subCategories.size();
        }

        @Override
        public void onClick(View v) {
            SubCategory subCategory = (SubCategory) v.getTag();
            // A tap on a sub-category that is not the presenter's current item records it and
            // rebinds all rows, so only the matching button stays checked. Tapping the current
            // item does nothing.
            if(subCategory.code!=caseListPresenter.getCheckedCategoryItem()){
                caseListPresenter.setCheckedCategoryItem(subCategory.code, subCategory.name);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        public void setSubCategorys(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
            notifyDataSetChanged();
        }

        class ChildCategoryViewHolder extends RecyclerView.ViewHolder{
            public RadioButton radioButton;
            public ChildCategoryViewHolder(View itemView) {
                super(itemView);
                // The item layout's root must itself be a RadioButton, or this cast fails.
                // Listeners are attached once per holder, not once per bind.
                radioButton = (RadioButton) itemView;
                radioButton.setOnClickListener(ChildCategoryAdapter.this);
                radioButton.setOnCheckedChangeListener(ChildCategoryAdapter.this);
            }
        }
    }
}
