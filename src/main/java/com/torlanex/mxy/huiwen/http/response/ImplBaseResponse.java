/*
 * Parses replies that need only the BaseBean envelope through GsonUtils.parseData; ApplyResponse,
 * FreeAskAnswerResponse, FreeAskSbumitResponse and RewardAskAnswerResponse produce the same type.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 只有信封的通用返回；data 按 JSON 原样解析（字符串仍是 String）
 */
public class ImplBaseResponse extends BaseResponse<BaseBean> {
    public ImplBaseResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BaseBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, BaseBean.class);
    }
}
