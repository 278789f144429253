/*
 * Drives the follow screens end to end under Robolectric against the test server. Accounts are
 * created through the sign-up screen, follows and other setup go through direct service calls, and
 * the screens are then opened from the Mine tab and worked by tapping rows and dialogs. Requests
 * finish asynchronously, so each helper polls with waitUntil until a reply, a started activity or
 * a row appears. Service calls act as whoever is logged in at that moment, so the order of signUp,
 * loginAs and follow decides who follows whom.
 */
package com.torlanex.mxy.huiwen.consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.BaseResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskLatestResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskAnswerResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.StringBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.FollowMeUsersActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.MoreFreeAskActivity;
import com.torlanex.mxy.huiwen.ui.MoreRewardAskActivity;
import com.torlanex.mxy.huiwen.ui.MyFollowExpertsActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.ui.PublishConsultActivity;
import com.torlanex.mxy.huiwen.ui.SignUpActivity;
import com.torlanex.mxy.huiwen.ui.UserHomePageActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Followed experts, my followers, a user's home page. */
public class FollowTest extends AppTestCase {

    /**
     * Login mobiles of three accounts that the tests expect the server to have already; a test
     * acts as one of them by calling loginAs with it.
     */
    static final String ZHANG = "13800000001", LI = "13800000002", WANG = "13800000003";
    /**
     * Ids of the same three accounts in the same order, passed to follow and compared with the
     * expertId extras of started screens.
     */
    static final long ZHANG_ID = 1, LI_ID = 2, WANG_ID = 3;
    /**
     * Added to the clock value so two sign-ups in the same microsecond still get different
     * numbers.
     */
    private static int signUps;

    /** A new account, signed up through SignUpActivity (password 123456) and logged in. */
    static String signUp() {
        // The mobile is 135 followed by eight zero-padded digits, taken from the microsecond clock
        // plus the counter modulo 10^8; a value of 42, for example, gives 13500000042.
        String mobile = "135" + String.format("%08d", (System.nanoTime() / 1000 + signUps++) % 100000000);
        SignUpActivity s = launch(SignUpActivity.class);
        type(s, R.id.et_phone_number, mobile);
        click(s, R.id.tv_cdv);
        // The code reaches the server only after the tap's request completes, so poll until the
        // server has one recorded for this mobile, using the same second argument 1 as the read
        // below.
        waitUntil("sms code", () -> server.smsCode(mobile, 1) != null);
        type(s, R.id.et_verify_code, server.smsCode(mobile, 1));
        type(s, R.id.et_password, "123456");
        click(s, R.id.bt_sign_up);
        // The screen finishes itself once sign-up succeeds; waiting for that makes sure the
        // account exists before loginAs uses it.
        waitUntil("sign-up", s::isFinishing);
        loginAs(mobile);
        return mobile;
    }

    /** Sends one request of the app's service with the current login and returns its reply. */
    static <T extends BaseResponse> T call(Class<T> type, Consumer<VolleyResponseListener<T>> request) {
        // A one-element array lets the anonymous listener hand its result out of the callback; it
        // holds either the typed response or the error bean.
        Object[] reply = new Object[1];
        request.accept(new VolleyResponseListener<T>(type) {
            @Override
            public void onSuccess(T response) {
                reply[0] = response;
            }

            @Override
            public void onError(BaseBean errorBean) {
                reply[0] = errorBean;
            }
        });
        // Polls until either callback has stored something.
        waitUntil("reply for " + type.getSimpleName(), () -> reply[0] != null);
        // An error reply fails the test with the server's message instead of being returned, so
        // callers never receive an error bean.
        if (reply[0] instanceof BaseBean) {
            fail(type.getSimpleName() + ": " + ((BaseBean) reply[0]).message);
        }
        // Only onSuccess stores a T, so once the BaseBean case has failed the test the value is
        // the typed response.
        @SuppressWarnings("unchecked") T response = (T) reply[0];
        return response;
    }

    /**
     * Follows as the account that is currently logged in; a refusal fails the test through call.
     */
    static void follow(long expertId) {
        call(ImplBaseResponse.class, l -> DianWenHttpService.getInstance().follow(expertId, l));
    }

    /** The Mine tab of the home screen, then the entry with this id, as the user taps it. */
    static <T extends Activity> T fromMine(int entry, Class<T> type) {
        HomeActivity home = launchHome();
        click(home, R.id.rb_mine);
        // Waits until the entry exists, since the tab has to show its logged-in content before the
        // entry can be tapped.
        waitUntil("the logged-in Mine tab", () -> home.findViewById(entry) != null);
        click(home, entry);
        return next(home, type);
    }

    /** Like next(...) once a reply has made `from` start the activity. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Peeks at the next started intent without consuming it, so next(...) can still take it
        // afterwards; the match is on the exact class name.
        waitUntil(type.getSimpleName() + " started", () -> {
            Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName());
        });
        return next(from, type);
    }

    /** The row of a list that shows this text, once the list shows it. */
    static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        View[] found = new View[1];
        // Rows load asynchronously, so the list is searched again on each poll; the assignment
        // inside the lambda keeps the match for the return.
        waitUntil("a row with " + text, () -> (found[0] = find(list, text)) != null);
        return found[0];
    }

    static View find(RecyclerView list, String text) {
        // Measuring and laying out at 1080 by 20000 px makes the RecyclerView create child views
        // for as many rows as fit; only those children are searched, so the first visible match
        // wins and null means no child shows the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether a shown TextView under this view contains the text. */
    static boolean shows(View view, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden text
        // never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matching uses contains, so a row matches when the text is only part of a longer label.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void waitShown(Activity a, String text) {
        // Searches the whole window of the activity, not just a list.
        waitUntil("the screen to show " + text, () -> shows(a.getWindow().getDecorView(), text));
    }

    static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Idles briefly afterwards so work posted by the click can run before the next step.
        idleFor(100);
    }

    static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives a clear message when no dialog has been shown at all.
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        idleFor(100);
    }

    @Test
    public void followedExpertsUnfollowAfterConfirmingAndConsult() {
        // A new account follows two experts, then opens its followed list from the Mine tab.
        signUp();
        follow(WANG_ID);
        follow(LI_ID);
        MyFollowExpertsActivity list = fromMine(R.id.tv_my_following_specialist, MyFollowExpertsActivity.class);

        // Consult from the row: the consult screen for that expert.
        tap(row(list, "王审计"), R.id.tv_zixun_expert);
        PublishConsultActivity consult = next(list, PublishConsultActivity.class);
        // The consult screen learns its expert only from these extras.
        assertEquals(WANG_ID, consult.getIntent().getLongExtra("expertId", 0));
        assertEquals("王审计", consult.getIntent().getStringExtra("expertName"));

        // The row opens the expert's home page.
        tap(row(list, "李税务"), R.id.ll_user_info_item);
        assertEquals(LI_ID, next(list, ExpertHomePageActivity.class).getIntent().getLongExtra("expertId", 0));

        // Unfollow asks first: cancelling keeps the row, confirming removes it.
        tap(row(list, "李税务"), R.id.tv_follow_cancel);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请确认是否取消关注"));
        // Cancelling changes nothing, so there is nothing to poll for; a fixed idle gives any
        // wrongly sent request time to land before the row is checked.
        tapDialog(R.id.widget_tv_cancel);
        idleFor(500);
        assertNotNull(find(list.findViewById(R.id.rv_list), "李税务"));
        tap(row(list, "李税务"), R.id.tv_follow_cancel);
        tapDialog(R.id.widget_tv_confirm);
        // The row goes only after the unfollow's reply, so this polls.
        waitUntil("the row to go", () -> find(list.findViewById(R.id.rv_list), "李税务") == null);

        // The server no longer has the follow: a fresh list shows only 王审计.
        MyFollowExpertsActivity again = fromMine(R.id.tv_my_following_specialist, MyFollowExpertsActivity.class);
        row(again, "王审计");
        assertNull(find(again.findViewById(R.id.rv_list), "李税务"));
    }

    @Test
    public void unfollowConfirmedAfterAPullToRefreshRemovesTheRow() {
        signUp();
        follow(WANG_ID);
        follow(LI_ID);
        MyFollowExpertsActivity list = fromMine(R.id.tv_my_following_specialist, MyFollowExpertsActivity.class);
        // The confirmation dialog is left open while the list underneath reloads.
        tap(row(list, "李税务"), R.id.tv_follow_cancel);

        // While the confirmation is up, a pull-to-refresh replaces the list.
        SwipeRefreshLayout refresh = list.findViewById(R.id.srf_layout);
        // The indicator is set on by hand as a swipe would, and its going off is then taken as the
        // reload having completed.
        refresh.setRefreshing(true);
        list.onRefresh();
        waitUntil("the refresh", () -> !refresh.isRefreshing());
        tapDialog(R.id.widget_tv_confirm);
        waitUntil("the row to go", () -> find(list.findViewById(R.id.rv_list), "李税务") == null);
        // The other row survives, so confirming removed only the row that was tapped, even though
        // the list was replaced in between.
        assertNotNull(find(list.findViewById(R.id.rv_list), "王审计"));
    }

    @Test
    public void aFailedUnfollowKeepsTheFollow() {
        String mobile = signUp();
        follow(WANG_ID);
        MyFollowExpertsActivity list = fromMine(R.id.tv_my_following_specialist, MyFollowExpertsActivity.class);
        View row = row(list, "王审计");

        // The login has ended on the server (logged out elsewhere) when the user unfollows.
        call(StringBaseResponse.class, DianWenHttpService.getInstance()::logout);
        tap(row, R.id.tv_follow_cancel);
        tapDialog(R.id.widget_tv_confirm);
        // The screen reports that the login has expired, and the row stays.
        waitShown(list, "登录已失效，请重新登录");
        assertNotNull(find(list.findViewById(R.id.rv_list), "王审计"));

        // The server still has the follow.
        loginAs(mobile);
        row(fromMine(R.id.tv_my_following_specialist, MyFollowExpertsActivity.class), "王审计");
    }

    @Test
    public void followersOpenAUsersOrAnExpertsHomePage() {
        // The new account and the LI account both follow the WANG account, and the test then views
        // that account's followers.
        String fan = signUp();
        follow(WANG_ID);
        loginAs(LI);
        follow(WANG_ID);
        loginAs(WANG);
        FollowMeUsersActivity followers = fromMine(R.id.ll_follow_me, FollowMeUsersActivity.class);

        // An ordinary user's row opens the user's home page, an expert's row the expert's.
        row(followers, "用户" + fan.substring(7)).performClick();
        UserHomePageActivity user = next(followers, UserHomePageActivity.class);
        // The nickname arrives from the server after the page opens, so this polls.
        waitUntil("the user's page", () -> text(user, R.id.tv_nick_name).equals("用户" + fan.substring(7)));
        row(followers, "李税务").performClick();
        assertEquals(LI_ID, next(followers, ExpertHomePageActivity.class).getIntent().getLongExtra("expertId", 0));
    }

    @Test
    public void userHomePageShowsLatestAsksPraiseLearnAndMore() {
        DianWenHttpService service = DianWenHttpService.getInstance();
        String owner = signUp();
        String name = "用户" + owner.substring(7);
        // As the new owner: a free ask, then a reward ask of 10, whose order the server is told is
        // paid.
        call(FreeAskSbumitResponse.class, l -> service.freeAskSubmit("Free ask of " + name, null, "1001001", l));
        OrderInfo order = call(RewardAskSbumitResponse.class, l -> service.rewardAskSubmit(10f, "Reward ask of " + name,
                null, 24, "2001002", l)).getResponseObject().data;
        server.setOrderPaid("" + order.orderNum);
        // The first entry of the latest reward asks is taken as the ask just paid for.
        long rewardAskId = call(GetRewardAskLatestResponse.class, service::getRewardAskLatest).getResponseObject().data.get(0).rewardAskId;
        // Following the ZHANG account puts the owner into that account's followers; LI then
        // answers the reward ask.
        follow(ZHANG_ID);
        loginAs(LI);
        call(RewardAskAnswerResponse.class, l -> service.RewardAskAnswer("Answer for " + name, rewardAskId, null, null, l));

        // 张会计 opens the page from his followers: profile, latest reward ask with its answer
        // covered, latest free ask.
        loginAs(ZHANG);
        FollowMeUsersActivity followers = fromMine(R.id.ll_follow_me, FollowMeUsersActivity.class);
        row(followers, name).performClick();
        UserHomePageActivity page = next(followers, UserHomePageActivity.class);
        waitShown(page, "Reward ask of " + name);
        assertEquals(name, text(page, R.id.tv_nick_name));
        assertEquals("Free ask of " + name, text(page, R.id.tv_free_ask_content));
        // The answer stays covered because the viewer has not paid to learn it, and the learn
        // count is still 0.
        assertTrue(page.findViewById(R.id.ll_cover_container).isShown());
        assertEquals("0人已学习", text(page, R.id.tv_learn_number));

        // Praise counts once.
        click(page, R.id.rb_zan);
        waitUntil("the praise", () -> text(page, R.id.rb_zan).equals("1"));
        assertTrue(((RadioButton) page.findViewById(R.id.rb_zan)).isChecked());
        // A second tap must not add another praise; nothing changes, so a fixed idle precedes the
        // check.
        click(page, R.id.rb_zan);
        idleFor(1000);
        assertEquals("1", text(page, R.id.rb_zan));

        // More of each: the owner's lists.
        click(page, R.id.tv_more_reward);
        // Each More entry is started from the page and lists the owner's asks.
        row(next(page, MoreRewardAskActivity.class), "Reward ask of " + name);
        click(page, R.id.tv_more_free);
        row(next(page, MoreFreeAskActivity.class), "Free ask of " + name);

        // Learn: an order of 1.00 (一元学习), paid from the wallet; back on the page the answer shows.
        click(page, R.id.tv_learn_once);
        OrderPaymentActivity pay = started(page, OrderPaymentActivity.class);
        assertEquals("学习一下\"李税务\"的回答", text(pay, R.id.tv_pay_sub_category));
        assertEquals("¥1.0", text(pay, R.id.tv_pay_sum));
        click(pay, R.id.tv_wallet_balance_pay);
        waitUntil("the payment", pay::isFinishing);
        ShadowActivity payShadow = Shadows.shadowOf(pay);
        // Robolectric does not deliver activity results by itself, so the payment screen's result
        // code and intent are handed back to the page, whose result handling uncovers the answer
        // that is checked right after.
        Shadows.shadowOf(page).receiveResult(pay.getIntent(), payShadow.getResultCode(), payShadow.getResultIntent());
        assertEquals("Answer for " + name, text(page, R.id.tv_answer_content));
        assertTrue(page.findViewById(R.id.tv_answer_content).isShown());
    }
}
