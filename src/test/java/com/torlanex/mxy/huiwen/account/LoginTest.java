/*
 * Exercises every way into an account through LoginActivity: password login from Mine, the
 * refusals for a bad phone, wrong password and unknown mobile, QQ and WeChat logins that bind a
 * mobile, and a password reset by SMS code. The platform login reads the account named by the
 * sharesdk.account system property, which each platform test sets and the After method clears. New
 * mobiles come from freshMobile, and codes are read back from the server with server.smsCode, so
 * no test depends on another's accounts.
 */
package com.torlanex.mxy.huiwen.account;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.ui.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class LoginTest extends AbstractAccountTest {

    /**
     * Mine starts the login screen for a result, so each test hands that result back with
     * returnResult.
     */
    private static LoginActivity loginFromMine(HomeActivity home) {
        tapMine(home, R.id.bt_login);
        return next(home, LoginActivity.class);
    }

    @Test
    public void loginFromMineShowsTheUser() {
        HomeActivity home = openMine();
        LoginActivity login = loginFromMine(home);
        typeLogin(login, "13900000002", "123456");
        waitUntil("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        returnResult(home, login);
        // The header name comes from the server's reply, so it is waited for before the stored
        // nickname is compared.
        waitForMineHeader(home, "小红");
        assertEquals("小红", UserInfoManager.getsInstance().getNickname());
    }

    @Test
    public void badPhoneWrongPasswordAndUnknownMobileAreRefused() {
        LoginActivity login = launch(LoginActivity.class);
        // A ten-digit number fails the local check and is reported as an error on the phone field.
        typeLogin(login, "1390000000", "123456");
        assertEquals("请填写正确的手机号", error(login, R.id.til_phone_number));
        typeLogin(login, "13900000002", "654321");
        waitUntil("wrong password refused", () -> "手机号或密码错误".equals(lastToast()));
        // A fresh mobile has never been signed up, so the server refuses it as unregistered.
        typeLogin(login, freshMobile(), "123456");
        waitUntil("unknown mobile refused", () -> "该手机号未注册".equals(lastToast()));
        assertFalse(login.isFinishing());
        // None of the three attempts may leave the screen or log anyone in.
        assertFalse(loggedIn());
    }

    /** The device's QQ/WeChat user (the ShareSDK stand-in's "sharesdk.account"), one per test. */
    @After
    public void signOutOfPlatforms() {
        // Without clearing it, a later test's platform login would return this test's account.
        System.clearProperty("sharesdk.account");
    }

    /** A new QQ user has no mobile: it binds one and sets a password; QQ is then marked last. */
    @Test
    public void qqLoginBindsAMobileSetsAPasswordAndIsMarkedLast() {
        String mobile = freshMobile();
        System.setProperty("sharesdk.account", mobile);
        HomeActivity home = openMine();
        LoginActivity login = loginFromMine(home);
        click(login, R.id.tv_qq);
        // peekNextStartedActivity does not consume the started intent, so next() can still read
        // it.
        waitUntil("QQ login", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        BindMobileActivity bind = next(login, BindMobileActivity.class);

        // Phone and code rules of binding; a bad phone is reported on the phone field.
        type(bind, R.id.et_phone_number, "12345");
        click(bind, R.id.tv_cdv);
        assertEquals("请输入正确的手机号", error(bind, R.id.til_phone_number));
        // The error is put on the phone field only, leaving the code field without one.
        assertNull(error(bind, R.id.til_verify_code));
        type(bind, R.id.et_verify_code, "123");
        click(bind, R.id.bt_bind);
        // A three-digit code is refused on the code field itself.
        assertEquals("验证码不正确", error(bind, R.id.til_verify_code));

        // The code is requested with type 2, the type this bind screen uses.
        typeSmsCode(bind, mobile, 2);
        click(bind, R.id.bt_bind);
        waitUntil("bind", bind::isFinishing);
        // A new QQ user has no password, so binding goes on to the password screen and the bind
        // screen finishes.
        SetPasswordActivity setPassword = next(bind, SetPasswordActivity.class);
        type(setPassword, R.id.et_password, "qq1234");
        type(setPassword, R.id.et_password_again, "qq12345");
        click(setPassword, R.id.bt_commit);
        // Two different passwords are refused with a toast before anything is sent.
        assertEquals("两次密码不一致", lastToast());
        type(setPassword, R.id.et_password_again, "qq1234");
        click(setPassword, R.id.bt_commit);
        waitUntil("password set", setPassword::isFinishing);
        // SetPasswordActivity forwards its result to Login's bind request (440).
        Shadows.shadowOf(login).receiveResult(bind.getIntent(), Shadows.shadowOf(setPassword).getResultCode(), null);
        // Receiving that result makes Login finish, and Login's own result then goes back to Home.
        assertTrue(login.isFinishing());
        returnResult(home, login);
        assertTrue(loggedIn());
        waitForMineHeader(home, "QQ用户" + mobile.substring(7)); // the server's name for a new QQ user

        LoginActivity again = launch(LoginActivity.class);
        LinearLayout last = again.findViewById(R.id.ll_last_login_container);
        assertEquals(View.VISIBLE, last.getVisibility());
        // Left gravity of the last-login container is how this test sees QQ marked as last; the
        // WeChat test expects right gravity.
        assertEquals(Gravity.LEFT, last.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Logging out first shows the bound mobile and new password work for an ordinary password
        // login.
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        typeLogin(again, mobile, "qq1234");
        waitUntil("login with the bound mobile", again::isFinishing);
    }

    /** WeChat binding a mobile that has an account: that account takes the WeChat login over. */
    @Test
    public void wechatLoginBindingARegisteredMobileLogsIntoThatAccount() {
        String mobile = freshMobile();
        signUpFromMine(mobile, "abc123");
        // The account now exists with a password, and the WeChat login will use the same mobile.
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        System.setProperty("sharesdk.account", mobile);

        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_wechat);
        waitUntil("WeChat login", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        BindMobileActivity bind = next(login, BindMobileActivity.class);
        typeSmsCode(bind, mobile, 2);
        click(bind, R.id.bt_bind);
        waitUntil("bind", bind::isFinishing);
        // Binding a mobile that already has an account skips the password screen and finishes with
        // the bind itself.
        assertEquals("绑定成功", lastToast());
        returnResult(login, bind);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        // The nickname is the one given to the signed-up account, so the WeChat login joined that
        // account.
        assertEquals("用户" + mobile.substring(7), UserInfoManager.getsInstance().getNickname());
        assertTrue(loggedIn());
        LinearLayout last = launch(LoginActivity.class).findViewById(R.id.ll_last_login_container);
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(Gravity.RIGHT, last.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void forgotPasswordResetsItWithAnSmsCode() {
        String mobile = freshMobile();
        signUpFromMine(mobile, "old123");
        UserInfoManager.getsInstance().clearCurrentUserInfo();

        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        // Reset codes are requested with type 3.
        typeSmsCode(forget, mobile, 3);
        type(forget, R.id.et_password, "new456");
        click(forget, R.id.bt_commit);
        waitUntil("reset", () -> "重置密码成功".equals(lastToast()));
        // The screen is only checked as finishing after the main looper's clock moves on 1000 ms
        // past the success toast.
        idleFor(1000);
        assertTrue(forget.isFinishing());

        typeLogin(login, mobile, "old123");
        // The old password must stop working once the reset succeeds.
        waitUntil("old password refused", () -> "手机号或密码错误".equals(lastToast()));
        typeLogin(login, mobile, "new456");
        waitUntil("login with the new password", login::isFinishing);
    }

    @Test
    public void forgotPasswordRefusesUnknownMobileAndWrongCode() {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone_number, freshMobile());
        click(forget, R.id.tv_cdv);
        waitUntil("unknown mobile refused", () -> "该手机号未注册".equals(lastToast()));
        // After the refusal the code button stays clickable so another mobile can be tried.
        assertTrue(forget.findViewById(R.id.tv_cdv).isClickable());

        type(forget, R.id.et_phone_number, "13900000002");
        click(forget, R.id.tv_cdv);
        waitUntil("code sent", () -> server.smsCode("13900000002", 3) != null);
        String code = server.smsCode("13900000002", 3);
        // Whatever code was sent, a different six-digit code is typed so it must be wrong.
        type(forget, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_password, "abc 123");
        click(forget, R.id.bt_commit);
        // A password containing a space fails the local format check on the password field.
        assertEquals("密码格式不正确！", error(forget, R.id.til_password));
        type(forget, R.id.et_password, "123456");
        click(forget, R.id.bt_commit);
        waitUntil("wrong code refused", () -> "验证码错误".equals(lastToast()));
        // The wrong code is refused by the server with a toast, and the screen stays open.
        assertFalse(forget.isFinishing());
    }
}
