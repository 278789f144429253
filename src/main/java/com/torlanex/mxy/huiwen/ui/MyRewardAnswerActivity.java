/*
 * Shows a paged list of reward answers fetched from DianWenHttpService, with a radio tab that
 * switches between answered items and best-answered items. Page 1 is requested on creation, on a
 * tab change and on pull-to-refresh, and it replaces the shown rows. Scrolling requests
 * currentPageNo + 1, and that result is appended. The request callbacks share isBestAnswer,
 * currentPageNo and the adapter fields with the activity. The first successful response creates
 * the adapter and LoadMoreWrapper, so load-more handling depends on that response having arrived.
 */
package com.torlanex.mxy.huiwen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ExpertRewardAnswerItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetExpertRewardAnswerResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class MyRewardAnswerActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_list;
    private RewardAnswerAdapter rewardAnswerAdapter;
    /**
     * This wrapper around rewardAnswerAdapter is what the RecyclerView actually holds. It stays
     * null until refreshList runs for the first time.
     */
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * This is sent with every request, including load-more pages. False matches
     * rb_category_answered and true matches rb_category_best_answered.
     */
    private boolean isBestAnswer = false;
    /**
     * Holds the last page that was loaded, and only a non-empty appended page advances it. For
     * example, with page 1 shown, load more asks for page 2. If page 2 returns 3 items, this
     * becomes 2. If page 2 comes back empty or fails, it stays 1 and the next scroll asks for page
     * 2 again.
     */
    private int currentPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward_answer);
        initToolbar();
        initView();
        // The first load uses false, which matches the default tab, and replace mode so that
        // refreshList builds the adapter.
        getExpertRewardAnswerList(false, currentPageNo, false);
    }

    private void initToolbar(){

        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("我的悬赏抢答");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    private void initView(){

        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);

        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The divider is transparent, so it only adds 12dp of spacing between rows.
        rv_list.addItemDecoration(new LinearLayoutDivider(Color.TRANSPARENT, Utils.dp2px(this, 12), 0, 0));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The load state is set before the request. Both the success path and the error
                // path set it back to LOADING_COMPLETE.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // A temporary value is used so that currentPageNo moves only once the page has
                // actually arrived, in onSuccess.
                int tempPageNo = currentPageNo + 1;
                getExpertRewardAnswerList(isBestAnswer, tempPageNo, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        switch (checkedId) {
            case R.id.rb_category_answered:
                isBestAnswer = false;
                break;
            case R.id.rb_category_best_answered:
                isBestAnswer = true;
                break;
            default:
                break;
        }

        // The filter changed, so paging restarts at page 1 in replace mode. The new tab's rows
        // then replace the old tab's rows instead of being appended to them.
        currentPageNo = 1;
        getExpertRewardAnswerList(isBestAnswer, currentPageNo, false);
    }

    @Override
    public void onRefresh() {

        currentPageNo = 1;
        getExpertRewardAnswerList(isBestAnswer, currentPageNo, false);
    }

    /**
     * isAddRefresh chooses append (true) or replace (false) for both the list update and the load
     * state. The isBestAnswer parameter shadows the field, so the caller's value is the one sent.
     */
    private void getExpertRewardAnswerList(final boolean isBestAnswer, final int pageNo, final boolean isAddRefresh) {

        DianWenHttpService.getInstance().getExpertRewardAnswerList(isBestAnswer, pageNo, new VolleyResponseListener<GetExpertRewardAnswerResponse>(GetExpertRewardAnswerResponse.class) {
            @Override
            public void onSuccess(GetExpertRewardAnswerResponse response) {

                // UI work is skipped when the response arrives after the activity has started
                // finishing.
                if (!isFinishing()) {

                    List<ExpertRewardAnswerItem> expertRewardAnswerItems = response.getResponseObject().data;

                    // Replace-mode calls leave currentPageNo alone, because their callers have
                    // already reset it to 1.
                    if(isAddRefresh && expertRewardAnswerItems.size() > 0){
                        currentPageNo++;
                    }
                    refreshList(expertRewardAnswerItems, isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    Snackbar.make(rv_list, errorBean.message, Snackbar.LENGTH_SHORT).show();
                    // The refresh spinner is stopped on every error, whichever kind of request
                    // failed.
                    srl_layout.setRefreshing(false);
                    if (isAddRefresh) {
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    }
                }
            }
        });
    }

    /**
     * Puts a fetched page into the adapter, then clears the refresh spinner and the load-more
     * state.
     */
    private void refreshList(List<ExpertRewardAnswerItem> list, boolean isAddRefresh) {

        // The first call creates the adapter around the given list, whatever isAddRefresh is.
        // Later calls go through setList and notify the wrapper, because the wrapper is the
        // adapter the RecyclerView observes.
        if (rewardAnswerAdapter == null) {
            rewardAnswerAdapter = new RewardAnswerAdapter(list);
            loadMoreWrapper = new LoadMoreWrapper(rewardAnswerAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            rewardAnswerAdapter.setList(list, isAddRefresh);
            loadMoreWrapper.notifyDataSetChanged();
        }

        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }

        // Load state LOADING is set when a page is requested. Only an appended page sets it to
        // LOADING_COMPLETE here.
        if (isAddRefresh) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }

    }

    class RewardAnswerAdapter extends RecyclerView.Adapter<RewardAnswerAdapter.RewardAnswerViewHolder> implements View.OnClickListener {

        private List<ExpertRewardAnswerItem> list;

        public RewardAnswerAdapter(List<ExpertRewardAnswerItem> list) {
            this.list = list;
        }

        @Override
        public RewardAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyRewardAnswerActivity.this).inflate(R.layout.item_my_reward_answer_layout, parent, false);
            return new RewardAnswerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RewardAnswerViewHolder holder, int position) {
            ExpertRewardAnswerItem expertRewardAnswerItem = list.get(position);

            // Glide keeps its request in the ImageView's unkeyed tag, so the item is stored under
            // the glide_image_tag key. tv_content holds the same item in its plain tag, and
            // onClick reads it back from there.
            holder.iv_head_pic.setTag(R.id.glide_image_tag, expertRewardAnswerItem);
            GlideApp.with(MyRewardAnswerActivity.this).load(expertRewardAnswerItem.getAvatarPath()).headOption().circleCrop().into(holder.iv_head_pic);
            holder.tv_nick_name.setText(expertRewardAnswerItem.nickname);


            // An incomeAmount of zero or below shows the offered amount with the first label. A
            // positive incomeAmount shows the income with the second label.
            if(expertRewardAnswerItem.incomeAmount <= 0){
                holder.tv_amount.setText("悬赏金额" + expertRewardAnswerItem.amount);
            }else{
                holder.tv_amount.setText("获得金额" + expertRewardAnswerItem.incomeAmount);
            }

            if (!TextUtils.isEmpty(expertRewardAnswerItem.type)) {
                // This moves the last two characters of type onto a second line. For example,
                // "ABCD" gives top "AB", bottom "\nCD", and the label reads "AB\nCD". A type of
                // two characters or fewer stays on one line.
                String stringTop = expertRewardAnswerItem.type.substring(0, Math.max(0, expertRewardAnswerItem.type.length() - 2));
                String stringBottom = stringTop.isEmpty() ? expertRewardAnswerItem.type : "\n" + expertRewardAnswerItem.type.substring(stringTop.length());
                holder.tv_category_icon.setText(stringTop + stringBottom);
            } else {
                holder.tv_category_icon.setText("");
            }

            // The background icon is chosen from typeCode, independent of the type text shown on
            // the label.
            holder.tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(expertRewardAnswerItem.typeCode,true));
            holder.tv_content.setText(expertRewardAnswerItem.content);
            holder.tv_content.setTag(expertRewardAnswerItem);
            holder.tv_remaining_time.setText("剩余时间：" + expertRewardAnswerItem.remainingTime);
            holder.tv_answer_time.setText("抢答时间：" + expertRewardAnswerItem.answerTime);
            holder.tv_create_time.setText("发布时间：" + expertRewardAnswerItem.time);
        }

        @Override
        public int getItemCount() {
            // The count is read from the current list. setList swaps or extends that list, so the
            // wrapper must be notified after each setList call.
            return list.size();
        }

        @Override
        public void onClick(final View v) {
            // One listener serves every row. The view id picks the action, and the item comes from
            // the tag that onBindViewHolder set on that view.
            switch (v.getId()) {
                case R.id.iv_head_pic:
                    ExpertRewardAnswerItem expertRewardAnswerItem = (ExpertRewardAnswerItem) v.getTag(R.id.glide_image_tag);
                    // A non-empty certifiedNames opens the expert home page. Otherwise the plain
                    // user home page opens for the same userId.
                    if(!TextUtils.isEmpty(expertRewardAnswerItem.certifiedNames)){
                        ExpertHomePageActivity.startActivity(MyRewardAnswerActivity.this,expertRewardAnswerItem.userId);
                    }else{
                        UserHomePageActivity.startActivity(MyRewardAnswerActivity.this,expertRewardAnswerItem.userId);
                    }
                    break;
                case R.id.tv_content:
                    expertRewardAnswerItem = (ExpertRewardAnswerItem) v.getTag();
                    RewardAskDetailActivity.startActivity(MyRewardAnswerActivity.this, expertRewardAnswerItem.rewardAskId);
                    break;
                default:
                    break;
            }

        }

        /**
         * Append mode adds to the list the adapter already holds, in place. Replace mode switches
         * to the given list. Neither mode notifies anything; refreshList does that.
         */
        public void setList(List<ExpertRewardAnswerItem> list, boolean isAddRefresh) {
            if (isAddRefresh) {
                this.list.addAll(list);
            } else {
                this.list = list;
            }
        }

        class RewardAnswerViewHolder extends RecyclerView.ViewHolder {

            public ImageView iv_head_pic;
            public TextView tv_nick_name;
            public TextView tv_amount;
            public TextView tv_category_icon;
            public TextView tv_content;
            public TextView tv_remaining_time;
            public TextView tv_answer_time;
            public TextView tv_create_time;

            /**
             * The views are looked up once per holder, and the enclosing adapter is attached as
             * the click listener for the avatar and the content. These are the only two clickable
             * views.
             */
            public RewardAnswerViewHolder(View itemView) {
                super(itemView);
                iv_head_pic = (ImageView) itemView.findViewById(R.id.iv_head_pic);
                iv_head_pic.setOnClickListener(RewardAnswerAdapter.this);
                tv_nick_name = (TextView) itemView.findViewById(R.id.tv_nick_name);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
                tv_category_icon = (TextView) itemView.findViewById(R.id.tv_category_icon);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_content.setOnClickListener(RewardAnswerAdapter.this);
                tv_remaining_time = (TextView) itemView.findViewById(R.id.tv_remaining_time);
                tv_answer_time = (TextView) itemView.findViewById(R.id.tv_answer_time);
                tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            }
        }

    }
}
