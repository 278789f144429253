/*
 * Feeds a study screen with banners, today's experts and home-page cases, and routes banner
 * clicks. The constructor registers with the view, and start fires three independent requests
 * through the shared DianWenHttpService instance. Nothing orders their callbacks, so the view may
 * be refreshed in any order. Each success passes the response's data list to a matching refresh
 * method, and each error shows the server message, both only while a view is attached.
 * handleClickCarouselPage opens a different activity depending on the banner's type, passing its
 * objectId or its link.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Context;

import com.torlanex.mxy.huiwen.bean.Banner;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CaseInfo;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.bean.ExpertItemBean;
import com.torlanex.mxy.huiwen.bean.GetBannerListBean;
import com.torlanex.mxy.huiwen.bean.GetHomePageCaseInfoBean;
import com.torlanex.mxy.huiwen.contract.StudyFragmentContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetBannerListResponse;
import com.torlanex.mxy.huiwen.http.response.GetHpCaseInfoResponse;
import com.torlanex.mxy.huiwen.http.response.GetTodaysExpertResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.CaseReadActivity;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.WebActivity;

import java.util.List;

public class StudyFragmentPresenter implements StudyFragmentContract.Presenter {
    private StudyFragmentContract.View studyFragmentView;
    private StudyFragmentContract.Model studyFragmentModel;

    public StudyFragmentPresenter(StudyFragmentContract.View view) {
        this.studyFragmentView = view;
        studyFragmentView.setPresenter(this);
        // All three requests are fired from the constructor, so creating the presenter starts
        // network traffic at once.
        start();
    }

    @Override
    public void start() {
        getBannerList();
        getExpert();
        getHomePageCaseInfo();
    }

    private void getHomePageCaseInfo() {
        DianWenHttpService.getInstance().getHomePageCaseInfo(new VolleyResponseListener<GetHpCaseInfoResponse>(GetHpCaseInfoResponse.class) {
            @Override
            public void onSuccess(GetHpCaseInfoResponse response) {
                if (studyFragmentView != null) {
                    // Only the response's data list reaches the view; the other fields of the
                    // wrapper are not read here.
                    List<CaseInfo> caseInfoList = response.getResponseObject().data;
                    studyFragmentView.refreshCaseInfoList(caseInfoList);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (studyFragmentView != null) {
                    // All three loaders report through the same showError, so the view cannot tell
                    // which request failed.
                    studyFragmentView.showError(errorBean.message);
                }
            }
        });
    }

    private void getExpert() {
        DianWenHttpService.getInstance().getTodaysExpert(new VolleyResponseListener<GetTodaysExpertResponse>(GetTodaysExpertResponse.class) {
            @Override
            public void onSuccess(GetTodaysExpertResponse response) {
                if (studyFragmentView != null) {
                    List<ExpertItem> expertItemList = response.getResponseObject().data;
                    studyFragmentView.refreshExpertlist(expertItemList);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (studyFragmentView != null) {
                    studyFragmentView.showError(errorBean.message);
                }
            }
        });
    }

    private void getBannerList() {
        DianWenHttpService.getInstance().getBannerList(new VolleyResponseListener<GetBannerListResponse>(GetBannerListResponse.class) {
            @Override
            public void onSuccess(GetBannerListResponse response) {
                if (studyFragmentView != null) {
                    List<Banner> bannerList = response.getResponseObject().data;
                    studyFragmentView.refreshBannerList(bannerList);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (studyFragmentView != null) {
                    studyFragmentView.showError(errorBean.message);
                }
            }
        });
    }

    @Override
    public void handleClickCarouselPage(Context context, int pageNo, Banner currentShowCarouselData) {
        // A type outside 1 to 5 matches no case, and the click does nothing.
        switch (currentShowCarouselData.type) {
            case 1://专家主页
                ExpertHomePageActivity.startActivity(context, currentShowCarouselData.objectId);
                break;
            case 2://悬赏回答页面
                RewardAskDetailActivity.startActivity(context, currentShowCarouselData.objectId);
                break;
            case 3://自由问详情页
                FreeAskDetailActivity.startActivity(context, currentShowCarouselData.objectId);
                break;
            case 4://案例详情页
                // The objectId is turned into a string here. The remaining arguments are fixed
                // values rather than fields of the banner.
                CaseReadActivity.startActivity(context, "" + currentShowCarouselData.objectId, "待获取", 10000000, "待获取");
                break;
            case 5://其他链接
                // An empty title is passed, and the banner's linkurl alone decides which page is
                // loaded.
                WebActivity.startActivity(context, "", currentShowCarouselData.linkurl);
                break;
        }

    }

    @Override
    public void detachView() {
        // Clearing the view lets every pending success and error callback skip its view update.
        studyFragmentView = null;
    }
}
