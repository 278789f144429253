/*
 * Parses the home page's further reward-question list into GetMoreRewardAskBean via
 * GsonUtils.parseData; the parse runs at construction, and failure leaves a null result.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetMoreRewardAskBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 主页更多悬赏问
 */
public class GetMoreRewardAskResponse extends BaseResponse<GetMoreRewardAskBean> {
    public GetMoreRewardAskResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetMoreRewardAskBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetMoreRewardAskBean.class);
    }
}
