/*
 * Parses the reply to placing an order into an OrderBean with GsonUtils.parseData, the same type
 * BuyResponse and RewardAskSbumitResponse produce.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 下单（学习悬赏回答等），返回订单信息
 */
public class OrderResponse extends BaseResponse<OrderBean> {
    public OrderResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected OrderBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, OrderBean.class);
    }
}
