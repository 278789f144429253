/*
 * Forwards password-reset and auth-code requests to the DianWenHttpService singleton and turns
 * each listener result into the matching callback. Neither success path reads the response body.
 * Errors pass the listener's BaseBean on unchanged, so callers get the server's message or the
 * listener's default network error.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.contract.ForgetPasswordContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.SendAuthcodeResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

public class ForgetPasswordModel implements ForgetPasswordContract.Model {
    @Override
    public void commit(String phoneNumber, String verifyCode, String password, final CommitCallBack commitCallBack)
    {
        // The listener sends a response whose object is a failed BaseBean to onError, so
        // commitComplete only follows a response that was not flagged as failed.
        DianWenHttpService.getInstance().resetPasswordRequest(phoneNumber, verifyCode, password, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onError(BaseBean errorBean) {

                commitCallBack.commitError(errorBean);

            }
            @Override
            public void onSuccess(ImplBaseResponse bean) {
                commitCallBack.commitComplete();

            }
        });

    }

    @Override
    public void sendAuthcode(String phoneNumber, final AuthcodeCallBack authcodeCallBack)
    {
        // The second argument is passed as the constant 3, exactly as given.
        DianWenHttpService.getInstance().sendAuthcode(phoneNumber, 3, new VolleyResponseListener<SendAuthcodeResponse>(SendAuthcodeResponse.class){

            @Override
            public void onError(BaseBean error) {

                authcodeCallBack.authcodeError(error);
            }

            @Override
            public void onSuccess(SendAuthcodeResponse bean) {
                authcodeCallBack.authcodeComplete();
            }
        });
    }
}
