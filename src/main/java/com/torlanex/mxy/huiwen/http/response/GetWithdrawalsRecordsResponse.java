/*
 * Turns the withdrawal-record reply into WithdrawalsRecordBean using GsonUtils.parseData;
 * BaseResponse calls this from its constructor, so the bean is available once construction
 * returns.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.WithdrawalsRecordBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 提现记录
 */
public class GetWithdrawalsRecordsResponse extends BaseResponse<WithdrawalsRecordBean> {
    public GetWithdrawalsRecordsResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected WithdrawalsRecordBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, WithdrawalsRecordBean.class);
    }
}
