/*
 * Robolectric tests of HomeActivity's home and study tabs and of the asset web pages they link to.
 * Each test launches the activity, picks a tab's view, waits for its lists and banner carousel to
 * fill, then taps views and checks the intent each tap starts. loaded does the waiting and count
 * checks, checkRows holds the taps both tabs share, clickBanner pages the carousel, and webPage
 * checks what WebActivity loads and shows. Because tap clears earlier started intents, each tap
 * must be checked with started before the next tap.
 */
package com.torlanex.mxy.huiwen.study;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.ui.*;
import com.torlanex.mxy.huiwen.ui.fragment.HomeFragment;
import com.torlanex.mxy.huiwen.ui.fragment.StudyFragment;
import com.torlanex.mxy.huiwen.widgets.CarouselView;
import com.torlanex.mxy.huiwen.widgets.ImageViewPager;

import org.junit.Test;

import java.io.IOException;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home and study tabs of HomeActivity, and the web pages. */
public class HomeAndStudyTabsTest extends StudyTestCase {

    @Test
    public void homeTabShowsEverySectionAndEachTapGoesWhereTheCodeSends() throws IOException {
        HomeActivity home = launchHome();
        View tab = tab(home, HomeFragment.class);
        RecyclerView rewards = tab.findViewById(R.id.rv_reward_list);
        // The rewards list is passed as the extra list to wait for; the experts list comes back
        // for the row checks below.
        RecyclerView experts = loaded(tab, rewards);
        // the seed's banner picture, from the object store, in place of the grey placeholder
        waitUntil("a banner picture",
                () -> ((ImageView) pager(tab).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // A row's tag is its ExpertItem, and the featured header shows the first one, so its
        // nickname and certified names must match.
        ExpertItem first = (ExpertItem) experts.getChildAt(0).getTag(); // featured
        assertEquals(first.nickname, text(tab, R.id.tv_nick_name));
        assertEquals(first.certifiedNames, text(tab, R.id.tv_certified_names));
        tap(tab.findViewById(R.id.iv_today_expert));
        // With a default of 0, a missing expertId extra fails the check.
        assertEquals(first.expertId, started(home, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        tap(tab.findViewById(R.id.tv_reserve));
        assertEquals(first.expertId, started(home, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        View reward = rewards.getChildAt(0);
        tap(reward.findViewById(R.id.tv_to_answer));
        // The row's rl_item tag holds the reward ask id, which must match the extra sent to the
        // detail screen.
        assertEquals(reward.findViewById(R.id.rl_item).getTag(),
                started(home, RewardAskDetailActivity.class).getLongExtra("rewardAskId", 0));
        tap(tab.findViewById(R.id.tv_to_reward_list));
        // questionType 1 selects the reward question list.
        assertEquals(1, started(home, RewardOrFreeQuestionListActivivty.class).getIntExtra("questionType", 0));
        // No one is logged in here, so publishing leads to LoginActivity instead of the publish
        // screen.
        tap(tab.findViewById(R.id.tv_reward_tab)); // publishing needs a login first
        started(home, LoginActivity.class);
        checkRows(home, tab);
    }

    @Test
    public void studyTabShowsBannersExpertsAndCasesAndItsLinks() throws IOException {
        HomeActivity home = launchHome();
        View tab = tab(home, StudyFragment.class);
        // The study tab has no reward list, so the case list stands in as the last list to wait
        // for.
        loaded(tab, tab.findViewById(R.id.rv_case_list));
        checkRows(home, tab);
    }

    @Test
    public void rulesAndProtocolLinksOpenTheirAssetPages() throws IOException {
        // Logged in, so the publish links lead through the category choice rather than to login.
        loginAs(XIAOMING);
        HomeActivity home = launchHome();
        View tab = tab(home, HomeFragment.class);
        // publishing a free ask, then a reward ask: 规则 in the title bar
        Activity publish = publishScreen(home, tab, R.id.tv_free_tab, PublishFreeAskActivity.class);
        tap(publish.findViewById(R.id.tv_right));
        // An empty title means the title bar shows the page's own title once it arrives.
        webPage(started(publish, WebActivity.class), "Freeaskrule.html", "", "免费问规则");
        publish = publishScreen(home, tab, R.id.tv_reward_tab, PublishRewardAskActivity.class);
        tap(publish.findViewById(R.id.tv_right));
        webPage(started(publish, WebActivity.class), "Rewardaskrule.html", "", "悬赏问规则");
        // answering a reward ask: the answer rules
        RewardAskDetailActivity ask = launch(RewardAskDetailActivity.class, new Intent().putExtra("rewardAskId", 302L));
        tap(ask.findViewById(R.id.tv_regulation));
        webPage(started(ask, WebActivity.class), "answertherule.html", "", "回答规则");
        // signing up: the user protocol, with its own title
        LoginActivity login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.tv_right));
        SignUpActivity signUp = next(login, SignUpActivity.class);
        tap(signUp.findViewById(R.id.tv_protocol));
        // Sign-up passes its own title, so 用户协议 is shown instead of the page's title.
        webPage(started(signUp, WebActivity.class), "user_protocol.html", "用户协议", "慧问用户协议");
    }

    /** Waits for the tab's lists and banners; returns its experts. */
    private static RecyclerView loaded(View tab, RecyclerView last) {
        RecyclerView experts = tab.findViewById(R.id.rv_specialist_list);
        RecyclerView cases = tab.findViewById(R.id.rv_case_list);
        waitUntil("the tab's data", () -> experts.getAdapter() != null && last.getAdapter() != null
                && cases.getAdapter() != null && pager(tab).getAdapter() != null);
        // Lets the lists lay out their rows, which the getChildAt calls below rely on.
        idleFor(100);
        // Five banners, one for each banner type that checkRows taps in turn.
        assertEquals(5, pager(tab).getAdapter().getCount());
        assertTrue(experts.getAdapter().getItemCount() >= 3);
        // The third row is case 502, which has exactly one analysis.
        assertEquals(3, cases.getAdapter().getItemCount()); // the newest cases
        // a case row lists its analyses: 502 has one
        assertEquals(1, ((RecyclerView) cases.getChildAt(2).findViewById(R.id.rv_analyse_list)).getAdapter().getItemCount());
        return experts;
    }

    /** The taps both tabs share: an expert, a case, 查看更多 links and the banners by type. */
    private static void checkRows(Activity host, View tab) throws IOException {
        RecyclerView experts = tab.findViewById(R.id.rv_specialist_list);
        // The second expert row is used, so the check does not just repeat the featured first
        // expert.
        tap(experts.getChildAt(1));
        assertEquals(((ExpertItem) experts.getChildAt(1).getTag()).expertId,
                started(host, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        tap(((RecyclerView) tab.findViewById(R.id.rv_case_list)).getChildAt(1).findViewById(R.id.tv_title));
        // The case id travels as a String extra; the second case row is case 503.
        assertEquals("503", started(host, CaseReadActivity.class).getStringExtra("caseId"));
        tap(tab.findViewById(R.id.tv_to_all_specialists));
        started(host, ExpertsListActivity.class);
        tap(tab.findViewById(R.id.tv_to_case_list));
        started(host, CaseListActivity.class);
        // banners by type: 1 expert, 2 reward ask, 3 free ask, 4 case, 5 link
        clickBanner(tab, 0);
        assertEquals(1L, started(host, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        clickBanner(tab, 1);
        assertEquals(301L, started(host, RewardAskDetailActivity.class).getLongExtra("rewardAskId", 0));
        clickBanner(tab, 2);
        assertEquals(102L, started(host, FreeAskDetailActivity.class).getLongExtra("freeAskId", 0));
        clickBanner(tab, 3);
        // The intent is launched to prove the case banner opens a case that actually loads.
        CaseReadActivity reader = launch(CaseReadActivity.class, started(host, CaseReadActivity.class));
        waitUntil("the case", () -> text(reader, R.id.tv_case_title).equals("研发费用加计扣除的归集与核算"));
        clickBanner(tab, 4);
        // The link banner opens the user protocol asset with no title of its own.
        webPage(started(host, WebActivity.class), "user_protocol.html", "", "慧问用户协议");
    }

    private static ImageViewPager<?> pager(View tab) {
        // The carousel's first child is its ImageViewPager.
        return (ImageViewPager<?>) ((CarouselView<?>) tab.findViewById(R.id.carousel_view)).getChildAt(0);
    }

    private static void clickBanner(View tab, int position) {
        ImageViewPager<?> pager = pager(tab);
        // The jump is not smooth, so the page is made at once; the idle lets the pager create its
        // child views.
        pager.setCurrentItem(position, false);
        idleFor(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Child order need not follow position, so each page is matched by the position stored
            // under glide_image_tag; equals also copes with a missing tag.
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag(R.id.glide_image_tag))) {
                tap(pager.getChildAt(i));
                return;
            }
        }
        // Reached when no laid-out page carries that position.
        throw new AssertionError("no banner page " + position);
    }

    /** The publish screen a tab link leads to, through the category choice. */
    private static Activity publishScreen(HomeActivity home, View tab, int link, Class<? extends Activity> type) {
        tap(tab.findViewById(link));
        ChoiceCategoryActivity choice = next(home, ChoiceCategoryActivity.class);
        RecyclerView groups = choice.findViewById(R.id.rv_expert_businesses_group);
        // The category groups load asynchronously, so the test waits for a non-empty adapter.
        waitUntil("categories", () -> groups.getAdapter().getItemCount() > 0);
        // An exact match picks the 会计核算 text view itself within its row, not a longer text that
        // contains it.
        tap(find(row(groups, "会计核算"), "会计核算", true));
        return next(choice, type);
    }

    /** Opens the page: the asset loaded, the title given (or the page's own one) shown, back. */
    private static void webPage(Intent intent, String asset, String title, String pageTitle) throws IOException {
        assertEquals("file:///android_asset/" + asset, intent.getStringExtra("url"));
        WebActivity web = launch(WebActivity.class, intent);
        WebView view = web.findViewById(R.id.web_view);
        // The shadow records the last URL the WebView loaded, which must be the same asset.
        assertEquals("file:///android_asset/" + asset, shadowOf(view).getLastLoadedUrl());
        assertEquals(title, text(web, R.id.tv_title));
        // The \A delimiter reads the whole asset as one token, so the expected title is tied to
        // the file's own title tag.
        Scanner html = new Scanner(web.getAssets().open(asset), "UTF-8").useDelimiter("\\A");
        assertTrue(html.next().contains("<title>" + pageTitle + "</title>"));
        if (title.isEmpty()) {
            // Simulates the page title arriving through the WebChromeClient; this only happens
            // when no title was passed.
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, pageTitle);
            assertEquals(pageTitle, text(web, R.id.tv_title));
        }
        tap(web.findViewById(R.id.bt_back));
        // The back button must finish the activity.
        assertTrue(web.isFinishing());
    }
}
