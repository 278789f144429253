/*
 * Parses the raw response text into an ExpertItemBean through GsonUtils.parseData; the constructor
 * hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ExpertItemBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 搜索专家
 */
public class SearchExpertResponse extends BaseResponse<ExpertItemBean> {
    public SearchExpertResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ExpertItemBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ExpertItemBean.class);
    }
}
