/*
 * Shows case analyses in a RecyclerView, one inflated row per CaseAnalyse with the author's
 * avatar, nickname, optional honor and sale figures. onBindViewHolder stores the bound CaseAnalyse
 * on the avatar view under R.id.glide_image_tag, and onClick reads it back to open that author's
 * home page. A click therefore relies on the row having been bound first. The adapter itself is
 * the click listener for every holder; the holder constructor wires it once. setAnalyses appends
 * to or replaces the held list and leaves the RecyclerView refresh to the caller.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.CaseAnalyse;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;

import java.util.List;

public class CaseAnalyseListAdapter extends RecyclerView.Adapter<CaseAnalyseListAdapter.AnalyseListViewHolder>
        implements View.OnClickListener{

    private Context context;
    /**
     * The constructor stores this reference without copying, so appending in setAnalyses also
     * changes the list the caller passed in.
     */
    private List<CaseAnalyse> analyses;

    public CaseAnalyseListAdapter(Context context, List<CaseAnalyse> analyses) {
        this.context = context;
        this.analyses = analyses;
    }
    @Override
    public AnalyseListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_case_analyse_layout,viewGroup,false);
        AnalyseListViewHolder holder = new AnalyseListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AnalyseListViewHolder holder, int position) {
        CaseAnalyse caseAnalyse = analyses.get(position);
        // The avatar field goes through DianWenConstants.createOssFileUrl with the fixed
        // "dwsoft-userinfo" argument to build the URI that Glide loads.
        String imageUri = DianWenConstants.createOssFileUrl("dwsoft-userinfo",caseAnalyse.avatar);
        GlideApp.with(context).load(imageUri).roundedCornerOptions().into(holder.iv_user_portrait);
        // The tag is set on every bind because holders are recycled. Without it, a tap on a reused
        // row would open the author of the item that holder showed earlier.
        holder.iv_user_portrait.setTag(R.id.glide_image_tag,caseAnalyse);
        holder.tv_user_nick_name.setText(caseAnalyse.nickname);
        // The honor shows only when it is neither null nor empty. GONE frees its space, so the
        // rest of the row closes up.
        if(caseAnalyse.honor!=null&&!caseAnalyse.honor.equals("")){
            holder.tv_honor.setText(caseAnalyse.honor);
            holder.tv_honor.setVisibility(View.VISIBLE);
        }else{
            holder.tv_honor.setVisibility(View.GONE);
        }
        holder.tv_putaway_time.setText("上架时间："+caseAnalyse.putawayTime);
        holder.tv_certified_names.setText(caseAnalyse.certifiedNames);
        holder.tv_price.setText("售价: ¥"+ caseAnalyse.price);
        holder.tv_words.setText("详解字数："+caseAnalyse.words+" 字");
        holder.tv_sales_volume.setText("销量："+caseAnalyse.salesVolume);
        holder.tv_praise_number.setText("好评："+caseAnalyse.praiseNumber);
        holder.tv_content_intro.setText(caseAnalyse.intro);
    }

    @Override
    public int getItemCount() {
        return analyses.size();
    }

    @Override
    public void onClick(View view) {
        // Only the avatar id leads anywhere; any other id that reaches here falls to the default
        // branch.
        switch (view.getId()){
            case R.id.iv_user_portrait:
                // The cast relies on onBindViewHolder having stored a CaseAnalyse under this same
                // tag key.
                CaseAnalyse caseAnalyse = (CaseAnalyse) view.getTag(R.id.glide_image_tag);
                ExpertHomePageActivity.startActivity(context,caseAnalyse.userId);
                break;
            default:
                break;
        }
    }
    class AnalyseListViewHolder extends RecyclerView.ViewHolder{

        public ImageView iv_user_portrait;
        public TextView tv_user_nick_name;
        public TextView tv_honor;
        public TextView tv_putaway_time;
        public TextView tv_certified_names;
        public TextView tv_price;
        public TextView tv_words;
        public TextView tv_sales_volume;
        public TextView tv_praise_number;
        public TextView tv_content_intro;
        public TextView tv_probation_read;
        public TextView tv_buy;

        /**
         * Each child is looked up once per holder, so binding does no view-tree searches. The
         * adapter becomes the listener for the portrait, tv_probation_read and tv_buy views.
         */
        public AnalyseListViewHolder(View itemView) {
            super(itemView);
            iv_user_portrait = itemView.findViewById(R.id.iv_user_portrait);
            iv_user_portrait.setOnClickListener(CaseAnalyseListAdapter.this);
            tv_user_nick_name = itemView.findViewById(R.id.tv_user_nick_name);
            tv_honor = itemView.findViewById(R.id.tv_honor);
            tv_putaway_time = itemView.findViewById(R.id.tv_putaway_time);
            tv_certified_names = itemView.findViewById(R.id.tv_certified_names);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_words = itemView.findViewById(R.id.tv_words);
            tv_sales_volume = itemView.findViewById(R.id.tv_sales_volume);
            tv_praise_number = itemView.findViewById(R.id.tv_praise_number);
            tv_content_intro = itemView.findViewById(R.id.tv_content_intro);
            tv_probation_read = itemView.findViewById(R.id.tv_probation_read);
            tv_probation_read.setOnClickListener(CaseAnalyseListAdapter.this);
            tv_buy = itemView.findViewById(R.id.tv_buy);
            tv_buy.setOnClickListener(CaseAnalyseListAdapter.this);
        }
    }

    /**
     * true appends caseAnalyses to the current list, as when the next page arrives; false keeps
     * caseAnalyses itself as the new list. Neither path calls notifyDataSetChanged, so the caller
     * must do so afterwards or the RecyclerView keeps showing stale rows. A null caseAnalyses
     * makes addAll throw NullPointerException.
     */
    public void setAnalyses(List<CaseAnalyse> caseAnalyses,boolean isAddRefresh) {
        if(isAddRefresh){
            this.analyses.addAll(caseAnalyses);
        }else{
            this.analyses = caseAnalyses;
        }
    }
}
