/*
 * Shows a paged list of reward questions that can be filtered by answered state and by category,
 * and hands every user action to a presenter through a model-view-presenter contract. Tab and
 * category choices, subcategory clicks, swipe-to-refresh, scrolling to the list end and confirmed
 * cancellations all become presenter calls. The presenter replies through the View callbacks
 * initCategoryView, refreshMyRewardAskList, deleteCancelReward and showOtherErrorIndo. The
 * presenter reference arrives through setPresenter and is shared by both inner adapters, which
 * read and write the checked category code through it. The question adapter is created on the
 * first list delivery and wrapped in LoadMoreWrapper, whose footer state moves between LOADING and
 * LOADING_COMPLETE as pages or errors arrive.
 */
package com.torlanex.mxy.huiwen.ui;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.contract.MyRewardAskListContract;
import com.torlanex.mxy.huiwen.presenter.MyRewardAskListPresenter;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.ConfirmDialog;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.GridDivider;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the contract's View and as the single listener for toolbar clicks, both radio groups
 * and the swipe-refresh gesture, so each callback has to tell its sources apart by view id.
 */
public class MyRewardAskListActivity extends BaseActivity implements MyRewardAskListContract.View, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_child_category;
    /**
     * Assigned only in setPresenter; the instance built in onCreate is not kept here, and every
     * listener below dereferences this field.
     */
    private MyRewardAskListContract.Presenter myRewardAskListPresenter;
    private RecyclerView rv_question_list;
    private ChildCategoryAdapter childCategoryAdapter;
    private MyRewardQuestionAdapter myRewardQuestionAdapter;
    /**
     * Stays null until refreshMyRewardAskList delivers the first list, which is why
     * showOtherErrorIndo checks it before use.
     */
    private LoadMoreWrapper myRewardQuestionAdapterWrapper;
    /**
     * Holds the category group only; the answered/unanswered tab group is kept as a local in
     * initView, because its listener is all it needs.
     */
    private RadioGroup radioGroup;
    private SwipeRefreshLayout srl_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward_question);
        // Views and listeners are wired before the presenter is built, so nothing the presenter
        // calls back into finds an unset view.
        initView();
        initToolbar();
        new MyRewardAskListPresenter(this);

    }

    private void initView() {
        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_category);
        radioGroup.setOnCheckedChangeListener(this);

        rv_child_category = (RecyclerView) findViewById(R.id.rv_child_category);
        // Subcategories are laid out four per row.
        rv_child_category.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_child_category.addItemDecoration(new GridDivider(0,0,Utils.dp2px(this, 9), Utils.dp2px(this,10)));
        rv_question_list = (RecyclerView) findViewById(R.id.rv_question_list);
        rv_question_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_question_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));
        // When scrolling reaches the end, the footer is set to LOADING and the next page is
        // requested.
        rv_question_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Expects refreshMyRewardAskList to have created the wrapper already. The state
                // set here is changed to LOADING_COMPLETE when the next page arrives.
                myRewardQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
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
                // An offset of 0 means the app bar is fully expanded; any collapse gives a
                // negative offset, which disables the pull-to-refresh gesture until the bar is
                // expanded again.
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
        ((TextView) findViewById(R.id.tv_title)).setText("我的悬赏问");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("提问");
        tv_right.setTextColor(getResources().getColor(R.color.color_main));
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_right:
                // The activity itself is passed, and results from what the presenter starts come
                // back through onActivityResult below.
                myRewardAskListPresenter.askQuestion(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both radio groups share this listener, so the group id picks the handler.
        if (group.getId() == R.id.rg_category) {
            handleCategoryChecked(group, checkedId);
        } else if (group.getId() == R.id.rg_tab_container) {
            handleTabChecked(checkedId);
        }
    }

    private void handleTabChecked(int checkedId) {
        // Only the two known tab ids trigger a reload; any other id is ignored.
        if (checkedId == R.id.rb_category_answered) {
            myRewardAskListPresenter.refreshListByAnswered(true);
        } else if (checkedId == R.id.rb_category_unanswered) {
            myRewardAskListPresenter.refreshListByAnswered(false);
        }
    }

    private void handleCategoryChecked(RadioGroup group, int checkedId) {
        // The tag is set by initCategoryView, so a button it has not tagged yields null and the
        // check is ignored.
        Category category = (Category) group.findViewById(checkedId).getTag();
        if (category != null) {
            // The subcategory adapter is built on the first category check and only has its list
            // swapped afterwards.
            if (childCategoryAdapter == null) {
                childCategoryAdapter = new ChildCategoryAdapter(category.subCategories);
                rv_child_category.setAdapter(childCategoryAdapter);
            } else {
                childCategoryAdapter.setSubCategorys(category.subCategories);
            }
            // The top-level category's code becomes the checked item, so no subcategory shows as
            // checked unless one shares that code. Binding happens on the next layout pass, after
            // this call has stored the new code.
            myRewardAskListPresenter.setCheckedCategoryItem(category.code, category.name);
        }
    }

    @Override
    public void showOtherErrorIndo(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        // Resets both loading indicators so a failed page load or refresh does not leave a spinner
        // running.
        if (myRewardQuestionAdapterWrapper != null) {
            myRewardQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void initCategoryView(List<Category> categories) {
        List<RadioButton> radioButtons = new ArrayList<RadioButton>();
        // Collects only RadioButton children, skipping any other views in the group, so index i
        // below counts buttons only.
        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            View view = radioGroup.getChildAt(j);
            if (view instanceof RadioButton) {
                radioButtons.add((RadioButton) view);
            }
        }
        // Expects the layout to hold at least as many radio buttons as there are categories; extra
        // buttons are left untouched.
        for (int i = 0; i < categories.size(); i++) {
            RadioButton radioButton = radioButtons.get(i);
            radioButton.setText(categories.get(i).name);
            radioButton.setTag(categories.get(i));
        }
    }

    @Override
    public void refreshMyRewardAskList(List<RewardAskItem> list, boolean answered, boolean isAddRefresh) {
        // Appended pages (isAddRefresh true) come from scroll loading, so only a replacing refresh
        // stops the swipe spinner.
        if (!isAddRefresh && srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
        if (myRewardQuestionAdapter == null) {
            myRewardQuestionAdapter = new MyRewardQuestionAdapter(list, answered);
            myRewardQuestionAdapterWrapper = new LoadMoreWrapper(myRewardQuestionAdapter);
            rv_question_list.setAdapter(myRewardQuestionAdapterWrapper);
        } else {
            // Later deliveries either append to the current list or replace it, and then the
            // footer returns to LOADING_COMPLETE.
            myRewardQuestionAdapter.setRewardAskList(list, answered, isAddRefresh);
            myRewardQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void deleteCancelReward(RewardAskItem rewardAskItem) {
        // The item must still be in the list; the index found here is used both to remove it and
        // to notify the wrapper.
        int index = myRewardQuestionAdapter.list.indexOf(rewardAskItem);
        myRewardQuestionAdapter.list.remove(index);
        myRewardQuestionAdapterWrapper.notifyItemRemoved(index);
        // Counts the rows after the removed one. With 5 rows and index 1 removed, 4 remain and 4 -
        // 1 = 3 rows from index 1 are rebound so their positions are current.
        int itemCount = myRewardQuestionAdapter.getItemCount() - index;
        if (itemCount > 0) {
            myRewardQuestionAdapterWrapper.notifyItemRangeChanged(index, itemCount);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared again by refreshMyRewardAskList or showOtherErrorIndo.
        srl_layout.setRefreshing(true);
        myRewardAskListPresenter.refreshQuestionList();
    }

    /**
     * Shows the subcategories of the checked category as radio buttons. The checked state comes
     * from the code the presenter holds, not from the buttons themselves.
     */
    class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ChildCategoryViewHolder>
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private List<SubCategory> subCategories;

        public ChildCategoryAdapter(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
        }

        @Override
        public ChildCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyRewardAskListActivity.this)
                    .inflate(R.layout.item_child_category_layout, parent, false);
            return new ChildCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChildCategoryViewHolder holder, int position) {
            SubCategory subCategory = subCategories.get(position);
            holder.radioButton.setTag(subCategory);
            holder.radioButton.setText(subCategory.name);
            // When the presenter holds no code, the button's checked state is left as it was.
            String checkedCategoryItem = myRewardAskListPresenter.getCheckedCategoryItem();
            if (checkedCategoryItem != null) {
                if (!TextUtils.equals(subCategory.code, checkedCategoryItem)) {
                    holder.radioButton.setChecked(false);
                }else {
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
            // Clicking the already-checked subcategory does nothing. Otherwise its code is stored
            // and every row is rebound, so only the matching button shows as checked.
            if (!TextUtils.equals(subCategory.code, myRewardAskListPresenter.getCheckedCategoryItem())) {
                myRewardAskListPresenter.setCheckedCategoryItem(subCategory.code, subCategory.name);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        /**
         * Replaces the list reference and rebinds all rows against the presenter's current code.
         */
        public void setSubCategorys(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
            notifyDataSetChanged();
        }

        class ChildCategoryViewHolder extends RecyclerView.ViewHolder {

            public RadioButton radioButton;

            public ChildCategoryViewHolder(View itemView) {
                super(itemView);
                // The inflated item layout is itself the RadioButton, and each holder registers
                // the adapter as its click and check listener once, when created.
                radioButton = (RadioButton) itemView;
                radioButton.setOnClickListener(ChildCategoryAdapter.this);
                radioButton.setOnCheckedChangeListener(ChildCategoryAdapter.this);
            }
        }
    }

    /**
     * Renders one reward question per row. The answered flag switches each row between
     * answer/learner counts and a cancel button.
     */
    class MyRewardQuestionAdapter extends RecyclerView.Adapter<MyRewardQuestionAdapter.RewardQuestionViewHolder>
            implements View.OnClickListener {

        /**
         * Either the list first passed in or a later replacement; in append mode pages are added
         * to this same list object, and deleteCancelReward removes from it directly.
         */
        private List<RewardAskItem> list;
        private boolean answered = true;

        public MyRewardQuestionAdapter(List<RewardAskItem> list, boolean answered) {
            this.list = list;
            this.answered = answered;
        }

        @Override
        public RewardQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyRewardAskListActivity.this).inflate(R.layout.item_my_reward_question_layout, parent, false);
            return new RewardQuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RewardQuestionViewHolder holder, int position) {
            RewardAskItem rewardAskItem = list.get(position);
            // Each clickable view carries the row's item as its tag, so the shared onClick can
            // tell which question was tapped.
            holder.userinfo_container.setTag(rewardAskItem);
            //头像以及nick
            GlideApp.with(MyRewardAskListActivity.this)
                    .load(UserInfoManager.getsInstance().getAvatarUri())
                    .headOption()
                    .circleCrop()
                    .into(holder.iv_head_pic);
            // Avatar and nickname come from UserInfoManager rather than the item, so every row
            // shows the same ones.
            holder.tv_nick_name.setText(UserInfoManager.getsInstance().getNickname());

            holder.tv_time.setText(rewardAskItem.time);
            // An empty or null type clears the label, so a recycled view does not keep the
            // previous row's text.
            if (!TextUtils.isEmpty(rewardAskItem.type)) {
                // Keeps all but the last two characters as the top part. The bottom part is
                // a newline followed by the last two characters, so "ABCD"
                // is shown as "AB\nCD". A type of two characters or fewer stays on one line.
                String stringTop = rewardAskItem.type.substring(0, Math.max(0, rewardAskItem.type.length() - 2));
                String stringBottom = stringTop.isEmpty() ? rewardAskItem.type : "\n" + rewardAskItem.type.substring(stringTop.length());
                holder.tv_category_icon.setText(stringTop+stringBottom);
            } else {
                holder.tv_category_icon.setText("");
            }
            holder.tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(rewardAskItem.typeCode, true));
            holder.tv_content.setText(rewardAskItem.content);
            holder.tv_content.setTag(rewardAskItem);
            holder.tv_remaining_time.setText("剩余时间：" + rewardAskItem.remainingTime);
            holder.tv_amount.setText("悬赏金额" + rewardAskItem.amount);
            // The learner-count view is tagged only in answered mode. In unanswered mode its
            // container is hidden, so only the cancel button is clickable.
            if (answered) {
                holder.ll_answer_learn_info_container.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_answer_number.setText("抢答专家： " + rewardAskItem.answerNumber + "位");
                holder.tv_learn_number.setText("学习用户： " + rewardAskItem.learnNumber + "位");
                holder.tv_learn_number.setTag(rewardAskItem);
            } else {
                holder.ll_answer_learn_info_container.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_cancel.setTag(rewardAskItem);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onClick(View v) {
            // The tag was set in onBindViewHolder, and the view id picks the action.
            RewardAskItem rewardAskItem = (RewardAskItem) v.getTag();
            switch (v.getId()) {
                case R.id.tv_cancel:
                    String msg = "请问确定要撤销悬赏吗，撤销后悬赏金额将会返还至您的钱包中！";
                    // cancelReward is called only on confirm; dismissing the dialog does nothing.
                    ConfirmDialog confirmDialog = new ConfirmDialog(MyRewardAskListActivity.this, msg,
                            new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    myRewardAskListPresenter.cancelReward(rewardAskItem);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    confirmDialog.show();
                    break;
                case R.id.tv_content:
                    RewardAskDetailActivity.startActivity(MyRewardAskListActivity.this, rewardAskItem.rewardAskId);
                    break;
                case R.id.tv_learn_number:
                    LearnUsersActivity.startActivity(MyRewardAskListActivity.this, rewardAskItem.rewardAskId);
                    break;
                case R.id.userinfo_container:
                    long userId = UserInfoManager.getsInstance().getMyHeadInfo().userId;
                    // A status of exactly 1 opens the expert page; any other value opens the
                    // ordinary user page, both for the current user's id.
                    if (UserInfoManager.getsInstance().expertCheckStatus() == 1) {
                        //认证专家
                        ExpertHomePageActivity.startActivity(MyRewardAskListActivity.this, userId);
                    } else {
                        UserHomePageActivity.startActivity(MyRewardAskListActivity.this, userId);
                    }
                    break;
            }
        }

        /**
         * Append mode adds the new page to the current list; otherwise the list reference is
         * replaced. The flag is updated in both cases, so rebinds use the latest mode.
         */
        public void setRewardAskList(List<RewardAskItem> list, boolean answered, boolean isAddRefresh) {
            this.answered = answered;
            if (isAddRefresh) {
                this.list.addAll(list);
            } else {
                this.list = list;
            }

        }

        class RewardQuestionViewHolder extends RecyclerView.ViewHolder {

            public View userinfo_container;
            public ImageView iv_head_pic;
            public TextView tv_nick_name;
            public TextView tv_certified_names;
            public TextView tv_time;
            public TextView tv_category_icon;
            public TextView tv_content;
            public TextView tv_remaining_time;
            public TextView tv_answer_number;
            public TextView tv_amount;
            public TextView tv_learn_number;
            public LinearLayout ll_answer_learn_info_container;
            public TextView tv_cancel;

            public RewardQuestionViewHolder(View itemView) {
                super(itemView);
                userinfo_container = itemView.findViewById(R.id.userinfo_container);
                userinfo_container.setOnClickListener(MyRewardQuestionAdapter.this);

                iv_head_pic = (ImageView) itemView.findViewById(R.id.iv_head_pic);
                tv_nick_name = (TextView) itemView.findViewById(R.id.tv_nick_name);
                tv_certified_names = (TextView) itemView.findViewById(R.id.tv_certified_names);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_category_icon = (TextView) itemView.findViewById(R.id.tv_category_icon);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_content.setOnClickListener(MyRewardQuestionAdapter.this);
                tv_remaining_time = (TextView) itemView.findViewById(R.id.tv_remaining_time);
                tv_answer_number = (TextView) itemView.findViewById(R.id.tv_answer_number);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
                tv_learn_number = (TextView) itemView.findViewById(R.id.tv_learn_number);
                tv_learn_number.setOnClickListener(MyRewardQuestionAdapter.this);
                ll_answer_learn_info_container = (LinearLayout) itemView.findViewById(R.id.ll_answer_learn_info_container);
                tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(MyRewardQuestionAdapter.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter the view is going away.
        myRewardAskListPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the presenter unchanged.
        myRewardAskListPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPresenter(MyRewardAskListContract.Presenter presenter) {
        // The only place the shared presenter field is assigned.
        this.myRewardAskListPresenter = presenter;
    }
}
