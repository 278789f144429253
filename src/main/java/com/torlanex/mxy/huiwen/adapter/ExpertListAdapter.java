/*
 * Shows experts in a RecyclerView, one inflated row per ExpertItem with avatar, nickname, optional
 * honor, qualifications, intro and three counters. Each bind tags the row view with its
 * ExpertItem, and a tap anywhere on the row makes onClick open the home page for that item's
 * expertId. The data changes through two setExpertlist overloads. The one-argument form replaces
 * the list and refreshes. The two-argument form appends or replaces and leaves the refresh to the
 * caller.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;

import java.util.List;

public class ExpertListAdapter extends RecyclerView.Adapter<ExpertListAdapter.ExpertListViewHolder>
    implements View.OnClickListener{
    protected Context context;
    protected List<ExpertItem> expertItemList;

    public ExpertListAdapter(Context context, List<ExpertItem> expertItemList) {
        this.context = context;
        this.expertItemList = expertItemList;
    }
    @Override
    public ExpertListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_specialist_layout,viewGroup,false);
        ExpertListViewHolder holder = new ExpertListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ExpertListViewHolder holder, int position) {
        ExpertItem expertItem = expertItemList.get(position);
        // The row view carries both the tag and the click listener, so onClick finds the item
        // there. The tag is reset on every bind because holders are recycled.
        holder.itemView.setTag(expertItem);

        //加载头像
        GlideApp.with(context).load(expertItem.getAvatarPath()).centerCrop().roundedCornerOptions()
        .into(holder.iv_specialist_portrait);
        //用户昵称
        holder.tv_user_nick_name.setText(expertItem.nickname);
        if(expertItem.honor !=null&&!expertItem.honor.equals("")){
            holder.tv_honor.setText(expertItem.honor);
            holder.tv_honor.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE, unlike GONE, keeps the honor view's space, so rows line up the same
            // whether or not an honor is present.
            holder.tv_honor.setVisibility(View.INVISIBLE);
        }
        holder.tv_certified_names.setText(expertItem.certifiedNames);
        holder.tv_specialist_info.setText(expertItem.intro);
        // Counts get a unit suffix: 12 answers give "12次", and the case analysis count uses "本".
        holder.tv_vie_answer_number.setText(expertItem.vieAnswerNumber+"次");
        holder.tv_accept_consult_number.setText(expertItem.acceptConsultNumber+"次");
        holder.tv_case_analysis_number.setText(expertItem.caseAnalysisNumber+"本");
    }

    @Override
    public int getItemCount() {
        return expertItemList.size();
    }

    @Override
    public void onClick(View view) {
        // Only the row view registers this listener in the shown code, and onBindViewHolder always
        // tags it, so the cast gets a bound ExpertItem.
        ExpertItem expertItem = (ExpertItem) view.getTag();
        ExpertHomePageActivity.startActivity(context,expertItem.expertId);

    }
    class ExpertListViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_specialist_portrait;
        public TextView tv_user_nick_name;
        public TextView tv_honor;
        public TextView tv_certified_names;
        public TextView tv_specialist_info;
        public TextView tv_vie_answer_number;
        public TextView tv_accept_consult_number;
        public TextView tv_case_analysis_number;

        public ExpertListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(ExpertListAdapter.this);
            iv_specialist_portrait = itemView.findViewById(R.id.iv_specialist_portrait);
            tv_user_nick_name = itemView.findViewById(R.id.tv_user_nick_name);
            tv_honor = itemView.findViewById(R.id.tv_honor);
            tv_certified_names = itemView.findViewById(R.id.tv_certified_names);
            tv_specialist_info = itemView.findViewById(R.id.tv_specialist_info);
            tv_vie_answer_number = itemView.findViewById(R.id.tv_vie_answer_number);
            tv_accept_consult_number = itemView.findViewById(R.id.tv_accept_consult_number);
            tv_case_analysis_number = itemView.findViewById(R.id.tv_case_analysis_number);
        }
    }
    /**
     * Replaces the list and calls notifyDataSetChanged, so the RecyclerView redraws at once.
     */
    public void setExpertlist(List<ExpertItem> expertItemList) {
        this.expertItemList = expertItemList;
        notifyDataSetChanged();
    }
    /**
     * true appends to the held list, which also changes the caller's list; false swaps in the
     * passed list. Neither path notifies, so the caller must call notifyDataSetChanged.
     */
    public void setExpertlist(List<ExpertItem> expertItemList,boolean isAddRefresh) {
        if(isAddRefresh){
            this.expertItemList.addAll(expertItemList);
        }else{
            this.expertItemList = expertItemList;
        }
    }
}
