/*
 * Shows the question categories as a vertical list of groups, each holding a four-column grid of
 * subcategories, and opens the matching publish screen when a subcategory is tapped. The caller
 * supplies a question type through one of the two static launchers. initData maps that type to a
 * category type, loads the categories from HomeActivityModel and appends them to the categories
 * list that GroupAdapter already holds. GroupAdapter binds one ItemAdapter per group, and
 * ItemAdapter reads the stored questionType to choose between PublishRewardAskActivity and
 * PublishFreeAskActivity.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;
import com.torlanex.mxy.huiwen.widgets.GridDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提问分类
 */
public class ChoiceCategoryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_expert_businesses_group;
    private GroupAdapter groupAdapter;
    /**
     * Shared by reference with groupAdapter, so adding to this list and calling
     * notifyDataSetChanged is how the loaded categories reach the screen.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Set in initData and read later by ItemAdapter clicks to pick the publish screen.
     */
    private int questionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_category);
        initToolbar();
        // initView must run before initData, because the category callback calls
        // notifyDataSetChanged on groupAdapter, which initView creates.
        initView();

        initData();
    }

    public static void startActivityForResult(Activity activity, @NonNull int questionType, int requestCode) {
        Intent intent = new Intent(activity, ChoiceCategoryActivity.class);
        intent.putExtra("questionType", questionType);
        // With FLAG_ACTIVITY_NO_HISTORY this screen is not kept on the back stack once the user
        // leaves it, so going back from the publish screen skips the category list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void startActivityForResult(Fragment fragment, @NonNull int questionType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ChoiceCategoryActivity.class);
        intent.putExtra("questionType", questionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取分类
     */
    private void initData() {
        // Requires the "questionType" extra set by one of the static launchers; getExtras returns
        // null for an Intent that carries no extras.
        questionType = getIntent().getExtras().getInt("questionType");

        // 提问类型对应的分类类型
        int type = 0;
        if (questionType == 2) {
            type = 1;
        }
        if (questionType == 1) {
            type = 2;
        }

        HomeActivityModel.getInstent().getCategories(type, new HomeActivityContract.Model.GetCategoryCallBack() {
            @Override
            public void getCompletet(List<Category> list) {
                // Loading can finish after the user has closed the screen, so the list and the
                // toast are left alone once the activity is finishing.
                if (!isFinishing()) {
                    categories.addAll(list);
                    groupAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void getFailed(String msg) {
                if (!isFinishing()) {
                    Toast.makeText(ChoiceCategoryActivity.this, "获取分类失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 界面初始化，找到并绑定控件id
     */
    private void initView() {
        groupAdapter = new GroupAdapter(categories);
        rv_expert_businesses_group = (RecyclerView) findViewById(R.id.rv_expert_businesses_group);
        rv_expert_businesses_group.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_expert_businesses_group.setAdapter(groupAdapter);


    }

    /**
     * 关于ToolBar的初始化
     */
    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("选择提问分类");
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

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> implements View.OnClickListener {
        private List<SubCategory> subCategories;
        /**
         * Name of the group this adapter belongs to, passed to the publish screen along with the
         * tapped subcategory.
         */
        private String parentCategory;


        public ItemAdapter(List<SubCategory> subCategories, String parentCategory) {
            this.subCategories = subCategories;
            this.parentCategory = parentCategory;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = (TextView) LayoutInflater.from(ChoiceCategoryActivity.this).inflate(R.layout.item_expert_businesses_tv, parent, false);

            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            SubCategory subCategory = subCategories.get(position);
            holder.tv_item.setText(subCategory.name);
            // The SubCategory is stored as the view's tag, so onClick can recover the bound item
            // from a recycled view without tracking positions.
            holder.tv_item.setTag(subCategory);

        }

        @Override
        public int getItemCount() {
            return subCategories.size();
        }

        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            SubCategory item = (SubCategory) textView.getTag();
            // Question type 1 opens the reward question form; every other value, including 2,
            // opens the free question form.
            if (questionType == 1) {
                PublishRewardAskActivity.startActivity(ChoiceCategoryActivity.this, parentCategory, item);
            } else {
                PublishFreeAskActivity.startActivity(ChoiceCategoryActivity.this, parentCategory, item);
            }
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_item;

            public ItemViewHolder(View itemView) {
                super(itemView);

                tv_item = (TextView) itemView;
                // The listener is set once per holder; the tag set in onBindViewHolder tells it
                // which subcategory was tapped.
                tv_item.setOnClickListener(ItemAdapter.this);
            }
        }
    }

    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
        private List<Category> list;

        public GroupAdapter(List<Category> list) {
            this.list = list;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(ChoiceCategoryActivity.this).inflate(R.layout.item_expert_businesses_layout, parent, false);
            return new GroupViewHolder(v);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            Category category = list.get(position);

            holder.tv_type.setText(category.name);
            // A new ItemAdapter is created on each bind, so a recycled group row shows the
            // subcategories of its new category together with that category's name.
            holder.rv_expert_businesses_item.setAdapter(new ItemAdapter(category.subCategories, category.name));

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_type;
            public RecyclerView rv_expert_businesses_item;

            public GroupViewHolder(View itemView) {
                super(itemView);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                rv_expert_businesses_item = (RecyclerView) itemView.findViewById(R.id.rv_expert_businesses_item);
                // Four columns per row. The layout manager and divider are added once per holder
                // rather than on each bind, so rebinding does not stack decorations.
                rv_expert_businesses_item.setLayoutManager(new GridLayoutManager(ChoiceCategoryActivity.this, 4, GridLayoutManager.VERTICAL, false));
                rv_expert_businesses_item.addItemDecoration(new GridDivider(1));
            }
        }
    }
}
