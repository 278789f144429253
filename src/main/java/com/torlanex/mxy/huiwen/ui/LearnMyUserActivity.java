/*
 * Reuses the FollowMeUsersActivity list screen but loads its users from getLearnMyUserList and
 * changes the toolbar. The paging state, list refresh and error display come from that base class.
 * This class only fetches a page, advances the page counter and hands the result to refreshList.
 */
package com.torlanex.mxy.huiwen.ui;

import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.FollowMeUser;
import com.torlanex.mxy.huiwen.bean.FollowMyUserListBean;
import com.torlanex.mxy.huiwen.bean.GetFollowMyUserListResponse;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

//向我学习的用户。
public class LearnMyUserActivity extends FollowMeUsersActivity {

    @Override
    protected void getData(final int pagaNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().getLearnMyUserList(pagaNo, new VolleyResponseListener<GetFollowMyUserListResponse>(GetFollowMyUserListResponse.class) {
            @Override
            public void onSuccess(GetFollowMyUserListResponse response) {
                if (!isFinishing()){

                    FollowMyUserListBean followMyUserListBean = response.getResponseObject();

                    List<FollowMeUser> followMeUsers = followMyUserListBean.data;
                    // Only a load-more request advances currentPageNo, and only when the page
                    // returned users. An empty page keeps the number, so the next load-more asks
                    // for the same page again.
                    if (isAddRefresh){
                        if (followMeUsers.size() > 0) {
                            currentPageNo++;
                        }
                    }
                    // The isAddRefresh flag lets the base refreshList decide whether to append
                    // these users or replace the list.
                    refreshList(followMyUserListBean.data, isAddRefresh);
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

    @Override
    protected void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("向我学习的用户");
        // This screen has no right-hand action, so that toolbar slot is hidden.
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }
}
