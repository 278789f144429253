/*
 * Shows the users who paid to learn a given reward question, with a total-income header,
 * pull-to-refresh and paged loading at the end of the list. onCreate reads the rewardAskId extra
 * and then fires two independent requests: page 1 of the user list and the total income. List
 * results flow through getLearnUsersList into refreshList. On the first success refreshList builds
 * the adapter and the LoadMoreWrapper; after that it either replaces or appends rows.
 * currentPageNo is shared by onLoadMore and onRefresh, and it only advances when an appended page
 * returned rows.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.LearnUserInfo;
import com.torlanex.mxy.huiwen.bean.LearnUserListBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetLearnUserListResponse;
import com.torlanex.mxy.huiwen.http.response.StringBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class LearnUsersActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srf_layout;
    private RecyclerView rv_list;
    private TextView tv_total_income;
    private LearnUsersAdapter learnUsersAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Id of the reward question whose learners are listed; it is set once from the launching
     * intent and reused by every later page, refresh and income request.
     */
    private long rewardAskId;

    /**
     * Last page successfully appended. It starts at 1 because onCreate loads page 1, and onRefresh
     * resets it to 1.
     */
    private int currentPageNo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_users);

        initToolbar();
        initView();

        rewardAskId=getIntent().getExtras().getLong("rewardAskId");

        getLearnUsersList(rewardAskId,1,false);
        getRewardAskLearnIncome(rewardAskId);
    }

    private void initView(){
        tv_total_income=(TextView)findViewById(R.id.tv_total_income);
        srf_layout=(SwipeRefreshLayout)findViewById(R.id.srf_layout);
        srf_layout.setColorSchemeResources(R.color.color_main);
        srf_layout.setOnRefreshListener(this);
        rv_list=(RecyclerView)findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false));
        rv_list.addItemDecoration(new LinearLayoutDivider(
                0,0,0,
                Utils.dp2px(this,10)));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested without touching currentPageNo; the counter moves
                // only in onSuccess when rows came back. Example: with currentPageNo 1, page 2 is
                // requested; 10 rows make it 2, while an empty page leaves it at 1, so the next
                // scroll asks for page 2 again.
                int tempPageNo=currentPageNo+1;
                // State LOADING is set before the request. refreshList sets state LOADING_COMPLETE
                // after an appended page succeeds; error paths set state LOADING_COMPLETE as well.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                getLearnUsersList(rewardAskId,tempPageNo,true);
            }
        });
    }

    private void initToolbar(){
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("学习用户");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    /**
     * Puts the id under the same key that onCreate reads back.
     */
    public static void startActivity(Context context,long rewardAskId){
        Intent intent=new Intent(context,LearnUsersActivity.class);
        intent.putExtra("rewardAskId",rewardAskId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                break;
        }
    }

    private void getRewardAskLearnIncome(long rewardAskId){
        DianWenHttpService.getInstance().getRewardAskLearnIncome(rewardAskId, new VolleyResponseListener<StringBaseResponse>(StringBaseResponse.class) {
            @Override
            public void onSuccess(StringBaseResponse response) {
                // The finishing check skips view updates for callbacks that arrive after the
                // screen is closing; a response whose success flag is false changes nothing.
                if (!isFinishing()){
                    BaseBean<String> baseBean=response.getResponseObject();
                    if (baseBean.success){
                        tv_total_income.setText("学习一下总收入："+baseBean.data+"元");
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()){
                    showOtherError(errorBean.message);
                }
            }
        });
    }

    /**
     * isAddRefresh chooses between appending a further page (from scrolling) and replacing the
     * list (initial load and pull-to-refresh). pageNo only goes into the request; the page counter
     * is updated separately here.
     */
    private void getLearnUsersList(long rewardAskId, final int pageNo, final boolean isAddRefresh){
        DianWenHttpService.getInstance().getRewardAskLearnUserList(rewardAskId, pageNo, new VolleyResponseListener<GetLearnUserListResponse>(GetLearnUserListResponse.class) {
            @Override
            public void onSuccess(GetLearnUserListResponse response) {
                if (!isFinishing()){
                    LearnUserListBean learnUserListBean=response.getResponseObject();
                    if (learnUserListBean.success){
                        List<LearnUserInfo> learnUserInfos=response.getResponseObject().data;
                        // Counting only non-empty appended pages keeps currentPageNo on the last
                        // page that actually held rows; replacing loads never change it.
                        if (isAddRefresh&&learnUserInfos.size()>0){
                            currentPageNo++;
                        }
                        refreshList(learnUserInfos,isAddRefresh);
                    }else {
                        showOtherError(learnUserListBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()){
                    showOtherError(errorBean.message);
                    // Only a load-more request puts the footer into LOADING, so only then is it
                    // reset; a failed refresh just stops the spinner inside showOtherError.
                    if (isAddRefresh){
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    }
                }
            }
        });
    }

    /**
     * Shared failure path: it toasts the message and stops the pull-to-refresh spinner so the user
     * can pull again.
     */
    private void showOtherError(String message){
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
        if (srf_layout.isRefreshing()){
            srf_layout.setRefreshing(false);
        }
    }

    /**
     * The RecyclerView holds the wrapper rather than the inner adapter, so later loads change data
     * through setList and then notify the wrapper.
     */
    private void refreshList(List<LearnUserInfo> learnUserInfos,boolean isAddRefresh){
        if (learnUsersAdapter==null){
            learnUsersAdapter=new LearnUsersAdapter(learnUserInfos);
            loadMoreWrapper=new LoadMoreWrapper(learnUsersAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        }else {
            learnUsersAdapter.setList(learnUserInfos,isAddRefresh);
            loadMoreWrapper.notifyDataSetChanged();
        }

        if (srf_layout.isRefreshing()){
            srf_layout.setRefreshing(false);
        }

        // The footer state is reset only for appends, matching the LOADING set in onLoadMore.
        if (isAddRefresh){
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 means a later scroll continues from page 2 of the fresh list.
        currentPageNo=1;
        getLearnUsersList(rewardAskId,currentPageNo,false);
        getRewardAskLearnIncome(rewardAskId);
    }

    /**
     * Binds LearnUserInfo rows and acts as the one click listener for every row view. A row's item
     * is carried in its view tag from binding to clicking.
     */
    class LearnUsersAdapter extends RecyclerView.Adapter<LearnUsersAdapter.LearnUsersViewHolder> implements View.OnClickListener {

        private List<LearnUserInfo> list;

        public LearnUsersAdapter(List<LearnUserInfo> list){
            this.list=list;
        }

        @Override
        public LearnUsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(LearnUsersActivity.this)
                    .inflate(R.layout.item_learn_user_layout,parent,false);
            LearnUsersViewHolder learnUsersViewHolder=new LearnUsersViewHolder(view);
            return learnUsersViewHolder;
        }

        @Override
        public void onBindViewHolder(LearnUsersViewHolder holder, int position) {
            LearnUserInfo learnUserInfo=list.get(position);
            // The tag is how onClick finds this row's data, since one listener serves all rows.
            holder.itemView.setTag(learnUserInfo);

            GlideApp.with(LearnUsersActivity.this)
                    .load(learnUserInfo.getAvatarPath())
                    .headOption()
                    .circleCrop()
                    .circleCrop()
                    .into(holder.iv_user_pic);
            holder.tv_nick_name.setText(learnUserInfo.nickname);
            // A non-empty certifiedNames both shows the label here and, in onClick, routes to the
            // expert page instead of the user page.
            if (learnUserInfo.certifiedNames!=null&&!learnUserInfo.certifiedNames.equals("")){
                holder.tv_certified_names.setText(learnUserInfo.certifiedNames);
                holder.tv_certified_names.setVisibility(View.VISIBLE);
            }else {
                holder.tv_certified_names.setVisibility(View.GONE);
            }
            holder.tv_income.setText("收入："+learnUserInfo.income+"元");
            holder.tv_time.setText(learnUserInfo.time);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onClick(View v) {
            LearnUserInfo learnUserInfo=(LearnUserInfo)v.getTag();
            // Same test as in onBindViewHolder: a null or empty certifiedNames opens the ordinary
            // user home page.
            if (learnUserInfo.certifiedNames==null||learnUserInfo.certifiedNames.equals("")){
                UserHomePageActivity.startActivity(LearnUsersActivity.this,learnUserInfo.userId);
            }else {
                ExpertHomePageActivity.startActivity(LearnUsersActivity.this,learnUserInfo.userId);
            }
        }

        class LearnUsersViewHolder extends RecyclerView.ViewHolder{
            public ImageView iv_user_pic;
            public TextView tv_nick_name,tv_certified_names,tv_income,tv_time;
            public LearnUsersViewHolder(View itemView){
                super(itemView);
                // The listener is set once per created holder; rebinding only changes the tag, so
                // a click reads the item currently bound to that view.
                itemView.setOnClickListener(LearnUsersAdapter.this);
                iv_user_pic=(ImageView)itemView.findViewById(R.id.iv_user_pic);
                tv_nick_name=(TextView)itemView.findViewById(R.id.tv_nick_name);
                tv_certified_names=(TextView)itemView.findViewById(R.id.tv_certified_names);
                tv_income=(TextView)itemView.findViewById(R.id.tv_income);
                tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            }
        }

        /**
         * Appending adds into the list the adapter already holds, while replacing swaps in the new
         * list reference. Neither notifies observers, so the caller must notify the wrapper
         * afterwards, as refreshList does.
         */
        public void setList(List<LearnUserInfo> list,boolean isAddRefresh){
            if (isAddRefresh){
                this.list.addAll(list);
            }else {
                this.list=list;
            }

        }
    }
}
