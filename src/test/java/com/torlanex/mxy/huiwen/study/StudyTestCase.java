package com.torlanex.mxy.huiwen.study;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.torlanex.mxy.huiwen.http.response.*;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.*;
import com.torlanex.mxy.huiwen.ui.fragment.HomeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import static org.junit.Assert.*;

/** Steps shared by the tests of the home and study tabs, experts and cases. */
abstract class StudyTestCase extends AppTestCase {

    static final String ZHANG = "13800000001", WANG = "13800000003", XIAOMING = "13900000001";
    private static int users = (int) (System.nanoTime() % 1000000);

    /** The view of HomeActivity's tab of that type (all four tabs start with the activity). */
    static View tab(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The experts list as the home tab's 专家 link opens it. */
    static ExpertsListActivity expertsList() {
        HomeActivity home = launchHome();
        tap(tab(home, HomeFragment.class).findViewById(R.id.tv_expert_tab));
        ExpertsListActivity list = next(home, ExpertsListActivity.class);
        waitUntil("experts", () -> ((RecyclerView) list.findViewById(R.id.rv_expers_list)).getAdapter() != null);
        return list;
    }

    /** That expert's home page, opened from the experts list and loaded. */
    static ExpertHomePageActivity expertPage(String nickname) {
        ExpertsListActivity list = expertsList();
        tap(row(list.findViewById(R.id.rv_expers_list), nickname));
        ExpertHomePageActivity page = next(list, ExpertHomePageActivity.class);
        waitUntil("the expert's page", () -> text(page, R.id.tv_expert_nick_name).equals(nickname));
        return page;
    }

    /** Taps that entry of HomeActivity's Mine tab (its header loaded); returns the intent it starts. */
    static Intent fromMine(int entry, Class<? extends Activity> type) {
        HomeActivity home = launchHome();
        ((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
        waitUntil("the Mine tab", () -> UserInfoManager.getsInstance().getMyHeadInfo() != null
                && home.findViewById(entry) != null);
        tap(home.findViewById(entry));
        return started(home, type);
    }

    /** The intent started last, which must open `type` and be the only one since the last tap. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
        return intent;
    }

    /** Taps a view, forgetting the activities started before, and lets what it posted run. */
    static void tap(View view) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays a list out at full height and returns its rows (without a LoadMoreWrapper footer). */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.widget_tv_load_state) == null) rows.add(row);
        }
        return rows;
    }

    /** The row of the list showing that text somewhere in it, or null. */
    static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (find(row, text, false) != null) return row;
        }
        return null;
    }

    /** The first text view under root showing (exact: only) that text. */
    static View find(View root, String text, boolean exact) {
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text, exact);
            if (found != null) return found;
        }
        return null;
    }

    /** Drags the list up to its end as a user would; waits for its footer to load and settle. */
    static void scrollToEndAndWaitForNextPage(RecyclerView list) {
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        list.requestLayout();
        idleFor(100);
        for (int i = 0; i < 10 && changes[0] == 0; i++) {
            long t = SystemClock.uptimeMillis();
            int[][] moves = {{MotionEvent.ACTION_DOWN, 300, 0}, {MotionEvent.ACTION_MOVE, 250, 20},
                    {MotionEvent.ACTION_MOVE, 0, 40}, {MotionEvent.ACTION_UP, 0, 1000}}; // released at rest
            for (int[] m : moves) {
                MotionEvent event = MotionEvent.obtain(t, t + m[2], m[0], 100, m[1], 0);
                list.dispatchTouchEvent(event);
                event.recycle();
            }
            idleFor(100);
        }
        waitUntil("the next page", () -> changes[0] >= 2);
    }

    /** Sends one request through the app's network layer and waits for its reply; a refusal fails. */
    @SuppressWarnings("unchecked")
    static <R extends BaseResponse> R send(Class<R> type, BiConsumer<DianWenHttpService, VolleyResponseListener<R>> call) {
        Object[] reply = new Object[1];
        call.accept(DianWenHttpService.getInstance(), new VolleyResponseListener<R>(type) {
            @Override public void onSuccess(R bean) { reply[0] = bean; }
            @Override public void onError(BaseBean errorBean) { reply[0] = errorBean; }
        });
        waitUntil(type.getSimpleName(), () -> reply[0] != null);
        if (reply[0] instanceof BaseBean) fail(type.getSimpleName() + ": " + ((BaseBean) reply[0]).message);
        return (R) reply[0];
    }

    static void switchTo(String mobile) {
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        loginAs(mobile);
    }

    /** Signs a new user up (password 123456) and logs in as that user. */
    static void freshUser() {
        String mobile = "1350" + String.format("%07d", ++users % 10000000);
        send(SendAuthcodeResponse.class, (s, l) -> s.sendAuthcode(mobile, 1, l));
        String code = server.smsCode(mobile, 1);
        send(SignUpResponse.class, (s, l) -> s.signUpRequest("x", "d" + mobile, "m", "35", mobile, code, "123456", l));
        switchTo(mobile);
    }

    /** A fresh user's paid reward ask answered by the expert (his newest answer); ends logged out. */
    static long newAnsweredRewardAsk(String expert, String question, String answer) {
        freshUser();
        RewardAskSbumitResponse order = send(RewardAskSbumitResponse.class,
                (s, l) -> s.rewardAskSubmit(5f, question, null, 24, "2001001", l));
        server.setOrderPaid("" + order.getResponseObject().data.orderNum);
        long[] id = {0};
        for (RewardAskItem item : send(GetRewardAskListResponse.class,
                (s, l) -> s.getMyRewardAskList(false, 1, "", l)).getResponseObject().data) {
            if (question.equals(item.content)) id[0] = item.rewardAskId;
        }
        switchTo(expert);
        send(RewardAskAnswerResponse.class, (s, l) -> s.RewardAskAnswer(answer, id[0], "", "", l));
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        return id[0];
    }
}
