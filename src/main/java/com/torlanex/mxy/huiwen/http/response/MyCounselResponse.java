/*
 * Parses the user's consultation list into MyCounselBean with GsonUtils.parseData; BaseResponse's
 * constructor runs it and exposes the bean through getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.MyCounselBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 我的咨询列表
 */
public class MyCounselResponse extends BaseResponse<MyCounselBean> {
    public MyCounselResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected MyCounselBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, MyCounselBean.class);
    }
}
