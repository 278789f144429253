/*
 * Wraps one Volley RequestQueue built from the given Context and sends GET and POST requests
 * through it. Each send overload builds a VolleyRequest and passes it to addRequestQueue, which
 * tags it, gives it a 30 000 ms timeout with no retries, and enqueues it. GET overloads first fold
 * the parameters into the query string with buildGetUrl, while POST overloads pass the URL
 * unchanged. Overloads without an Object tag use this client as the tag, so
 * cancelRequestByTag(client) cancels all of them at once. stop ends the queue and sets it to null,
 * so it has to be the last call on the client.
 */
package com.torlanex.mxy.huiwen.http.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * <p>Description: VolleyHttpClient</p>
 */

public class VolleyHttpClient {

    //默认过期时间30秒
    final private int TIMEOUT = 30 * 1000;
    /**
     * Created in the constructor and set to null by stop, after which every send and cancel method
     * would dereference null.
     */
    private RequestQueue mRequestQueue;

    public VolleyHttpClient(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public void sendGetRequest(String url,
                               Map<String, String> params,
                               VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.GET,
                buildGetUrl(url, params),
                params, listener);
        // Tagging with the client itself groups every untagged request under one tag.
        addRequestQueue(request, this);
    }

    public void sendGetRequest(String customTag, String url,
                               Map<String, String> params,
                               VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.GET,
                customTag,
                buildGetUrl(url, params),
                params, listener);
        addRequestQueue(request, this);
    }

    public void sendPostRequest(String customTag, String url,
                                Map<String, String> params,
                                VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                customTag,
                url,
                params, listener);
        addRequestQueue(request, this);
    }

    public void sendPostRequest(String url,
                                Map<String, String> params,
                                VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url,
                params, listener);
        addRequestQueue(request, this);
    }

    public void sendGetRequest(Object tag, String url,

                               Map<String, String> params,
                               VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.GET,
                buildGetUrl(url, params),
                params, listener);
        addRequestQueue(request, tag);
    }

    public void sendGetRequest(Object tag, String customTag,
                               String url,
                               Map<String, String> params,
                               VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.GET,
                customTag,
                buildGetUrl(url, params),
                params, listener);
        addRequestQueue(request, tag);
    }

    public void sendPostRequest(Object tag, String url,
                                Map<String, String> params,
                                VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url,
                params, listener);
        addRequestQueue(request, tag);
    }

    public void sendPostRequest(Object tag, String customTag, String url,
                                Map<String, String> params,
                                VolleyResponseListener listener) {
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                customTag,
                url,
                params, listener);
        addRequestQueue(request, tag);
    }

    /**
     * The tag is set before the request is enqueued so that cancelAll(tag) can match it. With zero
     * retries the 1.0 backoff multiplier never applies, so a request fails after one 30 000 ms
     * attempt.
     */
    private void addRequestQueue(Request request, Object tag) {
        request.setTag(tag);
        // 不重试
        request.setRetryPolicy(new DefaultRetryPolicy(
                TIMEOUT,
                0,
                1.0f
        ));
        mRequestQueue.add(request);
    }


    public void stop() {

        // A filter that returns true matches every queued or running request, whatever its tag.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        // Clears the queue's response cache, so cached responses are not served once the client is
        // stopped.
        mRequestQueue.getCache().clear();

        mRequestQueue.stop();

        mRequestQueue = null;
    }

    public void cancelRequestByTag(Object tag) {

        mRequestQueue.cancelAll(tag);

    }


    /**
     * Appends "?" unless the URL already ends with it, then each key=value followed by "&", and
     * cuts the last "&". For example, "/list" with {page=2, size=10} gives "/list?page=2&size=10",
     * with keys in the map's iteration order. Values are appended as given, and a null or empty
     * map returns the URL untouched.
     */
    private String buildGetUrl(String url, Map<String, String> params) {
        StringBuilder urlTemp = new StringBuilder();
        String requestUrl;
        if (null != params && params.size() > 0) {
            if (!url.endsWith("?")) {
                urlTemp.append(url + "?");
            } else {
                urlTemp.append(url);
            }
            for (String key : params.keySet()) {
                urlTemp.append(key);
                urlTemp.append("=");
                urlTemp.append(params.get(key));
                urlTemp.append("&");
            }
            requestUrl = urlTemp.substring(0, urlTemp.length() - 1);
        } else {
            requestUrl = url;

        }
        return requestUrl;
    }
}
