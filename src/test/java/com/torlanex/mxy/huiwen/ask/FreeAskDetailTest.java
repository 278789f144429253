/*
 * Tests answering a free ask on FreeAskDetailActivity. An ask is submitted through the network
 * layer, found first in the Question tab's list and opened, and answers are published from
 * InputDialog as text, a voice recording or an image. recordVoice presses the record button with
 * raw touch events and overwrites the recording file the app created. The second test covers blank
 * text, a fourth image, an image deleted before upload, an empty recording and the asker answering
 * their own ask, and each case leaves the input open.
 */
package com.torlanex.mxy.huiwen.ask;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.widgets.InputDialog;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A free ask's detail, answered with text, voice or images. */
public class FreeAskDetailTest extends AskTestCase {

    /** Opens the ask from the Question tab's latest list, where a fresh ask comes first. */
    static FreeAskDetailActivity openDetail(final String asked) {
        HomeActivity home = launchHome();
        final RecyclerView free = questionTab(home).findViewById(R.id.rv_free_question_list);
        // The list may still be loading or may show older asks, so the wait repeats until row 0's
        // content equals this run's unique text.
        waitUntil("ask listed", () -> free.getAdapter() != null && asked.equals(rowTexts(free, R.id.tv_content).get(0)));
        // The row has to be laid out before it can be tapped, which rowView asserts.
        rowView(free, 0, R.id.ll_content_container).performClick();
        final FreeAskDetailActivity detail = next(home, FreeAskDetailActivity.class);
        waitUntil("detail", () -> asked.equals(askContent(detail)));
        return detail;
    }

    static InputDialog openInput(FreeAskDetailActivity detail) {
        // Camera, storage and audio permissions are granted before the dialog opens, since voice
        // and image answers use them.
        grantAll();
        click(detail, R.id.tv_answer);
        // The answer button must leave an InputDialog as the latest dialog; the cast fails
        // otherwise.
        InputDialog dialog = (InputDialog) latestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Types and publishes; gives the loading view the screen shows meanwhile. */
    static Dialog publish(InputDialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.widget_et_content)).setText(text);
        dialog.findViewById(R.id.widget_tv_publish).performClick();
        // Whatever dialog is latest after the click is returned, and the tests treat it as the
        // loading view and wait for it to hide.
        return latestDialog();
    }

    static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and the touch lands at (5, 5) inside the view
        // with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    /**
     * Holds the record button 2 s past the 300 ms before recording starts, then releases it.
     * Robolectric's MediaRecorder records nothing, so `sound` stands in for the microphone.
     */
    static void recordVoice(InputDialog dialog, String sound) throws Exception {
        // Switching the dialog to voice mode first makes the record button the target of the
        // touches.
        dialog.findViewById(R.id.widget_tv_mode).performClick();
        View record = dialog.findViewById(R.id.widget_vrv_record);
        press(record, MotionEvent.ACTION_DOWN);
        // After 300 ms exactly one file named voice_ plus digits must exist in VOICE_DIR, and its
        // bytes are then replaced with sound.
        idleFor(300);
        File[] recordings = DianWenConstants.VOICE_DIR.listFiles((dir, name) -> name.matches("voice_\\d+"));
        assertEquals(1, recordings.length);
        Files.write(recordings[0].toPath(), sound.getBytes(StandardCharsets.UTF_8));
        // Another 2000 ms passes before release, so the recording has a duration.
        idleFor(2000);
        press(record, MotionEvent.ACTION_UP);
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void answersByTextVoiceAndImagesShow() throws Exception {
        loginAs(XIAOMING);
        String asked = fresh("差旅费需要发票吗？");
        submitFreeAsk(asked, "1002001");
        // The asker's session is cleared before the expert logs in, because the asker may not
        // answer.
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        loginAs(EXPERT);
        FreeAskDetailActivity detail = openDetail(asked);
        final RecyclerView answers = detail.findViewById(R.id.rv_free_ask_answer);
        assertEquals(0, count(answers));

        final InputDialog text = openInput(detail);
        final Dialog loading = publish(text, "保留好审批单。");
        // A text answer is complete once the list has one row and both the loading view and the
        // input dialog have closed.
        waitUntil("text answer", () -> count(answers) == 1 && !loading.isShowing() && !text.isShowing());
        assertEquals("保留好审批单。", rowTexts(answers, R.id.tv_content).get(0));

        recordVoice(openInput(detail), "sound");
        waitUntil("voice answer", () -> count(answers) == 2);
        // The voice row carries its uploaded object key as its view tag. The key must be found in
        // the dwsoft-freeask bucket.
        String key = (String) rowView(answers, 1, R.id.vpav_voice).getTag();
        assertTrue(key, key.endsWith("_2"));
        assertNotNull(server.ossObject("dwsoft-freeask", key));
        // rowTexts skips rows lacking the view, so index 0 is the voice row's duration although
        // that row sits at position 1; it must equal formatTime of the key.
        assertEquals(DianWenConstants.formatTime(key), rowTexts(answers, R.id.tv_voice_time).get(0));

        InputDialog withImage = openInput(detail);
        File image = imageFile("answer");
        pickImage(detail, withImage.findViewById(R.id.widget_tv_add_image), image);
        publish(withImage, "请看扫描件。");
        waitUntil("image answer", () -> count(answers) == 3);
        // The image row keeps its URLs under glide_image_tag. assertStored takes the part after
        // the last slash as the object key and compares its bytes with the picked file.
        String[] urls = (String[]) rowView(answers, 2, R.id.iv_answer_image_0).getTag(R.id.glide_image_tag);
        assertStored("dwsoft-freeask", urls[0], image);
    }

    @Test
    public void refusedOrFailedAnswersBringTheInputBack() throws Exception {
        loginAs(XIAOMING);
        String asked = fresh("谁能回答我自己的问题？");
        submitFreeAsk(asked, "1002002");
        FreeAskDetailActivity detail = openDetail(asked);
        final InputDialog dialog = openInput(detail);
        // Text of only spaces counts as empty and is refused with a toast.
        publish(dialog, "  ");
        assertEquals("请输入内容", lastToast());

        // three images at most; one gone before its upload fails the answer
        File gone = imageFile("gone");
        View add = dialog.findViewById(R.id.widget_tv_add_image);
        pickImage(detail, add, gone);
        pickImage(detail, add, imageFile("b"));
        pickImage(detail, add, imageFile("c"));
        // A fourth tap on add after three images is refused with a toast.
        add.performClick();
        assertEquals("最多添加3张图片", lastToast());
        // The first picked file is deleted after picking, so its upload fails on publish.
        assertTrue(gone.delete());
        final Dialog loading = publish(dialog, "图片丢了");
        waitUntil("upload failed", () -> "图片上传失败，请重试".equals(lastToast()) && dialog.isShowing() && !loading.isShowing());

        // a recording left empty fails its upload the same way
        dialog.dismiss();
        final InputDialog silent = openInput(detail);
        // Writing no bytes into the recording makes its upload fail.
        recordVoice(silent, "");
        waitUntil("voice upload failed", () -> "音频上传失败,请重试".equals(lastToast()) && silent.isShowing() && !loading.isShowing());

        // the asker may not answer: the server's refusal shows and the input comes back
        silent.dismiss();
        final InputDialog again = openInput(detail);
        publish(again, "我自己的回答");
        // Only the server refuses this answer, so the test waits for the round trip.
        waitUntil("refused", () -> "不能回答自己的问题".equals(lastToast()) && again.isShowing() && !loading.isShowing());
        // No answer of any kind was added: the list is empty and no voice view exists on the
        // screen.
        assertEquals(0, count((RecyclerView) detail.findViewById(R.id.rv_free_ask_answer)));
        assertNull(detail.findViewById(R.id.vpav_voice));
        assertFalse(detail.isFinishing());
    }
}
