package com.torlanex.mxy.huiwen.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.SignUpActivity;
import com.torlanex.mxy.huiwen.ui.fragment.MineFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Shared steps of the account tests: the Mine tab, SMS codes, results, dialogs, image picks. */
public abstract class AbstractAccountTest extends AppTestCase {

    private static final AtomicInteger counter = new AtomicInteger();

    /** A mobile no other test has used: 157 and eight digits from the clock and a counter. */
    protected static String freshMobile() {
        long n = (System.currentTimeMillis() / 10 + counter.incrementAndGet() * 7919L) % 100000000L;
        return String.format("157%08d", n);
    }

    /** Opens the app's home screen and taps the Mine tab; returns the home activity. */
    protected static HomeActivity openMine() {
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.rb_mine);
        return home;
    }

    protected static View mine(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    protected static void tapMine(HomeActivity home, int id) {
        View v = mine(home).findViewById(id);
        assertNotNull("no view " + home.getResources().getResourceEntryName(id) + " on Mine", v);
        v.performClick();
        idleFor(0);
    }

    protected static String mineText(HomeActivity home, int id) {
        return ((TextView) mine(home).findViewById(id)).getText().toString();
    }

    /** Waits until Mine shows the header of the logged-in user named `name`. */
    protected static void waitForMineHeader(HomeActivity home, String name) {
        waitUntil("Mine header of " + name, () -> {
            View v = mine(home).findViewById(R.id.tv_user_name);
            return v != null && v.isShown() && name.equals(((TextView) v).getText().toString());
        });
    }

    /** Hands the result `done` finished with to `caller`, as the system would, for the request it started. */
    protected static void returnResult(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        Shadows.shadowOf(caller).receiveResult(done.getIntent(),
                Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
        idleFor(0);
    }

    /** Types the mobile, taps the code button and types the code the server "sent". */
    protected static void typeSmsCode(Activity screen, String mobile, int type) {
        type(screen, R.id.et_phone_number, mobile);
        click(screen, R.id.tv_cdv);
        waitUntil("SMS code for " + mobile, () -> server.smsCode(mobile, type) != null);
        type(screen, R.id.et_verify_code, server.smsCode(mobile, type));
    }

    /** Signs a new user up from the Mine tab (request 7412); Mine then shows the user. */
    protected static HomeActivity signUpFromMine(String mobile, String password) {
        HomeActivity home = openMine();
        tapMine(home, R.id.bt_register);
        SignUpActivity signUp = next(home, SignUpActivity.class);
        typeSmsCode(signUp, mobile, 1);
        type(signUp, R.id.et_password, password);
        click(signUp, R.id.bt_sign_up);
        waitUntil("sign-up of " + mobile, signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(signUp).getResultCode());
        returnResult(home, signUp);
        waitForMineHeader(home, "用户" + mobile.substring(7));
        return home;
    }

    protected static String error(Activity activity, int tilId) {
        CharSequence e = ((TextInputLayout) activity.findViewById(tilId)).getError();
        return e == null ? null : e.toString();
    }

    protected static Dialog lastDialog() {
        idleFor(0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d;
    }

    /** Taps a view of the last dialog shown (the app's choose and confirm dialogs). */
    protected static void tapInDialog(int id) {
        lastDialog().findViewById(id).performClick();
        idleFor(0);
    }

    /** The wheels of the last picker shown (the com.bigkoo.pickerview stand-ins). */
    protected static List<NumberPicker> pickerWheels() {
        idleFor(0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no picker shown", d);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        return wheels;
    }

    protected static void confirmPicker() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    /** Picks location (first province, its second city) and returns what the wheels showed. */
    protected static String pickLocation(Activity screen) {
        click(screen, R.id.tv_location);
        waitUntil("location picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        List<NumberPicker> wheels = pickerWheels();
        wheels.get(1).setValue(1);
        String expected = wheels.get(0).getDisplayedValues()[0] + wheels.get(1).getDisplayedValues()[1];
        confirmPicker();
        return expected;
    }

    /** Picks 1 January of the year the birthday picker starts on and returns it as shown. */
    protected static String pickBirthday(Activity screen) {
        click(screen, R.id.tv_birthday);
        List<NumberPicker> wheels = pickerWheels();
        wheels.get(1).setValue(1);
        wheels.get(2).setValue(1);
        String expected = wheels.get(0).getValue() + "-01-01";
        confirmPicker();
        return expected;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The shown view under root whose text is `text`. */
    protected static TextView withText(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView t : all) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** A real JPEG file, as a camera or the album would give. */
    protected static File jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Taps `id`, grants the permissions asked, chooses the album and returns a picked JPEG. */
    protected static void pickFromAlbum(Activity screen, View tapped, String name) throws Exception {
        grantImagePermissions();
        tapped.performClick();
        tapInDialog(R.id.tv_second);
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(name))));
        idleFor(0);
    }

    /** Taps `id`, chooses the camera and writes a photo where the camera intent asks. */
    protected static void takePhoto(Activity screen, int id) throws Exception {
        grantImagePermissions();
        click(screen, id);
        tapInDialog(R.id.tv_first);
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(jpeg("photo").toPath()));
        }
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idleFor(0);
    }

    private static void grantImagePermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static boolean loggedIn() {
        return UserInfoManager.getsInstance().isLogin(null);
    }
}
