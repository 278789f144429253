/*
 * Stand-in server (test support, not part of the app): one API request as the route handlers see
 * it (parameters, the signed-in user) plus the error type they throw and small JSON helpers.
 */
package com.torlanex.mxy.huiwen.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** A refusal: the reply is {"success":false,"errcode":code,"message":message}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int ERR_PARAM = 400, ERR_LOGIN = 401, ERR_BALANCE = 402, ERR_FORBIDDEN = 403,
            ERR_NOT_FOUND = 404, ERR_STATE = 409, ERR_SIGNATURE = 1001;

    static final int PAGE_SIZE = 10;

    final String method;
    final String path;
    final Map<String, String> params;
    final String token;
    /** The signed-in user, or null (always non-null on /ut/ paths). */
    final Store.User user;

    Req(String method, String path, Map<String, String> params, String token, Store.User user) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.token = token;
        this.user = user;
    }

    Long userId() {
        return user == null ? null : user.id;
    }

    /** A parameter, or null when absent, empty or the text "null" (what the client sends for null). */
    String str(String name) {
        String v = params.get(name);
        if (v == null) return null;
        if (v.isEmpty() || v.equals("null")) return null;
        return v;
    }

    String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    String req(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(ERR_PARAM, "缺少参数" + name);
        return v;
    }

    long reqLong(String name) {
        String v = req(name);
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "参数" + name + "不正确");
        }
    }

    int integer(String name, int def) {
        String v = str(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "参数" + name + "不正确");
        }
    }

    boolean bool(String name, boolean def) {
        String v = str(name);
        return v == null ? def : v.trim().equalsIgnoreCase("true") || v.trim().equals("1");
    }

    /** A positive amount in yuan ("12.5", "5.0") as cents. */
    long cents(String name) {
        String v = req(name);
        long c;
        try {
            c = Store.cents(v);
        } catch (RuntimeException e) {
            throw new ApiError(ERR_PARAM, "金额不正确");
        }
        if (c <= 0) throw new ApiError(ERR_PARAM, "金额必须大于0");
        return c;
    }

    int pageNo() {
        return Math.max(1, integer("pageNo", 1));
    }

    <T> List<T> page(List<T> all) {
        int from = (pageNo() - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** True when the code filter is empty or the code starts with it ("1001" matches "1001002"). */
    static boolean codeMatches(String filter, String code) {
        return filter == null || filter.isEmpty() || (code != null && code.startsWith(filter));
    }

    /** An ordered JSON object from key/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
