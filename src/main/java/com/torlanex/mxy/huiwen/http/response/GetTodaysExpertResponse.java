/*
 * Turns an expert-list reply, for today's experts or the full list, into ExpertItemBean with
 * GsonUtils.parseData during BaseResponse's construction.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ExpertItemBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家列表（今日专家、专家列表）
 */
public class GetTodaysExpertResponse extends BaseResponse<ExpertItemBean> {
    public GetTodaysExpertResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ExpertItemBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ExpertItemBean.class);
    }
}
