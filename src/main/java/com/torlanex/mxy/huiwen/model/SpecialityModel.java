/*
 * Fetches the expert business groups from the server in one call, and passes the group list or the
 * server's error message to the callback.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesBean;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesGroup;
import com.torlanex.mxy.huiwen.contract.SpecialityContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ExpertBusinessesResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

public class SpecialityModel implements SpecialityContract.Model{
    @Override
    public void getExpertBusinesses(final GetExpertBusinessesCallBack listener) {
        DianWenHttpService.getInstance().getExpertBusinesses(new VolleyResponseListener<ExpertBusinessesResponse>(ExpertBusinessesResponse.class) {
            @Override
            public void onError(BaseBean errorBean) {
                listener.getFailed(errorBean.message);
            }

            @Override
            public void onSuccess(ExpertBusinessesResponse response) {
                // The reply's success flag is not checked; its data is handed to getCompletet as
                // it stands.
                ExpertBusinessesBean businessesBean = response.getResponseObject();
                List<ExpertBusinessesGroup> googs = businessesBean.data;
                listener.getCompletet(googs);
            }
        });
    }
}
