/*
 * Follows one asker's reward-ask list through its two tabs. The default tab shows only answered
 * asks, with a learner count that opens the learners screen and its income. The unanswered tab
 * lets an open ask be cancelled, and its reward is refunded to the wallet. A second test answers
 * an ask while the list is open and expects the cancel to be refused.
 */
package com.torlanex.mxy.huiwen.reward;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.LearnUsersActivity;
import com.torlanex.mxy.huiwen.ui.MyRewardAskListActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** My reward asks, cancelling one, and who learned an answer. */
public class MyRewardAskListTest extends AbstractAskTest {

    @Test
    public void answeredAndUnansweredAsksCancelOneAndSeeWhoLearned() {
        String asker = freshUser();
        String n = " " + System.nanoTime();
        newRewardAsk("Open ask" + n);
        long answered = newRewardAsk("Answered ask" + n);
        answerAs(EXPERT, answered, "An answer" + n);
        // The learn is made from a second account, so the asker's row counts one learner.
        switchTo("13900000002");
        learnFirstAnswer(answered);
        switchTo(asker);
        // Read before any screen opens, so the refund can be checked as a difference.
        // BigDecimal.equals also compares scale, so the final check holds only when the balance
        // comes back with two decimals, e.g. 12.50 + 5.00 = 17.50.
        BigDecimal before = new BigDecimal(walletBalance());

        MyRewardAskListActivity mine = fromMine(R.id.tv_my_reward_question, MyRewardAskListActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_question_list);
        waitUntil("answered asks", () -> row(list, "Answered ask" + n) != null);
        // The list opens on the answered tab, so the open ask is not there yet.
        assertNull(row(list, "Open ask" + n));
        TextView learners = row(list, "Answered ask" + n).findViewById(R.id.tv_learn_number);
        assertEquals("学习用户： 1位", learners.getText().toString());

        learners.performClick();
        LearnUsersActivity learnUsers = next(mine, LearnUsersActivity.class);
        RecyclerView users = learnUsers.findViewById(R.id.rv_list);
        TextView income = learnUsers.findViewById(R.id.tv_total_income);
        // The learn's 1.00 is shared: 0.50 to the asker (the row's income is a whole number).
        waitUntil("one learner, income 0.50", () -> count(users) == 1
                && "学习一下总收入：0.50元".contentEquals(income.getText()));
        assertEquals("收入：0元", ((TextView) row(users, "小红").findViewById(R.id.tv_income)).getText().toString());

        ((RadioButton) mine.findViewById(R.id.rb_category_unanswered)).setChecked(true);
        waitUntil("unanswered asks", () -> row(list, "Open ask" + n) != null);
        assertNull(row(list, "Answered ask" + n));
        row(list, "Open ask" + n).findViewById(R.id.tv_cancel).performClick();
        confirm();
        waitUntil("the ask cancelled", () -> row(list, "Open ask" + n) == null);
        // Refunded to the wallet.
        assertEquals(before.add(new BigDecimal("5.00")), new BigDecimal(walletBalance()));
    }

    @Test
    public void anAskAnsweredMeanwhileCannotBeCancelled() {
        String asker = freshUser();
        String text = "Late answer " + System.nanoTime();
        long id = newRewardAsk(text);
        MyRewardAskListActivity mine = myUnansweredRewardAsks();
        RecyclerView list = mine.findViewById(R.id.rv_question_list);
        waitUntil("the unanswered ask", () -> row(list, text) != null);

        // answerAs logs in as the expert and answers through the service while the list still
        // shows the ask as unanswered; switching back makes the cancel go out as the asker.
        answerAs(EXPERT2, id, "Just in time");
        switchTo(asker);
        row(list, text).findViewById(R.id.tv_cancel).performClick();
        confirm();
        waitUntil("the refusal", () -> "撤销悬赏失败".equals(lastToast()));
        assertNotNull(row(list, text));
    }
}
