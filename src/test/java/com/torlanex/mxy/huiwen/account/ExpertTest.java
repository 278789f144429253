/*
 * Drives the expert flows end to end through the real screens and the test server. A fresh user
 * fills the whole certification form, is seen under review, is approved with server.reviewExpert
 * and then edits the saved info. A second test checks that the form, speciality and introduction
 * screens refuse incomplete input. A seed expert then switches its questioner identity twice,
 * leaving the seed state as it found it for later tests.
 */
package com.torlanex.mxy.huiwen.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.ui.*;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class ExpertTest extends AbstractAccountTest {

    /**
     * For a user who is not yet an expert this Mine button opens the certification form; for an
     * expert the same button opens ExpertServiceActivity instead, as the last test relies on.
     */
    private static IdentifiedEditExpertInfoActivity openCertification(HomeActivity home) {
        tapMine(home, R.id.bt_renzheng_or_fuwu);
        return next(home, IdentifiedEditExpertInfoActivity.class);
    }

    /** Picks the first speciality of the first group (and drops it again unless `pick`), then saves. */
    private static SpecialityActivity pickSpeciality(IdentifiedEditExpertInfoActivity screen, boolean pick) {
        click(screen, R.id.tv_speciality);
        SpecialityActivity speciality = next(screen, SpecialityActivity.class);
        RecyclerView groups = speciality.findViewById(R.id.rv_group);
        // Each group row holds its own nested list of items, so the first item is looked up inside
        // row 0 of the group list rather than on the screen itself.
        RecyclerView items = row(groups, 0).findViewById(R.id.rv_expert_businesses_item);
        RecyclerView picked = speciality.findViewById(R.id.rv_picked);
        row(items, 0).performClick();
        // A count of exactly 1 shows the tap added the item and that nothing was picked before.
        assertEquals(1, picked.getAdapter().getItemCount());
        if (!pick) {
            // Tapping the picked row removes it again, so the save below is tried with an empty
            // pick and must be refused.
            row(picked, 0).performClick();
            assertEquals(0, picked.getAdapter().getItemCount());
        }
        click(speciality, R.id.tv_right);
        return speciality;
    }

    /**
     * Returns the introduction screen so the caller can either hand its result back or check that
     * it stayed open.
     */
    private static PersonalIntroduceActivity introduce(IdentifiedEditExpertInfoActivity screen, String intro) {
        click(screen, R.id.tv_personal_introduce);
        PersonalIntroduceActivity introduce = next(screen, PersonalIntroduceActivity.class);
        type(introduce, R.id.et_introduce, intro);
        click(introduce, R.id.tv_right);
        return introduce;
    }

    @Test
    public void certificationIsAppliedReviewedAndThenTheExpertEditsInfo() throws Exception {
        String mobile = freshMobile();
        // A newly signed-up user is needed because a seed user may already be an expert or under
        // review.
        HomeActivity home = signUpFromMine(mobile, "abc123");
        IdentifiedEditExpertInfoActivity apply = openCertification(home);
        pickFromAlbum(apply, apply.findViewById(R.id.iv_user_pic));
        type(apply, R.id.et_real_name, "Wang Wu");
        type(apply, R.id.et_nick_name, "Tax Wang");
        click(apply, R.id.tv_gender);
        // Chooses the second option of the gender dialog.
        tapInDialog(R.id.tv_second);
        pickLocation(apply);
        pickBirthday(apply);
        type(apply, R.id.et_unit_name, "Acme Tax");
        type(apply, R.id.et_duty, "Partner");
        // returnResult first asserts the speciality screen finished, then delivers its result to
        // the form, which should then show 已填.
        returnResult(apply, pickSpeciality(apply, true));
        assertEquals("已填", text(apply, R.id.tv_speciality));
        returnResult(apply, introduce(apply, "Twenty years of tax work."));
        assertEquals("已填", text(apply, R.id.tv_personal_introduce));
        pickFromAlbum(apply, apply.findViewById(R.id.iv_idcard_fornt));
        pickFromAlbum(apply, apply.findViewById(R.id.iv_idcard_back));
        // The first row of the certificate type list is itself the CheckBox; it is kept so its
        // label can be compared after approval.
        CheckBox type = (CheckBox) row(apply.findViewById(R.id.rv_certificate_type), 0);
        type.performClick();
        // Ticking the type added one certificate item, and its image slot iv_a is filled from the
        // album.
        pickFromAlbum(apply, row(apply.findViewById(R.id.rv_certificate), 0).findViewById(R.id.iv_a));
        click(apply, R.id.bt_submit);
        waitUntil("application sent", apply::isFinishing);
        // Handing the finished form back to Home lets Mine fetch the new review state that the
        // next wait polls for.
        returnResult(home, apply);

        // Under review: Mine says so and opens nothing.
        waitUntil("review state loaded", () -> UserInfoManager.getsInstance().expertCheckStatus() == 2);
        tapMine(home, R.id.bt_renzheng_or_fuwu);
        assertEquals("认证中", lastToast());
        // Under review the button only toasts, so no activity may have been started.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        // Mine is left and reopened through the tabs after approval; the test relies on that to
        // load the expert view.
        server.reviewExpert(mobile, true);
        click(home, R.id.rb_home);
        click(home, R.id.rb_mine);
        waitUntil("expert view", () -> mine(home).findViewById(R.id.ll_item_specialist).isShown());
        // The nickname typed in the application becomes the name in Mine's header.
        assertEquals("Tax Wang", mineText(home, R.id.tv_user_name));

        tapMine(home, R.id.ll_user_info_item);
        IdentifiedEditExpertInfoActivity edit = next(home, IdentifiedEditExpertInfoActivity.class);
        waitUntil("expert info loaded", () -> "Wang Wu".equals(text(edit, R.id.et_real_name)));
        // After approval the nickname field can no longer take focus, so it cannot be edited.
        assertFalse(edit.findViewById(R.id.et_nick_name).isFocusable());
        // The certified names line shows the ticked type's label followed by one space.
        assertEquals(type.getText() + " ", text(edit, R.id.tv_certified_names));
        assertEquals("已填", text(edit, R.id.tv_personal_introduce));
        type(edit, R.id.et_unit_name, "Beta Tax");
        type(edit, R.id.et_duty, "Director");
        // The introduction screen is opened only to check that the saved text comes back; it is
        // left without saving.
        click(edit, R.id.tv_personal_introduce);
        PersonalIntroduceActivity intro = next(edit, PersonalIntroduceActivity.class);
        assertEquals("Twenty years of tax work.", text(intro, R.id.et_introduce));
        click(edit, R.id.bt_submit);
        waitUntil("expert info saved", edit::isFinishing);
        returnResult(home, edit);

        // Opening the form again proves the new unit and duty were stored on the server, not only
        // on screen.
        tapMine(home, R.id.ll_user_info_item);
        IdentifiedEditExpertInfoActivity again = next(home, IdentifiedEditExpertInfoActivity.class);
        waitUntil("saved info loaded", () -> "Beta Tax".equals(text(again, R.id.et_unit_name)));
        assertEquals("Director", text(again, R.id.et_duty));
    }

    @Test
    public void incompleteCertificationAndEmptyPicksAreRefused() {
        HomeActivity home = signUpFromMine(freshMobile(), "abc123");
        IdentifiedEditExpertInfoActivity apply = openCertification(home);
        // An empty form is refused with a toast and stays open.
        click(apply, R.id.bt_submit);
        assertEquals("请完善信息", lastToast());
        assertFalse(apply.isFinishing());

        SpecialityActivity speciality = pickSpeciality(apply, false);
        assertEquals("请选择擅长领域", lastToast());
        assertFalse(speciality.isFinishing());
        // Text of spaces only counts as no introduction.
        PersonalIntroduceActivity introduce = introduce(apply, "   ");
        assertEquals("请填写简介", lastToast());
        assertFalse(introduce.isFinishing());

        // A certificate type adds an item for its images; unticking it drops the item.
        RecyclerView certificates = apply.findViewById(R.id.rv_certificate);
        View type = row(apply.findViewById(R.id.rv_certificate_type), 0);
        type.performClick();
        assertEquals(1, certificates.getAdapter().getItemCount());
        // Unticking the same type removes its certificate item, leaving the count at 0.
        type.performClick();
        assertEquals(0, certificates.getAdapter().getItemCount());
    }

    @Test
    public void expertReadsAndChangesQuestionerIdentity() {
        // 13800000002 is a seed user who is already an expert.
        loginAs("13800000002");
        HomeActivity home = openMine();
        waitUntil("expert view", () -> mine(home).findViewById(R.id.ll_item_specialist).isShown());
        tapMine(home, R.id.bt_renzheng_or_fuwu);
        ExpertServiceActivity service = next(home, ExpertServiceActivity.class);
        String before = changeIdentity(service);
        // The second switch returns the identity the first one set, so it must be the opposite of
        // the first call's result.
        assertEquals(before.equals("普通用户") ? "专家用户" : "普通用户", changeIdentity(service)); // seed state back
    }

    /** Switches to the other identity and goes back; the service screen reloads it. Returns the old one. */
    private static String changeIdentity(ExpertServiceActivity service) {
        click(service, R.id.ll_questioner_identity);
        QuestionerIdentityActivity identity = next(service, QuestionerIdentityActivity.class);
        // The identity label is empty until the server's reply fills it.
        waitUntil("identity loaded", () -> !text(identity, R.id.tv_identity).isEmpty());
        String before = text(identity, R.id.tv_identity);
        String other = before.equals("普通用户") ? "专家用户" : "普通用户";
        click(identity, R.id.ll_identity_item);
        RecyclerView options = lastDialog().findViewById(R.id.rv_options);
        TextView first = (TextView) row(options, 0);
        (first.getText().toString().equals(other) ? first : row(options, 1)).performClick();
        waitUntil("identity saved", () -> text(identity, R.id.tv_identity).equals(other));
        click(identity, R.id.bt_back);
        returnResult(service, identity);
        // The service screen builds its label from the identity, so it is polled until the
        // reloaded value appears.
        waitUntil("service shows " + other, () -> text(service, R.id.tv_identity).equals("当前提问使用" + other + "信息"));
        return before;
    }
}
