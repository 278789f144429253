/*
 * Turns the free-question detail reply into FreeAskDetailBean through GsonUtils.parseData;
 * BaseResponse calls analysisResponse from its constructor and stores whatever it returns.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.FreeAskDetailBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 免费问详情
 */
public class FreeAskDetailResponse extends BaseResponse<FreeAskDetailBean> {
    public FreeAskDetailResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected FreeAskDetailBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, FreeAskDetailBean.class);
    }
}
