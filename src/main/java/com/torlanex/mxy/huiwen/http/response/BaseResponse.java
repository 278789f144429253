package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.util.LogUtils;

/**
 * 网络返回的基类：构造时把返回的原始文本交给 analysisResponse 解析成 T。
 * A parse failure is only logged and leaves getResponseObject() null, so that
 * VolleyResponseListener reports it through onError instead of the constructor throwing.
 */
public abstract class BaseResponse<T> {

    private T responseObject;

    public BaseResponse(String responseData) {
        try {
            responseObject = analysisResponse(responseData);
        } catch (Exception e) {
            LogUtils.e(getClass().getSimpleName() + " parse error: " + e.getMessage());
        }
    }

    /**
     * Turns the raw response text into T. Called from the constructor, so it must not use
     * fields of the subclass.
     */
    protected abstract T analysisResponse(String responseData);

    public T getResponseObject() {
        return responseObject;
    }
}
