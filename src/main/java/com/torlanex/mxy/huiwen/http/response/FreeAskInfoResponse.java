/*
 * Parses the free-question data loaded for editing into FreeAskInfoBean with GsonUtils.parseData,
 * called once from BaseResponse's constructor on the raw reply.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.FreeAskInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 免费问信息（编辑用）
 */
public class FreeAskInfoResponse extends BaseResponse<FreeAskInfoBean> {
    public FreeAskInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected FreeAskInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, FreeAskInfoBean.class);
    }
}
