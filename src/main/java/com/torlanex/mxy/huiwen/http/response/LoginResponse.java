/*
 * Parses the login reply into LoginBean with GsonUtils.parseData, run once inside BaseResponse's
 * constructor on the raw text given here.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.LoginBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 登录
 */
public class LoginResponse extends BaseResponse<LoginBean> {
    public LoginResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected LoginBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, LoginBean.class);
    }
}
