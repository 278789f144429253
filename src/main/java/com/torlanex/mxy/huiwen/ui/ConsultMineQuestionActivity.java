/*
 * Shows the questions other users have put to the current user as a paged list, with one tab for
 * answered and one for unanswered questions. A tab change, a pull-to-refresh or the first load
 * requests page 1 and replaces the rows, and scrolling to the end requests the next page and
 * appends it. Each reply passes through getConsultMyList's guard and then into refreshList, which
 * builds the adapter on first use and feeds later pages into it. currentPageNo, listRequestId and
 * the answered flag are shared by the request code, the scroll listener and the adapter.
 */
package com.torlanex.mxy.huiwen.ui;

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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ConsultMeBean;
import com.torlanex.mxy.huiwen.bean.ConsultMeItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ConsultMeResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;

import java.util.List;

/**
 * 咨询我的问题页面
 */
public class ConsultMineQuestionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout srl_layout;

    private RecyclerView rv_list;

    private LoadMoreWrapper loadMoreWrapper;

    private ConsultMineListAdapter consultMineListAdapter;

    /**
     * Picks which list the server returns, and the adapter also reads it at bind time to show or
     * hide the amount, the remaining time and the edit entry.
     */
    private boolean answered = true;//是否是已回答列表
    /**
     * Only passed by onCreate, where it is still false, so the first load replaces the list
     * instead of appending.
     */
    private boolean isAddRefresh = false;
    /**
     * Highest page already shown; it only moves forward after an append that returned rows and
     * goes back to 1 on refresh or tab change.
     */
    private int currentPageNo = 1;
    /**
     * Grows with each request that replaces the rows, so answers to older requests are dropped.
     */
    private int listRequestId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_counsel);
        initToolbar();
        initView();
        getConsultMyList(answered, currentPageNo, isAddRefresh);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("咨询我的问题");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    private void initView() {

        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);

        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.addItemDecoration(new LinearLayoutDivider(0, Utils.dp2px(this, 12), 0, 0));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // The counter itself stays put here, so an empty or failed page leaves it
                // unchanged; with currentPageNo at 1, every later scroll asks for page 2 again.
                int tempPageNo = currentPageNo + 1;
                getConsultMyList(answered, tempPageNo, true);
            }
        });

    }


    /**
     * Sends one page request and decides on arrival whether the reply still counts; isAddRefresh
     * selects append (true) or replace (false) both for the id bookkeeping and for refreshList.
     */
    private void getConsultMyList(boolean answered, int pageNo, final boolean isAddRefresh) {
        if (!isAddRefresh) {
            // Only replace requests get a new id, so any reply to an earlier request, whether a
            // replace or an append, fails the check below and is dropped.
            listRequestId++;
            if (loadMoreWrapper != null) {
                // A replace resets the footer, since a load-more started before it will have its
                // reply discarded and would not reset it.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            }
        }
        // Appends capture the current id without changing it; if the id is 3 while page 2 loads
        // and a tab change raises it to 4, the page 2 reply is ignored.
        final int requestId = listRequestId;

        DianWenHttpService.getInstance().getConsultMyList(answered, pageNo, new VolleyResponseListener<ConsultMeResponse>(ConsultMeResponse.class) {
            @Override
            public void onSuccess(ConsultMeResponse response) {
                // The check also drops replies that come back after the screen has started
                // finishing.
                if (!isFinishing() && requestId == listRequestId) {
                    ConsultMeBean consultMeBean = response.getResponseObject();
                    if (consultMeBean.success) {
                        List<ConsultMeItem> list = consultMeBean.data;
                        // An empty page keeps currentPageNo, so page 2 returning no rows leaves it
                        // at 1.
                        if (isAddRefresh && list.size() > 0) {
                            currentPageNo++;
                        }
                        refreshList(list, isAddRefresh);
                    } else {
                        // When the server reports no success, only its message is shown and the
                        // rows stay as they are.
                        Snackbar.make(rv_list, consultMeBean.message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing() && requestId == listRequestId) {
                    Snackbar.make(rv_list, errorBean.message, Snackbar.LENGTH_SHORT).show();
                    // Hides the refresh spinner and, for an append, resets the footer from
                    // LOADING.
                    stopLoading(isAddRefresh);
                }
            }
        });
    }

    private void stopLoading(boolean isAddRefresh) {
        srl_layout.setRefreshing(false);
        // loadMoreWrapper is null until the first successful reply has built the adapter.
        if (isAddRefresh && loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    /**
     * Puts a page of rows into the RecyclerView and then ends whichever loading indicator the
     * request turned on.
     */
    private void refreshList(List<ConsultMeItem> list, boolean isAddRefresh) {

        if (consultMineListAdapter == null) {
            // The adapter keeps this list object itself, and later appends add their rows into it.
            consultMineListAdapter = new ConsultMineListAdapter(list);
            loadMoreWrapper = new LoadMoreWrapper(consultMineListAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            // An append adds to the current rows and a replace swaps in the new list; the wrapper
            // is notified either way because it is the adapter attached to the RecyclerView.
            consultMineListAdapter.setList(list, isAddRefresh);
            loadMoreWrapper.notifyDataSetChanged();
        }

        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
        // Load state LOADING_COMPLETE is set only after an append. Load state LOADING is set in
        // onLoadMore.
        if (isAddRefresh) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_category_answered:
                answered = true;
                break;
            case R.id.rb_category_unanswered:
                answered = false;
                break;
        }
        // A tab change starts the other list from page 1 and discards any request still pending.
        currentPageNo = 1;
        getConsultMyList(answered, currentPageNo, false);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the current tab as a replace.
        currentPageNo = 1;
        getConsultMyList(answered, currentPageNo, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    /**
     * Binds ConsultMeItem rows and routes taps on the row or on its edit area to
     * ConsultMineDetailActivity.
     */
    class ConsultMineListAdapter extends RecyclerView.Adapter<ConsultMineListAdapter.CounselViewHolder> implements View.OnClickListener {

        private List<ConsultMeItem> list;

        public ConsultMineListAdapter(List<ConsultMeItem> list) {
            this.list = list;

        }

        @Override
        public CounselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ConsultMineQuestionActivity.this).inflate(R.layout.item_consult_mine_layout, parent, false);
            return new CounselViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CounselViewHolder holder, int position) {

            // Each row's view shows the item at the same position, and the count comes from the
            // same list.
            ConsultMeItem consultMeItem = list.get(position);

            // The item is attached as a tag so the one shared click listener can tell which row
            // was tapped.
            holder.rl_content_container.setTag(consultMeItem);

            GlideApp.with(ConsultMineQuestionActivity.this).load(consultMeItem.getUserAvatarPath()).headOption().centerCrop().circleCrop().into(holder.iv_user_pic);
            holder.tv_user_nick_name.setText(consultMeItem.userNickname);
            holder.tv_ask_time.setText("提问时间：" + consultMeItem.questionTime);
            holder.tv_certified_names.setText(consultMeItem.userCertifiedNames);
            if (!TextUtils.isEmpty(consultMeItem.userHonor)) {
                holder.tv_honor.setText(consultMeItem.userHonor);
                holder.tv_honor.setVisibility(View.VISIBLE);
            } else {
                holder.tv_honor.setVisibility(View.GONE);
            }

            // This reads the activity's current flag, not a value stored with the row.
            if (answered) {
                holder.tv_amount.setVisibility(View.GONE);
                holder.tv_remaining_time.setVisibility(View.GONE);
                holder.ll_edit.setVisibility(View.GONE);
            } else {
                holder.tv_amount.setText("提问金额" + consultMeItem.amount);
                holder.tv_amount.setVisibility(View.VISIBLE);
                holder.tv_remaining_time.setText("剩余回答时间：" + consultMeItem.answerTimeRemaining);
                holder.tv_remaining_time.setVisibility(View.VISIBLE);
                holder.ll_edit.setVisibility(View.VISIBLE);
                // The edit area carries the item only in this branch, and it is visible only in
                // this branch.
                holder.ll_edit.setTag(consultMeItem);
            }

            // A question with a follow-up shows the follow-up text with its own icon and label,
            // and otherwise the original question.
            if (consultMeItem.appended) {//已追问
                holder.tv_to_answer.setText("回答追问");
                holder.tsiv_content.setContentMsg(consultMeItem.addQuestion);
                holder.tsiv_content.setIcon(R.mipmap.icon_zhui);
            } else {
                holder.tv_to_answer.setText("我来回答");
                holder.tsiv_content.setContentMsg(consultMeItem.question);
                holder.tsiv_content.setIcon(R.mipmap.icon_ask);
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * For an append the new rows are added to the current list, and for a replace the
         * reference is swapped.
         */
        private void setList(List<ConsultMeItem> list, boolean isAddRefresh) {
            if (isAddRefresh) {
                this.list.addAll(list);
            } else {
                this.list = list;
            }

        }

        @Override
        public void onClick(View v) {
            // The tag was set in onBindViewHolder, so it holds the item currently bound to the
            // tapped view.
            ConsultMeItem consultMeItem = (ConsultMeItem) v.getTag();
            switch (v.getId()) {
                case R.id.rl_content_container:
                    // The last argument is false for a tap on the row body and true for a tap on
                    // the edit area.
                    ConsultMineDetailActivity.startActivity(ConsultMineQuestionActivity.this, consultMeItem.consultId, false);
                    break;
                case R.id.ll_edit:
                    ConsultMineDetailActivity.startActivity(ConsultMineQuestionActivity.this, consultMeItem.consultId, true);
                    break;
            }
        }

        class CounselViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rl_content_container;
            public ImageView iv_user_pic;
            public TextView tv_honor;
            public TextView tv_certified_names;
            public TextView tv_user_nick_name;
            public TextView tv_amount;
            public TextSurroundIconView tsiv_content;
            public TextView tv_remaining_time;
            public TextView tv_ask_time;
            public TextView tv_to_answer;
            public LinearLayout ll_edit;

            public CounselViewHolder(View itemView) {
                super(itemView);

                rl_content_container = (RelativeLayout) itemView.findViewById(R.id.rl_content_container);
                // Listeners are set once for each holder; the tags set in bind carry the row data,
                // so recycled holders need no new listener.
                rl_content_container.setOnClickListener(ConsultMineListAdapter.this);

                iv_user_pic = (ImageView) itemView.findViewById(R.id.iv_user_pic);

                tv_honor = (TextView) itemView.findViewById(R.id.tv_honor);

                tv_certified_names = (TextView) itemView.findViewById(R.id.tv_certified_names);

                tv_user_nick_name = (TextView) itemView.findViewById(R.id.tv_user_nick_name);

                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);

                tsiv_content = (TextSurroundIconView) itemView.findViewById(R.id.tsiv_content);

                tv_remaining_time = (TextView) itemView.findViewById(R.id.tv_remaining_time);

                tv_ask_time = (TextView) itemView.findViewById(R.id.tv_ask_time);

                tv_to_answer = (TextView) itemView.findViewById(R.id.tv_to_answer);

                ll_edit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
                ll_edit.setOnClickListener(ConsultMineListAdapter.this);
            }
        }
    }
}
