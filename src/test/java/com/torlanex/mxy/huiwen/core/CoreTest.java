/*
 * Shared helpers for the core tests, which call the app's HTTP service directly instead of going
 * through screens. Reply is the listener passed to each request: it records the success or the
 * error and counts callbacks, and success() or failure() waits for the first callback and asserts
 * which kind arrived. signUp gets a code through sendAuthcode, reads the code the server recorded
 * and registers with it, but does not log in; callers call loginAs when they need a session.
 */
package com.torlanex.mxy.huiwen.core;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.BaseResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.SendAuthcodeResponse;
import com.torlanex.mxy.huiwen.http.response.SignUpResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Shared steps of the core tests: a listener that keeps the reply, and a fresh account. */
public abstract class CoreTest extends AppTestCase {

    /**
     * Starts from the clock so that separate runs are unlikely to reuse a mobile; each freshMobile
     * call moves it on by one.
     */
    private static int nextMobile = (int) (System.nanoTime() % 100000);

    /** A listener as the presenters pass one; it keeps what arrived. */
    static class Reply<T extends BaseResponse> extends VolleyResponseListener<T> {
        T ok;
        BaseBean error;
        /**
         * Counts every callback, so a test can check that exactly one arrived.
         */
        int calls;

        Reply(Class<T> type) {
            super(type);
        }

        @Override
        public void onSuccess(T response) {
            ok = response;
            calls++;
        }

        @Override
        public void onError(BaseBean errorBean) {
            error = errorBean;
            calls++;
        }

        Reply<T> await() {
            // Polls until at least one callback has run.
            waitUntil("reply to " + getClass().getSimpleName(), () -> calls > 0);
            return this;
        }

        T success() {
            await();
            // When an error arrived, its message becomes the assertion message.
            assertNull(error == null ? null : error.message, error);
            return ok;
        }

        BaseBean failure() {
            await();
            assertNull("unexpected success", ok);
            assertNotNull(error);
            return error;
        }
    }

    static <T extends BaseResponse> Reply<T> reply(Class<T> type) {
        return new Reply<>(type);
    }

    static String freshMobile() {
        // 134 followed by eight zero-padded digits; a counter of 42, for example, gives
        // 13400000042.
        return String.format("134%08d", (nextMobile++) % 100000000);
    }

    /** Signs up through the app's requests with the code the server "sent"; password 123456. */
    static String signUp() {
        String mobile = freshMobile();
        Reply<SendAuthcodeResponse> sent = reply(SendAuthcodeResponse.class);
        DianWenHttpService.getInstance().sendAuthcode(mobile, 1, sent);
        sent.success();
        Reply<SignUpResponse> registered = reply(SignUpResponse.class);
        DianWenHttpService.getInstance().signUpRequest("robolectric", "core-test", "jvm", "35",
                mobile, server.smsCode(mobile, 1), "123456", registered);
        registered.success();
        return mobile;
    }

    static void publishFreeAsk(String content) {
        Reply<FreeAskSbumitResponse> r = reply(FreeAskSbumitResponse.class);
        DianWenHttpService.getInstance().freeAskSubmit(content, null, "1001001", r);
        r.success();
    }
}
