/*
 * Parses the reply to publishing a free question into a plain BaseBean with GsonUtils.parseData,
 * the same envelope-only type that ImplBaseResponse produces.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 发布免费问
 */
public class FreeAskSbumitResponse extends BaseResponse<BaseBean> {
    public FreeAskSbumitResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BaseBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, BaseBean.class);
    }
}
