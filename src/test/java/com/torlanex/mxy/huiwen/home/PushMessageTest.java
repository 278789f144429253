/*
 * Simulates JPush by broadcasting its intents to the app. It then checks the results in three
 * places: the push_message table, the unread-dot flag on the message icons, and the activities the
 * app starts. notify stores a message by sending a received-notification broadcast with a JSON
 * extra, open sends the opened broadcast for a message id, and storedIsRead reads a row back.
 * startApp goes from the launcher intent through the splash to home, and openCenter clicks the
 * message icon and waits for a given row count. The row helpers scroll to a position and read its
 * laid-out holder, so every check looks at views as they are shown.
 */
package com.torlanex.mxy.huiwen.home;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.BuildConfig;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.data.db.DbHelper;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;
import com.torlanex.mxy.huiwen.ui.ConsultMineDetailActivity;
import com.torlanex.mxy.huiwen.ui.ConsultMineQuestionActivity;
import com.torlanex.mxy.huiwen.ui.ExpertServiceActivity;
import com.torlanex.mxy.huiwen.ui.ForceLoginOutActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.IdentifiedEditExpertInfoActivity;
import com.torlanex.mxy.huiwen.ui.MessageActivity;
import com.torlanex.mxy.huiwen.ui.MyConsultDetailActivity;
import com.torlanex.mxy.huiwen.ui.RewardAskDetailActivity;
import com.torlanex.mxy.huiwen.ui.SplashActivity;
import com.torlanex.mxy.huiwen.ui.fragment.MineFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The unread dot, receiving and opening pushes, and the message center. */
public class PushMessageTest extends AppTestCase {

    /**
     * Shared by all notify calls in the run. With nanoTime appended, no two messages share an id.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    // ---- what JPush sends: broadcasts to the app's manifest receiver ----

    private static void jpush(String action, String... keysAndValues) {
        // Each broadcast carries the JPush action and has the application id added as its
        // category.
        Intent intent = new Intent(action).addCategory(BuildConfig.APPLICATION_ID);
        // The varargs are read in pairs: element i is an extra's key and element i + 1 its value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receiver and anything it posted to the main looper before the caller checks the
        // results.
        ShadowLooper.idleMainLooper();
    }

    /** A notification arrives; returns its JPush message id. */
    private static String notify(String title, int msgType, int linkType, String objectId, String time) {
        // The third call in a run, for example, gives jp3_ followed by the current nanoTime.
        String id = "jp" + ids.incrementAndGet() + "_" + System.nanoTime();
        // Every field in the JSON extra is a string. The time field is what the message list sorts
        // on, as the message-center test shows.
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                JPushInterface.EXTRA_MSG_ID, id,
                JPushInterface.EXTRA_NOTIFICATION_TITLE, title,
                JPushInterface.EXTRA_ALERT, title + " text",
                JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"" + msgType + "\",\"linkType\":\"" + linkType
                        + "\",\"objectId\":\"" + objectId + "\",\"time\":\"" + time + "\"}");
        return id;
    }

    private static String notify(String title, int linkType, String objectId) {
        // msgType 2 and a fixed time, for tests where the list order does not matter.
        return notify(title, 2, linkType, objectId, "2026-01-01 10:00");
    }

    private static void open(String messageId) {
        // Only the id is sent, so the app must find the stored message by id alone.
        // openingUnknownPushDoesNothing covers ids that match no row.
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_MSG_ID, messageId);
    }

    // ---- the app's state and screens ----

    /** isRead of a stored message ("0" or "1"), null when there is no such row. */
    private static String storedIsRead(String messageId) {
        // The messageId is bound as a query argument rather than built into the SQL text.
        Cursor cursor = DbHelper.getDbHelper().getReadableDatabase()
                .rawQuery("select isRead from push_message where messageId=?", new String[]{messageId});
        try {
            // Returns the first matching row's isRead as a string, or null when the cursor is
            // empty.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed even when moveToFirst or getString throws.
            cursor.close();
        }
    }

    private static Intent nextStarted() {
        // Robolectric removes each started intent as it is returned, so a later call sees only
        // newer starts. null means nothing is pending.
        return Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app started from the launcher, splash to home; the controller delivers later intents. */
    private static ActivityController<HomeActivity> startApp(Intent splashIntent) {
        SplashActivity splash = launch(SplashActivity.class, splashIntent);
        // The splash forwards to home only after idle time passes; 2000 ms is enough here.
        idleFor(2000);
        Intent toHome = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Home is built from the splash's own intent, so extras the splash passes on, such as from
        // an opened push, reach it. setup takes it through create, start and resume.
        return Robolectric.buildActivity(HomeActivity.class, toHome).setup();
    }

    /** Also HomeTest's start: the launcher intent, the splash, then the home screen. */
    static HomeActivity startApp() {
        return startApp(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)).get();
    }

    private static boolean dot(View pointImageView) {
        // The dot state is read from the view's isShowPoint field by reflection.
        return ReflectionHelpers.<Boolean>getField(pointImageView, "isShowPoint");
    }

    /** The message center opened from the home screen's message icon, its list loaded. */
    private static MessageActivity openCenter(HomeActivity home, int expectedRows) {
        click(home, R.id.piv_message);
        MessageActivity center = next(home, MessageActivity.class);
        // Waits for an exact count, so callers pass the number of messages they stored.
        waitUntil("message list", () -> list(center).getAdapter().getItemCount() == expectedRows);
        // Lets the rows finish binding after the count is reached.
        idleFor(100);
        return center;
    }

    private static RecyclerView list(MessageActivity center) {
        return center.findViewById(R.id.smrl_list);
    }

    /** Row views of the message list, laid out as on screen. */
    private static View row(MessageActivity center, int position) {
        // A holder exists for a position only while that position is laid out, so the list scrolls
        // there and idles first.
        list(center).scrollToPosition(position);
        idleFor(100);
        RecyclerView.ViewHolder holder = list(center).findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static String title(MessageActivity center, int position) {
        return ((TextView) row(center, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean unreadMark(MessageActivity center, int position) {
        // The unread mark is the same dot flag as on the icons, kept on the row's title view.
        return dot(row(center, position).findViewById(R.id.tv_title));
    }

    private static void tapRow(MessageActivity center, int position) {
        row(center, position).findViewById(R.id.ll_message_item).performClick();
        // Runs whatever the tap posted before the caller checks the table or the started
        // activities.
        ShadowLooper.idleMainLooper();
    }

    // ---- jobs ----

    @Test
    public void unreadDotFollowsStoredAndReadMessages() {
        loginAs("13900000001");
        // Arrives while the app is not running: only stored.
        String id = notify("Reward ask answered", 21, "301");
        HomeActivity home = startApp();
        View homeDot = home.findViewById(R.id.piv_message);
        // This dot can only come from the stored row, because the message arrived before home
        // existed.
        waitUntil("dot for the stored unread message", () -> dot(homeDot));
        click(home, R.id.rb_mine);
        // The Mine tab has its own message icon with the same id, found inside the fragment's view
        // rather than the activity's.
        View mineDot = mineFragment(home).getView().findViewById(R.id.piv_message);
        waitUntil("dot on the Mine tab", () -> dot(mineDot));

        click(home, R.id.rb_home);
        // Exactly one row is expected: the message stored above.
        MessageActivity center = openCenter(home, 1);
        tapRow(center, 0);
        // The tap writes isRead "1" to the table at once, before the center is left.
        assertEquals("1", storedIsRead(id));
        center.onBackPressed();
        // Both dots clear after returning from the center, since no unread row remains.
        waitUntil("dots cleared after reading", () -> !dot(homeDot) && !dot(mineDot));
    }

    private static MineFragment mineFragment(HomeActivity home) {
        // Searches the fragments the home activity's manager holds. The test fails if none is a
        // MineFragment.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void receivedNotificationIsStoredListedAndDotted() {
        // An unread message stored before start, so the dot is on at first.
        notify("Earlier", 21, "301");
        HomeActivity home = startApp();
        View homeDot = home.findViewById(R.id.piv_message);
        // Everything read first, so the dot starts off.
        MessageActivity center = openCenter(home, 1);
        // Edit mode, select all, mark read, then back: this clears every unread message through
        // the UI.
        click(center, R.id.tv_right);
        click(center, R.id.cb_all);
        click(center, R.id.tv_set_read);
        click(center, R.id.bt_back);
        waitUntil("dot off", () -> !dot(homeDot));
        // A fresh center is opened showing the one row, now read.
        center = openCenter(home, 1);

        // Arrives while the center is open, so the list must update without being reopened.
        String id = notify("New answer", 1, 43, "0", "2026-01-02 09:00");
        assertEquals("0", storedIsRead(id));
        // Two rows: the read one and the new one.
        assertEquals(2, list(center).getAdapter().getItemCount());
        // The new message is added at position 1, after the earlier row, even though its time
        // field is later.
        assertEquals("New answer", title(center, 1));
        assertTrue(unreadMark(center, 1));
        // The earlier row stays read; only the new row carries the mark.
        assertFalse(unreadMark(center, 0));
        waitUntil("dot on for the new message", () -> dot(homeDot));
    }

    @Test
    public void customMessageOfType2ForcesLogout() {
        loginAs("13900000002");
        // A stored message, checked at the end to show that logout deletes it.
        notify("Kept until logout", 21, "301");
        HomeActivity home = startApp();
        // Drains any activity start left from startup, so the checks below see only what the
        // pushes start.
        nextStarted();
        // Other custom messages change nothing.
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello",
                JPushInterface.EXTRA_EXTRA, "{\"pushType\":\"1\",\"msgType\":\"1\",\"content\":\"hello\"}");
        // pushType 1 starts nothing and keeps the user logged in.
        assertNull(nextStarted());
        assertTrue(UserInfoManager.getsInstance().isLogin(null));
        // A message with no pushType is ignored as well.
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello",
                JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"1\",\"content\":\"hello\"}");
        assertNull(nextStarted());
        assertTrue(UserInfoManager.getsInstance().isLogin(null));
        assertFalse(home.isFinishing());

        // pushType 2 forces the logout, and the message text becomes the dialog's message.
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "账号已在其他设备登录",
                JPushInterface.EXTRA_EXTRA, "{\"pushType\":\"2\",\"msgType\":\"1\"}");
        ForceLoginOutActivity force = next(home, ForceLoginOutActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号已在其他设备登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog is what logs the user out and moves on to the splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(UserInfoManager.getsInstance().isLogin(null));
        SplashActivity splash = next(force, SplashActivity.class);
        int flags = splash.getIntent().getFlags();
        // NEW_TASK together with CLEAR_TASK clears the task, so no screen of the logged-out
        // session stays beneath the splash.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The table is empty: logout removed every stored message, including the one from before
        // start.
        Cursor rows = DbHelper.getDbHelper().getReadableDatabase().rawQuery("select * from push_message", null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void openingPushWhileAppIsNotRunningStartsFromSplash() {
        String id = notify("Your reward ask", 21, "301");
        // No HomeActivity is running and the ActivityManager shadow lists no task, so the open has
        // to start the app itself.
        open(id);
        // Opening marks the stored message read before anything is shown.
        assertEquals("1", storedIsRead(id));
        Intent toSplash = nextStarted();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // NEW_TASK is required because the start comes from outside an activity, through the
        // application.
        assertTrue((toSplash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The splash is started with the intent the push produced, so the message's target carries
        // through to home.
        HomeActivity home = startApp(toSplash).get();
        // Home then opens the reward ask: linkType 21 leads here, and objectId 301 becomes the
        // rewardAskId.
        RewardAskDetailActivity detail = next(home, RewardAskDetailActivity.class);
        assertEquals(301L, detail.getIntent().getLongExtra("rewardAskId", -1));
        // The amount text confirms that the detail for ask 301 was loaded.
        waitUntil("reward ask 301 shown", () -> ((TextView) detail.findViewById(R.id.tv_amount))
                .getText().toString().equals("提问金额20.00"));
    }

    @Test
    public void openingPushWhileHomeIsRunningRoutesThroughIt() {
        String other = notify("Still unread", 21, "301");
        // linkType 43 with objectId "0".
        String id = notify("New consult questions", 43, "0");
        ActivityController<HomeActivity> controller = startApp(RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID));
        HomeActivity home = controller.get();
        MessageActivity center = openCenter(home, 2);
        // Both messages share the default time, so their order is not fixed and the row is found
        // by its title.
        int row = title(center, 0).equals("New consult questions") ? 0 : 1;
        assertTrue(unreadMark(center, row));

        // The system's task list shows the home screen running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With a task whose base is home, the open below starts HomeActivity instead of the
        // splash.
        task.baseActivity = new ComponentName(home, HomeActivity.class);
        task.topActivity = new ComponentName(home, MessageActivity.class);
        Shadows.shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        open(id);
        assertEquals("1", storedIsRead(id));
        // Only the opened message becomes read.
        assertEquals("0", storedIsRead(other));
        // The open center's row updates in place, while the other row keeps its mark.
        assertFalse(unreadMark(center, row));
        assertTrue(unreadMark(center, 1 - row));
        Intent toHome = nextStarted();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Delivers the intent to the running home activity as a new intent. For linkType 43, home
        // then opens ConsultMineQuestionActivity.
        controller.newIntent(toHome);
        next(home, ConsultMineQuestionActivity.class);
    }

    @Test
    public void openingUnknownPushDoesNothing() {
        String id = notify("Stored", 21, "301");
        // An id that matches no stored row.
        open("no-such-id");
        // An opened broadcast with no message id at all.
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "no id");
        assertNull(nextStarted());
        // Neither open touched the stored message, which stays unread.
        assertEquals("0", storedIsRead(id));
    }

    @Test
    public void messageCenterEditSelectReadAndDelete() {
        // Stored in the order early, late, middle, so the list order can only come from the time
        // field.
        String early = notify("Early", 1, 11, "0", "2026-01-01 10:00");
        String late = notify("Late", 2, 21, "301", "2026-01-01 12:00");
        String middle = notify("Middle", 3, 43, "0", "2026-01-01 11:00");
        MessageActivity center = openCenter(startApp(), 3);
        // Newest first, all unread.
        assertEquals("Late", title(center, 0));
        assertEquals("Middle", title(center, 1));
        assertEquals("Early", title(center, 2));
        assertTrue(unreadMark(center, 0) && unreadMark(center, 1) && unreadMark(center, 2));

        TextView edit = center.findViewById(R.id.tv_right);
        // The edit button toggles its label, the bottom action bar and the row checkboxes.
        click(center, R.id.tv_right);
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, center.findViewById(R.id.ll_bottom_action).getVisibility());
        assertEquals(View.VISIBLE, row(center, 0).findViewById(R.id.cb_check).getVisibility());

        // One message checked and marked read.
        row(center, 1).findViewById(R.id.cb_check).performClick();
        // Only the checked row is marked read; the others stay unread.
        click(center, R.id.tv_set_read);
        assertEquals("1", storedIsRead(middle));
        assertEquals("0", storedIsRead(late));
        assertFalse(unreadMark(center, 1));
        assertTrue(unreadMark(center, 0));

        // All selected, then all read; then the checked ones deleted.
        click(center, R.id.cb_all);
        assertTrue(((CheckBox) row(center, 2).findViewById(R.id.cb_check)).isChecked());
        click(center, R.id.tv_set_read);
        assertEquals("1", storedIsRead(late));
        assertEquals("1", storedIsRead(early));
        // A second click on cb_all unchecks them all, so after row 0 is checked, only Late is
        // deleted. The count then drops from 3 to 2.
        click(center, R.id.cb_all);
        row(center, 0).findViewById(R.id.cb_check).performClick();
        click(center, R.id.tv_delete);
        assertEquals(2, list(center).getAdapter().getItemCount());
        assertNull(storedIsRead(late));
        // With Late gone, Middle moves up to position 0.
        assertEquals("Middle", title(center, 0));

        // Leaving edit mode hides the boxes and clears the selection.
        click(center, R.id.cb_all);
        click(center, R.id.tv_right);
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, center.findViewById(R.id.ll_bottom_action).getVisibility());
        assertEquals(View.GONE, row(center, 0).findViewById(R.id.cb_check).getVisibility());
        // Back in edit mode nothing is selected, so delete removes nothing. The count stays at 2
        // because leaving edit mode cleared the selection.
        click(center, R.id.tv_right);
        click(center, R.id.tv_delete);
        assertEquals(2, list(center).getAdapter().getItemCount());
    }

    /** A finger drags a row to the left, opening its delete menu, which is then tapped. */
    private static void swipeDelete(MessageActivity center, int position) {
        // The row is scrolled into view first. The touch then goes to the list at the row's
        // vertical centre, starting near its right edge.
        View item = row(center, position);
        RecyclerView rv = list(center);
        float y = item.getTop() + item.getHeight() / 2f;
        float from = rv.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves of 25 px each, 250 px to the left in all over 100 ms.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from - i * 25, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, from - 250, y, 0));
        idleFor(1000);
        // The menu settles frame by frame; no frames are drawn here, so draw the last one.
        item.computeScroll();
        // The row view itself is the SwipeMenuLayout, and its right menu must be open before it is
        // tapped.
        assertTrue("delete menu open", ((SwipeMenuLayout) item).isRightMenuOpen());
        ViewGroup menu = item.findViewById(R.id.swipe_right);
        // The first child of the right menu is tapped, which deletes the row.
        menu.getChildAt(0).performClick();
        idleFor(100);
    }

    @Test
    public void swipeDeleteKeepsRowTapsOnTheirMessages() {
        // Has the latest time, so it is row 0 and is the one swiped away.
        String first = notify("Consult detail", 1, 41, "7001", "2026-01-01 12:00");
        notify("Expert identification", 1, 12, "0", "2026-01-01 11:00");
        notify("Reward category", 2, 22, "0", "2026-01-01 10:00");
        MessageActivity center = openCenter(startApp(), 3);
        swipeDelete(center, 0);
        assertEquals(2, list(center).getAdapter().getItemCount());
        // The swipe deleted the stored row too, not just the list row.
        assertNull(storedIsRead(first));
        // The rows moved up: each tap opens its own message's screen.
        tapRow(center, 1);
        Intent category = nextStarted();
        assertEquals(ChoiceCategoryActivity.class.getName(), category.getComponent().getClassName());
        // linkType 22 opens the category picker with questionType 1.
        assertEquals(1, category.getIntExtra("questionType", 0));
        tapRow(center, 0);
        // linkType 12 opens the expert info editor.
        assertEquals(IdentifiedEditExpertInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void messageLinkTypesOpenTheirScreens() {
        // The times fall in the order the messages are stored, so list positions 0 to 4 follow
        // that order.
        notify("t11", 1, 11, "0", "2026-01-01 17:00");
        notify("t21", 2, 21, "302", "2026-01-01 16:00");
        notify("t41", 4, 41, "5001", "2026-01-01 15:00");
        notify("t42", 4, 42, "5002", "2026-01-01 14:00");
        notify("t99", 1, 99, "0", "2026-01-01 13:00");
        MessageActivity center = openCenter(startApp(), 5);
        tapRow(center, 0);
        // linkType 11 opens the expert service screen.
        assertEquals(ExpertServiceActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapRow(center, 1);
        Intent reward = nextStarted();
        assertEquals(RewardAskDetailActivity.class.getName(), reward.getComponent().getClassName());
        // For linkType 21, objectId is passed on as a long rewardAskId.
        assertEquals(302L, reward.getLongExtra("rewardAskId", -1));
        tapRow(center, 2);
        Intent consult = nextStarted();
        assertEquals(MyConsultDetailActivity.class.getName(), consult.getComponent().getClassName());
        // For linkType 41, objectId is passed on as a string consultId.
        assertEquals("5001", consult.getStringExtra("consultId"));
        tapRow(center, 3);
        Intent mine = nextStarted();
        assertEquals(ConsultMineDetailActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("5002", mine.getStringExtra("consultId"));
        // For linkType 42 the extra is false; its default of true would make this check fail if
        // the extra were absent.
        assertFalse(mine.getBooleanExtra("isShowInputView", true));
        // An unknown link only marks the message read.
        tapRow(center, 4);
        // linkType 99 starts nothing, but the row is still marked read.
        assertNull(nextStarted());
        assertFalse(unreadMark(center, 4));
    }
}
