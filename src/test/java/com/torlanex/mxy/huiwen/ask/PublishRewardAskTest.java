/*
 * Tests the reward-ask flow from the reward question list. The amount is set on
 * ChangeRewardSumActivity and the hours in a dialog, an image is attached, and the ask is
 * published. The order that publishing creates is paid from the wallet, and the new ask is
 * expected first in the list with its amount and stored image. Each activity result is forwarded
 * by hand with returnResult: payment to the publish screen, then publish screen to list. The
 * second test checks the missing-amount and missing-time refusals in that order, then a server
 * refusal after the session ends, then an image that vanishes before upload.
 */
package com.torlanex.mxy.huiwen.ask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.ChangeRewardSumActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.ui.PublishRewardAskActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.RewardOrFreeQuestionListActivivty;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a reward ask, paying its order. */
public class PublishRewardAskTest extends AskTestCase {

    /**
     * Reads a view's text as a String; the id must belong to a TextView, or the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the amount in ChangeRewardSumActivity, moving its bar `steps` key presses right. */
    static String chooseAmount(PublishRewardAskActivity publish, int steps) throws Exception {
        click(publish, R.id.tv_reward);
        // The request is captured before the sum screen is taken, so the sum screen's result can
        // be returned to the publish screen against that same request.
        Intent request = requestOf(publish);
        ChangeRewardSumActivity sum = next(publish, ChangeRewardSumActivity.class);
        SeekBar bar = sum.findViewById(R.id.sb_sum);
        // Each step is one DPAD_RIGHT press and release on the bar. With zero steps the bar is not
        // touched, and the second test shows it then reads "3".
        for (int i = 0; i < steps; i++) {
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        String amount = text(sum, R.id.tv_sum);
        // The rules page is only checked when the bar has been moved.
        if (steps > 0) assertRulesPage(sum, "Rewardaskrule.html");
        click(sum, R.id.tv_confirm);
        // The amount is read before confirming and returned as shown, e.g. "3" for zero steps.
        returnResult(publish, request, sum);
        return amount;
    }

    /**
     * Opens the time dialog, taps the option whose text is hours, and checks that the label reads
     * "悬赏时间：" followed by that option, e.g. 悬赏时间：48小时.
     */
    static void chooseHours(PublishRewardAskActivity publish, String hours) {
        click(publish, R.id.tv_limit_time);
        tap(latestDialog().getWindow().getDecorView(), hours);
        assertEquals("悬赏时间：" + hours, text(publish, R.id.tv_limit_time));
    }

    @Test
    public void rewardAskIsPaidThenListedWithItsImage() throws Exception {
        loginAs(XIAOMING);
        RewardOrFreeQuestionListActivivty list = QuestionListTest.openList(R.id.tv_to_reward_list);
        // The list's right-hand button leads to the category picker; its request is kept so the
        // publish screen's result can be forwarded to the list later.
        click(list, R.id.tv_right);
        Intent choice = requestOf(list);
        final PublishRewardAskActivity publish = choose(list, "增值税务", PublishRewardAskActivity.class);
        assertEquals("税务 > 增值税务", text(publish, R.id.tv_category_catalogue));
        assertRulesPage(publish, "Rewardaskrule.html");

        // Two steps must raise the amount above the untouched value of 3.
        float amount = Float.parseFloat(chooseAmount(publish, 2));
        assertTrue(amount > 3);
        // The label uses Float's string form, so an amount of 5 would read 悬赏金额：5.0.
        assertEquals("悬赏金额：" + amount, text(publish, R.id.tv_reward));
        chooseHours(publish, "48小时");
        File image = imageFile("reward");
        pickImage(publish, publish.findViewById(R.id.bt_add_image), image);
        final String asked = fresh("软件产品适用哪档增值税税率？");
        type(publish, R.id.et_question_content, asked);
        click(publish, R.id.tv_publish);

        // Publishing creates an order, and the test waits until OrderPaymentActivity is the last
        // screen started.
        waitUntil("order made", () -> startedLast(publish, OrderPaymentActivity.class));
        Intent payment = requestOf(publish);
        OrderPaymentActivity pay = next(publish, OrderPaymentActivity.class);
        assertEquals("¥" + amount, text(pay, R.id.tv_pay_sum));
        // By the time the payment screen is open, the publish screen's loading dialog must be
        // dismissed.
        assertFalse(latestDialog().isShowing());
        click(pay, R.id.tv_wallet_balance_pay);
        waitUntil("paid", pay::isFinishing);
        returnResult(publish, payment, pay);
        // paid: the publish screen closes with RESULT_OK, forwarded to the list, which refreshes
        returnResult(list, choice, publish);
        final RewardOrFreeQuestionListActivivty shown = list;
        waitUntil("listed", () -> asked.equals(rowTexts(QuestionListTest.questions(shown), R.id.tv_content).get(0)));
        // The list row formats the same amount with two decimals, so 5.0 would show as 悬赏金额5.00.
        assertEquals("悬赏金额" + String.format("%.2f", amount),
                rowTexts(QuestionListTest.questions(list), R.id.tv_amount).get(0));

        rowView(QuestionListTest.questions(list), 0, R.id.tv_content).performClick();
        final RewardAskDetailActivity detail = next(list, RewardAskDetailActivity.class);
        waitUntil("detail", () -> asked.equals(askContent(detail)));
        String[] urls = (String[]) detail.findViewById(R.id.iv_ask_image_0).getTag(R.id.glide_image_tag);
        // Only the first URL is checked, against the single picked image in the dwsoft-rewardask
        // bucket.
        assertStored("dwsoft-rewardask", urls[0], image);
    }

    @Test
    public void missingChoicesRefusalsAndFailedUploadsLeaveNoLoadingView() throws Exception {
        loginAs(XIAOHONG);
        HomeActivity home = launchHome();
        click(home, R.id.tv_reward_question);
        final PublishRewardAskActivity publish = choose(home, "会计核算", PublishRewardAskActivity.class);
        type(publish, R.id.et_question_content, fresh("未发布的问题"));
        click(publish, R.id.tv_publish);
        // Without an amount the publish is refused before the time is checked; the time refusal
        // only follows once an amount is set.
        assertEquals("请选择悬赏金额", lastToast());
        // Confirming without moving the bar sets the minimum amount, "3".
        assertEquals("3", chooseAmount(publish, 0));
        click(publish, R.id.tv_publish);
        assertEquals("请选择悬赏时间", lastToast());
        chooseHours(publish, "24小时");

        // refused by the server (the session was ended elsewhere): the message shows, loading goes
        endSessionOnServer();
        click(publish, R.id.tv_publish);
        assertTrue(latestDialog() instanceof ProgressDialog);
        // The toast and the dismissal are awaited together, so the loading view must go even
        // though the server refused.
        waitUntil("refused", () -> "登录已失效，请重新登录".equals(lastToast()) && !latestDialog().isShowing());

        // an image gone before its upload: nothing is submitted and the loading view goes
        File gone = imageFile("gone");
        pickImage(publish, publish.findViewById(R.id.bt_add_image), gone);
        assertTrue(gone.delete());
        // The screen must stay open and no payment screen may start, since the failed upload stops
        // the submission.
        click(publish, R.id.tv_publish);
        assertTrue(latestDialog() instanceof ProgressDialog);
        waitUntil("loading view gone", () -> !latestDialog().isShowing());
        assertFalse(publish.isFinishing());
        assertFalse(startedLast(publish, OrderPaymentActivity.class));
    }
}
