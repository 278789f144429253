/*
 * Converts the invoice-information reply into InvoiceInfoBean with GsonUtils.parseData; the
 * superclass constructor runs the parse and stores the result, or null on an exception.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.InvoiceInfoBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 发票信息
 */
public class InvoiceInfoResponse extends BaseResponse<InvoiceInfoBean> {
    public InvoiceInfoResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected InvoiceInfoBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, InvoiceInfoBean.class);
    }
}
