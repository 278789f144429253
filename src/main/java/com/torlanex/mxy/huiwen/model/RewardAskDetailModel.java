/*
 * Loads a reward question's detail, marks an answer as best, and submits answers. The detail and
 * best-answer calls go straight to the server and check the reply's success flag before calling
 * onComplete or onFailed. Answering hands off to an UpLoadAnswerFileTask on a worker thread. That
 * task uploads picked images and, for voice answers, the recording through OssUtils, then sends
 * the answer with the resulting object keys.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.RewardAskDetailBean;
import com.torlanex.mxy.huiwen.contract.RewardAskDetailContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskAnswerResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskDetailResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.widgets.InputDialog;

import java.io.File;
import java.util.List;

/**
 * Upload keys are kept in fields and reset by each upload task. The tasks run one after another
 * on the worker thread, and each reports to the callback of its own answer call.
 */
public class RewardAskDetailModel implements RewardAskDetailContract.Model {

    /**
     * Set by each answer call and read once when a task is built; later answer calls do not affect
     * a task that already exists.
     */
    private RewardAskDetailContract.Model.AnswerCallBack answerCallBack;
    /*已上传图片的ObjectKey，以逗号分隔*/
    private String photosObjectKey = "";
    /**
     * Null until the first upload task, then "" unless a voice file is uploaded.
     */
    private String voiceObjectKey;


    @Override
    public void getRewardAskDetail(long freeAskId,
                                   final RewardAskDetailContract.Model.GetRewardAskDetailCallBack getRewardAskDetailCallBack) {
        DianWenHttpService.getInstance().getRewardAskDetail(freeAskId, new VolleyResponseListener<RewardAskDetailResponse>(RewardAskDetailResponse.class) {
            @Override
            public void onSuccess(RewardAskDetailResponse response) {
                RewardAskDetailBean rewardAskDetailBean = response.getResponseObject();
                // A reply that arrives with success false still counts as a failure and is
                // reported with its message.
                if (rewardAskDetailBean.success) {
                    getRewardAskDetailCallBack.onComplete(rewardAskDetailBean.data);
                } else {
                    getRewardAskDetailCallBack.onFailed(rewardAskDetailBean.message);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                getRewardAskDetailCallBack.onFailed(errorBean.message);
            }
        });
    }

    @Override
    public void answer(long rewardAskId, String content, int type, List<String> pickedImagesPath,
                       RewardAskDetailContract.Model.AnswerCallBack answerCallBack) {
        // Must be assigned before the task is constructed, because the task copies this field in
        // its field initialiser.
        this.answerCallBack = answerCallBack;
        DianWenApplication.runOnWorkerThread(new UpLoadAnswerFileTask(rewardAskId, content, type, pickedImagesPath));

    }

    /**
     * Compresses each image, uploads it under its own key and appends the key to photosObjectKey.
     * A null or empty list counts as success and leaves the keys as run reset them. The first
     * failed upload stops the loop and returns false, keeping the keys already appended.
     */
    private boolean upLoadImages(List<String> imagesPaths) {
        if (imagesPaths == null || imagesPaths.size() == 0)
            return true;

        for (int i = 0; i < imagesPaths.size(); i++) {

            String imagePath = BitmapUtils.compressImage(imagesPaths.get(i));

            // The key joins the user's resource id, "RP", the time in ms and the loop index. For
            // example, id 42 at time 1000 with index 0 gives "42RP10000". The index keeps keys
            // apart when two images share a millisecond.
            String objectKey = UserInfoManager.getsInstance().getResourceId() + "RP" + System.currentTimeMillis() + i;
            if (!OssUtils.getInstanc().syncUpLoadFileRewardask(objectKey, imagePath, null))
                return false;
            photosObjectKey += objectKey;
            // With two images the loop builds "a,b,", and the trim after the loop leaves "a,b".
            // The trim runs only when a key was appended, because the empty case returned earlier.
            photosObjectKey += ",";
        }
        // 去掉多余的逗号
        photosObjectKey = photosObjectKey.substring(0, photosObjectKey.length() - 1);
        return true;
    }

    /**
     * Uploads the file at path using the file's own name as the key, and records that key in
     * voiceObjectKey. A null path, a missing file or a failed upload returns false and leaves
     * voiceObjectKey unchanged.
     */
    private boolean upLoadVoice(String path) {
        File file = path == null ? null : new File(path);
        boolean success = false;
        if (path != null && file != null && file.exists()) {
            String objetKey = file.getName();
            if (OssUtils.getInstanc().syncUpLoadFileRewardask(objetKey, path, null)) {
                success = true;
                voiceObjectKey = objetKey;
            }
        }
        return success;
    }


    @Override
    public void setBestAnswer(String rewardAskAnswerId,
                              final RewardAskDetailContract.Model.SetBestAnswerCallBack setBestAnswerCallBack) {
        DianWenHttpService.getInstance().setBest(rewardAskAnswerId, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                BaseBean baseBean = response.getResponseObject();
                // As with the detail call, the success flag decides between onComplete and
                // onFailed even when the HTTP call succeeded.
                if (baseBean.success) {
                    setBestAnswerCallBack.onComplete();
                } else {
                    setBestAnswerCallBack.onFailed(baseBean.message);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                setBestAnswerCallBack.onFailed(errorBean.message);
            }
        });
    }

    /**
     * Runs on a worker thread. It uploads the images, then the voice file for a voice answer, and
     * only then submits. Upload failures are posted to the UI thread.
     */
    class UpLoadAnswerFileTask implements Runnable {
        private long rewardAskId = -1;
        private String content;
        private int type = 0;
        private List<String> imagesPath;
        /**
         * Initialised from the outer field as the task is constructed, after answer has just
         * assigned it.
         */
        private final RewardAskDetailContract.Model.AnswerCallBack callBack = answerCallBack;

        public UpLoadAnswerFileTask(long rewardAskId, String content, int type, List<String> imagesPath) {
            this.rewardAskId = rewardAskId;
            this.type = type;
            this.content = content;
            this.imagesPath = imagesPath;
        }

        @Override
        public void run() {
            // Reset before the uploads, so keys from a previous answer are not sent again.
            photosObjectKey = "";
            voiceObjectKey = "";
            // Images are uploaded first for every answer type; the voice upload is tried only
            // after all images succeed.
            boolean isUpLoadImageSuccess = upLoadImages(imagesPath);
            if (!isUpLoadImageSuccess) {
                // 图片上传失败
                DianWenApplication.runOnUiThread(() -> callBack.onAnswerFailed("图片上传失败，请重试"));
                // Returning here skips both the voice upload and the answer request.
                return;
            }
            // 语音回答，content 为录音文件路径
            if (type == InputDialog.TYPE_VOICE) {
                // After a successful upload, content is sent as null so that only the voice key
                // carries the answer.
                boolean isUpLoadVoiceSuccess = upLoadVoice(content);
                if (!isUpLoadVoiceSuccess) {
                    // 语音上传失败
                    DianWenApplication.runOnUiThread(() -> callBack.onAnswerFailed("音频上传失败,请重试"));
                    return;
                } else {
                    // 置空内容
                    content = null;
                }
            }

            // A text answer sends its content with the empty voice key set at the start of run,
            // and the photo keys are "" when no images were picked. These network callbacks call
            // the captured callback directly, while the upload failures above go through
            // runOnUiThread.
            DianWenHttpService.getInstance().RewardAskAnswer(content, rewardAskId, photosObjectKey,
                    voiceObjectKey, new VolleyResponseListener<RewardAskAnswerResponse>(RewardAskAnswerResponse.class) {

                        @Override
                        public void onSuccess(RewardAskAnswerResponse response) {
                            BaseBean baseBean = response.getResponseObject();
                            if (baseBean.success)
                                callBack.onAnswerComplete();
                            else {
                                callBack.onAnswerFailed(baseBean.message);
                            }
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            callBack.onAnswerFailed(errorBean.message);
                        }
                    });
        }
    }
}
