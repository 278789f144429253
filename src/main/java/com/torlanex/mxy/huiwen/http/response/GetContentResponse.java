/*
 * Parses the case-content reply into GetContentBean via GsonUtils.parseData; BaseResponse runs the
 * parse in its constructor and exposes the result through getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetContentBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 案例内容
 */
public class GetContentResponse extends BaseResponse<GetContentBean> {
    public GetContentResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetContentBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetContentBean.class);
    }
}
