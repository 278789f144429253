/*
 * Parses the expert-information reply into GetExpertInfoBean via GsonUtils.parseData, run once by
 * BaseResponse's constructor with the text given to this constructor.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetExpertInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家信息
 */
public class GetExpertInfoResponse extends BaseResponse<GetExpertInfoBean> {
    public GetExpertInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetExpertInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetExpertInfoBean.class);
    }
}
