/*
 * The presenter owns the group data and the picked list; this screen only draws and forwards taps.
 * initRvGroup fills a vertical list with one row per group, and each row holds a four-column grid
 * of items. refreshPickedSpeciality replaces the contents of the four-column picked grid. Both
 * grids use ItemAdapter, whose picked flag decides which presenter method a tap calls. Saving is
 * handed to the presenter, which calls showPleaseChoice when nothing is picked.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesGroup;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesItem;
import com.torlanex.mxy.huiwen.contract.SpecialityContract;
import com.torlanex.mxy.huiwen.presenter.SpecialityPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the expert's specialities from the business groups. Tapping an item picks it, tapping a
 * picked one drops it; "保存" returns the picks under "Specialitys" with RESULT_OK.
 */
public class SpecialityActivity extends BaseActivity implements SpecialityContract.View, View.OnClickListener {

    private SpecialityContract.Presenter specialityPresenter;
    private RecyclerView rv_group;
    /**
     * Created empty in onCreate so the grid has an adapter before any data arrives.
     * refreshPickedSpeciality swaps in each new list.
     */
    private ItemAdapter pickedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speciality);
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("擅长领域");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.save_string);
        tv_right.setOnClickListener(this);

        RecyclerView rv_picked = (RecyclerView) findViewById(R.id.rv_picked);
        // Four cells per row. For example, six picked items take two rows, of four and two.
        rv_picked.setLayoutManager(new GridLayoutManager(this, 4));
        pickedAdapter = new ItemAdapter(new ArrayList<ExpertBusinessesItem>(), true);
        rv_picked.setAdapter(pickedAdapter);
        rv_group = (RecyclerView) findViewById(R.id.rv_group);
        rv_group.setLayoutManager(new LinearLayoutManager(this));

        // Created last, once both lists have layout managers and the picked adapter exists, so the
        // presenter's callbacks find everything ready.
        new SpecialityPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_right:
                specialityPresenter.save(this);
                break;
        }
    }

    @Override
    public void setPresenter(SpecialityContract.Presenter presenter) {
        specialityPresenter = presenter;
    }

    @Override
    public void initRvGroup(List<ExpertBusinessesGroup> businessesGroups) {
        // Each call sets a new adapter, replacing any earlier one.
        rv_group.setAdapter(new GroupAdapter(businessesGroups));
    }

    @Override
    public void refreshPickedSpeciality(List<ExpertBusinessesItem> businessesItems) {
        // The adapter keeps the presenter's list object itself, not a copy. notifyDataSetChanged
        // then redraws every cell, so a list that grows from two to three picks shows three cells.
        pickedAdapter.items = businessesItems;
        pickedAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPleaseChoice() {
        Toast.makeText(this, "请选择擅长领域", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        specialityPresenter.detachView();
    }

    /**
     * Items as text cells. A tap picks the item, or drops it in the picked list.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> implements View.OnClickListener {
        private List<ExpertBusinessesItem> items;
        private boolean picked;

        ItemAdapter(List<ExpertBusinessesItem> items, boolean picked) {
            this.items = items;
            this.picked = picked;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One listener, this adapter, serves every cell. The cell's item travels in its tag,
            // so a recycled cell reports the item it shows now.
            TextView textView = (TextView) LayoutInflater.from(SpecialityActivity.this).inflate(R.layout.item_expert_businesses_tv, parent, false);
            textView.setOnClickListener(this);
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            ExpertBusinessesItem item = items.get(position);
            holder.tv_item.setText(item.name);
            // The tag is set on every bind, keeping it in step with the text when a holder is
            // reused.
            holder.tv_item.setTag(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View v) {
            ExpertBusinessesItem item = (ExpertBusinessesItem) v.getTag();
            // picked is true only for the adapter of the top grid.
            if (picked) {
                specialityPresenter.onPickedItemClick(item);
            } else {
                specialityPresenter.onSpecialityItemClick(item);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item;

            ItemViewHolder(View itemView) {
                super(itemView);
                tv_item = (TextView) itemView;
            }
        }
    }

    /**
     * One row per group: its type as a heading above a grid of that group's items.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
        private List<ExpertBusinessesGroup> groups;

        GroupAdapter(List<ExpertBusinessesGroup> groups) {
            this.groups = groups;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(SpecialityActivity.this).inflate(R.layout.item_expert_businesses_layout, parent, false);
            return new GroupViewHolder(v);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            ExpertBusinessesGroup group = groups.get(position);
            holder.tv_type.setText(group.type);
            // A new ItemAdapter is made on every bind, with picked false, so taps in a group go to
            // onSpecialityItemClick. group.expertBusinesses must not be null, since getItemCount
            // calls size() on it.
            holder.rv_expert_businesses_item.setAdapter(new ItemAdapter(group.expertBusinesses, false));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView tv_type;
            RecyclerView rv_expert_businesses_item;

            GroupViewHolder(View itemView) {
                super(itemView);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                rv_expert_businesses_item = (RecyclerView) itemView.findViewById(R.id.rv_expert_businesses_item);
                // The layout manager is set once per holder, while the adapter is replaced on each
                // bind.
                rv_expert_businesses_item.setLayoutManager(new GridLayoutManager(SpecialityActivity.this, 4));
            }
        }
    }
}
