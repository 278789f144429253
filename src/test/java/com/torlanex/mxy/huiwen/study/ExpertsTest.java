/*
 * Checks the experts screens against seeded users. It covers the experts list with its three sort
 * buttons, certification filter popup and paging, and an expert's home page with its newest
 * answer, praise, paid learning, follow and consult links. It also covers the expert service
 * dashboard with its statistics and saved consult price. The reload and experts helpers read
 * ExpertItems from row tags and wait for a new first item after a tap. key picks the field a sort
 * button orders by, and level reads the sort arrow's drawable level. Tests act as different seeded
 * users through loginAs and switchTo.
 */
package com.torlanex.mxy.huiwen.study;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.bean.ExpertServicesStatistics;
import com.torlanex.mxy.huiwen.http.response.*;
import com.torlanex.mxy.huiwen.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The experts list, an expert's home page and the expert service dashboard. */
public class ExpertsTest extends StudyTestCase {

    @Test
    public void expertsListSortsEachFieldBothWaysFiltersByCertificationPagesAndOpensAnExpert() {
        ExpertsListActivity list = expertsList();
        // Each button is tapped twice: the first tap sorts most first and the second fewest first,
        // matching direction 1 and then -1.
        for (int sort : new int[]{R.id.rb_vie_answer_number, R.id.rb_accept_consult_number, R.id.rb_case_analysis_number}) {
            for (int direction : new int[]{1, -1}) { // most first, then fewest
                List<ExpertItem> sorted = reload(list, list.findViewById(sort));
                for (int i = 1; i < sorted.size(); i++) {
                    // Neighbouring rows must stay in order. With direction 1, a 3 before a 1 gives
                    // compare 1 and passes. On the -1 pass the same pair gives -1 and fails.
                    assertTrue(Integer.compare(key(sorted.get(i - 1), sort), key(sorted.get(i), sort)) * direction >= 0);
                }
            }
        }
        // the certification filter: 注册税务师 only, then reset to all
        View filter = openFilter(list);
        // The popup lists its certification types once their adapter is set.
        RecyclerView types = filter.findViewById(R.id.rv_expert_certification_filter);
        waitUntil("certification types", () -> types.getAdapter() != null);
        assertEquals(6, rows(types).size()); // 全部 and the seed's five types
        // Ticking 注册税务师 and confirming reloads the list to experts holding that certification, 李税务
        // among them.
        tap(row(types, "注册税务师").findViewById(R.id.cb_item));
        List<ExpertItem> taxExperts = reload(list, filter.findViewById(R.id.tv_confirm));
        assertTrue(taxExperts.stream().anyMatch(e -> e.nickname.equals("李税务")));
        assertTrue(taxExperts.stream().allMatch(e -> e.certifiedNames.contains("注册税务师")));
        // The popup is opened again, and reset then confirm brings back at least three experts.
        filter = openFilter(list);
        tap(filter.findViewById(R.id.tv_reset));
        assertTrue(reload(list, filter.findViewById(R.id.tv_confirm)).size() >= 3);
        // paging: the end of the list asks for the next page; an empty page leaves the rows
        int shown = experts(list).size();
        scrollToEndAndWaitForNextPage(list.findViewById(R.id.rv_expers_list));
        assertEquals(shown, experts(list).size());
        tap(row(list.findViewById(R.id.rv_expers_list), "张会计"));
        // 张会计's row opens his home page with expertId 1.
        assertEquals(1L, started(list, ExpertHomePageActivity.class).getLongExtra("expertId", 0));
    }

    @Test
    public void sortButtonStartsMostFirstTogglesOnEachTapAndStartsOverAfterAnotherSort() {
        ExpertsListActivity list = expertsList();
        RadioButton byCases = list.findViewById(R.id.rb_case_analysis_number);
        RadioButton byAnswers = list.findViewById(R.id.rb_vie_answer_number);
        // 李税务 wrote two case analyses, the others one each; levels: 0 none, 1 desc, 2 asc
        assertEquals(0, level(byCases));
        // The first tap sets level 1, most first, so 李税务 with two analyses leads.
        assertEquals("李税务", reload(list, byCases).get(0).nickname);
        assertEquals(1, level(byCases));
        // The second tap sets level 2, fewest first, so 李税务 is last.
        List<ExpertItem> ascending = reload(list, byCases);
        assertEquals("李税务", ascending.get(ascending.size() - 1).nickname);
        assertEquals(2, level(byCases));
        // another sort unchecks this one; coming back starts again from most first
        reload(list, byAnswers);
        assertEquals(0, level(byCases));
        assertEquals(1, level(byAnswers));
        // Back on the case sort, the order starts again from most first, not from ascending.
        assertEquals("李税务", reload(list, byCases).get(0).nickname);
        assertEquals(1, level(byCases));
    }

    @Test
    public void expertHomePageShowsProfileAndNewestAnswerWhichCanBePraisedLearnedAndConsulted() {
        // A unique question makes the newest answer on 张会计's page the one created here. The
        // returned id is what the question and answer links must open.
        String question = "How to book a prepaid rent " + System.nanoTime();
        String answer = "Debit prepaid expenses, credit bank.";
        long askId = newAnsweredRewardAsk(ZHANG, question, answer);
        // The page is viewed as XIAOMING, and the answer stays covered until that user learns it.
        loginAs(XIAOMING);
        ExpertHomePageActivity page = expertPage("张会计");
        assertEquals("高级会计师", text(page, R.id.tv_honor));
        assertEquals("注册会计师 高级会计师", text(page, R.id.tv_certified_names));
        List<View> tags = rows(page.findViewById(R.id.rv_business));
        // The page shows two business tags, the second being 财务管理.
        assertEquals(2, tags.size());
        assertTrue(find(tags.get(1), "财务管理", true) != null);
        // the newest answer, covered until learned; its question opens the reward ask
        assertEquals(question, text(page.findViewById(R.id.tsv_reward_ask_content), R.id.tv_content));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_cover_container).getVisibility());
        tap(page.findViewById(R.id.tsv_reward_ask_content));
        assertEquals(askId, started(page, RewardAskDetailActivity.class).getLongExtra("rewardAskId", 0));
        RadioButton zan = page.findViewById(R.id.rb_zan);
        tap(zan);
        // The praise appears once the reply comes: the button is checked and shows a count of 1
        // for the new answer.
        waitUntil("praised", () -> zan.isChecked() && zan.getText().toString().equals("1"));

        // learning makes an order of 1.00 (一元学习); paid from the wallet, the answer shows
        tap(page.findViewById(R.id.tv_learn_once));
        // The order is made on the server, so the test waits for the payment screen to be started.
        waitUntil("the order", () -> shadowOf(page).peekNextStartedActivity() != null);
        OrderPaymentActivity payment = next(page, OrderPaymentActivity.class);
        // The learning price is shown as ¥1.0.
        assertEquals("¥1.0", text(payment, R.id.tv_pay_sum));
        tap(payment.findViewById(R.id.tv_wallet_balance_pay));
        waitUntil("paid", payment::isFinishing);
        // Robolectric does not pass a result back between activities by itself, so the payment's
        // result code and intent are handed to the page here. Only then is the cover removed.
        shadowOf(page).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals(View.GONE, page.findViewById(R.id.ll_cover_container).getVisibility());
        assertEquals(answer, text(page, R.id.tv_answer_content));
        // Once learned, the answer text also opens the reward ask.
        tap(page.findViewById(R.id.tv_answer_content));
        assertEquals(askId, started(page, RewardAskDetailActivity.class).getLongExtra("rewardAskId", 0));

        // The consult price starts a consult addressed to 张会计 by id and by name.
        tap(page.findViewById(R.id.tv_consult_price));
        Intent consult = started(page, PublishConsultActivity.class);
        assertEquals(1L, consult.getLongExtra("expertId", 0));
        assertEquals("张会计", consult.getStringExtra("expertName"));
        tap(page.findViewById(R.id.tv_more_reward));
        RecyclerView answered = next(page, MoreRewardAskActivity.class).findViewById(R.id.rv_list);
        // The new question must appear among the expert's answered reward asks.
        waitUntil("the expert's reward answers", () -> answered.getAdapter() != null && row(answered, question) != null);
    }

    @Test
    public void followAndUnfollowLastWhileAnErrorOrNoLoginPutsTheButtonBack() {
        loginAs(XIAOMING);
        ExpertHomePageActivity page = expertPage("王审计");
        // The starting state is read first, so the two toggles leave the follow as it was found.
        boolean followed = ((CheckBox) page.findViewById(R.id.dccb_followed)).isChecked();
        toggleFollow(toggleFollow(page, !followed), followed);

        // an expert sees his own answer uncovered; he may not follow himself: 我要关注 again
        switchTo(WANG);
        ExpertHomePageActivity own = expertPage("王审计");
        assertEquals(View.GONE, own.findViewById(R.id.ll_cover_container).getVisibility());
        CheckBox follow = own.findViewById(R.id.dccb_followed);
        // Following oneself is refused, and the box unchecks once the reply comes. idleFor then
        // lets the label and snackbar catch up.
        tap(follow);
        waitUntil("the refusal", () -> !follow.isChecked());
        idleFor(100);
        assertEquals("我要关注", follow.getText().toString());
        // The snackbar text is read through the design library's snackbar_text id.
        assertEquals("不能关注自己", text(own, android.support.design.R.id.snackbar_text));

        // logged out: following, praising and learning ask for the login screen and change nothing
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        // The page is reopened without a logged-in user.
        ExpertHomePageActivity anonymous = expertPage("王审计");
        RadioButton zan = anonymous.findViewById(R.id.rb_zan);
        // The praise count is recorded before the taps to show that it is unchanged after them.
        String praises = zan.getText().toString();
        for (int control : new int[]{R.id.dccb_followed, R.id.rb_zan, R.id.tv_learn_once}) {
            tap(anonymous.findViewById(control));
            idleFor(500);
            // getNextStartedActivity takes the intent off the queue, so each control must start
            // its own login screen.
            assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
        }
        // None of the three taps changed anything: the expert is not followed or praised, the
        // count is the same and the answer is still covered.
        assertFalse(((CheckBox) anonymous.findViewById(R.id.dccb_followed)).isChecked());
        assertFalse(zan.isChecked());
        assertEquals(praises, zan.getText().toString());
        assertEquals(View.VISIBLE, anonymous.findViewById(R.id.ll_cover_container).getVisibility());
    }

    @Test
    public void expertServiceShowsStatisticsAndIdentitySavesThePriceOnLeavingAndLinksEverywhere() {
        loginAs(WANG);
        Intent intent = fromMine(R.id.bt_renzheng_or_fuwu, ExpertServiceActivity.class);
        // The dashboard is built with an ActivityController so the test can take it through pause,
        // stop and destroy.
        ActivityController<ExpertServiceActivity> controller = Robolectric.buildActivity(ExpertServiceActivity.class, intent).setup();
        ExpertServiceActivity service = controller.get();
        // The same statistics are fetched straight from the service to compare with the screen.
        ExpertServicesStatistics stats = send(ExpertServicesStatisticsResponse.class,
                (s, l) -> s.getExpertServicesStatistics(l)).getResponseObject().data;
        waitUntil("statistics", () -> text(service, R.id.et_consult_price).equals(stats.consultPrice)
                && text(service, R.id.tv_identity).equals("当前提问使用普通用户信息")); // unset: 1
        // The wait count and both incomes are compared together as one string, with each income
        // carrying the 元 suffix.
        assertEquals(stats.consultWaitNumber + "," + stats.rewardAnswerIncome + "元," + stats.rewardLearningIncome + "元",
                text(service, R.id.tv_consult_wait_number) + "," + text(service, R.id.tv_reward_answer_income) + ","
                        + text(service, R.id.tv_reward_learning_income));

        // Each link, in order, must start the screen at the same index of screens.
        int[] links = {R.id.ll_consult_me_item, R.id.ll_my_reward_answer, R.id.ll_learn_from_me, R.id.tv_follow_me,
                R.id.ll_questioner_identity};
        Class<?>[] screens = {ConsultMineQuestionActivity.class, MyRewardAnswerActivity.class, LearnMyUserActivity.class,
                FollowMeUsersActivity.class, QuestionerIdentityActivity.class};
        for (int i = 0; i < links.length; i++) {
            tap(service.findViewById(links[i]));
            started(service, screens[i].asSubclass(Activity.class));
        }
        tap(service.findViewById(R.id.tv_my_case_analysis));
        MoreCaseAnalysisActivity analyses = next(service, MoreCaseAnalysisActivity.class);
        RecyclerView own = analyses.findViewById(R.id.rv_list);
        waitUntil("own analyses", () -> own.getAdapter() != null);
        // 王审计's own analyses include the analysis of the STOCK case.
        assertTrue(row(own, "存货盘点差异的审计程序") != null);

        // an edited price is saved when the screen goes away; a field with no price is not
        type(service, R.id.et_consult_price, "41.5");
        // Leaving the screen saves the edited price. A new controller reads it back with two
        // decimals, so 41.5 is shown as 41.50.
        controller.pause().stop().destroy();
        ActivityController<ExpertServiceActivity> again = Robolectric.buildActivity(ExpertServiceActivity.class, intent).setup();
        waitUntil("saved price", () -> text(again.get(), R.id.et_consult_price).equals("41.50"));
        // An emptied field is not saved on leaving, so the next screen still shows 41.50.
        type(again.get(), R.id.et_consult_price, "");
        again.pause().stop().destroy();
        ExpertServiceActivity reopened = launch(ExpertServiceActivity.class, intent);
        waitUntil("the price kept", () -> text(reopened, R.id.et_consult_price).equals("41.50"));
        // Puts the consult price back to the value read at the start, so later runs see the seeded
        // statistics.
        send(ImplBaseResponse.class, (s, l) -> s.setConsultPrice(Float.parseFloat(stats.consultPrice), l));
    }

    /** Taps the follow button, waits for the state shown, and checks it on a reopened page. */
    private static ExpertHomePageActivity toggleFollow(ExpertHomePageActivity page, boolean follow) {
        CheckBox button = page.findViewById(R.id.dccb_followed);
        tap(button);
        // The label, not only the checked state, tells follow from unfollow: 取消关注 when followed
        // and 我要关注 when not.
        String label = follow ? "取消关注" : "我要关注";
        waitUntil("follow " + follow, () -> button.getText().toString().equals(label));
        assertEquals(follow, button.isChecked());
        // A reopened page must show the same state, which shows the change reached the server and
        // not only this screen.
        ExpertHomePageActivity reopened = launch(ExpertHomePageActivity.class, page.getIntent());
        CheckBox shown = reopened.findViewById(R.id.dccb_followed);
        waitUntil("the reopened page", () -> shown.getText().toString().equals(label));
        assertEquals(follow, shown.isChecked());
        return reopened;
    }

    private static List<ExpertItem> experts(ExpertsListActivity list) {
        List<ExpertItem> items = new ArrayList<>();
        // Each row carries its ExpertItem as its tag.
        for (View row : rows(list.findViewById(R.id.rv_expers_list))) items.add((ExpertItem) row.getTag());
        return items;
    }

    /** Taps a control of the list and returns the list it reloads. */
    private static List<ExpertItem> reload(ExpertsListActivity list, View control) {
        // This needs at least one row. The first item is compared by identity, so any reload that
        // rebuilds the items ends the wait.
        Object before = experts(list).get(0);
        tap(control);
        waitUntil("the list reloaded", () -> experts(list).get(0) != before);
        return experts(list);
    }

    private static View openFilter(ExpertsListActivity list) {
        tap(list.findViewById(R.id.tv_filter));
        // The popup is taken as the latest popup window shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static int key(ExpertItem e, int sort) {
        // Any button other than the answer or consult sort falls through to the case-analysis
        // count.
        return sort == R.id.rb_vie_answer_number ? e.vieAnswerNumber
                : sort == R.id.rb_accept_consult_number ? e.acceptConsultNumber : e.caseAnalysisNumber;
    }

    private static int level(RadioButton button) {
        // Reads the level of the button's right-hand compound drawable, which is index 2 of
        // getCompoundDrawables.
        return button.getCompoundDrawables()[2].getLevel();
    }
}
