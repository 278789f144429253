/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and
 * scroll-to-load-more. onCreate requests page 1. A swipe refresh resets currentPageNo to 1 and
 * reloads, while scrolling near the end requests currentPageNo + 1 through getMoreList. Each
 * successful response goes to refreshList, which builds the adapter and LoadMoreWrapper on the
 * first success and afterwards replaces or appends the list; failures go to showGetDataError. Both
 * paths share currentPageNo, which advances only after a non-empty next page, so an empty or
 * failed page is asked for again on the next scroll.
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
import com.torlanex.mxy.huiwen.bean.WithdrawalsRecord;
import com.torlanex.mxy.huiwen.bean.WithdrawalsRecordBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetWithdrawalsRecordsResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class WithdrawalsRecordActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_layout;
    private WithdrawalsRecordAdapter withdrawalsRecordAdapter;

    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Highest page known to be loaded; the next load-more request is for this value plus one.
     */
    private int currentPageNo = 1; //当前页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        initToolbar();
        initView();
        // false makes the first page replace any list rather than append to it.
        getListData(currentPageNo, false);
    }

    private void initView() {
        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Relies on loadMoreWrapper having been created by the first successful
                // refreshList.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                getMoreList();
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("提现记录");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    /**
     * isAddRefresh true appends the result as the next page and may advance currentPageNo; false
     * replaces the whole list.
     */
    private void getListData(int pageNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().getWithdrawalsRecords(pageNo, new VolleyResponseListener<GetWithdrawalsRecordsResponse>(GetWithdrawalsRecordsResponse.class) {
            @Override
            public void onSuccess(GetWithdrawalsRecordsResponse response) {
                // Skips all UI work if the activity is already finishing when the response
                // arrives.
                if (!isFinishing()) {
                    WithdrawalsRecordBean withdrawalsRecordBean = response.getResponseObject();
                    if (withdrawalsRecordBean.success) {
                        List<WithdrawalsRecord> withdrawalsRecords = withdrawalsRecordBean.data;
                        // Only a non-empty next page advances the counter: with currentPageNo 1,
                        // load-more asks for page 2, and 3 records set it to 2, while 0 records
                        // leave it at 1 so page 2 is requested again later.
                        if (isAddRefresh && withdrawalsRecords.size() > 0) {
                            currentPageNo++;
                        }
                        refreshList(withdrawalsRecords, isAddRefresh);
                    } else {
                        showGetDataError(withdrawalsRecordBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    showGetDataError(errorBean.message);
                }
            }
        });
    }

    private void getMoreList() {
        // The counter is not advanced here; getListData does that only after a non-empty
        // successful page.
        int tempPageNo = currentPageNo + 1;
        getListData(tempPageNo, true);
    }

    /**
     * 刷新提现记录列表数据
     *
     * @param withdrawalsRecords 提现记录
     * @param isAddRefresh       是否是加载下一页
     */
    private void refreshList(List<WithdrawalsRecord> withdrawalsRecords, boolean isAddRefresh) {
        // On the first success the received list becomes the adapter's backing list, so later
        // appends add to that same list.
        if (withdrawalsRecordAdapter == null) {
            withdrawalsRecordAdapter = new WithdrawalsRecordAdapter(withdrawalsRecords);
            loadMoreWrapper = new LoadMoreWrapper(withdrawalsRecordAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            withdrawalsRecordAdapter.setWithdrawalsRecords(withdrawalsRecords, isAddRefresh);
            if (isAddRefresh) {
                // An append ends the LOADING state set in onLoadMore, while a replacement needs a
                // full data-set change notification.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            } else {
                loadMoreWrapper.notifyDataSetChanged();
            }
        }
        // Stops the pull-to-refresh spinner whichever path started the load.
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    private void showGetDataError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // loadMoreWrapper is still null if no load has succeeded yet, so it is guarded here.
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to 1 makes the next load-more request page 2 again.
        currentPageNo = 1;
        getListData(currentPageNo, false);
    }

    /**
     * Holds the record list that is shown through the LoadMoreWrapper; it sends no change
     * notifications itself and leaves that to refreshList.
     */
    class WithdrawalsRecordAdapter extends RecyclerView.Adapter<WithdrawalsRecordAdapter.WithdrawalsRecordViewHolder> {

        private List<WithdrawalsRecord> withdrawalsRecords;

        public WithdrawalsRecordAdapter(List<WithdrawalsRecord> withdrawalsRecords) {
            this.withdrawalsRecords = withdrawalsRecords;
        }

        @Override
        public WithdrawalsRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(WithdrawalsRecordActivity.this).inflate(R.layout.item_withdrawals_record_layout, parent, false);
            return new WithdrawalsRecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WithdrawalsRecordViewHolder holder, int position) {
            WithdrawalsRecord withdrawalsRecord = withdrawalsRecords.get(position);
            // The amount is shown as received, and the time gets a label prefix.
            holder.tv_amount.setText(withdrawalsRecord.amount);
            holder.tv_time.setText("提现时间：" + withdrawalsRecord.time);
        }

        @Override
        public int getItemCount() {
            return withdrawalsRecords.size();
        }

        /**
         * Appending adds to the list object currently held, while replacing swaps in the new list;
         * the caller must notify the wrapper afterwards.
         */
        public void setWithdrawalsRecords(List<WithdrawalsRecord> withdrawalsRecords, boolean isAddRefresh) {
            if (isAddRefresh) {
                this.withdrawalsRecords.addAll(withdrawalsRecords);
            } else {
                this.withdrawalsRecords = withdrawalsRecords;
            }
        }

        class WithdrawalsRecordViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_time;
            public TextView tv_amount;

            public WithdrawalsRecordViewHolder(View itemView) {
                super(itemView);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            }
        }
    }
}
