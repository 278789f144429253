/*
 * Parses the raw response text into a UserHomePageInfoBean through GsonUtils.parseData; the
 * constructor hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.UserHomePageInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 用户主页
 */
public class UserHomePageInfoResponse extends BaseResponse<UserHomePageInfoBean> {
    public UserHomePageInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected UserHomePageInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, UserHomePageInfoBean.class);
    }
}
