/*
 * Parses a page of the case list into CaseListItemBean through GsonUtils.parseData;
 * SearchCaseResponse yields the same type, so both replies are read through one bean.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.CaseListItemBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 案例列表（含我收藏的案例）
 */
public class CaseListResponse extends BaseResponse<CaseListItemBean> {
    public CaseListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected CaseListItemBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, CaseListItemBean.class);
    }
}
