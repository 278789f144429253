/*
 * Parses the current user's member-card information into GetMyMemberCardInfoBean using
 * GsonUtils.parseData; BaseResponse runs the parse during construction and exposes it through
 * getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetMyMemberCardInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 我的会员卡信息
 */
public class GetMyMemberCardInfoResponse extends BaseResponse<GetMyMemberCardInfoBean> {
    public GetMyMemberCardInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetMyMemberCardInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetMyMemberCardInfoBean.class);
    }
}
