package com.torlanex.mxy.huiwen.account;

import android.content.Intent;
import android.view.View;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.ConsultMineQuestionActivity;
import com.torlanex.mxy.huiwen.ui.ExpertServiceActivity;
import com.torlanex.mxy.huiwen.ui.FollowMeUsersActivity;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.IdentifiedEditExpertInfoActivity;
import com.torlanex.mxy.huiwen.ui.LoginActivity;
import com.torlanex.mxy.huiwen.ui.MessageActivity;
import com.torlanex.mxy.huiwen.ui.MyConsultActivity;
import com.torlanex.mxy.huiwen.ui.MyFavoriteCaseListActivity;
import com.torlanex.mxy.huiwen.ui.MyFollowExpertsActivity;
import com.torlanex.mxy.huiwen.ui.MyFreeQuestionActivity;
import com.torlanex.mxy.huiwen.ui.MyOrdersActivity;
import com.torlanex.mxy.huiwen.ui.MyRewardAskListActivity;
import com.torlanex.mxy.huiwen.ui.MyVipCardActivity;
import com.torlanex.mxy.huiwen.ui.MyWalletActivity;
import com.torlanex.mxy.huiwen.ui.SettingActivity;
import com.torlanex.mxy.huiwen.ui.SignUpActivity;
import com.torlanex.mxy.huiwen.ui.UserInfoEditActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MineTabTest extends AbstractAccountTest {

    private static void assertOpens(HomeActivity home, int id, Class<?> screen) {
        tapMine(home, id);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(home.getResources().getResourceEntryName(id) + " opened nothing", started);
        assertEquals(home.getResources().getResourceEntryName(id), screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loggedOutMineOffersLoginAndSignUp() {
        HomeActivity home = openMine();
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_fragment_mine_unlogin).getVisibility());
        assertOpens(home, R.id.bt_login, LoginActivity.class);
        assertOpens(home, R.id.bt_register, SignUpActivity.class);
    }

    @Test
    public void ordinaryUserSeesHeaderAndEachEntryOpensItsScreen() {
        loginAs("13900000001");
        HomeActivity home = openMine();
        waitForMineHeader(home, "小明");
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_item_normal).getVisibility());
        assertEquals(View.GONE, mine(home).findViewById(R.id.ll_item_specialist).getVisibility());
        assertEquals("300.00", mineText(home, R.id.tv_vip_card_balance));
        assertEquals(home.getString(R.string.identification_expert_string), mineText(home, R.id.bt_renzheng_or_fuwu));

        assertOpens(home, R.id.ll_user_info_item, UserInfoEditActivity.class);
        assertOpens(home, R.id.bt_renzheng_or_fuwu, IdentifiedEditExpertInfoActivity.class);
        assertOpens(home, R.id.ll_mine_earning, MyWalletActivity.class);
        assertOpens(home, R.id.ll_vip_card_balance, MyVipCardActivity.class);
        assertOpens(home, R.id.piv_message, MessageActivity.class);
        assertOpens(home, R.id.iv_setting, SettingActivity.class);
        assertOpens(home, R.id.tv_my_free_question, MyFreeQuestionActivity.class);
        assertOpens(home, R.id.tv_my_reward_question, MyRewardAskListActivity.class);
        assertOpens(home, R.id.tv_my_zixun, MyConsultActivity.class);
        assertOpens(home, R.id.tv_my_readed_case, MyFavoriteCaseListActivity.class);
        assertOpens(home, R.id.tv_my_following_specialist, MyFollowExpertsActivity.class);
        assertOpens(home, R.id.tv_my_vip_card, MyVipCardActivity.class);
        assertOpens(home, R.id.tv_my_wallet, MyWalletActivity.class);
        assertOpens(home, R.id.tv_my_order_form, MyOrdersActivity.class);
    }

    @Test
    public void expertSeesExpertViewAndItsEntries() {
        loginAs("13800000001");
        HomeActivity home = openMine();
        waitForMineHeader(home, "张会计");
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.ll_item_specialist).getVisibility());
        assertEquals(View.GONE, mine(home).findViewById(R.id.ll_item_normal).getVisibility());
        assertEquals(home.getString(R.string.expert_fuwu_string), mineText(home, R.id.bt_renzheng_or_fuwu));

        assertOpens(home, R.id.bt_renzheng_or_fuwu, ExpertServiceActivity.class);
        tapMine(home, R.id.ll_user_info_item);
        Intent edit = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(IdentifiedEditExpertInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(IdentifiedEditExpertInfoActivity.Request_Code_Edit_ExpertInfo, edit.getIntExtra("requestCode", 0));
        assertOpens(home, R.id.ll_follow_me, FollowMeUsersActivity.class);
        assertOpens(home, R.id.ll_expert_earning, MyWalletActivity.class);
        assertOpens(home, R.id.ll_new_increase_zixun, ConsultMineQuestionActivity.class);
    }
}
