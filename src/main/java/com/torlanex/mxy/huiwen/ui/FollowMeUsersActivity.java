/*
 * Shows a paged list of the users who follow the current account: pull-to-refresh reloads page 1
 * and scrolling to the end loads the next page. getData requests a page from DianWenHttpService,
 * and a successful reply goes to refreshList. On the first reply refreshList builds the adapter
 * and its LoadMoreWrapper; after that it replaces or appends the adapter's list. The scroll
 * listener, refresh handler and reply callbacks share currentPageNo and refreshGeneration, so an
 * append reply made stale by a later refresh is dropped. Tapping a row opens a user or expert home
 * page.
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
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.FollowMeUser;
import com.torlanex.mxy.huiwen.bean.FollowMyUserListBean;
import com.torlanex.mxy.huiwen.bean.GetFollowMyUserListResponse;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

public class FollowMeUsersActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_list;
    private FollowMeUserAdapter followMeUserAdapter;
    private LoadMoreWrapper loadMoreWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_me_users);

        initToolbar();
        initView();
        // The first load asks for page 1 as a replace, not an append, and its reply is what
        // creates the adapter and loadMoreWrapper in refreshList.
        getData(currentPageNo, false);
    }

    private void initView()
    {
        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        srl_layout.setOnRefreshListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));
        rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener()
        {
            @Override
            public void onLoadMore()
            {
                // Each reply handled while the activity is not finishing sets the footer back to
                // LOADING_COMPLETE, whether the reply succeeds, is stale or fails.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // currentPageNo is not advanced here, only on a non-empty reply: with
                // currentPageNo 2 this asks for page 3, and if page 3 fails or comes back empty
                // the next scroll asks for page 3 again.
                int tempPageNo = currentPageNo + 1;
                getData(tempPageNo, true);
            }
        });
    }

    protected void initToolbar()
    {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("关注我的用户");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Bumped before the request so that any append still in flight carries the old generation
        // and is discarded when it returns.
        refreshGeneration++;
        getData(1, false);
    }

    /**
     * Last page merged into the list; starts at 1 and is changed only in onSuccess.
     */
    protected int currentPageNo = 1;

    /**
     * Counts refreshes, so that an append reply requested before a refresh can be recognised.
     */
    private int refreshGeneration;

    protected void getData(int pagaNo, final boolean isAddRefresh)
    {
        // The generation is captured when the request is made and compared with the current one
        // when the reply arrives.
        final int generation = refreshGeneration;
        DianWenHttpService.getInstance().getFollowMyUserList(pagaNo, new VolleyResponseListener<GetFollowMyUserListResponse>(GetFollowMyUserListResponse.class)
        {

            @Override
            public void onSuccess(GetFollowMyUserListResponse response)
            {
                // Replies that arrive once the activity is finishing are ignored, so no view or
                // adapter is touched.
                if (!FollowMeUsersActivity.this.isFinishing())
                {
                    FollowMyUserListBean followMyUserListBean = response.getResponseObject();
                    List<FollowMeUser> followMeUsers = followMyUserListBean.data;
                    // Only an append with at least one user moves the page forward. With an empty
                    // page, currentPageNo stays where it is. A refresh sets it back to 1.
                    if (isAddRefresh && generation != refreshGeneration)
                    {
                        // Example: page 4 is requested while refreshGeneration is 0, then a
                        // pull-to-refresh makes it 1; the page 4 reply sees 0 != 1, so it is not
                        // appended to the fresh page-1 list and only the footer is reset.
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                        return;
                    }
                    if (isAddRefresh && followMeUsers.size() > 0)
                    {
                        currentPageNo++;
                    } else if (!isAddRefresh)
                    {
                        currentPageNo = 1;
                    }
                    refreshList(followMyUserListBean.data, isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean)
            {
                if (!FollowMeUsersActivity.this.isFinishing())
                {
                    // The error ends whichever indicator this request started: the footer for
                    // appends, or the swipe spinner for the first load and refreshes.
                    if (isAddRefresh)
                    {
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    } else
                    {
                        srl_layout.setRefreshing(false);
                    }
                    showOtherError(errorBean.message);
                }
            }
        });
    }

    protected void showOtherError(String message)
    {
        Snackbar.make(rv_list, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Puts a page into the list, replacing it when isAddRefresh is false and appending otherwise,
     * then clears the footer or refresh indicator.
     */
    protected void refreshList(List<FollowMeUser> data, boolean isAddRefresh)
    {
        if (followMeUserAdapter == null)
        {
            // On the first reply the adapter keeps the reply's list itself, and isAddRefresh plays
            // no part in building it.
            followMeUserAdapter = new FollowMeUserAdapter(data);
            loadMoreWrapper = new LoadMoreWrapper(followMeUserAdapter);
            rv_list.setAdapter(loadMoreWrapper);
        } else
        {
            followMeUserAdapter.setList(data, isAddRefresh);
            // The wrapper is notified because it, not the inner adapter, is the adapter attached
            // to rv_list.
            loadMoreWrapper.notifyDataSetChanged();
        }
        // State LOADING_COMPLETE ends the footer's loading state that onLoadMore set. Only appends
        // ever set that state.
        if (isAddRefresh)
        {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }
        // Only replace loads stop the swipe spinner, and only when it is showing.
        if (!isAddRefresh && srl_layout.isRefreshing())
        {
            srl_layout.setRefreshing(false);
        }
    }

    /**
     * Binds FollowMeUser rows and also acts as the single click listener for every row.
     */
    class FollowMeUserAdapter extends RecyclerView.Adapter<FollowMeUserAdapter.FollowMeViewHolder> implements View.OnClickListener
    {
        private List<FollowMeUser> list;

        public FollowMeUserAdapter(List<FollowMeUser> list)
        {
            this.list = list;
        }

        @Override
        public FollowMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(FollowMeUsersActivity.this).inflate(R.layout.item_follow_me_user_layout, parent, false);
            return new FollowMeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FollowMeUserAdapter.FollowMeViewHolder holder, int position)
        {
            FollowMeUser followMeUser = list.get(position);
            // The tag lets the shared onClick find the user behind whichever row was tapped.
            holder.itemView.setTag(followMeUser);
            GlideApp.with(FollowMeUsersActivity.this).load(followMeUser.getAvatarPath()).headOption().centerCrop().circleCrop().into(holder.iv_user_pic);
            holder.tv_user_name.setText(followMeUser.nickname);
            // The certified names view is shown only for non-empty text; hiding it otherwise keeps
            // a recycled row from showing the previous user's names.
            if (!TextUtils.isEmpty(followMeUser.certifiedNames))
            {
                holder.tv_certified_names.setVisibility(View.VISIBLE);
                holder.tv_certified_names.setText(followMeUser.certifiedNames);
            } else
            {
                holder.tv_certified_names.setVisibility(View.GONE);
            }
            holder.tv_time.setText(followMeUser.time);
        }

        @Override
        public int getItemCount()
        {
            return list.size();
        }

        @Override
        public void onClick(View v)
        {
            FollowMeUser followMeUser = (FollowMeUser) v.getTag();
            // The same certifiedNames test chooses the screen: empty opens UserHomePageActivity,
            // non-empty opens ExpertHomePageActivity, each given userId parsed from its string
            // form to a long.
            if (TextUtils.isEmpty(followMeUser.certifiedNames))
            {
                UserHomePageActivity.startActivity(FollowMeUsersActivity.this, Long.parseLong(followMeUser.userId));
            } else
            {
                ExpertHomePageActivity.startActivity(FollowMeUsersActivity.this, Long.parseLong(followMeUser.userId));
            }
        }

        /**
         * An append adds to the current list in place, which on the first page is the list the
         * adapter was built with; a replace just points at the new list.
         */
        public void setList(List<FollowMeUser> data, boolean isAddRefresh)
        {
            if (isAddRefresh)
            {
                list.addAll(data);
            } else
            {
                list = data;
            }
        }

        class FollowMeViewHolder extends RecyclerView.ViewHolder
        {

            public ImageView iv_user_pic;
            public TextView tv_user_name;
            public TextView tv_certified_names;
            public TextView tv_time;

            public FollowMeViewHolder(View itemView)
            {
                super(itemView);
                // Every holder sends its row clicks to the enclosing adapter's onClick.
                itemView.setOnClickListener(FollowMeUserAdapter.this);
                iv_user_pic = (ImageView) itemView.findViewById(R.id.iv_user_pic);
                tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
                tv_certified_names = (TextView) itemView.findViewById(R.id.tv_certified_names);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
