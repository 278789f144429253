/*
 * Exercises UserInfoEditActivity, reached from the Mine tab after a fresh sign-up. One test edits
 * every field and saves, then checks the avatar object on the test server, the Mine header and a
 * reload of the screen from the server; the other checks that a nickname is required and that an
 * album pick is uploaded. openProfile taps the profile entry and follows the next started
 * activity. defaultPortrait tells whether an ImageView still shows the bundled default head
 * portrait.
 */
package com.torlanex.mxy.huiwen.account;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.UserInfoEditActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class ProfileTest extends AbstractAccountTest {

    private static UserInfoEditActivity openProfile(HomeActivity home) {
        tapMine(home, R.id.ll_user_info_item);
        return next(home, UserInfoEditActivity.class);
    }

    private static boolean defaultPortrait(ImageView view) {
        // The test idles briefly before reading the drawable, so an image load that has just
        // finished is seen.
        idleFor(20);
        Drawable d = view.getDrawable();
        // A drawable counts as the default only if it is a BitmapDrawable whose bitmap Robolectric
        // records as created from the default portrait resource. Any other drawable, including
        // null, counts as not default.
        return d instanceof BitmapDrawable
                && Shadows.shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() == R.mipmap.default_head_portrait;
    }

    @Test
    public void editedProfileIsSavedWithItsAvatarAndShownOnMine() throws Exception {
        String mobile = freshMobile();
        HomeActivity home = signUpFromMine(mobile, "abc123");
        UserInfoEditActivity edit = openProfile(home);
        // The expected default nickname is "用户" plus the mobile from index 7, e.g. 13912345678
        // gives 用户5678; seeing it means the profile has loaded.
        waitUntil("profile loaded", () -> ("用户" + mobile.substring(7)).equals(text(edit, R.id.et_nick_name)));

        takePhoto(edit, R.id.iv_user_pic);
        click(edit, R.id.tv_gender);
        // Picking the first option in the gender dialog is expected to set the male label.
        tapInDialog(R.id.tv_first);
        assertEquals(edit.getString(R.string.male_string), text(edit, R.id.tv_gender));
        String location = pickLocation(edit);
        assertEquals(location, text(edit, R.id.tv_location));
        String birthday = pickBirthday(edit);
        assertEquals(birthday, text(edit, R.id.tv_birthday));
        type(edit, R.id.et_nick_name, "Lily");
        type(edit, R.id.et_real_name, "Li Li");
        type(edit, R.id.et_unit_name, "Acme Audit");
        type(edit, R.id.et_duty, "CFO");
        click(edit, R.id.tv_right);
        // Saving is asynchronous, so the test waits for the screen to finish instead of asserting
        // right after the click.
        waitUntil("profile saved", edit::isFinishing);

        // The result intent carries the uploaded avatar's object key, which is then looked up in
        // the dwsoft-userinfo bucket.
        String avatarKey = Shadows.shadowOf(edit).getResultIntent().getStringExtra("avatar");
        assertNotNull(server.ossObject("dwsoft-userinfo", avatarKey));
        ImageView avatar = mine(home).findViewById(R.id.iv_user_picture);
        // Before the result is handed back, Mine still shows the default portrait, so any change
        // must come from handling that result.
        assertTrue(defaultPortrait(avatar));
        returnResult(home, edit);
        assertEquals("Lily", mineText(home, R.id.tv_user_name));
        assertEquals(avatarKey, UserInfoManager.getsInstance().getAvatarFileName());
        // The picture loads asynchronously, so the test only waits for Mine to move away from the
        // default portrait.
        waitUntil("new avatar on Mine", () -> !defaultPortrait(avatar));

        // Opened again, the screen shows what the server saved.
        UserInfoEditActivity again = openProfile(home);
        waitUntil("saved profile loaded", () -> "Lily".equals(text(again, R.id.et_nick_name)));
        assertEquals("Li Li", text(again, R.id.et_real_name));
        assertEquals(edit.getString(R.string.male_string), text(again, R.id.tv_gender));
        assertEquals(location, text(again, R.id.tv_location));
        assertEquals(birthday, text(again, R.id.tv_birthday));
        assertEquals("Acme Audit", text(again, R.id.et_unit_name));
        assertEquals("CFO", text(again, R.id.et_duty));
    }

    @Test
    public void nicknameIsRequiredAndAnAlbumPickIsTaken() throws Exception {
        String mobile = freshMobile();
        HomeActivity home = signUpFromMine(mobile, "abc123");
        UserInfoEditActivity edit = openProfile(home);
        // Any non-empty nickname shows the profile has loaded; this test does not rely on its
        // exact value.
        waitUntil("profile loaded", () -> !text(edit, R.id.et_nick_name).isEmpty());
        pickFromAlbum(edit, edit.findViewById(R.id.iv_user_pic));
        type(edit, R.id.et_nick_name, "");
        click(edit, R.id.tv_right);
        // An empty nickname is refused with a toast asking for one, and the screen stays open, so
        // nothing was saved.
        assertEquals("请填写昵称", lastToast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_nick_name, "Albert");
        click(edit, R.id.tv_right);
        waitUntil("profile saved", edit::isFinishing);
        // The album pick made before the refused save is still uploaded on the later successful
        // save.
        assertNotNull(server.ossObject("dwsoft-userinfo", Shadows.shadowOf(edit).getResultIntent().getStringExtra("avatar")));
    }
}
