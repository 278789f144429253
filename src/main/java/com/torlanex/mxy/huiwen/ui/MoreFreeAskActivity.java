/*
 * Shows a paged list of free questions for the user id passed in the launching Intent, with
 * pull-to-refresh and scroll-triggered loading of more pages. onCreate and onRefresh request page
 * 1, and the scroll listener requests currentPageNo+1; all three go through
 * getUserHomePageMoreFreeAsk. On success refreshList builds the adapter and LoadMoreWrapper on the
 * first result, then replaces or appends rows on later ones. currentPageNo moves forward only
 * after an appended page arrives with items. Tapping anywhere on a row opens FreeAskDetailActivity
 * for that question's freeAskId.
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

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.GetMoreFreeAskBean;
import com.torlanex.mxy.huiwen.bean.MoreFreeAskItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetMoreFreeAskResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

/**
 * 免费问更多，查看更多免费问
 */
public class MoreFreeAskActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_list;
    private MoreFreeAskAdapter moreFreeAskAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Highest page already shown; load-more asks for this value plus one, and onRefresh resets it
     * to 1.
     */
    private int currentPageNo=1;
    private String userId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_question);
        initToolbar();
        initData();
        initView();
        // initData and initView run first because the request and its callbacks use userId and the
        // views.
        getUserHomePageMoreFreeAsk(currentPageNo, userId, false);
    }

    private void initData(){
        // Falls back to an empty string when the "userId" key is absent; startActivity below
        // always sets it.
        userId = getIntent().getExtras().getString("userId","");
    }


    private void initView(){
        srl_layout = (SwipeRefreshLayout)findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);
        rv_list = (RecyclerView)findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        rv_list.addItemDecoration(new LinearLayoutDivider(0, Utils.dp2px(this, 11),0,0));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // currentPageNo is advanced only in onSuccess when items come back, so a failed or
                // empty page is asked for again on the next scroll.
                int tempPageNo = currentPageNo+1;
                getUserHomePageMoreFreeAsk(tempPageNo,userId,true);
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("免费问");
        ((View)findViewById(R.id.tv_right)).setVisibility(View.GONE);
    }




    /**
     * isAddRefresh true appends the returned page; false replaces the whole list.
     */
    private void getUserHomePageMoreFreeAsk(int pageNo, String userId, final boolean isAddRefresh){
        DianWenHttpService.getInstance().getUserHomePageMoreFreeAsk(pageNo, userId, new VolleyResponseListener<GetMoreFreeAskResponse>(GetMoreFreeAskResponse.class) {
            @Override
            public void onSuccess(GetMoreFreeAskResponse response) {
                // Skips view updates when the activity is already closing.
                if(!isFinishing()){
                    List<MoreFreeAskItem> list = response.getResponseObject().data;
                    // Example: currentPageNo 1, load-more returns 5 items, so currentPageNo
                    // becomes 2 and the next scroll asks for page 3.
                    if(isAddRefresh && list.size()>0){
                        currentPageNo = currentPageNo+1;
                    }
                    refreshList(list,isAddRefresh);//刷新集合
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Ends the footer loading state for load-more and stops any refresh spinner before
                // showing the server message.
                if(!isFinishing()){
                    if(isAddRefresh){
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    }
                    if(srl_layout.isRefreshing()){
                        srl_layout.setRefreshing(false);
                    }
                    Snackbar.make(rv_list, errorBean.message,Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    //刷新自由问集合
    private void refreshList(List<MoreFreeAskItem> list, boolean isAddRefresh){
        // First success creates the adapter and the wrapper that the RecyclerView holds; later
        // updates notify through the wrapper.
        if(moreFreeAskAdapter == null){
            moreFreeAskAdapter = new MoreFreeAskAdapter(list);
            loadMoreWrapper = new LoadMoreWrapper(moreFreeAskAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        }else{
            moreFreeAskAdapter.setList(list,isAddRefresh);
            loadMoreWrapper.notifyDataSetChanged();
        }
        // Only appends end the footer loading state set in onLoadMore.
        if(isAddRefresh)
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        if(srl_layout.isRefreshing()){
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
        // Page 1 with isAddRefresh false replaces every row.
        currentPageNo = 1;
        getUserHomePageMoreFreeAsk(currentPageNo, userId, false);
    }


    /**
     * Binds free-question items to rows; every row's click lands in this adapter's onClick.
     */
    class MoreFreeAskAdapter extends RecyclerView.Adapter<MoreFreeAskAdapter.MoreFreeAskViewHolder> implements View.OnClickListener {

        /**
         * Keeps the passed list itself, so appends go into the first response's list object.
         */
        private List<MoreFreeAskItem> list;
        public MoreFreeAskAdapter(List<MoreFreeAskItem> list){
            this.list= list;
        }

        @Override
        public MoreFreeAskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MoreFreeAskActivity.this).inflate(R.layout.item_more_free_ask_layout,parent,false);
            MoreFreeAskViewHolder moreFreeAskViewHolder = new MoreFreeAskViewHolder(view);
            return moreFreeAskViewHolder;
        }

        @Override
        public void onBindViewHolder(MoreFreeAskViewHolder holder, int position) {
            MoreFreeAskItem moreFreeAskItem = list.get(position);
            // The item is stored on the row view so onClick can read it back.
            holder.itemView.setTag(moreFreeAskItem);
            holder.tv_nick_name.setText(moreFreeAskItem.nickname);
            holder.tv_time.setText(moreFreeAskItem.time);

            // Splits type so its last two characters go on a second line. For example, "ABCD"
            // gives top "AB" and bottom "\nCD", shown as "AB\nCD". A type of two characters
            // or fewer stays on one line.
            String stringTop = moreFreeAskItem.type.substring(0, Math.max(0, moreFreeAskItem.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? moreFreeAskItem.type : "\n" + moreFreeAskItem.type.substring(stringTop.length());
            holder.tv_category_icon.setText(stringTop+stringBottom);
            // The category label is drawn over a background picked from typeCode.
            holder.tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(moreFreeAskItem.typeCode,true));
            holder.tv_content.setText(moreFreeAskItem.content);
            // Prefixing "" turns the count into a String so it is shown as text rather than used
            // as a resource id.
            holder.tv_read_count.setText(""+moreFreeAskItem.readNumber);
            holder.tv_answer_number.setText(""+moreFreeAskItem.answerNumber);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * Caller must notify the RecyclerView; refreshList does so through the wrapper.
         */
        public void setList(List<MoreFreeAskItem> list, boolean isAddRefresh){
            if(isAddRefresh){
                this.list.addAll(list);
            }else{
                this.list = list;
            }
        }


        class MoreFreeAskViewHolder extends RecyclerView.ViewHolder{
            public TextView tv_nick_name;
            public TextView tv_time;
            public TextView tv_category_icon;
            public TextView tv_content;
            public TextView tv_read_count;
            public TextView tv_answer_number;

            public MoreFreeAskViewHolder(View itemView) {
                super(itemView);
                // The whole row is clickable, unlike the title-only click in the case analysis
                // list.
                itemView.setOnClickListener(MoreFreeAskAdapter.this);
                tv_nick_name = (TextView)itemView.findViewById(R.id.tv_nick_name);
                tv_time = (TextView)itemView.findViewById(R.id.tv_time);
                tv_category_icon = (TextView)itemView.findViewById(R.id.tv_category_icon);
                tv_content = (TextView)itemView.findViewById(R.id.tv_content);
                tv_read_count = (TextView)itemView.findViewById(R.id.tv_read_count);
                tv_answer_number = (TextView)itemView.findViewById(R.id.tv_answer_number);
            }
        }


        @Override
        public void onClick(View v) {
            // The tag set in onBindViewHolder supplies the freeAskId for the detail screen.
            MoreFreeAskItem moreFreeAskItem = (MoreFreeAskItem)v.getTag();
            FreeAskDetailActivity.startActivity(MoreFreeAskActivity.this, moreFreeAskItem.freeAskId);
        }
    }




    /**
     * The "userId" extra set here is the one initData reads.
     */
    public static void startActivity(Context context, String userId){
        Intent intent = new Intent(context, MoreFreeAskActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
}
