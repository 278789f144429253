/*
 * Parses the search settings reply into GetSearchSettingsBean using GsonUtils.parseData, run
 * during construction; a thrown exception is caught there and the stored result stays null.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetSearchSettingsBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 搜索设置
 */
public class GetSearchSettingsResponse extends BaseResponse<GetSearchSettingsBean> {
    public GetSearchSettingsResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetSearchSettingsBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetSearchSettingsBean.class);
    }
}
