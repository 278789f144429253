/*
 * Parses the expert-title reply as BaseBean<List<String>>; a Gson TypeToken keeps the List<String>
 * type argument that a plain Class object would erase, so data comes back typed as a list of
 * strings.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlanex.mxy.huiwen.bean.BaseBean;

import java.util.List;

/**
 * 专家职称列表：data 为字符串列表
 */
public class GetExperTitlesResponse extends BaseResponse<BaseBean<List<String>>> {
    public GetExperTitlesResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected BaseBean<List<String>> analysisResponse(String responseData) {
        return new Gson().fromJson(responseData, new TypeToken<BaseBean<List<String>>>() {
        }.getType());
    }
}
