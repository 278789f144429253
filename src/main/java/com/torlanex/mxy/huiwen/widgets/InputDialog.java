package com.torlanex.mxy.huiwen.widgets;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.adapter.ImageSmallAdapter;
import com.torlanex.mxy.huiwen.util.MediaUtils;
import com.torlanex.mxy.huiwen.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer input at the bottom of the screen: typed text or a voice recording, plus up to
 * DianWenConstants.Allow_Submit_Image_Number images. The images are the caller's list: it picks
 * them (onAddImageBtClick), passes the list back through refreshRvImageList, and empties it in
 * onInputDialogDismiss.
 *
 * Text is published as onPublish(text, TYPE_TEXT). A voice answer is recorded while the record
 * button is held (dragging above it and releasing cancels) and published on release as
 * onPublish(path, TYPE_VOICE); the file lies in DianWenConstants.VOICE_DIR and its name ends in
 * "_seconds", which DianWenConstants.formatTime reads. Recording stops by itself after
 * DianWenConstants.DEFAULT_RECORD_TIEM seconds and is published then.
 */
public class InputDialog extends AppCompatDialog implements View.OnClickListener,
        VoiceRecordingView.VoiceRecordingListener, ImageSmallAdapter.OnSmallImageDataChangedListener {
    /**
     * The content is the typed text.
     */
    public static final int TYPE_TEXT = 320;
    /**
     * The content is the path of the recording.
     */
    public static final int TYPE_VOICE = 321;

    private Activity activity;
    private InputViewListener inputViewListener;
    private List<String> imagesPath = new ArrayList<>();
    private Handler handler = new Handler();

    private EditText et_content;
    private TextView tv_mode;
    private TextView tv_publish;
    private View ll_voice_container;
    private TextView tv_voice_hint;
    private RecyclerView rv_image;

    private boolean isVoiceMode = false;
    private boolean isRecording = false;
    private boolean isWillCancel = false;
    private File recordingFile;
    private long recordStartTime;

    public InputDialog(Activity activity, InputViewListener inputViewListener) {
        super(activity, R.style.widget_dialog);
        this.activity = activity;
        this.inputViewListener = inputViewListener;
        // Built here rather than in onCreate, so refreshRvImageList works at any time.
        setContentView(R.layout.widget_input_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initView();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelRecording();
                InputDialog.this.inputViewListener.onInputDialogDismiss();
            }
        });
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.widget_et_content);
        tv_mode = (TextView) findViewById(R.id.widget_tv_mode);
        tv_mode.setOnClickListener(this);
        tv_publish = (TextView) findViewById(R.id.widget_tv_publish);
        tv_publish.setOnClickListener(this);
        findViewById(R.id.widget_tv_add_image).setOnClickListener(this);
        ll_voice_container = findViewById(R.id.widget_ll_voice_container);
        tv_voice_hint = (TextView) findViewById(R.id.widget_tv_voice_hint);
        VoiceRecordingView vrv_record = (VoiceRecordingView) findViewById(R.id.widget_vrv_record);
        vrv_record.setVoiceRecordingListener(this);
        rv_image = (RecyclerView) findViewById(R.id.widget_rv_image);
        rv_image.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_image.addItemDecoration(new LinearLayoutDivider(0, 0, Utils.dp2px(activity, 8), 0));
        refreshRvImageList(imagesPath);
    }

    /**
     * Shows these images. The list itself is kept, so clearing an image removes it from the
     * caller's list.
     */
    public void refreshRvImageList(List<String> imagesPath) {
        this.imagesPath = imagesPath;
        rv_image.setAdapter(new ImageSmallAdapter(activity, imagesPath, this));
    }

    @Override
    public void OnDelete(List<String> imagePaths) {
        // The adapter has already removed the image from the shared list and redrawn itself.
    }

    /**
     * Called when the activity pauses: a recording in progress is thrown away.
     */
    public void onPause() {
        cancelRecording();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.widget_tv_mode) {
            setVoiceMode(!isVoiceMode);
        } else if (id == R.id.widget_tv_publish) {
            String content = et_content.getText().toString().trim();
            if (content.length() == 0) {
                Toast.makeText(activity, R.string.widget_input_empty, Toast.LENGTH_SHORT).show();
            } else {
                inputViewListener.onPublish(content, TYPE_TEXT);
            }
        } else if (id == R.id.widget_tv_add_image) {
            if (imagesPath.size() >= DianWenConstants.Allow_Submit_Image_Number) {
                Toast.makeText(activity, activity.getString(R.string.widget_input_image_limit,
                        DianWenConstants.Allow_Submit_Image_Number), Toast.LENGTH_SHORT).show();
            } else {
                inputViewListener.onAddImageBtClick();
            }
        }
    }

    private void setVoiceMode(boolean voiceMode) {
        isVoiceMode = voiceMode;
        et_content.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        tv_publish.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        ll_voice_container.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
        tv_mode.setText(voiceMode ? R.string.widget_input_mode_text : R.string.widget_input_mode_voice);
        if (voiceMode) {
            Utils.closeKeyboard(activity, et_content);
        }
    }

    @Override
    public void onStartRecording() {
        DianWenConstants.VOICE_DIR.mkdirs();
        recordingFile = new File(DianWenConstants.VOICE_DIR, "voice_" + System.currentTimeMillis());
        try {
            recordingFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!MediaUtils.getsInstance().recordAudio(recordingFile, DianWenConstants.DEFAULT_RECORD_TIEM)) {
            recordingFile.delete();
            Toast.makeText(activity, R.string.widget_input_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        isRecording = true;
        isWillCancel = false;
        recordStartTime = SystemClock.uptimeMillis();
        showRecordingTime();
        handler.postDelayed(tickRunnable, 1000);
    }

    @Override
    public void showRecordingView() {
        isWillCancel = false;
        showRecordingTime();
    }

    @Override
    public void showLoosenWillCancelRecord() {
        isWillCancel = true;
        tv_voice_hint.setText(R.string.widget_input_loosen_cancel);
    }

    @Override
    public void onCancelRecording() {
        cancelRecording();
    }

    @Override
    public void onStopRecording() {
        if (!isRecording) {
            // Already stopped at the time limit, or cancelled by onPause.
            return;
        }
        int seconds = stopRecording();
        if (seconds < 1) {
            recordingFile.delete();
            Toast.makeText(activity, R.string.widget_input_record_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        File voiceFile = new File(recordingFile.getParentFile(), recordingFile.getName() + "_" + seconds);
        String path = recordingFile.renameTo(voiceFile) ? voiceFile.getAbsolutePath() : recordingFile.getAbsolutePath();
        inputViewListener.onPublish(path, TYPE_VOICE);
    }

    /**
     * Stops the recorder and the time display.
     *
     * @return the recording's length in whole seconds, rounded, at most DEFAULT_RECORD_TIEM
     */
    private int stopRecording() {
        isRecording = false;
        handler.removeCallbacks(tickRunnable);
        MediaUtils.getsInstance().stopRecord();
        tv_voice_hint.setText(R.string.widget_input_record_hint);
        int seconds = (int) ((SystemClock.uptimeMillis() - recordStartTime + 500) / 1000);
        return Math.min(seconds, DianWenConstants.DEFAULT_RECORD_TIEM);
    }

    private void cancelRecording() {
        if (isRecording) {
            stopRecording();
            recordingFile.delete();
        }
    }

    private int elapsedSeconds() {
        return (int) ((SystemClock.uptimeMillis() - recordStartTime) / 1000);
    }

    private void showRecordingTime() {
        tv_voice_hint.setText(activity.getString(R.string.widget_input_recording, elapsedSeconds()));
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (elapsedSeconds() >= DianWenConstants.DEFAULT_RECORD_TIEM) {
                onStopRecording();
                return;
            }
            if (!isWillCancel) {
                showRecordingTime();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public interface InputViewListener {
        void onAddImageBtClick();

        /**
         * @param content the text for TYPE_TEXT, the recording's path for TYPE_VOICE
         * @param type    TYPE_TEXT or TYPE_VOICE
         */
        void onPublish(String content, int type);

        /**
         * The dialog was dismissed (not just hidden): the caller drops its picked images.
         */
        void onInputDialogDismiss();
    }
}
