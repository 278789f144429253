/*
 * A TextView that plays a voice clip and runs its background frame animation while the clip plays.
 * A clip named by objectKey plays straight from the cache under VOICE_DIR if that file exists.
 * Otherwise it is downloaded through OssUtils into a "loading"-prefixed file, renamed into the
 * cache and then played. Playback itself goes through MediaUtils, with this view passed as the
 * completion listener, and completion resets the animation and the label.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.FileUtils;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.MediaUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;

import java.io.File;
import java.io.IOException;

/**
 * 播放音频的虚拟按钮
 */
public class VoicePlayAnimView extends AppCompatTextView implements MediaPlayer.OnCompletionListener {
    private AnimationDrawable animationDrawable;
    private Context context;

    public VoicePlayAnimView(Context context) {
        super(context);
        init(context);
    }

    public VoicePlayAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoicePlayAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This holds the objectKey being downloaded, or null when idle. While it is set, requests for
     * other missing files are dropped, not queued.
     */
    private String isLoadingFile = null;
    private void init(Context context){
        this.context = context;
        setText(R.string.click_to_play_string);
    }

    /**
     * 开始播放此音频文件,先去本地查找是否存在保存的该音频，没有的话就去阿里云下载然后播放
     *
     * @param objectKey 音频在云端的保存路径以及它的本地存储路径
     * @param bucketName 云端空间名
     */
    public void startPlayVoice(final String objectKey, final String bucketName){
        if(objectKey == null)
            return;
        // The cache path is VOICE_DIR plus objectKey, the same path that a successful download is
        // renamed to.
        final File file = new File(DianWenConstants.VOICE_DIR, objectKey);
        if(file.exists()){
            startPlayVoice(file.getAbsolutePath());
        }else{
            // Only one download runs per view at a time. The flag is cleared on success, on
            // failure and when creating the temp file fails.
            if(TextUtils.isEmpty(isLoadingFile)) {
                isLoadingFile = objectKey;
                File downFile;
                try {
                    // The "loading" prefix keeps a partial download from being taken as a cached
                    // file by the exists() check above.
                    downFile = FileUtils.creteFile(DianWenConstants.VOICE_DIR, "loading" + objectKey);
                } catch (IOException e) {
                    e.printStackTrace();
                    isLoadingFile = null;
                    return;
                }

                final File downFileF = downFile;
                OssUtils.getInstanc().asyncDownLoadFile(bucketName, objectKey, downFileF, new OssUtils.DownLoadFileCallback() {
                    @Override
                    public void onSuccess(String objectName, File downLoadFile) {
                        LogUtils.e("VoicePlayAnimView", "load voice file success! --> " + objectName);
                        isLoadingFile = null;
                        final File voiceAbsoluteFile = new File(DianWenConstants.VOICE_DIR, objectName);
                        // If the rename fails, the downloaded file stays under its loading name,
                        // and nothing plays until a later call downloads it again.
                        boolean b = downLoadFile.renameTo(voiceAbsoluteFile);
                        if(b){
                            LogUtils.e("VoicePlayAnimView", "rename success!");
                            // post runs the playback on the view's UI thread, whatever thread
                            // delivered the callback.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    startPlayVoice(voiceAbsoluteFile.getAbsolutePath());
                                }
                            });
                        }else{
                            LogUtils.e("VoicePlayAnimView", "rename false!");
                        }
                    }

                    @Override
                    public void onFailure(String storeName, String error) {
                        isLoadingFile = null;
                        // The partial temp file is deleted, so a retry creates a fresh one.
                        FileUtils.deleteFile(downFileF);
                        LogUtils.e(error);
                    }
                });
            }
        }
    }

    /**
     * 开始播放音频文件
     * @param uri
     */
    public void startPlayVoice(Uri uri){
        if(animationDrawable == null) {
            // The background must be an AnimationDrawable. It is fetched again after every stop
            // because stopAnimPlay sets the field to null.
            animationDrawable = (AnimationDrawable) getBackground();
        }
        setText("正在播放");
        animationDrawable.start();
        MediaUtils.getsInstance().playAudio(context, uri, this);
    }

    public void startPlayVoice(String voicePath){
        if(animationDrawable == null) {
            animationDrawable = (AnimationDrawable) getBackground();
        }
        setText("正在播放");
        animationDrawable.start();
        // Passing this view as the listener makes onCompletion reset the view when the clip ends.
        MediaUtils.getsInstance().playAudio(voicePath, this);
    }

    /**
     * 停止播放音频文件
     */
    public void stopPlayVoice(){
        stopAnimPlay();
        setText(R.string.click_to_play_string);
        MediaUtils.getsInstance().stopPlay();
    }

    /**
     * 暂停播放音乐
     */
    public void pausePlay(){
        stopAnimPlay();
        MediaUtils.getsInstance().pausePlay();
    }

    /**
     * 判断动画是否还activite
     * @return
     */
    public boolean isAnimRunning(){
        return animationDrawable != null && animationDrawable.isRunning();
    }

    private void stopAnimPlay(){
        if(animationDrawable != null) {
            // Selecting frame 0 before stop leaves the view on its first frame, not on whichever
            // frame was showing.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            // Clearing the field makes isAnimRunning return false and forces the next play to
            // fetch the background again.
            animationDrawable = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // stopPlayVoice stops the animation, restores the play label and tells MediaUtils to stop.
        stopPlayVoice();
        LogUtils.e("录音播放完成");
    }
}
