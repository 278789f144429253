/*
 * Shows either reward or free questions, chosen by the integer extra questionType. The screen has
 * a row of top-level category radio buttons, a grid of sub-category buttons and a paged,
 * pull-to-refresh question list. onCreate reads the type, wires the views and then builds the
 * presenter, whose reference is stored only through setPresenter. The presenter then supplies data
 * through initCategoryView, refreshRewardAskList or refreshFreeAskList, setListTitle and
 * showOtherErrorIndo. The selected category or sub-category code is held by the presenter, and
 * both the radio group handler and the sub-category adapter read and write it there.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.adapter.FreeQuestionAdapter;
import com.torlanex.mxy.huiwen.adapter.RewardQuestionAdapter;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.contract.RewardOrFreeQuestionContract;
import com.torlanex.mxy.huiwen.presenter.RewardOrFreeQuestionPresenter;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.GridDivider;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

public class RewardOrFreeQuestionListActivivty extends BaseActivity implements RewardOrFreeQuestionContract.View, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Values of the questionType extra. The titles treat anything other than 1 as free, but
     * onLoadMore only updates a footer for exactly 1 or 2.
     */
    public static final int QuestionType_Reward = 1;
    public static final int QuestionType_Free = 2;
    private RadioGroup radioGroup;
    private RecyclerView rv_child_category;
    private TextView tv_list_title;
    private RecyclerView rv_question_list;
    private SwipeRefreshLayout srl_layout;
    private RewardQuestionAdapter rewardQuestionAdapter;
    private LoadMoreWrapper rewardQuestionAdapterWrapper;
    private FreeQuestionAdapter freeQuestionAdapter;
    private LoadMoreWrapper freeQuestionAdapterWrapper;
    /**
     * Created on the first top-level selection and reused afterwards; later selections only swap
     * its list.
     */
    private ChildCategoryAdapter childCategoryAdapter;

    private RewardOrFreeQuestionContract.Presenter rewardOrFreeQuestionPresenter;
    /**
     * Read once from the intent in initdata; it decides both titles and which footer onLoadMore
     * updates.
     */
    private int questionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_or_free_question_activivty);
        // initdata must run before initView and initToolbar, because both branch on questionType.
        initdata();
        initView();
        initToolbar();
        // Built after every view is set up; the result of this expression is not kept, and the
        // field is filled only when setPresenter is called.
        new RewardOrFreeQuestionPresenter(this, questionType);
    }

    private void initdata() {
        // The static startActivity below always puts this key; getInt returns 0 for a missing key,
        // which the titles then treat as free.
        questionType = getIntent().getExtras().getInt("questionType");
    }

    private void initView() {
        findViewById(R.id.tv_search).setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.rg_category);
        radioGroup.setOnCheckedChangeListener(this);

        rv_child_category = (RecyclerView) findViewById(R.id.rv_child_category);
        // Four sub-category buttons per row, filled top to bottom.
        rv_child_category.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        rv_child_category.addItemDecoration(new GridDivider(0, 0, Utils.dp2px(this, 9), Utils.dp2px(this, 10)));


        tv_list_title = (TextView) findViewById(R.id.tv_list_title);
        if (questionType == QuestionType_Reward) {
            tv_list_title.setText("最新悬赏问");
        } else {
            tv_list_title.setText("最新免费问");
        }

        rv_question_list = (RecyclerView) findViewById(R.id.rv_question_list);
        rv_question_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_question_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));
        // Sets the footer to state LOADING before asking the presenter for the next page.
        // refreshFreeAskList or refreshRewardAskList later sets it to LOADING_COMPLETE. The
        // wrappers exist only after the first page has been delivered.
        rv_question_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (questionType == QuestionType_Reward) {
                    rewardQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
                } else if (questionType == QuestionType_Free) {
                    freeQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
                }
                rewardOrFreeQuestionPresenter.getMoreQuestionList();
            }
        });

        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);


        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded at offset 0.
                // A drag while the bar is partly collapsed, e.g. offset -40, does not start a
                // refresh.
                if (verticalOffset >= 0) {
                    srl_layout.setEnabled(true);
                } else {
                    srl_layout.setEnabled(false);
                }
            }
        });


    }


    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (questionType == QuestionType_Reward) {
            tv_title.setText("悬赏问");
        } else {
            tv_title.setText("免费问");
        }
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("提问");
        tv_right.setTextColor(getResources().getColor(R.color.color_main));
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The activity itself is handed over; results that later reach this activity are
                // forwarded to the presenter by onActivityResult.
                rewardOrFreeQuestionPresenter.askQuestion(this);
                break;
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
        // Top-level buttons carry their Category as a tag, set in initCategoryView; a button never
        // filled there has no tag and returns early.
        Category category = (Category) group.findViewById(checkedId).getTag();
        if (category == null) return;
        // The first selection creates and attaches the sub-category adapter; later selections
        // replace its list and redraw it.
        if (childCategoryAdapter == null) {
            childCategoryAdapter = new ChildCategoryAdapter(category.subCategories);
            rv_child_category.setAdapter(childCategoryAdapter);
        } else {
            childCategoryAdapter.setSubCategorys(category.subCategories);
        }

        // The stored code is what the sub-category adapter compares against while binding. After a
        // top-level pick it is the category's own code, so a sub-category button binds checked
        // only if its code equals that.
        rewardOrFreeQuestionPresenter.setCheckedCategoryItem(category.code, category.name);
    }


    /**
     * Shows sub-categories as radio buttons in the grid. Buttons do not keep their own selection:
     * each bind recomputes the checked state from the presenter's code, so picking one and
     * rebinding unchecks the rest.
     */
    class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ChildCategoryViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private List<SubCategory> subCategories;

        public ChildCategoryAdapter(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
        }

        class ChildCategoryViewHolder extends RecyclerView.ViewHolder {
            public RadioButton radioButton;

            public ChildCategoryViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton) itemView;
                // One adapter instance listens to every holder, so a click is resolved through the
                // SubCategory tag set in onBindViewHolder.
                radioButton.setOnClickListener(ChildCategoryAdapter.this);
                radioButton.setOnCheckedChangeListener(ChildCategoryAdapter.this);
            }
        }

        @Override
        public ChildCategoryAdapter.ChildCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(RewardOrFreeQuestionListActivivty.this).inflate(R.layout.item_child_category_layout, parent, false);
            return new ChildCategoryAdapter.ChildCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChildCategoryAdapter.ChildCategoryViewHolder holder, int position) {
            SubCategory subCategory = subCategories.get(position);
            holder.radioButton.setTag(subCategory);
            holder.radioButton.setText(subCategory.name);
            String checkedCategoryItem = rewardOrFreeQuestionPresenter.getCheckedCategoryItem();
            // While no code is stored yet (null), a recycled button keeps whatever checked state
            // it already had.
            if (checkedCategoryItem != null) {
                if (!checkedCategoryItem.equals(subCategory.code)) {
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
            // Clicking the sub-category that is already selected changes nothing; TextUtils.equals
            // also treats two nulls as equal.
            if (TextUtils.equals(subCategory.code, rewardOrFreeQuestionPresenter.getCheckedCategoryItem())) {
                return;
            } else {
                rewardOrFreeQuestionPresenter.setCheckedCategoryItem(subCategory.code, subCategory.name);
                // A full rebind is needed so that onBindViewHolder clears the previously checked
                // button.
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
    }


    @Override
    public void setPresenter(RewardOrFreeQuestionContract.Presenter presenter) {
        rewardOrFreeQuestionPresenter = presenter;
    }

    @Override
    public void showOtherErrorIndo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Either wrapper is still null if its list was never delivered. Each existing one is
        // reset, so a footer left in LOADING by onLoadMore returns to LOADING_COMPLETE.
        if (rewardQuestionAdapterWrapper != null) {
            rewardQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (freeQuestionAdapterWrapper != null) {
            freeQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void initCategoryView(List<Category> categories) {
        List<RadioButton> radioButtons = new ArrayList<>();
        // Collects only RadioButton children, in layout order.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View view = radioGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                radioButtons.add((RadioButton) view);
            }
        }
        // Fills one button per category, so the group needs at least as many buttons as
        // categories. Spare buttons keep their layout text and get no tag.
        for (int i = 0; i < categories.size(); i++) {
            RadioButton radioButton = radioButtons.get(i);
            radioButton.setText(categories.get(i).name);
            radioButton.setTag(categories.get(i));
        }
    }

    @Override
    public void refreshFreeAskList(List<FreeAskItem> list, boolean isAddRefresh) {
        // A page appended by load-more leaves the swipe spinner alone; any other delivery ends the
        // pull-to-refresh.
        if (!isAddRefresh) {
            srl_layout.setRefreshing(false);
        }

        // The first delivery wraps the adapter in a LoadMoreWrapper and attaches it; isAddRefresh
        // only matters on later deliveries.
        if (freeQuestionAdapter == null) {
            freeQuestionAdapter = new FreeQuestionAdapter(this, list);
            freeQuestionAdapterWrapper = new LoadMoreWrapper(freeQuestionAdapter);
            rv_question_list.setAdapter(freeQuestionAdapterWrapper);
        } else {
            freeQuestionAdapter.setFreeAskList(list, isAddRefresh);
            // Returns the footer that onLoadMore set to LOADING back to its finished state.
            freeQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void refreshRewardAskList(List<RewardAskItem> list, boolean isAddRefresh) {
        if (!isAddRefresh) {
            srl_layout.setRefreshing(false);
        }
        // Same flow as the free list: the first call attaches, later calls update the list and set
        // load state LOADING_COMPLETE.
        if (rewardQuestionAdapter == null) {
            rewardQuestionAdapter = new RewardQuestionAdapter(this, list);
            rewardQuestionAdapterWrapper = new LoadMoreWrapper(rewardQuestionAdapter);
            rv_question_list.setAdapter(rewardQuestionAdapterWrapper);
        } else {
            rewardQuestionAdapter.setRewardAskList(list, isAddRefresh);
            rewardQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is set explicitly; it is turned off again by showOtherErrorIndo or by the
        // next list delivery whose isAddRefresh is false.
        srl_layout.setRefreshing(true);
        rewardOrFreeQuestionPresenter.refreshQuestionList();
    }

    @Override
    public void setListTitle(String title) {
        tv_list_title.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rewardOrFreeQuestionPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result delivered to this activity is passed unfiltered to the presenter.
        rewardOrFreeQuestionPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The extra key must match the one initdata reads. questionType should be QuestionType_Reward
     * or QuestionType_Free.
     */
    public static void startActivity(Context context, int questionType) {
        Intent intent = new Intent(context, RewardOrFreeQuestionListActivivty.class);
        intent.putExtra("questionType", questionType);
        context.startActivity(intent);
    }
}
