/*
 * Backs the expert application and expert profile editing flows. It builds province and city
 * picker lists from a bundled JSON asset, fetches certification types, and uploads photos before
 * sending the form. apply and save keep the caller's info object and listener in fields, set the
 * comma-joined business string, then start a Runnable on a worker thread. That task uploads images
 * one after another, writes each returned object key into the shared info object, and sends the
 * HTTP request only after every upload has succeeded. The tasks read these fields when they run
 * rather than when they are created, so the fields must stay unchanged until the listener is
 * called.
 */
package com.torlanex.mxy.huiwen.model;

import android.content.Context;
import android.net.Uri;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.ApplyExpertNeededInfo;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CertificateItem;
import com.torlanex.mxy.huiwen.bean.CertificationTypesBean;
import com.torlanex.mxy.huiwen.bean.CertificationsData;
import com.torlanex.mxy.huiwen.bean.CityBean;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesItem;
import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.contract.IdentifiedContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ApplyResponse;
import com.torlanex.mxy.huiwen.http.response.CertificationTypesResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.GetAssetsFileContent;
import com.torlanex.mxy.huiwen.util.GsonUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class IdentifiedModel implements IdentifiedContract.Model {

    /**
     * Form object shared by apply or save and the upload helpers; the helpers fill in realPhoto,
     * the identity card keys and certifications before it is sent.
     */
    private ApplyExpertNeededInfo applyExpertNeededInfo;
    /**
     * Parsed provinces; null until the first initLocationData call.
     */
    private List<ProvinceBean> options1Items;
    /**
     * One list of city names per province, at the same index as its province in options1Items.
     */
    private List<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Set by apply or save and used by the worker tasks to report the outcome.
     */
    private ApplyListener applyListener;

    @Override
    public void initLocationData(Context context, InitLocationDataCallBack callBack) {
        // Parsing happens once and later calls reuse the cached lists, except that an empty city
        // list (as when the asset holds no provinces) causes a reparse.
        if (options1Items == null || options2Items.isEmpty()) {
            String JsonData =  GetAssetsFileContent.getFileContent(context,"province.json");
            options1Items = GsonUtils.parseDataArray(JsonData,ProvinceBean[].class);
            /**
             * 添加城市数据
             */
            for (int i=0;i<options1Items.size();i++){//遍历省份
                ArrayList<String>CityList = new ArrayList<>();
                // A province with three cities yields a three-name list, added at that province's
                // index.
                for (int c=0;c<options1Items.get(i).getCity().size();c++){//遍历该省份的所有城市
                    // The cast is needed because getCity's elements are read here as plain
                    // objects.
                    String CityName = ((CityBean) options1Items.get(i).getCity().get(c)).getName();
                    CityList.add(CityName);
                }
                options2Items.add(CityList);
            }
        }
        // Called synchronously on the caller's thread, whether the lists were just parsed or
        // cached.
        callBack.initDataComplete(options1Items,options2Items);
    }

    @Override
    public void getCertificationTypes(GetCertiticationCallBack listener) {

        // Asynchronous: transport or server errors pass only the message to getFailed.
        DianWenHttpService.getInstance().getCertificationTypes(new VolleyResponseListener<CertificationTypesResponse>(CertificationTypesResponse.class) {
            @Override
            public void onError(BaseBean errorBean) {
                listener.getFailed(errorBean.message);
            }

            @Override
            public void onSuccess(CertificationTypesResponse response) {
                CertificationTypesBean certificationTypesBean = response.getResponseObject();
                // The raw List cast hands the response data through without element typing.
                listener.getComplete((List) certificationTypesBean.data);
            }
        });


    }

    /**
     * Compresses the photo and uploads it under a time-stamped key; the boolean upload result is
     * returned, and the success callback copies the object key into realPhoto.
     */
    private boolean syncUpLoadHeadImage(String headImagePath){
        String imagePath = BitmapUtils.compressImage(headImagePath);
        // For example, resource id 42 at time 1000 gives the key "42realphoto1000".
        String realPhotoKey = UserInfoManager.getsInstance().getResourceId()+"realphoto"  + System.currentTimeMillis();
        return OssUtils.getInstanc().syncUpLoadFileUserInfo(realPhotoKey, imagePath, new OssUtils.UpLoadFileCallback() {
            @Override
            public void onSuccess(String objectKey) {
                applyExpertNeededInfo.realPhoto = objectKey;
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 身份证正反面同步上传
     */
    @Override
    public boolean syncUpLoadIdcardImages(String idcardForntPath, String idcardBackPath) {
        // The front is uploaded first and the back only if the front succeeded. A failed back
        // upload returns false but leaves identityCardFront already set.
        boolean res = true;
        String[] objectKeys = new String[2];
        String fornt = BitmapUtils.compressImage(idcardForntPath);
        String idcardFrontKey = UserInfoManager.getsInstance().getResourceId()+"ic_front" +System.currentTimeMillis();
        // No callback is passed, so the key is recorded here only after the call reports success.
        if(OssUtils.getInstanc().syncUpLoadFileUserInfo(idcardFrontKey, fornt, null)){
            applyExpertNeededInfo.identityCardFront = idcardFrontKey;
            objectKeys[0] = idcardFrontKey;
            /**
             * 上传第二张图片
             */
            String backImagePath = BitmapUtils.compressImage(idcardBackPath);
            String idcardBackKey = UserInfoManager.getsInstance().getResourceId()+"ic_reverse" + System.currentTimeMillis();
            if(OssUtils.getInstanc().syncUpLoadFileUserInfo(idcardBackKey, backImagePath, null)){
                applyExpertNeededInfo.identityCardReverse = idcardBackKey;
                objectKeys[1] = idcardBackKey;
            }else {
                res = false;
            }
        }else {
            res = false;
        }
        return res;
    }

    /**
     * Each certificate item gets a base key from the resource id, the type and the time, and its
     * images get that key plus their index with no separator. For example, id 42, type 2 and time
     * 1000 give "42cert21000" and then "42cert210000" and "42cert210001". Images arrive as Uris
     * and are turned into file paths before compression.
     */
    private boolean  syncUpLoadCertificateImages(List<CertificateItem> certificateItemList) {
        List<CertificationsData> certificationsData = new ArrayList<>();


        for (CertificateItem item:certificateItemList) {
            String basekey =UserInfoManager.getsInstance().getResourceId()+ "cert"+item.type + System.currentTimeMillis();
            List<String> itemObjectKeys = new ArrayList<>();
            for (int i = 0;i<item.getImages().size();i++) {
                String objectkey = basekey+i;
                String imagePath = Utils.getPathFromUri(DianWenApplication.getContext(),(Uri) item.getImages().get(i));
                imagePath = BitmapUtils.compressImage(imagePath);
                if (OssUtils.getInstanc().syncUpLoadFileUserInfo(objectkey, imagePath, null)) {
                    itemObjectKeys.add(objectkey);
                }else {
                    // Stops at the first failed image, leaving certifications untouched.
                    return  false;
                }
            }

            CertificationsData data = new CertificationsData();
            data.type = item.type;
            data.certificatesObjectKey = itemObjectKeys;
            certificationsData.add(data);
        }
        // Assigned only after every upload succeeded, so any failure keeps the previous value.
        applyExpertNeededInfo.certifications = certificationsData;
        return  true;
    }

    @Override
    public void apply(ApplyExpertNeededInfo infos,String headImagePath,
                      String idcardForntPath,
                      String idcardBackPath,
                      List<ExpertBusinessesItem> expertBusinessesItems,
                      List<CertificateItem> certificateItemList,
                      ApplyListener applyListener) {
        this.applyExpertNeededInfo  = infos;
        this.applyListener = applyListener;
        // Becomes null when no businesses are chosen.
        this.applyExpertNeededInfo.business = buildBusinessString(expertBusinessesItems);
        startUploadImages(headImagePath, idcardForntPath, idcardBackPath, certificateItemList);
    }

    @Override
    public void save(ApplyExpertNeededInfo infos, String headImagePath, List<ExpertBusinessesItem> expertBusinessesItems, List<CertificateItem> certificateItemList, ApplyListener applyListener) {

        // Same setup as apply, but the identity card upload is skipped.
        this.applyExpertNeededInfo  = infos;
        this.applyListener = applyListener;
        this.applyExpertNeededInfo.business = buildBusinessString(expertBusinessesItems);
        /**
         * 上传头像和证书照片
         */
        EditExpertInfoUploadTask editExpertInfoUploadTask = new EditExpertInfoUploadTask(headImagePath, certificateItemList);
        DianWenApplication.runOnWorkerThread(editExpertInfoUploadTask);

    }

    /**
     * Joins business names with commas, so names A and B give "A,B". A null or empty list gives
     * null.
     */
    private String buildBusinessString(List<ExpertBusinessesItem> expertBusinessesItems) {
        if (expertBusinessesItems!=null&&expertBusinessesItems.size()>0) {
            StringBuilder businessBuilder = new StringBuilder();
            for (ExpertBusinessesItem business: expertBusinessesItems) {
                businessBuilder.append(business.name)
                        .append(",");
            }
            if (businessBuilder.length()>0) {
                // Drops the trailing comma left by the loop.
                String business = businessBuilder.deleteCharAt(businessBuilder.length()-1).toString();
                return business;
            }
        }
        return null;
    }

    private void startUploadImages(String headImagePath, String idcardForntPath, String idcardBackPath, List<CertificateItem> certificateItemList) {
        /**
         * 启动头像、身份证和证件照片上传任务
         */
        IdentifiedUploadTask identifiedUpLoadTask = new IdentifiedUploadTask(headImagePath, idcardForntPath, idcardBackPath, certificateItemList);
        DianWenApplication.runOnWorkerThread(identifiedUpLoadTask);
    }

    /**
     * Runs the head photo, identity card and certificate uploads strictly in that order. Each
     * starts only if the previous one succeeded, and the apply request is sent only when all three
     * succeed.
     */
    class IdentifiedUploadTask implements Runnable{
        private String headImagePath;
        private String idcardForntPath;
        private String idcardBackPath;
        private List<CertificateItem> certificateItemList;
        public IdentifiedUploadTask(String headImagePath,
                          String idcardForntPath,
                          String idcardBackPath,
                          List<CertificateItem> certificateItemList){
                this.headImagePath = headImagePath;
                this.idcardForntPath = idcardForntPath;
                this.idcardBackPath = idcardBackPath;
                this.certificateItemList = certificateItemList;
        }

        @Override
        public void run() {
            /**
             * 头像
             */
            if (!syncUpLoadHeadImage(headImagePath)) {
                // The else-if chain reports only the first failure and skips the later steps.
                applyListener.onApplyFailed("真实头像上传失败");
            }
            /**
             * 身份证
             */
            else if(!syncUpLoadIdcardImages(idcardForntPath,idcardBackPath)){
                applyListener.onApplyFailed("身份证上传失败");
            }else if(!syncUpLoadCertificateImages(certificateItemList)){
                applyListener.onApplyFailed("证件照片上传失败");
            }else {
                /**
                 * 发起请求
                 */
                DianWenHttpService.getInstance().apply(applyExpertNeededInfo, new VolleyResponseListener<ApplyResponse>(ApplyResponse.class) {
                    @Override
                    public void onError(BaseBean errorBean) {
                        applyListener.onApplyFailed(errorBean.message);
                    }
                    @Override
                    public void onSuccess(ApplyResponse response) {
                        // Marks the user as a certified expert locally before notifying the
                        // listener.
                        UserInfoManager.getsInstance().setExpertCertified(true);

                        applyListener.onApplyComplete();
                    }
                });
            }
        }
    }

    /**
     * 保存专家信息时的任务类
     */
   class  EditExpertInfoUploadTask implements Runnable {
        private  String headImagePath;
       private List<CertificateItem> certificateItemList;

       public EditExpertInfoUploadTask(String headImagePath,
                                    List<CertificateItem> certificateItemList) {
           this.headImagePath = headImagePath;
           this.certificateItemList = certificateItemList;
       }

        /**
         * Every upload is optional. The save request is sent after the chosen uploads succeed, and
         * any failure returns early with a message.
         */
        @Override
        public void run() {
            // A null or empty path skips the upload, so realPhoto keeps whatever value the
            // caller's info object held.
            if (headImagePath!=null&&!headImagePath.equals("")) {
                if (!syncUpLoadHeadImage(headImagePath)) {
                    applyListener.onApplyFailed("真实头像上传失败");
                    return;
                }
            }
            // A null or empty list skips the upload, leaving certifications as supplied.
            if(certificateItemList!=null&&certificateItemList.size()>0) {
                if(!syncUpLoadCertificateImages(certificateItemList)){
                    applyListener.onApplyFailed("证件照片上传失败");
                    return;
                }
            }
            // Sends only the profile fields; the identity card keys are not part of a save.
            DianWenHttpService.getInstance().saveExpertInfo(applyExpertNeededInfo.realPhoto,
                    applyExpertNeededInfo.company,
                    applyExpertNeededInfo.duty,
                    applyExpertNeededInfo.business,
                    applyExpertNeededInfo.intro,
                    applyExpertNeededInfo.certifications,
                    new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                        @Override
                        public void onSuccess(ImplBaseResponse response) {
                            // Caches the new photo key before telling the listener the save is
                            // complete.
                            UserInfoManager.getsInstance().setRealPhoto(applyExpertNeededInfo.realPhoto);
                            applyListener.onApplyComplete();
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            applyListener.onApplyFailed(errorBean.message);
                        }
                    });
        }
    }

}
