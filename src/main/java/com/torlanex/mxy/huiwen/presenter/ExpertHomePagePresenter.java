/*
 * Drives an expert's home page. The constructor reads "expertId" from the intent and fetches the
 * page data, which is cached in expertHomePageInfo and drawn in three parts by handleInflateView.
 * Later user actions read that cached object. Paying to learn an answer opens the payment screen,
 * and an OK result for request code 555 marks the reward answer learned and redraws it. Follow,
 * unfollow and praise call the server and set button state from the reply, while consult and the
 * two "more" links open other screens with the expert id. Callbacks skip all work once detachView
 * has cleared the view.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ExpertHomePageInfo;
import com.torlanex.mxy.huiwen.bean.GetExpertHomePageBean;
import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.contract.ExpertHomePageContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetExpertHomePageResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.OrderResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.MoreCaseAnalysisActivity;
import com.torlanex.mxy.huiwen.ui.MoreRewardAskActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.ui.PublishConsultActivity;

public class ExpertHomePagePresenter implements ExpertHomePageContract.Presenter {
    private ExpertHomePageContract.View expertHomePageView;
    private long expertId;
    private ExpertHomePageInfo expertHomePageInfo;

    public ExpertHomePagePresenter(ExpertHomePageContract.View expertHomePageView, Intent intent) {
        this.expertHomePageView = expertHomePageView;
        this.expertHomePageView.setPresenter(this);
        // Bundle.getLong returns 0 when the key is absent, so a launch without the extra would
        // request expert 0.
        expertId = intent.getExtras().getLong("expertId");// 当前专家id

        // The id is sent as a string here, but follow and unfollow send it as a long.
        getExpertHomePage(expertId + "");
    }

    /**
     * Nothing to do here; loading is started from the constructor instead.
     */
    @Override
    public void start() {

    }

    @Override
    public void learnOnce(final Activity activity, String answerId) {
        DianWenHttpService.getInstance().learn(answerId, new VolleyResponseListener<OrderResponse>(OrderResponse.class) {
            @Override
            public void onSuccess(OrderResponse response) {
                if (expertHomePageView != null) {
                    OrderInfo orderInfo = response.getResponseObject().data;
                    // Builds the payment screen arguments from the returned order: the order
                    // number as a string, the create time, and the amount parsed with
                    // Float.parseFloat, which throws NumberFormatException on non-numeric text. It
                    // also passes a fixed order title and a description that quotes the expert's
                    // nickname from the cached page data.
                    OrderPaymentActivity.startActivityForResult(activity, "" + orderInfo.orderNum, orderInfo.createTime, Float.parseFloat(orderInfo.amount), "悬赏问订单", "学习一下\"" + expertHomePageInfo.userInfo.nickname + "\"的回答");
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (expertHomePageView != null) {
                    expertHomePageView.showOtherError(errorBean.message);
                }
            }
        });
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, as are request codes other than 555.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 555:
                    // Requires the returned intent to carry extras with an "orderNum" string.
                    String orderNum = data.getExtras().getString("orderNum");
                    expertHomePageView.showOtherError("收到支付成功返回结果，订单号 " + orderNum);
                    // The cached flag is set locally, so the redraw shows the answer as learned
                    // without reloading the page.
                    expertHomePageInfo.rewardAsk.learned = true;
                    expertHomePageView.inflateRewardView(expertHomePageInfo.rewardAsk, expertHomePageInfo.userInfo, expertHomePageInfo.owner, expertId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void followOrUnFollow(Context context, boolean isFollow) {
        if (!UserInfoManager.getsInstance().isLogin(context)) {
            // When the user is not logged in, the button is forced to the unfollowed state and no
            // request is sent.
            expertHomePageView.setFollowBtStatus(false);
        } else {
            if (isFollow) {
                follow();
            } else {
                unFollow();
            }
        }
    }

    // 加关注
    private void follow() {
        DianWenHttpService.getInstance().follow(expertId, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                if (expertHomePageView != null) {
                    BaseBean baseBean = response.getResponseObject();
                    // The button follows the server's success flag, so a reply with success=false
                    // shows the expert as unfollowed.
                    expertHomePageView.setFollowBtStatus(baseBean.success);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (expertHomePageView != null) {
                    // 更新UI为未关注
                    expertHomePageView.setFollowBtStatus(false);
                    expertHomePageView.showOtherError(errorBean.message);
                }
            }
        });
    }

    // 取消关注
    private void unFollow() {
        DianWenHttpService.getInstance().unfollow(expertId, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                if (expertHomePageView != null) {
                    // After the call succeeds, the button shows unfollowed whatever the reply body
                    // holds.
                    expertHomePageView.setFollowBtStatus(false);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (expertHomePageView != null) {
                    // 更新UI为关注
                    expertHomePageView.setFollowBtStatus(true);
                    expertHomePageView.showOtherError(errorBean.message);
                }
            }
        });
    }

    private void getExpertHomePage(String expertId) {
        DianWenHttpService.getInstance().getExpertHomePage(expertId, new VolleyResponseListener<GetExpertHomePageResponse>(GetExpertHomePageResponse.class) {
            @Override
            public void onSuccess(GetExpertHomePageResponse response) {
                if (expertHomePageView != null) {
                    // Kept for learnOnce, consult and the payment-result handler; it stays null
                    // until this reply arrives.
                    expertHomePageInfo = response.getResponseObject().data;
                    handleInflateView(expertHomePageInfo);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (expertHomePageView != null) {
                    expertHomePageView.showGetHomePageInfoError(errorBean.message);
                }
            }
        });
    }

    /**
     * The expert info is drawn before the reward view and the case analysis, all from the same
     * loaded object.
     */
    private void handleInflateView(ExpertHomePageInfo expertHomePageInfo) {
        expertHomePageView.inflateExpertInfoView(expertHomePageInfo.userInfo);
        expertHomePageView.inflateRewardView(expertHomePageInfo.rewardAsk, expertHomePageInfo.userInfo, expertHomePageInfo.owner, expertId);
        expertHomePageView.inflateCaseAnalysisView(expertHomePageInfo.caseAnalysis);
    }

    @Override
    public void consult(Context context) {
        // Opens the consult screen only for a logged-in user; otherwise this call does nothing.
        if (UserInfoManager.getsInstance().isLogin(context)) {
            PublishConsultActivity.startActivity(context, expertId, expertHomePageInfo.userInfo.nickname);
        }
    }

    @Override
    public void toMoreRewardAskActivity(ExpertHomePageActivity expertHomePageActivity) {
        MoreRewardAskActivity.startActivity(expertHomePageActivity, "" + expertId, "ExpertHomePage");
    }

    @Override
    public void toMoreCaseAnalysisActivity(ExpertHomePageActivity expertHomePageActivity) {
        MoreCaseAnalysisActivity.startActivity(expertHomePageActivity, "" + expertId);
    }

    @Override
    public void praiseAdd(Context context, final ExpertHomePageInfo.RewardAskInfo rewardAnswer) {
        if (!UserInfoManager.getsInstance().isLogin(context)) {
            // When the user is logged out, the praise flag is cleared and the view redrawn without
            // any request.
            rewardAnswer.praise = false;
            expertHomePageView.refreshRbZanStatus(rewardAnswer);
        } else {
            // An answer that is already praised is left unchanged, so praise cannot be withdrawn
            // through this method.
            if (!rewardAnswer.praise) {
                DianWenHttpService.getInstance().praiseAdd("" + rewardAnswer.answerId, 2, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                    @Override
                    public void onSuccess(ImplBaseResponse response) {
                        if (expertHomePageView != null) {
                            BaseBean baseBean = response.getResponseObject();
                            if (baseBean.success) {
                                rewardAnswer.praise = true;
                                // On success the shown count is raised locally by one, e.g. 4
                                // becomes 5, instead of being reloaded.
                                rewardAnswer.praiseNumber++;
                            } else {
                                rewardAnswer.praise = false;
                            }

                            expertHomePageView.refreshRbZanStatus(rewardAnswer);
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if (expertHomePageView != null) {
                            // On failure the flag is reset so the view shows the answer as
                            // unpraised.
                            rewardAnswer.praise = false;
                            expertHomePageView.refreshRbZanStatus(rewardAnswer);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void detachView() {
        // After this, the null check in every callback drops its result.
        expertHomePageView = null;
    }
}
