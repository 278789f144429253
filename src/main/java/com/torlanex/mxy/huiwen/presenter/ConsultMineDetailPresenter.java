/*
 * Shows one consultation with its question, answer, follow-up question and follow-up answer, and
 * sends a reply. Details are fetched by the consult id from the launching intent;
 * handleAnalysisData then builds each view section, decides which reply action to offer, if any,
 * and records that choice in currentAnswerType. doAction checks the loaded flags again and hands
 * the work to DataUploadRunnable on a worker thread, which uploads photos and any voice file to
 * object storage before posting the answer. A successful answer reloads the details so the screen
 * shows the new state.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ConsultMineDetails;
import com.torlanex.mxy.huiwen.bean.ConsultMineDetailsBean;
import com.torlanex.mxy.huiwen.contract.ConsultMineDetailContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ConsultMineDetailsResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.widgets.InputDialog;

import java.io.File;
import java.util.List;

public class ConsultMineDetailPresenter implements ConsultMineDetailContract.Presenter {
    /**
     * These are the answer types sent to the server: 1 for a first answer and 2 for an answer to a
     * follow-up question.
     */
    private static final int AnswerType_Answer = 1;
    private static final int AnswerType_AddAnswer = 2;

    private ConsultMineDetailContract.View counselDetailView;
    private String consultId;
    /**
     * The details from the last successful load; this is null until the first load completes.
     */
    private ConsultMineDetails consultMineDetails;
    /**
     * This stays 0 until handleAnalysisData picks a reply action, and it is passed to
     * DataUploadRunnable as the answer type.
     */
    private int currentAnswerType = 0;
    private boolean isShowInputView;

    public ConsultMineDetailPresenter(ConsultMineDetailContract.View view, Intent intent) {
        this.counselDetailView = view;
        counselDetailView.setPresenter(this);
        // Both extras come from the intent, which must carry extras; otherwise getExtras() returns
        // null and this line throws.
        consultId = intent.getExtras().getString("consultId");
        isShowInputView = intent.getExtras().getBoolean("isShowInputView", false);
        // The load is asynchronous, so the input view may open before any details have arrived.
        getConsultMineDetails();
        if (isShowInputView) {
            counselDetailView.openInputView();
        }
    }

    @Override
    public void start() {

    }

    private void getConsultMineDetails() {
        DianWenHttpService.getInstance().getConsultMyDetails(consultId, new VolleyResponseListener<ConsultMineDetailsResponse>(ConsultMineDetailsResponse.class) {
            @Override
            public void onSuccess(ConsultMineDetailsResponse response) {
                if (counselDetailView != null) {
                    ConsultMineDetailsBean detailsBean = response.getResponseObject();
                    // A reply can arrive with no network error but with success set to false; its
                    // message is then shown the same way as a transport error.
                    if (detailsBean.success) {
                        consultMineDetails = detailsBean.data;
                        handleAnalysisData(consultMineDetails);
                    } else {
                        counselDetailView.showGetConsultDetailsFail(detailsBean.message);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (counselDetailView != null) {
                    counselDetailView.showGetConsultDetailsFail(errorBean.message);
                }
            }
        });
    }

    private void handleAnalysisData(ConsultMineDetails data) {
        // This stays null when the server gives no remaining time, so the view receives null
        // instead of a label with an empty value.
        String answerTimeRemaining = null;
        if (!TextUtils.isEmpty(data.answerTimeRemaining)) {
            answerTimeRemaining = "剩余回答时间：" + data.answerTimeRemaining;
        }

        counselDetailView.initQuestionView(data.getUserAvatarPath()
                , data.userNickname, data.userCertifiedNames, data.userHonor, "提问金额" + data.amount
                , data.question, data.questionPhotos, answerTimeRemaining, "提问时间: " + data.questionTime);

        // The answer section needs text or a voice clip; photos alone do not cause it to be built.
        if (!TextUtils.isEmpty(data.answerContent) || !TextUtils.isEmpty(data.answerVoice)) {
            counselDetailView.initAnswer(data.getExpertAvatarPath(), data.expertNickname, data.expertCertifiedNames
                    , data.expertHonor, data.answerContent, data.answerPhotos, data.answerVoice, "回答时间: " + data.answerTime);
        }
        if (data.appended) {//针对是否追问
            counselDetailView.initAddQuestion(data.getUserAvatarPath()
                    , data.userNickname, data.userCertifiedNames, data.userHonor, data.addQuestion
                    , data.addQuestionPhotos, data.addQuestionTime);
        }
        if (!TextUtils.isEmpty(data.addAnswerContent) || !TextUtils.isEmpty(data.addAnswerVoice)) {
            counselDetailView.initAddAnswer(data.getExpertAvatarPath(), data.expertNickname, data.expertCertifiedNames
                    , data.expertHonor, data.addAnswerContent, data.addAnswerPhotos, data.addAnswerVoice, "回答时间: " + data.addAnswerTime);
        }

        // Example: allowAnswer true with appended false gives type 1, and appended with
        // allowAddAnswer gives type 2. With allowAnswer true, appended true and allowAddAnswer
        // false, neither inner branch runs, so initActionView is not called and currentAnswerType
        // keeps its previous value.
        if (!data.allowAnswer && !data.allowAddAnswer) {//不允许回答和不允许追问
            counselDetailView.initActionView("", false);
        } else {//允许回答或者追问
            if (data.appended && data.allowAddAnswer) {//允许追问
                currentAnswerType = AnswerType_AddAnswer;
                counselDetailView.initActionView("回复追问", true);
            }
            if (data.allowAnswer && !data.appended) {//允许回答（首次回答）
                currentAnswerType = AnswerType_Answer;
                counselDetailView.initActionView("回复咨询", true);
            }
        }
    }

    @Override
    public void doAction(String content, int type, List<String> pickedImagesPath) {
        // The check uses the flags from the last loaded details, and fails while none have
        // loaded. The answer type sent is whatever handleAnalysisData last set.
        if (consultMineDetails == null) {
            counselDetailView.showAnswerFailed("回答失败");
        } else if (!consultMineDetails.allowAnswer && !consultMineDetails.allowAddAnswer) {//不允许回答和不允许追问
            counselDetailView.showAlreadyAnswer();
        } else {
            DianWenApplication.runOnWorkerThread(new DataUploadRunnable(currentAnswerType, consultId, content, type, pickedImagesPath, new AnswerCallBack() {
                @Override
                public void onAnswerComplete() {
                    if (counselDetailView != null) {
                        counselDetailView.showAnswerComplete();
                        getConsultMineDetails();//重新获取数据
                    }
                }

                @Override
                public void onAnswerFailed(String msg) {
                    if (counselDetailView != null) {
                        counselDetailView.showAnswerFailed(msg);
                    }
                }
            }));
        }
    }

    @Override
    public void detachView() {
        counselDetailView = null;
    }

    private String upLoadVoice(String path) {
        String voiceObjectKey = null;
        // A null path or a missing file skips the upload and returns null, which run() reports as
        // a voice upload failure.
        File file = path == null ? null : new File(path);
        if (path != null && file.exists()) {
            // The object key is the file's own name, not a generated key.
            String objectKey = file.getName();
            // This is a blocking upload, called from DataUploadRunnable on the worker thread; a
            // false result leaves the key null.
            boolean result =  OssUtils.getInstanc().syncUpLoadFileConsult(objectKey, path, null);
                    if(result){
                        voiceObjectKey =  objectKey;
                    }
        }
        return voiceObjectKey;
    }


    private String upLoadImage(List<String> imagePaths) {
        // Returns null as soon as any upload fails, and the remaining images are not uploaded;
        // otherwise it returns the keys joined by commas.
        String photoKeys = null;
        StringBuilder photos = new StringBuilder();//拼接发布图片的objectKey(形式 objectkey1,objectkey2)
        for (int i = 0; i < imagePaths.size(); i++) {
            String imagePath = imagePaths.get(i);
            String compressImagePath = BitmapUtils.compressImage(imagePath);
            // The loop index is appended so that keys built in the same millisecond stay distinct,
            // for example resource id + "AQ" + millis + 0 and then + 1.
            String objectKey = UserInfoManager.getsInstance().getResourceId() + "AQ" + System.currentTimeMillis() + i;
            boolean result = OssUtils.getInstanc().syncUpLoadFileConsult(objectKey, compressImagePath, null);
            photos.append(objectKey);
            photos.append(",");
            if (!result) {//上传失败
                return photoKeys;
            }
        }
        // This drops the trailing comma, so "k0,k1," becomes "k0,k1". An empty list leaves the
        // builder empty, and the method returns null.
        if (photos.length() > 0) {
            photos.deleteCharAt(photos.length() - 1);
            photoKeys = photos.toString();
        }
        return photoKeys;
    }

    interface AnswerCallBack {
        void onAnswerComplete();

        void onAnswerFailed(String msg);
    }

    /**
     * Runs the whole reply on a worker thread: photo uploads first, then the voice upload, then
     * the answer request. Any upload failure stops it before the request is sent.
     */
    class DataUploadRunnable implements Runnable {
        /**
         * The answer type is captured when doAction runs, so a later reload of the details does
         * not change this reply's type.
         */
        private int answerType;
        private String consultId;
        private String answerContent;
        private int type;
        private List<String> imagePaths;
        private AnswerCallBack answerCallBack;

        public DataUploadRunnable(int answerType, String consultId, String answerContent, int type
                , List<String> imagePaths, AnswerCallBack answerCallBack) {
            this.answerType = answerType;
            this.consultId = consultId;
            this.answerContent = answerContent;
            this.type = type;
            this.imagePaths = imagePaths;
            this.answerCallBack = answerCallBack;
        }

        private void reportFailure(final String msg) {
            // run() executes on the worker thread, so the failure is posted to the UI thread
            // before the callback updates the view.
            DianWenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    answerCallBack.onAnswerFailed(msg);
                }
            });
        }

        @Override
        public void run() {
            String answerPhotos = null;
            String answerVoice = null;
            // Photos are uploaded first; when no images were picked, answerPhotos stays null and
            // is sent as null.
            if (imagePaths != null && imagePaths.size()>0) {
                answerPhotos = upLoadImage(imagePaths);//上传图片
                if (answerPhotos == null) {
                    // Upload failures are reported on the UI thread, as the answer's own replies are.
                    reportFailure("图片上传失败");
                    return;
                }
            }

            // 321: the answer content is a voice file path
            if (type == InputDialog.TYPE_VOICE) {
                answerVoice = upLoadVoice(answerContent);//上传音频
                if (answerVoice == null) {
                    reportFailure("音频上传失败,请重试");
                    return;
                } else {
                    // For a voice reply the local path is cleared, so the request carries only the
                    // uploaded voice key.
                    answerContent = null;
                }
            }
            DianWenHttpService.getInstance().answer(answerType, consultId, answerContent, answerPhotos, answerVoice
                    , new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                        @Override
                        public void onSuccess(ImplBaseResponse response) {//{"success":true,"message":""}
                            BaseBean baseBean = response.getResponseObject();
                            // A reply that arrives without a network error but with success false
                            // still counts as a failure.
                            if (baseBean.success) {
                                answerCallBack.onAnswerComplete();
                            } else {
                                answerCallBack.onAnswerFailed("回答失败");
                            }
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            answerCallBack.onAnswerFailed(errorBean.message);
                        }
                    });
        }
    }
}
