/*
 * Fetches the home tab's content and pushes each section into the view, and turns a banner click
 * into the matching screen. Building the presenter registers it with the view and sends the
 * request at once. detachView nulls the view, and both request callbacks check for that, so late
 * results are dropped.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Context;

import com.torlanex.mxy.huiwen.bean.Banner;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.bean.HomePageInfo;
import com.torlanex.mxy.huiwen.contract.HomeFragmentContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.HomePageInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.CaseReadActivity;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.WebActivity;

import java.util.List;

/**
 * Presenter for the home tab. One request brings every section: banners, latest reward asks,
 * experts (the first one is today's expert) and cases.
 */
public class HomeFragmentPresenter implements HomeFragmentContract.Presenter {

    private HomeFragmentContract.View homeFragmentView;

    /**
     * setPresenter runs before start, so the view already holds this presenter by the time any
     * response arrives.
     */
    public HomeFragmentPresenter(HomeFragmentContract.View view) {
        this.homeFragmentView = view;
        homeFragmentView.setPresenter(this);
        start();
    }

    @Override
    public void start() {
        DianWenHttpService.getInstance().getAppHomePageInfo(new VolleyResponseListener<HomePageInfoResponse>(HomePageInfoResponse.class) {
            @Override
            public void onSuccess(HomePageInfoResponse response) {
                // Skips the update once detachView has nulled the view, since the response can
                // outlive the fragment.
                if (homeFragmentView != null) {
                    // Sections are handed to the view as received; only the expert list is checked
                    // before use.
                    HomePageInfo info = response.getResponseObject().data;
                    homeFragmentView.initBanner(info.bannerList);
                    homeFragmentView.refreshLatestRewardAsks(info.rewardAskList);
                    List<ExpertItem> experts = info.expertList;
                    // With no experts or an empty list, inflateFirstExpert gets null. With three
                    // experts, the first is shown as today's expert and all three, that one
                    // included, still go to refreshExpertlist.
                    homeFragmentView.inflateFirstExpert(experts == null || experts.isEmpty() ? null : experts.get(0));
                    homeFragmentView.refreshExpertlist(experts);
                    homeFragmentView.refreshCaseInfoList(info.caseinfoList);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On failure the view shows the server's message, guarded by the same detach check
                // as onSuccess.
                if (homeFragmentView != null) {
                    homeFragmentView.showGetHomePageInfoError(errorBean.message);
                }
            }
        });
    }

    /**
     * The banner type picks the destination: 1 expert home page, 2 reward answer, 3 free ask, 4
     * case, 5 web link. Any other type opens nothing.
     */
    @Override
    public void handleClickCarouselPage(Context context, int position, Banner banner) {
        switch (banner.type) {
            case 1://专家主页
                ExpertHomePageActivity.startActivity(context, banner.objectId);
                break;
            case 2://悬赏回答页面
                RewardAskDetailActivity.startActivity(context, banner.objectId);
                break;
            case 3://自由问详情页
                FreeAskDetailActivity.startActivity(context, banner.objectId);
                break;
            case 4://案例详情页
                // The numeric objectId is passed as text by joining it to an empty string; the
                // other three arguments are fixed values.
                CaseReadActivity.startActivity(context, "" + banner.objectId, "待获取", 10000000, "待获取");
                break;
            case 5://其他链接
                // The web screen gets an empty title and the banner's linkurl.
                WebActivity.startActivity(context, "", banner.linkurl);
                break;
        }
    }

    @Override
    public void detachView() {
        // Both request callbacks read this field, so nulling it stops updates after the fragment
        // goes away.
        homeFragmentView = null;
    }
}
