/*
 * Lists the signed-in user's consultations, split by a radio-group tab into answered and
 * unanswered ones, with pull-to-refresh and load-more paging. A tab change, a refresh and the
 * first load each request page 1 and replace the list; scrolling to the end requests the next page
 * and appends it. Every request goes through getMyConsultList, which stamps it with listRequestId
 * so that only replies to the newest list-replacing request reach refreshList or stopLoading.
 * Tapping a row opens its consultation detail.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.MyConsultItem;
import com.torlanex.mxy.huiwen.bean.MyCounselBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.MyCounselResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;

import java.util.List;

/**
 * 功能描述: 我的提问
 */
public class MyConsultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * The tab currently selected; it is sent with every request and switched by onCheckedChanged.
     */
    private boolean answered = true;//是否是已经回答
    /**
     * Highest page delivered for the current tab; it is reset to 1 by tab changes and refreshes
     * and only advances on a non-empty appended page.
     */
    private int currentPageNo = 1;
    /**
     * Raised by every request that replaces the list, so replies to older requests are ignored.
     */
    private int listRequestId;
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_list;
    private MyCounselAdapter myCounselAdapter;
    private LoadMoreWrapper loadMoreWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_counsel);
        initToolbar();
        initView();
        getMyConsultList(answered, currentPageNo, false);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的咨询");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }


    private void initView() {
        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);

        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_list.addItemDecoration(new LinearLayoutDivider(0, Utils.dp2px(this, 12), 0, 0));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Footer goes to load state LOADING now and is set to LOADING_COMPLETE once the
                // page arrives.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                int tempPageNo = currentPageNo + 1;
                getMyConsultList(answered, tempPageNo, true);
            }
        });
    }

    private void getMyConsultList(boolean answered, int pageNo, boolean isAddRefresh) {
        // A load-more request reuses the current id instead of raising it, so it stays valid until
        // the next replacing request. Example: with listRequestId 3 a load-more is sent as 3; if
        // the user then switches tab, the id becomes 4 and the load-more reply is dropped.
        final int requestId = isAddRefresh ? listRequestId : ++listRequestId;
        // A dropped load-more reply would never reset the footer, so a replacing request resets it
        // here at once; the null check covers requests sent before the first reply built the
        // wrapper.
        if (!isAddRefresh && loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        DianWenHttpService.getInstance().getMyConsultList(pageNo, answered, new VolleyResponseListener<MyCounselResponse>(MyCounselResponse.class) {
            @Override
            public void onSuccess(MyCounselResponse response) {
                // The reply can arrive after the activity has started finishing, or after a newer
                // list was requested, so views are left untouched then.
                if (!isFinishing() && requestId == listRequestId) {
                    MyCounselBean myCounselBean = response.getResponseObject();
                    // A delivered reply can still report failure through its success flag; then
                    // only its message is shown and the current list is kept.
                    if (myCounselBean.success) {
                        List<MyConsultItem> list = myCounselBean.data;
                        // The counter only moves for non-empty appended pages, so an empty or
                        // failed load-more leaves the next scroll asking for the same page number
                        // again.
                        if (isAddRefresh && list.size() > 0) {
                            currentPageNo++;
                        }
                        refreshList(list, isAddRefresh);
                    } else {
                        Snackbar.make(rv_list, myCounselBean.message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing() && requestId == listRequestId) {
                    Snackbar.make(rv_list, errorBean.message, Snackbar.LENGTH_SHORT).show();
                    stopLoading(isAddRefresh);
                }
            }
        });
    }

    /**
     * Shared by the error path; it clears the refresh spinner in every case and the footer only
     * for load-more requests, whose onLoadMore set it to LOADING.
     */
    private void stopLoading(boolean isAddRefresh) {
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
        if (isAddRefresh && loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }


    /**
     * The first reply builds the adapter and wrapper around its list as-is; later replies replace
     * or append through setList and then notify the wrapper, which is the adapter attached to the
     * RecyclerView.
     */
    private void refreshList(List<MyConsultItem> list, boolean isAddRefresh) {
        if (myCounselAdapter == null) {
            myCounselAdapter = new MyCounselAdapter(list);
            loadMoreWrapper = new LoadMoreWrapper(myCounselAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            myCounselAdapter.setList(list, isAddRefresh);
            loadMoreWrapper.notifyDataSetChanged();
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
        if (isAddRefresh){
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    /**
     * Any checked id, even one not listed here, reloads page 1 and replaces the list; the old
     * tab's rows stay visible until the reply arrives.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_category_answered://已回答

                answered = true;
                break;
            case R.id.rb_category_unanswered://未回答
                answered = false;
                break;
        }
        currentPageNo = 1;
        getMyConsultList(answered, currentPageNo, false);
    }

    @Override
    public void onRefresh() {
        // Raising listRequestId inside getMyConsultList makes any reply still pending for an older
        // page irrelevant.
        currentPageNo=1;
        getMyConsultList(answered, currentPageNo, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                break;
        }
    }

    class MyCounselAdapter extends RecyclerView.Adapter<MyCounselAdapter.CounselViewHolder> implements View.OnClickListener {

        private List<MyConsultItem> list;

        public MyCounselAdapter(List<MyConsultItem> list) {
            this.list = list;
        }

        @Override
        public CounselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyConsultActivity.this).inflate(R.layout.item_my_counsel_layout, parent, false);
            return new CounselViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CounselViewHolder holder, int position) {
            MyConsultItem myConsultItem = list.get(position);
            // The tag carries the bound item to onClick, since view holders are reused across
            // positions.
            holder.itemView.setTag(myConsultItem);
            // Avatar and nickname come from the signed-in user's profile rather than from the
            // item, so every row shows the same ones.
            GlideApp.with(MyConsultActivity.this).load(UserInfoManager.getsInstance().getAvatarUri()).headOption().centerCrop().circleCrop().into(holder.iv_user_pic);
            holder.tv_nick_name.setText(UserInfoManager.getsInstance().getNickname());
            holder.tv_amount.setText("提问金额" + myConsultItem.amount);
            holder.tsiv_content.setContentMsg(myConsultItem.question);
            holder.tv_ask_time.setText("提问时间：" + myConsultItem.questionTime);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Appending adds into the list already held; replacing swaps the reference to the reply's
         * list, which later appends then grow.
         */
        private void setList(List<MyConsultItem> list, boolean isAddRefresh) {
            if (isAddRefresh){
                this.list.addAll(list);
            } else {
                this.list = list;
            }
        }

        @Override
        public void onClick(View v) {
            MyConsultItem myConsultItem = (MyConsultItem) v.getTag();
            // The item is read from the tag set in onBindViewHolder, which runs before a row can
            // be shown and tapped.
            MyConsultDetailActivity.startActivity(MyConsultActivity.this, myConsultItem.consultId);
        }

        class CounselViewHolder extends RecyclerView.ViewHolder {

            public ImageView iv_user_pic;
            public TextView tv_nick_name;
            public TextView tv_amount;
            public TextSurroundIconView tsiv_content;
            public TextView tv_ask_time;

            public CounselViewHolder(View itemView) {
                super(itemView);
                // The whole row is clickable here, unlike screens that only listen on the content
                // view.
                itemView.setOnClickListener(MyCounselAdapter.this);
                iv_user_pic = itemView.findViewById(R.id.iv_user_pic);
                tv_nick_name = itemView.findViewById(R.id.tv_nick_name);
                tv_amount = itemView.findViewById(R.id.tv_amount);
                tsiv_content = itemView.findViewById(R.id.tsiv_content);
                tv_ask_time = itemView.findViewById(R.id.tv_ask_time);
            }
        }
    }
}
