/*
 * Connects the home page fragment: the view receives banners, latest reward asks, case infos, an
 * expert list, a separately inflated first expert and a load error, while the presenter handles
 * taps on carousel pages.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Context;

import com.torlanex.mxy.huiwen.bean.Banner;
import com.torlanex.mxy.huiwen.bean.CaseInfo;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.bean.LatestRewardAsk;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface HomeFragmentContract {

    interface View extends BaseView<Presenter> {

        void showGetHomePageInfoError(String error);

        void initBanner(List<Banner> banners);

        void refreshLatestRewardAsks(List<LatestRewardAsk> latestRewardAsks);

        void refreshCaseInfoList(List<CaseInfo> caseInfoList);

        void refreshExpertlist(List<ExpertItem> experts);

        void inflateFirstExpert(ExpertItem expertItem);
    }

    interface Presenter extends BasePresenter {

        /**
         * Receives both the page position and the Banner object, along with a Context supplied by
         * the caller at tap time.
         */
        void handleClickCarouselPage(Context context, int position, Banner banner);
    }

    interface Model {
    }
}
