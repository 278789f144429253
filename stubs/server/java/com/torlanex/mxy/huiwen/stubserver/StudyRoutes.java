/*
 * Stand-in server (test support, not part of the app): the study column and home page — banners,
 * experts, cases, case analyses, favourites, expert home page, search settings and the expert and
 * case searches.
 */
package com.torlanex.mxy.huiwen.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

import static com.torlanex.mxy.huiwen.stubserver.Req.ApiError;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_NOT_FOUND;
import static com.torlanex.mxy.huiwen.stubserver.Req.codeMatches;
import static com.torlanex.mxy.huiwen.stubserver.Req.obj;

final class StudyRoutes {
    private static final int TODAYS_EXPERTS = 4, HOME_CASES = 3, HOME_EXPERTS = 4, HOME_REWARD_ASKS = 5;

    private final Store s;
    private final Views v;

    StudyRoutes(Store s) {
        this.s = s;
        this.v = new Views(s);
    }

    void register(Map<String, StandInServer.Route> m) {
        m.put("/api/learning/column/getBannerList", r -> new ArrayList<>(s.banners));
        m.put("/api/learning/column/getTodaysExpert", r -> todaysExperts(TODAYS_EXPERTS));
        m.put("/api/learning/column/getExpertList", this::expertList);
        m.put("/api/learning/column/uto/getHomePageCaseInfo", r -> homeCases(r.userId()));
        m.put("/api/learning/column/getCaseInfoList", r -> {
            String code = r.str("typeCode");
            List<Object> list = new ArrayList<>();
            for (Store.CaseInfo c : casesNewestFirst()) if (codeMatches(code, c.typeCode)) list.add(v.caseListItem(c));
            return r.page(list);
        });
        m.put("/api/learning/column/uto/getCaseAnalysisList", this::caseAnalysisList);
        m.put("/api/caseInfo/uto/getContent", r -> {
            Store.CaseInfo c = caseInfo(r);
            return obj("title", c.title, "readingTime", c.readingMinutes(), "words", c.words(), "content", c.content,
                    "favorite", r.user != null && c.favorites.containsKey(r.user.id));
        });
        m.put("/api/caseInfo/ut/favorite", r -> {
            Store.CaseInfo c = caseInfo(r);
            if (!c.favorites.containsKey(r.user.id)) c.favorites.put(r.user.id, Store.now());
            return null;
        });
        m.put("/api/caseInfo/ut/unfavorite", r -> {
            caseInfo(r).favorites.remove(r.user.id);
            return null;
        });
        m.put("/api/caseInfo/ut/getMyFavoriteCaseInfoPageList", this::favoriteCases);
        m.put("/api/caseAnalysis/uto/getExpertHomePageMoreCaseAnalysis", r -> {
            long userId = r.reqLong("userId");
            List<Object> list = new ArrayList<>();
            for (Store.Analysis a : analysesNewestFirst()) {
                if (a.expertId == userId) list.add(v.caseAnalysisInfo(a, r.userId()));
            }
            return r.page(list);
        });
        m.put("/api/homepage/uto/getAppHomePageInfo", this::homePage);
        m.put("/api/search/getSearchSettings", r -> s.searchSettings);
        m.put("/api/search/searchByExpert", r -> {
            String q = r.str("content");
            List<Object> list = new ArrayList<>();
            for (Store.User e : s.certifiedExperts()) {
                if (Views.matches(q, e.nickname, e.intro, e.honor, s.certifiedNames(e), s.businessNames(e.business),
                        e.company)) {
                    list.add(v.expertItem(e));
                }
            }
            return r.page(list);
        });
        m.put("/api/search/searchByCaseInfo", r -> {
            String q = r.str("content");
            List<Object> list = new ArrayList<>();
            for (Store.CaseInfo c : casesNewestFirst()) {
                if (Views.matches(q, c.title, c.content, s.categoryName(c.typeCode))) list.add(v.caseListItem(c));
            }
            return r.page(list);
        });
        m.put("/api/user/uto/getExpertHomePage", this::expertHomePage);
    }

    private List<Store.CaseInfo> casesNewestFirst() {
        List<Store.CaseInfo> list = new ArrayList<>(s.cases.values());
        list.sort(Comparator.comparingLong((Store.CaseInfo c) -> c.createdAt).reversed());
        return list;
    }

    private List<Store.Analysis> analysesNewestFirst() {
        List<Store.Analysis> list = new ArrayList<>(s.analyses.values());
        list.sort(Comparator.comparingLong((Store.Analysis a) -> a.createdAt).reversed());
        return list;
    }

    private Store.CaseInfo caseInfo(Req r) {
        Store.CaseInfo c = s.cases.get(r.reqLong("caseId"));
        if (c == null) throw new ApiError(ERR_NOT_FOUND, "案例不存在");
        return c;
    }

    /** Certified experts, most followed first. */
    private List<Object> todaysExperts(int max) {
        List<Store.User> experts = s.certifiedExperts();
        experts.sort(Comparator.comparingInt((Store.User u) -> -s.followerCount(u.id)).thenComparingLong(u -> u.id));
        List<Object> list = new ArrayList<>();
        for (Store.User e : experts) if (list.size() < max) list.add(v.expertItem(e));
        return list;
    }

    private Object expertList(Req r) {
        boolean asc = r.bool("asc", false);
        int certificationType = r.integer("certificationType", 0);
        String honor = r.str("honor");
        String order = r.str("order");
        List<Store.User> experts = new ArrayList<>();
        for (Store.User e : s.certifiedExperts()) {
            if (certificationType > 0 && !e.certifiedTypes.contains(certificationType)) continue;
            if (honor != null && !honorMatches(honor, e.honor)) continue;
            experts.add(e);
        }
        ToLongFunction<Store.User> key = null;
        if ("acceptConsultNumber".equals(order)) key = u -> s.acceptedConsults(u.id);
        else if ("caseAnalysisNumber".equals(order)) key = u -> s.analysisCount(u.id);
        else if ("vieAnswerNumber".equals(order)) key = u -> s.rewardAnswerCount(u.id);
        if (key != null) {
            Comparator<Store.User> c = Comparator.comparingLong(key);
            experts.sort((asc ? c : c.reversed()).thenComparingLong(u -> u.id));
        }
        List<Object> list = new ArrayList<>();
        for (Store.User e : experts) list.add(v.expertItem(e));
        return r.page(list);
    }

    /**
     * The client puts the title into the query string unencoded; a JDK client turns characters it
     * cannot send into '?', so '?' matches any one character here.
     */
    static boolean honorMatches(String filter, String honor) {
        if (honor == null) return false;
        if (filter.equals(honor)) return true;
        if (filter.length() != honor.length() || filter.indexOf('?') < 0) return false;
        for (int i = 0; i < filter.length(); i++) {
            if (filter.charAt(i) != '?' && filter.charAt(i) != honor.charAt(i)) return false;
        }
        return true;
    }

    private List<Object> homeCases(Long viewer) {
        List<Object> list = new ArrayList<>();
        for (Store.CaseInfo c : casesNewestFirst()) if (list.size() < HOME_CASES) list.add(v.caseInfo(c, viewer));
        return list;
    }

    private Object caseAnalysisList(Req r) {
        Store.CaseInfo c = caseInfo(r);
        boolean asc = r.bool("asc", false);
        String order = r.str("order");
        List<Store.Analysis> list = v.analysesOf(c.id); // newest first
        ToLongFunction<Store.Analysis> key = null;
        if ("putawayTime".equals(order)) key = a -> a.createdAt;
        else if ("praiseNumber".equals(order)) key = a -> a.praisers.size();
        else if ("price".equals(order)) key = a -> a.priceCents;
        else if ("salesVolume".equals(order)) key = a -> a.sales();
        if (key != null) {
            Comparator<Store.Analysis> cmp = Comparator.comparingLong(key);
            list.sort((asc ? cmp : cmp.reversed()).thenComparingLong(a -> a.id));
        } else if (asc) {
            Collections.reverse(list);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Analysis a : list) out.add(v.caseAnalyse(a, r.userId()));
        return r.page(out);
    }

    private Object favoriteCases(Req r) {
        String code = r.str("typeCode");
        List<Store.CaseInfo> mine = new ArrayList<>();
        for (Store.CaseInfo c : s.cases.values()) {
            if (c.favorites.containsKey(r.user.id) && codeMatches(code, c.typeCode)) mine.add(c);
        }
        mine.sort(Comparator.comparingLong((Store.CaseInfo c) -> c.favorites.get(r.user.id)).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.CaseInfo c : mine) list.add(v.caseListItem(c));
        return r.page(list);
    }

    private Object homePage(Req r) {
        List<Object> banners = new ArrayList<>();
        for (JsonObject b : s.banners) banners.add(b);
        List<Object> asks = new ArrayList<>();
        for (Store.RewardAsk a : s.publicRewardAsks()) if (asks.size() < HOME_REWARD_ASKS) asks.add(v.latestRewardAsk(a));
        return obj("bannerList", banners,
                "caseinfoList", homeCases(r.userId()),
                "rewardAskList", asks,
                "expertList", todaysExperts(HOME_EXPERTS));
    }

    private Object expertHomePage(Req r) {
        long userId = r.reqLong("userId");
        Store.User e = s.users.get(userId);
        if (e == null) throw new ApiError(ERR_NOT_FOUND, "专家不存在");
        Long viewer = r.userId();
        Map<String, Object> data = obj(
                "userInfo", obj("avatar", s.displayAvatar(e),
                        "business", s.businessNames(e.business),
                        "certifiedNames", s.certifiedNames(e),
                        "nickname", e.nickname,
                        "realname", e.realname,
                        "company", e.company,
                        "consultPrice", Store.money(e.consultPriceCents),
                        "duty", e.duty,
                        "honor", e.honor,
                        "acceptConsultNumber", s.acceptedConsults(e.id),
                        "caseAnalysisNumber", s.analysisCount(e.id),
                        "answerNumber", s.rewardAnswerCount(e.id),
                        "followed", s.follows(viewer, e.id),
                        "intro", e.intro),
                "owner", viewer != null && viewer == userId);
        for (Store.RewardAsk a : s.publicRewardAsks()) {
            Store.RewardAnswer x = null;
            for (Store.RewardAnswer y : a.answers) if (y.userId == userId) x = y;
            if (x == null) continue;
            Store.User q = s.users.get(a.userId);
            data.put("rewardAsk", obj("questionerAvatar", s.displayAvatar(q),
                    "rewardAskId", a.id,
                    "questionerUserId", a.userId,
                    "questionerNickName", q == null ? "" : q.nickname,
                    "praiseNumber", x.praisers.size(),
                    "questionsContent", a.content,
                    "learnNumber", x.learns.size(),
                    "answerContent", x.content,
                    "answerVoice", x.voice,
                    "answerPhotos", x.photos,
                    "best", x.best,
                    "time", Store.time(x.createdAt),
                    "praise", viewer != null && x.praisers.contains(viewer),
                    "answerId", x.id,
                    "learned", x.learnedBy(viewer)));
            break;
        }
        for (Store.Analysis a : analysesNewestFirst()) {
            if (a.expertId != userId) continue;
            data.put("caseAnalysis", v.caseAnalysisInfo(a, viewer));
            break;
        }
        return data;
    }
}
