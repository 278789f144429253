/*
 * Drives the search flow end to end under Robolectric. openSearch taps the home screen's search
 * entry and waits until the server's hot words are shown. Each test then types or picks a word,
 * fires the keyboard's search action and follows the started SearchResultActivity. The four result
 * tabs are checked through list and found, which look up each tab's fragment and its rv_list rows,
 * and tags reads the history and hot-word clouds as plain strings. The last test sends a push
 * broadcast first and then checks the search_history table directly.
 */
package com.torlanex.mxy.huiwen.reward;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.BuildConfig;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.data.db.DbHelper;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.SearchActivity;
import com.torlanex.mxy.huiwen.ui.SearchResultActivity;
import com.torlanex.mxy.huiwen.ui.fragment.SearchCaseListFragment;
import com.torlanex.mxy.huiwen.ui.fragment.SearchExpertListFragment;
import com.torlanex.mxy.huiwen.ui.fragment.SearchFreeAskFragment;
import com.torlanex.mxy.huiwen.ui.fragment.SearchRewardAskFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search, its history and hot words, and the four result tabs. */
public class SearchTest extends AbstractAskTest {

    @Test
    public void aSearchShowsFourTabsOfResultsAndIsKeptInTheHistory() {
        freshUser();
        // A nanosecond suffix makes both ask titles unique, so the tabs are checked for the rows
        // this run created and not for rows left by earlier runs.
        String n = " " + System.nanoTime();
        newRewardAsk("ERP reward ask" + n);
        newFreeAsk("ERP free ask" + n, "1005001");

        SearchActivity search = openSearch();
        // The history cloud must be empty before the search, so the single entry asserted later
        // can only come from this search.
        assertTrue(tags(search, R.id.tcv_history).isEmpty());
        // The word is typed with spaces around it. The title asserted below is the bare ERP, so
        // the word is trimmed before it is searched and kept.
        type(search, R.id.et_search, " ERP ");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        assertEquals("ERP", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());

        TabLayout tabs = result.findViewById(R.id.tl_tabs);
        assertEquals(4, tabs.getTabCount());
        // Tab index 2 of the four is the expert tab, identified here by its label.
        assertEquals("专家", tabs.getTabAt(2).getText().toString());
        // The tabs load separately, so all four lists are polled together. A tab whose fragment
        // has no view or adapter yet counts as not found.
        waitUntil("all four tabs", () -> found(result, SearchRewardAskFragment.class, "ERP reward ask" + n)
                && found(result, SearchFreeAskFragment.class, "ERP free ask" + n)
                && found(result, SearchExpertListFragment.class, "王审计")
                && found(result, SearchCaseListFragment.class, "研发费用加计扣除的归集与核算"));
        // ERP matches 王审计 in the expert tab but not 张会计, so the expert tab lists matches only.
        assertNull(row(list(result, SearchExpertListFragment.class), "张会计"));
        // Tapping the content of the reward ask row must open its detail screen.
        row(list(result, SearchRewardAskFragment.class), "ERP reward ask" + n).findViewById(R.id.tv_content).performClick();
        next(result, RewardAskDetailActivity.class);

        // Kept in search_history: a new search screen lists it.
        assertEquals(Arrays.asList("ERP"), tags(search, R.id.tcv_history));
        // The first search screen already shows ERP on its own, before a second screen reads it
        // back after this one is finished.
        search.finish();
        assertEquals(Arrays.asList("ERP"), tags(openSearch(), R.id.tcv_history));
    }

    @Test
    public void hotWordsAndHintComeFromTheServerAndAnEmptySearchIsRefused() {
        SearchActivity search = openSearch();
        // The hint is part of the server settings that openSearch waits for, and it equals the
        // first of the hot words listed next.
        assertEquals("增值税", ((EditText) search.findViewById(R.id.et_search)).getHint().toString());
        assertEquals(Arrays.asList("增值税", "个人所得税", "研发费用", "审计", "VAT", "ERP"), tags(search, R.id.tcv_hot_words));

        // This input is only spaces, so trimming leaves nothing. The search is refused with a
        // toast, and no result screen is started.
        type(search, R.id.et_search, "   ");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", lastToast());
        assertNull(Shadows.shadowOf(search).peekNextStartedActivity());

        ((ViewGroup) search.findViewById(R.id.tcv_hot_words)).getChildAt(4).performClick();
        SearchResultActivity result = next(search, SearchResultActivity.class);
        assertEquals("VAT", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        waitUntil("VAT results", () -> found(result, SearchCaseListFragment.class, "小规模纳税人增值税减免的会计处理")
                && found(result, SearchExpertListFragment.class, "李税务"));
        // The check uses contains rather than equals, because the history can already hold other
        // words.
        assertTrue(tags(search, R.id.tcv_history).contains("VAT"));
    }

    @Test
    public void aSearchAfterAPushArrivedIsStillKeptInTheHistory() {
        SearchActivity search = openSearch();
        // JpushReceiver stores the notification and closes DbHelper's shared database.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(BuildConfig.APPLICATION_ID)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "jp_search_" + System.nanoTime())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新回答")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"2\",\"linkType\":\"1\",\"objectId\":\"301\"}"));
        // This runs the queued broadcast on the main looper, so the receiver has finished before
        // the search below.
        ShadowLooper.idleMainLooper();

        // The word is unique, so exactly one stored row can match it.
        String word = "增值税" + System.nanoTime();
        type(search, R.id.et_search, word);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        next(search, SearchResultActivity.class);
        assertTrue(tags(search, R.id.tcv_history).contains(word));
        // This counts matching rows through DbHelper's database after the push, and the search
        // must have been stored exactly once. Try-with-resources closes the cursor.
        try (Cursor saved = DbHelper.getDbHelper().getReadableDatabase()
                .rawQuery("select count(*) from search_history where words=?", new String[]{word})) {
            assertTrue(saved.moveToNext());
            assertEquals(1, saved.getInt(0));
        }
    }

    /**
     * Opens search from a new home screen and returns it only once the hot-word cloud has
     * children. The hint and hot-word assertions depend on that.
     */
    private static SearchActivity openSearch() {
        HomeActivity home = launchHome();
        click(home, R.id.tv_search);
        SearchActivity search = next(home, SearchActivity.class);
        waitUntil("search settings", () -> ((ViewGroup) search.findViewById(R.id.tcv_hot_words)).getChildCount() > 0);
        return search;
    }

    /**
     * Reads a tag cloud's children in order as strings. Every child is cast to TextView.
     */
    private static List<String> tags(SearchActivity search, int id) {
        ViewGroup cloud = search.findViewById(id);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < cloud.getChildCount(); i++) {
            tags.add(((TextView) cloud.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    /**
     * Returns true only when the tab's list exists and has a row with that text. While the tab is
     * still loading it returns false, which keeps waitUntil polling.
     */
    private static boolean found(SearchResultActivity result, Class<? extends Fragment> tab, String text) {
        RecyclerView list = list(result, tab);
        return list != null && row(list, text) != null;
    }

    /** The result list of one tab, or null while that tab has no view yet. */
    private static RecyclerView list(SearchResultActivity result, Class<? extends Fragment> tab) {
        // The first fragment of the tab's class that has a view decides the result. A matching
        // fragment without a view is skipped.
        for (Fragment f : result.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rv_list);
                // An attached list with no adapter yet counts as absent, so callers never read
                // rows from an unloaded tab.
                return list.getAdapter() == null ? null : list;
            }
        }
        return null;
    }
}
