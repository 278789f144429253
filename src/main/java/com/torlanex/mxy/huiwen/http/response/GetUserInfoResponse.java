/*
 * Parses the user-information reply into GetUserInfoBean with GsonUtils.parseData; the parse runs
 * inside the superclass constructor, and failure leaves a null result.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetUserInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 用户信息
 */
public class GetUserInfoResponse extends BaseResponse<GetUserInfoBean> {
    public GetUserInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetUserInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetUserInfoBean.class);
    }
}
