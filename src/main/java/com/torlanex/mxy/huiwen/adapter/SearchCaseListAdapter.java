/*
 * Search version of the case list: same data and parent binding, but it inflates a search row
 * layout and rewrites the title as HTML.
 */
package com.torlanex.mxy.huiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.widgets.HtmlTextView;

import java.util.List;

/**
 * 搜索 指导案例列表
 */

public class SearchCaseListAdapter extends CaseListAdapter {

    public SearchCaseListAdapter(Context context, List<CaseListItem> list) {
        super(context, list);
    }

        @Override
    public CaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.search_item_case_list_item_layout, parent, false);
        return new CaseListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CaseListViewHolder holder, int position) {
        // The parent binds first, so the title set below replaces any title it wrote.
        super.onBindViewHolder(holder, position);

        // The cast below needs the search layout's tv_title to be an HtmlTextView.
        CaseListItem caseListItem =list.get(position);
        ((HtmlTextView)holder.tv_title).setHtmlText(caseListItem.title);
    }
}
