/*
 * Shows the experts the user follows as a paged list, with pull-to-refresh, load-more on scroll,
 * unfollowing after a confirmation, and links to an expert's home page and to a consult screen.
 * Page 1 loads on create and on each refresh and replaces the list; load-more requests the page
 * after currentPageNo and appends it. Every server response goes through refreshList, which
 * creates the adapter and its LoadMoreWrapper on the first success and afterwards swaps or extends
 * the adapter's list. An unfollow calls the server first and removes the matching row only once
 * the call succeeds.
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
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.FollowExpert;
import com.torlanex.mxy.huiwen.bean.FollowExpertBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetFollowExpertListResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.ConfirmDialog;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

/**
 * 我关注的专家
 **/

public class MyFollowExpertsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last page merged into the list; load-more asks for the page after it. It grows only when an
     * appended page has items, so an empty or failed page is asked for again on the next
     * load-more: at 2, load-more requests 3, and if page 3 is empty it stays 2.
     */
    private int currentPageNo = 1;
    private SwipeRefreshLayout srf_layout;
    private RecyclerView rv_list;
    /**
     * Both stay null until the first successful response; loadMoreWrapper, not the inner adapter,
     * is the one set on the RecyclerView, so change notifications go through it.
     */
    private MyFollowExpertsAdapter myFollowExpertsAdapter;
    private LoadMoreWrapper loadMoreWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_experts);
        initToolbar();
        initView();
        // false makes the first page replace the list rather than append to it.
        getFollowExperts(1, false);
    }

    private void initView() {
        srf_layout = (SwipeRefreshLayout) findViewById(R.id.srf_layout);
        srf_layout.setColorSchemeResources(R.color.color_main);
        srf_layout.setOnRefreshListener(this);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer shows LOADING until refreshList or the error path sets
                // LOADING_COMPLETE.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // A temporary number is used so currentPageNo moves only after the page arrives
                // with items; a failed request then leaves it unchanged.
                int tempPageNo = currentPageNo + 1;
                getFollowExperts(tempPageNo, true);
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我关注的专家");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    private void getFollowExperts(int pageNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().getFollowExpertList(pageNo, new VolleyResponseListener<GetFollowExpertListResponse>(GetFollowExpertListResponse.class) {
            @Override
            public void onSuccess(GetFollowExpertListResponse response) {
                // The callback may arrive after the screen has begun closing, so views are left
                // alone then.
                if (isFinishing()) {
                    return;
                }

                FollowExpertBean followExpertBean = response.getResponseObject();
                List<FollowExpert> followExperts = followExpertBean.data;
                // Only an appended, non-empty page counts; a replacing load keeps the page number
                // that onRefresh or onCreate set.
                if (isAddRefresh && followExperts.size() > 0) {
                    currentPageNo++;
                }
                refreshList(followExperts, isAddRefresh);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (isFinishing()) {
                    return;
                }

                showGetFollowExpertsError(errorBean.message, isAddRefresh);
            }
        });
    }

    /**
     * The response list itself becomes or joins the adapter's list, so the adapter holds that
     * reference rather than a copy.
     */
    private void refreshList(List<FollowExpert> followExperts, boolean isAddRefresh) {
        if (myFollowExpertsAdapter == null) {
            myFollowExpertsAdapter = new MyFollowExpertsAdapter(followExperts);
            loadMoreWrapper = new LoadMoreWrapper(myFollowExpertsAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else {
            myFollowExpertsAdapter.setFollowExperts(followExperts, isAddRefresh);
            loadMoreWrapper.notifyDataSetChanged();
        }

        // Only a replacing load started by pull-to-refresh ends the spinner; every other case,
        // including the first load without a spinner, resets the footer to LOADING_COMPLETE.
        if (srf_layout.isRefreshing() && isAddRefresh == false) {
            srf_layout.setRefreshing(false);
        } else {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
    }

    private void showGetFollowExpertsError(String message, boolean isAddRefresh) {
        if (srf_layout.isRefreshing() && isAddRefresh == false) {
            srf_layout.setRefreshing(false);
        }

        // If the very first load fails there is no wrapper yet, hence the null check; a failed
        // replacing load leaves the footer as it was.
        if (isAddRefresh && loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }

        showErrorInfo(message);
    }

    private void showErrorInfo(String msg) {
        Snackbar.make(srf_layout, msg, Snackbar.LENGTH_SHORT).show();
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
        // Refresh starts paging over, and the reply replaces all rows loaded so far.
        currentPageNo = 1;
        getFollowExperts(currentPageNo, false);
    }

    class MyFollowExpertsAdapter extends RecyclerView.Adapter<MyFollowExpertsAdapter.FollowExpertsViewHolder> implements View.OnClickListener {

        /**
         * Shared with deleteFollowExpert, which removes entries from it directly.
         */
        private List<FollowExpert> followExperts;

        public MyFollowExpertsAdapter(List<FollowExpert> followExperts) {
            this.followExperts = followExperts;
        }

        @Override
        public FollowExpertsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyFollowExpertsActivity.this).inflate(R.layout.item_my_follow_expert_layout, parent, false);
            return new FollowExpertsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FollowExpertsViewHolder holder, int position) {
            FollowExpert followExpert = followExperts.get(position);
            // Rows are recycled, so each bind sets the item as the tag on all three clickable
            // views; the shared onClick reads the item back from the tag.
            holder.ll_user_info_item.setTag(followExpert);

            GlideApp.with(MyFollowExpertsActivity.this)
                    .load(followExpert.getAvatarPath())
                    .headOption()
                    .centerCrop()
                    .circleCrop()
                    .into(holder.iv_user_pic);

            holder.tv_nick_name.setText(followExpert.nickname);
            holder.tv_certified_names.setText(followExpert.certifiedNames);

            // INVISIBLE rather than GONE keeps the row height the same whether or not an honor is
            // present.
            if (TextUtils.isEmpty(followExpert.honor)) {
                holder.tv_honor.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_honor.setVisibility(View.VISIBLE);
                holder.tv_honor.setText(followExpert.honor);
            }

            holder.tv_follow_cancel.setTag(followExpert);
            holder.tv_zixun_expert.setTag(followExpert);
        }

        @Override
        public int getItemCount() {
            return followExperts.size();
        }

        /**
         * Appending adds into the current list in place; a replace swaps the reference. The caller
         * must notify the wrapper afterwards.
         */
        public void setFollowExperts(List<FollowExpert> followExperts, boolean isAddRefresh) {
            if (isAddRefresh) {
                this.followExperts.addAll(followExperts);
            } else {
                this.followExperts = followExperts;
            }
        }

        /**
         * One listener serves all three clickable views in every row; the view id picks the action
         * and the tag gives the item.
         */
        @Override
        public void onClick(View v) {
            final FollowExpert followExpert = (FollowExpert) v.getTag();
            switch (v.getId()) {
                case R.id.ll_user_info_item:
                    // userId is held as text and parsed to a long here, so it must be numeric or
                    // parseLong throws.
                    ExpertHomePageActivity.startActivity(MyFollowExpertsActivity.this, Long.parseLong(followExpert.userId));
                    break;
                case R.id.tv_follow_cancel:
                    String msg = "请确认是否取消关注";
                    // The unfollow request is sent only on confirm; cancelling leaves everything
                    // as it was.
                    ConfirmDialog confirmDialog = new ConfirmDialog(MyFollowExpertsActivity.this, msg, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            followCancel(followExpert);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                    break;
                case R.id.tv_zixun_expert:
                    ziXunExpert(followExpert.userId, followExpert.nickname);
                    break;

            }
        }

        class FollowExpertsViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout ll_user_info_item;
            public ImageView iv_user_pic;
            public TextView tv_nick_name;
            public TextView tv_honor;
            public TextView tv_certified_names;
            public TextView tv_follow_cancel, tv_zixun_expert;

            /**
             * Listeners are attached once per holder, not on every bind, because the item comes
             * from the tag at click time.
             */
            public FollowExpertsViewHolder(View itemView) {
                super(itemView);
                ll_user_info_item = (LinearLayout) itemView.findViewById(R.id.ll_user_info_item);
                ll_user_info_item.setOnClickListener(MyFollowExpertsAdapter.this);
                iv_user_pic = (ImageView) itemView.findViewById(R.id.iv_user_pic);
                tv_nick_name = (TextView) itemView.findViewById(R.id.tv_nick_name);
                tv_honor = (TextView) itemView.findViewById(R.id.tv_honor);
                tv_certified_names = (TextView) itemView.findViewById(R.id.tv_certified_names);
                tv_follow_cancel = (TextView) itemView.findViewById(R.id.tv_follow_cancel);
                tv_follow_cancel.setOnClickListener(MyFollowExpertsAdapter.this);
                tv_zixun_expert = (TextView) itemView.findViewById(R.id.tv_zixun_expert);
                tv_zixun_expert.setOnClickListener(MyFollowExpertsAdapter.this);
            }
        }
    }

    private void followCancel(final FollowExpert followExpert) {
        // The same numeric-text rule on userId holds here as on the home-page click.
        DianWenHttpService.getInstance().unfollow(Long.parseLong(followExpert.userId), new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {

                if (isFinishing()) {
                    return;
                }

                BaseBean responseObject = response.getResponseObject();

                // The row is removed only after the server accepts the unfollow; on error the list
                // stays and the message is shown.
                deleteFollowExpert(followExpert);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (isFinishing()) {
                    return;
                }

                showErrorInfo(errorBean.message);
            }
        });
    }

    private void deleteFollowExpert(FollowExpert followExpert) {
        // The entry is found by userId, as a refresh may have replaced the list since the row was
        // bound. If it is gone, nothing is removed.
        int index = -1;
        // The index < 0 condition stops the loop at the first match.
        for (int i = 0; i < myFollowExpertsAdapter.followExperts.size() && index < 0; i++) {
            if (followExpert.userId.equals(myFollowExpertsAdapter.followExperts.get(i).userId)) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        myFollowExpertsAdapter.followExperts.remove(index);
        // Notifying the removal animates the row out instead of redrawing the whole list.
        loadMoreWrapper.notifyItemRemoved(index);
        // Rows after the removed one shift up and are re-bound: with 5 items and index 1 removed,
        // 4 remain, so positions 1 to 3 (count 3) are refreshed; removing the last row gives 0 and
        // skips it.
        int itemCount = myFollowExpertsAdapter.getItemCount() - index;
        if (itemCount > 0) {
            loadMoreWrapper.notifyItemRangeChanged(index, itemCount);
        }
    }

    /**
     * 咨询专家
     */
    private void ziXunExpert(String userId, String nickName) {
        // The consult screen receives the expert's numeric id and nickname; userId must be numeric
        // as elsewhere.
        PublishConsultActivity.startActivity(this, Long.parseLong(userId), nickName);
    }
}
