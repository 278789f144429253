/*
 * Plays and records audio through one shared instance that is created lazily and holds at most one
 * MediaPlayer and one MediaRecorder. For a file path, prepareMediaPlayer creates or resets the
 * player and prepares it synchronously, then startPlayAudio attaches the completion listener and
 * starts it. The Uri overload prepares asynchronously instead and starts in onPrepared.
 * recordAudio always stops the previous recorder before building a new one. stopRecord and
 * releaseMediaPlayer free the native resources and null the fields, so any later call starts from
 * a fresh object.
 */
package com.torlanex.mxy.huiwen.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Description: 封装了播放音频、录制音频功能
 */

public class MediaUtils {

    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMediaPlayer;

    private MediaUtils() {
    }

    private static MediaUtils sInstance;

    public static MediaUtils getsInstance() {

        if (sInstance == null) {
            synchronized (MediaUtils.class) {
                if (sInstance == null) {
                    sInstance = new MediaUtils();
                }
            }
        }
        return sInstance;
    }

    // 停止播放音频
    public void stopPlay() {
        // Stopping releases the player entirely, so pausePlay and resumePlay do nothing until
        // another prepare.
        releaseMediaPlayer();
    }

    // 暂停播放音频
    public void pausePlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    // 恢复播放音频
    public void resumePlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * 设置播放器播放完成监听，并播放音频
     */
    public void startPlayAudio(MediaPlayer.OnCompletionListener onCompletionListener) {
        // This does nothing unless a player has been prepared, and the listener replaces any set
        // earlier.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.start();
        }
    }

    /**
     * 准备进行播放的音频
     *
     * @return 文件不存在时返回null
     */
    public MediaPlayer prepareMediaPlayer(String path) {

        MediaPlayer mediaPlayer = null;

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                // reset returns a reused player to its idle state, so setDataSource can be called
                // on it again.
                mMediaPlayer.reset();
            }

            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                // A failed setDataSource or prepare is printed, and the shared player is released
                // so that null is returned.
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // This is the shared field itself. The method returns null when path is not an
            // existing regular file or cannot be prepared.
            mediaPlayer = mMediaPlayer;
        }

        return mediaPlayer;
    }

    /**
     * 播放音频
     */
    public void playAudio(String playUrl, MediaPlayer.OnCompletionListener onCompletionListener) {
        // When the file is missing or cannot be prepared, the listener is called at once with a
        // null player, so the completion handler must accept null.
        if (prepareMediaPlayer(playUrl) != null) {
            startPlayAudio(onCompletionListener);
        } else if (onCompletionListener != null) {
            onCompletionListener.onCompletion(null);
        }
    }

    /**
     * 播放音频，使用的是uri
     */
    public void playAudio(Context context, Uri uri, MediaPlayer.OnCompletionListener onCompletionListener) {
        LogUtils.e("uri: " + uri.toString());
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Playback starts only when the asynchronous preparation started above completes.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
            }
        });

        mMediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    /**
     * 使用完毕后释放MediaPlayer相关的资源
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();  //先调用stop
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 录制音频。将音频文件保存到指定目录下，限制音频的长度，单位秒
     *
     * @return false when the file can't be made or the recorder fails to prepare or start
     */
    public boolean recordAudio(String parentDirectory, String fileName, int seconds) {
        File file = null;
        try {
            file = FileUtils.creteFile(parentDirectory, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return recordAudio(file, seconds);
    }

    public boolean recordAudio(File file, int seconds) {
        // Releasing any earlier recorder first keeps at most one recorder open.
        stopRecord();
        // MediaRecorder needs this order: first the source, then the output format, and only then
        // the encoder and the output file.
        mMediaRecorder = new MediaRecorder();
        // 设置音频录制的声音来源
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置录制的音频输出格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 设置音频的编码格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 设置音频输出文件
        mMediaRecorder.setOutputFile(file.getAbsolutePath());

        // Seconds become milliseconds, so 60 gives 60000. Values above 2147483 overflow int.
        mMediaRecorder.setMaxDuration(seconds * 1000);

        // 准备录制
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("MediaRecorder.prepare failed!");
            // The recorder is prepared but not started, so stop() inside stopRecord throws. That
            // exception is caught there, and release still runs.
            stopRecord();
            return false;
        }

        try {
            //  开始录制
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopRecord();
            return false;
        }
        return true;
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        if (mMediaRecorder != null) {
            try {
                // stop() throws if recording never started or was stopped right after its start.
                // The finally block still releases the recorder and clears the field, so a second
                // call does nothing.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

        }
    }

    /**
     * 获取录音的最大振幅
     *
     * @return 未在录制时返回-1
     */
    public int getMaxAmplitude() {
        if (mMediaRecorder != null) {
            return mMediaRecorder.getMaxAmplitude();
        }

        // Each real reading is the peak amplitude since the previous call, so -1 is kept apart
        // from those values to mean that no recorder exists.
        return -1;
    }
}
