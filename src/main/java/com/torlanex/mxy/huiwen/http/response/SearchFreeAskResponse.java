/*
 * Parses the raw response text into a GetFreeAskListBean through GsonUtils.parseData; the
 * constructor hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetFreeAskListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 搜索免费问
 */
public class SearchFreeAskResponse extends BaseResponse<GetFreeAskListBean> {
    public SearchFreeAskResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetFreeAskListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetFreeAskListBean.class);
    }
}
