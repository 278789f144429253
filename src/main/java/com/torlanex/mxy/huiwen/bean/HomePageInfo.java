/*
 * Home page payload that bundles banners, cases, latest reward questions and experts as lists.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class HomePageInfo {
    public List<Banner> bannerList;
    public List<CaseInfo> caseinfoList;
    public List<LatestRewardAsk> rewardAskList;
    public List<ExpertItem> expertList;
}
