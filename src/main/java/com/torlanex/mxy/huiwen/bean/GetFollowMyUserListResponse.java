/*
 * Response wrapper that passes the raw response text to BaseResponse and supplies its parsing
 * step. That step turns the JSON into a FollowMyUserListBean through GsonUtils.parseData.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.http.response.BaseResponse;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 关注我的用户列表
 */
public class GetFollowMyUserListResponse extends BaseResponse<FollowMyUserListBean> {
    public GetFollowMyUserListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected FollowMyUserListBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, FollowMyUserListBean.class);
    }
}
