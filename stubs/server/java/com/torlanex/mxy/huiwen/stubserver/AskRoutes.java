/*
 * Stand-in server (test support, not part of the app): questions — categories, free asks, reward
 * asks with answers, best answers, learning, praise, their searches and the user home page.
 */
package com.torlanex.mxy.huiwen.stubserver;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.torlanex.mxy.huiwen.stubserver.Req.ApiError;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_FORBIDDEN;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_NOT_FOUND;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_PARAM;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_STATE;
import static com.torlanex.mxy.huiwen.stubserver.Req.codeMatches;
import static com.torlanex.mxy.huiwen.stubserver.Req.nz;
import static com.torlanex.mxy.huiwen.stubserver.Req.obj;

final class AskRoutes {
    static final String TRADE_BEST_ANSWER = "悬赏问答收入";
    static final String TRADE_LEARN_ANSWERER = "回答被学习收入";
    static final String TRADE_LEARN_ASKER = "悬赏问被学习收入";
    static final String TRADE_REFUND = "悬赏问退款";

    private static final int LATEST = 5;

    private final Store s;
    private final Views v;

    AskRoutes(Store s) {
        this.s = s;
        this.v = new Views(s);
    }

    void register(Map<String, StandInServer.Route> m) {
        m.put("/api/commoncategory/getCategories", r -> {
            JsonArray list = s.categories.get(r.integer("type", 0));
            return list == null ? new JsonArray() : list;
        });

        m.put("/api/freeask/getFreeAskByLatest", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.FreeAsk f : s.freeAsksNewestFirst()) if (list.size() < LATEST) list.add(v.freeAskItem(f));
            return list;
        });
        m.put("/api/freeask/getFreeAskList", r -> freeAskList(r, null));
        m.put("/api/freeask/ut/getMyFreeAskList", r -> freeAskList(r, r.user.id));
        m.put("/api/freeask/getFreeAskDetail", this::freeAskDetail);
        m.put("/api/freeask/ut/getFreeAskInfo", r -> {
            Store.FreeAsk f = ownFreeAsk(r);
            return obj("freeAskId", f.id, "content", f.content, "typeCode", f.typeCode, "photos", f.photos);
        });
        m.put("/api/freeask/getUserHomePageMoreFreeAsk", r -> {
            long userId = r.reqLong("userId");
            List<Object> list = new ArrayList<>();
            for (Store.FreeAsk f : s.freeAsksNewestFirst()) if (f.userId == userId) list.add(v.moreFreeAskItem(f));
            return r.page(list);
        });
        m.put("/api/freeask/ut/submit", this::freeAskSubmit);
        m.put("/api/freeask/ut/edit", r -> {
            Store.FreeAsk f = ownFreeAsk(r);
            f.content = r.req("content");
            f.typeCode = checkCategory(1, r.req("typeCode"));
            f.photos = nz(r.str("photos"));
            return null;
        });
        m.put("/api/freeask/ut/answer", this::freeAskAnswer);
        m.put("/api/freeask/ut/delete", r -> {
            Store.FreeAsk f = ownFreeAsk(r);
            s.freeAsks.remove(f.id);
            return null;
        });

        m.put("/api/rewardask/getRewardAskByLatest", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.RewardAsk a : s.publicRewardAsks()) if (list.size() < LATEST) list.add(v.latestRewardAsk(a));
            return list;
        });
        m.put("/api/rewardask/getRewardAskList", r -> {
            String code = r.str("typeCode");
            List<Object> list = new ArrayList<>();
            for (Store.RewardAsk a : s.publicRewardAsks()) if (codeMatches(code, a.typeCode)) list.add(v.rewardAskItem(a));
            return r.page(list);
        });
        m.put("/api/rewardask/ut/getMyRewardAskList", this::myRewardAskList);
        m.put("/api/rewardask/getExpertHomePageMoreRewardAsk", r -> {
            long userId = r.reqLong("userId");
            List<Object> list = new ArrayList<>();
            for (Store.RewardAsk a : s.publicRewardAsks()) {
                for (Store.RewardAnswer x : a.answers) {
                    if (x.userId == userId) {
                        list.add(v.moreRewardAskItem(a));
                        break;
                    }
                }
            }
            return r.page(list);
        });
        m.put("/api/rewardask/getUserHomePageMoreRewardAsk", r -> {
            long userId = r.reqLong("userId");
            List<Object> list = new ArrayList<>();
            for (Store.RewardAsk a : s.publicRewardAsks()) if (a.userId == userId) list.add(v.moreRewardAskItem(a));
            return r.page(list);
        });
        m.put("/api/rewardask/uto/getRewardAskDetail", this::rewardAskDetail);
        m.put("/api/rewardask/ut/submit", this::rewardAskSubmit);
        m.put("/api/rewardask/ut/answer", this::rewardAskAnswer);
        m.put("/api/rewardask/ut/best", this::best);
        m.put("/api/rewardask/ut/learn", this::learn);
        m.put("/api/rewardask/ut/cancel", this::cancel);
        m.put("/api/rewardask/ut/getRewardAskLearnUserList", this::learnUserList);
        m.put("/api/rewardask/ut/getRewardAskLearnIncome", r -> {
            Store.RewardAsk a = rewardAsk(r.reqLong("rewardAskId"));
            long income = 0;
            for (Store.RewardAnswer x : a.answers) for (Store.Learn l : x.learns) income += l.askerIncomeCents;
            return Store.money(income);
        });
        m.put("/api/rewardask/ut/getExpertRewardAnswerList", this::expertRewardAnswerList);
        m.put("/api/rewardask/ut/getLearnMyUserList", this::learnMyUserList);
        m.put("/api/ut/praise/add", this::praise);

        m.put("/api/search/searchByRewardAsk", r -> {
            String q = r.str("content");
            List<Object> list = new ArrayList<>();
            for (Store.RewardAsk a : s.publicRewardAsks()) {
                Store.User u = s.users.get(a.userId);
                if (Views.matches(q, a.content, s.categoryName(a.typeCode), u == null ? null : u.nickname)) {
                    list.add(v.rewardAskItem(a));
                }
            }
            return r.page(list);
        });
        m.put("/api/search/searchByFreeAsk", r -> {
            String q = r.str("content");
            List<Object> list = new ArrayList<>();
            for (Store.FreeAsk f : s.freeAsksNewestFirst()) {
                Store.User u = s.users.get(f.userId);
                if (Views.matches(q, f.content, s.categoryName(f.typeCode), u == null ? null : u.nickname)) {
                    list.add(v.freeAskItem(f));
                }
            }
            return r.page(list);
        });
        m.put("/api/user/uto/getUserHomePage", this::userHomePage);
    }

    // ---------------------------------------------------------------- free asks

    private String checkCategory(int type, String code) {
        code = code.trim();
        if (s.categoryName(code).isEmpty()) throw new ApiError(ERR_PARAM, "问题分类不存在");
        if (!code.startsWith(String.valueOf(type))) throw new ApiError(ERR_PARAM, "问题分类不正确");
        return code;
    }

    private Object freeAskList(Req r, Long owner) {
        String code = r.str("typeCode");
        List<Object> list = new ArrayList<>();
        for (Store.FreeAsk f : s.freeAsksNewestFirst()) {
            if ((owner == null || f.userId == owner) && codeMatches(code, f.typeCode)) list.add(v.freeAskItem(f));
        }
        return r.page(list);
    }

    private Store.FreeAsk freeAsk(long id) {
        Store.FreeAsk f = s.freeAsks.get(id);
        if (f == null) throw new ApiError(ERR_NOT_FOUND, "问题不存在或已删除");
        return f;
    }

    private Store.FreeAsk ownFreeAsk(Req r) {
        Store.FreeAsk f = freeAsk(r.reqLong("freeAskId"));
        if (f.userId != r.user.id) throw new ApiError(ERR_FORBIDDEN, "只能操作自己的问题");
        return f;
    }

    private Object freeAskDetail(Req r) {
        Store.FreeAsk f = freeAsk(r.reqLong("freeAskId"));
        f.readNumber++;
        Store.User u = s.users.get(f.userId);
        List<Object> answers = new ArrayList<>();
        for (Store.FreeAnswer a : f.answers) {
            Store.User e = s.users.get(a.userId);
            answers.add(obj("answerId", String.valueOf(a.id),
                    "avatar", s.displayAvatar(e),
                    "time", Store.time(a.createdAt),
                    "photos", a.photos,
                    "nickname", e == null ? "" : e.nickname,
                    "honor", e == null ? "" : e.honor,
                    "certifiedNames", s.certifiedNames(e),
                    "content", a.content,
                    "realPhoto", e == null ? "" : e.realPhoto,
                    "voice", a.voice));
        }
        return obj("freeAskId", f.id,
                "avatar", s.displayAvatar(u),
                "time", Store.time(f.createdAt),
                "userId", f.userId,
                "content", f.content,
                "nickname", u == null ? "" : u.nickname,
                "typeCode", f.typeCode,
                "type", s.categoryName(f.typeCode),
                "certifiedNames", s.certifiedNames(u),
                "readNumber", f.readNumber,
                "answerNumber", f.answers.size(),
                "photos", f.photos,
                "answers", answers);
    }

    private Object freeAskSubmit(Req r) {
        Store.FreeAsk f = new Store.FreeAsk();
        f.id = s.newId();
        f.userId = r.user.id;
        f.content = r.req("content");
        f.typeCode = checkCategory(1, r.req("typeCode"));
        f.photos = nz(r.str("photos"));
        f.createdAt = Store.now();
        s.freeAsks.put(f.id, f);
        return null;
    }

    private Object freeAskAnswer(Req r) {
        Store.FreeAsk f = freeAsk(r.reqLong("freeAskId"));
        if (f.userId == r.user.id) throw new ApiError(ERR_FORBIDDEN, "不能回答自己的问题");
        Store.FreeAnswer a = new Store.FreeAnswer();
        a.id = s.newId();
        a.userId = r.user.id;
        a.content = nz(r.str("content"));
        a.photos = nz(r.str("photos"));
        a.voice = nz(r.str("voice"));
        if (a.content.trim().isEmpty() && a.voice.isEmpty() && a.photos.isEmpty()) {
            throw new ApiError(ERR_PARAM, "回答内容不能为空");
        }
        a.createdAt = Store.now();
        f.answers.add(a);
        return null;
    }

    // ---------------------------------------------------------------- reward asks

    private Store.RewardAsk rewardAsk(long id) {
        Store.RewardAsk a = s.rewardAsks.get(id);
        if (a == null) throw new ApiError(ERR_NOT_FOUND, "悬赏问不存在");
        return a;
    }

    private Store.RewardAnswer rewardAnswer(Req r) {
        Store.RewardAnswer x = s.rewardAnswers.get(r.reqLong("rewardAskAnswerId"));
        if (x == null) throw new ApiError(ERR_NOT_FOUND, "回答不存在");
        return x;
    }

    private Object myRewardAskList(Req r) {
        boolean answered = r.bool("answered", false);
        String code = r.str("typeCode");
        List<Object> list = new ArrayList<>();
        for (Store.RewardAsk a : s.publicRewardAsks()) {
            if (a.userId != r.user.id || !codeMatches(code, a.typeCode)) continue;
            if (answered == !a.answers.isEmpty()) list.add(v.rewardAskItem(a));
        }
        return r.page(list);
    }

    private boolean answerAllowed(Store.RewardAsk a) {
        return a.paid && !a.canceled && a.best() == null && Store.now() < s.deadline(a);
    }

    private Object rewardAskDetail(Req r) {
        Store.RewardAsk a = rewardAsk(r.reqLong("rewardAskId"));
        Long viewer = r.userId();
        boolean owner = viewer != null && viewer == a.userId;
        if (!a.paid && !owner) throw new ApiError(ERR_NOT_FOUND, "悬赏问不存在");
        a.readNumber++;
        boolean answeredByViewer = false;
        List<Object> answers = new ArrayList<>();
        for (Store.RewardAnswer x : a.answers) {
            Store.User e = s.users.get(x.userId);
            boolean mine = viewer != null && viewer == x.userId;
            answeredByViewer |= mine;
            answers.add(obj("owner", mine,
                    "best", x.best,
                    "answerId", String.valueOf(x.id),
                    "userId", String.valueOf(x.userId),
                    "avatar", s.displayAvatar(e),
                    "nickname", e == null ? "" : e.nickname,
                    "certifiedNames", s.certifiedNames(e),
                    "content", x.content,
                    "voice", x.voice,
                    "photos", x.photos,
                    "time", Store.time(x.createdAt),
                    "praise", viewer != null && x.praisers.contains(viewer),
                    "praiseNumber", x.praisers.size(),
                    "learned", x.learnedBy(viewer),
                    "learnNumber", x.learns.size(),
                    "honor", e == null ? "" : e.honor));
        }
        Store.User u = s.users.get(a.userId);
        return obj("allowedAnswer", answerAllowed(a) && !owner && !answeredByViewer,
                "owner", owner,
                "avatar", s.displayAvatar(u),
                "nickname", u == null ? "" : u.nickname,
                "content", a.content,
                "certifiedNames", s.certifiedNames(u),
                "answerNumber", a.answers.size(),
                "readNumber", a.readNumber,
                "rewardAskId", String.valueOf(a.id),
                "amount", Store.money(a.amountCents),
                "userId", String.valueOf(a.userId),
                "typeCode", a.typeCode,
                "time", Store.time(a.createdAt),
                "type", s.categoryName(a.typeCode),
                "remainingTime", s.remainingTime(a),
                "photos", a.photos,
                "answers", answers);
    }

    private Object rewardAskSubmit(Req r) {
        long cents = r.cents("amount");
        int hours = r.integer("timeLimit", 0);
        if (hours <= 0) throw new ApiError(ERR_PARAM, "请选择回答时限");
        Store.RewardAsk a = new Store.RewardAsk();
        a.id = s.newId();
        a.userId = r.user.id;
        a.content = r.req("content");
        a.typeCode = checkCategory(2, r.req("typeCode"));
        a.photos = nz(r.str("photos"));
        a.amountCents = cents;
        a.timeLimitHours = hours;
        a.createdAt = Store.now();
        Store.Order o = s.newOrder(r.user.id, Store.ORDER_REWARD_ASK, cents, a.id,
                r.user.nickname + "发布的悬赏问", a.content);
        a.orderNum = o.orderNum;
        s.rewardAsks.put(a.id, a);
        return Views.orderInfo(o);
    }

    private Object rewardAskAnswer(Req r) {
        Store.RewardAsk a = rewardAsk(r.reqLong("rewardAskId"));
        if (!r.user.expert()) throw new ApiError(ERR_FORBIDDEN, "只有认证专家可以回答悬赏问");
        if (a.userId == r.user.id) throw new ApiError(ERR_FORBIDDEN, "不能回答自己的问题");
        if (!answerAllowed(a)) throw new ApiError(ERR_STATE, "该悬赏问已结束");
        for (Store.RewardAnswer x : a.answers) {
            if (x.userId == r.user.id) throw new ApiError(ERR_STATE, "您已回答过该问题");
        }
        Store.RewardAnswer x = new Store.RewardAnswer();
        x.id = s.newId();
        x.askId = a.id;
        x.userId = r.user.id;
        x.content = nz(r.str("content"));
        x.photos = nz(r.str("photos"));
        x.voice = nz(r.str("voice"));
        if (x.content.trim().isEmpty() && x.voice.isEmpty() && x.photos.isEmpty()) {
            throw new ApiError(ERR_PARAM, "回答内容不能为空");
        }
        x.createdAt = Store.now();
        a.answers.add(x);
        s.rewardAnswers.put(x.id, x);
        return null;
    }

    private Object best(Req r) {
        Store.RewardAnswer x = rewardAnswer(r);
        Store.RewardAsk a = rewardAsk(x.askId);
        if (a.userId != r.user.id) throw new ApiError(ERR_FORBIDDEN, "只有提问者可以采纳最佳答案");
        if (a.canceled) throw new ApiError(ERR_STATE, "该悬赏问已取消");
        if (a.best() != null) throw new ApiError(ERR_STATE, "已采纳最佳答案");
        x.best = true;
        s.credit(x.userId, a.amountCents, TRADE_BEST_ANSWER);
        return null;
    }

    private Object learn(Req r) {
        Store.RewardAnswer x = rewardAnswer(r);
        Store.RewardAsk a = rewardAsk(x.askId);
        if (a.userId == r.user.id || x.userId == r.user.id) throw new ApiError(ERR_STATE, "您可以直接查看该回答");
        if (x.learnedBy(r.user.id)) throw new ApiError(ERR_STATE, "您已学习过该回答");
        Store.User e = s.users.get(x.userId);
        Store.Order o = s.newOrder(r.user.id, Store.ORDER_LEARN, Store.LEARN_PRICE_CENTS, x.id,
                "学习一下\"" + (e == null ? "" : e.nickname) + "\"的回答", a.content);
        return Views.orderInfo(o);
    }

    /** Called when a learn order is paid. */
    static void learned(Store s, Store.Order o) {
        Store.RewardAnswer x = s.rewardAnswers.get(o.refId);
        if (x == null || x.learnedBy(o.userId)) return;
        Store.RewardAsk a = s.rewardAsks.get(x.askId);
        Store.Learn l = new Store.Learn();
        l.userId = o.userId;
        l.at = Store.now();
        long askerShare = o.amountCents / 2;
        l.askerIncomeCents = askerShare;
        x.learns.add(l);
        if (a != null) s.credit(a.userId, askerShare, TRADE_LEARN_ASKER);
        s.credit(x.userId, o.amountCents - askerShare, TRADE_LEARN_ANSWERER);
    }

    private Object cancel(Req r) {
        Store.RewardAsk a = rewardAsk(r.reqLong("rewardAskId"));
        if (a.userId != r.user.id) throw new ApiError(ERR_FORBIDDEN, "只能取消自己的悬赏问");
        if (a.canceled) throw new ApiError(ERR_STATE, "该悬赏问已取消");
        if (!a.answers.isEmpty()) throw new ApiError(ERR_STATE, "已有回答的悬赏问不能取消");
        a.canceled = true;
        Store.Order o = s.orders.get(a.orderNum);
        if (a.paid) {
            if (o != null && o.payMode == 4) {
                r.user.cardCents += a.amountCents;
                s.cardRecord(r.user.id, a.amountCents, 1, TRADE_REFUND, "取消悬赏问退回会员卡");
            } else {
                s.credit(r.user.id, a.amountCents, TRADE_REFUND);
            }
        } else if (o != null && o.status == Store.STATUS_UNPAID) {
            o.status = Store.STATUS_CLOSED;
            o.closedAt = Store.now();
        }
        return null;
    }

    private Object learnUserList(Req r) {
        Store.RewardAsk a = rewardAsk(r.reqLong("rewardAskId"));
        List<Object> list = new ArrayList<>();
        for (Store.RewardAnswer x : a.answers) {
            for (Store.Learn l : x.learns) {
                Store.User u = s.users.get(l.userId);
                if (u == null) continue;
                list.add(0, obj("userId", u.id, "avatar", s.displayAvatar(u), "time", Store.time(l.at),
                        "certifiedNames", s.certifiedNames(u), "nickname", u.nickname,
                        "income", (int) (l.askerIncomeCents / 100)));
            }
        }
        return r.page(list);
    }

    private Object expertRewardAnswerList(Req r) {
        boolean onlyBest = r.bool("best", false);
        List<Object> list = new ArrayList<>();
        List<Store.RewardAnswer> mine = new ArrayList<>(s.rewardAnswers.values());
        for (int i = mine.size() - 1; i >= 0; i--) {
            Store.RewardAnswer x = mine.get(i);
            if (x.userId != r.user.id || (onlyBest && !x.best)) continue;
            Store.RewardAsk a = s.rewardAsks.get(x.askId);
            if (a == null) continue;
            Store.User asker = s.users.get(a.userId);
            long income = (x.best ? a.amountCents : 0);
            for (Store.Learn l : x.learns) income += Store.LEARN_PRICE_CENTS - l.askerIncomeCents;
            list.add(obj("rewardAskId", a.id,
                    "avatar", s.displayAvatar(asker),
                    "type", s.categoryName(a.typeCode),
                    "time", Store.time(a.createdAt),
                    "typeCode", a.typeCode,
                    "userId", a.userId,
                    "answerTime", Store.time(x.createdAt),
                    "certifiedNames", s.certifiedNames(asker),
                    "amount", Store.money(a.amountCents),
                    "nickname", asker == null ? "" : asker.nickname,
                    "remainingTime", s.remainingTime(a),
                    "content", a.content,
                    "incomeAmount", Store.moneyNumber(income)));
        }
        return r.page(list);
    }

    private Object learnMyUserList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.RewardAnswer x : s.rewardAnswers.values()) {
            if (x.userId != r.user.id) continue;
            for (Store.Learn l : x.learns) {
                Store.User u = s.users.get(l.userId);
                if (u != null) list.add(0, v.followMeUser(u, l.at));
            }
        }
        return r.page(list);
    }

    private Object praise(Req r) {
        long objectId = r.reqLong("objectId");
        int type = r.integer("type", 2);
        if (type == 2) {
            Store.RewardAnswer x = s.rewardAnswers.get(objectId);
            if (x == null) throw new ApiError(ERR_NOT_FOUND, "回答不存在");
            x.praisers.add(r.user.id);
        } else {
            Store.Analysis a = s.analyses.get(objectId);
            if (a == null) throw new ApiError(ERR_NOT_FOUND, "点赞对象不存在");
            a.praisers.add(r.user.id);
        }
        return null;
    }

    // ---------------------------------------------------------------- user home page

    private Object userHomePage(Req r) {
        long userId = r.reqLong("userId");
        Store.User u = s.users.get(userId);
        if (u == null) throw new ApiError(ERR_NOT_FOUND, "用户不存在");
        Long viewer = r.userId();
        Map<String, Object> data = obj(
                "userInfo", obj("avatar", s.displayAvatar(u), "nickname", u.nickname, "company", u.company,
                        "duty", u.duty),
                "owner", viewer != null && viewer == userId);
        for (Store.RewardAsk a : s.publicRewardAsks()) {
            if (a.userId != userId) continue;
            Store.RewardAnswer x = a.best() != null ? a.best() : (a.answers.isEmpty() ? null : a.answers.get(0));
            Store.User e = x == null ? null : s.users.get(x.userId);
            data.put("rewardAsk", obj(
                    "answerId", x == null ? 0L : x.id,
                    "expertId", x == null ? "" : String.valueOf(x.userId),
                    "expertNickname", e == null ? "" : e.nickname,
                    "expertAvatar", s.displayAvatar(e),
                    "rewardAskId", String.valueOf(a.id),
                    "time", Store.time(x == null ? a.createdAt : x.createdAt),
                    "questionsContent", a.content,
                    "answerOwner", x != null && viewer != null && viewer == x.userId,
                    "learnNumber", x == null ? 0 : x.learns.size(),
                    "answerContent", x == null ? "" : x.content,
                    "answerPhotos", x == null ? "" : x.photos,
                    "answerVoice", x == null ? "" : x.voice,
                    "praise", x != null && viewer != null && x.praisers.contains(viewer),
                    "praiseNumber", x == null ? 0 : x.praisers.size(),
                    "best", x != null && x.best,
                    "learned", x != null && x.learnedBy(viewer)));
            break;
        }
        for (Store.FreeAsk f : s.freeAsksNewestFirst()) {
            if (f.userId != userId) continue;
            data.put("freeAsk", obj("content", f.content, "answerNumber", f.answers.size(),
                    "type", s.categoryName(f.typeCode), "typeCode", f.typeCode, "readNumber", f.readNumber,
                    "time", Store.time(f.createdAt), "freeAskId", String.valueOf(f.id)));
            break;
        }
        return data;
    }
}
