/*
 * Stand-in server (test support, not part of the app): accounts — SMS codes, sign-up, login
 * (password, QQ, WeChat), passwords, mobile binding, profile, expert certification, questioner
 * identity, follows, wallet records, withdrawals and invoice info.
 */
package com.torlanex.mxy.huiwen.stubserver;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.torlanex.mxy.huiwen.stubserver.Req.ApiError;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_BALANCE;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_FORBIDDEN;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_NOT_FOUND;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_PARAM;
import static com.torlanex.mxy.huiwen.stubserver.Req.ERR_STATE;
import static com.torlanex.mxy.huiwen.stubserver.Req.nz;
import static com.torlanex.mxy.huiwen.stubserver.Req.obj;

/**
 * Each handler gets a Req and reads or changes the shared Store s, which holds users, tokens, SMS
 * codes, follows, trades and withdrawals. It returns the response data, or null when there is
 * none, and reports failure by throwing ApiError. Handlers registered under /ut/ paths read r.user
 * and r.token without a null check.
 */
final class AccountRoutes {
    /** Token lifetime in seconds (30 days), reported as tokenExpires. */
    static final long TOKEN_SECONDS = 30L * 24 * 3600;

    /**
     * The whole string must match: 11 digits that start with 1 followed by 3, 5, 7 or 8. For
     * example 13800138000 passes, while 14800138000 or a 12-digit number fails.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3578]\\d{9}");
    /**
     * Allows 6 to 16 characters, each an ASCII letter, digit or ASCII punctuation mark. A space or
     * a Chinese character makes the password fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("[a-zA-Z\\p{Punct}\\d]{6,16}");
    /**
     * Matches keys such as certifications[0].type or certifications[3].certificate2. Group 1 is
     * the index and group 2 is the field name.
     */
    private static final Pattern CERT_KEY = Pattern.compile("certifications\\[(\\d+)]\\.(certificate\\d+|type)");
    /**
     * getInvoice and saveInvoice both walk this list, so a field not named here is neither stored
     * nor returned, and responses keep this order.
     */
    private static final String[] INVOICE_FIELDS = {"invoiceTitle", "dutyParagraph", "companyAddress", "phone",
            "depositBank", "recipient", "recipientMobile", "recipientAddress", "postcode", "bankAccount"};

    private final Store s;
    private final StandInServer server;
    private final Views v;
    private final SecureRandom random = new SecureRandom();

    AccountRoutes(Store s, StandInServer server) {
        this.s = s;
        this.server = server;
        this.v = new Views(s);
    }

    /**
     * A path put twice keeps only the later handler. Handlers for paths without /ut/ never read
     * r.user.
     */
    void register(Map<String, StandInServer.Route> m) {
        m.put("/api/sms/sendAuthcode", this::sendAuthcode);
        m.put("/api/user/login", this::login);
        m.put("/api/user/loginByQQ", r -> thirdPortLogin(r, true));
        m.put("/api/user/loginByWechat", r -> thirdPortLogin(r, false));
        m.put("/api/user/register", this::registerUser);
        m.put("/api/user/resetPassword", this::resetPassword);
        m.put("/api/user/ut/changePassword", this::changePassword);
        m.put("/api/user/ut/bindMobile", this::bindMobile);
        m.put("/api/user/ut/setPassword", this::setPassword);
        m.put("/api/user/ut/bindByWechat", this::bindByWechat);
        // Removes only this request's token, so other tokens issued to the same user keep working.
        m.put("/api/user/ut/logout", r -> {
            s.tokens.remove(r.token);
            return null;
        });
        m.put("/api/ut/user/getUserInfo", this::getUserInfo);
        m.put("/api/ut/user/saveUserInfo", this::saveUserInfo);
        m.put("/api/ut/user/getMyHeadInfo", this::getMyHeadInfo);
        m.put("/api/ut/user/getWalletBalance", r -> Store.money(r.user.walletCents));
        // binding turns true as soon as a WeChat openId is stored; avatar is always empty.
        m.put("/api/ut/user/getWechatAccountInfo", r -> obj(
                "nickname", nz(r.user.wechatNickname),
                "binding", r.user.wechatOpenId != null,
                "avatar", ""));
        m.put("/api/expert/getCertificationTypes", r -> s.certificationTypes);
        m.put("/api/expert/getExpertBusinesses", r -> s.expertBusinesses);
        m.put("/api/expert/getExpertTitles", r -> s.expertTitles);
        m.put("/api/ut/expert/apply", this::apply);
        m.put("/api/ut/expert/saveExpertInfo", this::saveExpertInfo);
        m.put("/api/ut/expert/getExpertInfo", this::getExpertInfo);
        m.put("/api/ut/expert/getExpertServicesStatistics", this::statistics);
        m.put("/api/ut/expert/getQuestionerIdentity", r -> r.user.questionerIdentity);
        m.put("/api/ut/expert/saveQuestionerIdentity", this::saveQuestionerIdentity);
        m.put("/api/ut/expert/setConsultPrice", this::setConsultPrice);
        m.put("/api/ut/follow/follow", r -> follow(r, true));
        m.put("/api/ut/follow/unfollow", r -> follow(r, false));
        m.put("/api/ut/follow/getFollowExpertList", this::followExpertList);
        m.put("/api/ut/follow/getFollowMyUserList", this::followMyUserList);
        m.put("/api/invoiceInfo/ut/get", this::getInvoice);
        m.put("/api/invoiceInfo/ut/save", this::saveInvoice);
        m.put("/api/ut/withdrawals/getWithdrawalsRecords", this::withdrawalRecords);
        m.put("/api/ut/withdrawals/withdrawalByWechat", this::withdraw);
        m.put("/api/ut/tradeRecord/getMyTradeRecordList", this::tradeRecords);
    }

    // ---------------------------------------------------------------- sign-up and login

    private Object sendAuthcode(Req r) {
        // The type says which flow the code is for: 1 sign-up, 2 mobile binding, 3 password reset
        // (registerUser, bindMobile and resetPassword consume types 1, 2 and 3). The registration
        // checks run before the range check, so an unregistered mobile with type 5 gets ERR_PARAM.
        // A missing type defaults to 0 and is rejected.
        String mobile = checkMobile(r.req("mobile"));
        int type = r.integer("type", 0);
        Store.User existing = s.userByMobile(mobile);
        if (type == 1 && existing != null) throw new ApiError(ERR_STATE, "该手机号已注册");
        if (type == 3 && existing == null) throw new ApiError(ERR_NOT_FOUND, "该手机号未注册");
        if (type < 1 || type > 3) throw new ApiError(ERR_PARAM, "验证码类型不正确");
        server.sendSms(mobile, type);
        return null;
    }

    /**
     * Codes are keyed by mobile and type, for example "13800138000|1", so a code is accepted only
     * for the type it was requested for. The sent code is trimmed before comparing, and a null
     * code never matches. The entry is removed only on a match, so each code works once while a
     * wrong guess leaves it usable.
     */
    private void useCode(String mobile, int type, String code) {
        String key = mobile + "|" + type;
        String expected = s.smsCodes.get(key);
        if (expected == null || !expected.equals(code == null ? null : code.trim())) {
            throw new ApiError(ERR_PARAM, "验证码错误");
        }
        s.smsCodes.remove(key);
    }

    /**
     * The number is trimmed before matching and the trimmed value is returned, so stored mobiles
     * carry no surrounding spaces.
     */
    private static String checkMobile(String mobile) {
        mobile = mobile.trim();
        if (!MOBILE.matcher(mobile).matches()) throw new ApiError(ERR_PARAM, "手机号格式不正确");
        return mobile;
    }

    /**
     * A missing password gets the same format error. The password is not trimmed, so a leading
     * space fails the pattern.
     */
    private static String checkPassword(String password) {
        if (password == null || !PASSWORD.matcher(password).matches()) {
            throw new ApiError(ERR_PARAM, "密码须为6-16位字母、数字或符号");
        }
        return password;
    }

    /**
     * Turns 20 random bytes into text with StandInServer.hex and maps that text to the user id.
     * Earlier tokens of the user stay valid.
     */
    private String newToken(Store.User u) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        String token = StandInServer.hex(b);
        s.tokens.put(token, u.id);
        return token;
    }

    /** bean/LoginData */
    private Map<String, Object> loginData(Store.User u, String token) {
        // resourceId is the id as text. deviceAlias prefixes the id with "dw", so user 42 gets
        // "dw42". thirdPortLogin and bindMobile add keys to the returned map.
        return obj("token", token,
                "tokenExpires", TOKEN_SECONDS,
                "avatar", s.displayAvatar(u),
                "nickname", u.nickname,
                "resourceId", String.valueOf(u.id),
                "realPhoto", u.realPhoto,
                "realname", u.realname,
                "expertCertified", u.expert(),
                "expertNickname", u.expertNickname,
                "deviceAlias", "dw" + u.id);
    }

    private Object login(Req r) {
        // The mobile is only trimmed, not format-checked, so a malformed number ends as "not
        // registered". The lookup fails before the password is compared. An account created
        // through QQ or WeChat has no password and cannot log in here until setPassword.
        String mobile = r.req("mobile").trim();
        String password = r.req("password");
        Store.User u = s.userByMobile(mobile);
        if (u == null) throw new ApiError(ERR_NOT_FOUND, "该手机号未注册");
        if (u.password == null || !u.password.equals(password)) throw new ApiError(ERR_PARAM, "手机号或密码错误");
        // Overwrites the stored device id even when the request carries none.
        u.deviceId = r.str("deviceId");
        return loginData(u, newToken(u));
    }

    /** Finds or creates the user of this openId; bindMobileStatus/passwordStatus say what is missing. */
    private Object thirdPortLogin(Req r, boolean qq) {
        // accessToken must be present, but only openId is used to find or create the account.
        r.req("accessToken");
        String openId = r.req("openId").trim();
        Store.User u = s.userByOpenId(qq, openId);
        if (u == null) {
            u = new Store.User();
            u.id = s.newId();
            u.createdAt = Store.now();
            // The nickname takes the openId's last four characters; openId "ABCDEF123" gives
            // "QQ用户F123".
            u.nickname = (qq ? "QQ用户" : "微信用户") + tail(openId);
            if (qq) {
                u.qqOpenId = openId;
            } else {
                u.wechatOpenId = openId;
                u.wechatNickname = u.nickname;
            }
            s.users.put(u.id, u);
            StandInServer.log("new " + (qq ? "QQ" : "WeChat") + " user " + u.id + " for openId " + openId);
        }
        u.deviceId = r.str("deviceId");
        Map<String, Object> data = loginData(u, newToken(u));
        // Each status is 0 while the password or mobile is still missing and 1 once set.
        data.put("passwordStatus", u.password == null ? 0 : 1);
        data.put("bindMobileStatus", u.mobile == null ? 0 : 1);
        return data;
    }

    /**
     * Returns the last four characters, or the whole string when it has four or fewer.
     */
    private static String tail(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    private Object registerUser(Req r) {
        // Checks run in order: format, not yet registered, password, then code. The type-1 code is
        // consumed only after the earlier checks pass, so a rejected password leaves the code
        // usable for a retry.
        String mobile = checkMobile(r.req("mobile"));
        if (s.userByMobile(mobile) != null) throw new ApiError(ERR_STATE, "该手机号已注册");
        String password = checkPassword(r.str("password"));
        useCode(mobile, 1, r.str("authcode"));
        Store.User u = new Store.User();
        u.id = s.newId();
        u.mobile = mobile;
        u.password = password;
        // Uses the mobile's last four digits; 13800138000 gives "用户8000".
        u.nickname = "用户" + mobile.substring(mobile.length() - 4);
        u.createdAt = Store.now();
        u.deviceId = r.str("deviceId");
        s.users.put(u.id, u);
        // Returns only the token and its lifetime, not the full loginData.
        return obj("token", newToken(u), "tokenExpires", TOKEN_SECONDS);
    }

    /**
     * Uses a type-3 code. No token is issued, and tokens already issued stay valid.
     */
    private Object resetPassword(Req r) {
        String mobile = checkMobile(r.req("mobile"));
        Store.User u = s.userByMobile(mobile);
        if (u == null) throw new ApiError(ERR_NOT_FOUND, "该手机号未注册");
        String password = checkPassword(r.str("password"));
        useCode(mobile, 3, r.str("authcode"));
        u.password = password;
        return null;
    }

    private Object changePassword(Req r) {
        String old = r.req("oldPassword");
        // A third-party account with no password always fails here; setPassword sets one without
        // asking for the old password.
        if (r.user.password == null || !r.user.password.equals(old)) throw new ApiError(ERR_PARAM, "原密码错误");
        r.user.password = checkPassword(r.str("newPassword"));
        return null;
    }

    /** bindResult: 0 the mobile belongs to another account of this platform, 1 bound and a password is needed, 2 bound. */
    private Object bindMobile(Req r) {
        // The type-2 code is consumed before any case is decided, so a later ERR_STATE or a
        // bindResult of 0 still uses up the code.
        String mobile = checkMobile(r.req("mobile"));
        useCode(mobile, 2, r.str("authcode"));
        Store.User me = r.user;
        Store.User other = s.userByMobile(mobile);
        int result;
        Store.User target = me;
        if (other == null) {
            // An account that already has a different mobile cannot switch through this call.
            if (me.mobile != null && !me.mobile.equals(mobile)) throw new ApiError(ERR_STATE, "该账号已绑定其他手机号");
            me.mobile = mobile;
            result = me.password == null ? 1 : 2;
        } else if (other == me) {
            result = me.password == null ? 1 : 2;
        } else if ((me.qqOpenId != null && other.qqOpenId != null)
                || (me.wechatOpenId != null && other.wechatOpenId != null)) {
            result = 0;
        } else {
            // The mobile's account takes over this platform login; the temporary account goes.
            if (me.qqOpenId != null) other.qqOpenId = me.qqOpenId;
            if (me.wechatOpenId != null) {
                other.wechatOpenId = me.wechatOpenId;
                other.wechatNickname = me.wechatNickname;
            }
            s.users.remove(me.id);
            // Drops every token of the removed account, then points this request's token at the
            // merged account, so the client keeps its token but it now names the other user. Only
            // the openIds and the WeChat nickname move over.
            s.tokens.values().removeIf(id -> id == me.id);
            s.tokens.put(r.token, other.id);
            target = other;
            result = other.password == null ? 1 : 2;
        }
        Map<String, Object> data = loginData(target, r.token);
        data.put("bindResult", result);
        return data;
    }

    private Object setPassword(Req r) {
        r.user.password = checkPassword(r.str("password"));
        return null;
    }

    /**
     * An openId already held by this user may be bound again. Any earlier WeChat openId of the
     * user is replaced, and the WeChat nickname is reset from the openId's last four characters.
     */
    private Object bindByWechat(Req r) {
        r.req("accessToken");
        String openId = r.req("openId").trim();
        Store.User other = s.userByOpenId(false, openId);
        if (other != null && other != r.user) throw new ApiError(ERR_STATE, "该微信已绑定其他账号");
        r.user.wechatOpenId = openId;
        r.user.wechatNickname = "微信用户" + tail(openId);
        return null;
    }

    // ---------------------------------------------------------------- profile

    private Object getUserInfo(Req r) {
        // Returns the stored avatar as is, whereas getMyHeadInfo and loginData pass it through
        // s.displayAvatar.
        Store.User u = r.user;
        return obj("avatar", u.avatar, "birthdate", u.birthdate, "realname", u.realname, "company", u.company,
                "duty", u.duty, "sex", u.sex, "nickname", u.nickname, "locus", u.locus);
    }

    private Object saveUserInfo(Req r) {
        Store.User u = r.user;
        // nickname is required and trimmed. sex keeps its old value when absent. Each other field
        // changes only when its key is present, and a present key overwrites the field even with
        // an empty value.
        String nickname = r.req("nickname").trim();
        u.nickname = nickname;
        u.sex = r.integer("sex", u.sex);
        if (r.params.containsKey("avatar")) u.avatar = nz(r.str("avatar"));
        if (r.params.containsKey("realname")) u.realname = nz(r.str("realname"));
        if (r.params.containsKey("locus")) u.locus = nz(r.str("locus"));
        if (r.params.containsKey("birthdate")) u.birthdate = nz(r.str("birthdate"));
        if (r.params.containsKey("company")) u.company = nz(r.str("company"));
        if (r.params.containsKey("duty")) u.duty = nz(r.str("duty"));
        return null;
    }

    /**
     * consults is counted only for certified experts. myEarnings comes from the same walletCents
     * as getWalletBalance.
     */
    private Object getMyHeadInfo(Req r) {
        Store.User u = r.user;
        return obj("avatar", s.displayAvatar(u),
                "consults", u.expert() ? s.consultsWaiting(u.id) : 0,
                "realPhoto", u.realPhoto,
                "expertCertified", u.expert(),
                "concernNum", s.followerCount(u.id),
                "cardBalance", Store.money(u.cardCents),
                "expertCheckStatus", u.expertStatus,
                "userId", u.id,
                "expertNickname", u.expertNickname,
                "myEarnings", Store.money(u.walletCents),
                "nickname", u.nickname,
                "realname", u.realname);
    }

    // ---------------------------------------------------------------- expert certification

    private Object apply(Req r) {
        Store.User u = r.user;
        // expertStatus here is 1 for certified and 2 for under review; any other value may apply.
        if (u.expertStatus == 1) throw new ApiError(ERR_STATE, "您已是认证专家");
        if (u.expertStatus == 2) throw new ApiError(ERR_STATE, "认证申请审核中，请耐心等待");
        String realname = r.req("realname");
        String nickname = r.req("nickname");
        // Certificates are parsed before any field is written, so a bad certificate type rejects
        // the request with the user unchanged.
        List<Store.Cert> certs = certifications(r);
        u.realname = realname;
        u.nickname = nickname;
        u.expertNickname = nickname;
        u.sex = r.integer("sex", u.sex);
        // Profile fields get their current value as the fallback, while business, intro and the ID
        // card images fall back to empty text.
        u.locus = r.str("locus", u.locus);
        u.birthdate = r.str("birthdate", u.birthdate);
        u.company = r.str("company", u.company);
        u.duty = r.str("duty", u.duty);
        u.realPhoto = r.str("realPhoto", u.realPhoto);
        u.business = r.str("business", "");
        u.intro = r.str("intro", "");
        u.idCardFront = r.str("identityCardFront", "");
        u.idCardReverse = r.str("identityCardReverse", "");
        u.honor = honorOf(u.duty);
        u.applyCerts.clear();
        u.applyCerts.addAll(certs);
        // Earlier certifications are cleared, so a fresh application starts uncertified.
        u.certifiedTypes.clear();
        u.expertStatus = 2;
        // With the system property dianwen.server.expertReview set to auto (any case), the
        // application is approved at once and every applied certificate type counts as certified;
        // otherwise the status stays 2.
        if ("auto".equalsIgnoreCase(System.getProperty("dianwen.server.expertReview"))) {
            u.expertStatus = 1;
            for (Store.Cert c : certs) u.certifiedTypes.add(c.type);
        }
        StandInServer.log("expert application of user " + u.id + " (" + u.mobile + "), status " + u.expertStatus);
        return null;
    }

    /**
     * Returns the first expert title, in s.expertTitles order, that occurs in the duty, otherwise
     * the duty itself; null gives empty text. Each title must be a JSON string for getAsString.
     */
    private String honorOf(String duty) {
        if (duty == null) return "";
        for (JsonElement t : s.expertTitles) if (duty.contains(t.getAsString())) return t.getAsString();
        return duty;
    }

    /** certifications[j].certificateN / certifications[j].type, in index order. */
    private static List<Store.Cert> certifications(Req r) {
        // TreeMaps sort by index. For example, certifications[1].certificate2=b,
        // certifications[1].certificate0=a, certifications[1].type=3 and
        // certifications[0].certificate0=c give certificate 0 with keys [c], then type 3 with keys
        // [a, b]. An index that has only certificate keys still yields a Cert.
        Map<Integer, Store.Cert> byIndex = new TreeMap<>();
        Map<Integer, Map<Integer, String>> keys = new TreeMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            Matcher m = CERT_KEY.matcher(e.getKey());
            if (!m.matches()) continue;
            int j = Integer.parseInt(m.group(1));
            Store.Cert c = byIndex.computeIfAbsent(j, k -> new Store.Cert());
            if (m.group(2).equals("type")) {
                try {
                    // A type that is empty or not a number is rejected as ERR_PARAM.
                    c.type = Integer.parseInt(e.getValue().trim());
                } catch (NumberFormatException x) {
                    throw new ApiError(ERR_PARAM, "证书类型不正确");
                }
            } else if (e.getValue() != null && !e.getValue().isEmpty()) {
                keys.computeIfAbsent(j, k -> new TreeMap<>())
                        .put(Integer.parseInt(m.group(2).substring("certificate".length())), e.getValue());
            }
        }
        List<Store.Cert> list = new ArrayList<>();
        for (Map.Entry<Integer, Store.Cert> e : byIndex.entrySet()) {
            Map<Integer, String> k = keys.get(e.getKey());
            if (k != null) e.getValue().keys.addAll(k.values());
            list.add(e.getValue());
        }
        return list;
    }

    private Object saveExpertInfo(Req r) {
        Store.User u = r.user;
        // Allowed while under review or certified.
        if (u.expertStatus == 0) throw new ApiError(ERR_FORBIDDEN, "请先申请专家认证");
        if (r.str("realPhoto") != null) u.realPhoto = r.str("realPhoto");
        if (r.str("company") != null) u.company = r.str("company");
        if (r.str("duty") != null) {
            u.duty = r.str("duty");
            u.honor = honorOf(u.duty);
        }
        if (r.str("business") != null) u.business = r.str("business");
        if (r.str("intro") != null) u.intro = r.str("intro");
        // Each sent certificate replaces any stored one of the same type. certifiedTypes is
        // untouched, so an update to a certified type does not appear as pending in getExpertInfo.
        for (Store.Cert c : certifications(r)) {
            u.applyCerts.removeIf(old -> old.type == c.type);
            u.applyCerts.add(c);
        }
        return null;
    }

    private Object getExpertInfo(Req r) {
        Store.User u = r.user;
        List<Object> applying = new ArrayList<>();
        // Pending lists only applied types that are not yet certified.
        for (Store.Cert c : u.applyCerts) {
            if (!u.certifiedTypes.contains(c.type)) applying.add(obj("type", c.type, "name", s.certificationName(c.type)));
        }
        List<Object> certified = new ArrayList<>();
        for (Integer t : u.certifiedTypes) certified.add(obj("type", t, "name", s.certificationName(t)));
        return obj("duty", u.duty, "locus", u.locus, "birthdate", u.birthdate, "company", u.company, "sex", u.sex,
                "intro", u.intro, "business", u.business, "nickname", u.nickname, "realPhoto", u.realPhoto,
                "realname", u.realname, "applyCertifications", applying, "certified", certified);
    }

    private Object statistics(Req r) {
        // Sums only this user's income trades (incomeFlag 1) of the two answer trade types, in
        // cents, and converts once at the end. For example, best-answer trades of 500 and 250
        // cents give Store.money(750).
        long answerIncome = 0, learnIncome = 0;
        for (Store.Trade t : s.trades) {
            if (t.userId != r.user.id || t.incomeFlag != 1) continue;
            if (t.tradeType.equals(AskRoutes.TRADE_BEST_ANSWER)) answerIncome += t.amountCents;
            if (t.tradeType.equals(AskRoutes.TRADE_LEARN_ANSWERER)) learnIncome += t.amountCents;
        }
        return obj("rewardAnswerIncome", Store.money(answerIncome),
                "rewardLearningIncome", Store.money(learnIncome),
                "consultWaitNumber", s.consultsWaiting(r.user.id),
                "consultPrice", Store.money(r.user.consultPriceCents));
    }

    private Object saveQuestionerIdentity(Req r) {
        // Only 1 and 2 are accepted, and a missing identity becomes 0 and is rejected. Identity 2
        // needs a certified expert.
        int identity = r.integer("identity", 0);
        if (identity != 1 && identity != 2) throw new ApiError(ERR_PARAM, "身份不正确");
        if (identity == 2 && !r.user.expert()) throw new ApiError(ERR_FORBIDDEN, "只有认证专家可以选择专家身份");
        r.user.questionerIdentity = identity;
        return null;
    }

    private Object setConsultPrice(Req r) {
        if (!r.user.expert()) throw new ApiError(ERR_FORBIDDEN, "只有认证专家可以设置咨询价格");
        long cents;
        // A parse or arithmetic failure from Store.cents becomes ERR_PARAM. A price of zero is
        // allowed; a negative one is rejected.
        try {
            cents = Store.cents(r.req("consultPrice"));
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ApiError(ERR_PARAM, "价格不正确");
        }
        if (cents < 0) throw new ApiError(ERR_PARAM, "价格不正确");
        r.user.consultPriceCents = cents;
        return null;
    }

    // ---------------------------------------------------------------- follows

    private Object follow(Req r, boolean on) {
        // Following and unfollowing both require an existing user other than oneself.
        // Certification is checked only when a new follow is added, so a repeated follow is a
        // no-op and an expert who lost certification can still be unfollowed. Unfollow removes
        // every matching entry and succeeds even when there is none.
        long expertId = r.reqLong("expertId");
        Store.User e = s.users.get(expertId);
        if (e == null) throw new ApiError(ERR_NOT_FOUND, "专家不存在");
        if (expertId == r.user.id) throw new ApiError(ERR_PARAM, "不能关注自己");
        boolean already = s.follows(r.user.id, expertId);
        if (on && !already) {
            if (!e.expert()) throw new ApiError(ERR_PARAM, "只能关注认证专家");
            Store.Follow f = new Store.Follow();
            f.userId = r.user.id;
            f.expertId = expertId;
            f.at = Store.now();
            s.follows.add(f);
        } else if (!on) {
            s.follows.removeIf(f -> f.userId == r.user.id && f.expertId == expertId);
        }
        return null;
    }

    private Object followExpertList(Req r) {
        List<Object> list = new ArrayList<>();
        // Follows are appended at the end, so walking backwards lists the newest first. Users
        // removed from the store, as in a bindMobile merge, are skipped.
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            Store.Follow f = s.follows.get(i);
            if (f.userId != r.user.id) continue;
            Store.User e = s.users.get(f.expertId);
            if (e == null) continue;
            list.add(obj("userId", String.valueOf(e.id), "avatar", s.displayAvatar(e), "nickname", e.nickname,
                    "certifiedNames", s.certifiedNames(e), "honor", e.honor, "time", Store.time(f.at)));
        }
        return r.page(list);
    }

    private Object followMyUserList(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            Store.Follow f = s.follows.get(i);
            if (f.expertId != r.user.id) continue;
            Store.User u = s.users.get(f.userId);
            if (u != null) list.add(v.followMeUser(u, f.at));
        }
        return r.page(list);
    }

    // ---------------------------------------------------------------- invoice, wallet

    private Object getInvoice(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Every field is returned in list order, as empty text when no invoice was saved.
        for (String f : INVOICE_FIELDS) m.put(f, r.user.invoice == null ? "" : nz(r.user.invoice.get(f)));
        return m;
    }

    private Object saveInvoice(Req r) {
        // invoiceTitle is required. The whole map is replaced, so a field left out of this request
        // loses its earlier value.
        r.req("invoiceTitle");
        Map<String, String> m = new LinkedHashMap<>();
        for (String f : INVOICE_FIELDS) m.put(f, nz(r.str(f)));
        r.user.invoice = m;
        return null;
    }

    private Object withdrawalRecords(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Withdrawal w : s.withdrawals) {
            if (w.userId == r.user.id) list.add(obj("time", Store.time(w.at), "amount", Store.money(w.amountCents)));
        }
        // Records are stored oldest first, so reversing puts the newest first before paging.
        Collections.reverse(list);
        return r.page(list);
    }

    private Object withdraw(Req r) {
        long cents = r.cents("amount");
        Store.User u = r.user;
        // A WeChat binding is required. An amount equal to the balance is allowed and leaves 0,
        // and the withdrawal is also recorded through s.trade.
        if (u.wechatOpenId == null) throw new ApiError(ERR_FORBIDDEN, "请先绑定微信");
        if (cents > u.walletCents) throw new ApiError(ERR_BALANCE, "钱包余额不足");
        u.walletCents -= cents;
        Store.Withdrawal w = new Store.Withdrawal();
        w.userId = u.id;
        w.at = Store.now();
        w.amountCents = cents;
        s.withdrawals.add(w);
        s.trade(u.id, cents, 2, "提现", "微信");
        return null;
    }

    private Object tradeRecords(Req r) {
        // incomeFlag 0, the default, lists every trade of the user; any other value keeps only
        // trades with that flag, for example 1 for the income that statistics sums. The newest
        // come first.
        int flag = r.integer("incomeFlag", 0);
        List<Object> list = new ArrayList<>();
        for (int i = s.trades.size() - 1; i >= 0; i--) {
            Store.Trade t = s.trades.get(i);
            if (t.userId != r.user.id || (flag != 0 && t.incomeFlag != flag)) continue;
            list.add(obj("tradeType", t.tradeType, "time", Store.time(t.at), "amount", Store.money(t.amountCents),
                    "incomeFlag", t.incomeFlag, "payMode", t.payMode));
        }
        return r.page(list);
    }
}
