/*
 * Parses the home page case information reply into GetHomePageCaseInfoBean with
 * GsonUtils.parseData; an exception during parsing is caught by BaseResponse and leaves null.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetHomePageCaseInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 首页案例信息
 */
public class GetHpCaseInfoResponse extends BaseResponse<GetHomePageCaseInfoBean> {
    public GetHpCaseInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetHomePageCaseInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetHomePageCaseInfoBean.class);
    }
}
