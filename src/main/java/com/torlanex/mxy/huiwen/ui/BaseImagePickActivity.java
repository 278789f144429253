/*
 * Base activity that obtains an image from the camera or the gallery for subclasses.
 * showPickImageDialog records the caller's request code, checks camera and storage permissions,
 * and then offers a two-choice dialog. The camera writes into a temp file passed as EXTRA_OUTPUT,
 * while the gallery returns a content Uri. onActivityResult maps the internal codes 800/801 back
 * to onImagePickSuccess or onImagePickFailed with the caller's code. The temp file path and the
 * request code are kept in saved state, so a camera result can still be handled after the activity
 * is recreated.
 */
package com.torlanex.mxy.huiwen.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.FileUtils;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.TwoChooseDialog;

import java.io.File;
import java.io.IOException;

/**
 * 封装图片选择从拍照或者从相册，子类只负责回调图片获取成功或者失败
 */

public abstract class BaseImagePickActivity extends BaseActivity {

    private final static int REQUEST_CODE_ALBUM = 800;  //相册
    private final static int REQUEST_CODE_CAMERA = 801;  //相机
    private final static int REQUEST_CODE_PICK_IMAGE_PERMISSION = 802;

    private final String[] needPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Uri mImageUri;
    private AlertDialog alertPermissionDailog;
    /**
     * Caller's own code, kept apart from the internal 800/801 codes and passed back to the
     * subclass callbacks.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the state saved below. Without it, a recreated activity would have a null
        // mImageTempFile when the camera result arrives.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("image_request_code");
            String tempPath = savedInstanceState.getString("image_temp_file");
            if (tempPath != null) {
                mImageTempFile = new File(tempPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("image_request_code", requestCode);
        if (mImageTempFile != null) {
            outState.putString("image_temp_file", mImageTempFile.getAbsolutePath());
        }
    }

    private boolean isCrop = false; //  isCrop 是否裁剪图片
    private File mImageTempFile;

    /**
     * @param isCrop      是否裁剪图片
     * @param requestCode 请求码，回调时用于区分本次选择图片的用途
     */
    public void showPickImageDialog(boolean isCrop, int requestCode) {
        this.isCrop = isCrop;
        this.requestCode = requestCode;
        // Shows the dialog at once when checkPermission returns true. Otherwise the dialog waits
        // for a grant, reported under code 802 in onRequestPermissionsResult.
        if (PermissionUtils.checkPermission(this, needPermissions, REQUEST_CODE_PICK_IMAGE_PERMISSION)) {
            showTwoChooseDialog();
        }
    }

    private void showTwoChooseDialog() {

        TwoChooseDialog dialog = new TwoChooseDialog(this, getString(R.string.take_picture_string),
                getString(R.string.pick_image_from_mobile_string), new TwoChooseDialog.TowChoiceCallBack() {
            @Override
            public void firstChoiceClick() {
                startCamera(isCrop);
            }

            @Override
            public void secondChoiceClick() {
                startAlbum(isCrop);
            }
        });

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Subclasses call through to here. Codes other than 802 are ignored.
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE_PERMISSION:
                String[] deniedPermission = PermissionUtils.handleRequestPermissionsResult(this, permissions, grantResults);
                // A null result means no permission was denied.
                if (deniedPermission == null) {
                    showTwoChooseDialog();
                } else {
                    showPermissionDeniedDialog("请开启相机、存储权限，否则无法获取头像。");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results reach neither callback.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    handleAlbum(data);
                    break;
                case REQUEST_CODE_CAMERA:
                    handleCamera(data);
                    break;
            }
        }
    }

    private void handleCamera(Intent data) {
        // The returned Intent is not read, because the camera wrote the image to the temp file
        // chosen in startCamera.
        Uri uri = Uri.fromFile(mImageTempFile);  // 通过路径得到文件，再转成uri
        onImagePickSuccess(uri, requestCode);

        LogUtils.e("Uri: " + uri.toString());
        LogUtils.e("file: " + Utils.getPathFromUri(this, uri));
    }

    /**
     * 回调相册选中图片的Uri
     */
    private void handleAlbum(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                onImagePickSuccess(uri, requestCode);

                LogUtils.e("Uri: " + uri.toString());
                LogUtils.e("file: " + Utils.getPathFromUri(this, uri));
                return;
            }
        }

        // Reached when the gallery returned no Intent or no Uri.
        onImagePickFailed(requestCode);
    }

    /**
     * 回调图片获取成功，子类重写该方法！，自己处理
     *
     * @param imageUri 图片uri
     */
    protected abstract void onImagePickSuccess(Uri imageUri, int requestCode);

    /**
     * 回调图片获取失败，子类重写该方法！，自己处理
     */
    protected abstract void onImagePickFailed(int requestCode);

    private void startCamera(boolean isCrop) {
        try {
            // Creates an empty "<millis>.jpg" in the image directory. If that fails, failure is
            // reported with the stored request code and no camera is opened.
            mImageTempFile = FileUtils.creteFile(DianWenConstants.IMAGE_DIR,
                    System.currentTimeMillis() + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
            onImagePickFailed(requestCode);
            return;
        }

        Intent cropIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 及以上通过 FileProvider 提供文件 Uri
            mImageUri = FileProvider.getUriForFile(this, "com.torlanex.mxy.huiwen.fileprovider", mImageTempFile);
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mImageUri = Uri.fromFile(mImageTempFile);  // 通过路径得到文件，再转成uri，
        }

        cropIntent.putExtra("orientation", 0);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(cropIntent, REQUEST_CODE_CAMERA);
    }

    private void startAlbum(boolean isCrop) {
        // Picks from the shared external images collection; the chosen item's Uri comes back in
        // getData.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertPermissionDailog != null)
            alertPermissionDailog = null;
    }

}
