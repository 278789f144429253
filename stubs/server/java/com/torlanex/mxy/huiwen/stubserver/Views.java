/*
 * Stand-in server (test support, not part of the app): builds the reply objects shared by several
 * endpoints. Keys are the field names of the app's bean classes (bean/...), exactly.
 */
package com.torlanex.mxy.huiwen.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.torlanex.mxy.huiwen.stubserver.Req.nz;
import static com.torlanex.mxy.huiwen.stubserver.Req.obj;

final class Views {
    private final Store s;

    Views(Store s) {
        this.s = s;
    }

    /** bean/ExpertItem */
    Map<String, Object> expertItem(Store.User u) {
        return obj("expertId", u.id,
                "avatar", s.displayAvatar(u),
                "acceptConsultNumber", s.acceptedConsults(u.id),
                "caseAnalysisNumber", s.analysisCount(u.id),
                "vieAnswerNumber", s.rewardAnswerCount(u.id),
                "picture", u.realPhoto,
                "intro", u.intro,
                "nickname", u.nickname,
                "honor", u.honor,
                "certifiedNames", s.certifiedNames(u));
    }

    /** bean/RewardAskItem */
    Map<String, Object> rewardAskItem(Store.RewardAsk a) {
        Store.User u = s.users.get(a.userId);
        return obj("userId", a.userId,
                "avatar", s.displayAvatar(u),
                "rewardAskId", a.id,
                "nickname", u == null ? "" : u.nickname,
                "certifiedNames", s.certifiedNames(u),
                "time", Store.time(a.createdAt),
                "type", s.categoryName(a.typeCode),
                "typeCode", a.typeCode,
                "content", a.content,
                "amount", Store.money(a.amountCents),
                "remainingTime", s.remainingTime(a),
                "learnNumber", learnNumber(a),
                "answerNumber", a.answers.size());
    }

    /** bean/MoreRewardAskItem */
    Map<String, Object> moreRewardAskItem(Store.RewardAsk a) {
        Map<String, Object> m = rewardAskItem(a);
        m.remove("certifiedNames");
        return m;
    }

    /** bean/LatestRewardAsk */
    Map<String, Object> latestRewardAsk(Store.RewardAsk a) {
        Store.User u = s.users.get(a.userId);
        return obj("rewardAskId", a.id,
                "typeCode", a.typeCode,
                "content", a.content,
                "amount", Store.money(a.amountCents),
                "nickname", u == null ? "" : u.nickname);
    }

    int learnNumber(Store.RewardAsk a) {
        int n = 0;
        for (Store.RewardAnswer x : a.answers) n += x.learns.size();
        return n;
    }

    /** bean/FreeAskItem */
    Map<String, Object> freeAskItem(Store.FreeAsk f) {
        Store.User u = s.users.get(f.userId);
        return obj("freeAskId", String.valueOf(f.id),
                "avatar", s.displayAvatar(u),
                "time", Store.time(f.createdAt),
                "userId", f.userId,
                "typeCode", f.typeCode,
                "nickname", u == null ? "" : u.nickname,
                "type", s.categoryName(f.typeCode),
                "certifiedNames", s.certifiedNames(u),
                "content", f.content,
                "readNumber", f.readNumber,
                "answerNumber", f.answers.size());
    }

    /** bean/MoreFreeAskItem */
    Map<String, Object> moreFreeAskItem(Store.FreeAsk f) {
        Store.User u = s.users.get(f.userId);
        return obj("userId", f.userId,
                "freeAskId", f.id,
                "nickname", u == null ? "" : u.nickname,
                "avatar", s.displayAvatar(u),
                "time", Store.time(f.createdAt),
                "type", s.categoryName(f.typeCode),
                "typeCode", f.typeCode,
                "content", f.content,
                "readNumber", f.readNumber,
                "answerNumber", f.answers.size());
    }

    /** bean/CaseListItem */
    Map<String, Object> caseListItem(Store.CaseInfo c) {
        return obj("analysisNumber", analysesOf(c.id).size(),
                "caseId", c.id,
                "createTime", Store.time(c.createdAt),
                "readingTime", c.readingMinutes() + "分钟",
                "title", c.title,
                "type", s.categoryName(c.typeCode),
                "typeCode", c.typeCode,
                "words", c.words());
    }

    /** bean/CaseInfo (with its analyses as bean/CaseAnalyse) */
    Map<String, Object> caseInfo(Store.CaseInfo c, Long viewer) {
        List<Object> list = new ArrayList<>();
        for (Store.Analysis a : analysesOf(c.id)) list.add(caseAnalyse(a, viewer));
        return obj("caseId", c.id,
                "title", c.title,
                "type", s.categoryName(c.typeCode),
                "typeCode", c.typeCode,
                "readingTime", c.readingMinutes() + "分钟",
                "words", c.words(),
                "analyses", list);
    }

    List<Store.Analysis> analysesOf(long caseId) {
        List<Store.Analysis> list = new ArrayList<>();
        for (Store.Analysis a : s.analyses.values()) if (a.caseId == caseId) list.add(a);
        list.sort(Comparator.comparingLong((Store.Analysis a) -> a.createdAt).reversed());
        return list;
    }

    /** bean/CaseAnalyse */
    Map<String, Object> caseAnalyse(Store.Analysis a, Long viewer) {
        Store.User e = s.users.get(a.expertId);
        return obj("caseAnalysisId", a.id,
                "userId", a.expertId,
                "avatar", s.displayAvatar(e),
                "nickname", e == null ? "" : e.nickname,
                "honor", e == null ? "" : e.honor,
                "certifiedNames", s.certifiedNames(e),
                "praiseNumber", a.praisers.size(),
                "putawayTime", Store.time(a.createdAt),
                "words", a.content.replaceAll("\\s", "").length(),
                "salesVolume", a.sales(),
                "price", Store.money(a.priceCents),
                "purchased", purchased(a, viewer),
                "intro", a.intro);
    }

    /** bean/CaseAnalysisInfo */
    Map<String, Object> caseAnalysisInfo(Store.Analysis a, Long viewer) {
        Store.CaseInfo c = s.cases.get(a.caseId);
        int analysisWords = a.content.replaceAll("\\s", "").length();
        return obj("caseAnalysisId", a.id,
                "caseId", a.caseId,
                "praise", viewer != null && a.praisers.contains(viewer),
                "praiseNumber", a.praisers.size(),
                "readingTime", (c == null ? 1 : c.readingMinutes()) + "分钟",
                "caseWords", c == null ? 0 : c.words(),
                "analysisWords", analysisWords,
                "createTime", Store.time(a.createdAt),
                "title", c == null ? "" : c.title,
                "type", c == null ? "" : s.categoryName(c.typeCode),
                "typeCode", c == null ? "" : c.typeCode,
                "salesVolume", a.sales(),
                "price", Store.money(a.priceCents),
                "purchased", purchased(a, viewer),
                "intro", a.intro);
    }

    boolean purchased(Store.Analysis a, Long viewer) {
        return viewer != null && (a.buyers.contains(viewer) || a.expertId == viewer);
    }

    /** bean/OrderInfo */
    static Map<String, Object> orderInfo(Store.Order o) {
        return obj("orderNum", o.orderNum,
                "amount", Store.money(o.amountCents),
                "createTime", Store.time(o.createdAt));
    }

    /** bean/FollowMeUser (also the learners of my answers) */
    Map<String, Object> followMeUser(Store.User u, long at) {
        return obj("userId", String.valueOf(u.id),
                "avatar", s.displayAvatar(u),
                "nickname", u.nickname,
                "certifiedNames", s.certifiedNames(u),
                "time", Store.time(at));
    }

    /**
     * The search endpoints' match: every space-separated word of the query occurs (ignoring case)
     * in one of the texts; an empty query matches everything.
     */
    static boolean matches(String query, String... texts) {
        if (query == null || query.trim().isEmpty()) return true;
        for (String word : query.trim().toLowerCase().split("\\s+")) {
            boolean found = false;
            for (String t : texts) {
                if (t != null && t.toLowerCase().contains(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    static String str(Object o) {
        return nz(o == null ? null : o.toString());
    }
}
