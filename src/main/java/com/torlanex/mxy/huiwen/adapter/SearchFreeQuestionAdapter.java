/*
 * Search version of the free question list: it reuses the parent's binding but inflates a search
 * row layout and shows the content as HTML.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.widgets.HtmlTextView;

import java.util.List;

/**
 * 搜索
 */

public class SearchFreeQuestionAdapter extends FreeQuestionAdapter {

    public SearchFreeQuestionAdapter(Context context, List<FreeAskItem> list) {
        super(context,list);
    }

    @Override
    public FreeQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_item_free_ask_layout, parent, false);
        return new FreeQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FreeQuestionViewHolder holder, int position) {
        // Runs the parent's binding first, so the HTML content set below is the last write to
        // tv_content.
        super.onBindViewHolder(holder, position);
        // The next line's cast needs tv_content in the search layout to be an HtmlTextView.
        FreeAskItem freeAskItem =list.get(position);
        ((HtmlTextView)holder.tv_content).setHtmlText(freeAskItem.content);
    }
}
