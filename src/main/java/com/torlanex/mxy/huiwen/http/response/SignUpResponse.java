/*
 * Parses the raw response text into a RegisterBean through GsonUtils.parseData; the constructor
 * hands the text to BaseResponse, whose analysisResponse hook this overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.RegisterBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 注册
 */
public class SignUpResponse extends BaseResponse<RegisterBean> {
    public SignUpResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected RegisterBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, RegisterBean.class);
    }
}
