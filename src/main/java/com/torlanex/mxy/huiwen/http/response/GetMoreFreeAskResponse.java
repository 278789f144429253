/*
 * Turns the user home page's further free-question list into GetMoreFreeAskBean with
 * GsonUtils.parseData, executed inside BaseResponse's constructor on the raw reply.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetMoreFreeAskBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 用户主页更多免费问
 */
public class GetMoreFreeAskResponse extends BaseResponse<GetMoreFreeAskBean> {
    public GetMoreFreeAskResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetMoreFreeAskBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetMoreFreeAskBean.class);
    }
}
