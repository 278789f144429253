/*
 * Adapts Volley's string and error callbacks into two abstract hooks, onSuccess(T) and
 * onError(BaseBean), for one response type T. A successful body is turned into T, and the object
 * it returns from getResponseObject decides the outcome: null goes to onError, a BaseBean whose
 * success is false goes to onError with that bean, and anything else goes to onSuccess. A network
 * error is turned into a BaseBean parsed from the error body when there is one. When there is no
 * body, or parsing gives null, a default bean with errcode -1 is used instead. Each callback
 * therefore ends in at most one hook call.
 */
package com.torlanex.mxy.huiwen.http.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.response.BaseResponse;
import com.torlanex.mxy.huiwen.util.GsonUtils;
import com.torlanex.mxy.huiwen.util.LogUtils;

/**
 * Builds T from the raw response through T's public single-String constructor. If that constructor
 * is missing or throws, the failure is logged and reported through onError.
 */
public abstract class VolleyResponseListener<T extends BaseResponse> implements Response.Listener<String>, Response.ErrorListener {

    private static final String TAG = "VolleyResponseListener";

    /**
     * Used to build T by reflection and to prefix log lines with the type's simple name.
     */
    private Class<T> tClass;

    public VolleyResponseListener(Class<T> tClass) {
        this.tClass = tClass;
    }

    public abstract void onError(BaseBean errorBean);

    @Override
    public void onErrorResponse(VolleyError error) {
        BaseBean errorBean = null;
        StringBuilder builder = new StringBuilder("");
        String msg = tClass.getSimpleName() + " onErrorResponse: ";
        // Only an error carrying response bytes is parsed as a BaseBean; a timeout or connection
        // error with no networkResponse goes straight to the default bean.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String errorJson = new String(error.networkResponse.data);
            builder.append("statusCode: ").append(error.networkResponse.statusCode).append("  ");
            builder.append(errorJson).append(" ");
            errorBean = GsonUtils.parseData(errorJson, BaseBean.class);
        }
        if (error.getMessage() != null) {
            builder.append(error.getMessage());
        }
        if (error.getCause() != null) {
            builder.append(error.getCause().getMessage());
        }

        if (errorBean == null) {
            errorBean = new BaseBean();
            errorBean.errcode = -1;
            errorBean.message = "网络异常";
            errorBean.success = false;
        }
        // The hook is called before the log line, so the log still runs after onError returns
        // normally.
        onError(errorBean);
        LogUtils.e(msg + builder.toString());
    }

    public abstract void onSuccess(T bean);

    @Override
    public void onResponse(String response) {
        T object = null;
        LogUtils.e(tClass.getSimpleName() + " onResponse: " + response);
        try {
            object = tClass.getConstructor(String.class).newInstance(response);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(tClass.getSimpleName() + " bean parse error!");
            BaseBean errorBean = new BaseBean();
            errorBean.message = "bean parse error!";
            onError(errorBean);
        }
        // Reached with a non-null object only when construction succeeded; after the catch, object
        // stays null and onError has already fired once.
        if (object != null) {
            Object o = object.getResponseObject();
            if (o == null) {
                BaseBean errorBean = new BaseBean();
                errorBean.message = "bean is null, parse error or without parse!";
                onError(errorBean);
            } else if (o instanceof BaseBean) {
                if (((BaseBean) o).success) {
                    onSuccess((T) object);
                } else {
                    onError((BaseBean) o);
                }
            } else {
                onSuccess((T) object);
            }
        }
    }

}
