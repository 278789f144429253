/*
 * Search version of the reward question list: same rows and clicks, but a search layout and HTML
 * content.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.widgets.HtmlTextView;

import java.util.List;

/**
 * 搜索 悬赏问题列表
 */

public class SearchRewardQuestionAdapter extends RewardQuestionAdapter {
    public SearchRewardQuestionAdapter(Context context, List<RewardAskItem> list) {
        super(context,list);
    }

    @Override
    public RewardQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout needs every id the RewardQuestionViewHolder constructor looks up. A missing
        // userinfo_container or tv_content fails at creation, when its click listener is set.
        View view = LayoutInflater.from(context).inflate(R.layout.search_item_reward_layout, parent, false);
        return new RewardQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardQuestionViewHolder holder, int position) {
        // The parent binds the whole row first, then tv_content is overwritten with HTML.
        super.onBindViewHolder(holder, position);
        RewardAskItem rewardAskItem =list.get(position);
        ((HtmlTextView)holder.tv_content).setHtmlText(rewardAskItem.content);
    }
}
