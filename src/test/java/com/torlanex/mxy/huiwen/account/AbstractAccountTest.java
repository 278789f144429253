package com.torlanex.mxy.huiwen.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.AppTestCase;
import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.ui.*;
import com.torlanex.mxy.huiwen.ui.fragment.MineFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

/** Shared steps of the account tests. */
public abstract class AbstractAccountTest extends AppTestCase {

    private static final AtomicLong last = new AtomicLong();

    /** The user has granted what the app asks for (device info, camera, storage). */
    @Before
    public void grantPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A mobile no other test has used: 157 and eight digits from the clock (10 ms steps). */
    protected static String freshMobile() {
        return String.format("157%08d", last.updateAndGet(n -> Math.max(n + 1, System.currentTimeMillis() / 10)) % 100000000L);
    }

    protected static boolean loggedIn() {
        return UserInfoManager.getsInstance().isLogin(null);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String error(Activity screen, int tilId) {
        CharSequence e = ((TextInputLayout) screen.findViewById(tilId)).getError();
        return e == null ? null : e.toString();
    }

    protected static HomeActivity openMine() {
        HomeActivity home = launchHome();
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
        mine(home).findViewById(id).performClick();
        idleFor(0);
    }

    protected static String mineText(HomeActivity home, int id) {
        return ((TextView) mine(home).findViewById(id)).getText().toString();
    }

    protected static void waitForMineHeader(HomeActivity home, String name) {
        waitUntil("Mine header of " + name, () -> {
            View v = mine(home).findViewById(R.id.tv_user_name);
            return v != null && v.isShown() && name.equals(((TextView) v).getText().toString());
        });
    }

    /** Hands `done`'s result to `caller` for the request that started it, as the system does. */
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

    protected static void typeLogin(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_phone_number, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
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

    protected static Dialog lastDialog() {
        idleFor(0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d;
    }

    protected static void tapInDialog(int id) {
        lastDialog().findViewById(id).performClick();
        idleFor(0);
    }

    /** The row of a list at `position`, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> {
            idleFor(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps `id`, waits for the picker (a com.bigkoo.pickerview stand-in) and returns its wheels. */
    private static List<NumberPicker> openPicker(Activity screen, int id) {
        click(screen, id);
        waitUntil("picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), wheels);
        return wheels;
    }

    private static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void confirmPicker() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    /** Picks the first province and its second city (if it has one); returns them as shown. */
    protected static String pickLocation(Activity screen) {
        List<NumberPicker> wheels = openPicker(screen, R.id.tv_location);
        int city = Math.min(1, wheels.get(1).getMaxValue());
        wheels.get(1).setValue(city);
        String expected = wheels.get(0).getDisplayedValues()[0] + wheels.get(1).getDisplayedValues()[city];
        confirmPicker();
        return expected;
    }

    /** Picks 1 January of the year shown first; returns it as the app formats it. */
    protected static String pickBirthday(Activity screen) {
        List<NumberPicker> wheels = openPicker(screen, R.id.tv_birthday);
        wheels.get(1).setValue(1);
        wheels.get(2).setValue(1);
        String expected = wheels.get(0).getValue() + "-01-01";
        confirmPicker();
        return expected;
    }

    protected static File jpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Taps `tapped`, chooses the album and picks a JPEG there. */
    protected static void pickFromAlbum(Activity screen, View tapped) throws Exception {
        tapped.performClick();
        tapInDialog(R.id.tv_second);
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = jpeg(File.createTempFile("album", ".jpg", RuntimeEnvironment.getApplication().getCacheDir()));
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleFor(0);
    }

    /** Taps `id`, chooses the camera and "takes" a photo where the camera intent asks. */
    protected static void takePhoto(Activity screen, int id) throws Exception {
        // Robolectric gives each test its own external storage; the static IMAGE_DIR keeps the first one's.
        DianWenConstants.IMAGE_DIR = new File(Environment.getExternalStorageDirectory(), "DianWen/images");
        click(screen, id);
        tapInDialog(R.id.tv_first);
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // content://<authority>/images/<name> is <name> under IMAGE_DIR (res/xml paths).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("images", output.getPathSegments().get(0));
        jpeg(new File(DianWenConstants.IMAGE_DIR, output.getLastPathSegment()));
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idleFor(0);
    }
}
