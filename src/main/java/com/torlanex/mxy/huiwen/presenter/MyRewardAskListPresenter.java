/*
 * Drives the screen that lists the user's own reward questions. It works like the free-question
 * list, but adds a second filter, the answered flag, besides the category code. Category loading
 * uses its own type argument, and results are paged. refreshQuestionList and getMoreQuestionList
 * both read the current category and answered flag, then call getMyRewardAskList. The success
 * callback updates currentPageNo, then passes the rows, the answered flag and the append flag to
 * the view. Cancelling a reward removes the item from the view only after the server confirms.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.contract.MyRewardAskListContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskListResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;

import java.util.List;

/**
 * @describe 我的悬赏问题列表
 */

public class MyRewardAskListPresenter implements MyRewardAskListContract.Presenter {

    /**
     * Nulled in detachView; each callback checks it before use.
     */
    private MyRewardAskListContract.View myRewardQuestionView;
    private String checkedCategoryItemCode;
    /**
     * Defaults to true, so the first load asks for the answered list until refreshListByAnswered
     * changes it.
     */
    private boolean currentAnswered = true;
    /**
     * Holds the last page that loaded with data; it changes only in the success callback.
     */
    private int currentPageNo = 1;

    /**
     * 发布问题返回码，重置刷新列表
     */
    private static final int REQUEST_CODE_PUBLISH_QUESTION = 551;

    public MyRewardAskListPresenter(MyRewardAskListContract.View view) {
        myRewardQuestionView = view;
        // Registering with the view comes before start, because start immediately sends the
        // category and list requests.
        myRewardQuestionView.setPresenter(this);
        start();
    }

    @Override
    public void start() {
        // Both requests leave here without waiting for each other, so initCategoryView and the
        // first list result can arrive in either order.
        HomeActivityModel.getInstent().getCategories(2, new HomeActivityContract.Model.GetCategoryCallBack() {
            @Override
            public void getCompletet(List<Category> list) {
                if (myRewardQuestionView != null) {
                    myRewardQuestionView.initCategoryView(list);
                }
            }

            @Override
            public void getFailed(String msg) {
                if (myRewardQuestionView != null) {
                    myRewardQuestionView.showOtherErrorIndo(msg);
                }

            }
        });
        refreshQuestionList();
    }

    @Override
    public void askQuestion(Activity activity) {
        if (UserInfoManager.getsInstance().isLogin(activity)) {
            // Needs a logged-in user; the publish result comes back to onActivityResult under
            // REQUEST_CODE_PUBLISH_QUESTION.
            ChoiceCategoryActivity.startActivityForResult(activity, 1,
                    REQUEST_CODE_PUBLISH_QUESTION);
        }
    }

    @Override
    public void setCheckedCategoryItem(String checkedCategoryItemCode, String name) {
        // Changing category restarts paging at page 1 and keeps the current answered flag. The
        // name argument is not used.
        this.checkedCategoryItemCode = checkedCategoryItemCode;
        refreshQuestionList();
    }

    @Override
    public String getCheckedCategoryItem() {
        return checkedCategoryItemCode;
    }

    @Override
    public void refreshQuestionList() {
        String s = checkedCategoryItemCode == null ? "" : checkedCategoryItemCode;
        getMyRewardAskList(currentAnswered, s, 1, false);
    }

    @Override
    public void getMoreQuestionList() {
        // Example: with currentPageNo 2, this requests page 3 under the same category and answered
        // flag.
        int tempPageNo = currentPageNo + 1;
        String val = checkedCategoryItemCode == null ? "" : checkedCategoryItemCode;
        getMyRewardAskList(currentAnswered, val, tempPageNo, true);
    }

    @Override
    public void refreshListByAnswered(boolean answered) {
        // Switching between answered and unanswered always reloads page 1 under the current
        // category.
        this.currentAnswered = answered;
        refreshQuestionList();
    }

    @Override
    public void cancelReward(final RewardAskItem rewardAskItem) {
        DianWenHttpService.getInstance().cancel(rewardAskItem.rewardAskId,new VolleyResponseListener<ImplBaseResponse>
                (ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                if (myRewardQuestionView != null) {
                    boolean isSuccess = response.getResponseObject().success;
                    if (isSuccess) {
                        // The item leaves the view only when the response reports success; success
                        // false shows nothing.
                        myRewardQuestionView.deleteCancelReward(rewardAskItem);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (myRewardQuestionView!=null){
                    // The server's errorBean.message is not shown; a fixed text is used instead.
                    myRewardQuestionView.showOtherErrorIndo("撤销悬赏失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; any other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLISH_QUESTION:
                    //通知刷新列表
                    refreshQuestionList();
                    break;
                default:
                    break;
            }
        }
    }

    private void getMyRewardAskList(final boolean answered, String typeCode, int pageNo, final boolean isAddRefresh) {
        // The HTTP method takes pageNo before typeCode, which is the reverse of this helper's own
        // parameter order.
        DianWenHttpService.getInstance().getMyRewardAskList(answered, pageNo, typeCode, new VolleyResponseListener<GetRewardAskListResponse>(GetRewardAskListResponse.class) {
            @Override
            public void onSuccess(GetRewardAskListResponse response) {
                if (myRewardQuestionView != null) {
                    List<RewardAskItem> list = response.getResponseObject().data;
                    // Replace loads set the counter to 1 even if the page is empty.
                    if (!isAddRefresh) {
                        currentPageNo = 1;
                    }
                    // Empty append pages leave the counter unchanged, so the same page number is
                    // asked for on the next load-more.
                    if (isAddRefresh && list.size() > 0) {
                        currentPageNo++;
                    }
                    // The answered flag is the one captured when the request was sent, so the view
                    // can tell which list these rows belong to even if the flag changed meanwhile.
                    myRewardQuestionView.refreshMyRewardAskList(list, answered, isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (myRewardQuestionView != null) {
                    myRewardQuestionView.showOtherErrorIndo(errorBean.message);
                }
            }
        });
    }

    @Override
    public void detachView() {
        // Requests already in flight still complete; their callbacks see null and do nothing.
        myRewardQuestionView = null;
    }
}
