/*
 * Parses the raw response text into a WechatBindInfoBean through GsonUtils.parseData; the
 * constructor hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.WechatBindInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 绑定的微信账户信息
 */
public class WechatBindInfoResponse extends BaseResponse<WechatBindInfoBean> {
    public WechatBindInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected WechatBindInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, WechatBindInfoBean.class);
    }
}
