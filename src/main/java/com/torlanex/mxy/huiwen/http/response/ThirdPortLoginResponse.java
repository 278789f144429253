/*
 * Parses the raw response text into a ThirdPortLoginBean through GsonUtils.parseData; the
 * constructor hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ThirdPortLoginBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 第三方登录
 */
public class ThirdPortLoginResponse extends BaseResponse<ThirdPortLoginBean> {
    public ThirdPortLoginResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ThirdPortLoginBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ThirdPortLoginBean.class);
    }
}
