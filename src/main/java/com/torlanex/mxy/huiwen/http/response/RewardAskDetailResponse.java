/*
 * Turns the reward-question detail reply into RewardAskDetailBean via GsonUtils.parseData; the
 * parse runs in BaseResponse's constructor and is read with getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.RewardAskDetailBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 悬赏问详情
 */
public class RewardAskDetailResponse extends BaseResponse<RewardAskDetailBean> {
    public RewardAskDetailResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected RewardAskDetailBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, RewardAskDetailBean.class);
    }
}
