/*
 * Loads one page of free questions or reward questions for a type code from the server, and passes
 * the list or the server's error message to the caller's listener. The two calls are independent
 * and keep no state.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.contract.RewardOrFreeQuestionContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetFreeAskListResponse;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskListResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

public class RewardOrFreeQuestionModel implements RewardOrFreeQuestionContract.Model{
    @Override
    public void getFreeAskList(String typeCode, int pageNo,
                               final GetFreeAskListListener listener) {
        // typeCode and pageNo go to the server unchanged; the page number is not range-checked
        // here.
        DianWenHttpService.getInstance().getFreeAskList(typeCode, pageNo, new VolleyResponseListener<GetFreeAskListResponse>(GetFreeAskListResponse.class) {
            @Override
            public void onSuccess(GetFreeAskListResponse response) {
                // The response data is cast to a raw List, with no check of its element type.
                List freeAskList = (List) response.getResponseObject().data;
                listener.onComplete(freeAskList);
            }

            @Override
            public void onError(BaseBean errorBean) {
                listener.onFailed(errorBean.message);
            }
        });
    }

    @Override
    public void getRewardAskList(String typeCode, int pageNo, final GetRewardAskListListener listener) {
        DianWenHttpService.getInstance().getRewardAskList(typeCode, pageNo, new VolleyResponseListener<GetRewardAskListResponse>(GetRewardAskListResponse.class) {
            @Override
            public void onSuccess(GetRewardAskListResponse response) {
                // Same untyped cast as the free list; the listener receives whatever list the
                // server returned.
                List rewardAskList = (List) response.getResponseObject().data;
                listener.onComplete(rewardAskList);
            }

            @Override
            public void onError(BaseBean errorBean) {
                listener.onFailed(errorBean.message);
            }
        });
    }
}
