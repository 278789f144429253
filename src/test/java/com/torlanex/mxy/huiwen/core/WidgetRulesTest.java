/*
 * Drives real screens through touch events and the main looper to check three shared widgets: a
 * list's load-more footer, the SMS code countdown button and the hold-to-record voice button. Each
 * test first creates data through the same calls the app uses (sign-up, login, publishing asks).
 * It then launches an activity, acts on its views and polls with waitUntil until the asynchronous
 * result shows. The two recording tests share voiceInputOnANewFreeAsk, which leaves a detail
 * screen with its answer dialog in voice mode. In them, press and release bracket one held touch,
 * and recordingInProgress finds the file the recorder opened. One test swaps in the BusyMicrophone
 * shadow so that starting the recorder fails.
 */
package com.torlanex.mxy.huiwen.core;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.FreeAnswer;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.FreeAskDetailResponse;
import com.torlanex.mxy.huiwen.http.response.GetFreeAskListResponse;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.MoreFreeAskActivity;
import com.torlanex.mxy.huiwen.ui.SignUpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Rules of the shared widgets that the jobs rest on, where the screens use them. */
public class WidgetRulesTest extends CoreTest {

    @Test
    public void loadMoreFooterShowsWhileTheNextPageLoads() {
        loginAs(signUp());
        // System.nanoTime makes the marker distinct, so latest(...) below finds this test's asks
        // and not earlier ones with the same text.
        String marker = "Footer rule " + System.nanoTime();
        // Twelve asks fill one 10-row page and put 2 on a second page. The counts below rely on
        // this: 10 rows + footer = 11 at first, and 12 + footer = 13 after page 2.
        for (int i = 0; i < 12; i++) {
            publishFreeAsk(marker + " #" + i);
        }
        // The userId extra comes from the newest of these asks, which carries the publishing
        // user's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreFreeAskActivity.class)
                .putExtra("userId", String.valueOf(latest(marker + " #11").userId));
        MoreFreeAskActivity screen = launch(MoreFreeAskActivity.class, intent);
        final RecyclerView list = screen.findViewById(R.id.rv_list);
        waitUntil("first page", () -> list.getAdapter() != null);
        assertEquals("10 rows and the footer", 11, list.getAdapter().getItemCount());
        // Lets the first page finish before the list is scrolled.
        idleFor(100);

        // A huge offset lands at the bottom however tall the rows are. The drag that follows moves
        // the finger up by 100 pixels from there.
        list.scrollBy(0, 100000);
        drag(list, -100);
        // The release at the end asked for page 2: the footer says "loading" until it arrives.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        // Together with the measure above, this forces a layout pass at the unchanged size, so the
        // footer's new state reaches its view before its visibility is read.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The footer is looked up among the list's children, so it can only be found while the
        // last position is laid out.
        assertEquals(View.VISIBLE, list.findViewById(R.id.widget_tv_load_state).getVisibility());

        waitUntil("second page", () -> list.getAdapter().getItemCount() == 13);
        idleFor(100);
        // Scrolls to the bottom again so the footer is a child once more and can be checked after
        // page 2 arrives.
        list.scrollBy(0, 100000);
        idleFor(100);
        // Once the last page is in, the footer is GONE rather than still showing the loading
        // state.
        assertEquals(View.GONE, list.findViewById(R.id.widget_tv_load_state).getVisibility());
        assertTrue(texts(list, R.id.tv_content).contains(marker + " #0"));
    }

    @Test
    public void smsCodeButtonCountsDownAMinuteThenIsOfferedAgain() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        final TextView button = signUp.findViewById(R.id.tv_cdv);
        // The idle label is kept so the test can check that it returns after the countdown.
        String label = button.getText().toString();
        final String mobile = freshMobile();
        type(signUp, R.id.et_phone_number, mobile);
        click(signUp, R.id.tv_cdv);
        // Two conditions must hold: the server has issued a code for this number, and the label
        // has left its idle text, which marks the start of the countdown.
        waitUntil("code sent", () -> server.smsCode(mobile, 1) != null && !label.equals(button.getText().toString()));
        assertEquals("60秒后重新获取", button.getText().toString());
        // At 58 s the label still ends with the countdown suffix and the button refuses taps, so
        // the countdown lasts at least that long.
        idleFor(58000);
        assertTrue(button.getText().toString().endsWith("秒后重新获取"));
        assertFalse(button.isEnabled() || button.isClickable());
        // Each second is posted from the last, so the host's frames stretch the minute a little.
        idleFor(4000);
        // 58 + 4 = 62 s of idle time covers the 60 s countdown plus the stretch described above,
        // and the idle label is back.
        assertEquals(label, button.getText().toString());
        assertTrue(button.isEnabled() && button.isClickable());
    }

    @Test
    public void heldRecordingIsAnsweredAsAVoiceNamedWithItsSeconds() throws Exception {
        FreeAskDetailActivity detail = voiceInputOnANewFreeAsk("Voice rule " + System.nanoTime());
        long freeAskId = detail.getIntent().getLongExtra("freeAskId", 0);
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.widget_vrv_record);
        // press idles 300 ms after the down event, which gives the button time to begin recording
        // and create the file looked up next.
        long down = press(record);
        // The recorder is a shadow that writes nothing: put in the bytes a microphone would.
        File recording = recordingInProgress();
        // Fixed bytes that must survive the upload unchanged. The last assertion compares them
        // byte for byte with the stored object.
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
        Files.write(recording.toPath(), sound);
        // The 3000 ms hold sets the recorded length: 3 seconds is shown as 0'3'' and added to the
        // voice name as _3.
        idleFor(3000);
        release(record, down);

        final RecyclerView answers = detail.findViewById(R.id.rv_free_ask_answer);
        // Each poll idles 20 ms, so the upload and the refresh of the answer list can run between
        // checks.
        waitUntil("voice answer shown", () -> {
            idleFor(20);
            return texts(answers, R.id.tv_voice_time).contains("0'3''");
        });
        Reply<FreeAskDetailResponse> stored = reply(FreeAskDetailResponse.class);
        DianWenHttpService.getInstance().getFreeAskDetail(freeAskId, stored);
        // The ask is new and only this voice was sent, so the answer at index 0 is the one just
        // recorded.
        FreeAnswer answer = stored.success().getResponseObject().data.answers.get(0);
        // The voice name is also the failure message, so a failed check shows what was stored.
        assertTrue(answer.voice, answer.voice.endsWith("_3"));
        // The object stored under that name in the free-ask bucket must hold exactly the bytes
        // written above.
        assertArrayEquals(sound, server.ossObject(DianWenConstants.BucketName_Freeask, answer.voice));
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void recordingThatTheMicrophoneRefusesSaysSoAndAnswersNothing() {
        FreeAskDetailActivity detail = voiceInputOnANewFreeAsk("Busy microphone " + System.nanoTime());
        long freeAskId = detail.getIntent().getLongExtra("freeAskId", 0);
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.widget_vrv_record);
        // With BusyMicrophone, start throws, and the widget reports the failure with a toast as
        // soon as the button is pressed.
        long down = press(record);
        assertEquals("录音失败", lastToast());
        // The button is still held and released as in a normal recording, to show that the release
        // uploads nothing.
        idleFor(3000);
        release(record, down);
        idleFor(1000);
        Reply<FreeAskDetailResponse> stored = reply(FreeAskDetailResponse.class);
        DianWenHttpService.getInstance().getFreeAskDetail(freeAskId, stored);
        // No answer was stored for the ask.
        assertTrue(stored.success().getResponseObject().data.answers.isEmpty());
    }

    /** A microphone that another app holds: the recorder can't start. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // IllegalStateException is the exception type that MediaRecorder.start uses when it
            // cannot start.
            throw new IllegalStateException("start failed");
        }
    }

    /** Signs up, asks a free question, then as another new user opens its answer input in voice mode. */
    private FreeAskDetailActivity voiceInputOnANewFreeAsk(String asked) {
        // The first new user asks the question.
        loginAs(signUp());
        publishFreeAsk(asked);
        long freeAskId = Long.parseLong(latest(asked).freeAskId);
        // A second new user then opens the ask, so the detail screen is seen by someone other than
        // the asker.
        loginAs(signUp());
        // From here on, Robolectric reports the recording and storage permissions as granted to
        // the app.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeAskDetailActivity.class)
                .putExtra("freeAskId", freeAskId);
        FreeAskDetailActivity detail = launch(FreeAskDetailActivity.class, intent);
        // The answer button being shown marks the detail as loaded.
        waitUntil("detail", () -> detail.findViewById(R.id.tv_answer).isShown());
        click(detail, R.id.tv_answer);
        // The mode toggle in the answer dialog switches it to voice input. Callers find the record
        // button in this same latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_tv_mode).performClick();
        return detail;
    }

    /** A finger on the middle of the record button, held a moment; returns the time it went down. */
    private static long press(View record) {
        long down = SystemClock.uptimeMillis();
        // The coordinates are the button's centre in its own space, because the event goes
        // straight to the button and not through a parent.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                record.getWidth() / 2f, record.getHeight() / 2f, 0));
        idleFor(300);
        return down;
    }

    /**
     * The up event keeps the press's down time, so the two events form one gesture. Its event time
     * is now, after any idling the caller did.
     */
    private static void release(View record, long down) {
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                record.getWidth() / 2f, record.getHeight() / 2f, 0));
    }

    /** The file being recorded: named voice_<time> until the seconds are added on release. */
    private static File recordingInProgress() {
        // Picks the most recently modified file whose name is voice_ followed by digits. Because
        // of >=, a later file in listing order wins a tie.
        File newest = null;
        for (File f : DianWenConstants.VOICE_DIR.listFiles()) {
            // The pattern rejects names that already carry a seconds suffix, such as a finished
            // voice_<time>_3, so only the recording in progress matches.
            if (f.getName().matches("voice_\\d+") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
        }
        assertNotNull("no recording started", newest);
        return newest;
    }

    /**
     * Fetches the latest free-ask list and returns the first item whose content equals the text
     * exactly. The test fails if no item matches.
     */
    private static FreeAskItem latest(String content) {
        Reply<GetFreeAskListResponse> latest = reply(GetFreeAskListResponse.class);
        DianWenHttpService.getInstance().getFreeAskLatest(latest);
        for (FreeAskItem item : latest.success().getResponseObject().data) {
            if (content.equals(item.content)) return item;
        }
        throw new AssertionError("not in the latest list: " + content);
    }

    /** A finger moved by dy and held still before it lifts, so the list does not fling. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger reaches the target 20 ms after going down, stays there until 1000 ms and
        // lifts at 2000 ms. The long still stretch leaves the release velocity near zero.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Reads only the children now attached to the list, so rows scrolled out of view are missing.
     * Children without the given view are skipped.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
