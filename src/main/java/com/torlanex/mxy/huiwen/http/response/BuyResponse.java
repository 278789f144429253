/*
 * Parses the member-card purchase reply into an OrderBean, the same type OrderResponse and
 * RewardAskSbumitResponse produce, using GsonUtils.parseData during construction.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 购买会员卡，返回订单信息
 */
public class BuyResponse extends BaseResponse<OrderBean> {
    public BuyResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected OrderBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, OrderBean.class);
    }
}
