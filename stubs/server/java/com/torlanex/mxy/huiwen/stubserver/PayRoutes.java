/*
 * Stand-in server (test support, not part of the app): money — consults (paid questions to an
 * expert with one follow-up each), orders, payment and its status query, VIP member cards.
 */
package com.torlanex.mxy.huiwen.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.torlanex.mxy.huiwen.stubserver.Req.ApiError;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_BALANCE;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_FORBIDDEN;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_NOT_FOUND;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_PARAM;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_STATE;
import static com.torlanex.mxy.huiwen.stubserver.Req.nz;
import static com.torlanex.mxy.huiwen.stubserver.Req.obj;

final class PayRoutes {
    static final String TRADE_CONSULT = "咨询收入";
    private static final long ANSWER_WINDOW = 48 * 3600_000L, APPEND_WINDOW = 7 * 24 * 3600_000L;

    private final Store s;
    private final SecureRandom random = new SecureRandom();

    PayRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, StandInServer.Route> m) {
        m.put("/api/ut/consult/question", this::question);
        m.put("/api/ut/consult/getMyConsultList", this::myConsultList);
        m.put("/api/ut/consult/getMyConsultDetails", this::myConsultDetails);
        m.put("/api/ut/consult/getConsultMyList", this::consultMyList);
        m.put("/api/ut/consult/getConsultMyDetails", this::consultMyDetails);
        m.put("/api/ut/consult/addQuestion", this::addQuestion);
        m.put("/api/ut/consult/answer", r -> answer(r, false));
        m.put("/api/ut/consult/addAnswer", r -> answer(r, true));

        m.put("/api/ut/order/getMyOrderList", this::myOrderList);
        m.put("/api/ut/order/getOrderDetails", this::orderDetails);
        m.put("/api/ut/orderPay/payment", this::payment);
        m.put("/api/ut/orderPay/query", r -> {
            Store.Order o = myOrder(r);
            if (o.status == Store.STATUS_PAID) return 1;
            if (o.status == Store.STATUS_CLOSED) return 0;
            return r.bool("last", false) ? 0 : 2;
        });

        m.put("/api/ut/memberCard/getMyMemberCardInfo", this::memberCardInfo);
        m.put("/api/ut/memberCard/buy", this::buyCard);
        m.put("/api/ut/memberCard/getMemberCardConsumeRecords", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = s.cardRecords.size() - 1; i >= 0; i--) {
                Store.CardRecord c = s.cardRecords.get(i);
                if (c.userId != r.user.id) continue;
                list.add(obj("description", c.description, "tradeType", c.tradeType, "time", Store.time(c.at),
                        "consumeFlag", c.consumeFlag, "amount", Store.moneyNumber(c.amountCents)));
            }
            return r.page(list);
        });
    }

    // ---------------------------------------------------------------- consults

    private Store.Consult consult(Req r) {
        Store.Consult c = s.consults.get(r.reqLong("consultId"));
        if (c == null) throw new ApiError(ERR_NOT_FOUND, "咨询不存在");
        return c;
    }

    private Object question(Req r) {
        long expertId = r.reqLong("expertId");
        Store.User e = s.users.get(expertId);
        if (e == null || !e.expert()) throw new ApiError(ERR_NOT_FOUND, "专家不存在");
        if (expertId == r.user.id) throw new ApiError(ERR_FORBIDDEN, "不能向自己咨询");
        Store.Consult c = new Store.Consult();
        c.id = s.newId();
        c.userId = r.user.id;
        c.expertId = expertId;
        c.question = r.req("question");
        c.questionPhotos = nz(r.str("questionPhotos"));
        c.createdAt = Store.now();
        c.amountCents = e.consultPriceCents;
        Store.Order o = s.newOrder(r.user.id, Store.ORDER_CONSULT, c.amountCents, c.id, "咨询 " + e.nickname, c.question);
        c.orderNum = o.orderNum;
        s.consults.put(c.id, c);
        if (c.amountCents == 0) markPaid(s, o, 3);
        return Views.orderInfo(o);
    }

    private Object myConsultList(Req r) {
        boolean answered = r.bool("answered", false);
        List<Object> list = new ArrayList<>();
        for (Store.Consult c : newestFirst()) {
            if (c.userId != r.user.id || !c.paid || c.answered() != answered) continue;
            list.add(obj("consultId", String.valueOf(c.id), "question", c.question,
                    "questionTime", Store.time(c.createdAt), "amount", Store.moneyNumber(c.amountCents)));
        }
        return r.page(list);
    }

    private List<Store.Consult> newestFirst() {
        List<Store.Consult> list = new ArrayList<>(s.consults.values());
        java.util.Collections.reverse(list);
        return list;
    }

    private boolean waiting(Store.Consult c) {
        return !c.answered() || (c.appended() && !c.addAnswered());
    }

    /** The fields both detail views share (bean/MyConsultDetails and bean/ConsultMineDetails). */
    private Map<String, Object> details(Store.Consult c) {
        Store.User u = s.users.get(c.userId);
        Store.User e = s.users.get(c.expertId);
        return obj("consultId", String.valueOf(c.id),
                "userId", String.valueOf(c.userId),
                "userAvatar", s.displayAvatar(u),
                "userNickname", u == null ? "" : u.nickname,
                "userCertifiedNames", s.certifiedNames(u),
                "userHonor", u == null ? "" : u.honor,
                "expertId", String.valueOf(c.expertId),
                "expertAvatar", s.displayAvatar(e),
                "expertNickname", e == null ? "" : e.nickname,
                "expertCertifiedNames", s.certifiedNames(e),
                "expertHonor", e == null ? "" : e.honor,
                "amount", Store.moneyNumber(c.amountCents),
                "question", c.question,
                "questionPhotos", c.questionPhotos,
                "questionTime", Store.time(c.createdAt),
                "answerContent", nz(c.answerContent),
                "answerPhotos", nz(c.answerPhotos),
                "answerVoice", nz(c.answerVoice),
                "answerTime", Store.time(c.answerAt),
                "appended", c.appended(),
                "addQuestion", nz(c.addQuestion),
                "addQuestionPhotos", nz(c.addQuestionPhotos),
                "addQuestionTime", Store.time(c.addQuestionAt),
                "addAnswerContent", nz(c.addAnswerContent),
                "addAnswerPhotos", nz(c.addAnswerPhotos),
                "addAnswerVoice", nz(c.addAnswerVoice),
                "addAnswerTime", Store.time(c.addAnswerAt));
    }

    private Object myConsultDetails(Req r) {
        Store.Consult c = consult(r);
        if (c.userId != r.user.id) throw new ApiError(ERR_FORBIDDEN, "只能查看自己的咨询");
        Map<String, Object> d = details(c);
        boolean allowAppend = c.answered() && !c.appended();
        d.put("allowAppend", allowAppend);
        d.put("addQuestionTimeRemaining", allowAppend ? Store.remaining(c.answerAt + APPEND_WINDOW, "") : "");
        return d;
    }

    private Object consultMyList(Req r) {
        boolean answered = r.bool("answered", false);
        List<Object> list = new ArrayList<>();
        for (Store.Consult c : newestFirst()) {
            if (c.expertId != r.user.id || !c.paid || waiting(c) == answered) continue;
            Store.User u = s.users.get(c.userId);
            list.add(obj("consultId", String.valueOf(c.id),
                    "answerTime", Store.time(c.answerAt),
                    "amount", Store.moneyNumber(c.amountCents),
                    "userId", String.valueOf(c.userId),
                    "question", c.question,
                    "allowAnswer", c.paid && !c.answered(),
                    "userNickname", u == null ? "" : u.nickname,
                    "userCertifiedNames", s.certifiedNames(u),
                    "appended", c.appended(),
                    "userAvatar", s.displayAvatar(u),
                    "userHonor", u == null ? "" : u.honor,
                    "answerTimeRemaining", answerRemaining(c),
                    "addQuestionTime", Store.time(c.addQuestionAt),
                    "allowAddAnswer", c.appended() && !c.addAnswered(),
                    "questionTime", Store.time(c.createdAt),
                    "addQuestion", nz(c.addQuestion),
                    "addAnswerTimeRemaining", addAnswerRemaining(c)));
        }
        return r.page(list);
    }

    private String answerRemaining(Store.Consult c) {
        return c.paid && !c.answered() ? Store.remaining(c.paidAt + ANSWER_WINDOW, "已超时") : "";
    }

    private String addAnswerRemaining(Store.Consult c) {
        return c.appended() && !c.addAnswered() ? Store.remaining(c.addQuestionAt + ANSWER_WINDOW, "已超时") : "";
    }

    private Object consultMyDetails(Req r) {
        Store.Consult c = consult(r);
        if (c.expertId != r.user.id) throw new ApiError(ERR_FORBIDDEN, "只能查看向您提出的咨询");
        Map<String, Object> d = details(c);
        d.put("allowAnswer", c.paid && !c.answered());
        d.put("allowAddAnswer", c.appended() && !c.addAnswered());
        d.put("answerTimeRemaining", answerRemaining(c));
        d.put("addAnswerTimeRemaining", addAnswerRemaining(c));
        return d;
    }

    private Object addQuestion(Req r) {
        Store.Consult c = consult(r);
        if (c.userId != r.user.id) throw new ApiError(ERR_FORBIDDEN, "只能追问自己的咨询");
        if (!c.answered()) throw new ApiError(ERR_STATE, "专家尚未回答，暂不能追问");
        if (c.appended()) throw new ApiError(ERR_STATE, "每次咨询只能追问一次");
        c.addQuestion = r.req("question");
        c.addQuestionPhotos = nz(r.str("questionPhotos"));
        c.addQuestionAt = Store.now();
        return null;
    }

    private Object answer(Req r, boolean add) {
        Store.Consult c = consult(r);
        if (c.expertId != r.user.id) throw new ApiError(ERR_FORBIDDEN, "只能回答向您提出的咨询");
        String content = nz(r.str("answerContent")), photos = nz(r.str("answerPhotos")), voice = nz(r.str("answerVoice"));
        if (content.trim().isEmpty() && photos.isEmpty() && voice.isEmpty()) throw new ApiError(ERR_PARAM, "回答内容不能为空");
        if (!add) {
            if (!c.paid) throw new ApiError(ERR_STATE, "该咨询尚未支付");
            if (c.answered()) throw new ApiError(ERR_STATE, "该咨询已回答");
            c.answerContent = content;
            c.answerPhotos = photos;
            c.answerVoice = voice;
            c.answerAt = Store.now();
            s.credit(c.expertId, c.amountCents, TRADE_CONSULT);
        } else {
            if (!c.appended()) throw new ApiError(ERR_STATE, "用户尚未追问");
            if (c.addAnswered()) throw new ApiError(ERR_STATE, "追问已回答");
            c.addAnswerContent = content;
            c.addAnswerPhotos = photos;
            c.addAnswerVoice = voice;
            c.addAnswerAt = Store.now();
        }
        return null;
    }

    // ---------------------------------------------------------------- orders and payment

    static String typeName(int type) {
        switch (type) {
            case Store.ORDER_REWARD_ASK: return "悬赏问";
            case Store.ORDER_LEARN: return "学习一下";
            case Store.ORDER_CASE_ANALYSIS: return "案例分析";
            case Store.ORDER_CONSULT: return "咨询";
            case Store.ORDER_MEMBER_CARD: return "会员卡";
            default: return "其他";
        }
    }

    static String payModeName(int mode) {
        switch (mode) {
            case 1: return "微信支付";
            case 2: return "支付宝支付";
            case 3: return "钱包支付";
            case 4: return "会员卡支付";
            default: return "";
        }
    }

    private Store.Order myOrder(Req r) {
        long num;
        try {
            num = Long.parseLong(r.req("orderNum").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "订单号不正确");
        }
        Store.Order o = s.orders.get(num);
        if (o == null || o.userId != r.user.id) throw new ApiError(ERR_NOT_FOUND, "订单不存在");
        return o;
    }

    private Object myOrderList(Req r) {
        int status = r.integer("status", -1);
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : s.orders.values()) if (o.userId == r.user.id && (status < 0 || o.status == status)) mine.add(o);
        mine.sort((a, b) -> Long.compare(b.orderNum, a.orderNum));
        List<Object> list = new ArrayList<>();
        for (Store.Order o : mine) {
            list.add(obj("orderNum", o.orderNum,
                    "createTime", Store.time(o.createdAt),
                    "amount", Store.money(o.amountCents),
                    "typeName", typeName(o.type),
                    "type", o.type,
                    "status", o.status,
                    "goodsName", o.goodsName,
                    "number", o.number,
                    "payTime", Store.time(o.paidAt),
                    "payMode", payModeName(o.payMode),
                    "closeTime", Store.time(o.closedAt),
                    "descriptions", o.descriptions));
        }
        return r.page(list);
    }

    private Object orderDetails(Req r) {
        Store.Order o = myOrder(r);
        Map<String, Object> d = obj("orderNum", String.valueOf(o.orderNum),
                "descriptions", o.descriptions,
                "amount", Store.moneyNumber(o.amountCents),
                "createTime", Store.time(o.createdAt),
                "typeName", typeName(o.type),
                "type", o.type,
                "status", o.status,
                "goodsName", o.goodsName,
                "number", o.number,
                "payTime", Store.time(o.paidAt),
                "payMode", payModeName(o.payMode));
        switch (o.type) {
            case Store.ORDER_REWARD_ASK: {
                Store.RewardAsk a = s.rewardAsks.get(o.refId);
                d.put("detailsRewardAsk", obj("content", a == null ? "" : a.content, "photos", a == null ? "" : a.photos));
                break;
            }
            case Store.ORDER_LEARN: {
                Store.RewardAnswer x = s.rewardAnswers.get(o.refId);
                Store.User e = x == null ? null : s.users.get(x.userId);
                Store.RewardAsk a = x == null ? null : s.rewardAsks.get(x.askId);
                d.put("detailsRewardAskLearn", obj("content", a == null ? "" : a.content,
                        "nickname", e == null ? "" : e.nickname));
                break;
            }
            case Store.ORDER_CASE_ANALYSIS: {
                Store.Analysis a = s.analyses.get(o.refId);
                Store.CaseInfo c = a == null ? null : s.cases.get(a.caseId);
                d.put("detailsCaseAnalysis", obj("title", c == null ? "" : c.title,
                        "intro", a == null ? "" : a.intro,
                        "price", a == null ? "" : Store.money(a.priceCents),
                        "salesVolume", a == null ? 0 : a.sales(),
                        "praiseNumber", a == null ? 0 : a.praisers.size(),
                        "words", a == null ? 0 : a.content.replaceAll("\\s", "").length()));
                break;
            }
            case Store.ORDER_CONSULT: {
                Store.Consult c = s.consults.get(o.refId);
                d.put("detailsConsult", obj("photos", c == null ? "" : c.questionPhotos,
                        "question", c == null ? "" : c.question));
                break;
            }
            case Store.ORDER_MEMBER_CARD: {
                JsonObject card = card(String.valueOf(o.refId));
                d.put("detailsMembercard", obj("name", card == null ? o.goodsName : card.get("name").getAsString(),
                        "photo", card == null ? "" : card.get("photo").getAsString(),
                        "descriptions", card == null ? "" : card.get("descriptions").getAsString()));
                break;
            }
            default:
                break;
        }
        return d;
    }

    private Object payment(Req r) {
        Store.Order o = myOrder(r);
        int mode = r.integer("payMode", 0);
        if (o.status == Store.STATUS_PAID) throw new ApiError(ERR_STATE, "订单已支付");
        if (o.status == Store.STATUS_CLOSED) throw new ApiError(ERR_STATE, "订单已关闭");
        Store.User u = r.user;
        switch (mode) {
            case 1: {
                o.payMode = 1;
                String nonce = nonce();
                return obj("appid", "wxstandin00000000",
                        "partnerid", "1900000109",
                        "prepayid", "wx" + o.orderNum + nonce.substring(0, 8),
                        "packageValue", "Sign=WXPay",
                        "noncestr", nonce,
                        "timestamp", String.valueOf(Store.now() / 1000),
                        "sign", StandInServer.md5Hex(o.orderNum + nonce).toUpperCase());
            }
            case 2:
                o.payMode = 2;
                return "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + o.orderNum
                        + "\",\"total_amount\":\"" + Store.money(o.amountCents) + "\",\"subject\":\""
                        + o.goodsName.replace("\"", "") + "\"}&charset=utf-8&method=alipay.trade.app.pay"
                        + "&sign_type=RSA2&timestamp=" + Store.time(Store.now()) + "&version=1.0&sign="
                        + StandInServer.md5Hex(o.orderNum + nonce());
            case 3:
                if (u.walletCents < o.amountCents) throw new ApiError(ERR_BALANCE, "钱包余额不足");
                u.walletCents -= o.amountCents;
                markPaid(s, o, 3);
                return null;
            case 4:
                if (o.type == Store.ORDER_MEMBER_CARD) throw new ApiError(ERR_PARAM, "会员卡订单不能使用会员卡支付");
                if (u.cardCents < o.amountCents) throw new ApiError(ERR_BALANCE, "会员卡余额不足");
                u.cardCents -= o.amountCents;
                markPaid(s, o, 4);
                return null;
            default:
                throw new ApiError(ERR_PARAM, "支付方式不正确");
        }
    }

    private String nonce() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return StandInServer.hex(b);
    }

    /** Marks an order paid (the balance, if any, was already taken) and gives the buyer what was bought. */
    static void markPaid(Store s, Store.Order o, int payMode) {
        if (o.status == Store.STATUS_PAID) return;
        o.status = Store.STATUS_PAID;
        o.payMode = payMode;
        o.paidAt = Store.now();
        if (payMode == 4) {
            s.cardRecord(o.userId, o.amountCents, 2, typeName(o.type), o.goodsName);
        } else if (o.amountCents > 0) {
            s.trade(o.userId, o.amountCents, 2, typeName(o.type) + "支付", payModeName(payMode));
        }
        switch (o.type) {
            case Store.ORDER_REWARD_ASK: {
                Store.RewardAsk a = s.rewardAsks.get(o.refId);
                if (a != null) {
                    a.paid = true;
                    a.createdAt = Store.now();
                }
                break;
            }
            case Store.ORDER_LEARN:
                AskRoutes.learned(s, o);
                break;
            case Store.ORDER_CASE_ANALYSIS: {
                Store.Analysis a = s.analyses.get(o.refId);
                if (a != null) a.buyers.add(o.userId);
                break;
            }
            case Store.ORDER_CONSULT: {
                Store.Consult c = s.consults.get(o.refId);
                if (c != null) {
                    c.paid = true;
                    c.paidAt = Store.now();
                }
                break;
            }
            case Store.ORDER_MEMBER_CARD: {
                Store.User u = s.users.get(o.userId);
                if (u != null) {
                    u.cardCents += o.amountCents;
                    s.cardRecord(u.id, o.amountCents, 1, "购买会员卡", o.goodsName + " x" + o.number);
                }
                break;
            }
            default:
                break;
        }
        StandInServer.log("order " + o.orderNum + " paid (" + payModeName(payMode) + ")");
    }

    // ---------------------------------------------------------------- member cards

    private JsonObject card(String cardId) {
        for (JsonObject c : s.memberCards) if (c.get("cardId").getAsString().equals(cardId)) return c;
        return null;
    }

    private Object memberCardInfo(Req r) {
        List<Object> cards = new ArrayList<>();
        for (JsonObject c : s.memberCards) {
            cards.add(obj("cardId", c.get("cardId").getAsString(),
                    "amount", c.get("amount").getAsDouble(),
                    "name", c.get("name").getAsString(),
                    "photo", c.get("photo").getAsString(),
                    "descriptions", c.get("descriptions").getAsString()));
        }
        return obj("balance", Store.moneyNumber(r.user.cardCents),
                "invoiceInfoExists", r.user.invoice != null,
                "cards", cards);
    }

    private Object buyCard(Req r) {
        JsonObject card = card(r.req("cardId").trim());
        if (card == null) throw new ApiError(ERR_NOT_FOUND, "会员卡不存在");
        int number = r.integer("number", 1);
        if (number < 1) throw new ApiError(ERR_PARAM, "购买数量不正确");
        boolean needInvoice = r.bool("needInvoice", false);
        if (needInvoice && r.user.invoice == null) throw new ApiError(ERR_STATE, "请先填写发票信息");
        long price = Store.cents(card.get("amount").getAsString());
        Store.Order o = s.newOrder(r.user.id, Store.ORDER_MEMBER_CARD, price * number,
                card.get("cardId").getAsLong(), card.get("name").getAsString(), card.get("descriptions").getAsString());
        o.number = number;
        o.needInvoice = needInvoice;
        return Views.orderInfo(o);
    }
}
