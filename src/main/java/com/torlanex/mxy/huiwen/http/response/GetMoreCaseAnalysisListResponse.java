/*
 * Parses the expert home page's further case-analysis list into GetMoreCaseAnalysisListBean using
 * GsonUtils.parseData; BaseResponse's constructor calls it and keeps the returned object for
 * getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetMoreCaseAnalysisListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家主页更多案例分析
 */
public class GetMoreCaseAnalysisListResponse extends BaseResponse<GetMoreCaseAnalysisListBean> {
    public GetMoreCaseAnalysisListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetMoreCaseAnalysisListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetMoreCaseAnalysisListBean.class);
    }
}
