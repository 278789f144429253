/*
 * Converts the trade-record reply into TradeRecordBean via GsonUtils.parseData, which
 * BaseResponse's constructor calls once before exposing the bean through getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.TradeRecordBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 交易记录
 */
public class GetTradeRecordResponse extends BaseResponse<TradeRecordBean> {
    public GetTradeRecordResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected TradeRecordBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, TradeRecordBean.class);
    }
}
