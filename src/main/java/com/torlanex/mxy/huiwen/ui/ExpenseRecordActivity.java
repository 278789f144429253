/*
 * Shows a paged list of member-card consumption records, with pull-to-refresh and loading of
 * further pages when the list is scrolled to its end. getListData fetches one page through the
 * HTTP service. If the activity is not finishing, it passes the records to refreshList or shows
 * the message through showGetDataError. The first successful response creates the inner adapter
 * and its LoadMoreWrapper, and later responses either replace the list (refresh) or append to it
 * (load more). currentPageNo tracks the last page shown: a refresh resets it to 1, and only a
 * non-empty load-more advances it.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ExpenseRecord;
import com.torlanex.mxy.huiwen.bean.ExpenseRecordBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ExpenseRecordResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

/**
 * 功能：消费记录
 */

public class ExpenseRecordActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on the first successful response and null until then.
     */
    private ExpenseRecordAdapter expenseRecordAdapter;
    /**
     * Adds the loading footer in front of expenseRecordAdapter; both are assigned together in
     * refreshList.
     */
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Number of the last page whose records are in the list; the next load-more asks for this plus
     * one.
     */
    private int currentPageNo = 1;
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        initToolbar();
        initView();
        // The first page is requested as a replacement load, so the adapter and wrapper are built
        // from it.
        getListData(currentPageNo,false);
    }

    /**
     * 功能：初始化视图
     */
    private void initView() {
        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Reaching the end of the list puts the footer into its loading state and asks for the
        // next page.
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                getMoreList();
            }
        });
    }

    /**
     * 功能：初始化Toolbar
     */
    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText("消费记录");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    /**
     * 功能：获取列表数据
     */
    private void getListData(final  int pageNo, final boolean isAddRefresh) {
        // pageNo is the page requested, and isAddRefresh says whether its records are appended
        // (load more) or replace the list (first load or refresh).
        DianWenHttpService.getInstance().getMemberCardConsumeRecords(pageNo,new VolleyResponseListener<ExpenseRecordResponse>(ExpenseRecordResponse.class) {
            @Override
            public void onSuccess(ExpenseRecordResponse expenseRecordResponse) {
                // Callbacks that arrive while the screen is finishing are dropped, so no views are
                // updated and no toast is shown.
                if (!ExpenseRecordActivity.this.isFinishing()) {
                    ExpenseRecordBean expenseRecordBean = expenseRecordResponse.getResponseObject();
                    if (expenseRecordBean.success) {
                        List<ExpenseRecord> expenseRecords = expenseRecordBean.data;
                        // The counter advances only on a non-empty load-more, so an empty page is
                        // asked for again on the next scroll to the end. For example, with
                        // currentPageNo 3 a load-more asks for page 4: if that page returns
                        // records the counter becomes 4, otherwise it stays 3.
                        if (isAddRefresh && expenseRecords.size() > 0) {
                            ++currentPageNo;
                        }
                        refreshList(expenseRecords,isAddRefresh);
                    } else {
                        showGetDataError(expenseRecordBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!ExpenseRecordActivity.this.isFinishing()) {
                    showGetDataError(errorBean.message);
                }
            }
        });
    }

    /**
     * 功能：获取下一页记录
     */
    private void getMoreList() {
        // Asks for the page after the last one appended without moving the counter; getListData
        // advances it once that page returns records.
        int tempPageNo = currentPageNo + 1;
        getListData(tempPageNo,true);
    }

    /**
     * 功能：刷新记录列表
     */
    private void refreshList(List<ExpenseRecord> expenseRecords,boolean isAddRefresh) {
        // The first response builds the adapter and wrapper whatever isAddRefresh is, and its
        // records become the list directly.
        if (expenseRecordAdapter == null) {
            expenseRecordAdapter = new ExpenseRecordAdapter(expenseRecords);
            loadMoreWrapper = new LoadMoreWrapper(expenseRecordAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            expenseRecordAdapter.setWithdrawalsRecords(expenseRecords,isAddRefresh);
            // An append ends the footer's loading state, while a replacement only asks the wrapper
            // to redraw.
            if (isAddRefresh) {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            } else {
                loadMoreWrapper.notifyDataSetChanged();
            }
        }
        // Stops the pull-to-refresh spinner if this load came from a swipe.
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    /**
     * 功能：获取列表失败
     */
    private void showGetDataError(String message) {
        // Shows the server or network message as a short toast.
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        // The footer stops after a failed load-more as well.
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        // Also stops the refresh spinner, so a failed swipe does not leave it running.
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts again at page 1 and replaces the whole list.
        currentPageNo = 1;
        getListData(currentPageNo,false);
    }

    /**
     * List adapter for the records; LoadMoreWrapper sits in front of it and adds the footer.
     */
    class ExpenseRecordAdapter extends RecyclerView.Adapter<ExpenseRecordAdapter.ExpenseRecordViewHolder> {

        /**
         * Records currently shown; setWithdrawalsRecords replaces or extends this list.
         */
        private List<ExpenseRecord> expenseRecords;

        public ExpenseRecordAdapter(List<ExpenseRecord> expenseRecords) {
            this.expenseRecords = expenseRecords;
        }

        @Override
        public ExpenseRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ExpenseRecordActivity.this).inflate(R.layout.item_expense_record_layout,parent,false);
            ExpenseRecordViewHolder viewHolder = new ExpenseRecordViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ExpenseRecordViewHolder holder, int position) {
            ExpenseRecord expenseRecord = expenseRecords.get(position);
            // Flag 1 shows the amount with a plus sign and flag 2 with a minus sign, so amount 30
            // with flag 2 reads "- 30". Any other flag leaves the amount text as it was.
            if (expenseRecord.consumeFlag == 1) {//存入
                holder.tv_amount.setText("+ " + expenseRecord.amount);
            } else if (expenseRecord.consumeFlag == 2) {
                holder.tv_amount.setText("- " + expenseRecord.amount);
            }
            holder.tv_time.setText("消费时间：" + expenseRecord.time);
            holder.tv_tradeType.setText(expenseRecord.tradeType);
        }

        @Override
        public int getItemCount() {
            return expenseRecords.size();
        }

        /**
         * With isAddRefresh the new records are added to the end of the current list; otherwise
         * the given list takes its place. The caller has to update the wrapper afterwards for the
         * view to change.
         */
        public void setWithdrawalsRecords(List<ExpenseRecord> expenseRecords,boolean isAddRefresh) {
            if (isAddRefresh) {
                this.expenseRecords.addAll(expenseRecords);
            } else {
                this.expenseRecords = expenseRecords;
            }
        }

        class ExpenseRecordViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_time;
            public TextView tv_amount;
            public TextView tv_tradeType;//交易类型

            public ExpenseRecordViewHolder(View itemView) {
                super(itemView);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
                tv_tradeType = (TextView) itemView.findViewById(R.id.tv_tradeType);
            }
        }
    }
}
