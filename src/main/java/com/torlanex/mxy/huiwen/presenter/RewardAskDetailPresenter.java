/*
 * Drives the reward-question detail screen. It loads the detail for an id taken from the launching
 * intent, caches whether the current user owns the question, and refreshes the detail after
 * posting an answer. It also sets the best answer, likes an answer, and starts a paid "learn once"
 * order. Liking is allowed only for the asker, the answer's author or a user who has already
 * learned the answer. Otherwise the like flag is reset and the list redrawn. The answer chosen for
 * learning is held in a field until the payment result comes back through handleOnActivityResult,
 * where it is marked as learned locally.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.bean.RewardAnswer;
import com.torlanex.mxy.huiwen.bean.RewardAskDetail;
import com.torlanex.mxy.huiwen.contract.RewardAskDetailContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.OrderResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.model.RewardAskDetailModel;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;

import java.util.List;

public class RewardAskDetailPresenter implements RewardAskDetailContract.Presenter{

    /**
     * handleOnActivityResult reacts only to this request code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_ORDER_PAY = 555;

    private RewardAskDetailContract.View rewardAskDetailView;
    private RewardAskDetailContract.Model rewardAskDetailmodel;

    /**
     * -1 is the sentinel for a missing id; start() checks for it before any network call.
     */
    private long rewardAskId = -1;
    /**
     * Stays false until the detail has loaded, so praiseAdd called before then relies only on the
     * answer's own owner and learned flags.
     */
    private boolean owner = false;
    // 点击学习一下，并调整到支付界面的回答
    private RewardAnswer learnOnce_rewardAnswer;

    public RewardAskDetailPresenter(RewardAskDetailContract.View view,Intent intent) {
        rewardAskDetailView = view;
        rewardAskDetailView.setPresenter(this);
        rewardAskDetailmodel = new RewardAskDetailModel();

        // 获取传递过来的悬赏问答id
        rewardAskId = intent.getExtras().getLong("rewardAskId",-1);

        // Loading starts inside the constructor, so the view must be ready to receive initViewData
        // or showOtherError as soon as the presenter is built.
        start();
    }

    @Override
    public void start() {
        // 查看悬赏问答Id是否正常传递
        if(rewardAskId == -1) {
            // The getLong default of -1 means the intent carried no id, so the error is shown and
            // no request is made.
            rewardAskDetailView.showOtherError("悬赏问信息异常");
        } else {

            rewardAskDetailmodel.getRewardAskDetail(rewardAskId,new RewardAskDetailContract.Model.GetRewardAskDetailCallBack() {
                @Override
                public void onComplete(RewardAskDetail freeAskDetail) {
                    if(rewardAskDetailView !=null) {
                        // The owner flag is cached for the permission check in praiseAdd.
                        owner = freeAskDetail.owner;
                        rewardAskDetailView.initViewData(freeAskDetail);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if(rewardAskDetailView !=null) {
                        rewardAskDetailView.showOtherError(msg);
                    }
                }
            });
        }
    }

    @Override
    public void answer(String content, int type, List<String> pickedImagesPath) {
        // The question id comes from the field, so answering uses the same id that start() loaded.
        rewardAskDetailmodel.answer(rewardAskId, content, type,pickedImagesPath, new RewardAskDetailContract.Model.AnswerCallBack() {

            @Override
            public void onAnswerComplete() {
                if( rewardAskDetailView != null) {
                    // The view is told first, then start() reloads the whole detail so the new
                    // answer appears from server data.
                    rewardAskDetailView.answerComplete();
                    // 显示回复成功后，重新刷新悬赏问答详情数据
                    start();
                }
            }

            @Override
            public void onAnswerFailed(String msg) {
                if( rewardAskDetailView != null) {
                    rewardAskDetailView.onAnswerFailed(msg);
                }
            }
        });
    }

    /**
     * 设置最佳答案
     * @param rewardAskAnswerId
     */
    @Override
    public void setBestAnswer(String rewardAskAnswerId) {
        // The view updates only after the server confirms. The id passed to setBestAnswerView is
        // the same one that was sent.
        rewardAskDetailmodel.setBestAnswer(rewardAskAnswerId, new RewardAskDetailContract.Model.SetBestAnswerCallBack() {
            @Override
            public void onComplete() {
                if(rewardAskDetailView != null) {
                    rewardAskDetailView.setBestAnswerView(rewardAskAnswerId);
                }
            }

            @Override
            public void onFailed(String msg) {
                if(rewardAskDetailView != null) {
                    rewardAskDetailView.showOtherError(msg);
                }
            }
        });
    }

    /**
     * 点赞操作
     * @param context
     * @param rewardAnswer
     */
    @Override
    public void praiseAdd(Context context, final RewardAnswer rewardAnswer) {
        // Not logged in: the like flag is forced to false and the list redrawn, which undoes any
        // optimistic toggle the view may have shown.
        if(!UserInfoManager.getsInstance().isLogin(context)) {
            rewardAnswer.praise = false;
            rewardAskDetailView.refreshRewardAnswerList();
        } else {
            // 点赞
            if(!rewardAnswer.praise) {
                // 判断 问答回复类型 必须为自己回答的或者自己已经学习的或者自己是提问者 才可以进行点赞
                if(owner || rewardAnswer.owner || rewardAnswer.learned) {
                    DianWenHttpService.getInstance().praiseAdd(rewardAnswer.answerId, 2, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {

                        @Override
                        public void onSuccess(ImplBaseResponse response) {
                            if(rewardAskDetailView != null) {
                                BaseBean baseBean = response.getResponseObject();
                                // The local count is incremented only when the server reports
                                // success, so the count shown can differ from the server's until
                                // the next full reload.
                                if(baseBean.success) {
                                    rewardAnswer.praise = true ;
                                    rewardAnswer.praiseNumber++;
                                } else {
                                    rewardAnswer.praise = false;
                                }
                                rewardAskDetailView.refreshRewardAnswerList();
                            }
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            if(rewardAskDetailView != null) {
                                rewardAnswer.praise = false ;
                                rewardAskDetailView.refreshRewardAnswerList();
                            }
                        }
                    });
                } else {
                    // Example: owner false, answer owner false, learned false, so no request is
                    // sent and the answer shows as not liked.
                    rewardAnswer.praise = false;
                    rewardAskDetailView.refreshRewardAnswerList();
                }
            }
        }
    }

    @Override
    public void learnOnce(final Activity activity, final RewardAnswer rewardAnswer) {

        // Saved before the order request so the payment result can find which answer to mark as
        // learned.
        learnOnce_rewardAnswer = rewardAnswer ;
        // 创建支付订单
        DianWenHttpService.getInstance().learn(rewardAnswer.answerId, new VolleyResponseListener<OrderResponse>(OrderResponse.class) {

            @Override
            public void onSuccess(OrderResponse response) {
                if(rewardAskDetailView != null) {
                    OrderBean orderBean = response.getResponseObject();
                    // On success the order number, creation time and amount parsed as a float are
                    // passed to the payment screen with fixed title and description texts. The
                    // description includes the answerer's nickname.
                    if(orderBean.success) {
                        // 创建支付成功
                        OrderInfo orderInfo = response.getResponseObject().data;
                        // 调整到支付页面
                        OrderPaymentActivity.startActivityForResult(activity, "" + orderInfo.orderNum, orderInfo.createTime, Float.parseFloat(orderInfo.amount), "悬赏问订单", "学习一下\"" + rewardAnswer.nickname + "\"的回答");
                    } else {
                        // 创建订单失败，显示失败信息
                        rewardAskDetailView.showOtherError(orderBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(rewardAskDetailView != null) {
                    rewardAskDetailView.showOtherError(errorBean.message);
                }
            }
        });
    }

    /**
     * 处理返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and so are other request codes.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ORDER_PAY:
                    // The payment screen is expected to return the order number under the
                    // "orderNum" extra; it is only used in the message shown.
                    String orderNum_pay = data.getExtras().getString("orderNum");
                    rewardAskDetailView.showOtherError("收到支付成功返回结果，订单号 " + orderNum_pay);
                    // 支付成功，本地数据变更，更新视图
                    learnOnce_rewardAnswer.learned = true;
                    // Only the local learned flag changes; no reload is made, so the list redraws
                    // from the in-memory data.
                    rewardAskDetailView.refreshRewardAnswerList();
                    break;
            }
        }
    }

    @Override
    public void detachView() {
        // Every callback above checks the view for null, so late responses are dropped after
        // detach.
        rewardAskDetailView = null;
    }
}
