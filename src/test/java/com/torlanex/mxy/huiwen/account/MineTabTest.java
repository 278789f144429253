/*
 * Checks the Mine tab of HomeActivity in three states (logged out, an ordinary user and an expert)
 * by asserting which sections are visible and what the header shows, then tapping the entries one
 * by one. Every tap checked by assertOpens reads the next started activity from Robolectric's
 * shadow and compares its class name under the ui package. Each check therefore consumes exactly
 * one started intent, so the taps and the reads must stay in step.
 */
package com.torlanex.mxy.huiwen.account;

import android.content.Intent;
import android.view.View;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.IdentifiedEditExpertInfoActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class MineTabTest extends AbstractAccountTest {

    /** Taps an entry of Mine and checks the screen it starts (ui/<screen>). */
    private static void assertOpens(HomeActivity home, int id, String screen) {
        tapMine(home, id);
        // getNextStartedActivity removes the oldest queued intent. Because every earlier tap's
        // intent was already consumed, a tap that starts nothing yields null here rather than a
        // leftover intent.
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        // The resource entry name, such as bt_login, labels both assertions so a failure names the
        // entry that broke.
        String entry = home.getResources().getResourceEntryName(id);
        assertNotNull(entry + " opened nothing", started);
        // Only the class name is compared and no extras are checked, which is why the expert test
        // reads the profile intent by hand.
        assertEquals(entry, "com.torlanex.mxy.huiwen.ui." + screen, started.getComponent().getClassName());
    }

    @Test
    public void loggedOutMineOffersLoginAndSignUp() {
        HomeActivity home = openMine();
        // The logged-out section must be showing before its login and sign-up buttons are tapped.
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_fragment_mine_unlogin).getVisibility());
        assertOpens(home, R.id.bt_login, "LoginActivity");
        assertOpens(home, R.id.bt_register, "SignUpActivity");
    }

    @Test
    public void ordinaryUserSeesHeaderAndEachEntryOpensItsScreen() {
        loginAs("13900000001");
        HomeActivity home = openMine();
        // The header, section and button assertions that follow all depend on the user's data, so
        // the test first waits until the header shows this user's name.
        waitForMineHeader(home, "小明");
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_item_normal).getVisibility());
        assertEquals(View.GONE, mine(home).findViewById(R.id.ll_item_specialist).getVisibility());
        // The balance is compared as formatted text with two decimals, e.g. "300.00", not as a
        // number.
        assertEquals("300.00", mineText(home, R.id.tv_vip_card_balance));
        // For an ordinary user this shared button shows the identification label and opens the
        // expert identification screen; for an expert the same id shows the service label instead.
        assertEquals(home.getString(R.string.identification_expert_string), mineText(home, R.id.bt_renzheng_or_fuwu));

        assertOpens(home, R.id.ll_user_info_item, "UserInfoEditActivity");
        assertOpens(home, R.id.bt_renzheng_or_fuwu, "IdentifiedEditExpertInfoActivity");
        assertOpens(home, R.id.ll_mine_earning, "MyWalletActivity");
        assertOpens(home, R.id.ll_vip_card_balance, "MyVipCardActivity");
        assertOpens(home, R.id.piv_message, "MessageActivity");
        assertOpens(home, R.id.iv_setting, "SettingActivity");
        assertOpens(home, R.id.tv_my_free_question, "MyFreeQuestionActivity");
        assertOpens(home, R.id.tv_my_reward_question, "MyRewardAskListActivity");
        assertOpens(home, R.id.tv_my_zixun, "MyConsultActivity");
        assertOpens(home, R.id.tv_my_readed_case, "MyFavoriteCaseListActivity");
        assertOpens(home, R.id.tv_my_following_specialist, "MyFollowExpertsActivity");
        // The VIP card and wallet list entries open the same screens as the header items above,
        // and each one is asserted separately.
        assertOpens(home, R.id.tv_my_vip_card, "MyVipCardActivity");
        assertOpens(home, R.id.tv_my_wallet, "MyWalletActivity");
        assertOpens(home, R.id.tv_my_order_form, "MyOrdersActivity");
    }

    @Test
    public void expertSeesExpertViewAndItsEntries() {
        loginAs("13800000001");
        HomeActivity home = openMine();
        waitForMineHeader(home, "张会计");
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_item_specialist).getVisibility());
        assertEquals(View.GONE, mine(home).findViewById(R.id.ll_item_normal).getVisibility());
        assertEquals(home.getString(R.string.expert_fuwu_string), mineText(home, R.id.bt_renzheng_or_fuwu));

        assertOpens(home, R.id.bt_renzheng_or_fuwu, "ExpertServiceActivity");
        // The profile entry is not checked with assertOpens because the expert's edit intent must
        // also carry the edit request code under "requestCode". The default of 0 makes a missing
        // extra fail.
        tapMine(home, R.id.ll_user_info_item);
        Intent edit = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(IdentifiedEditExpertInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(IdentifiedEditExpertInfoActivity.Request_Code_Edit_ExpertInfo, edit.getIntExtra("requestCode", 0));
        assertOpens(home, R.id.ll_follow_me, "FollowMeUsersActivity");
        assertOpens(home, R.id.ll_expert_earning, "MyWalletActivity");
        assertOpens(home, R.id.ll_new_increase_zixun, "ConsultMineQuestionActivity");
    }
}
