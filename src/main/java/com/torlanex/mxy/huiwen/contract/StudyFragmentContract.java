/*
 * Declares the roles for a study screen that shows banners, experts and case information. The
 * model declares no methods. The presenter handles only clicks on banner pages and receives the
 * page position together with its banner.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Context;

import com.torlanex.mxy.huiwen.bean.Banner;
import com.torlanex.mxy.huiwen.bean.CaseInfo;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface StudyFragmentContract {

    interface Model {

    }

    interface View extends BaseView<Presenter> {

        void refreshBannerList(List<Banner> bannerList);

        void refreshExpertlist(List<ExpertItem> expertList);

        void refreshCaseInfoList(List<CaseInfo> caseInfoList);

        void showError(String tips);

    }


    interface Presenter extends BasePresenter {
        void handleClickCarouselPage(Context context,int position,Banner banner);
    }
}
