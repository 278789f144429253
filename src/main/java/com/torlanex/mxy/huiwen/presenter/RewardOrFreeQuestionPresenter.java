/*
 * Loads the category tags and a paged question list for a screen that shows either reward
 * questions (type 1) or free questions (type 2). The screen's question type is mapped to the
 * category API's own type code. A chosen category code filters every later list request, and no
 * choice means an empty code. Refreshing always requests page 1 and resets the page counter.
 * Loading more requests the next page and advances the counter only when that page is non-empty.
 * After a successful publish through the category picker, the list is reloaded.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.contract.RewardOrFreeQuestionContract;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;
import com.torlanex.mxy.huiwen.model.RewardOrFreeQuestionModel;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;

import java.util.List;

/**
 * 悬赏或者免费问题列表
 */
public class RewardOrFreeQuestionPresenter implements RewardOrFreeQuestionContract.Presenter {

    /**
     * onActivityResult refreshes the list only for this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_PUBLISH_QUESTION = 551;

    private RewardOrFreeQuestionContract.View rewardOrFreeQuestionView;
    // 该页面的问题类型  1--悬赏  2--免费
    private int questionType ;
    /**
     * This model serves both list types; the private helpers choose which call to make.
     */
    private RewardOrFreeQuestionContract.Model rewardOrFreeQuestionModle;

    // 问题列表分页形式  下拉每次刷新，上拉加载每次分页获取前增加当前页数
    private int currentPageNo = 1;

    // 保存当前的问题分类id
    private String checkedCategoryItemCode;

    /**
     * The constructor calls start(), so categories and page 1 are requested as soon as the
     * presenter exists.
     */
    public RewardOrFreeQuestionPresenter(RewardOrFreeQuestionContract.View rewardOrFreeQuestionView, int questionType) {
        this.rewardOrFreeQuestionView = rewardOrFreeQuestionView;
        this.rewardOrFreeQuestionView.setPresenter(this);
        this.questionType = questionType;
        this.rewardOrFreeQuestionModle = new RewardOrFreeQuestionModel();
        start();
    }

    @Override
    public void start() {

        // 获取分类标签，传递的问题类型需要转换  1--悬赏    2--免费
        // 获取分类标签接口接受的问题类型  分类是知识1，案例为2
        int type = 0 ;
        // The mapping is inverted: questionType 2 becomes 1 and questionType 1 becomes 2. Any
        // other value sends 0.
        if(questionType == 2) {
            // 获取免费问答类型
            type = 1 ;
        } else if(questionType ==1){
            // 获取悬赏问答类型
            type = 2 ;
        }

        // The categories come from the shared HomeActivityModel instance, not from this
        // presenter's model.
        HomeActivityModel.getInstent().getCategories(type, new HomeActivityContract.Model.GetCategoryCallBack() {

            @Override
            public void getCompletet(List<Category> list) {
                if(rewardOrFreeQuestionView != null) {
                    rewardOrFreeQuestionView.initCategoryView(list);
                }
            }

            @Override
            public void getFailed(String msg) {
                if(rewardOrFreeQuestionView != null) {
                    rewardOrFreeQuestionView.showOtherErrorIndo(msg);
                }
            }
        });

        // 初始化问题列表数据
        refreshQuestionList();
    }

    @Override
    public void askQuestion(Activity activity) {
        // 提问
        if(UserInfoManager.getsInstance().isLogin(activity)) {

            // 跳转到选择分类页面，传递问题类型  1--悬赏  2--免费
            ChoiceCategoryActivity.startActivityForResult(activity,questionType,REQUEST_CODE_PUBLISH_QUESTION);
        }
    }

    /**
     * 保存选择的问题类型
     * @param checkedCategoryItemCode
     */
    @Override
    public void setCheckedCategoryItem(String checkedCategoryItemCode, String name) {
        // The code is stored before refreshing so that refreshQuestionList reads the new filter.
        this.checkedCategoryItemCode = checkedCategoryItemCode;
        // 重新刷新按照新的问题类型去后台获取问题列表数据
        refreshQuestionList();

        // 更改列表标题
        String title = "";
        // For a question type other than 1 or 2, the title stays an empty string and the category
        // name is dropped.
        if(questionType == 2) {
            title = name + DianWenApplication.getContext().getResources().getString(R.string.free_ask_string);
        } else if(questionType ==1){
            title = name + DianWenApplication.getContext().getResources().getString(R.string.reward_ask_string);
        }
        // This dereferences the view without a null check, so it must only run while a view is
        // attached.
        rewardOrFreeQuestionView.setListTitle(title);
    }

    /**
     * 获取选择的分类标签
     */
    @Override
    public String getCheckedCategoryItem() {
        return checkedCategoryItemCode;
    }

    /**
     * 刷新问题列表
     */
    @Override
    public void refreshQuestionList() {

        // This null-to-empty mapping is repeated in getMoreQuestionList; both must change
        // together.
        String typeCode ;
        // 查看是否选择指定问题分类  没有选择默认获取全部问题
        if(checkedCategoryItemCode == null) {
            typeCode = "";
        } else {
            typeCode = checkedCategoryItemCode;
        }

        // 获取免费问答或者悬赏问答问题
        if(questionType == 2) {
            // 免费问答
            getFreeAskList(typeCode,1,false);
        } else {
            // 悬赏问答
            getRewardAskList(typeCode,1,false);
        }
    }


    /**
     * 加载更多
     */
    @Override
    public void getMoreQuestionList() {
        // 分页形式   请求下一页以取得更多问题
        int tempPageNo = currentPageNo + 1 ;
        // The page counter is not changed here. Example: currentPageNo 3 requests page 4, and the
        // counter becomes 4 only if that page returns items.
        String typeCode;
        if(checkedCategoryItemCode == null) {
            typeCode = "";
        } else {
            typeCode = checkedCategoryItemCode;
        }

        // 获取免费问答或者悬赏问答问题
        if(questionType == 2) {
            // 免费问答
            getFreeAskList(typeCode,tempPageNo,true);
        } else {
            // 悬赏问答
            getRewardAskList(typeCode,tempPageNo,true);
        }
    }

    /**
     * With isAddRefresh false the request is a reload; with true the page is appended and may
     * advance the counter.
     */
    private void getFreeAskList(String typeCode, int pageNo, final boolean isAddRefresh) {
        rewardOrFreeQuestionModle.getFreeAskList(typeCode, pageNo, new RewardOrFreeQuestionContract.Model.GetFreeAskListListener() {

            @Override
            public void onComplete(List<FreeAskItem> list) {
                if(rewardOrFreeQuestionView != null) {
                    // 增加加载
                    if(isAddRefresh) {
                        // 加载更多，并且返回数据长度大于0，分页递增
                        if(list.size() > 0 ) {
                            // An empty page leaves the counter alone, so the next load-more asks
                            // for the same page again.
                            currentPageNo++;
                        }
                    } else {
                        // 重新刷新，分页回到第一页
                        currentPageNo = 1;
                    }
                    // The view receives the flag too, to choose between replacing the list and
                    // appending to it.
                    rewardOrFreeQuestionView.refreshFreeAskList(list,isAddRefresh);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if(rewardOrFreeQuestionView != null) {
                    rewardOrFreeQuestionView.showOtherErrorIndo(errorMsg);
                }
            }
        });
    }

    /**
     * This mirrors getFreeAskList and uses the same shared counter, which is valid only because
     * one presenter serves one question type.
     */
    private void getRewardAskList(String typeCode, int pageNo, final boolean isAddRefresh) {
        rewardOrFreeQuestionModle.getRewardAskList(typeCode, pageNo, new RewardOrFreeQuestionContract.Model.GetRewardAskListListener() {

            @Override
            public void onComplete(List<RewardAskItem> list) {
                if(rewardOrFreeQuestionView != null) {
                    if(isAddRefresh) {
                        // 加载更多，并且返回数据长度大于0，分页递增
                        if(list.size() > 0 ) {
                            currentPageNo++;
                        }
                    } else {
                        // 重新刷新，分页回到第一页
                        currentPageNo = 1;
                    }
                    rewardOrFreeQuestionView.refreshRewardAskList(list,isAddRefresh);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if(rewardOrFreeQuestionView != null) {
                    rewardOrFreeQuestionView.showOtherErrorIndo(errorMsg);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The publish request code is the one passed to the category picker in
                // askQuestion.
                case REQUEST_CODE_PUBLISH_QUESTION:
                    // 发布成功，刷新问题列表
                    refreshQuestionList();
                    break;
            }
        }
    }

    @Override
    public void detachView() {
        // Pending list or category callbacks are dropped once this is null.
        rewardOrFreeQuestionView = null;
    }
}
