/*
 * Parses the home page information reply into HomePageInfoBean with GsonUtils.parseData, run by
 * BaseResponse's constructor and read back with getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.HomePageInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 首页信息
 */
public class HomePageInfoResponse extends BaseResponse<HomePageInfoBean> {
    public HomePageInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected HomePageInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, HomePageInfoBean.class);
    }
}
