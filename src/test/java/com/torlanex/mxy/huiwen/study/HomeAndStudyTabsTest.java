package com.torlanex.mxy.huiwen.study;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.ui.CaseListActivity;
import com.torlanex.mxy.huiwen.ui.CaseReadActivity;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.ExpertsListActivity;
import com.torlanex.mxy.huiwen.ui.FreeAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.LoginActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.RewardOrFreeQuestionListActivivty;
import com.torlanex.mxy.huiwen.ui.WebActivity;
import com.torlanex.mxy.huiwen.ui.fragment.HomeFragment;
import com.torlanex.mxy.huiwen.ui.fragment.StudyFragment;
import com.torlanex.mxy.huiwen.widgets.CarouselView;
import com.torlanex.mxy.huiwen.widgets.ImageViewPager;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the home and study tabs of HomeActivity, filled from the stand-in server. */
public class HomeAndStudyTabsTest extends AppTestCase {

    @Test
    public void homeTabShowsEverySectionAndEachTapGoesWhereTheCodeSends() {
        HomeActivity home = launch(HomeActivity.class);
        View tab = tab(home, HomeFragment.class);
        RecyclerView rewards = tab.findViewById(R.id.rv_reward_list);
        RecyclerView experts = tab.findViewById(R.id.rv_specialist_list);
        RecyclerView cases = tab.findViewById(R.id.rv_case_list);
        waitUntil("home page info", () -> rewards.getAdapter() != null && experts.getAdapter() != null
                && cases.getAdapter() != null && pager(tab).getAdapter() != null);
        idleFor(100);
        assertEquals(5, pager(tab).getAdapter().getCount());
        // latest reward asks (at least the seed's three), experts, the three newest cases
        assertTrue(rewards.getAdapter().getItemCount() >= 3);
        assertTrue(experts.getAdapter().getItemCount() >= 3);
        assertEquals(3, cases.getAdapter().getItemCount());
        // the first expert of the list is featured
        ExpertItem first = (ExpertItem) experts.getChildAt(0).getTag();
        assertEquals(first.nickname, text(tab, R.id.tv_nick_name));
        assertEquals(first.certifiedNames, text(tab, R.id.tv_certified_names));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_reserve).getVisibility());

        tab.findViewById(R.id.iv_today_expert).performClick();
        assertEquals(first.expertId, started(home, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        tab.findViewById(R.id.tv_reserve).performClick();
        assertEquals(first.expertId, started(home, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        experts.getChildAt(1).performClick();
        assertEquals(((ExpertItem) experts.getChildAt(1).getTag()).expertId,
                started(home, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        View reward = rewards.getChildAt(0);
        reward.findViewById(R.id.tv_to_answer).performClick();
        assertEquals(reward.findViewById(R.id.rl_item).getTag(),
                started(home, RewardAskDetailActivity.class).getLongExtra("rewardAskId", 0));
        cases.getChildAt(0).findViewById(R.id.tv_title).performClick();
        assertEquals("504", started(home, CaseReadActivity.class).getStringExtra("caseId"));

        tab.findViewById(R.id.tv_to_reward_list).performClick();
        assertEquals(1, started(home, RewardOrFreeQuestionListActivivty.class).getIntExtra("questionType", 0));
        tab.findViewById(R.id.tv_expert_tab).performClick();
        started(home, ExpertsListActivity.class);
        tab.findViewById(R.id.tv_to_case_list).performClick();
        started(home, CaseListActivity.class);
        // publishing needs a login first
        tab.findViewById(R.id.tv_reward_tab).performClick();
        started(home, LoginActivity.class);

        checkBannerRouting(home, tab);
    }

    @Test
    public void studyTabShowsBannersExpertsAndCasesAndItsLinks() {
        HomeActivity home = launch(HomeActivity.class);
        View tab = tab(home, StudyFragment.class);
        RecyclerView experts = tab.findViewById(R.id.rv_specialist_list);
        RecyclerView cases = tab.findViewById(R.id.rv_case_list);
        waitUntil("study column", () -> experts.getAdapter() != null && cases.getAdapter() != null
                && pager(tab).getAdapter() != null);
        idleFor(100);
        assertEquals(5, pager(tab).getAdapter().getCount());
        assertTrue(experts.getAdapter().getItemCount() >= 3);
        assertEquals(3, cases.getAdapter().getItemCount());
        // a case row lists its analyses
        RecyclerView analyses = cases.getChildAt(2).findViewById(R.id.rv_analyse_list);
        assertEquals(1, analyses.getAdapter().getItemCount());

        tab.findViewById(R.id.tv_find_specialist).performClick();
        started(home, ExpertsListActivity.class);
        tab.findViewById(R.id.tv_to_all_specialists).performClick();
        started(home, ExpertsListActivity.class);
        tab.findViewById(R.id.tv_search_case).performClick();
        started(home, CaseListActivity.class);
        experts.getChildAt(2).performClick();
        assertEquals(((ExpertItem) experts.getChildAt(2).getTag()).expertId,
                started(home, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        cases.getChildAt(1).findViewById(R.id.tv_title).performClick();
        assertEquals("503", started(home, CaseReadActivity.class).getStringExtra("caseId"));

        checkBannerRouting(home, tab);
    }

    /** Banner taps by type: 1 expert, 2 reward ask, 3 free ask, 4 case, 5 link. */
    private static void checkBannerRouting(Activity host, View tab) {
        clickBanner(tab, 0);
        assertEquals(1L, started(host, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        clickBanner(tab, 1);
        assertEquals(301L, started(host, RewardAskDetailActivity.class).getLongExtra("rewardAskId", 0));
        clickBanner(tab, 2);
        assertEquals(102L, started(host, FreeAskDetailActivity.class).getLongExtra("freeAskId", 0));
        clickBanner(tab, 3);
        Intent caseRead = started(host, CaseReadActivity.class);
        assertEquals("502", caseRead.getStringExtra("caseId"));
        CaseReadActivity reader = launch(CaseReadActivity.class, caseRead);
        waitUntil("case content", () -> text(reader, R.id.tv_case_title).length() > 0);
        assertEquals("研发费用加计扣除的归集与核算", text(reader, R.id.tv_case_title));
        clickBanner(tab, 4);
        assertEquals("file:///android_asset/user_protocol.html",
                started(host, WebActivity.class).getStringExtra("url"));
    }

    static View tab(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static ImageViewPager<?> pager(View tab) {
        CarouselView<?> carousel = tab.findViewById(R.id.carousel_view);
        return (ImageViewPager<?>) carousel.getChildAt(0);
    }

    private static void clickBanner(View tab, int position) {
        ImageViewPager<?> pager = pager(tab);
        pager.setCurrentItem(position, false);
        idleFor(100);
        for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (Integer.valueOf(position).equals(page.getTag(R.id.glide_image_tag))) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no banner page " + position);
    }

    /** The intent `from` started last, which must open `type`. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
