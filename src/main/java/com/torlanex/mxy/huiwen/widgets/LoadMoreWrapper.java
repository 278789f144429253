package com.torlanex.mxy.huiwen.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/**
 * Wraps a list adapter and adds one footer row after its items. The footer shows "loading" in
 * state LOADING and nothing in state LOADING_COMPLETE. Rows keep the wrapped adapter's positions,
 * so a caller can notify the wrapper with the same indexes it uses for its own list.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 1: 正在加载更多
     */
    public static final int LOADING = 1;
    /**
     * 2: 加载完成
     */
    public static final int LOADING_COMPLETE = 2;

    /**
     * Chosen far from the small view types the wrapped adapters use.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private RecyclerView.Adapter adapter;
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_load_more_footer, parent, false);
            return new FooterViewHolder(v);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.tv_load_state.setVisibility(loadState == LOADING ? View.VISIBLE : View.GONE);
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer row is always there; it is empty unless a page is loading.
        return adapter.getItemCount() + 1;
    }

    /**
     * @param loadState LOADING (1) or LOADING_COMPLETE (2). The whole list is refreshed, so items
     *                  the wrapped adapter gained or lost show up as well.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_state;

        FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_state = (TextView) itemView.findViewById(R.id.widget_tv_load_state);
        }
    }
}
