/*
 * Covers registration through SignUpActivity. Signing up from Mine logs the new user in, and
 * signing up via the login screen forwards its result to Mine. The protocol link opens a bundled
 * HTML page. Local checks on phone, code and password block registering, and the server refuses a
 * wrong code or a registered mobile. Verification codes are read from the test server with
 * smsCode, so tests type either the real code or one chosen to differ from it.
 */
package com.torlanex.mxy.huiwen.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.*;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class SignUpTest extends AbstractAccountTest {

    @Test
    public void signUpFromMineLogsTheNewUserIn() {
        String mobile = freshMobile();
        HomeActivity home = signUpFromMine(mobile, "abc123");
        assertTrue(loggedIn());
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_item_normal).getVisibility());
        assertEquals(View.GONE, mine(home).findViewById(R.id.ll_fragment_mine_unlogin).getVisibility());
    }

    @Test
    public void signUpFromLoginForwardsLoginsResultToMine() {
        HomeActivity home = openMine();
        tapMine(home, R.id.bt_login);
        LoginActivity login = next(home, LoginActivity.class);
        click(login, R.id.tv_right);
        // The right-hand button finishes login and starts sign-up with
        // FLAG_ACTIVITY_FORWARD_RESULT, so sign-up's result belongs to the request Home made to
        // login.
        assertTrue(login.isFinishing());
        SignUpActivity signUp = next(login, SignUpActivity.class);
        assertTrue((signUp.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        String mobile = freshMobile();
        typeSmsCode(signUp, mobile, 1);
        type(signUp, R.id.et_password, "pass.word");
        click(signUp, R.id.bt_sign_up);
        waitUntil("sign-up", signUp::isFinishing);
        // FORWARD_RESULT: the sign-up result reaches Mine under Login's request (63251).
        Shadows.shadowOf(home).receiveResult(login.getIntent(), Shadows.shadowOf(signUp).getResultCode(), null);
        // The header then shows the new account's default nickname, "用户" plus the mobile from
        // index 7.
        waitForMineHeader(home, "用户" + mobile.substring(7));
    }

    @Test
    public void protocolLinkOpensTheUserProtocol() throws Exception {
        SignUpActivity signUp = launch(SignUpActivity.class);
        click(signUp, R.id.tv_protocol);
        WebActivity web = next(signUp, WebActivity.class);
        assertEquals(web.getString(R.string.protocl_title_string), text(web, R.id.tv_title));
        WebView page = web.findViewById(R.id.web_view);
        // The page must load from the app's assets, and opening the asset proves the file exists,
        // since open throws IOException otherwise.
        assertEquals("file:///android_asset/user_protocol.html", Shadows.shadowOf(page).getLastLoadedUrl());
        web.getAssets().open("user_protocol.html").close();
    }

    @Test
    public void phoneCodeAndPasswordRulesAreCheckedBeforeRegistering() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        // A bad phone gets no code: the button is enabled again and nothing is sent.
        type(signUp, R.id.et_phone_number, "14812345678");
        // This number fails the app's phone check, so the error shows on the phone field, the code
        // button stays clickable and the server holds no code for it.
        click(signUp, R.id.tv_cdv);
        assertEquals("请输入正确的手机号", error(signUp, R.id.til_phone_number));
        assertTrue(signUp.findViewById(R.id.tv_cdv).isClickable());
        assertNull(server.smsCode("14812345678", 1));

        String mobile = freshMobile();
        typeSmsCode(signUp, mobile, 1);
        String code = server.smsCode(mobile, 1);
        // Each row holds the phone, the code, the password, the name of the TextInputLayout id and
        // the expected error. For example, a ten-digit phone fails on the phone field even with a
        // valid code and password.
        String[][] cases = {
                {"1381234567", code, "abc123", "til_phone_number", "请填写正确的手机号"},
                {mobile, "12345", "abc123", "til_verify_code", "验证码有误"},
                {mobile, "12a456", "abc123", "til_verify_code", "验证码有误"},
                {mobile, code, "", "til_password", "密码不能为空"},
                {mobile, code, "abc12", "til_password", "密码格式不正确！"},
                {mobile, code, "abc 123", "til_password", "密码格式不正确！"},
                {mobile, code, "12345678901234567", "til_password", "密码格式不正确！"},
        };
        // Each case clears its error after asserting it, so the next case cannot pass on a message
        // left over from an earlier one.
        for (String[] c : cases) {
            type(signUp, R.id.et_phone_number, c[0]);
            type(signUp, R.id.et_verify_code, c[1]);
            type(signUp, R.id.et_password, c[2]);
            // The layout id is resolved by name at run time so that the case table can hold plain
            // strings.
            int til = signUp.getResources().getIdentifier(c[3], "id", signUp.getPackageName());
            click(signUp, R.id.bt_sign_up);
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[4], error(signUp, til));
            ((android.support.design.widget.TextInputLayout) signUp.findViewById(til)).setError(null);
        }
        // No case reached registration: the screen is still open and the server still holds the
        // same code for this mobile.
        assertFalse(signUp.isFinishing());
        assertEquals(code, server.smsCode(mobile, 1));
    }

    @Test
    public void serverRefusesAWrongCodeAndATakenMobile() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        String mobile = freshMobile();
        typeSmsCode(signUp, mobile, 1);
        String code = server.smsCode(mobile, 1);
        // Whichever of the two fixed codes differs from the real one is typed, so the code is
        // wrong whatever the server sent.
        type(signUp, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        type(signUp, R.id.et_password, "abc123");
        click(signUp, R.id.bt_sign_up);
        waitUntil("wrong code refused", () -> "验证码错误".equals(lastToast()));
        assertFalse(signUp.isFinishing());
        assertFalse(loggedIn());

        // A registered mobile gets no sign-up code.
        SignUpActivity again = launch(SignUpActivity.class);
        // A mobile that is already registered is refused when the code is requested. The button
        // becomes clickable again and the screen sets no OK result.
        type(again, R.id.et_phone_number, "13900000001");
        click(again, R.id.tv_cdv);
        waitUntil("taken mobile refused", () -> "该手机号已注册".equals(lastToast()));
        assertTrue(again.findViewById(R.id.tv_cdv).isClickable());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(again).getResultCode());
    }
}
