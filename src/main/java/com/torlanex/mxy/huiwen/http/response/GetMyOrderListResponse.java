/*
 * Turns the user's order-list reply into GetMyOrderListBean with GsonUtils.parseData; the parse
 * happens inside BaseResponse's constructor, and an exception leaves null.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetMyOrderListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 我的订单列表
 */
public class GetMyOrderListResponse extends BaseResponse<GetMyOrderListBean> {
    public GetMyOrderListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetMyOrderListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetMyOrderListBean.class);
    }
}
