/*
 * Shows the user's saved cases as a paged list, filtered by a category radio group, a sub-category
 * grid and answered/unanswered tabs, with pull-to-refresh and load-on-scroll. onCreate builds
 * every view and listener first, then constructs the presenter with this activity as its view. The
 * presenter reference is held only through setPresenter, so every call into
 * myRewardAskListPresenter depends on that having happened. The presenter answers through
 * initCategoryView, refreshCaseList, deleteCancelFavorite and showOtherErrorIndo. The two inner
 * adapters read and write the presenter's selected category code, which is the state they share.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.contract.MyFavoriteCaseListContract;
import com.torlanex.mxy.huiwen.presenter.MyFavoriteCaseListPresenter;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.GridDivider;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the single listener for the back button, both radio groups
 * and the swipe-refresh gesture.
 */
public class MyFavoriteCaseListActivity extends BaseActivity implements MyFavoriteCaseListContract.View, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private MyFavoriteCaseListAdapter myFavoriteCaseListAdapter;
    /**
     * Despite its name, this holds the favorite case list presenter; it is assigned only in
     * setPresenter.
     */
    private MyFavoriteCaseListContract.Presenter myRewardAskListPresenter;
    private ChildCategoryAdapter childCategoryAdapter;
    private RecyclerView rv_child_category,rv_question_list;
    /**
     * Stays null until the first refreshCaseList call creates it, and onLoadMore dereferences it.
     */
    private LoadMoreWrapper myFavoriteCaseListAdapterWrapper;
    private SwipeRefreshLayout srl_layout;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_caselist_layout);
        initView();
        initToolbar();
        // Runs after initView so that anything the presenter pushes back, such as categories or a
        // first page, finds the views already set up.
        new MyFavoriteCaseListPresenter(this);
    }

    private void initView(){
        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_category);
        radioGroup.setOnCheckedChangeListener(this);
        rv_child_category = (RecyclerView) findViewById(R.id.rv_child_category);
        // The sub-category grid has four columns.
        rv_child_category.setLayoutManager(new GridLayoutManager(this,4,LinearLayoutManager.VERTICAL,false));
        rv_child_category.addItemDecoration(new GridDivider(0,0,Utils.dp2px(this,9),Utils.dp2px(this,10)));

        rv_question_list = (RecyclerView) findViewById(R.id.rv_question_list);
        rv_question_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_question_list.addItemDecoration(new LinearLayoutDivider(0,0,0,Utils.dp2px(this,12)));

        // Load-more marks the footer as loading, then asks for the next page. A successful page
        // comes back through refreshCaseList with isAddRefresh true, which resets the state to
        // LOADING_COMPLETE; a failure resets it in showOtherErrorIndo.
        rv_question_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                myFavoriteCaseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
                myRewardAskListPresenter.getMoreQuestionList();
            }
        });

        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 only when the app bar is fully expanded and negative while it
                // collapses. Pull-to-refresh is therefore allowed only at the very top, so a
                // downward drag first re-expands the bar instead of starting a refresh.
                if(verticalOffset >= 0){
                    srl_layout.setEnabled(true);
                }else{
                    srl_layout.setEnabled(false);
                }
            }
        });
    }

    private void initToolbar(){
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我收藏的案例");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both radio groups share this listener, so the group's id decides which handler runs.
        if (group.getId() == R.id.rg_category) {
            handleCategoryChecked(group,checkedId);
        }else if(group.getId() == R.id.rg_tab_container){
            handleTabChecked(checkedId);
        }
    }

    private void handleTabChecked(@IdRes int checkedId) {
        // The answered tab passes true to the presenter and the unanswered tab passes false.
        if (checkedId == R.id.rb_category_answered) {//已答
            myRewardAskListPresenter.refreshListByAnswered(true);
        } else if (checkedId == R.id.rb_category_unanswered) {//待答
            myRewardAskListPresenter.refreshListByAnswered(false);
        }
    }

    private void handleCategoryChecked(RadioGroup group, @IdRes int checkedId) {
        // The tag is the Category that initCategoryView attached. A button left without a category
        // gives null, and the selection is then ignored.
        Category category = (Category) group.findViewById(checkedId).getTag();
        if (category != null) {
            // The sub-category adapter is created on the first category check; later checks only
            // swap its list.
            if (childCategoryAdapter == null) {
                childCategoryAdapter = new ChildCategoryAdapter(category.subCategories);
                rv_child_category.setAdapter(childCategoryAdapter);
            } else {
                childCategoryAdapter.setSubCategorys(category.subCategories);
            }
            // The presenter keeps the selected code. ChildCategoryAdapter compares every
            // sub-category code against it to decide which button is checked.
            myRewardAskListPresenter.setCheckedCategoryItem(category.code, category.name);
        }
    }

    @Override
    public void showOtherErrorIndo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Resets the load-more footer so it stops showing loading after a failure. The wrapper may
        // still be null if no page has arrived yet.
        if (myFavoriteCaseListAdapterWrapper != null) {
            myFavoriteCaseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srl_layout.isRefreshing())
            srl_layout.setRefreshing(false);
    }

    @Override
    public void initCategoryView(List<Category> categories) {
        List<RadioButton> radioButtons = new ArrayList<>();
        // Collects only RadioButton children, in layout order, skipping any other child views.
        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            View view = radioGroup.getChildAt(j);
            if (view instanceof RadioButton) {
                radioButtons.add((RadioButton) view);
            }
        }
        // Categories are matched to buttons by index, so there must be no more categories than
        // buttons or get throws. With three buttons and two categories, the third button keeps its
        // layout text and gets no tag.
        for (int i = 0; i < categories.size(); i++) {
            RadioButton radioButton = radioButtons.get(i);
            radioButton.setText(categories.get(i).name);
            radioButton.setTag(categories.get(i));
        }
    }

    @Override
    public void refreshCaseList(List<CaseListItem> list, boolean isAddRefresh) {
        // Only a full refresh stops the spinner; an appended page leaves it as it is.
        if(!isAddRefresh && srl_layout.isRefreshing())
            srl_layout.setRefreshing(false);

        // The first page creates the adapter and wrapper without touching the load state. Later
        // pages either replace the list or append to it.
        if (myFavoriteCaseListAdapter == null) {
            myFavoriteCaseListAdapter = new MyFavoriteCaseListAdapter(list);
            myFavoriteCaseListAdapterWrapper = new LoadMoreWrapper(myFavoriteCaseListAdapter);
            rv_question_list.setAdapter(myFavoriteCaseListAdapterWrapper);
        }else{
            // setRewardAskList does not notify the adapter by itself.
            myFavoriteCaseListAdapter.setRewardAskList(list, isAddRefresh);
            myFavoriteCaseListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void deleteCancelFavorite(CaseListItem caseListItem) {
        // Finds the row with indexOf, which relies on CaseListItem's equality. The item must still
        // be in the list, or index is -1 and remove throws.
        int index = myFavoriteCaseListAdapter.list.indexOf(caseListItem);
        myFavoriteCaseListAdapter.list.remove(index);
        // The same index is used on the wrapper, so data rows must keep the same positions there.
        myFavoriteCaseListAdapterWrapper.notifyItemRemoved(index);
        // Rows after the removed one shift up and are rebound. With 5 items, removing index 1
        // leaves 4, giving itemCount 3 and rebinding positions 1 to 3.
        int itemCount = myFavoriteCaseListAdapter.getItemCount() - index;
        if(itemCount > 0)
            myFavoriteCaseListAdapterWrapper.notifyItemRangeChanged(index,itemCount);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared again by a full refreshCaseList or by showOtherErrorIndo.
        srl_layout.setRefreshing(true);
        myRewardAskListPresenter.refreshQuestionList();
    }

    /**
     * Binds saved cases to rows and handles every click on them, using the CaseListItem stored in
     * each clickable view's tag.
     */
    class MyFavoriteCaseListAdapter extends RecyclerView.Adapter<MyFavoriteCaseListAdapter.CaseListViewHolder> implements View.OnClickListener {

        /**
         * deleteCancelFavorite reads and changes this list directly.
         */
        protected List<CaseListItem> list;

        public MyFavoriteCaseListAdapter(List<CaseListItem> list) {
            this.list = list;
        }

        @Override
        public CaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyFavoriteCaseListActivity.this).inflate(R.layout.item_my_favorite_case_item_layout, parent, false);
            return new CaseListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CaseListViewHolder holder, int position) {
            CaseListItem caseListItem = list.get(position);
            if (!TextUtils.isEmpty(caseListItem.type)) {
                // The badge text puts the last two characters of type on their own line. For
                // example, "ABCD" gives a head of "AB" and a tail of "\nCD", so the
                // badge shows "AB\nCD". A type of two characters or fewer stays on one line.
                String stringTop = caseListItem.type.substring(0, Math.max(0, caseListItem.type.length() - 2));
                String stringBottom = stringTop.isEmpty() ? caseListItem.type : "\n" + caseListItem.type.substring(stringTop.length());
                holder.tv_category_icon.setText(stringTop + stringBottom);
            } else {
                holder.tv_category_icon.setText("");
            }
            // The badge background is chosen from typeCode, separately from the badge text.
            holder.tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(caseListItem.typeCode, true));
            holder.tv_title.setText(caseListItem.title);
            // The tags carry the bound item to onClick, so each rebind updates them for the
            // recycled row.
            holder.tv_title.setTag(caseListItem);
            holder.tv_analysis_number.setText("查看专家详解版(" + caseListItem.analysisNumber + ")");
            holder.tv_analysis_number.setTag(caseListItem);
            holder.tv_word_count.setText("字数：" + caseListItem.words + "字");
            holder.tv_read_time.setText("预计阅读时间：" + caseListItem.readingTime);
            holder.tv_creat_time.setText("发布时间：" + caseListItem.createTime);
            holder.tv_read_continue.setTag(caseListItem);
            holder.tv_cancel_favorite.setTag(caseListItem);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onClick(View v) {
            // A view whose id matches no case is ignored, even if it has no tag.
            CaseListItem caseListItem = (CaseListItem) v.getTag();
            switch (v.getId()) {
                case R.id.tv_cancel_favorite://取消收藏
                    myRewardAskListPresenter.unfavorite(caseListItem);
                    break;
                case R.id.tv_analysis_number://查看专家详解版
                    ExpertCaseAnalysisActivity.startActivity(MyFavoriteCaseListActivity.this,caseListItem);
                    break;
                case R.id.tv_title:
                case R.id.tv_read_continue://继续阅读
                    // caseId is turned into a String by concatenating it with an empty string.
                    CaseReadActivity.startActivity(MyFavoriteCaseListActivity.this, caseListItem.caseId+"",caseListItem.title,caseListItem.words,caseListItem.readingTime);
                    break;
            }
        }

        public void setRewardAskList(List<CaseListItem> list, boolean isAddRefresh) {
            if (isAddRefresh) {
                // Appending changes the current list in place, which is the same list the first
                // page handed in; replacing only swaps the reference.
                this.list.addAll(list);
            } else {
                this.list = list;
            }
        }

        class CaseListViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_category_icon, tv_title, tv_analysis_number, tv_word_count, tv_read_time, tv_creat_time, tv_read_continue, tv_cancel_favorite;

            public CaseListViewHolder(View itemView) {
                super(itemView);
                // One adapter-wide listener serves every row, and it tells views apart by id.
                itemView.setOnClickListener(MyFavoriteCaseListAdapter.this);
                tv_category_icon = (TextView) itemView.findViewById(R.id.tv_category_icon);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_title.setOnClickListener(MyFavoriteCaseListAdapter.this);
                tv_analysis_number = (TextView) itemView.findViewById(R.id.tv_analysis_number);
                tv_analysis_number.setOnClickListener(MyFavoriteCaseListAdapter.this);
                tv_word_count = (TextView) itemView.findViewById(R.id.tv_word_count);
                tv_read_time = (TextView) itemView.findViewById(R.id.tv_read_time);
                tv_creat_time = (TextView) itemView.findViewById(R.id.tv_creat_time);
                tv_read_continue = (TextView) itemView.findViewById(R.id.tv_read_continue);
                tv_read_continue.setOnClickListener(MyFavoriteCaseListAdapter.this);
                tv_cancel_favorite = (TextView) itemView.findViewById(R.id.tv_cancel_favorite);
                tv_cancel_favorite.setOnClickListener(MyFavoriteCaseListAdapter.this);
            }
        }
    }

    /**
     * Shows the sub-categories of the checked category as radio buttons. Which button is checked
     * comes from the presenter's selected code, not from the buttons themselves, because the
     * buttons are not in a RadioGroup.
     */
    class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ChildCategoryViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private List<SubCategory> subCategories;

        public ChildCategoryAdapter(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
        }

        @Override
        public ChildCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyFavoriteCaseListActivity.this).inflate(R.layout.item_child_category_layout, parent, false);
            return new ChildCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChildCategoryViewHolder holder, int position) {
            SubCategory subCategory = subCategories.get(position);
            holder.radioButton.setTag(subCategory);
            holder.radioButton.setText(subCategory.name);
            // When the presenter has no selection, the checked state is left alone, so a recycled
            // button can keep its earlier state.
            String checkedCategoryItem = myRewardAskListPresenter.getCheckedCategoryItem();
            if (checkedCategoryItem != null) {
                if (!TextUtils.equals(subCategory.code, checkedCategoryItem)) {
                    holder.radioButton.setChecked(false);
                } else {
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
            // Clicking the already selected sub-category does nothing. Otherwise the new code is
            // stored and all rows are rebound, so only the matching button stays checked.
            if (!TextUtils.equals(subCategory.code, myRewardAskListPresenter.getCheckedCategoryItem())) {
                myRewardAskListPresenter.setCheckedCategoryItem(subCategory.code, subCategory.name);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        /**
         * Replacing the list rebinds every row. Checked states follow the presenter's code, which
         * handleCategoryChecked sets just after this call.
         */
        public void setSubCategorys(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
            notifyDataSetChanged();
        }

        class ChildCategoryViewHolder extends RecyclerView.ViewHolder {

            public RadioButton radioButton;

            public ChildCategoryViewHolder(View itemView) {
                super(itemView);
                // The item layout's root view is the RadioButton itself.
                radioButton = (RadioButton) itemView;
                radioButton.setOnClickListener(ChildCategoryAdapter.this);
                radioButton.setOnCheckedChangeListener(ChildCategoryAdapter.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its reference to this view once the activity is destroyed.
        myRewardAskListPresenter.detachView();
    }

    @Override
    public void setPresenter(MyFavoriteCaseListContract.Presenter presenter) {
        // Called with the presenter that drives this screen; until then myRewardAskListPresenter
        // is null.
        myRewardAskListPresenter = presenter;
    }

}
