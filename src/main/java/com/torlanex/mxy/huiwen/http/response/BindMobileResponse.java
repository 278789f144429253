/*
 * Maps the bind-mobile reply onto BindMobileBean with GsonUtils.parseData; the constructor hands
 * the text straight to BaseResponse, which keeps the parsed object for getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.BindMobileBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 绑定手机号
 */
public class BindMobileResponse extends BaseResponse<BindMobileBean> {
    public BindMobileResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BindMobileBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, BindMobileBean.class);
    }
}
