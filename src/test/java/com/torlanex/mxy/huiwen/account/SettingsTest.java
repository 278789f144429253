/*
 * Drives SettingActivity from the Mine tab through three flows. Logging out hands an OK result
 * back to Home. Changing the password goes through local checks and the server's check, then logs
 * in with the new password. Help shows a list, a help detail and the contact form. Each screen is
 * reached with next(...) on the screen that started it, so navigation follows the real chain of
 * started activities.
 */
package com.torlanex.mxy.huiwen.account;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.*;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class SettingsTest extends AbstractAccountTest {

    private static SettingActivity openSettings(HomeActivity home) {
        tapMine(home, R.id.iv_setting);
        return next(home, SettingActivity.class);
    }

    @Test
    public void logoutReturnsOkAndMineClearsTheUser() {
        loginAs("13900000002");
        HomeActivity home = openMine();
        waitForMineHeader(home, "小红");
        SettingActivity settings = openSettings(home);
        click(settings, R.id.bt_logout);
        // Logout has to be confirmed in a dialog before the screen finishes.
        tapInDialog(R.id.widget_tv_confirm);
        waitUntil("logout", settings::isFinishing);
        // Home learns of the logout only through this OK result, which returnResult passes back
        // before Mine is checked for the logged-out layout.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(settings).getResultCode());
        returnResult(home, settings);
        assertFalse(loggedIn());
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_fragment_mine_unlogin).getVisibility());
        assertEquals(View.GONE, mine(home).findViewById(R.id.cdl_fragment_mine_login).getVisibility());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenChangesIt() {
        String mobile = freshMobile();
        HomeActivity home = signUpFromMine(mobile, "first1");
        SettingActivity settings = openSettings(home);
        click(settings, R.id.tv_change_password);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.et_password, "wrong1");
        type(change, R.id.et_new_password, "second2");
        type(change, R.id.et_new_password_again, "second2");
        click(change, R.id.bt_confirm);
        // A wrong old password is refused by the server with a toast, so the test waits for the
        // round trip.
        waitUntil("wrong old password refused", () -> "原密码错误".equals(lastToast()));
        assertFalse(change.isFinishing());

        // The remaining checks happen before any request: each message is asserted right after its
        // click with no wait, covering a mismatched repeat, a bad format, then an empty current
        // password.
        type(change, R.id.et_new_password_again, "second3");
        click(change, R.id.bt_confirm);
        assertEquals("两次输入的新密码不一致", lastToast());
        type(change, R.id.et_new_password, "12345");
        type(change, R.id.et_new_password_again, "12345");
        click(change, R.id.bt_confirm);
        assertEquals("密码格式不正确", lastToast());
        type(change, R.id.et_password, "");
        click(change, R.id.bt_confirm);
        // An empty current password is reported as the error of its TextInputLayout, not as a
        // toast.
        assertEquals("请输入当前密码", error(change, R.id.til_password));

        type(change, R.id.et_password, "first1");
        type(change, R.id.et_new_password, "second2");
        type(change, R.id.et_new_password_again, "second2");
        click(change, R.id.bt_confirm);
        waitUntil("password changed", change::isFinishing);
        assertEquals("密码修改成功", lastToast());

        // Logging in again proves the server stored the new password, not just that the screen
        // closed.
        LoginActivity login = launch(LoginActivity.class);
        typeLogin(login, mobile, "second2");
        waitUntil("login with the new password", login::isFinishing);
    }

    @Test
    public void helpShowsEachQuestionAndContactUsOpens() {
        loginAs("13900000002");
        SettingActivity settings = openSettings(openMine());
        click(settings, R.id.tv_help);
        HelpActivity help = next(settings, HelpActivity.class);
        // Each help string holds a title line and a content line separated by a newline, and the
        // list must show one row per string.
        String[] helpStrings = help.getResources().getStringArray(R.array.helpStrings);
        RecyclerView list = help.findViewById(R.id.rv_list);
        assertEquals(helpStrings.length, list.getAdapter().getItemCount());
        String[] first = helpStrings[0].split("\n");
        TextView row = row(list, 0).findViewById(R.id.tv_item);
        assertEquals(first[0], row.getText().toString());
        row.performClick();
        HelpDetailActivity detail = next(help, HelpDetailActivity.class);
        assertEquals(first[0], ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(first[1], ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        // Contact us is tapped on the settings screen itself, not from the help screens.
        click(settings, R.id.tv_connection_us);
        ConnectionUsActivity contact = next(settings, ConnectionUsActivity.class);
        assertTrue(contact.findViewById(R.id.et_content).isShown());
        assertTrue(contact.findViewById(R.id.et_connection_way).isShown());
    }
}
