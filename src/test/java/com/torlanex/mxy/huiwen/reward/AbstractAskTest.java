package com.torlanex.mxy.huiwen.reward;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.BaseResponse;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskListResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskAnswerResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.SendAuthcodeResponse;
import com.torlanex.mxy.huiwen.http.response.SignUpResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.OrderResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskDetailResponse;
import com.torlanex.mxy.huiwen.http.response.StringBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.MyRewardAskListActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Shared steps of the question tests: data made through the app's own network layer as the
 * logged-in user (what other screens of the app would do), and a few taps.
 */
public abstract class AbstractAskTest extends AppTestCase {

    static final String EXPERT = "13800000001";
    static final String EXPERT2 = "13800000002";
    private static final AtomicInteger users = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** Sends one request through DianWenHttpService and waits for its reply; a refusal fails. */
    @SuppressWarnings("unchecked")
    static <R extends BaseResponse> R send(Class<R> type, BiConsumer<DianWenHttpService, VolleyResponseListener<R>> call) {
        Object[] reply = new Object[1];
        call.accept(DianWenHttpService.getInstance(), new VolleyResponseListener<R>(type) {
            @Override
            public void onSuccess(R bean) {
                reply[0] = bean;
            }

            @Override
            public void onError(BaseBean errorBean) {
                reply[0] = errorBean;
            }
        });
        waitUntil(type.getSimpleName(), () -> reply[0] != null);
        if (reply[0] instanceof BaseBean) {
            fail(type.getSimpleName() + ": " + ((BaseBean) reply[0]).message);
        }
        return (R) reply[0];
    }

    /** Signs a new user up (password 123456) and logs in as that user. */
    static String freshUser() {
        String mobile = "1360" + String.format("%07d", users.incrementAndGet());
        send(SendAuthcodeResponse.class, (s, l) -> s.sendAuthcode(mobile, 1, l));
        String code = server.smsCode(mobile, 1);
        send(SignUpResponse.class, (s, l) -> s.signUpRequest("x", "d" + mobile, "m", "35", mobile, code, "123456", l));
        switchTo(mobile);
        return mobile;
    }

    static void switchTo(String mobile) {
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        loginAs(mobile);
    }

    /** A reward ask of the logged-in user, its order set paid; returns its id. */
    static long newRewardAsk(String text) {
        RewardAskSbumitResponse order = send(RewardAskSbumitResponse.class,
                (s, l) -> s.rewardAskSubmit(5f, text, null, 24, "2001001", l));
        server.setOrderPaid("" + order.getResponseObject().data.orderNum);
        for (RewardAskItem item : send(GetRewardAskListResponse.class,
                (s, l) -> s.getMyRewardAskList(false, 1, "", l)).getResponseObject().data) {
            if (text.equals(item.content)) {
                return item.rewardAskId;
            }
        }
        throw new AssertionError("reward ask not listed: " + text);
    }

    static void answerAs(String expert, long rewardAskId, String text) {
        switchTo(expert);
        send(RewardAskAnswerResponse.class, (s, l) -> s.RewardAskAnswer(text, rewardAskId, "", "", l));
    }

    static void newFreeAsk(String text, String typeCode) {
        newFreeAsk(text, typeCode, null);
    }

    static void newFreeAsk(String text, String typeCode, String photos) {
        send(FreeAskSbumitResponse.class, (s, l) -> s.freeAskSubmit(text, photos, typeCode, l));
    }

    /** The logged-in user learns the first answer of that ask (its 1.00 order set paid). */
    static void learnFirstAnswer(long rewardAskId) {
        String answerId = send(RewardAskDetailResponse.class, (s, l) -> s.getRewardAskDetail(rewardAskId, l))
                .getResponseObject().data.answers.get(0).answerId;
        OrderResponse order = send(OrderResponse.class, (s, l) -> s.learn(answerId, l));
        server.setOrderPaid("" + order.getResponseObject().data.orderNum);
    }

    static String walletBalance() {
        return send(StringBaseResponse.class, DianWenHttpService::getWalletBalance).getResponseObject().data;
    }

    /** HomeActivity, the Mine tab, a tap on one of its entries: the screen it starts. */
    static <T extends Activity> T fromMine(int entry, Class<T> type) {
        HomeActivity home = launchHome();
        ((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
        waitUntil("Mine tab", () -> {
            View v = home.findViewById(entry);
            return v != null && v.isShown();
        });
        click(home, entry);
        return next(home, type);
    }

    /** My reward asks from the Mine tab, on its unanswered tab once the answered ones have come. */
    static MyRewardAskListActivity myUnansweredRewardAsks() {
        MyRewardAskListActivity mine = fromMine(R.id.tv_my_reward_question, MyRewardAskListActivity.class);
        waitUntil("answered asks", () -> count(mine.findViewById(R.id.rv_question_list)) >= 0);
        ((RadioButton) mine.findViewById(R.id.rb_category_unanswered)).setChecked(true);
        return mine;
    }

    /** Rows in the list, the LoadMoreWrapper footer left out; -1 before the first reply. */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 1;
    }

    /** Flings the list to its end as a finger would, letting it come to rest. */
    static void scrollToEnd(RecyclerView list) {
        idleFor(500);   // a pending layout first
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(3000);
    }

    /** Lays the list out and returns the item views it shows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        list.requestLayout();   // back to its size on screen at the next frame
        return rows;
    }

    /** The row of the list with a text view showing that text, or null. */
    static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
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

    /** Waits until `from` starts an activity of that type (a reply may come first), then opens it. */
    static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
        ShadowActivity shadow = Shadows.shadowOf(from);
        waitUntil(type.getSimpleName() + " started", () -> shadow.peekNextStartedActivity() != null
                && shadow.peekNextStartedActivity().getComponent() != null
                && type.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()));
        return next(from, type);
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idleFor(100);
    }

    /** Taps 确定 in the confirm dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(R.id.widget_tv_confirm).performClick();
    }
}
