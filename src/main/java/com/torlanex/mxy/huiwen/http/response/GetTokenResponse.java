/*
 * Parses the OSS temporary-credential reply into GetTokenBean with GsonUtils.parseData; the
 * constructor passes the text to BaseResponse, which runs the parse immediately.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetTokenBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * OSS 临时凭证；服务器直接返回 GetTokenBean，没有外层信封
 */
public class GetTokenResponse extends BaseResponse<GetTokenBean> {
    public GetTokenResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetTokenBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetTokenBean.class);
    }
}
