/*
 * Stand-in server (test support, not part of the app): the in-memory state of the stand-in for the
 * app's backend, loaded from stubserver/seed.json and changed only by requests (and the few test
 * hooks of StandInServer). Plain JDK + Gson, no Android classes.
 */
package com.torlanex.mxy.huiwen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All state of the stand-in server. Every access happens under the lock of this object. */
final class Store {

    // ---------------------------------------------------------------- entities

    static final class User {
        long id;
        String mobile;
        String password;
        String nickname = "";
        String avatar = "";
        int sex = 1;
        String realname = "", locus = "", birthdate = "", company = "", duty = "";
        String qqOpenId, wechatOpenId, wechatNickname;
        long walletCents, cardCents;
        /** 0 not applied, 1 certified, 2 under review, 3 refused. */
        int expertStatus;
        String realPhoto = "", expertNickname = "", business = "", intro = "", honor = "";
        String idCardFront = "", idCardReverse = "";
        final List<Cert> applyCerts = new ArrayList<>();
        final List<Integer> certifiedTypes = new ArrayList<>();
        long consultPriceCents;
        int questionerIdentity = 1;
        Map<String, String> invoice;
        long createdAt;
        String deviceId;

        boolean expert() {
            return expertStatus == 1;
        }
    }

    static final class Cert {
        int type;
        final List<String> keys = new ArrayList<>();
    }

    static final class FreeAsk {
        long id, userId, createdAt;
        String content = "", typeCode = "", photos = "";
        int readNumber;
        final List<FreeAnswer> answers = new ArrayList<>();
    }

    static final class FreeAnswer {
        long id, userId, createdAt;
        String content = "", photos = "", voice = "";
    }

    static final class RewardAsk {
        long id, userId, createdAt, amountCents, orderNum;
        int timeLimitHours = 24;
        String content = "", typeCode = "", photos = "";
        boolean paid, canceled;
        int readNumber;
        final List<RewardAnswer> answers = new ArrayList<>();

        RewardAnswer best() {
            for (RewardAnswer a : answers) if (a.best) return a;
            return null;
        }
    }

    static final class RewardAnswer {
        long id, askId, userId, createdAt;
        String content = "", photos = "", voice = "";
        boolean best;
        final Set<Long> praisers = new LinkedHashSet<>();
        final List<Learn> learns = new ArrayList<>();

        boolean learnedBy(Long userId) {
            if (userId == null) return false;
            for (Learn l : learns) if (l.userId == userId) return true;
            return false;
        }
    }

    static final class Learn {
        long userId, at, askerIncomeCents;
    }

    static final class CaseInfo {
        long id, createdAt;
        String title = "", typeCode = "", content = "";
        final Map<Long, Long> favorites = new LinkedHashMap<>(); // userId -> time

        int words() {
            return content.replaceAll("\\s", "").length();
        }

        int readingMinutes() {
            return Math.max(1, (words() + 299) / 300);
        }
    }

    static final class Analysis {
        long id, caseId, expertId, createdAt, priceCents;
        String intro = "", content = "";
        int baseSales;
        final Set<Long> buyers = new LinkedHashSet<>();
        final Set<Long> praisers = new LinkedHashSet<>();

        int sales() {
            return baseSales + buyers.size();
        }
    }

    static final class Consult {
        long id, userId, expertId, createdAt, amountCents, orderNum, paidAt;
        boolean paid;
        String question = "", questionPhotos = "";
        String answerContent, answerPhotos, answerVoice;
        long answerAt;
        String addQuestion, addQuestionPhotos;
        long addQuestionAt;
        String addAnswerContent, addAnswerPhotos, addAnswerVoice;
        long addAnswerAt;

        boolean answered() {
            return answerAt > 0;
        }

        boolean appended() {
            return addQuestionAt > 0;
        }

        boolean addAnswered() {
            return addAnswerAt > 0;
        }
    }

    static final int ORDER_REWARD_ASK = 1, ORDER_LEARN = 2, ORDER_CASE_ANALYSIS = 3, ORDER_CONSULT = 4,
            ORDER_MEMBER_CARD = 5;
    static final int STATUS_UNPAID = 0, STATUS_PAID = 1, STATUS_CLOSED = 2;

    static final class Order {
        long orderNum, userId, createdAt, amountCents, refId, paidAt, closedAt;
        int type, status, payMode, number = 1;
        boolean needInvoice;
        String goodsName = "", descriptions = "";
    }

    static final class Trade {
        long userId, at, amountCents;
        String tradeType = "", payMode = "";
        int incomeFlag; // 1 income, 2 expense
    }

    static final class CardRecord {
        long userId, at, amountCents;
        String tradeType = "", description = "";
        int consumeFlag; // 1 deposit, 2 consume
    }

    static final class Withdrawal {
        long userId, at, amountCents;
    }

    static final class Follow {
        long userId, expertId, at;
    }

    // ---------------------------------------------------------------- state

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, FreeAsk> freeAsks = new LinkedHashMap<>();
    final Map<Long, RewardAsk> rewardAsks = new LinkedHashMap<>();
    final Map<Long, RewardAnswer> rewardAnswers = new LinkedHashMap<>();
    final Map<Long, CaseInfo> cases = new LinkedHashMap<>();
    final Map<Long, Analysis> analyses = new LinkedHashMap<>();
    final Map<Long, Consult> consults = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final List<Trade> trades = new ArrayList<>();
    final List<CardRecord> cardRecords = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();

    /** Seed-only reference data, served as it is in seed.json. */
    final Map<Integer, JsonArray> categories = new HashMap<>();
    final Map<String, String> categoryNames = new HashMap<>();
    JsonArray certificationTypes = new JsonArray();
    JsonArray expertBusinesses = new JsonArray();
    JsonArray expertTitles = new JsonArray();
    JsonObject searchSettings = new JsonObject();
    final List<JsonObject> banners = new ArrayList<>();
    final List<JsonObject> memberCards = new ArrayList<>();

    private long nextId = 1000;
    private long nextOrderNum = 100000001L;

    long newId() {
        return nextId++;
    }

    long newOrderNum() {
        return nextOrderNum++;
    }

    // ---------------------------------------------------------------- time and money

    /** Real wall-clock time, read through java.time so a Robolectric sandbox does not fake it. */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.systemDefault());

    static String time(long millis) {
        return millis <= 0 ? "" : TIME.format(Instant.ofEpochMilli(millis));
    }

    /** "5小时20分钟" until the deadline, or the given text once it has passed. */
    static String remaining(long deadline, String over) {
        long left = deadline - now();
        if (left <= 0) return over;
        long minutes = (left + 59999) / 60000;
        long h = minutes / 60, m = minutes % 60;
        return h > 0 ? h + "小时" + m + "分钟" : m + "分钟";
    }

    static String money(long cents) {
        String sign = cents < 0 ? "-" : "";
        long a = Math.abs(cents);
        return sign + (a / 100) + "." + String.format("%02d", a % 100);
    }

    static double moneyNumber(long cents) {
        return cents / 100.0;
    }

    // ---------------------------------------------------------------- lookups

    User userByMobile(String mobile) {
        if (mobile == null) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    User userByOpenId(boolean qq, String openId) {
        for (User u : users.values()) {
            if (openId.equals(qq ? u.qqOpenId : u.wechatOpenId)) return u;
        }
        return null;
    }

    String categoryName(String code) {
        if (code == null) return "";
        String n = categoryNames.get(code);
        if (n == null && code.length() > 4) n = categoryNames.get(code.substring(0, 4));
        return n == null ? "" : n;
    }

    String certificationName(int type) {
        for (JsonElement e : certificationTypes) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsInt() == type) return o.get("name").getAsString();
        }
        return "";
    }

    String certifiedNames(User u) {
        if (u == null || !u.expert()) return "";
        StringBuilder b = new StringBuilder();
        for (Integer t : u.certifiedTypes) {
            String n = certificationName(t);
            if (n.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(n);
        }
        return b.toString();
    }

    /** Business codes turned into names where seed.json knows them; unknown parts stay as sent. */
    String businessNames(String business) {
        if (business == null || business.isEmpty()) return "";
        Map<String, String> names = new HashMap<>();
        for (JsonElement g : expertBusinesses) {
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("expertBusinesses")) {
                JsonObject o = i.getAsJsonObject();
                names.put(o.get("code").getAsString(), o.get("name").getAsString());
            }
        }
        StringBuilder b = new StringBuilder();
        for (String part : business.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            if (b.length() > 0) b.append(',');
            b.append(names.containsKey(p) ? names.get(p) : p);
        }
        return b.toString();
    }

    String displayAvatar(User u) {
        if (u == null) return "";
        if (!u.avatar.isEmpty()) return u.avatar;
        return u.expert() ? u.realPhoto : "";
    }

    int followerCount(long expertId) {
        int n = 0;
        for (Follow f : follows) if (f.expertId == expertId) n++;
        return n;
    }

    boolean follows(Long userId, long expertId) {
        if (userId == null) return false;
        for (Follow f : follows) if (f.userId == userId && f.expertId == expertId) return true;
        return false;
    }

    int acceptedConsults(long expertId) {
        int n = 0;
        for (Consult c : consults.values()) if (c.expertId == expertId && c.paid) n++;
        return n;
    }

    int analysisCount(long expertId) {
        int n = 0;
        for (Analysis a : analyses.values()) if (a.expertId == expertId) n++;
        return n;
    }

    int rewardAnswerCount(long userId) {
        int n = 0;
        for (RewardAnswer a : rewardAnswers.values()) if (a.userId == userId) n++;
        return n;
    }

    /** Consults waiting for this expert: paid and unanswered, or with an unanswered follow-up. */
    int consultsWaiting(long expertId) {
        int n = 0;
        for (Consult c : consults.values()) {
            if (c.expertId == expertId && c.paid && (!c.answered() || (c.appended() && !c.addAnswered()))) n++;
        }
        return n;
    }

    List<User> certifiedExperts() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.expert()) list.add(u);
        return list;
    }

    /** Public reward asks: paid and not cancelled, newest first. */
    List<RewardAsk> publicRewardAsks() {
        List<RewardAsk> list = new ArrayList<>();
        for (RewardAsk a : rewardAsks.values()) if (a.paid && !a.canceled) list.add(a);
        Collections.reverse(list);
        return list;
    }

    List<FreeAsk> freeAsksNewestFirst() {
        List<FreeAsk> list = new ArrayList<>(freeAsks.values());
        Collections.reverse(list);
        return list;
    }

    long deadline(RewardAsk a) {
        return a.createdAt + a.timeLimitHours * 3600_000L;
    }

    String remainingTime(RewardAsk a) {
        if (a.canceled) return "已取消";
        if (!a.paid) return "待支付";
        if (a.best() != null) return "已结束";
        return remaining(deadline(a), "已结束");
    }

    // ---------------------------------------------------------------- money movements

    void trade(long userId, long cents, int incomeFlag, String tradeType, String payMode) {
        Trade t = new Trade();
        t.userId = userId;
        t.at = now();
        t.amountCents = cents;
        t.incomeFlag = incomeFlag;
        t.tradeType = tradeType;
        t.payMode = payMode;
        trades.add(t);
    }

    void cardRecord(long userId, long cents, int consumeFlag, String tradeType, String description) {
        CardRecord r = new CardRecord();
        r.userId = userId;
        r.at = now();
        r.amountCents = cents;
        r.consumeFlag = consumeFlag;
        r.tradeType = tradeType;
        r.description = description;
        cardRecords.add(r);
    }

    /** Credits a user's wallet and writes the income record. */
    void credit(long userId, long cents, String tradeType) {
        User u = users.get(userId);
        if (u == null || cents <= 0) return;
        u.walletCents += cents;
        trade(userId, cents, 1, tradeType, "钱包");
    }

    // ---------------------------------------------------------------- seed

    /** seed.json's images: bucket -> object key -> the bytes of stubserver/images/<key>. */
    final Map<String, Map<String, byte[]>> images = new LinkedHashMap<>();

    void loadSeed() {
        String json = new String(resource("seed.json"), StandardCharsets.UTF_8);
        JsonObject seed = new JsonParser().parse(json).getAsJsonObject();
        long t0 = now();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            Map<String, byte[]> bucket = images.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>());
            for (JsonElement k : e.getValue().getAsJsonArray()) {
                bucket.put(k.getAsString(), resource("images/" + k.getAsString()));
            }
        }

        JsonObject cats = seed.getAsJsonObject("categories");
        for (Map.Entry<String, JsonElement> e : cats.entrySet()) {
            JsonArray list = e.getValue().getAsJsonArray();
            categories.put(Integer.parseInt(e.getKey()), list);
            for (JsonElement c : list) {
                JsonObject co = c.getAsJsonObject();
                categoryNames.put(co.get("code").getAsString(), co.get("name").getAsString());
                for (JsonElement s : co.getAsJsonArray("subCategories")) {
                    JsonObject so = s.getAsJsonObject();
                    categoryNames.put(so.get("code").getAsString(), so.get("name").getAsString());
                }
            }
        }
        certificationTypes = seed.getAsJsonArray("certificationTypes");
        expertBusinesses = seed.getAsJsonArray("expertBusinesses");
        expertTitles = seed.getAsJsonArray("expertTitles");
        searchSettings = seed.getAsJsonObject("searchSettings");
        for (JsonElement e : seed.getAsJsonArray("banners")) banners.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("memberCards")) memberCards.add(e.getAsJsonObject());

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.mobile = str(o, "mobile", null);
            u.password = str(o, "password", null);
            u.nickname = str(o, "nickname", "");
            u.avatar = str(o, "avatar", "");
            u.sex = o.has("sex") ? o.get("sex").getAsInt() : 1;
            u.realname = str(o, "realname", "");
            u.locus = str(o, "locus", "");
            u.birthdate = str(o, "birthdate", "");
            u.company = str(o, "company", "");
            u.duty = str(o, "duty", "");
            u.walletCents = cents(str(o, "wallet", "0"));
            u.cardCents = cents(str(o, "cardBalance", "0"));
            u.createdAt = t0 - 90L * 86400_000L;
            if (o.has("expert")) {
                JsonObject x = o.getAsJsonObject("expert");
                u.expertStatus = x.get("status").getAsInt();
                u.realPhoto = str(x, "realPhoto", "");
                u.expertNickname = str(x, "expertNickname", u.nickname);
                u.business = str(x, "business", "");
                u.intro = str(x, "intro", "");
                u.honor = str(x, "honor", "");
                u.consultPriceCents = cents(str(x, "consultPrice", "0"));
                u.questionerIdentity = x.has("questionerIdentity") ? x.get("questionerIdentity").getAsInt() : 1;
                for (JsonElement c : x.getAsJsonArray("certifications")) {
                    Cert cert = new Cert();
                    cert.type = c.getAsInt();
                    cert.keys.add("cert_" + u.id + "_" + cert.type + ".jpg");
                    u.applyCerts.add(cert);
                    if (u.expertStatus == 1) u.certifiedTypes.add(cert.type);
                }
            }
            users.put(u.id, u);
        }

        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            Follow f = new Follow();
            f.userId = o.get("userId").getAsLong();
            f.expertId = o.get("expertId").getAsLong();
            f.at = t0 - 3L * 86400_000L;
            follows.add(f);
        }

        for (JsonElement e : seed.getAsJsonArray("cases")) {
            JsonObject o = e.getAsJsonObject();
            CaseInfo c = new CaseInfo();
            c.id = o.get("id").getAsLong();
            c.title = str(o, "title", "");
            c.typeCode = str(o, "typeCode", "");
            c.content = str(o, "content", "");
            c.createdAt = ago(t0, o);
            cases.put(c.id, c);
            for (JsonElement ae : o.getAsJsonArray("analyses")) {
                JsonObject ao = ae.getAsJsonObject();
                Analysis a = new Analysis();
                a.id = ao.get("id").getAsLong();
                a.caseId = c.id;
                a.expertId = ao.get("expertId").getAsLong();
                a.intro = str(ao, "intro", "");
                a.content = str(ao, "content", "");
                a.priceCents = cents(str(ao, "price", "0"));
                a.baseSales = ao.has("sales") ? ao.get("sales").getAsInt() : 0;
                a.createdAt = ago(t0, ao);
                analyses.put(a.id, a);
            }
        }

        for (JsonElement e : seed.getAsJsonArray("freeAsks")) {
            JsonObject o = e.getAsJsonObject();
            FreeAsk f = new FreeAsk();
            f.id = o.get("id").getAsLong();
            f.userId = o.get("userId").getAsLong();
            f.content = str(o, "content", "");
            f.typeCode = str(o, "typeCode", "");
            f.readNumber = o.has("readNumber") ? o.get("readNumber").getAsInt() : 0;
            f.createdAt = ago(t0, o);
            for (JsonElement ae : o.getAsJsonArray("answers")) {
                JsonObject ao = ae.getAsJsonObject();
                FreeAnswer a = new FreeAnswer();
                a.id = ao.get("id").getAsLong();
                a.userId = ao.get("userId").getAsLong();
                a.content = str(ao, "content", "");
                a.createdAt = ago(t0, ao);
                f.answers.add(a);
            }
            freeAsks.put(f.id, f);
        }

        for (JsonElement e : seed.getAsJsonArray("rewardAsks")) {
            JsonObject o = e.getAsJsonObject();
            RewardAsk r = new RewardAsk();
            r.id = o.get("id").getAsLong();
            r.userId = o.get("userId").getAsLong();
            r.content = str(o, "content", "");
            r.typeCode = str(o, "typeCode", "");
            r.amountCents = cents(str(o, "amount", "0"));
            r.timeLimitHours = o.get("timeLimit").getAsInt();
            r.readNumber = o.has("readNumber") ? o.get("readNumber").getAsInt() : 0;
            r.createdAt = ago(t0, o);
            r.paid = true;
            Order order = newOrder(r.userId, ORDER_REWARD_ASK, r.amountCents, r.id, "悬赏问", r.content);
            order.createdAt = r.createdAt;
            order.status = STATUS_PAID;
            order.payMode = 3;
            order.paidAt = r.createdAt;
            r.orderNum = order.orderNum;
            for (JsonElement ae : o.getAsJsonArray("answers")) {
                JsonObject ao = ae.getAsJsonObject();
                RewardAnswer a = new RewardAnswer();
                a.id = ao.get("id").getAsLong();
                a.askId = r.id;
                a.userId = ao.get("userId").getAsLong();
                a.content = str(ao, "content", "");
                a.best = ao.has("best") && ao.get("best").getAsBoolean();
                a.createdAt = ago(t0, ao);
                if (ao.has("praisers")) for (JsonElement p : ao.getAsJsonArray("praisers")) a.praisers.add(p.getAsLong());
                if (ao.has("learners")) {
                    for (JsonElement l : ao.getAsJsonArray("learners")) {
                        Learn learn = new Learn();
                        learn.userId = l.getAsLong();
                        learn.at = a.createdAt + 3600_000L;
                        learn.askerIncomeCents = LEARN_PRICE_CENTS / 2;
                        a.learns.add(learn);
                    }
                }
                r.answers.add(a);
                rewardAnswers.put(a.id, a);
            }
            rewardAsks.put(r.id, r);
        }

        long max = nextId - 1;
        for (Long id : users.keySet()) max = Math.max(max, id);
        for (Long id : freeAsks.keySet()) max = Math.max(max, id);
        for (FreeAsk f : freeAsks.values()) for (FreeAnswer a : f.answers) max = Math.max(max, a.id);
        for (Long id : rewardAsks.keySet()) max = Math.max(max, id);
        for (Long id : rewardAnswers.keySet()) max = Math.max(max, id);
        for (Long id : cases.keySet()) max = Math.max(max, id);
        for (Long id : analyses.keySet()) max = Math.max(max, id);
        nextId = max + 1;
    }

    /** The price of learning one reward answer (the app says 一元学习); the asker and the answerer share it. */
    static final long LEARN_PRICE_CENTS = 100;

    Order newOrder(long userId, int type, long amountCents, long refId, String goodsName, String descriptions) {
        Order o = new Order();
        o.orderNum = newOrderNum();
        o.userId = userId;
        o.type = type;
        o.amountCents = amountCents;
        o.refId = refId;
        o.createdAt = now();
        o.status = STATUS_UNPAID;
        o.goodsName = goodsName;
        o.descriptions = descriptions == null ? "" : descriptions;
        orders.put(o.orderNum, o);
        return o;
    }

    /** The bytes of stubserver/<name> on the class path. */
    private static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IllegalStateException("stubserver/" + name + " is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long ago(long t0, JsonObject o) {
        return t0 - (o.has("minutesAgo") ? o.get("minutesAgo").getAsLong() : 60L) * 60_000L;
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    /** "12.5" -> 1250; throws NumberFormatException on anything that is not a plain amount. */
    static long cents(String amount) {
        return new java.math.BigDecimal(amount.trim()).movePointRight(2)
                .setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
    }
}
