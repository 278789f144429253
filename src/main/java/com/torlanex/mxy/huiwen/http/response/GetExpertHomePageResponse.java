/*
 * Turns the expert home page reply into GetExpertHomePageBean with GsonUtils.parseData; the parse
 * happens inside BaseResponse's constructor, and failure leaves a null result.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetExpertHomePageBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家主页
 */
public class GetExpertHomePageResponse extends BaseResponse<GetExpertHomePageBean> {
    public GetExpertHomePageResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetExpertHomePageBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetExpertHomePageBean.class);
    }
}
