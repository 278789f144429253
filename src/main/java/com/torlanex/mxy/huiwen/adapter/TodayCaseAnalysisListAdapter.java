/*
 * Lists today's guiding cases. Each row shows the title, a two-line category badge, the word count
 * and reading time, plus a nested vertical list of analyses when the case has any. The title
 * carries its CaseInfo as a tag, and the adapter, set as its click listener in the holder, uses it
 * to open CaseReadActivity. setCaseInfoList swaps the data and redraws.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.CaseInfo;
import com.torlanex.mxy.huiwen.ui.CaseReadActivity;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;

import java.util.List;

/**
 * 今日指导案例列表
 */

public class TodayCaseAnalysisListAdapter extends RecyclerView.Adapter<TodayCaseAnalysisListAdapter.CaseListViewHolder> implements View.OnClickListener {
    private Context context;
    private List<CaseInfo> caseInfoList;

    public TodayCaseAnalysisListAdapter(Context context, List<CaseInfo> caseInfoList) {
        this.context = context;
        this.caseInfoList = caseInfoList;
    }


    @Override
    public CaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_case_layout, parent, false);
        return new CaseListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CaseListViewHolder holder, int position) {
        CaseInfo caseInfo = caseInfoList.get(position);
        holder.tv_title.setText(caseInfo.title);
        // onClick reads this tag to get the case id, title, word count and reading time it passes
        // on.
        holder.tv_title.setTag(caseInfo);

        // Uses the same split as the reward list: the last two characters of the type move to a
        // second line.
        if (!TextUtils.isEmpty(caseInfo.type)) {
            String stringTop = caseInfo.type.substring(0, Math.max(0, caseInfo.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? caseInfo.type : "\n" + caseInfo.type.substring(stringTop.length());
            holder.tv_category_icon.setText(stringTop + stringBottom);
        } else {
            holder.tv_category_icon.setText("");
        }
        // The badge background is chosen from typeCode even when the type text is empty.
        holder.tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(caseInfo.typeCode, true));

        holder.tv_word_count.setText("字数:" + caseInfo.words + "字");
        holder.tv_read_time.setText("预计阅读时间:" + caseInfo.readingTime);
        // A null or empty analyses list hides the nested RecyclerView. Otherwise a new
        // CaseAnalyseListAdapter is made for this row on every bind, replacing the one a recycled
        // holder had.
        if (caseInfo.analyses != null && caseInfo.analyses.size() > 0) {
            holder.rv_analyse_list.setAdapter(new CaseAnalyseListAdapter(context, caseInfo.analyses));
            holder.rv_analyse_list.setVisibility(View.VISIBLE);
        } else {
            holder.rv_analyse_list.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return caseInfoList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // Only tv_title has this listener, and every bind gives it a CaseInfo tag.
                CaseInfo caseInfo = (CaseInfo) (v.getTag());
                // caseId is turned into a String by concatenation with an empty string before it
                // is passed on.
                CaseReadActivity.startActivity(context, caseInfo.caseId+"", caseInfo.title, caseInfo.words, caseInfo.readingTime);
                break;
        }
    }

    /**
     * Swaps the reference and redraws all rows.
     */
    public void setCaseInfoList(List<CaseInfo> caseInfoList) {
        this.caseInfoList = caseInfoList;
        notifyDataSetChanged();
    }

    class CaseListViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_category_icon;
        public TextView tv_word_count;
        public TextView tv_read_time;
        public RecyclerView rv_analyse_list;

        public CaseListViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title.setOnClickListener(TodayCaseAnalysisListAdapter.this);
            tv_category_icon = itemView.findViewById(R.id.tv_category_icon);
            tv_word_count = itemView.findViewById(R.id.tv_word_count);
            tv_read_time = itemView.findViewById(R.id.tv_read_time);
            rv_analyse_list = itemView.findViewById(R.id.rv_analyse_list);
            // The layout manager and divider are set once per created holder, so rebinding a
            // recycled row does not add another decoration.
            rv_analyse_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // The divider is built from 7 dp converted to pixels; the other three values are 0.
            rv_analyse_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(context, 7)));
        }
    }
}
