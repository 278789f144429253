package com.torlanex.mxy.huiwen.pay;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.RewardAskItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.BaseResponse;
import com.torlanex.mxy.huiwen.http.response.BuyResponse;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskListResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.ZiXunPublishResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.MyOrdersActivity;
import com.torlanex.mxy.huiwen.ui.SignUpActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Helpers of the wallet, VIP card, order and payment tests: fresh users signed up through the
 * app, the Mine tab's entries, and orders or money set up through the app's own service.
 */
public abstract class AbstractPayTest extends AppTestCase {
    private static int users;

    /** Signs a new user up through SignUpActivity (SMS code from the stand-in); the app is then logged in. */
    static String signUp() {
        String mobile = String.format("137%08d", (System.nanoTime() / 1000 * 10 + users++) % 100000000);
        SignUpActivity s = launch(SignUpActivity.class);
        type(s, R.id.et_phone_number, mobile);
        click(s, R.id.tv_cdv);
        waitUntil("the SMS code", () -> server.smsCode(mobile, 1) != null);
        type(s, R.id.et_verify_code, server.smsCode(mobile, 1));
        type(s, R.id.et_password, "abc123");
        click(s, R.id.bt_sign_up);
        waitUntil("sign-up of " + mobile, s::isFinishing);
        return mobile;
    }

    /** The home screen on its Mine tab, as a logged-in user finds it. */
    static HomeActivity mine() {
        HomeActivity home = launchHome();
        click(home, R.id.rb_mine);
        return home;
    }

    /** Taps a view and follows the activity the tap started. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        return next(from, type);
    }

    /** One request through the app's service, waited for; a refusal fails the test. */
    static <T extends BaseResponse<?>> T call(Class<T> type, Consumer<VolleyResponseListener<T>> request) {
        Object[] got = new Object[1];
        request.accept(new VolleyResponseListener<T>(type) {
            @Override
            public void onSuccess(T bean) {
                got[0] = bean;
            }

            @Override
            public void onError(BaseBean errorBean) {
                got[0] = errorBean;
            }
        });
        waitUntil(type.getSimpleName(), () -> got[0] != null);
        if (got[0] instanceof BaseBean) {
            fail(((BaseBean) got[0]).message);
        }
        return type.cast(got[0]);
    }

    /** A new unpaid order of one member card (1 silver 100, 2 gold 500, 3 diamond 1000). */
    static long orderCard(long cardId) {
        return call(BuyResponse.class, l -> DianWenHttpService.getInstance().buy(cardId, false, 1, l))
                .getResponseObject().data.orderNum;
    }

    /**
     * Puts money in the wallet the way the server gives it back: a reward ask, paid (the tests'
     * hook stands for WeChat), then cancelled unanswered, so it is refunded to the wallet.
     */
    static void fund(float amount) {
        long orderNum = call(RewardAskSbumitResponse.class, l -> DianWenHttpService.getInstance()
                .rewardAskSubmit(amount, "fund the wallet", null, 24, "2001", l)).getResponseObject().data.orderNum;
        server.setOrderPaid(String.valueOf(orderNum));
        RewardAskItem ask = call(GetRewardAskListResponse.class, l -> DianWenHttpService.getInstance()
                .getMyRewardAskList(false, 1, null, l)).getResponseObject().data.get(0);
        call(ImplBaseResponse.class, l -> DianWenHttpService.getInstance().cancel(ask.rewardAskId, l));
    }

    /** The row at a position of a list, once the list has it, scrolled into view. */
    static View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> {
            list.scrollToPosition(position);
            idleFor(50);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Rows of a list behind a LoadMoreWrapper (its footer left out), once it has some. */
    static int rows(RecyclerView list) {
        waitUntil("a list", () -> list.getAdapter() != null);
        return list.getAdapter().getItemCount() - 1;
    }

    /** Scrolls a list to its end as a user's swipe would, and waits for the next page. */
    static void scrollToEnd(RecyclerView list, int rowsAfter) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(2000);
        waitUntil("page 2", () -> rows(list) == rowsAfter);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the Snackbar showing in an activity. */
    static String snackbar(Activity activity) {
        waitUntil("a snackbar", () -> activity.findViewById(R.id.snackbar_text) != null);
        return text(activity, R.id.snackbar_text);
    }

    /** Hands the result the finished child set back to the activity that started it for a result. */
    static void returnResult(Activity from, Activity child, int expectedCode) {
        ShadowActivity shadow = Shadows.shadowOf(child);
        assertEquals(expectedCode, shadow.getResultCode());
        Shadows.shadowOf(from).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** A consult of 20.00 to the seed expert 张会计 (id 1), set up through the app's service. */
    static long ask(String question) {
        return call(ZiXunPublishResponse.class, l -> DianWenHttpService.getInstance().question(1, question, null, l))
                .getResponseObject().data.orderNum;
    }

    /** The order list of a tab of MyOrdersActivity. */
    static RecyclerView tab(MyOrdersActivity orders, int position) {
        ViewPager pages = orders.findViewById(R.id.vp_order);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(position).getView().findViewById(R.id.rv_list);
    }
}
