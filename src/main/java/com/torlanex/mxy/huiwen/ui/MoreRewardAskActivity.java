/*
 * Shows a paged, pull-to-refresh list of reward questions for one user, fetched through the expert
 * or the user home-page request depending on the launch extras. onCreate reads the extras, wires
 * the list and requests page 1. Pulling to refresh reloads page 1, and scrolling to the end
 * requests the page after currentPageNo. Both paths go through getUserHomePageMoreRewardAsk, whose
 * success callback hands the page to refreshList. On the first reply refreshList builds the
 * adapter and its load-more footer wrapper, and on later replies it replaces or appends the list.
 * Tapping a question's content opens its detail screen.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.MoreRewardAskItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetMoreRewardAskResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;

import java.util.List;

/**
 * 更多悬赏问
 */
public class MoreRewardAskActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Owner of the listed questions, read from the "userId" extra and sent with every page
     * request.
     */
    private String userId;
    /**
     * Values for the "fromType" extra; only From_Type_ExpertHomePage sets the expert flag on
     * requests, and any other value is treated as a user home page.
     */
    public static final String From_Type_UserHomePage = "UserHomePage";
    public static final String From_Type_ExpertHomePage = "ExpertHomePage";
    private String currentFromType;
    /**
     * Highest page the server has delivered so far; it starts at 1, goes back to 1 on refresh and
     * only advances when a load-more page comes back non-empty.
     */
    private int currentPageNo = 1;
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_list;
    private MoreRewardAskAdapter moreRewardAskAdapter;
    /**
     * Adds the load-more footer around the adapter; it stays null until the first successful
     * reply, because refreshList creates both together.
     */
    private LoadMoreWrapper loadMoreWrapper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_question);
        initToolbar();
        // initData has to run before the first request because that request reads currentFromType
        // and userId, and initView has to run before it because the reply uses rv_list and
        // srl_layout.
        initData();
        initView();
        getUserHomePageMoreRewardAsk(currentPageNo, userId, false);
    }


    private void initData() {
        // startActivity below puts both extras; when fromType is absent the screen behaves as a
        // user home page.
        userId = getIntent().getExtras().getString("userId","");
        currentFromType = getIntent().getExtras().getString("fromType", From_Type_UserHomePage);
    }


    private void initView() {
        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The row spacing is given in dp and converted to pixels for the current screen density.
        rv_list.addItemDecoration(new LinearLayoutDivider(0, Utils.dp2px(this, 11), 0, 0));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer is put in load state LOADING while the request runs. Success and error
                // both set it back to LOADING_COMPLETE.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // Only the requested number is computed here; currentPageNo itself changes when
                // that page arrives non-empty. Example: with currentPageNo 2, page 3 is requested,
                // and if it returns items currentPageNo becomes 3; if it fails or is empty it
                // stays 2, so the next scroll asks for page 3 again.
                int tempPageNo = currentPageNo+1;
                getUserHomePageMoreRewardAsk(tempPageNo, userId, true);
            }
        });
    }

    private void initToolbar(){
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("悬赏问");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    /**
     * isAddRefresh true appends the reply to the shown list (load more); false replaces the list
     * (first load or pull-to-refresh).
     */
    private void getUserHomePageMoreRewardAsk(int pageNo, String userId, boolean isAddRefresh){
        // The expert endpoint flag is chosen per request from the launch type, so one screen
        // serves both home pages.
        boolean isExpert = currentFromType.equals(From_Type_ExpertHomePage);
        DianWenHttpService.getInstance().getHomePageMoreRewardAsk(isExpert, pageNo, userId, new VolleyResponseListener<GetMoreRewardAskResponse>(GetMoreRewardAskResponse.class) {
            @Override
            public void onSuccess(GetMoreRewardAskResponse response) {
                // The reply may arrive after finish() has been called, and the views are left
                // untouched then.
                if (!isFinishing()){
                    List<MoreRewardAskItem> list = response.getResponseObject().data;
                    // Only appended pages move the counter: page-1 loads set currentPageNo to 1
                    // before sending, and an empty page means there is nothing beyond it to count.
                    if (isAddRefresh && list.size() > 0) {
                        currentPageNo++;
                    }
                    refreshList(list, isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()){
                    // Only a load-more request put the footer in state LOADING, so only that one
                    // resets it.
                    if (isAddRefresh){
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    }
                    // Stops the pull-to-refresh spinner when the failed request came from a
                    // refresh, and does nothing otherwise.
                    if (srl_layout.isRefreshing()) {
                        srl_layout.setRefreshing(false);
                    }
                    Snackbar.make(rv_list, errorBean.message, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The first reply builds the adapter around its list whatever isAddRefresh says, and later
     * replies go through setList. In both cases the footer is reset after a load-more page and the
     * refresh spinner is stopped.
     */
    private void refreshList(List<MoreRewardAskItem> list, boolean isAddRefresh) {
        if (moreRewardAskAdapter == null) {
            moreRewardAskAdapter = new MoreRewardAskAdapter(list);
            loadMoreWrapper = new LoadMoreWrapper(moreRewardAskAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        }else {
            moreRewardAskAdapter.setList(list, isAddRefresh);
            // The wrapper is notified rather than the inner adapter because the wrapper is the
            // adapter attached to the RecyclerView.
            loadMoreWrapper.notifyDataSetChanged();
        }
        if (isAddRefresh){
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back://返回
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 is loaded with isAddRefresh false, so its reply replaces the whole list instead
        // of being appended.
        currentPageNo = 1;
        getUserHomePageMoreRewardAsk(currentPageNo, userId, false);
    }

    /**
     * Launches this screen for other screens; fromType is expected to be one of the From_Type_
     * constants.
     */
    public static void startActivity(Context context, String userId, String fromType) {
        Intent intent = new Intent(context, MoreRewardAskActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

    /**
     * Binds each reward question to a row; the list it holds is the one most recently set by
     * refreshList.
     */
    class MoreRewardAskAdapter extends RecyclerView.Adapter<MoreRewardAskAdapter.MoreFreeAskViewHolder> implements View.OnClickListener {
        private List<MoreRewardAskItem> list;

        public MoreRewardAskAdapter(List<MoreRewardAskItem> list) {
            this.list = list;
        }

        @Override
        public MoreFreeAskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MoreRewardAskActivity.this).inflate(R.layout.item_more_reward_ask_layout, parent, false);
            return new MoreFreeAskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MoreFreeAskViewHolder holder, int position) {
            MoreRewardAskItem moreRewardAskItem = list.get(position);
            holder.tv_nick_name.setText(moreRewardAskItem.nickname);
            holder.tv_time.setText(moreRewardAskItem.time);
            holder.tsiv_ask_content.setContentMsg(moreRewardAskItem.content);
            // The tag carries the bound item to onClick, since a view holder is reused for other
            // positions.
            holder.tsiv_ask_content.setTag(moreRewardAskItem);
            holder.tv_answer_number.setText(moreRewardAskItem.answerNumber + "人已抢答");
            holder.tv_remaining_time.setText("剩余时间：" + moreRewardAskItem.remainingTime);
            holder.tv_amount.setText("悬赏金额" + moreRewardAskItem.amount);
            holder.tv_learn_number.setText(moreRewardAskItem.learnNumber + "人学习了");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Appending adds into the list the adapter already holds, which after a replace is the
         * list object from the last page-1 reply. Replacing only swaps the reference, so the
         * caller must notify the wrapper afterwards.
         */
        public void setList(List<MoreRewardAskItem> list, boolean isAddRefresh) {
            if (isAddRefresh){
                this.list.addAll(list);
            } else {
                this.list = list;
            }
        }

        @Override
        public void onClick(View v) {
            // The item comes from the tag set in onBindViewHolder, which always runs before a row
            // can be tapped.
            MoreRewardAskItem moreRewardAskItem = (MoreRewardAskItem) v.getTag();
            RewardAskDetailActivity.startActivity(MoreRewardAskActivity.this, moreRewardAskItem.rewardAskId);
        }

        class MoreFreeAskViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_nick_name;
            public TextView tv_time;
            public TextSurroundIconView tsiv_ask_content;
            public TextView tv_remaining_time;
            public TextView tv_answer_number;
            public TextView tv_amount;
            public TextView tv_learn_number;

            public MoreFreeAskViewHolder(View itemView) {
                super(itemView);
                tv_nick_name = itemView.findViewById(R.id.tv_nick_name);
                tv_time = itemView.findViewById(R.id.tv_time);
                tsiv_ask_content = itemView.findViewById(R.id.tsiv_ask_content);
                // Only the content view opens the detail screen; the other views in the row have
                // no click listener.
                tsiv_ask_content.setOnClickListener(MoreRewardAskAdapter.this);
                tv_remaining_time = itemView.findViewById(R.id.tv_remaining_time);
                tv_answer_number = itemView.findViewById(R.id.tv_answer_number);
                tv_amount = itemView.findViewById(R.id.tv_amount);
                tv_learn_number = itemView.findViewById(R.id.tv_learn_number);
            }
        }
    }
}
