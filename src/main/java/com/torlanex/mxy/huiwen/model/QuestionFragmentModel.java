/*
 * Fetches the latest reward questions and the latest free questions from the server, each in an
 * independent call, and hands the list or the server's error message to the caller's listener.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.LatestRewardAsk;
import com.torlanex.mxy.huiwen.contract.QuestionFragmentContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetFreeAskListResponse;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskLatestResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

public class QuestionFragmentModel implements QuestionFragmentContract.Model{

    @Override
    public void getRewardAskLatest(final GetRewardAskLatestListener listener) {
        DianWenHttpService.getInstance().getRewardAskLatest(new VolleyResponseListener<GetRewardAskLatestResponse>(GetRewardAskLatestResponse.class) {
            @Override
            public void onSuccess(GetRewardAskLatestResponse response) {
                // The response data is cast to a raw List before it is passed on, so its element
                // type is not checked here.
                List<LatestRewardAsk> rewardAskList = (List) response.getResponseObject().data;
                listener.onComplete(rewardAskList);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Only the server's message reaches the listener; no status code is passed.
                listener.onFailed(errorBean.message);
            }
        });
    }

    @Override
    public void getFreeAskLatest(final GetFreeAskLatestListener listener) {
        DianWenHttpService.getInstance().getFreeAskLatest(new VolleyResponseListener<GetFreeAskListResponse>(GetFreeAskListResponse.class) {
            @Override
            public void onSuccess(GetFreeAskListResponse response) {
                // Same pattern as the reward call, but the list stays untyped all the way to the
                // listener.
                List freeAskList = (List) response.getResponseObject().data;
                listener.onComplete(freeAskList);
            }

            @Override
            public void onError(BaseBean errorBean) {
                listener.onFailed(errorBean.message);
            }
        });
    }
}
