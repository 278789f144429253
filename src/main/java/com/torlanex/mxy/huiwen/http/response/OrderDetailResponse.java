/*
 * Converts the order-detail reply into OrderDetailBean using GsonUtils.parseData, executed inside
 * the superclass constructor; an exception there leaves a null result.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.OrderDetailBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 订单详情
 */
public class OrderDetailResponse extends BaseResponse<OrderDetailBean> {
    public OrderDetailResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected OrderDetailBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, OrderDetailBean.class);
    }
}
