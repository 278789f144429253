/*
 * Converts the list of users who learned a reward answer into LearnUserListBean with
 * GsonUtils.parseData, run once during construction by BaseResponse.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.LearnUserListBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 学习了悬赏回答的用户列表
 */
public class GetLearnUserListResponse extends BaseResponse<LearnUserListBean> {
    public GetLearnUserListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected LearnUserListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, LearnUserListBean.class);
    }
}
