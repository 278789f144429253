/*
 * Builds a fresh user's home page through the app's own screens. Eleven free asks and one reward
 * ask are made through the network layer, and the avatar on the user's own reward-ask row opens
 * the home page, whose two "more" links lead to the full lists. The free list is paged by
 * scrolling: the count is checked after each page, and a last page with nothing in it must leave
 * the list as it was. The reward list must open a row's detail screen.
 */
package com.torlanex.mxy.huiwen.reward;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.MoreFreeAskActivity;
import com.torlanex.mxy.huiwen.ui.MoreRewardAskActivity;
import com.torlanex.mxy.huiwen.ui.MyRewardAskListActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.UserHomePageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** More free and reward asks of one user, from that user's home page. */
public class MoreAsksTest extends AbstractAskTest {

    @Test
    public void moreFreeAsksPageToTheirEndAndMoreRewardAsksOpenTheirDetail() {
        freshUser();
        // The nanoTime suffix makes every text unique to this run, so rows left on the server by
        // earlier runs never match.
        String n = " " + System.nanoTime();
        for (int i = 1; i <= 11; i++) {
            newFreeAsk("Free ask " + i + n, "1001001");
        }
        newRewardAsk("Reward ask" + n);

        // My reward asks, my avatar on a row: my home page.
        MyRewardAskListActivity mine = myUnansweredRewardAsks();
        RecyclerView asks = mine.findViewById(R.id.rv_question_list);
        waitUntil("my unanswered ask", () -> row(asks, "Reward ask" + n) != null);
        row(asks, "Reward ask" + n).findViewById(R.id.userinfo_container).performClick();
        UserHomePageActivity home = next(mine, UserHomePageActivity.class);
        waitUntil("home page", () -> home.findViewById(R.id.tv_more_free).isShown()
                && home.findViewById(R.id.tv_more_reward).isShown());

        click(home, R.id.tv_more_free);
        MoreFreeAskActivity free = next(home, MoreFreeAskActivity.class);
        RecyclerView list = free.findViewById(R.id.rv_list);
        // count leaves the footer out, so 10 means the first page holds ten of the eleven asks and
        // the last one waits for a scroll.
        waitUntil("first page", () -> count(list) == 10);
        scrollToEnd(list);
        waitUntil("second page", () -> count(list) == 11);
        // row matches by substring, yet "Free ask 1 <n>" cannot match "Free ask 11 <n>", because
        // the character after that 1 is another 1, not the space.
        assertNotNull(row(list, "Free ask 1" + n));
        // The end: an empty page adds nothing, and the list stays as it is.
        scrollToEnd(list);
        // rows is run again on every poll, so the footer checked is the last child laid out at
        // that moment.
        waitUntil("empty third page", () -> rows(list).get(rows(list).size() - 1)
                .findViewById(R.id.widget_tv_load_state).getVisibility() == View.GONE);
        assertEquals(11, count(list));

        click(home, R.id.tv_more_reward);
        MoreRewardAskActivity reward = next(home, MoreRewardAskActivity.class);
        RecyclerView rewards = reward.findViewById(R.id.rv_list);
        // One, since the fresh user made a single reward ask.
        waitUntil("my reward asks", () -> count(rewards) == 1);
        row(rewards, "Reward ask" + n).findViewById(R.id.tsiv_ask_content).performClick();
        next(reward, RewardAskDetailActivity.class);
    }
}
