/*
 * Converts the consult-me list reply into ConsultMeBean using GsonUtils.parseData; the conversion
 * happens once inside BaseResponse's constructor, and callers read it with getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ConsultMeBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 咨询我的列表
 */
public class ConsultMeResponse extends BaseResponse<ConsultMeBean> {
    public ConsultMeResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ConsultMeBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ConsultMeBean.class);
    }
}
