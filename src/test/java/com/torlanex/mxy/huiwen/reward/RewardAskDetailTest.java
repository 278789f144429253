/*
 * Drives the reward-ask detail screen as asker, expert, stranger and visitor, opening it each time
 * the way the app does, with data made through the network layer. The tests cover who sees the
 * answer area, answering through the input dialog, choosing the best answer, and paying to uncover
 * an answer and then praising it. They also cover refusals when the state changed on the server
 * behind an open screen. Checks of server state open a new detail screen rather than trusting the
 * one already shown.
 */
package com.torlanex.mxy.huiwen.reward;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A reward ask's detail screen. */
public class RewardAskDetailTest extends AbstractAskTest {

    @Test
    public void expertAnswersAndAskerPicksTheBestAnswer() {
        String asker = freshUser();
        long id = newRewardAsk("详情页的悬赏问题 " + System.nanoTime());
        switchTo(EXPERT);
        // As the expert, who has not answered yet, the answer area shows.
        RewardAskDetailActivity detail = openDetail(id);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_answer_container).getVisibility());

        String answer = "专家的回答 " + System.nanoTime();
        Dialog input = openInput(detail);
        ((EditText) input.findViewById(R.id.widget_et_content)).setText(answer);
        input.findViewById(R.id.widget_tv_publish).performClick();
        waitUntil("the new answer", () -> row(answers(detail), answer) != null);
        assertFalse(input.isShowing());
        // Answered once: no second answer.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_answer_container).getVisibility());

        switchTo(asker);
        RewardAskDetailActivity mine = openDetail(id);
        // The asker sees the answer uncovered without paying.
        View row = row(answers(mine), answer);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_content_container).getVisibility());
        row.findViewById(R.id.tv_set_best).performClick();
        confirm();
        // The row is fetched anew on each poll rather than reused, so a view the list has replaced
        // is not the one checked.
        waitUntil("best answer marked", () -> row(answers(mine), answer).findViewById(R.id.iv_best_answer).isShown());
        assertEquals(View.GONE, row(answers(mine), answer).findViewById(R.id.tv_set_best).getVisibility());
        // The server keeps it: a fresh screen shows it best, with no choice left.
        View again = row(answers(openDetail(id)), answer);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_best_answer).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_set_best).getVisibility());
    }

    @Test
    public void aStrangerLearnsACoveredAnswerByPayingThenPraisesIt() {
        freshUser();
        String text = "Learn ask " + System.nanoTime();
        long id = newRewardAsk(text);
        String answer = "Covered answer " + System.nanoTime();
        answerAs(EXPERT, id, answer);

        // A logged-in account that is neither the asker nor the answering expert.
        switchTo("13900000001");
        RewardAskDetailActivity detail = openDetail(id);
        // Found by the expert's shown name, since the answer text itself is covered.
        View row = row(answers(detail), "张会计");
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_cover_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_content_container).getVisibility());
        // Praise is refused while the answer is covered, and nothing reaches the server.
        RadioButton zan = row.findViewById(R.id.rb_zan);
        zan.performClick();
        // Half a second idle lets any reply arrive; the row is then fetched again, so the check
        // reads what the list now shows.
        idleFor(500);
        assertFalse(((RadioButton) row(answers(detail), "张会计").findViewById(R.id.rb_zan)).isChecked());

        row.findViewById(R.id.tv_learn_once).performClick();
        // waitForNext rather than next, because the payment screen may start only after a reply.
        OrderPaymentActivity pay = waitForNext(detail, OrderPaymentActivity.class);
        click(pay, R.id.tv_wallet_balance_pay);
        waitUntil("wallet payment", pay::isFinishing);
        // The payment result reaches the detail screen only through returnResult; after that, the
        // row is found by its answer text, which is now uncovered.
        returnResult(detail, pay);

        View learned = row(answers(detail), answer);
        assertNotNull("the answer shows once learned", learned);
        assertEquals(View.VISIBLE, learned.findViewById(R.id.ll_content_container).getVisibility());
        assertEquals(View.GONE, learned.findViewById(R.id.ll_cover_container).getVisibility());

        learned.findViewById(R.id.rb_zan).performClick();
        // The praise count is the button's own text, which is 1 after this single praise.
        waitUntil("praise counted", () -> "1".equals(((RadioButton) row(answers(detail), answer)
                .findViewById(R.id.rb_zan)).getText().toString()));
        // Learned and praised on the server too.
        View fresh = row(answers(openDetail(id)), answer);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.ll_content_container).getVisibility());
        assertTrue(((RadioButton) fresh.findViewById(R.id.rb_zan)).isChecked());
        // One learner, this account's own paid learn.
        assertEquals("1人已学习", ((TextView) fresh.findViewById(R.id.tv_learn_number)).getText().toString());
    }

    @Test
    public void onlyCertifiedExpertsWhoAreNotTheAskerAndHaveNotAnsweredMayAnswer() {
        String asker = freshUser();
        long id = newRewardAsk("Who answers " + System.nanoTime());
        // The asker comes first: there is no answer area on the asker's own ask.
        assertEquals(View.GONE, answerArea(id));
        answerAs(EXPERT, id, "First answer");
        assertEquals(View.GONE, answerArea(id));
        switchTo(EXPERT2);
        // EXPERT2 has not answered, so the area shows.
        assertEquals(View.VISIBLE, answerArea(id));
        switchTo("13900000002");
        assertEquals(View.GONE, answerArea(id));
        switchTo("13700000001");   // application still under review
        assertEquals(View.GONE, answerArea(id));
        // Once a best answer is chosen the ask is closed to further answers.
        switchTo(asker);
        RewardAskDetailActivity mine = openDetail(id);
        row(answers(mine), "First answer").findViewById(R.id.tv_set_best).performClick();
        confirm();
        waitUntil("best chosen", () -> row(answers(mine), "First answer").findViewById(R.id.iv_best_answer).isShown());
        switchTo(EXPERT2);
        // answerArea opens a new screen, so this reads the state after the best answer was set.
        assertEquals(View.GONE, answerArea(id));
    }

    @Test
    public void aSecondBestAnswerIsRefusedAndTheRowStaysUnmarked() {
        String asker = freshUser();
        long id = newRewardAsk("Two answers " + System.nanoTime());
        answerAs(EXPERT, id, "Answer one");
        answerAs(EXPERT2, id, "Answer two");
        switchTo(asker);
        RewardAskDetailActivity detail = openDetail(id);
        // This screen and the one opened next stay open together; this one keeps showing both
        // set-best buttons after the other has chosen.
        View one = row(answers(detail), "Answer one");
        assertEquals(View.VISIBLE, one.findViewById(R.id.tv_set_best).getVisibility());
        assertEquals(View.VISIBLE, row(answers(detail), "Answer two").findViewById(R.id.tv_set_best).getVisibility());

        // Meanwhile the asker picks "Answer two" on another screen.
        RewardAskDetailActivity other = openDetail(id);
        row(answers(other), "Answer two").findViewById(R.id.tv_set_best).performClick();
        confirm();
        waitUntil("best chosen", () -> row(answers(other), "Answer two").findViewById(R.id.iv_best_answer).isShown());
        assertEquals(View.GONE, row(answers(other), "Answer one").findViewById(R.id.tv_set_best).getVisibility());

        // Tapped on the stale screen, whose row still offers the choice.
        one.findViewById(R.id.tv_set_best).performClick();
        confirm();
        // The server refuses a second best answer, and the row gets no best mark.
        waitUntil("refusal", () -> "已采纳最佳答案".equals(lastToast()));
        assertEquals(View.GONE, row(answers(detail), "Answer one").findViewById(R.id.iv_best_answer).getVisibility());
    }

    @Test
    public void aVisitorSeesCoveredAnswersAndTheRulesPage() {
        RewardAskDetailActivity detail = openDetail(301);   // seed: two answers, one best
        assertEquals(View.GONE, detail.findViewById(R.id.ll_answer_container).getVisibility());
        // rows counts the laid-out children as they are, with no footer taken off; two matches the
        // seed.
        assertEquals(2, rows(answers(detail)).size());
        for (View row : rows(answers(detail))) {
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_cover_container).getVisibility());
            // A visitor sees every answer covered and has no way to choose the best.
            assertEquals(View.GONE, row.findViewById(R.id.tv_set_best).getVisibility());
        }
        click(detail, R.id.tv_regulation);
        WebActivity rules = next(detail, WebActivity.class);
        assertEquals("file:///android_asset/answertherule.html", rules.getIntent().getStringExtra("url"));
    }

    // ---------------------------------------------------------------- steps

    /** The detail screen as the app opens it (banners, lists, push messages use its starter). */
    static RewardAskDetailActivity openDetail(long id) {
        HomeActivity home = launchHome();   // who may answer is read from the header info
        // Started through the screen's own static starter, so the intent is the one the app
        // builds.
        RewardAskDetailActivity.startActivity(home, id);
        RewardAskDetailActivity detail = next(home, RewardAskDetailActivity.class);
        // As with count, a null adapter means no reply has come yet, so a set answers adapter is
        // the sign the screen is ready.
        waitUntil("reward ask detail", () -> answers(detail).getAdapter() != null);
        return detail;
    }

    private static int answerArea(long id) {
        // Opens a new detail screen on each call and reads the answer area's visibility, which is
        // VISIBLE or GONE in these tests.
        return openDetail(id).findViewById(R.id.ll_answer_container).getVisibility();
    }

    private static RecyclerView answers(Activity detail) {
        return detail.findViewById(R.id.rv_Reward_ask_answer);
    }

    private static Dialog openInput(RewardAskDetailActivity detail) {
        // Granted before the tap, so the dialog can be read right after it with no wait in
        // between.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(detail, R.id.bt_answer);
        // The dialog is taken as the latest one right after the click; assertTrue fails if it has
        // not opened by then.
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        return input;
    }
}
