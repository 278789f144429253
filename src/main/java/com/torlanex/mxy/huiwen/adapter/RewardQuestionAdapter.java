/*
 * Lists reward questions, each row showing the poster's avatar, name, certification and time, a
 * category badge, the content, and the answer, time, amount and learner figures. Binding tags the
 * user block and the content text with the whole RewardAskItem. The adapter, registered as their
 * click listener in the holder, reads that tag to open the ask detail or the poster's home page.
 * Fields are protected so search subclasses can rebind content from the same list.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.UserHomePageActivity;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;

import java.util.List;

/**
 * 悬赏问题列表
 */

public class RewardQuestionAdapter extends RecyclerView.Adapter<RewardQuestionAdapter.RewardQuestionViewHolder> implements View.OnClickListener {
    protected Context context;
    /**
     * Held by reference; setRewardAskList either appends to it or swaps it.
     */
    protected List<RewardAskItem> list;

    public RewardQuestionAdapter(Context context, List<RewardAskItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RewardQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_reward_item_layout, parent, false);
        return new RewardQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardQuestionViewHolder holder, int position) {
        RewardAskItem rewardAskItem = list.get(position);
        // onClick casts this tag back to RewardAskItem, so both clickable views need the whole
        // item, not just an id.
        holder.userinfo_container.setTag(rewardAskItem);
        GlideApp.with(context).load(rewardAskItem.getAvatarPath())
                .headOption()
                .circleCrop().into(holder.iv_head_pic);
        holder.tv_nick_name.setText(rewardAskItem.nickname);
        holder.tv_certified_names.setText(rewardAskItem.certifiedNames);
        holder.tv_time.setText(rewardAskItem.time);

        if (!TextUtils.isEmpty(rewardAskItem.type)) {
            // Splits the type over two lines, with the last two characters on the second line. A
            // four-character type "ABCD" becomes "AB", a line break, then "CD". A type of two
            // characters or fewer stays on one line.
            String stringTop = rewardAskItem.type.substring(0, Math.max(0, rewardAskItem.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? rewardAskItem.type : "\n" + rewardAskItem.type.substring(stringTop.length());
            holder.tv_category_icon.setText(stringTop + stringBottom);
        } else {
            holder.tv_category_icon.setText("");
        }
        // The badge background is picked from typeCode even when type is empty and the text is
        // cleared.
        holder.tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(rewardAskItem.typeCode, true));

        holder.tv_content.setText(rewardAskItem.content);

        holder.tv_content.setTag(rewardAskItem);

        // Counts and amounts are concatenated as they are; no formatting is applied here.
        holder.tv_answer_number.setText("抢答人数: " + rewardAskItem.answerNumber + "人已抢答");
        holder.tv_remaining_time.setText("剩余时间：" + rewardAskItem.remainingTime);
        holder.tv_amount.setText("悬赏金额" + rewardAskItem.amount);
        holder.tv_learn_number.setText(rewardAskItem.learnNumber+"人学习了");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Only userinfo_container and tv_content have this listener, and both carry a
        // RewardAskItem tag, so the cast holds for any click that reaches here.
        RewardAskItem rewardAskItem = (RewardAskItem) v.getTag();
        switch (v.getId()) {
            case R.id.tv_content:
                RewardAskDetailActivity.startActivity(context, rewardAskItem.rewardAskId);
                break;
            case R.id.userinfo_container:
                // A poster with any certified name goes to the expert home page; an empty or null
                // certifiedNames goes to the plain user page.
                if (!TextUtils.isEmpty(rewardAskItem.certifiedNames)) {
                    ExpertHomePageActivity.startActivity(context, rewardAskItem.userId);
                } else {
                    UserHomePageActivity.startActivity(context, rewardAskItem.userId);
                }
                break;
        }
    }

    /**
     * With isAddRefresh true, the new page is appended to the current list, and so to the caller's
     * list if it is still the one given to the constructor. Otherwise the list is replaced.
     * Neither branch notifies the adapter, so the caller has to call notifyDataSetChanged or
     * similar to redraw.
     */
    public void setRewardAskList(List<RewardAskItem> list, boolean isAddRefresh) {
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

        public RewardQuestionViewHolder(View itemView) {
            super(itemView);
            userinfo_container = itemView.findViewById(R.id.userinfo_container);
            // Click listeners are set once here, per created holder, rather than on every bind.
            userinfo_container.setOnClickListener(RewardQuestionAdapter.this);
            iv_head_pic = itemView.findViewById(R.id.iv_head_pic);
            tv_nick_name = itemView.findViewById(R.id.tv_nick_name);
            tv_certified_names = itemView.findViewById(R.id.tv_certified_names);
            tv_time = itemView.findViewById(R.id.tv_time);

            tv_category_icon = itemView.findViewById(R.id.tv_category_icon);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_content.setOnClickListener(RewardQuestionAdapter.this);

            tv_remaining_time = itemView.findViewById(R.id.tv_remaining_time);
            tv_answer_number = itemView.findViewById(R.id.tv_answer_number);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_learn_number = itemView.findViewById(R.id.tv_learn_number);
        }
    }
}
