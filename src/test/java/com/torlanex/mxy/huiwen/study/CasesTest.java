/*
 * Checks the case screens against seeded server data: the case library with its category and
 * sub-category filters and paging, the case reader and its favourite box, and an expert's case
 * analyses with their sort buttons. It also covers the favourite-case list, the note reader and
 * CaseListAdapter's category badge. Tests reach screens through taps and started intents. They
 * wait for lists by polling titles or analyses, which return empty or unchanged lists until an
 * adapter is set. The four title constants are the seeded cases, and the intents show their ids as
 * 501 for VAT, 502 for RND and 503 for STOCK.
 */
package com.torlanex.mxy.huiwen.study;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.adapter.CaseListAdapter;
import com.torlanex.mxy.huiwen.bean.CaseAnalyse;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.http.response.*;
import com.torlanex.mxy.huiwen.ui.*;
import com.torlanex.mxy.huiwen.ui.fragment.StudyFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The case library, a case's analyses, favourite cases, the note reader. */
public class CasesTest extends StudyTestCase {

    /**
     * These are the titles of the four seeded cases, and lists are compared against them in order.
     */
    private static final String VAT = "小规模纳税人增值税减免的会计处理", RND = "研发费用加计扣除的归集与核算",
            STOCK = "存货盘点差异的审计程序", ASSETS = "固定资产折旧年限变更的处理";

    @Test
    public void caseLibraryFiltersByCategoryAndSubCategoryPagesAndReadsAndFavouritesACase() {
        HomeActivity home = launchHome();
        // Opens the library from the study tab's search-case entry.
        tap(tab(home, StudyFragment.class).findViewById(R.id.tv_search_case));
        CaseListActivity library = next(home, CaseListActivity.class);
        RecyclerView cases = library.findViewById(R.id.rv_question_list);
        waitUntil("all cases", () -> titles(cases).equals(Arrays.asList(ASSETS, STOCK, RND, VAT))); // newest first
        assertEquals("全部案例", text(library, R.id.tv_list_title));
        scrollToEndAndWaitForNextPage(cases); // the next page is empty
        // The empty page added nothing, so all four cases are still listed.
        assertEquals(4, titles(cases).size());

        // Picking a top category changes the list title and reloads the list to that category's
        // cases only.
        tap(category(library, "税务"));
        assertEquals("税务案例", text(library, R.id.tv_list_title));
        waitUntil("tax cases", () -> titles(cases).equals(Arrays.asList(RND, VAT)));
        RecyclerView subCategories = library.findViewById(R.id.rv_child_category);
        // 税务 has two sub-categories, shown as radio buttons in rv_child_category.
        assertEquals(2, rows(subCategories).size());
        tap(row(subCategories, "所得税务"));
        // Sub-categories are exclusive: checking 所得税务 leaves 增值税务 unchecked.
        assertTrue(((RadioButton) row(subCategories, "所得税务")).isChecked());
        assertFalse(((RadioButton) row(subCategories, "增值税务")).isChecked());
        assertEquals("所得税务案例", text(library, R.id.tv_list_title));
        waitUntil("income tax cases", () -> titles(cases).equals(Arrays.asList(RND)));

        // The RND row's analysis count opens the case's analyses. analysesOf reads the caseId of
        // the item passed along, which is 502 for RND.
        tap(row(cases, RND).findViewById(R.id.tv_analysis_number));
        assertEquals(502, analysesOf(started(library, ExpertCaseAnalysisActivity.class)));
        tap(row(cases, RND).findViewById(R.id.tv_title));
        CaseReadActivity reader = next(library, CaseReadActivity.class);
        // The reader loads the case after it starts, so its title is polled.
        waitUntil("the case", () -> text(reader, R.id.tv_case_title).equals(RND));
        assertTrue(text(reader, R.id.tv_content).contains("研发支出辅助账"));
        assertTrue(text(reader, R.id.tv_estimate_read_time).endsWith("分钟"));
        // a logged-out reader is asked to log in first, and the box stays off
        tap(reader.findViewById(R.id.cb_follow));
        assertFalse(((CheckBox) reader.findViewById(R.id.cb_follow)).isChecked());
        // getNextStartedActivity takes the intent off the queue, so the login screen is checked
        // exactly once here.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        freshUser();
        // Now logged in, the test turns the box on and then off, checking each state on a reopened
        // reader. The case ends up not favourited again.
        toggleFavourite(toggleFavourite(reader, true), false);
    }

    @Test
    public void expertsAnalysesLeadToTheCaseAnalysesWhichSortByEachFieldBothWays() {
        ExpertHomePageActivity page = expertPage("张会计");
        // the page's case-analysis section: 张会计's analysis of the VAT case
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_case_analysis_container).getVisibility());
        // The page's analysis section shows the VAT case at a price of 3.00.
        assertEquals(VAT, text(page, R.id.tv_case_title));
        assertEquals("售价：3.00元", text(page, R.id.tv_price));
        tap(page.findViewById(R.id.ll_title_container));
        // The title container opens the analyses of case 501, the VAT case.
        assertEquals(501, analysesOf(started(page, ExpertCaseAnalysisActivity.class)));
        tap(page.findViewById(R.id.tv_more_case_analysis));
        MoreCaseAnalysisActivity more = next(page, MoreCaseAnalysisActivity.class);
        // The more-analyses screen receives 张会计's user id as the string 1.
        assertEquals("1", more.getIntent().getStringExtra("userId"));
        RecyclerView own = more.findViewById(R.id.rv_list);
        waitUntil("the expert's analyses", () -> own.getAdapter() != null);
        // 张会计 has written only the VAT analysis.
        assertEquals(1, rows(own).size());
        tap(row(own, VAT).findViewById(R.id.tv_case_title));

        ExpertCaseAnalysisActivity analyses = next(more, ExpertCaseAnalysisActivity.class);
        assertEquals(VAT, text(analyses, R.id.tv_case_title));
        RecyclerView list = analyses.findViewById(R.id.rv_expert_case_analysis);
        // Waits until both analyses of the VAT case, 601 and 602, are in the list.
        waitUntil("the case's analyses", () -> list.getAdapter() != null && analyses(list).size() == 2);
        assertEquals(602, analyses(list).get(0).caseAnalysisId); // newest first
        // 601: older, 5.00, sold 12; 602: newer, 3.00, sold 5; each sort: most first, then fewest
        int[] sorts = {R.id.rb_create_time, R.id.rb_price, R.id.rb_sales_volume};
        // These are the expected first ids for time, price and sales, in that order: 602 is newer,
        // while 601 costs more and has sold more.
        long[] mostFirst = {602, 601, 601};
        for (int i = 0; i < sorts.length; i++) {
            // Each sortBy taps once. The first tap sorts most first, so mostFirst[i] heads the
            // list. The second tap reverses the order, so the same analysis is now second of the
            // two.
            assertEquals(mostFirst[i], sortBy(analyses, sorts[i]).get(0).caseAnalysisId);
            assertEquals(mostFirst[i], sortBy(analyses, sorts[i]).get(1).caseAnalysisId);
        }
        sortBy(analyses, R.id.rb_praise_number); // none praised: both ways reload the same order
        // sortBy only waits for new row objects, not for a different first id, so a reload in an
        // unchanged order still returns.
        assertEquals(601, sortBy(analyses, R.id.rb_praise_number).get(0).caseAnalysisId);
        // an analyst's portrait opens the analyst's page; the title opens the case
        tap(row(list, "李税务").findViewById(R.id.iv_user_portrait));
        // 李税务's portrait opens his page with expertId 2.
        assertEquals(2L, started(analyses, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
        tap(analyses.findViewById(R.id.tv_case_title));
        // The title opens the reader for case 501, passed as a string extra.
        assertEquals("501", started(analyses, CaseReadActivity.class).getStringExtra("caseId"));
    }

    @Test
    public void favouriteCasesListByCategoryUnfavouriteContinueReadingAndOpenTheAnalyses() {
        freshUser();
        // Favourites 501, 503 and 502 in that order straight through the service. The list then
        // shows the last favourited first: RND, STOCK, VAT.
        for (String caseId : new String[]{"501", "503", "502"}) {
            send(ImplBaseResponse.class, (s, l) -> s.favorite(caseId, l));
        }
        // The list is launched with the intent that the mine screen's read-cases entry would
        // start.
        MyFavoriteCaseListActivity favourites = launch(MyFavoriteCaseListActivity.class,
                fromMine(R.id.tv_my_readed_case, MyFavoriteCaseListActivity.class));
        RecyclerView cases = favourites.findViewById(R.id.rv_question_list);
        waitUntil("favourites", () -> titles(cases).equals(Arrays.asList(RND, STOCK, VAT))); // last favourited first
        // The 审计 category holds only STOCK, and switching to 税务 gives RND and VAT.
        tap(category(favourites, "审计"));
        waitUntil("audit favourites", () -> titles(cases).equals(Arrays.asList(STOCK)));
        tap(category(favourites, "税务"));
        waitUntil("tax favourites", () -> titles(cases).equals(Arrays.asList(RND, VAT)));

        // The VAT row, case 501, is kept so both its continue-reading and analysis links can be
        // used.
        View vat = row(cases, VAT);
        tap(vat.findViewById(R.id.tv_read_continue));
        assertEquals("501", started(favourites, CaseReadActivity.class).getStringExtra("caseId"));
        tap(vat.findViewById(R.id.tv_analysis_number));
        assertEquals(501, analysesOf(started(favourites, ExpertCaseAnalysisActivity.class)));
        // Unfavouriting RND removes its row at once, leaving VAT in the 税务 list.
        tap(row(cases, RND).findViewById(R.id.tv_cancel_favorite));
        waitUntil("unfavourited", () -> titles(cases).equals(Arrays.asList(VAT)));
        // RND was the only income-tax favourite, so that sub-category is now empty.
        tap(row(favourites.findViewById(R.id.rv_child_category), "所得税务"));
        waitUntil("no income tax favourites left", () -> titles(cases).isEmpty());
        // A list reopened with the same intent shows all categories again, without RND.
        MyFavoriteCaseListActivity reopened = launch(MyFavoriteCaseListActivity.class, favourites.getIntent());
        waitUntil("favourites left", () -> titles(reopened.findViewById(R.id.rv_question_list))
                .equals(Arrays.asList(STOCK, VAT)));
    }

    /**
     * The reader counts the characters its text view shows. Robolectric's text layout (no native
     * graphics here) breaks paragraphs but never wraps, so the screen is low enough for them to fill.
     */
    @Test
    @Config(qualifiers = "h160dp")
    public void noteReaderTogglesItsBarsAndItsMenuOpensMyAndExpertAnalyses() {
        // Nothing in the app starts the note reader yet: it is started here as its starter does.
        CaseReadActivity reader = launch(CaseReadActivity.class, new Intent().putExtra("caseId", "501"));
        CaseReadNoteActivity.startActivity(reader, 501);
        CaseReadNoteActivity note = next(reader, CaseReadNoteActivity.class);
        // Gives the screen a second to lay out and move the bottom panel before its translation is
        // read.
        idleFor(1000);
        View panel = note.findViewById(R.id.ll_bottom_container);
        assertTrue(panel.getTranslationY() > 0); // hidden after the first layout
        // Each tap on the page toggles the bottom panel: shown at translation 0, then hidden again
        // with a positive translation.
        tap(note.findViewById(R.id.rl_container));
        idleFor(1000);
        assertEquals(0f, panel.getTranslationY(), 0f);
        tap(note.findViewById(R.id.rl_container));
        idleFor(1000);
        assertTrue(panel.getTranslationY() > 0);

        ((Toolbar) note.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.id_share, 0); // 分析
        MyAndExpertAnalysisActivity analyses = next(note, MyAndExpertAnalysisActivity.class);
        // The analysis screen is started without any extras.
        assertNull(analyses.getIntent().getExtras());
        assertEquals("我的分析与专家分析", text(analyses, R.id.tv_title));
        tap(analyses.findViewById(R.id.bt_back));
        // bt_back finishes the screen.
        assertTrue(analyses.isFinishing());
    }

    /** A category badge shows the type's last two characters on a second line, a short type on one. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void categoryBadgesSplitOffTheLastTwoCharactersAndARecycledRowWithoutCategoryShowsNone() {
        // A bare library screen serves only as the adapter's context and as the rows' parent.
        CaseListActivity library = launch(CaseListActivity.class);
        // The last type is empty, for the recycled-row case. Every item shares the same typeCode.
        String[] types = {"增值税务", "税务", "税", "税务税务", ""};
        List<CaseListItem> items = new ArrayList<>();
        for (String type : types) {
            CaseListItem item = new CaseListItem();
            item.type = type;
            item.typeCode = "3002001";
            items.add(item);
        }
        RecyclerView.Adapter adapter = new CaseListAdapter(library, items);
        FrameLayout parent = new FrameLayout(library);
        // These are the expected badges for the first four types. 增值税务 splits into 增值 and 税务, and
        // 税务税务 splits into 税务 and 税务. 税务 and 税 have two characters or fewer, so they stay on one
        // line.
        String[] badges = {"增值\n税务", "税务", "税", "税务\n税务"};
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < badges.length; i++) {
            // Each of the first four bindings gets a fresh holder, and each assertion's message is
            // the type it checks.
            holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(types[i], badges[i], text(holder.itemView, R.id.tv_category_icon));
        }
        adapter.onBindViewHolder(holder, 4); // the last row, recycled for a case without a category
        // The holder last showed 税务 over 税务, so binding the empty type must clear the badge rather
        // than leave the old text.
        assertEquals("", text(holder.itemView, R.id.tv_category_icon));
    }

    /** Taps the reader's favourite box; returns a reader opened afterwards that shows the change. */
    private static CaseReadActivity toggleFavourite(CaseReadActivity reader, boolean on) {
        // The box flips as soon as it is tapped, and the server's state is then checked through
        // reopened readers.
        tap(reader.findViewById(R.id.cb_follow));
        assertEquals(on, ((CheckBox) reader.findViewById(R.id.cb_follow)).isChecked());
        // A one-element array lets the lambda hand the last reopened reader back.
        CaseReadActivity[] reopened = new CaseReadActivity[1];
        waitUntil("favourite " + on, () -> { // the reply changes nothing on screen: read it back
            // Each poll launches a new reader with the same intent and waits for its case to load
            // before reading the box.
            reopened[0] = launch(CaseReadActivity.class, reader.getIntent());
            waitUntil("the case", () -> text(reopened[0], R.id.tv_case_title).length() > 0);
            return ((CheckBox) reopened[0].findViewById(R.id.cb_follow)).isChecked() == on;
        });
        return reopened[0];
    }

    /**
     * Returns the caseId of the CaseListItem passed as caseListItem to the analyses screen.
     */
    private static long analysesOf(Intent intent) {
        return ((CaseListItem) intent.getParcelableExtra("caseListItem")).caseId;
    }

    /** The category button of that name; initCategoryView has tagged it with its category. */
    private static View category(android.app.Activity screen, String name) {
        // Finds the view with exactly that text inside rg_category.
        View button = find(screen.findViewById(R.id.rg_category), name, true);
        assertTrue(button.getTag() != null);
        return button;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // With no adapter yet, this returns an empty list, so waitUntil keeps polling rather than
        // failing.
        if (list.getAdapter() == null) return titles;
        for (View row : rows(list)) titles.add(text(row, R.id.tv_title));
        return titles;
    }

    private static List<CaseAnalyse> analyses(RecyclerView list) {
        List<CaseAnalyse> items = new ArrayList<>();
        // Each row's CaseAnalyse is read from the tag its portrait view carries under
        // glide_image_tag.
        for (View row : rows(list)) items.add((CaseAnalyse) row.findViewById(R.id.iv_user_portrait).getTag(R.id.glide_image_tag));
        return items;
    }

    /** Taps a sort button of the analyses and returns the list it reloads. */
    private static List<CaseAnalyse> sortBy(ExpertCaseAnalysisActivity screen, int button) {
        RecyclerView list = screen.findViewById(R.id.rv_expert_case_analysis);
        // This needs at least one row. The first item is compared by identity, so any reload that
        // rebuilds the items ends the wait, even when the order is unchanged.
        Object before = analyses(list).get(0);
        tap(screen.findViewById(button));
        waitUntil("sorted", () -> analyses(list).get(0) != before);
        return analyses(list);
    }
}
