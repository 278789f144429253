/*
 * Parses the reply to publishing a reward question into an OrderBean with GsonUtils.parseData,
 * sharing its result type with BuyResponse and OrderResponse.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 发布悬赏问，返回订单信息
 */
public class RewardAskSbumitResponse extends BaseResponse<OrderBean> {
    public RewardAskSbumitResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected OrderBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, OrderBean.class);
    }
}
