/*
 * Shows free questions in a RecyclerView. Each row has an asker-info block and a content block,
 * and onBindViewHolder tags both with the row's FreeAskItem. onClick reads that tag. The content
 * block opens the question detail using the id decoded from the String freeAskId. The user block
 * opens the expert home page when certifiedNames is non-empty and the user home page otherwise.
 * setFreeAskList appends or replaces without refreshing, while setLatestFreeAsks replaces and
 * refreshes.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.UserHomePageActivity;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;

import java.util.List;

public class FreeQuestionAdapter extends RecyclerView.Adapter<FreeQuestionAdapter.FreeQuestionViewHolder>
    implements View.OnClickListener{
    protected Context context;
    protected List<FreeAskItem> list;

    public FreeQuestionAdapter(Context context, List<FreeAskItem> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public FreeQuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_free_item_layout,viewGroup,false);
        FreeQuestionViewHolder holder = new FreeQuestionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FreeQuestionViewHolder holder, int position) {
        FreeAskItem freeAskItem = list.get(position);
        // Both containers get the same item because onClick takes it from whichever one was
        // tapped. Tags are reset on every bind since holders are recycled.
        holder.ll_user_info_container.setTag(freeAskItem);
        holder.ll_content_container.setTag(freeAskItem);

        String uri = freeAskItem.getAvatarPath();
        // The avatar goes through headOption and is then circle-cropped before it is shown.
        GlideApp.with(context).load(uri).headOption().circleCrop().into(holder.iv_head_pic);
        holder.tv_nick_name.setText(freeAskItem.nickname);
        holder.tv_certified_names.setText(freeAskItem.certifiedNames);

        holder.tv_time.setText(freeAskItem.time);
        // Splits the type so its last two characters sit on a second line. Example: "ABCD" becomes
        // "AB\nCD". A type of two characters or fewer stays on one line.
        if(!TextUtils.isEmpty(freeAskItem.type)) {
            String stringTop = freeAskItem.type.substring(0, Math.max(0, freeAskItem.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? freeAskItem.type : "\n" + freeAskItem.type.substring(stringTop.length());
            holder.tv_category_icon.setText(stringTop + stringBottom);
        } else {
            holder.tv_category_icon.setText("");
        }
        // The badge background comes from typeCode regardless of the type text, so a row with an
        // empty type still gets one.
        holder.tv_category_icon.setBackgroundResource(
                DianWenConstants.getQuestionCategoryIcon(freeAskItem.typeCode,true));
        holder.tv_content.setText(freeAskItem.content);
        // Appending "" makes the argument a String. If the counts are ints, setText(int) would
        // instead treat them as string resource ids.
        holder.tv_read_count.setText(freeAskItem.readNumber+"");
        holder.tv_answer_number.setText(freeAskItem.answerNumber+"");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class FreeQuestionViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout ll_user_info_container;
        public LinearLayout ll_content_container;
        public ImageView iv_head_pic;
        public TextView tv_nick_name;
        public TextView tv_certified_names;
        public TextView tv_time;
        public TextView tv_category_icon;
        public TextView tv_content;
        public TextView tv_read_count;
        public TextView tv_answer_number;

        public FreeQuestionViewHolder(View itemView) {
            super(itemView);
            ll_user_info_container = itemView.findViewById(R.id.ll_user_info_container);
            ll_user_info_container.setOnClickListener(FreeQuestionAdapter.this);
            ll_content_container = itemView.findViewById(R.id.ll_content_container);
            ll_content_container.setOnClickListener(FreeQuestionAdapter.this);
            iv_head_pic = itemView.findViewById(R.id.iv_head_pic);
            tv_nick_name = itemView.findViewById(R.id.tv_nick_name);
            tv_certified_names = itemView.findViewById(R.id.tv_certified_names);

            tv_time = itemView.findViewById(R.id.tv_time);
            tv_category_icon = itemView.findViewById(R.id.tv_category_icon);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_read_count = itemView.findViewById(R.id.tv_read_count);
            tv_answer_number = itemView.findViewById(R.id.tv_answer_number);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the two containers register this listener, and both carry the item tag from
        // onBindViewHolder.
        FreeAskItem freeAskItem =(FreeAskItem) v.getTag();
        switch (v.getId()){
            case R.id.ll_content_container:
                // Long.decode reads "1024" as 1024. It also accepts 0x or # hex prefixes and reads
                // a leading 0 as octal. A non-numeric id throws NumberFormatException, and a null
                // id throws NullPointerException.
                FreeAskDetailActivity.startActivity(context,Long.decode(freeAskItem.freeAskId));
                break;
            case R.id.ll_user_info_container:
                // A non-empty certifiedNames marks the asker as an expert; null or "" leads to the
                // ordinary user page. Both branches pass the same userId.
                if(!TextUtils.isEmpty(freeAskItem.certifiedNames)) {
                    ExpertHomePageActivity.startActivity(context, freeAskItem.userId);
                }else{
                    UserHomePageActivity.startActivity(context,freeAskItem.userId);
                }
                break;
        }
    }

    /**
     * true appends list to the held list; false keeps the passed list. The caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setFreeAskList(List<FreeAskItem> list,boolean isAddRefresh) {
        if(isAddRefresh){
            this.list.addAll(list);
        }else{
            this.list = list;
        }
    }

    /**
     * Replaces the list and refreshes at once, unlike setFreeAskList.
     */
    public void setLatestFreeAsks(List<FreeAskItem> latestFreeAsks) {
        this.list = latestFreeAsks;
        notifyDataSetChanged();
    }
}
