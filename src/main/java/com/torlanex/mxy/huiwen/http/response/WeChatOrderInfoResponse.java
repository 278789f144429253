/*
 * Parses the raw response text into a WeChatOrderInfoBean through GsonUtils.parseData; the
 * constructor hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.WeChatOrderInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 微信支付下单信息
 */
public class WeChatOrderInfoResponse extends BaseResponse<WeChatOrderInfoBean> {
    public WeChatOrderInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected WeChatOrderInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, WeChatOrderInfoBean.class);
    }
}
