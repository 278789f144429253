/*
 * Parses the latest reward questions into LatestRewardAskBean via GsonUtils.parseData, which
 * BaseResponse's constructor calls once so the result is set when construction finishes.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.LatestRewardAskBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 最新悬赏问
 */
public class GetRewardAskLatestResponse extends BaseResponse<LatestRewardAskBean> {
    public GetRewardAskLatestResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected LatestRewardAskBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, LatestRewardAskBean.class);
    }
}
