/*
 * Builds three answered reward asks for one expert: the asker marks one answer best, and a second
 * account pays to learn another. Logged in as that expert, the test opens the answer list through
 * the expert-service screen and checks the amount each row shows. It then checks the best-answered
 * tab and its link to the detail screen, and finally the list of users who learned from the
 * expert.
 */
package com.torlanex.mxy.huiwen.reward;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskDetailResponse;
import com.torlanex.mxy.huiwen.ui.ExpertServiceActivity;
import com.torlanex.mxy.huiwen.ui.LearnMyUserActivity;
import com.torlanex.mxy.huiwen.ui.MyRewardAnswerActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** An expert's reward answers and the users who learned from them. */
public class MyRewardAnswerTest extends AbstractAskTest {

    @Test
    public void anExpertSeesTheAnswersTheBestOnesAndWhoLearned() {
        String n = " " + System.nanoTime();
        String asker = freshUser();
        long best = newRewardAsk("Best one" + n);
        long learned = newRewardAsk("Learned one" + n);
        long plain = newRewardAsk("Plain one" + n);
        answerAs(EXPERT2, best, "Answer A" + n);
        answerAs(EXPERT2, learned, "Answer B" + n);
        answerAs(EXPERT2, plain, "Answer C" + n);
        switchTo(asker);
        String answerId = send(RewardAskDetailResponse.class, (s, l) -> s.getRewardAskDetail(best, l))
                .getResponseObject().data.answers.get(0).answerId;
        // Sent as the asker, who owns the ask.
        send(ImplBaseResponse.class, (s, l) -> s.setBest(answerId, l));
        switchTo("13900000002");
        // learnFirstAnswer pays a 1.00 order for the first answer, which is the only answer on
        // that ask.
        learnFirstAnswer(learned);

        switchTo(EXPERT2);
        ExpertServiceActivity service = fromMine(R.id.bt_renzheng_or_fuwu, ExpertServiceActivity.class);
        click(service, R.id.ll_my_reward_answer);
        MyRewardAnswerActivity answers = next(service, MyRewardAnswerActivity.class);
        RecyclerView list = answers.findViewById(R.id.rv_list);
        waitUntil("my answers", () -> row(list, "Best one" + n) != null && row(list, "Plain one" + n) != null);
        // The amounts: the best row's 5.0 matches the 5f reward of newRewardAsk, the learned row's
        // 0.5 is half of the 1.00 learn order, and the plain row shows its reward as 5.00, with
        // two decimals rather than one.
        assertEquals("获得金额5.0", amount(row(list, "Best one" + n)));
        assertEquals("获得金额0.5", amount(row(list, "Learned one" + n)));
        assertEquals("悬赏金额5.00", amount(row(list, "Plain one" + n)));

        ((RadioButton) answers.findViewById(R.id.rb_category_best_answered)).setChecked(true);
        waitUntil("best answers only", () -> row(list, "Learned one" + n) == null);
        assertNull(row(list, "Plain one" + n));
        View row = row(list, "Best one" + n);
        row.findViewById(R.id.tv_content).performClick();
        next(answers, RewardAskDetailActivity.class);

        // The expert-service screen is still alive under the answers screen, so it can be tapped
        // again without going back.
        click(service, R.id.ll_learn_from_me);
        LearnMyUserActivity learners = next(service, LearnMyUserActivity.class);
        RecyclerView users = learners.findViewById(R.id.rv_list);
        waitUntil("users who learned", () -> count(users) > 0);
        assertEquals("小红", ((TextView) rows(users).get(0).findViewById(R.id.tv_user_name)).getText().toString());
    }

    private static String amount(View row) {
        return ((TextView) row.findViewById(R.id.tv_amount)).getText().toString();
    }
}
