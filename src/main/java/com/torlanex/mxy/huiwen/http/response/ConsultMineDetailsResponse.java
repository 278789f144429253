/*
 * Parses the consult-me detail reply into ConsultMineDetailsBean by GsonUtils.parseData, which
 * BaseResponse's constructor calls once with the raw text passed to this constructor.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ConsultMineDetailsBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 咨询我的详情
 */
public class ConsultMineDetailsResponse extends BaseResponse<ConsultMineDetailsBean> {
    public ConsultMineDetailsResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ConsultMineDetailsBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ConsultMineDetailsBean.class);
    }
}
