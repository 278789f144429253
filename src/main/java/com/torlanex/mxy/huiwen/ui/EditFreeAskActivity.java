/*
 * Lets the user edit an existing free question by reusing the publish screen and filling it with
 * the saved question. initData reads the id and fetches the question, the category tree is loaded
 * after that, and only then are the text, the category label and the existing images shown. On
 * submit, images already on the server keep their stored object keys, new local images are
 * compressed and uploaded, and the joined key list is sent with the edit. A successful edit
 * returns RESULT_OK to the caller.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.FreeAskInfo;
import com.torlanex.mxy.huiwen.bean.FreeAskInfoBean;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.FreeAskInfoResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;

import java.util.List;

/**
 * 编辑自由问答
 */
public class EditFreeAskActivity extends PublishFreeAskActivity {

    /**
     * Request code used by startActivityForResult, so the caller can recognise this screen's
     * result in onActivityResult.
     */
    public static final int Request_Edit_Code = 340;
    private FreeAskInfo freeAskInfo;
    private String freeAskId;
    /**
     * Object keys of the images already saved on the question; on submit they are matched against
     * image URLs to get the keys back.
     */
    private String[] imageObjectKeys;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The key matches the extra written by startActivityForResult below.
        freeAskId = extras.getString("freeAskId");
        getFreeAskInfo(freeAskId);

        // Placeholders until setDataOnView finds the real category; if no subcategory code
        // matches, they stay in use.
        parentCategory = "未知";
        subCategory = new SubCategory();

    }

    private void getCategories() {

        HomeActivityModel.getInstent().getCategories(1, new HomeActivityContract.Model.GetCategoryCallBack() {
            @Override
            public void getCompletet(List<Category> list) {
                if (!isFinishing()) {
                    setDataOnView(list);
                }
            }

            @Override
            public void getFailed(String msg) {
                if (!isFinishing()) {
                    showOtherInfo(msg);
                }
            }
        });
    }

    /**
     * Runs only after freeAskInfo has been loaded, because it looks up freeAskInfo.typeCode in the
     * category tree and copies its fields into the inherited views.
     */
    private void setDataOnView(List<Category> list) {
        for (Category category : list) {
            for (SubCategory subCategory : category.subCategories) {
                if (freeAskInfo.typeCode.equals(subCategory.code)) {
                    this.parentCategory = category.name;
                    this.subCategory = subCategory;
                    // The break leaves only the inner loop, so the remaining parent categories are
                    // still searched.
                    break;
                }
            }
        }
        et_question_content.setText(freeAskInfo.content);
        tv_category_catalogue.setText(parentCategory + " > " + subCategory.name);
        if (!TextUtils.isEmpty(freeAskInfo.photos)) {
            // Stored photos are a comma-separated key list, for example "k1,k2", which becomes two
            // URLs built for the "dwsoft-freeask" bucket and added to imagePaths.
            imageObjectKeys = freeAskInfo.photos.split(",");
            for (int i = 0; i < imageObjectKeys.length; i++) {
                imagePaths.add(DianWenConstants.createOssFileUrl("dwsoft-freeask", imageObjectKeys[i]));
            }
            refreshImageList(imagePaths);
        }
    }

    private void getFreeAskInfo(String freeAskId) {

        DianWenHttpService.getInstance().getFreeAskInfo(freeAskId, new VolleyResponseListener<FreeAskInfoResponse>(FreeAskInfoResponse.class) {
            @Override
            public void onSuccess(FreeAskInfoResponse response) {
                if (!isFinishing()) {
                    // Categories are fetched only after this assignment, since matching them needs
                    // freeAskInfo.
                    freeAskInfo = response.getResponseObject().data;
                    getCategories();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    showOtherInfo(errorBean.message);
                }
            }
        });
    }


    @Override
    protected Runnable createSubmitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Builds the key list in the same comma-joined form the server stored, for example
                // "k1,k2".
                final StringBuilder photos = new StringBuilder();
                boolean result;
                //上传新增加的图片
                for (int i = 0; i < imagePaths.size(); i++) {
                    String objectKey = null;
                    // An "http" path is one of the images built in setDataOnView, so its key is
                    // found again by the URL suffix instead of uploading the file again.
                    if (imagePaths.get(i).startsWith("http")) {
                        for (String key : imageObjectKeys) {
                            if (imagePaths.get(i).endsWith(key)) {
                                objectKey = key;
                                break;
                            }
                        }
                        photos.append(objectKey);
                        photos.append(",");
                    } else {
                        String imagePath = BitmapUtils.compressImage(imagePaths.get(i));
                        // The key combines the user resource id, "AQ", the current time in
                        // milliseconds and the index i, so two images uploaded in the same
                        // millisecond still get different keys.
                        objectKey = UserInfoManager.getsInstance().getResourceId() + "AQ" + System.currentTimeMillis() + i;
                        result = OssUtils.getInstanc().syncUpLoadFileFreeask(objectKey, imagePath, new OssUtils.UpLoadFileCallback() {
                            @Override
                            public void onSuccess(String objectKey) {
                                photos.append(objectKey);
                                photos.append(",");
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                dismissLoadingView();
                            }
                        });
                        // A failed upload stops the whole submit; the edit request is never sent,
                        // and the failure callback has already dismissed the loading view.
                        if (!result) {//图片上传失败
                            return;
                        }
                    }

                }

                String p = null;

                // Removes the trailing comma, so "k1,k2," becomes "k1,k2"; with no images at all,
                // null is sent instead.
                if (photos.length() > 0) {
                    photos.deleteCharAt(photos.length() - 1);
                    p = photos.toString();
                }

                // content is the inherited field holding the edited text, and subCategory is the
                // one matched in setDataOnView or the placeholder.
                submitData(content, freeAskId, p, subCategory.code);
            }
        };

    }

    private void submitData(String content, String freeAskId, String photos, String code) {

        DianWenHttpService.getInstance().edit(freeAskId, content, photos, code, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                if (!isFinishing()) {
                    // RESULT_OK tells the caller that the question changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    dismissLoadingView();
                    showOtherInfo(errorBean.message);
                }
            }
        });
    }

    /**
     * freeAskId is the only input this screen needs; everything else is loaded from the server.
     */
    public static void startActivityForResult(Activity activity, @NonNull String freeAskId) {
        Intent intent = new Intent(activity, EditFreeAskActivity.class);
        intent.putExtra("freeAskId", freeAskId);
        activity.startActivityForResult(intent, Request_Edit_Code);
    }
}
