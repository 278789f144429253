/*
 * Shows a list of free-ask items with edit and delete actions, filtered by a top-level category
 * RadioGroup and a grid of sub-category buttons, and drives it through a presenter that talks back
 * through the MyFreeQuestionContract.View methods. The presenter fills the category buttons
 * through initCategoryView and delivers pages through refreshFreeAskList, as a replacement after a
 * pull-to-refresh or as an append after the endless-scroll listener asks for more. It also reports
 * deletions through deleteFreeAskList and failures through showOtherErrorIndo. The checked
 * category code is kept only in the presenter, and the sub-category adapter reads it back on every
 * bind to decide which button looks checked. The question list is wrapped in a LoadMoreWrapper
 * whose footer state is set to LOADING before a more-request and back to LOADING_COMPLETE on
 * success or error.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.contract.MyFreeQuestionContract;
import com.torlanex.mxy.huiwen.presenter.MyFreeQuestionPresenter;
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
 * 我的免费问
 */
public class MyFreeQuestionActivity extends BaseActivity implements MyFreeQuestionContract.View, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned only through setPresenter; every call made on it below relies on that callback
     * having run first.
     */
    private MyFreeQuestionContract.Presenter myFreeQuestionPresenter;
    private RadioGroup radioGroup;
    private RecyclerView rv_child_category;
    private RecyclerView rv_question_list;
    /**
     * Created lazily on the first checked category that carries a tag, then reused with swapped
     * data.
     */
    private ChildCategoryAdapter childCategoryAdapter;
    private MyFreeAskListAdapter freeQuestionAdapter;
    /**
     * Wraps freeQuestionAdapter and owns the load-more footer; all change notifications for the
     * question list go through it rather than the inner adapter.
     */
    private LoadMoreWrapper freeQuestionAdapterWrapper;
    private SwipeRefreshLayout srl_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_free_question);
        // Views are set up before the presenter is created so that any callback it makes into this
        // view finds radioGroup, the lists and srl_layout already assigned.
        initView();
        initToolbar();
        // The new instance is not stored here; the field is filled only by the setPresenter
        // callback.
        new MyFreeQuestionPresenter(this);
    }

    private void initView() {
        findViewById(R.id.tv_search).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_category);
        radioGroup.setOnCheckedChangeListener(this);
        rv_child_category = (RecyclerView) findViewById(R.id.rv_child_category);
        rv_child_category.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        rv_child_category.addItemDecoration(new GridDivider(0, 0, Utils.dp2px(this, 9), Utils.dp2px(this, 10)));
        rv_question_list = (RecyclerView) findViewById(R.id.rv_question_list);
        rv_question_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_question_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));
        // When the list scrolls near its end the footer is shown as loading, and the presenter's
        // answer comes back through refreshFreeAskList in append mode or through
        // showOtherErrorIndo, both of which set the footer to LOADING_COMPLETE.
        rv_question_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                freeQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
                myFreeQuestionPresenter.getMoreQuestionList();
            }
        });
        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, so pull-to-refresh is
                // allowed only then; at any negative offset the bar is partly collapsed and a
                // downward drag is left to expand it instead.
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
        ((TextView) findViewById(R.id.tv_title)).setText("我的免费问");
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
                myFreeQuestionPresenter.askQuestion(this);
                break;
            case R.id.tv_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each category RadioButton carries its Category as a tag, set in initCategoryView;
        // buttons left without a tag are ignored.
        Category category = (Category) group.findViewById(checkedId).getTag();
        if (category != null) {
            if (childCategoryAdapter == null) {
                childCategoryAdapter = new ChildCategoryAdapter(category.subCategories);
                rv_child_category.setAdapter(childCategoryAdapter);
            } else {
                childCategoryAdapter.setSubCategorys(category.subCategories);
            }
            // The top-level choice becomes the presenter's checked item, so the sub-category grid
            // shows none of its buttons checked until one is tapped.
            myFreeQuestionPresenter.setCheckedCategoryItem(category.code, category.name);
        }
    }

    @Override
    public void showOtherErrorIndo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Both the load-more footer and the refresh spinner are reset so that neither stays in its
        // busy state after a failed request.
        if (freeQuestionAdapterWrapper != null) {
            freeQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void initCategoryView(List<Category> categories) {
        List<RadioButton> radioButtons = new ArrayList<>();
        // Collects only RadioButton children, so other views placed inside the group are skipped
        // when matching buttons to categories.
        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            View view = radioGroup.getChildAt(j);
            if (view instanceof RadioButton) {
                radioButtons.add((RadioButton) view);
            }
        }

        // Category i goes to the i-th RadioButton; categories must not outnumber the buttons,
        // since radioButtons.get(i) throws once i passes the last one.
        for (int i = 0; i < categories.size(); i++) {
            RadioButton radioButton = radioButtons.get(i);
            radioButton.setText(categories.get(i).name);
            radioButton.setTag(categories.get(i));
        }
    }

    @Override
    public void refreshFreeAskList(List<FreeAskItem> list, boolean isAddRefresh) {
        // isAddRefresh false means the list is being replaced, as after a pull-to-refresh, so the
        // spinner is stopped; an append leaves it alone.
        if (!isAddRefresh) {
            srl_layout.setRefreshing(false);
        }
        // The first delivery builds the adapter and its wrapper whatever the flag, so that first
        // list is shown as is.
        if (freeQuestionAdapter == null) {
            freeQuestionAdapter = new MyFreeAskListAdapter(this, list);
            freeQuestionAdapterWrapper = new LoadMoreWrapper(freeQuestionAdapter);
            rv_question_list.setAdapter(freeQuestionAdapterWrapper);
        } else {
            // On append the new items are added to the current list;
            // setLoadState(LoadMoreWrapper.LOADING_COMPLETE) then refreshes the footer. On replace
            // the whole wrapper is refreshed so the footer is recounted.
            freeQuestionAdapter.setFreeAskList(list, isAddRefresh);
            if (isAddRefresh) {
                freeQuestionAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            } else {
                freeQuestionAdapterWrapper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void deleteFreeAskList(FreeAskItem freeAskItem) {
        // Removes the item from the adapter's live list and notifies the removal, then rebinds
        // every row after it. For example, with 5 items and the item at index 1 removed,
        // getItemCount is 4 and rows 1 to 3 are rebound.
        int index = freeQuestionAdapter.getFreeAskList().indexOf(freeAskItem);
        freeQuestionAdapter.getFreeAskList().remove(index);
        freeQuestionAdapterWrapper.notifyItemRemoved(index);
        int itemCount = freeQuestionAdapter.getItemCount() - index;
        if (itemCount > 0) {
            freeQuestionAdapterWrapper.notifyItemRangeChanged(index, itemCount);
        }
    }

    @Override
    public void onRefresh() {
        myFreeQuestionPresenter.refreshQuestionList();
    }

    @Override
    public void setSwipeRefresh() {
        srl_layout.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // onRefresh is called directly to start the same load a user pull would.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myFreeQuestionPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit screen is started for a result from the list's edit button, so its outcome
        // reaches the presenter through this forward.
        myFreeQuestionPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPresenter(MyFreeQuestionContract.Presenter presenter) {
        myFreeQuestionPresenter = presenter;
    }

    /**
     * Shows the sub-categories of the checked top-level category as RadioButtons in a 4-column
     * grid. Buttons in a RecyclerView are not in one RadioGroup, so which one looks checked is
     * worked out again from the presenter's checked item on every bind.
     */
    class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ChildCategoryViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private List<SubCategory> subCategories;

        public ChildCategoryAdapter(List<SubCategory> subCategories) {
            this.subCategories = subCategories;
        }

        @Override
        public ChildCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyFreeQuestionActivity.this).inflate(R.layout.item_child_category_layout, parent, false);
            return new ChildCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChildCategoryViewHolder holder, int position) {
            SubCategory subCategory = subCategories.get(position);
            holder.radioButton.setTag(subCategory);
            holder.radioButton.setText(subCategory.name);
            String checkedCategoryItem = myFreeQuestionPresenter.getCheckedCategoryItem();
            // With no checked item in the presenter the button's checked state is left as the
            // recycled view had it.
            if (checkedCategoryItem != null) {
                if (subCategory.code != checkedCategoryItem) {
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
            // The tapped button's tag is the SubCategory set during binding.
            SubCategory subCategory = (SubCategory) v.getTag();
            if (subCategory.code != myFreeQuestionPresenter.getCheckedCategoryItem()) {
                // Stores the tapped sub-category as the checked item, then rebinds every row so
                // the previously checked button is cleared and only the new one shows checked.
                myFreeQuestionPresenter.setCheckedCategoryItem(subCategory.code, subCategory.name);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        public void setSubCategorys(List<SubCategory> subCategories) {
            // The list reference is replaced rather than copied, so later changes to the
            // Category's list show up here too.
            this.subCategories = subCategories;
            notifyDataSetChanged();
        }

        class ChildCategoryViewHolder extends RecyclerView.ViewHolder {
            public RadioButton radioButton;

            public ChildCategoryViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton) itemView;
                radioButton.setOnClickListener(ChildCategoryAdapter.this);
                radioButton.setOnCheckedChangeListener(ChildCategoryAdapter.this);
            }
        }
    }

    /**
     * Shows each free-ask item with avatar, author, time, category badge, text, counts and edit
     * and delete buttons. One click listener serves all rows and tells the actions apart by view
     * id, reading the item from the tag set during binding.
     */
    class MyFreeAskListAdapter extends RecyclerView.Adapter<MyFreeAskListAdapter.FreeQuestionViewHolder> implements View.OnClickListener {
        private Context context;
        private List<FreeAskItem> list;

        public MyFreeAskListAdapter(Context context, List<FreeAskItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public FreeQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_free_ask_layout, parent, false);
            return new FreeQuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FreeQuestionViewHolder holder, int position) {
            FreeAskItem freeAskItem = list.get(position);
            // The row and both buttons are tagged with the bound item, so onClick can tell which
            // question was tapped without a position lookup.
            holder.ll_item_my_free_ask.setTag(freeAskItem);
            String uri = freeAskItem.getAvatarPath();
            /**
             * head 选项表示图片url解析失败时显示的默认图片。
             * circleCrop 选项保证展示出来的图片为圆形。
             */
            GlideApp.with(context)
                    .load(uri)
                    .headOption()
                    .circleCrop()
                    .into(holder.iv_head_pic);
            holder.tv_nick_name.setText(freeAskItem.nickname);
            holder.tv_certified_names.setText(freeAskItem.certifiedNames);
            holder.tv_time.setText(freeAskItem.time);

            if (!TextUtils.isEmpty(freeAskItem.type)) {
                // Splits the type label before its last two characters, e.g. "ABCD" becomes "AB" +
                // "\nCD", shown as "AB\nCD". A type of two characters or fewer stays on one line.
                String stringTop = freeAskItem.type.substring(0, Math.max(0, freeAskItem.type.length() - 2));
                String stringBottom = stringTop.isEmpty() ? freeAskItem.type : "\n" + freeAskItem.type.substring(stringTop.length());
                holder.tv_category_icon.setText(stringTop + stringBottom);
            } else {
                holder.tv_category_icon.setText("");
            }

            // The badge background is picked from the item's typeCode.
            holder.tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(freeAskItem.typeCode, true));
            holder.tv_content.setText(freeAskItem.content);
            // Concatenation turns the count into a String so setText shows it as text rather than
            // reading it as a resource id.
            holder.tv_read_count.setText(freeAskItem.readNumber + "");
            holder.tv_answer_number.setText(freeAskItem.answerNumber + "");
            holder.tv_delete_question.setTag(freeAskItem);
            holder.tv_edit_question.setTag(freeAskItem);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onClick(View v) {
            FreeAskItem freeAskItem = (FreeAskItem) v.getTag();
            switch (v.getId()) {
                case R.id.ll_item_my_free_ask:
                    FreeAskDetailActivity.startActivity(context, Long.decode(freeAskItem.freeAskId));
                    break;
                case R.id.tv_delete_question:
                    String msg = "请问确定要删除这条免费问吗？";
                    ConfirmDialog confirmDialog = new ConfirmDialog(MyFreeQuestionActivity.this, msg, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Only the request is sent here; the row is removed from the list
                            // later, when the presenter calls deleteFreeAskList.
                            myFreeQuestionPresenter.deleteFreeAsk(freeAskItem);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    confirmDialog.show();
                    break;
                case R.id.tv_edit_question:
                    // Started for a result, which comes back through the activity's
                    // onActivityResult to the presenter.
                    EditFreeAskActivity.startActivityForResult(MyFreeQuestionActivity.this, freeAskItem.freeAskId);
                    break;
                default:
                    break;
            }

        }

        public void setFreeAskList(List<FreeAskItem> list, boolean isAddRefresh) {
            if (isAddRefresh) {
                // Appends into the current list in place, so the first list handed to the
                // constructor must be mutable. No change is notified here; refreshFreeAskList
                // notifies through the wrapper afterwards.
                this.list.addAll(list);
            } else {
                this.list = list;
            }
        }

        public List<FreeAskItem> getFreeAskList() {
            // Returns the live list, which deleteFreeAskList changes directly.
            return list;
        }

        public void setLatestFreeAsks(List<FreeAskItem> latestFreeAsks) {
            // Unlike setFreeAskList, this replaces the data and notifies the inner adapter itself.
            this.list = latestFreeAsks;
            notifyDataSetChanged();
        }

        class FreeQuestionViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_item_my_free_ask;
            public ImageView iv_head_pic;
            public TextView tv_nick_name;
            public TextView tv_certified_names;
            public TextView tv_time;
            public TextView tv_category_icon;
            public TextView tv_content;
            public TextView tv_read_count;
            public TextView tv_answer_number;
            public TextView tv_delete_question;
            public TextView tv_edit_question;

            public FreeQuestionViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(MyFreeAskListAdapter.this);
                iv_head_pic = (ImageView) itemView.findViewById(R.id.iv_head_pic);
                tv_nick_name = (TextView) itemView.findViewById(R.id.tv_nick_name);
                tv_certified_names = (TextView) itemView.findViewById(R.id.tv_certified_names);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_category_icon = (TextView) itemView.findViewById(R.id.tv_category_icon);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_read_count = (TextView) itemView.findViewById(R.id.tv_read_count);
                tv_answer_number = (TextView) itemView.findViewById(R.id.tv_answer_number);
                tv_delete_question = (TextView) itemView.findViewById(R.id.tv_delete_question);
                tv_delete_question.setOnClickListener(MyFreeAskListAdapter.this);
                tv_edit_question = (TextView) itemView.findViewById(R.id.tv_edit_question);
                tv_edit_question.setOnClickListener(MyFreeAskListAdapter.this);
                ll_item_my_free_ask = (LinearLayout) itemView.findViewById(R.id.ll_item_my_free_ask);
                ll_item_my_free_ask.setOnClickListener(MyFreeAskListAdapter.this);
            }
        }
    }
}
