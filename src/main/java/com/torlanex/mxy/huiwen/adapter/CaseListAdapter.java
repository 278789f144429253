/*
 * Lists cases in a RecyclerView, one row per CaseListItem with a category badge, title, word
 * count, reading time and creation time. onBindViewHolder tags the title view and the
 * analysis-count view with their CaseListItem. onClick reads that tag back to open either the case
 * reading screen or the expert analysis list for that item. The adapter is the single click
 * listener shared by all holders. setFreeAskList appends to or replaces the held list without
 * refreshing the RecyclerView.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.ui.CaseReadActivity;
import com.torlanex.mxy.huiwen.ui.ExpertCaseAnalysisActivity;

import java.util.List;

public class CaseListAdapter extends RecyclerView.Adapter<CaseListAdapter.CaseListViewHolder>
    implements View.OnClickListener{
    protected Context context;
    /**
     * The constructor stores this reference as given, so appends made here also show up in the
     * caller's list.
     */
    protected List<CaseListItem> list;

    public CaseListAdapter(Context context, List<CaseListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CaseListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_case_list_item_layout,viewGroup,false);
        CaseListViewHolder holder = new CaseListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CaseListViewHolder holder, int position) {
        CaseListItem caseListItem = list.get(position);
        // The type is split so its last two characters go on a second line. Example: "ABCD" gives
        // top "AB" and bottom "\nCD", shown as "AB\nCD". A type of two characters or fewer
        // is shown on one line.
        if(!TextUtils.isEmpty(caseListItem.type)) {
            String stringTop = caseListItem.type.substring(0, Math.max(0, caseListItem.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? caseListItem.type : "\n" + caseListItem.type.substring(stringTop.length());
            holder.tv_category_icon.setText(stringTop + stringBottom);
        } else {
            holder.tv_category_icon.setText("");
        }
        // The badge background is chosen from typeCode and not from the type text, so a row with
        // an empty type still gets a background.
        holder.tv_category_icon.setBackgroundResource(
                DianWenConstants.getQuestionCategoryIcon(caseListItem.typeCode,true));

        holder.tv_title.setText(caseListItem.title);
        // The two tags feed onClick. They are reset on every bind because recycled holders would
        // otherwise keep an earlier item.
        holder.tv_title.setTag(caseListItem);
        holder.tv_analysis_number.setText("查看专家详解版("+caseListItem.analysisNumber+")");
        holder.tv_analysis_number.setTag(caseListItem);
        holder.tv_word_count.setText("字数："+caseListItem.words+"字");
        holder.tv_read_time.setText("预计阅读时间："+caseListItem.readingTime);
        holder.tv_creat_time.setText("发布时间："+caseListItem.createTime);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is read before the switch. Within this class the row view itself never gets a
        // tag, so its clicks give null here, and only the two tagged ids below use the value.
        CaseListItem caseListItem = (CaseListItem)view.getTag();
        switch (view.getId()){
            case R.id.tv_analysis_number:
                ExpertCaseAnalysisActivity.startActivity(context,caseListItem);
                break;
            case R.id.tv_title:
                // caseId becomes a String by concatenation with "", so caseId 42 passes "42".
                CaseReadActivity.startActivity(context,caseListItem.caseId+"",caseListItem.title
                ,caseListItem.words,caseListItem.readingTime);
                break;
            default:
                break;
        }
    }

    class CaseListViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_category_icon;
        public TextView tv_title;
        public TextView tv_analysis_number;
        public TextView tv_word_count;
        public TextView tv_read_time;
        public TextView tv_creat_time;

        public CaseListViewHolder(View itemView) {
            super(itemView);
            // Clicks on the whole row also reach onClick, where they end in the default branch.
            itemView.setOnClickListener(CaseListAdapter.this);
            tv_category_icon = itemView.findViewById(R.id.tv_category_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title.setOnClickListener(CaseListAdapter.this);
            tv_analysis_number = itemView.findViewById(R.id.tv_analysis_number);
            tv_analysis_number.setOnClickListener(CaseListAdapter.this);
            tv_word_count = itemView.findViewById(R.id.tv_word_count);
            tv_read_time = itemView.findViewById(R.id.tv_read_time);
            tv_creat_time = itemView.findViewById(R.id.tv_creat_time);
        }
    }

    /**
     * true appends list to the held list; false keeps the passed list itself. The caller must call
     * notifyDataSetChanged afterwards, and a null list makes addAll throw NullPointerException.
     */
    public void setFreeAskList(List<CaseListItem> list, boolean isAddRefresh) {
        if(isAddRefresh){
            this.list.addAll(list);
        }else{
            this.list = list;
        }
    }
}
