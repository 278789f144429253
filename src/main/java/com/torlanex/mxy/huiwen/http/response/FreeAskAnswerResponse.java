/*
 * Parses the reply to answering a free question into a plain BaseBean with GsonUtils.parseData,
 * the same envelope-only type ImplBaseResponse produces.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 回答免费问
 */
public class FreeAskAnswerResponse extends BaseResponse<BaseBean> {
    public FreeAskAnswerResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BaseBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, BaseBean.class);
    }
}
