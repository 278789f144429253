/*
 * Converts the header data of the "my" page into GetMyHeadInfoBean with GsonUtils.parseData,
 * called once by the superclass constructor with this constructor's text.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetMyHeadInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 我的页面头部信息
 */
public class GetMyHeadInfoResponse extends BaseResponse<GetMyHeadInfoBean> {
    public GetMyHeadInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetMyHeadInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetMyHeadInfoBean.class);
    }
}
