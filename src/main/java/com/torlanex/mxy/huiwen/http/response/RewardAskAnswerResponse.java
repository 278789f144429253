/*
 * Parses the reply to answering a reward question into a plain BaseBean with GsonUtils.parseData,
 * the envelope-only type ImplBaseResponse also produces.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 回答悬赏问
 */
public class RewardAskAnswerResponse extends BaseResponse<BaseBean> {
    public RewardAskAnswerResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BaseBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, BaseBean.class);
    }
}
