/*
 * Turns a member-card expense-record reply into ExpenseRecordBean via GsonUtils.parseData;
 * analysisResponse runs inside the superclass constructor and reads nothing but its responseData
 * argument.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.ExpenseRecordBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 会员卡消费记录
 */
public class ExpenseRecordResponse extends BaseResponse<ExpenseRecordBean> {
    public ExpenseRecordResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected ExpenseRecordBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, ExpenseRecordBean.class);
    }
}
