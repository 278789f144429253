/*
 * Walks the Question tab of the home screen in one test. It waits for the free and reward lists,
 * then checks that pull-to-refresh brings a newly submitted free ask to the top. It checks that
 * rows open the detail and user home pages. It also checks that each button starts its screen with
 * questionType 1 for reward and 2 for free.
 */
package com.torlanex.mxy.huiwen.ask;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;
import com.torlanex.mxy.huiwen.ui.ExpertsListActivity;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.RewardOrFreeQuestionListActivivty;
import com.torlanex.mxy.huiwen.ui.UserHomePageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Question tab. */
public class QuestionTabTest extends AskTestCase {

    @Test
    public void tabShowsLatestAsksRefreshesAndOpensWhatItOffers() {
        loginAs(XIAOMING);
        HomeActivity home = launchHome();
        View tab = questionTab(home);
        final RecyclerView free = tab.findViewById(R.id.rv_free_question_list);
        final RecyclerView reward = tab.findViewById(R.id.rv_reward_list);
        // Both lists count as loaded once each has an adapter.
        waitUntil("latest asks", () -> free.getAdapter() != null && reward.getAdapter() != null);
        assertTrue(reward.getAdapter().getItemCount() > 0);
        assertTrue(rowTexts(reward, R.id.tv_reward_sum).get(0).startsWith("赏金"));

        // pull to refresh brings a question asked meanwhile to the top, and the spinner stops
        final String asked = fresh("新问题会显示吗？");
        submitFreeAsk(asked, "1001001");
        final SwipeRefreshLayout refresh = tab.findViewById(R.id.srl_layout);
        pullToRefresh(home);
        // Waiting for the refresh indicator to stop as well as for the new row checks that the
        // spinner ends after the refresh.
        waitUntil("refreshed", () -> asked.equals(rowTexts(free, R.id.tv_content).get(0)) && !refresh.isRefreshing());

        // a free ask opens its detail; its asker (小明, seed id 4, no expert) opens a user's home page
        rowView(free, 0, R.id.ll_content_container).performClick();
        final FreeAskDetailActivity detail = next(home, FreeAskDetailActivity.class);
        waitUntil("detail", () -> asked.equals(askContent(detail)));
        rowView(free, 0, R.id.ll_user_info_container).performClick();
        // The asker's row opens the user home page with userId 4; the default 0 would fail the
        // check if the extra were missing.
        assertEquals(4L, next(home, UserHomePageActivity.class).getIntent().getLongExtra("userId", 0));

        // a reward ask opens its detail, from the row and from its answer button
        rowView(reward, 0, R.id.rl_item).performClick();
        long rewardAskId = next(home, RewardAskDetailActivity.class).getIntent().getLongExtra("rewardAskId", 0);
        rowView(reward, 0, R.id.tv_to_answer).performClick();
        // The two reads use different defaults, 0 and -1, so missing extras on both intents cannot
        // pass as equal.
        assertEquals(rewardAskId, next(home, RewardAskDetailActivity.class).getIntent().getLongExtra("rewardAskId", -1));

        click(home, R.id.tv_ask_expert);
        next(home, ExpertsListActivity.class);
        click(home, R.id.tv_to_reward_list);
        assertEquals(1, next(home, RewardOrFreeQuestionListActivivty.class).getIntent().getIntExtra("questionType", 0));
        click(home, R.id.tv_to_free_list);
        assertEquals(2, next(home, RewardOrFreeQuestionListActivivty.class).getIntent().getIntExtra("questionType", 0));
        click(home, R.id.tv_reward_question);
        // The request is read before next() takes the picker, which checks that the picker itself
        // receives the question type.
        assertEquals(1, requestOf(home).getIntExtra("questionType", 0));
        next(home, ChoiceCategoryActivity.class);
        click(home, R.id.tv_free_question);
        assertEquals(2, requestOf(home).getIntExtra("questionType", 0));
        next(home, ChoiceCategoryActivity.class);
    }
}
