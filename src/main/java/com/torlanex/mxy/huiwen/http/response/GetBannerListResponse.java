/*
 * Turns the banner-list reply into GetBannerListBean via GsonUtils.parseData; construction runs
 * the parse, and a thrown exception leaves getResponseObject returning null.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetBannerListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 轮播图列表
 */
public class GetBannerListResponse extends BaseResponse<GetBannerListBean> {
    public GetBannerListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetBannerListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetBannerListBean.class);
    }
}
