/*
 * Checks the app's HTTP layer directly through the service and a VolleyHttpClient. One test posts
 * a reward ask with a login and reads the order back, one is refused for lack of a login, one
 * sends a request signed with the wrong secret, and one gets back a body that is not a valid
 * reply. Each request is handed a Reply, and success() or failure() decides which callback the
 * test expects.
 */
package com.torlanex.mxy.huiwen.core;

import com.android.volley.Request;
import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.OrderDetail;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.RequestUrls;
import com.torlanex.mxy.huiwen.http.response.GetCategoriesResponse;
import com.torlanex.mxy.huiwen.http.response.GetUserInfoResponse;
import com.torlanex.mxy.huiwen.http.response.OrderDetailResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyHttpClient;
import com.torlanex.mxy.huiwen.util.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network layer as presenters and models call it, against the stand-in server. */
public class NetworkTest extends CoreTest {

    @Test
    public void postWithTokenAndGetParseIntoTheirBeans() {
        // The posted ask needs a session, so the new account logs in first.
        loginAs(signUp());
        String content = "增值税专用发票丢失了怎么办？";

        Reply<RewardAskSbumitResponse> submitted = reply(RewardAskSbumitResponse.class);
        DianWenHttpService.getInstance().rewardAskSubmit(12.5f, content, null, 24, "2002001", submitted);
        OrderInfo order = submitted.success().getResponseObject().data;
        assertTrue(order.orderNum > 0);
        // OrderInfo carries the amount as text with two decimals, so 12.5 comes back as the text
        // 12.50.
        assertEquals("12.50", order.amount);

        Reply<OrderDetailResponse> detail = reply(OrderDetailResponse.class);
        DianWenHttpService.getInstance().getOrderDetails(String.valueOf(order.orderNum), 1, detail);
        OrderDetail shown = detail.success().getResponseObject().data;
        assertEquals(String.valueOf(order.orderNum), shown.orderNum);
        // OrderDetail parses the amount as a number, so it is compared with a tolerance.
        assertEquals(12.5, shown.amount, 0.001);
        assertEquals(content, shown.detailsRewardAsk.content);
    }

    @Test
    public void refusalReachesOnErrorWithTheServersMessage() {
        Reply<GetUserInfoResponse> info = reply(GetUserInfoResponse.class);
        // No login happens in this test, so the server refuses with 401 and onError receives the
        // server's message.
        DianWenHttpService.getInstance().getUserInfo(info);
        BaseBean error = info.failure();
        assertEquals(401, error.errcode);
        assertEquals("请先登录", error.message);
    }

    @Test
    public void requestWithAWrongSignatureIsRefused() {
        Map<String, String> params = new HashMap<>();
        String nonce = "aB3dE5gH7j";
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        // The MD5 covers nonce, timestamp and the client secret with one extra character appended,
        // so the signature cannot match what the server computes.
        params.put("signature", MD5.getMD5Code("nonce=" + nonce + "&timestamp=" + timestamp
                + "&client_secret=" + server.clientSecret() + "x", true));
        params.put("type", "1");
        Reply<GetCategoriesResponse> categories = reply(GetCategoriesResponse.class);
        // Sent through a new client with these parameters as built, so the server sees exactly
        // this signature.
        new VolleyHttpClient(RuntimeEnvironment.getApplication())
                .sendGetRequest(RequestUrls.GET_CATEGORIES, params, categories);
        BaseBean error = categories.failure();
        assertEquals(1001, error.errcode);
        assertEquals("签名错误", error.message);
    }

    @Test
    public void replyThatDoesNotParseReachesOnErrorOnly() throws Exception {
        // A PUT stores an HTML page under a unique name at the file storage URL, so a later GET
        // returns a body the response class cannot parse.
        String url = DianWenConstants.createOssFileUrl(DianWenConstants.BucketName_Other, "busy-" + freshMobile() + ".html");
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        // The upload must succeed before the page can be requested.
        assertEquals(200, put.getResponseCode());

        Reply<GetCategoriesResponse> categories = reply(GetCategoriesResponse.class);
        // No parameters are passed; the request goes straight to the stored page.
        new VolleyHttpClient(RuntimeEnvironment.getApplication()).sendGetRequest(url, null, categories);
        BaseBean error = categories.failure();
        assertFalse(error.success);
        // After a further idle, exactly one callback has run and no success was recorded, so a
        // reply that does not parse reaches onError only, and only once.
        idleFor(1000);
        assertEquals(1, categories.calls);
        assertNull(categories.ok);
    }
}
