/*
 * Shows a list of trade records with an all, expense or income filter, pull-to-refresh and paging
 * as the list scrolls to its end. Every user action goes to the presenter, and the presenter
 * answers through refreshTradeRecordList with records or through showOtherError with a message.
 * Both callbacks stop the refresh spinner and return the paging footer to its idle state. The
 * adapter and its load-more wrapper are built lazily when the first list arrives. Later lists
 * either replace the adapter's data or are appended to it.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.TradeRecord;
import com.torlanex.mxy.huiwen.contract.TradeRecordContract;
import com.torlanex.mxy.huiwen.presenter.TradeRecordPresenter;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class TradeRecordActivity extends BaseActivity implements TradeRecordContract.View,RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Filled only by setPresenter. Every listener in this class calls through this field.
     */
    private TradeRecordContract.Presenter tradeRecordPresenter;
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_data_list;
    private TradeRecordAdapter tradeRecordAdapter;
    /**
     * Wraps tradeRecordAdapter to add the paging footer and is the adapter the RecyclerView
     * actually holds. It stays null until the first refreshTradeRecordList call.
     */
    private LoadMoreWrapper loadMoreWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record);
        initToolbar();
        initView();
        // The constructed presenter is not stored here. The field above is set only when
        // setPresenter is called with it.
        new TradeRecordPresenter(this);

    }

    private void initView() {
        RadioGroup rg_category = (RadioGroup) findViewById(R.id.rg_category);
        rg_category.setOnCheckedChangeListener(this);
        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setOnRefreshListener(this);
        srl_layout.setColorSchemeResources(R.color.color_main);
        rv_data_list = (RecyclerView) findViewById(R.id.rv_data_list);
        rv_data_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_data_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // The footer is put into loading state before the request. An appended result then
                // moves it to state LOADING_COMPLETE in refreshTradeRecordList.
                tradeRecordPresenter.getMoreTradeRecords();
            }
        });
    }

    private void initToolbar(){
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("交易记录");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio button maps to one presenter query. Any other checked id is ignored.
        switch (checkedId){
            case R.id.rb_category_all:
                tradeRecordPresenter.getAllTradeRecords();
                break;
            case R.id.rb_category_expend:
                tradeRecordPresenter.getExpendTradeRecords();
                break;
            case R.id.rb_category_income:
                tradeRecordPresenter.getIncomeTradeRecords();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner started by the pull is turned off again in refreshTradeRecordList or
        // showOtherError.
        tradeRecordPresenter.refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                break;
        }
    }


    @Override
    public void setPresenter(TradeRecordContract.Presenter presenter) {
        this.tradeRecordPresenter = presenter;
    }

    @Override
    public void showOtherError(String message) {
        Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
        // The wrapper exists only after the first list has arrived. An error before that has no
        // footer to reset.
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        // Stops a spinner left running by a failed pull-to-refresh.
        if (srl_layout.isRefreshing())srl_layout.setRefreshing(false);
    }

    @Override
    public void refreshTradeRecordList(List<TradeRecord> tradeRecords, boolean isAddRefresh) {
        // On the first call the given list becomes the adapter's data whatever isAddRefresh says.
        // The wrapper that holds the adapter is then attached to the RecyclerView.
        if (tradeRecordAdapter == null){
            tradeRecordAdapter = new TradeRecordAdapter(tradeRecords);
            loadMoreWrapper = new LoadMoreWrapper(tradeRecordAdapter);
            rv_data_list.setAdapter(loadMoreWrapper);
        }else {
            // With isAddRefresh true the records are appended and the footer moves to
            // LOADING_COMPLETE. With false the list is swapped and the wrapper is told everything
            // changed.
            tradeRecordAdapter.setTradeRecords(tradeRecords,isAddRefresh);
            if (isAddRefresh){
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            }else {
                // The RecyclerView observes the wrapper, not the inner adapter, so the change
                // notice has to go through the wrapper.
                loadMoreWrapper.notifyDataSetChanged();
            }
        }

        if (srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }

    /**
     * Binds TradeRecord objects to rows and keeps the current list, which is either replaced or
     * extended by setTradeRecords.
     */
    class TradeRecordAdapter extends RecyclerView.Adapter<TradeRecordAdapter.TradeRecordViewHolder>{
        private List<TradeRecord> tradeRecords;

        public TradeRecordAdapter(List<TradeRecord> tradeRecords) {
            this.tradeRecords = tradeRecords;
        }

        @Override
        public TradeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TradeRecordActivity.this).inflate(R.layout.item_trade_record_layout,parent,false);
            return new TradeRecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TradeRecordViewHolder holder, int position) {
            TradeRecord tradeRecord = tradeRecords.get(position);
            // An incomeFlag of 1 shows the amount as "+amount" and 2 shows it as "-amount". Any
            // other value leaves the amount text untouched.
            if (tradeRecord.incomeFlag == 1){
                holder.tv_amount.setText("+" + tradeRecord.amount);
            }else if (tradeRecord.incomeFlag == 2){
                holder.tv_amount.setText("-" + tradeRecord.amount);
            }
            holder.tv_pay_mode.setText(tradeRecord.payMode);
            holder.tv_time.setText(tradeRecord.time);
            holder.tv_trade_type.setText(tradeRecord.tradeType);
        }

        @Override
        public int getItemCount() {
            return tradeRecords.size();
        }

        /**
         * Appending adds to the list the adapter already holds, while replacing swaps the
         * reference. Neither path notifies observers, so the caller must do that.
         */
        public void setTradeRecords(List<TradeRecord> tradeRecords,boolean isAddRefresh) {
            if (isAddRefresh){
                this.tradeRecords.addAll(tradeRecords);
            }else {
                this.tradeRecords = tradeRecords;
            }
        }

        class TradeRecordViewHolder extends RecyclerView.ViewHolder{
            public TextView tv_trade_type;
            public TextView tv_time;
            public TextView tv_amount;
            public TextView tv_pay_mode;
            public TradeRecordViewHolder(View itemView) {
                super(itemView);
                tv_trade_type = (TextView) itemView.findViewById(R.id.tv_trade_type);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
                tv_pay_mode = (TextView) itemView.findViewById(R.id.tv_pay_mode);
            }
        }
    }

}
