/*
 * Turns the detail reply for one of the user's own consultations into MyConsultDetailsBean via
 * GsonUtils.parseData, called during BaseResponse's construction.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.MyConsultDetailsBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 我的咨询详情
 */
public class MyConsultDetailsResponse extends BaseResponse<MyConsultDetailsBean> {
    public MyConsultDetailsResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected MyConsultDetailsBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, MyConsultDetailsBean.class);
    }
}
