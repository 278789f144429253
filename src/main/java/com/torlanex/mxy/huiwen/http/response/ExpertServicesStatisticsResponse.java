/*
 * Converts the expert service statistics reply into ExpertServicesStatisticsBean with
 * GsonUtils.parseData; the parse runs during construction, so getResponseObject can be read right
 * after new returns.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ExpertServicesStatisticsBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家服务统计
 */
public class ExpertServicesStatisticsResponse extends BaseResponse<ExpertServicesStatisticsBean> {
    public ExpertServicesStatisticsResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ExpertServicesStatisticsBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ExpertServicesStatisticsBean.class);
    }
}
