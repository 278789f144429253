/*
 * Parses the raw response text into a SearchRewardAskBean through GsonUtils.parseData; the
 * constructor hands that text to BaseResponse, whose analysisResponse hook this class overrides.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.SearchRewardAskBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 搜索悬赏问
 */
public class SearchRewardAskResponse extends BaseResponse<SearchRewardAskBean> {
    public SearchRewardAskResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected SearchRewardAskBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, SearchRewardAskBean.class);
    }
}
