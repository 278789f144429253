/*
 * Converts the list of an expert's reward answers into GetExpertRewardAnswerBean using
 * GsonUtils.parseData; the superclass constructor runs it and stores the returned bean.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetExpertRewardAnswerBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家的悬赏回答列表
 */
public class GetExpertRewardAnswerResponse extends BaseResponse<GetExpertRewardAnswerBean> {
    public GetExpertRewardAnswerResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetExpertRewardAnswerBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetExpertRewardAnswerBean.class);
    }
}
