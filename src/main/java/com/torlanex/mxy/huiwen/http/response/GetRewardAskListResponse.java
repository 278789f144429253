/*
 * Converts the reward-question list reply into GetRewardAskListBean with GsonUtils.parseData; the
 * superclass constructor runs it, and callers read the bean through getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetRewardAskListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 悬赏问列表
 */
public class GetRewardAskListResponse extends BaseResponse<GetRewardAskListBean> {
    public GetRewardAskListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetRewardAskListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetRewardAskListBean.class);
    }
}
