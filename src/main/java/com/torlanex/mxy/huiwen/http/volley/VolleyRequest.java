package com.torlanex.mxy.huiwen.http.volley;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: VolleyRequest</p>
 * The response body is read as UTF-8 text and handed to the listener's onResponse; failures go to
 * its onErrorResponse. customTag is the user's token, sent as the "Authorization" header when it is
 * not empty.
 */

public class VolleyRequest extends Request<String> {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    private final VolleyResponseListener<?> mListener;
    private final String mCustomTag;
    private final Map<String, String> mParams;

    public VolleyRequest(int method, String url, Map<String, String> params,
                         VolleyResponseListener<?> listener) {
        this(method, null, url, params, listener);
    }

    public VolleyRequest(int method, String customTag, String url, Map<String, String> params,
                         VolleyResponseListener<?> listener) {
        super(method, url, listener);
        mCustomTag = customTag;
        mParams = params;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(mCustomTag)) {
            headers.put(HEADER_AUTHORIZATION, mCustomTag);
        }
        return headers;
    }

    /**
     * The form body of a POST. Entries with a null value are left out, because Volley throws on
     * them when it encodes the body.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
