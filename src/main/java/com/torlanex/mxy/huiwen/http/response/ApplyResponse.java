/*
 * Turns the reply to the apply-as-expert request into a plain BaseBean with GsonUtils.parseData,
 * run once from BaseResponse's constructor on the raw text.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 申请成为专家
 */
public class ApplyResponse extends BaseResponse<BaseBean> {
    public ApplyResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BaseBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, BaseBean.class);
    }
}
