package com.torlanex.mxy.huiwen.ask;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.fragment.QuestionFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class QuestionTabTest extends AppTestCase {

    @Test
    public void explore() {
        HomeActivity home = launch(HomeActivity.class);
        QuestionFragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof QuestionFragment) tab = (QuestionFragment) f;
        final RecyclerView free = tab.getView().findViewById(R.id.rv_free_question_list);
        final RecyclerView reward = tab.getView().findViewById(R.id.rv_reward_list);
        waitUntil("lists", () -> free.getAdapter() != null && reward.getAdapter() != null);
        idleFor(100);
        System.out.println("free " + free.getAdapter().getItemCount() + " children " + free.getChildCount() + " reward " + reward.getAdapter().getItemCount() + " children " + reward.getChildCount());
        assertTrue(free.getChildCount() > 0);
    }
}
