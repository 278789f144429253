/*
 * Adds an InputDialog for composing a reply on top of the image-picking base. showInputDialog asks
 * for microphone and storage permissions before opening the dialog. The dialog's add-image button
 * runs the pick flow without cropping, and each picked file path is added to pickedImagesPath and
 * pushed back into the dialog. Publishing forwards text, type and the collected paths to the
 * subclass's three-argument onPublish. Dismissing the dialog empties the list, and pause and
 * destroy reach the subclass's audio hooks.
 */
package com.torlanex.mxy.huiwen.ui;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.InputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了拍摄和选择相册的封装
 */
public abstract class BaseQuestionDetailActivity extends BaseImagePickActivity implements InputDialog.InputViewListener {

    private final static int REQUEST_CODE_RECORD_AUDIO_PERMISSION = 810;    //录音权限
    private final String[] recordingNeedPermission = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,};
    /**
     * Permission set for voice playback, exposed to subclasses.
     */
    public final String[] playVoiceNeedPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    protected List<String> pickedImagesPath = new ArrayList<>();

    private InputDialog inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAddImageBtClick() {
        // No crop, and request code 0, since this class has only one image use.
        showPickImageDialog(false, 0);
    }

    @Override
    public void onPublish(String content, int type) {
        onPublish(content, type, pickedImagesPath);
    }

    /**
     * 提交追问的时候处理,子类重写
     *
     * @param content
     * @param type
     * @param images
     */
    public abstract void onPublish(String content, int type, List<String> images);

    /**
     * 暂停音频播放
     */
    public abstract void pauseAudioPlay();

    public abstract void stopAudioPlay();

    @Override
    public void onInputDialogDismiss() {
        LogUtils.e("InputDialog is clear images! ");
        // Empties the list in place, so the same list instance is reused for the next dialog.
        pickedImagesPath.removeAll(pickedImagesPath);
        pickedImagesPath.clear();
    }

    @Override
    protected void onImagePickSuccess(Uri imageUri, int requestCode) {

        String path = Utils.getPathFromUri(this, imageUri);
        pickedImagesPath.add(path);

        // Relies on inputDialog being non-null, which holds when picking was started from the
        // dialog's add button.
        inputDialog.refreshRvImageList(pickedImagesPath);
    }

    @Override
    protected void onImagePickFailed(int requestCode) {

    }

    protected void showInputDialog() {
        if (PermissionUtils.checkPermission
                (this, recordingNeedPermission, REQUEST_CODE_RECORD_AUDIO_PERMISSION)) {
            showDialog();
        }
    }

    private void showDialog() {

        // Every call creates a new dialog and replaces the stored one.
        inputDialog = new InputDialog(this, this);
        inputDialog.show();
    }

    protected void dismissInputDialog() {
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }
    }

    protected void hideInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.hide();
        }
    }

    protected void unHideInputDialog() {
        if (inputDialog != null) {
            inputDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calling super first keeps the image-pick permission result (code 802) handled by the
        // base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_RECORD_AUDIO_PERMISSION:
                String[] unGrantPermissions = PermissionUtils.
                        handleRequestPermissionsResult(this, permissions, grantResults);
                if (unGrantPermissions == null) {
                    showDialog();
                } else {
                    showPermissionDeniedDialog("请开启 麦克风 和 存储权限，否则无法发送语音。");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputDialog != null) {
            inputDialog.onPause();
        }
        // Audio is paused on every pause, whether or not a dialog exists.
        pauseAudioPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismissInputDialog also nulls the field, so later calls find no dialog.
        dismissInputDialog();
        stopAudioPlay();
    }
}
