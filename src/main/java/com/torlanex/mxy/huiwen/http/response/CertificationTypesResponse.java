/*
 * Reads the expert certification-type list into CertificationTypesBean with GsonUtils.parseData;
 * an exception thrown here is caught in BaseResponse's constructor, so building this object never
 * throws.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.CertificationTypesBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 专家认证类型
 */
public class CertificationTypesResponse extends BaseResponse<CertificationTypesBean> {
    public CertificationTypesResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected CertificationTypesBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, CertificationTypesBean.class);
    }
}
