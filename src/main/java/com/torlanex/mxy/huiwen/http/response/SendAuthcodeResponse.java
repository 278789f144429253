/*
 * Parses the raw response text into a SendAuthcodeBean through GsonUtils.parseData; the
 * constructor hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.SendAuthcodeBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 发送验证码
 */
public class SendAuthcodeResponse extends BaseResponse<SendAuthcodeBean> {
    public SendAuthcodeResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected SendAuthcodeBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, SendAuthcodeBean.class);
    }
}
