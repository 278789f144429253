/*
 * Turns a press-and-hold gesture on an image view into voice recording callbacks. A press
 * schedules a delayed start, and recording begins only if the finger is still down when it runs.
 * While recording, moving above or below the view's top edge switches the listener between a
 * cancel hint and the recording view. Releasing above the edge cancels and releasing below it
 * stops, while a system cancel always aborts. With no listener set, touches only reach the
 * superclass.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VoiceRecordingView extends AppCompatImageView {
    
    public VoiceRecordingView(Context context) {
        super(context);
    }
    
    public VoiceRecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public VoiceRecordingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    private VoiceRecordingListener voiceRecordingListener;
    /**
     * True from the press until release, cancel or the delayed start runs; the start runnable
     * checks it before beginning.
     */
    private boolean isStartRecord = false;
    private boolean isRecording = false;
    /**
     * These two flags flip opposite each other, so repeated moves on one side of the edge do not
     * repeat the same prompt callback.
     */
    private boolean isCanShowLoosenWillCancel = true;
    private boolean isCanShowRecordingView = true;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (voiceRecordingListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording only starts once the press has been held for a short moment
                    isStartRecord = true;
                    // Example: a release after 200 ms removes this runnable, so the listener gets
                    // no callbacks at all.
                    postDelayed(startRunnable, 300);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isRecording) {
                        float y = event.getY();
                        // Dragging above the view's top means releasing will cancel. getY() is
                        // relative to this view, so its top edge is 0.
                        if (y < 0) {
                            if (isCanShowLoosenWillCancel) {
                                isCanShowLoosenWillCancel = false;
                                isCanShowRecordingView = true;
                                voiceRecordingListener.showLoosenWillCancelRecord();
                            }
                        } else {
                            if (isCanShowRecordingView) {
                                isCanShowRecordingView = false;
                                isCanShowLoosenWillCancel = true;
                                voiceRecordingListener.showRecordingView();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Removing the pending start here stops recording from beginning after the
                    // finger is already up.
                    if (isStartRecord) {
                        isStartRecord = false;
                        removeCallbacks(startRunnable);
                    }
                    if (isRecording) {
                        isRecording = false;
                        // Uses the same y < 0 test as moves, so a release at y = -15 cancels and
                        // one at y = 10 stops.
                        if (event.getY() < 0) {
                            voiceRecordingListener.onCancelRecording();
                        } else {
                            voiceRecordingListener.onStopRecording();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isStartRecord = false;
                    removeCallbacks(startRunnable);
                    if (isRecording) {
                        isRecording = false;
                        voiceRecordingListener.onCancelRecording();
                    }
                    break;
            }
        }
        super.onTouchEvent(event);
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }
    
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStartRecord) {
                isRecording = true;
                voiceRecordingListener.onStartRecording();
            }
        }
    };
    
    /**
     * Called as start, then any prompt switches, then cancel or stop when the gesture ends.
     */
    public interface VoiceRecordingListener {
        void onStartRecording();
        
        void showRecordingView();
        
        void showLoosenWillCancelRecord();
        
        void onCancelRecording();
        
        void onStopRecording();
    }
    
    public void setVoiceRecordingListener(VoiceRecordingListener voiceRecordingListener) {
        this.voiceRecordingListener = voiceRecordingListener;
    }
}
