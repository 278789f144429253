/*
 * Turns the free-question list reply into GetFreeAskListBean via GsonUtils.parseData, called from
 * BaseResponse's constructor so the result is ready after construction.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetFreeAskListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 免费问列表
 */
public class GetFreeAskListResponse extends BaseResponse<GetFreeAskListBean> {
    public GetFreeAskListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetFreeAskListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetFreeAskListBean.class);
    }
}
