/*
 * Shows another user's home page and handles buying and liking the reward answer on it. The
 * constructor reads userId from the Intent and fetches the page. On success it caches the page and
 * fills the user, reward-ask and free-ask sections. learnOnce creates an order for the cached
 * reward answer and opens the payment screen for a result. onActivityResult then shows the answer
 * when request code 555 comes back OK. praiseAdd likes the answer and updates the same cached
 * object the view was given.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.bean.UserHomePageInfo;
import com.torlanex.mxy.huiwen.bean.UserHomePageInfoBean;
import com.torlanex.mxy.huiwen.contract.UserHomePageContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.OrderResponse;
import com.torlanex.mxy.huiwen.http.response.UserHomePageInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.ui.UserHomePageActivity;

public class UserHomePagePresenter implements UserHomePageContract.Presenter {
    private UserHomePageContract.View userHomePageView;
    /**
     * Cached page info. It stays null until the first load succeeds, and learnOnce and
     * onActivityResult dereference it.
     */
    private UserHomePageInfo userHomePageInfo;
    private long userId=-1;

    public UserHomePagePresenter(UserHomePageContract.View view, Intent intent) {
        this.userHomePageView = view;
        userHomePageView.setPresenter(this);
        // getExtras must not return null, or this line throws. A missing userId key yields -1,
        // which is still sent to the server.
        userId=intent.getExtras().getLong("userId",-1);
        getUserHomePage(userId);
    }

    private void getUserHomePage(long userId) {
        DianWenHttpService.getInstance().getUserHomePage(userId, new VolleyResponseListener<UserHomePageInfoResponse>(UserHomePageInfoResponse.class) {
            @Override
            public void onSuccess(UserHomePageInfoResponse response) {
                if (userHomePageView != null) {
                    userHomePageInfo = response.getResponseObject().data;
                    handleInflateViewData(userHomePageInfo);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (userHomePageView != null) {
                    userHomePageView.showGetUserHomePageError(errorBean.message);
                }
            }
        });
    }

    private void handleInflateViewData(UserHomePageInfo userHomePageInfo) {
        userHomePageView.inflateUserInfoView(userHomePageInfo.userInfo);
        userHomePageView.inflateRewardView(userHomePageInfo.rewardAsk, userId, userHomePageInfo.owner);
        userHomePageView.inflateFreeAskView(userHomePageInfo.freeAsk, userId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 555 with RESULT_OK shows the answer; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 555) {
            userHomePageView.showAnswerContent(userHomePageInfo.rewardAsk);
        }
    }

    @Override
    public void learnOnce(final UserHomePageActivity userHomePageActivity) {
        // answerId is sent as a string. This call needs userHomePageInfo.rewardAsk to be non-null.
        DianWenHttpService.getInstance().learn(userHomePageInfo.rewardAsk.answerId + "", new VolleyResponseListener<OrderResponse>(OrderResponse.class) {
            @Override
            public void onSuccess(OrderResponse response) {
                if (userHomePageView != null) {
                    OrderInfo orderInfo = response.getResponseObject().data;
                    // amount arrives as text and is parsed with Float.parseFloat, which throws if
                    // the text is not a number. The description quotes the expert's nickname.
                    OrderPaymentActivity.startActivityForResult(userHomePageActivity, orderInfo.orderNum+"", orderInfo.createTime, Float.parseFloat(orderInfo.amount),
                            "悬赏问订单","学习一下\""+userHomePageInfo.rewardAsk.expertNickname+"\"的回答");
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (userHomePageView != null) {
                    userHomePageView.showLearnOnceError(errorBean.message);
                }
            }
        });
    }

    @Override
    public void praiseAdd(final UserHomePageInfo.RewardAskInfo rewardAnswer) {
        // An answer that is already praised sends no request, so a successful like raises the
        // local count only from the unliked state.
        if (!rewardAnswer.praise){
            DianWenHttpService.getInstance().praiseAdd(rewardAnswer.answerId+"", 2, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                @Override
                public void onSuccess(ImplBaseResponse response) {
                    if (userHomePageView!=null) {
                        rewardAnswer.praise=true;
                        // The count is raised locally rather than reloaded, so the view shows the
                        // new total without another request.
                        rewardAnswer.praiseNumber++;
                        userHomePageView.refreshRbZanStatus(rewardAnswer);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (userHomePageView!=null) {
                        // praise was already false for the request to be sent. Refreshing anyway
                        // redraws the view with the unliked state.
                        rewardAnswer.praise=false;
                        userHomePageView.refreshRbZanStatus(rewardAnswer);
                    }
                }
            });
        }

    }

    /**
     * Nothing to do here: the first load runs from the constructor, which has the userId from the
     * Intent.
     */
    @Override
    public void start() {

    }

    @Override
    public void detachView() {
        userHomePageView = null;
    }
}
