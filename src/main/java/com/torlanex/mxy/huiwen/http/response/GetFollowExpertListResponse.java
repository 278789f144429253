/*
 * Parses the followed-experts list reply into FollowExpertBean with GsonUtils.parseData;
 * construction runs the parse, and callers read the bean with getResponseObject.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.FollowExpertBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 我关注的专家列表
 */
public class GetFollowExpertListResponse extends BaseResponse<FollowExpertBean> {
    public GetFollowExpertListResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected FollowExpertBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, FollowExpertBean.class);
    }
}
