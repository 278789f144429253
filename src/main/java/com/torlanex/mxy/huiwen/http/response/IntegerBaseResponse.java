/*
 * Parses replies whose data is an integer into IntegerBaseBean through GsonUtils.parseData, called
 * from BaseResponse's constructor so the object is ready after construction.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.IntegerBaseBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * data 为整数的通用返回
 */
public class IntegerBaseResponse extends BaseResponse<IntegerBaseBean> {
    public IntegerBaseResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected IntegerBaseBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, IntegerBaseBean.class);
    }
}
