/*
 * Binds expert rows for today's list on top of ExpertListAdapter, reusing its holder and fields.
 * It chooses a different image source and fills the honor, intro and count fields.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;

import java.util.List;

/**
 * 今日专家， 列表显示
 */

public class TodayExpertListAdapter extends ExpertListAdapter {

    public TodayExpertListAdapter(Context context, List<ExpertItem> expertItemList) {
        super(context, expertItemList);
    }

    @Override
    public void onBindViewHolder(ExpertListViewHolder holder, int position) {
        ExpertItem expertItem = expertItemList.get(position);
        // The row view carries its ExpertItem as a tag.
        holder.itemView.setTag(expertItem);

        // A non-empty picture name is turned into a URL by createOssFileUrl; otherwise the avatar
        // path is used. Both loads use the same crop and rounded-corner options.
        if (!TextUtils.isEmpty(expertItem.picture)) {
            GlideApp.with(context).load(DianWenConstants.createOssFileUrl("dwsoft", expertItem.picture))
                    .imageOption()
                    .centerCrop()
                    .roundedCornerOptions()
                    .into(holder.iv_specialist_portrait);
        }else {
            GlideApp.with(context).load(expertItem.getAvatarPath())
                    .imageOption()
                    .centerCrop()
                    .roundedCornerOptions()
                    .into(holder.iv_specialist_portrait);
        }
        holder.tv_user_nick_name.setText(expertItem.nickname);
        // A null or empty honor hides the text with INVISIBLE, which keeps its space in the row,
        // unlike GONE.
        if (expertItem.honor != null && !expertItem.honor.equals("")){
            holder.tv_honor.setText(expertItem.honor);
            holder.tv_honor.setVisibility(View.VISIBLE);
        }else {
            holder.tv_honor.setVisibility(View.INVISIBLE);
        }
        holder.tv_certified_names.setText(expertItem.certifiedNames);
        holder.tv_specialist_info.setText(expertItem.intro);

        // Counts are shown with a suffix appended as is, with no number formatting.
        holder.tv_vie_answer_number.setText(expertItem.vieAnswerNumber + "次");
        holder.tv_accept_consult_number.setText(expertItem.acceptConsultNumber + "次");
        holder.tv_case_analysis_number.setText(expertItem.caseAnalysisNumber + "本");
    }
}
