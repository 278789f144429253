package com.torlanex.mxy.huiwen.pay;

import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.MyWalletActivity;
import com.torlanex.mxy.huiwen.ui.SignUpActivity;

import org.junit.Test;

public class ProbeTest extends AppTestCase {
    private static int n;

    static String signUp() {
        String mobile = "136" + String.format("%08d", (System.nanoTime() / 1000 + (n++)) % 100000000);
        SignUpActivity s = launch(SignUpActivity.class);
        type(s, R.id.et_phone_number, mobile);
        click(s, R.id.tv_cdv);
        waitUntil("code", () -> server.smsCode(mobile, 1) != null);
        type(s, R.id.et_verify_code, server.smsCode(mobile, 1));
        type(s, R.id.et_password, "abc123");
        click(s, R.id.bt_sign_up);
        waitUntil("sign-up", s::isFinishing);
        return mobile;
    }

    @Test
    public void probe() {
        loginAs("13900000001");
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.rb_mine);
        idleFor(500);
        click(home, R.id.tv_my_wallet);
        MyWalletActivity w = next(home, MyWalletActivity.class);
        waitUntil("balance", () -> ((TextView) w.findViewById(R.id.nsv_number)).getText().length() > 0);
        idleFor(2000);
        System.out.println("BAL " + ((TextView) w.findViewById(R.id.nsv_number)).getText());
        System.out.println("MOB " + signUp());
    }
}
