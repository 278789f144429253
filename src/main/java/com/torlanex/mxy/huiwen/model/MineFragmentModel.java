/*
 * Fetches the header info for the "mine" page asynchronously. The result is cached in
 * UserInfoManager before it reaches the listener, and errors pass only the server message to
 * onFailed.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.GetMyHeadInfoBean;
import com.torlanex.mxy.huiwen.bean.MyHeadInfo;
import com.torlanex.mxy.huiwen.contract.MineFragmentContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetMyHeadInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

public class MineFragmentModel implements MineFragmentContract.Model {
    @Override
    public void getMyHeadInfo(final HeadInfoCallBack listener) {
        DianWenHttpService.getInstance().getMyHeadInfo(new VolleyResponseListener<GetMyHeadInfoResponse>(GetMyHeadInfoResponse.class) {
            @Override
            public void onSuccess(GetMyHeadInfoResponse response) {
                MyHeadInfo myHeadInfo = response.getResponseObject().data;
                // Cached first so the listener and later readers see the same data.
                UserInfoManager.getsInstance().setMyHeadInfo(myHeadInfo);
                listener.onComplete(myHeadInfo);
            }

            @Override
            public void onError(BaseBean errorBean) {
                listener.onFailed(errorBean.message);

            }
        });
    }
}
