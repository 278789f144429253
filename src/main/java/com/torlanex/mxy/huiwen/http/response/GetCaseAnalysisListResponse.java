/*
 * Parses the case-analysis list reply into GetCaseAnalysisListBean with GsonUtils.parseData; the
 * superclass constructor makes this call before any subclass code after super runs.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetCaseAnalysisListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 案例分析列表
 */
public class GetCaseAnalysisListResponse extends BaseResponse<GetCaseAnalysisListBean> {
    public GetCaseAnalysisListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetCaseAnalysisListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetCaseAnalysisListBean.class);
    }
}
