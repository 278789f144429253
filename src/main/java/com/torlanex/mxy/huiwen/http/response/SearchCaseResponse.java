/*
 * Parses case-search results into CaseListItemBean with GsonUtils.parseData, the same type
 * CaseListResponse produces, so search and list results share one bean.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.CaseListItemBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 搜索案例
 */
public class SearchCaseResponse extends BaseResponse<CaseListItemBean> {
    public SearchCaseResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected CaseListItemBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, CaseListItemBean.class);
    }
}
