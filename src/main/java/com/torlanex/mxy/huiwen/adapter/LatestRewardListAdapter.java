/*
 * Lists the latest reward asks, showing the category icon, reward amount, poster nickname and
 * content for each. The adapter is the one click listener for every row. Binding tags the row and
 * its answer button with the ask id, and onClick reads that tag back to open
 * RewardAskDetailActivity.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.LatestRewardAsk;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;

import java.util.List;

/**
 * 最新悬赏列表
 */
public class LatestRewardListAdapter extends RecyclerView.Adapter<LatestRewardListAdapter.RewardListViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Replaced as a whole by setLatestRewardAsks; never copied here.
     */
    private List<LatestRewardAsk> latestRewardAsks;

    public LatestRewardListAdapter(Context context, List<LatestRewardAsk> latestRewardAsks) {
        this.context = context;
        this.latestRewardAsks = latestRewardAsks;
    }



    @Override
    public RewardListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_xuan_shang_bang_layout, parent, false);
        return new RewardListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardListViewHolder holder, int position) {
        LatestRewardAsk latestRewardAsk = latestRewardAsks.get(position);
        // Both clickable views get the same id. onClick unboxes it with a (long) cast, so the tag
        // has to be a Long for that cast to work.
        holder.rl_item.setTag(latestRewardAsk.rewardAskId);
        holder.tv_to_answer.setTag(latestRewardAsk.rewardAskId);
        holder.iv_category.setImageResource(latestRewardAsk.getTypeIconResId());
        holder.tv_reward_sum.setText("赏金"+latestRewardAsk.amount);
        holder.tv_initiator.setText("悬赏人："+latestRewardAsk.nickname);
        holder.tv_synopsis.setText(latestRewardAsk.content);
    }

    @Override
    public int getItemCount() {
        return latestRewardAsks.size();
    }

    @Override
    public void onClick(View v) {
        // Reading the tag before the switch works because only the two views tagged in
        // onBindViewHolder have this adapter as listener.
        long uid = (long) (v.getTag());
        switch (v.getId()) {
            case R.id.rl_item:
            // Tapping the row or its answer button leads to the same detail screen.
            case R.id.tv_to_answer:
                RewardAskDetailActivity.startActivity(context, uid);
                break;
        }
    }

    /**
     * Swaps in a new list and redraws every row; the old list is no longer read.
     */
    public void setLatestRewardAsks(List<LatestRewardAsk> latestRewardAsks) {
        this.latestRewardAsks = latestRewardAsks;
        notifyDataSetChanged();
    }

    class RewardListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_item;
        public ImageView iv_category;
        public TextView tv_reward_sum;
        public TextView tv_synopsis;
        public TextView tv_initiator;
        public TextView tv_to_answer;

        public RewardListViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            // One adapter instance is the listener for all holders; the view id and tag in onClick
            // tell which row and which view was hit.
            rl_item.setOnClickListener(LatestRewardListAdapter.this);
            iv_category = itemView.findViewById(R.id.iv_category);
            tv_reward_sum = itemView.findViewById(R.id.tv_reward_sum);
            tv_synopsis = itemView.findViewById(R.id.tv_synopsis);
            tv_initiator = itemView.findViewById(R.id.tv_initiator);
            tv_to_answer = itemView.findViewById(R.id.tv_to_answer);
            tv_to_answer.setOnClickListener(LatestRewardListAdapter.this);
        }
    }
}
