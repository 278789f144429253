/*
 * Parses the list of fields an expert can be good at into ExpertBusinessesBean with
 * GsonUtils.parseData; the result stays null when the parse throws.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ExpertBusinessesBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家擅长领域
 */
public class ExpertBusinessesResponse extends BaseResponse<ExpertBusinessesBean> {
    public ExpertBusinessesResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ExpertBusinessesBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ExpertBusinessesBean.class);
    }
}
