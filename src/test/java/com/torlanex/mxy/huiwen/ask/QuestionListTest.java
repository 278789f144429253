/*
 * Tests the category question list screen (RewardOrFreeQuestionListActivivty) with three helpers.
 * openList waits until the categories and the first page have arrived. filter taps a category and
 * then a sub-category, and waits for a title and rows that match. scrollToEnd loads one more page
 * and reports how many rows it added. The tests cover filtering and paging of the free list over
 * twelve newly submitted asks, the reward list's categories, and a refresh after publishing from
 * the list.
 */
package com.torlanex.mxy.huiwen.ask;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.PublishFreeAskActivity;
import com.torlanex.mxy.huiwen.ui.RewardOrFreeQuestionListActivivty;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category's question list (RewardOrFreeQuestionListActivivty). */
public class QuestionListTest extends AskTestCase {

    /** Opens the full list from the Question tab, as a user does. */
    static RewardOrFreeQuestionListActivivty openList(int listButton) {
        HomeActivity home = launchHome();
        click(home, listButton);
        final RewardOrFreeQuestionListActivivty list = next(home, RewardOrFreeQuestionListActivivty.class);
        final RadioGroup categories = list.findViewById(R.id.rg_category);
        // A tag on the first category button shows the categories have loaded; an adapter on the
        // list shows the first page has.
        waitUntil("categories and first page", () -> categories.getChildAt(0).getTag() != null
                && questions(list).getAdapter() != null);
        return list;
    }

    static RecyclerView questions(Activity list) {
        return list.findViewById(R.id.rv_question_list);
    }

    /** Taps a category, then one of its sub-categories, and waits for that list. */
    static void filter(Activity list, String category, String subCategory) {
        tap(list.findViewById(R.id.rg_category), category);
        tap(list.findViewById(R.id.rv_child_category), subCategory);
        // The expected title is the sub-category plus the title as it reads before the wait, e.g.
        // 成本会计 + 免费问 gives 成本会计免费问.
        final String title = subCategory + ((TextView) list.findViewById(R.id.tv_title)).getText();
        final TextView listTitle = list.findViewById(R.id.tv_list_title);
        // Every row must also show the same category icon text. An empty list gives a set of size
        // 0, so the wait keeps going until rows arrive.
        waitUntil("list of " + subCategory, () -> title.equals(listTitle.getText().toString())
                && new HashSet<>(rowTexts(questions(list), R.id.tv_category_icon)).size() == 1);
    }

    /**
     * Returns how many content rows one more page added; 0 means nothing more was loaded.
     */
    static int scrollToEnd(final RecyclerView list) {
        final int before = rowTexts(list, R.id.tv_content).size();
        list.scrollToPosition(0);
        idleFor(100);
        // Smooth-scrolling to the last adapter item triggers the next page; the 3000 ms idle lets
        // that scroll and the request run.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(3000);
        // Loading counts as finished once the load-state footer is either not attached or not
        // shown.
        waitUntil("next page", () -> list.findViewById(R.id.widget_tv_load_state) == null
                || !list.findViewById(R.id.widget_tv_load_state).isShown());
        return rowTexts(list, R.id.tv_content).size() - before;
    }

    @Test
    public void freeListFiltersBySubCategoryAndPagesToTheEnd() {
        loginAs(XIAOMING);
        String marker = fresh("翻页");
        List<String> mine = new ArrayList<>();
        // Twelve asks go into sub-category "1001003". The test expects all of them under 成本会计,
        // which takes more than the first page of ten.
        for (int i = 0; i < 12; i++) {
            mine.add(marker + " question " + i);
            submitFreeAsk(mine.get(i), "1001003");
        }
        RewardOrFreeQuestionListActivivty list = openList(R.id.tv_to_free_list);
        assertEquals("免费问", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        List<String> names = new ArrayList<>();
        RadioGroup categories = list.findViewById(R.id.rg_category);
        for (int i = 0; i < categories.getChildCount(); i++) names.add(((TextView) categories.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("会计", "税务", "审计", "评估", "软件"), names);

        filter(list, "会计", "成本会计");
        assertEquals(Arrays.asList("会计核算", "财务管理", "成本会计"), childTexts(list));
        assertEquals("成本\n会计", rowTexts(questions(list), R.id.tv_category_icon).get(0));
        // The first page holds ten rows.
        assertEquals(10, rowTexts(questions(list), R.id.tv_content).size());

        int added;
        // Paging repeats until a scroll adds no rows.
        do {
            added = scrollToEnd(questions(list));
        } while (added > 0);
        List<String> shown = rowTexts(questions(list), R.id.tv_content);
        // Building a set from the rows checks that no ask appears twice across pages.
        assertEquals("no question twice", new HashSet<>(shown).size(), shown.size());
        assertTrue(shown.containsAll(mine));
        assertEquals("past the end nothing more", 0, scrollToEnd(questions(list)));
    }

    /**
     * RecyclerView.getChildCount counts only the child views laid out, not all adapter items.
     */
    static List<String> childTexts(Activity list) {
        RecyclerView children = list.findViewById(R.id.rv_child_category);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < children.getChildCount(); i++) texts.add(((TextView) children.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void rewardListShowsRewardCategories() {
        RewardOrFreeQuestionListActivivty list = openList(R.id.tv_to_reward_list);
        assertEquals("悬赏问", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        filter(list, "税务", "所得税务");
        // A question from the seed data must appear under 所得税务.
        assertTrue(rowTexts(questions(list), R.id.tv_content).contains("公司给员工发放的年终奖如何计算个人所得税？单独计税和并入综合所得哪个更划算？"));
        // The category icon splits the four-character sub-category into two lines of two.
        assertEquals("所得\n税务", rowTexts(questions(list), R.id.tv_category_icon).get(0));
    }

    @Test
    public void publishingFromTheListRefreshesIt() {
        loginAs(XIAOHONG);
        RewardOrFreeQuestionListActivivty list = openList(R.id.tv_to_free_list);
        click(list, R.id.tv_right);
        Intent choice = requestOf(list);
        PublishFreeAskActivity publish = choose(list, "财务审计", PublishFreeAskActivity.class);
        final String asked = fresh("从列表发布的问题");
        type(publish, R.id.et_question_content, asked);
        click(publish, R.id.tv_publish);
        waitUntil("published", publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // the result is forwarded past ChoiceCategoryActivity to the list that asked for it
        returnResult(list, choice, publish);
        // The forwarded RESULT_OK makes the list reload with the new ask first.
        waitUntil("list refreshed", () -> asked.equals(rowTexts(questions(list), R.id.tv_content).get(0)));
    }
}
