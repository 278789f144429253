/*
 * Loads the question screen's two lists, the latest reward questions and the latest free
 * questions, by firing two independent model requests and handing each result or error message to
 * the view. A pull-down refresh first sets a flag for each list and then reruns the same two
 * requests. Each callback clears its own flag, and the refresh indicator is hidden only once both
 * flags are false, so it stays up until both responses have arrived. Callbacks that arrive after
 * detachView() are ignored. Publishing a question opens the category picker, but only for a
 * logged-in user.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.LatestRewardAsk;
import com.torlanex.mxy.huiwen.contract.QuestionFragmentContract;
import com.torlanex.mxy.huiwen.model.QuestionFragmentModel;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;

import java.util.List;

public class QuestionFragmentPresenter implements QuestionFragmentContract.Presenter{

    private QuestionFragmentContract.View questionFragmentView;
    private QuestionFragmentContract.Model questionFragmentModel;

    /**
     * One flag per list. Both are set only by onDropDownRefreshAllView() and cleared in either
     * callback, so a failed request also counts as finished.
     */
    private boolean isRewardAskRefreshing = false ;
    private boolean isFreeAskRefreshing = false;

    public QuestionFragmentPresenter(QuestionFragmentContract.View view) {
        questionFragmentView = view;
        // Registers itself with the view before the model exists, so the view must not call
        // start() from setPresenter().
        questionFragmentView.setPresenter(this);
        questionFragmentModel = new QuestionFragmentModel();
    }

    @Override
    public void start() {
        // The two requests run independently and may complete in either order;
        // hideRefreshingView() handles both orders.
        questionFragmentModel.getRewardAskLatest(new QuestionFragmentContract.Model.GetRewardAskLatestListener() {

            @Override
            public void onComplete(List<LatestRewardAsk> latestRewardAsks) {
                if(questionFragmentView != null) {
                    questionFragmentView.refreshLatestRewardAsks(latestRewardAsks);
                    // The flag is cleared before the check so this list no longer blocks hiding
                    // the indicator.
                    isRewardAskRefreshing = false;
                    hideRefreshingView();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if(questionFragmentView != null) {
                    questionFragmentView.showOtherErrorInfo(errorMsg);
                    isRewardAskRefreshing = false;
                    hideRefreshingView();
                }
            }
        });
        // When start() is called directly rather than through a refresh, both flags are already
        // false, so the first response to arrive hides the indicator at once.
        questionFragmentModel.getFreeAskLatest(new QuestionFragmentContract.Model.GetFreeAskLatestListener() {

            @Override
            public void onComplete(List<FreeAskItem> latestFreeAsks) {
                if(questionFragmentView != null) {
                    questionFragmentView.refreshLatestFreeAsks(latestFreeAsks);
                    isFreeAskRefreshing = false;
                    hideRefreshingView();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if(questionFragmentView != null) {
                    questionFragmentView.showOtherErrorInfo(errorMsg);
                    isFreeAskRefreshing = false;
                    hideRefreshingView();
                }
            }
        });
    }

    /**
     * 隐藏刷新视图，标记来自付费问题和免费问题.
     */
    private void hideRefreshingView() {
        // Example: after a refresh, the reward list returns first and leaves the free flag true,
        // so nothing is hidden; the free response then clears its flag and the view is hidden.
        // Callers reach this only inside their null checks on the view.
        if(!isFreeAskRefreshing && !isRewardAskRefreshing) {
            questionFragmentView.hideRefreshView();
        }
    }

    @Override
    public void onDropDownRefreshAllView() {
        // Both flags must be set before start() so that neither early callback can hide the
        // indicator.
        isRewardAskRefreshing = true;
        isFreeAskRefreshing = true;
        start();
    }



    @Override
    public void toPublishQuestion(int questionType, Activity activity) {
        // If the user is not logged in, nothing happens here; what isLogin does in that case
        // depends on UserInfoManager. The question type and request code 123 are passed on to the
        // category picker.
        if(UserInfoManager.getsInstance().isLogin(activity)) {
            // 调整到选择分类页面 并传递问题类型--免费或者问答
            ChoiceCategoryActivity.startActivityForResult(activity,questionType,123);
        }
    }

    @Override
    public void detachView() {
        // From here on, every callback checks for null and drops its result.
        questionFragmentView = null;
    }
}
