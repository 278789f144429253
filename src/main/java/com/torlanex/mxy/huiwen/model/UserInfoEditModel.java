/*
 * Carries the profile-edit screen's data work: it fetches the profile and saves edits through the
 * shared HTTP service, uploads a compressed avatar to object storage on a worker thread, and
 * builds province and city picker lists from a bundled JSON asset. Each server call reports back
 * through the caller's callback, and on failure it passes the error bean's message. After a
 * successful save or avatar upload, the avatar key and nickname are also written into the
 * UserInfoManager singleton. The picker lists are parsed once and kept in fields for later calls.
 */
package com.torlanex.mxy.huiwen.model;

import android.content.Context;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.contract.UserInfoEditContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetUserInfoResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.GetAssetsFileContent;
import com.torlanex.mxy.huiwen.util.GsonUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoEditModel implements UserInfoEditContract.Model {
    /**
     * Provinces parsed from province.json; this stays null until the first initLocationData call.
     */
    private List<ProvinceBean> options1Items;
    /**
     * City names for each province, kept parallel to options1Items: entry i holds the names of the
     * cities of province i.
     */
    private List<ArrayList<String>> options2Items = new ArrayList<>();

    @Override
    public void getUserInfo(final GetUserInfoCallBack listener) {
        DianWenHttpService.getInstance().getUserInfo(new VolleyResponseListener<GetUserInfoResponse>(GetUserInfoResponse.class) {
            @Override
            public void onError(BaseBean errorBean) {
                listener.getFailed(errorBean.message);
            }

            @Override
            public void onSuccess(GetUserInfoResponse response) {
                listener.getComplete(response.getResponseObject().data);
            }
        });
    }

    @Override
    public void saveUserInfo(final String avatarObjectKey, String realname, final String nickName, int sex, String locus, String birthdate
            , String company, String duty, final SaveUserInfoCallBack listener) {
        DianWenHttpService.getInstance().saveUserInfo(avatarObjectKey, realname, nickName, sex, locus, birthdate, company, duty, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onError(BaseBean errorBean) {
                listener.saveFailed(errorBean.message);
            }

            @Override
            public void onSuccess(ImplBaseResponse response) {
                // A null key means the avatar was not changed, so the cached avatar is left as it
                // is; the nickname is written back on every successful save.
                if (avatarObjectKey != null) {
                    UserInfoManager.getsInstance().setAvatar(avatarObjectKey);
                }
                UserInfoManager.getsInstance().setNickname(nickName);
                listener.saveComplete();
            }
        });
    }

    @Override
    public void upLoadAvatar(final String imagePath, final UpLoadImageCallBack listener) {
        // The key joins the resource id, the literal "avatar" and the current millis, and it is
        // built on the calling thread before the work is queued.
        final String objectKey = UserInfoManager.getsInstance().getResourceId() + "avatar" + System.currentTimeMillis();
        DianWenApplication.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Compression and the synchronous upload both block, so they run on the worker
                // thread; the path of the compressed copy is what gets uploaded.
                String compressImagePath = BitmapUtils.compressImage(imagePath);
                 OssUtils.getInstanc().syncUpLoadFileUserInfo(objectKey, compressImagePath, new OssUtils.UpLoadFileCallback() {
                            @Override
                            public void onSuccess(String objectKey) {
                                // The listener hears of success before the cached avatar is
                                // updated.
                                listener.upLoadComplete(objectKey);
                                UserInfoManager.getsInstance().setAvatar(objectKey);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                listener.upLoadFailed(errorMsg);
                            }
                        });
            }
        });
    }

    @Override
    public void initLocationData(Context context, InitLocationDataCallBack callBack) {
        // Parsing is skipped once both lists hold data, so later calls hand back the same cached
        // list objects, and any change a caller makes to them persists.
        if (options1Items == null || options2Items.isEmpty()) {//第一次加载
            //获取JSON文件的String格式
            String JsonData = GetAssetsFileContent.getFileContent(context, "province.json");
            //解析Json
            options1Items = GsonUtils.parseDataArray(JsonData, ProvinceBean[].class);
            //遍历Json把城市数据添加到options2Items
            for (int i = 0; i < options1Items.size(); i++) {
                ArrayList<String> CityList = new ArrayList<>();
                for (int c = 0; c < options1Items.get(i).getCity().size(); c++) {
                    String CityName = options1Items.get(i).getCity().get(c).getName();
                    CityList.add(CityName);
                }
                options2Items.add(CityList);
            }
        }
        // The callback runs synchronously on the caller's thread, even on the first call, when the
        // asset is read and parsed there.
        callBack.initDataComplete(options1Items, options2Items);
    }
}
