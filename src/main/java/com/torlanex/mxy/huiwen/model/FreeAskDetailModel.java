/*
 * Loads a free question's detail and submits an answer to it. answer stores the callback and runs
 * an UpLoadAnswerFileTask on a worker thread. The task resets the shared key fields, then uploads
 * compressed images one by one to build a comma-separated key list. For a voice answer it also
 * uploads the file whose path arrives in content. It then sends the answer request with both keys.
 * Upload failures are reported from the task on the UI thread, and the request's outcome comes
 * back through its listener. Both key fields belong to the model instance, not to a task, so each
 * task relies on its own reset.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.FreeAskDetailBean;
import com.torlanex.mxy.huiwen.contract.FreeAskDetailContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.FreeAskAnswerResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskDetailResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.widgets.InputDialog;

import java.io.File;
import java.util.List;

public class FreeAskDetailModel implements FreeAskDetailContract.Model {

    /**
     * Replaced by each answer() call; each worker task keeps the callback that was set when it was
     * created.
     */
    private FreeAskDetailContract.Model.AnswerCallBack answerCallBack; //回答的回调接口
    /**
     * Set to the uploaded audio file's name on success and reset to "" by each task, so answers
     * without voice send an empty key.
     */
    private String voiceObjectKey; // 语音回答阿里云存储空间地址
    /**
     * Holds the comma-separated keys of uploaded images. upLoadImages appends to it, so each upload
     * task resets it first.
     */
    private String photosObjectKey = "";  //图片回答阿里云存储空间地址

    /**
     * 获取免费提问详情
     *
     * @param freeAskId
     * @param getFreeAskDetailCallBack
     */
    @Override
    public void getFreeAskDetail(long freeAskId, final GetFreeAskDetailCallBack getFreeAskDetailCallBack) {
        DianWenHttpService.getInstance().getFreeAskDetail(freeAskId, new VolleyResponseListener<FreeAskDetailResponse>(FreeAskDetailResponse.class) {
            @Override
            public void onSuccess(FreeAskDetailResponse response) {

                FreeAskDetailBean freeAskDetailBean = response.getResponseObject();
                // The failure branch passes only the bean's message on to the caller.
                if (freeAskDetailBean.success) {
                    getFreeAskDetailCallBack.onComplete(freeAskDetailBean.data);

                } else {
                    getFreeAskDetailCallBack.onFailed(freeAskDetailBean.message);
                }

            }

            @Override
            public void onError(BaseBean errorBean) {

                getFreeAskDetailCallBack.onFailed(errorBean.message);
            }
        });
    }

    /**
     * 回答
     *
     * @param freeAskId
     * @param content
     * @param type
     * @param pickedImagesPath
     * @param answerCallBack
     */
    @Override
    public void answer(long freeAskId, String content, int type, List<String> pickedImagesPath, AnswerCallBack answerCallBack) {
        // The task clears both keys before its uploads so that values from an earlier answer are
        // not sent again. The uploads are synchronous, so they run on a worker thread.
        this.answerCallBack = answerCallBack;
        DianWenApplication.runOnWorkerThread(new UpLoadAnswerFileTask(freeAskId, content, type, pickedImagesPath));


    }

    /**
     * 上传图片
     *
     * @param imagesPaths
     * @return
     */
    private boolean upLoadImages(List<String> imagesPaths) {

        // A null or empty list counts as success and leaves photosObjectKey at the "" set by the
        // task.
        if (imagesPaths == null || imagesPaths.size() == 0) return true;

        for (int i = 0; i < imagesPaths.size(); i++) {

            String imagePath = BitmapUtils.compressImage(imagesPaths.get(i));
            // The loop index is appended so that two images uploaded in the same millisecond still
            // get distinct keys; resource id 42, time 1000 and index 1 give "42RP10001".
            String objectKey = UserInfoManager.getsInstance().getResourceId() + "RP" + System.currentTimeMillis() + i;

            // The first failed upload ends the loop and the method; any keys already appended stay
            // in the field, but the task stops before sending them.
            if (!OssUtils.getInstanc().syncUpLoadFileFreeask(objectKey, imagePath, null)) {
                return false;
            }
            photosObjectKey = photosObjectKey + objectKey;
            photosObjectKey += ",";
        }
        // The list is non-empty here, so there is always a trailing comma to cut; "a,b," becomes
        // "a,b".
        photosObjectKey = photosObjectKey.substring(0, photosObjectKey.length() - 1);
        return true;

    }

    /**
     * 上传录音
     *
     * @param path
     * @return
     */
    private boolean upLoadVoice(String path) {
        if (path == null) return false; //录音文件不存在
        File file = new File(path);
        if (!file.exists()) return false; //录音文件不存在

        boolean uploaded = false;
        // The server-side key is the local file's name, so two recordings with the same name map
        // to the same key.
        final String objectKey = file.getName();
        if (OssUtils.getInstanc().syncUpLoadFileFreeask(objectKey, path, null)) {
            uploaded = true;
            voiceObjectKey = objectKey;
        }
        return uploaded;

    }

    class UpLoadAnswerFileTask implements Runnable {

        /**
         * The defaults are always overwritten by the constructor.
         */
        private long freeAskId = -1;
        private int type = 0;
        private String content;
        private List<String> imagesPath;
        private final AnswerCallBack callBack = answerCallBack;

        public UpLoadAnswerFileTask(long freeAskId, String content, int type, List<String> imagesPath) {
            this.freeAskId = freeAskId;
            this.type = type;
            this.content = content;
            this.imagesPath = imagesPath;

        }

        @Override
        public void run() {
            photosObjectKey = "";
            voiceObjectKey = "";

            //上传 图片
            if (!upLoadImages(imagesPath)) {
                // Upload failures are posted to the UI thread, where the replies arrive too.
                postAnswerFailed("图片上传失败，请重试");
                return;
            }

            //图片上传成功
            if (type == InputDialog.TYPE_VOICE) { //语音回答
                //上传语音
                if (!upLoadVoice(content)) {
                    postAnswerFailed("音频上传失败,请重试");
                    return;
                }
                // For a voice answer, content held the recording's path; it is cleared so the
                // request sends only voiceObjectKey for the audio.
                content = null; //清空 content
            }
            //所有文件都上传成功
            DianWenHttpService.getInstance().freeAskAnswer(content, freeAskId, photosObjectKey, voiceObjectKey, new VolleyResponseListener<FreeAskAnswerResponse>(FreeAskAnswerResponse.class) {

                @Override
                public void onSuccess(FreeAskAnswerResponse response) {
                    BaseBean baseBean = response.getResponseObject();
                    // The bean's success flag chooses between the two callbacks, and its message
                    // becomes the failure text.
                    if (baseBean.success) {
                        callBack.onAnswerComplete();
                    } else {
                        callBack.onAnswerFailed(baseBean.message);
                    }

                }

                @Override
                public void onError(BaseBean errorBean) {
                    callBack.onAnswerFailed(errorBean.message);

                }
            });
        }

        private void postAnswerFailed(final String msg) {
            DianWenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onAnswerFailed(msg);
                }
            });
        }
    }
    
}
