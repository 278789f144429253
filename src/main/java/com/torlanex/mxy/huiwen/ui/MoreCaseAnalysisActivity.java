/*
 * Shows a paged list of case analyses for the user id passed in the launching Intent, with
 * pull-to-refresh and scroll-triggered loading of further pages. onCreate and onRefresh request
 * page 1, and the scroll listener requests currentPageNo+1; all of them go through
 * getMoreCaseAnalysisAsk. Its success callback hands the page to refreshList, which builds the
 * adapter and its LoadMoreWrapper on the first result and afterwards either replaces or appends
 * rows. currentPageNo moves forward only when an appended page arrives with items, and is reset to
 * 1 by a pull-to-refresh. Tapping a row's title copies that row into a CaseListItem and opens
 * ExpertCaseAnalysisActivity.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CaseAnalysisInfo;
import com.torlanex.mxy.huiwen.bean.GetMoreCaseAnalysisListBean;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetMoreCaseAnalysisListResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class MoreCaseAnalysisActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_list;
    private CaseAnalysisAdapter caseAnalysisAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Highest page already shown; the next load-more asks for this value plus one.
     */
    private int currentPageNo=1;
    /**
     * Read once from the launching Intent and sent unchanged with every page request.
     */
    private String userId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_question);
        initToolbar();
        initData();
        initView();
        // initData and initView must run before this request, because the callbacks use userId,
        // srl_layout and rv_list.
        getMoreCaseAnalysisAsk(currentPageNo, userId, false);
    }

    private void initData(){
        // Falls back to an empty string when the "userId" key is absent; startActivity below
        // always puts it.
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
                // State LOADING is set before the next page is requested, and both callbacks set it
                // to LOADING_COMPLETE when the request ends.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // currentPageNo is not changed here; onSuccess advances it only when the page has
                // items, so a failed or empty load asks for the same page again next time.
                // Example: with currentPageNo 3 this asks for page 4, and if page 4 comes back
                // empty currentPageNo stays 3.
                int tempPageNo = currentPageNo+1;
                getMoreCaseAnalysisAsk(tempPageNo, userId,true);
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("案例详解");
        ((View)findViewById(R.id.tv_right)).setVisibility(View.GONE);
    }



    /**
     * isAddRefresh true appends the page to the list (load-more); false replaces the list (first
     * load or pull-to-refresh).
     */
    private void getMoreCaseAnalysisAsk(int pageNo, String userId, final boolean isAddRefresh){
        DianWenHttpService.getInstance().getExpertHomePageMoreCaseAnalysis(pageNo, userId, new VolleyResponseListener<GetMoreCaseAnalysisListResponse>(GetMoreCaseAnalysisListResponse.class) {
            @Override
            public void onSuccess(GetMoreCaseAnalysisListResponse response) {
                // Skips all view work when the response arrives while the activity is closing.
                if(!isFinishing()){
                    List<CaseAnalysisInfo> list = response.getResponseObject().data;
                    // Example: currentPageNo 2, load-more returns 10 items, so currentPageNo
                    // becomes 3; a replace load leaves it unchanged, since onRefresh has already
                    // set it to 1.
                    if(isAddRefresh && list.size()>0){
                        currentPageNo = currentPageNo+1;
                    }
                    refreshList(list,isAddRefresh);//刷新集合
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Mirrors the success path's cleanup, ending the footer loading state and the
                // refresh spinner, then shows the server message.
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

    //刷新案例集合
    private void refreshList(List<CaseAnalysisInfo> list, boolean isAddRefresh){
        // The first successful response creates the adapter and the wrapper; the RecyclerView
        // holds the wrapper, so later changes are announced on the wrapper, not the inner adapter.
        if(caseAnalysisAdapter == null){
            caseAnalysisAdapter = new CaseAnalysisAdapter(list);
            loadMoreWrapper = new LoadMoreWrapper(caseAnalysisAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        }else{
            caseAnalysisAdapter.setList(list,isAddRefresh);
            loadMoreWrapper.notifyDataSetChanged();
        }
        // Only appends end the footer loading state, matching the LOADING set in onLoadMore.
        if(isAddRefresh)
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        // Stops the spinner started by a pull-to-refresh; for other loads it is not showing and
        // nothing happens.
        if(srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the toolbar back button is registered with this listener.
        switch (v.getId()){
            case R.id.bt_back://返回
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 is requested with isAddRefresh false, so the result replaces every row instead of
        // being appended.
        currentPageNo = 1;
        getMoreCaseAnalysisAsk(currentPageNo, userId, false);
    }


    /**
     * Binds case analyses to rows and also handles taps on each row's title.
     */
    class CaseAnalysisAdapter extends RecyclerView.Adapter<CaseAnalysisAdapter.CaseAnalysisViewHolder> implements View.OnClickListener {

        /**
         * Holds the list it was given without copying it, so appends go into the first response's
         * list object.
         */
        private List<CaseAnalysisInfo> list;
        public CaseAnalysisAdapter(List<CaseAnalysisInfo> list){
            this.list = list;
        }

        @Override
        public CaseAnalysisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MoreCaseAnalysisActivity.this).inflate(R.layout.item_more_case_analysis_layout,parent,false);
            CaseAnalysisViewHolder caseAnalysisViewHolder = new CaseAnalysisViewHolder(view);
            return caseAnalysisViewHolder;
        }

        @Override
        public void onBindViewHolder(CaseAnalysisViewHolder holder, int position) {
            // The item is stored as the title's tag so onClick can recover it from the tapped
            // view.
            CaseAnalysisInfo caseAnalysisInfo = list.get(position);
            holder.tv_case_title.setText(caseAnalysisInfo.title);
            holder.tv_case_title.setTag(caseAnalysisInfo);
            Drawable drawable= MoreCaseAnalysisActivity.this.getDrawable(DianWenConstants.getQuestionCategoryIcon(caseAnalysisInfo.typeCode,true));
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // to its intrinsic size first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tv_case_title.setCompoundDrawablesRelative(drawable,null,null,null);
            holder.tv_word_count.setText("字数: "+caseAnalysisInfo.caseWords);
            holder.tv_read_time.setText("预计阅读时间: "+caseAnalysisInfo.readingTime);
            holder.tv_publish_time.setText("发布时间: "+caseAnalysisInfo.createTime);
            holder.tv_analysis_intro.setText(caseAnalysisInfo.intro);
            // Concatenating with "" yields a String, so the count is shown as text instead of
            // being read as a string resource id.
            holder.rb_zan_analysis.setText(caseAnalysisInfo.praiseNumber+"");
            holder.tv_price.setText("售价："+caseAnalysisInfo.price+"元");
            holder.tv_analysis_words.setText("详解字数："+caseAnalysisInfo.analysisWords+"字");
            holder.tv_sales_volume.setText("销量："+caseAnalysisInfo.salesVolume);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * Does not notify the RecyclerView; refreshList calls notifyDataSetChanged on the wrapper
         * afterwards.
         */
        public void setList(List<CaseAnalysisInfo> list, boolean isAddRefresh){
            if(isAddRefresh){
                this.list.addAll(list);
            }else{
                this.list = list;
            }
        }


        class CaseAnalysisViewHolder extends RecyclerView.ViewHolder{
            public TextView tv_case_title;
            public TextView tv_word_count;
            public TextView tv_read_time;
            public TextView tv_publish_time;
            public TextView tv_analysis_intro;
            public RadioButton rb_zan_analysis;
            public TextView tv_price;
            public TextView tv_analysis_words;
            public TextView tv_sales_volume;

            public CaseAnalysisViewHolder(View itemView) {
                super(itemView);
                tv_case_title = (TextView)itemView.findViewById(R.id.tv_case_title);
                // The listener is set on the title only, so taps elsewhere in the row open
                // nothing.
                tv_case_title.setOnClickListener(CaseAnalysisAdapter.this);
                tv_word_count = (TextView)itemView.findViewById(R.id.tv_word_count);
                tv_read_time = (TextView)itemView.findViewById(R.id.tv_read_time);
                tv_publish_time = (TextView)itemView.findViewById(R.id.tv_publish_time);
                tv_analysis_intro = (TextView)itemView.findViewById(R.id.tv_analysis_intro);
                rb_zan_analysis = (RadioButton)itemView.findViewById(R.id.rb_zan_analysis);
                tv_price = (TextView)itemView.findViewById(R.id.tv_price);
                tv_analysis_words = (TextView)itemView.findViewById(R.id.tv_analysis_words);
                tv_sales_volume = (TextView)itemView.findViewById(R.id.tv_sales_volume);
            }
        }


        /**
         * Opens the analyses of the tapped row's case, with the case fields
         * ExpertCaseAnalysisActivity shows.
         */
        @Override
        public void onClick(View v) {
            // Copies the fields CaseListItem needs; caseWords goes into words.
            CaseAnalysisInfo caseAnalysisInfo = (CaseAnalysisInfo) v.getTag();
            CaseListItem caseListItem = new CaseListItem();
            caseListItem.caseId = caseAnalysisInfo.caseId;
            caseListItem.title = caseAnalysisInfo.title;
            caseListItem.type = caseAnalysisInfo.type;
            caseListItem.typeCode = caseAnalysisInfo.typeCode;
            caseListItem.words = caseAnalysisInfo.caseWords;
            caseListItem.readingTime = caseAnalysisInfo.readingTime;
            caseListItem.createTime = caseAnalysisInfo.createTime;
            ExpertCaseAnalysisActivity.startActivity(MoreCaseAnalysisActivity.this, caseListItem);
        }
    }




    /**
     * The "userId" extra set here is the one initData reads.
     */
    public static void startActivity(Context context, String userId){
        Intent intent = new Intent(context, MoreCaseAnalysisActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
}
