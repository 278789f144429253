/*
 * Follow-up question screen that reuses the publish flow of PublishConsultActivity. It reads
 * consultId from the launching intent. Before handing off to the parent's publishConsult, it
 * installs a Runnable as submitRunnable. That Runnable uploads each picked image to OSS in turn,
 * joins the returned object names with commas, and sends them with the text through addQuestion.
 * On success it returns RESULT_OK to the caller that started it with request code 331.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;

/**
 * 追问
 */

public class AddQuestionActivity extends PublishConsultActivity {

    private String consultId;
    public static final int Request_Add_Question_code = 331;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Assumes the intent carries extras, which startActivityForResult below always supplies.
        consultId = intent.getExtras().getString("consultId");
    }

    @Override
    protected void publishConsult() {
        // A fresh Runnable is assigned on every publish, before the parent's publishConsult runs.
        submitRunnable = create();
        super.publishConsult();
    }

    public static void startActivityForResult(Activity activity, String consultId){
        Intent intent = new Intent(activity, AddQuestionActivity.class);
        intent.putExtra("consultId", consultId);
        activity.startActivityForResult(intent, Request_Add_Question_code);

    }

    private Runnable create() {

        return new Runnable() {
            @Override
            public void run() {

                StringBuilder photos = new StringBuilder();

                // Images are compressed and uploaded one after another, in imagePaths order, on
                // whatever thread runs this Runnable.
                for (int i = 0; i < imagePaths.size(); i++) {

                    String filePath = BitmapUtils.compressImage(imagePaths.get(i));

                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    // Key is resourceId + "AQ" + millis + index, e.g. resource "r1", time 5000,
                    // index 2 gives "r1AQ50002". The index keeps keys distinct when two uploads
                    // fall in the same millisecond.
                    String objectKey = UserInfoManager.getsInstance().getResourceId() +"AQ"+ timeStamp + i;

                    boolean b = OssUtils.getInstanc().syncUpLoadFileConsult(objectKey, filePath,
                            new OssUtils.UpLoadFileCallback() {
                                @Override
                                public void onSuccess(String objectName) {
                                    // Each successful upload adds its object name followed by a
                                    // comma.
                                    photos.append(objectName).append(",");
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    dismissLoadingView();
                                }
                            });

                    // One failed upload ends the whole submission, so addQuestion is never called.
                    // The loading view is closed only by the onFailure callback.
                    if (!b) {
                        return;

                    }

                }

                // Drops the trailing comma, so "a,b," becomes "a,b". With no images, p stays null.
                String p = null;
                if (photos.length() > 0) {
                    photos.deleteCharAt(photos.length() - 1);
                    p = photos.toString();
                }

                DianWenHttpService.getInstance()
                        .addQuestion(consultId, content, p, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                            @Override
                            public void onSuccess(ImplBaseResponse response) {
                                // A response that arrives while the activity is finishing is
                                // ignored.
                                if (!isFinishing()) {
                                    BaseBean baseBean = response.getResponseObject();
                                    if (baseBean.success) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        dismissLoadingView();
                                        showOtherInfo("追问提交失败");
                                    }
                                }
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                dismissLoadingView();
                                showOtherInfo(errorBean.message);
                            }
                        });
            }
        };
    }
}
