/*
 * Converts the category-list reply into GetCategoriesBean with GsonUtils.parseData, invoked from
 * BaseResponse's constructor so the parsed object exists once construction ends.
 */
package com.torlanex.mxy.huiwen.http.response;

import com.torlanex.mxy.huiwen.bean.GetCategoriesBean;
import com.torlanex.mxy.huiwen.util.GsonUtils;

/**
 * 分类列表
 */
public class GetCategoriesResponse extends BaseResponse<GetCategoriesBean> {
    public GetCategoriesResponse(String responseData) {
        super(responseData);
    }

    @Override
    protected GetCategoriesBean analysisResponse(String responseData) {
        return GsonUtils.parseData(responseData, GetCategoriesBean.class);
    }
}
