/*
 * Drives the screen that lists the user's own free questions: it loads the category list once,
 * then pages question results from the server filtered by the selected category code.
 * refreshQuestionList always asks for page 1 and replaces the list, while getMoreQuestionList asks
 * for the page after currentPageNo and appends. The page counter and category code are shared
 * state that only the success callbacks and setters change. All network callbacks check the view
 * first, so responses that arrive after detachView are dropped.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.contract.MyFreeQuestionContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetFreeAskListResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;

import java.util.List;

/**
 * @describe 我的热线提问列表
 */

public class MyFreeQuestionPresenter implements MyFreeQuestionContract.Presenter {

    /**
     * Cleared by detachView; every asynchronous callback checks it for null before touching the
     * view.
     */
    private MyFreeQuestionContract.View myFreeQuestionView;
    /**
     * Null until a category is chosen; the list requests then send an empty string in its place.
     */
    private String checkedCategoryItemCode;
    /**
     * Last page loaded successfully; it advances only inside the success callback, never when a
     * request is sent.
     */
    private int currentPageNo = 1;

    /**
     * 发布问题返回码，重置刷新列表
     */
    private static final int REQUEST_CODE_PUBLISH_QUESTION = 551;

    /**
     * setPresenter runs before start, so the view already holds this presenter when the category
     * and first-page requests go out from the constructor.
     */
    public MyFreeQuestionPresenter(MyFreeQuestionContract.View view) {
        myFreeQuestionView = view;
        myFreeQuestionView.setPresenter(this);
        start();
    }

    @Override
    public void start() {
        // The category request and the list refresh below are sent back to back without waiting
        // for each other, so either may finish first.
        HomeActivityModel.getInstent().getCategories(1, new HomeActivityContract.Model.GetCategoryCallBack() {
            @Override
            public void getCompletet(List<Category> list) {
                if (myFreeQuestionView != null) {
                    myFreeQuestionView.initCategoryView(list);
                }
            }

            @Override
            public void getFailed(String msg) {
                if (myFreeQuestionView != null) {
                    myFreeQuestionView.showOtherErrorIndo(msg);
                }
            }
        });
        refreshQuestionList();
    }

    @Override
    public void askQuestion(Activity activity) {
        if (UserInfoManager.getsInstance().isLogin(activity)) {
            // Nothing happens unless the user is logged in; a completed publish returns with
            // REQUEST_CODE_PUBLISH_QUESTION to onActivityResult, which reloads page 1.
            ChoiceCategoryActivity.startActivityForResult(activity, 2,
                    REQUEST_CODE_PUBLISH_QUESTION);
        }
    }

    @Override
    public void setCheckedCategoryItem(String checkedCategoryItemCode, String name) {
        // Picking a category always reloads from page 1 under the new filter. The name argument is
        // ignored.
        this.checkedCategoryItemCode = checkedCategoryItemCode;
        refreshQuestionList();
    }

    @Override
    public String getCheckedCategoryItem() {
        return checkedCategoryItemCode;
    }

    @Override
    public void refreshQuestionList() {
        getFreeAskList(checkedCategoryItemCode == null ? "" : checkedCategoryItemCode, 1, false);
    }

    @Override
    public void getMoreQuestionList() {
        // Example: after pages 1 to 3 have loaded, currentPageNo is 3 and this asks for page 4.
        int tempPageNo = currentPageNo + 1;
        getFreeAskList(checkedCategoryItemCode == null ? "" : checkedCategoryItemCode, tempPageNo, true);
    }

    private void getFreeAskList(String typeCode, int pageNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().getMyFreeAskList(typeCode, pageNo, new VolleyResponseListener<GetFreeAskListResponse>
                (GetFreeAskListResponse.class) {
            @Override
            public void onSuccess(GetFreeAskListResponse response) {
                if (myFreeQuestionView != null) {
                    List<FreeAskItem> list = response.getResponseObject().data;
                    // A replace load resets the counter to 1 whether or not the page has rows.
                    if (!isAddRefresh) {
                        currentPageNo = 1;
                    }
                    // An empty append leaves the counter as it was. For example, if page 4 returns
                    // no rows, currentPageNo stays 3 and the next load-more asks for page 4 again.
                    if (isAddRefresh && list.size() > 0) {
                        currentPageNo++;
                    }
                    myFreeQuestionView.refreshFreeAskList(list, isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (myFreeQuestionView != null) {
                    myFreeQuestionView.showOtherErrorIndo(errorBean.message);
                }
            }
        });
    }

    @Override
    public void deleteFreeAsk(final FreeAskItem freeAskItem) {
        DianWenHttpService.getInstance().delete(freeAskItem.freeAskId,new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                if (myFreeQuestionView != null) {
                    // The view drops the item only when the server reports success; a response
                    // with success false shows no message.
                    boolean delete = response.getResponseObject().success;
                    if (delete) {
                        //删除成功
                        myFreeQuestionView.deleteFreeAskList(freeAskItem);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (myFreeQuestionView!=null){
                    // A fixed message is shown here instead of the server's errorBean.message.
                    myFreeQuestionView.showOtherErrorIndo("删除失败");
                }
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child activities are ignored whatever their request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLISH_QUESTION:
                    //通知刷新列表
                    refreshQuestionList();
                    break;
                case 340:
                    myFreeQuestionView.setSwipeRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared; requests already sent still finish, and their
        // callbacks return early.
        myFreeQuestionView = null;
    }
}
