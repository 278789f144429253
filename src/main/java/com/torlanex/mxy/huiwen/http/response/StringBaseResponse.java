package com.torlanex.mxy.huiwen.http.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlanex.mxy.huiwen.bean.BaseBean;

/**
 * data 为字符串的通用返回（如钱包余额、学习收入）。Parsed with the full generic type, so a
 * numeric string such as "12.50" stays the same text instead of becoming a number.
 */
public class StringBaseResponse extends BaseResponse<BaseBean<String>> {
    public StringBaseResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BaseBean<String> analysisResponse(String responseData) {
        return new Gson().fromJson(responseData, new TypeToken<BaseBean<String>>() {
        }.getType());
    }
}
